/*
 * Scans for nearby Bluetooth devices, lists them, and on a tap either starts bonding or hands an
 * already bonded device to GenieSyncManager to connect. onCreate wires the refresh button and
 * list, enables the adapter, registers deviceReceiver for found, discovery-finished and bond-state
 * broadcasts, then starts a scan. The receiver gathers bonded and newly found named devices into
 * deviceMap keyed by name. When discovery finishes, it moves them into devices and pushes that
 * list to the adapter. The activity is also the manager's RuntopiaGenieCallback, but only
 * connStateChanged acts, by logging the outcome.
 */
package net.tortara.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieSyncManager;
import net.tortara.runtopia.lib.bluetooth.callback.RuntopiaGenieCallback;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * Util Activity for fetch the ble device
 */
public class BleConnectActivity extends BaseCompatActivity implements View.OnClickListener, TestBleAdapter.OnItemClickListener, RuntopiaGenieCallback {
    public RecyclerView recyclerView;
    public TestBleAdapter adapter;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Accumulates every device ever listed and is never cleared, so each later scan only appends
     * devices not already contained (by equals).
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Keyed by device name, so two devices reporting the same name keep only the last one put. It
     * is created in initBluetooth and never cleared, so entries from earlier scans remain.
     */
    public Map<String, BluetoothDevice> deviceMap;
    /**
     * Replaced by a new instance each time a bonded device is tapped.
     */
    public GenieSyncManager genieSyncManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ble_connect_activity);
        recyclerView = (RecyclerView) findViewById(R.id.equips_ble_list);

        findViewById(R.id.equips_refresh).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setupRecyclerView();
        // Must run before the receiver is registered and before startDiscovery, since both
        // dereference bluetoothAdapter and deviceMap.
        initBluetooth();
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Bond-state broadcasts have no branch of their own in onReceive; they only trigger the
        // refresh of bonded devices into deviceMap.
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(deviceReceiver,intentFilter);
        startDiscovery();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate and stops any scan still running.
        unregisterReceiver(deviceReceiver);
        bluetoothAdapter.cancelDiscovery();
    }

    public static void openActivity(Context context){
        Intent intent = new Intent(context,BleConnectActivity.class);
        context.startActivity(intent);
    }

    private void setupRecyclerView(){
        adapter = new TestBleAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.equips_refresh:{
                startDiscovery();
                break;
            }
        }
    }

    @Override
    public void onItemClick(BluetoothDevice device) {
        // Below KitKat a tap does nothing, because createBond is only available from that API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A device with no bond is only asked to bond here; connecting takes a further tap
            // once its state is no longer BOND_NONE.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                Logger.error("hero","  进行绑定 结果 "+device.createBond());
            } else {
                genieSyncManager = new GenieSyncManager(this,this);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // 通过 mac 地址 得到对应的device
                BluetoothDevice remoteDev = adapter.getRemoteDevice(device.getAddress());
                genieSyncManager.startDevice(remoteDev);
                showProgreessDialog("连接中", true);
            }
        }
    }

    private void initBluetooth(){
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.enable();
        deviceMap = new HashMap<>();
    }

    private void startDiscovery(){
        // Cancelling first means a refresh tap during an active scan restarts it rather than being
        // ignored.
        if (bluetoothAdapter.isDiscovering()){
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        // This dialog is dismissed when ACTION_DISCOVERY_FINISHED arrives in deviceReceiver.
        showProgreessDialog("搜索中",true);
    }

    public final BroadcastReceiver deviceReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every broadcast first re-adds all bonded devices that have a name, so they are
            // listed even when the scan itself does not report them.
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                if (!TextUtils.isEmpty(device.getName())){
                    deviceMap.remove(device.getName());
                    deviceMap.put(device.getName(),device);
                }
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Found devices without a name are skipped, since the map is keyed by name.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED && device.getBondState() != BluetoothDevice.BOND_BONDED
                        && !TextUtils.isEmpty(device.getName())){
                    deviceMap.remove(device.getName());
                    deviceMap.put(device.getName(),device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                dismissProgressDialog();
                // Example: a scan yielding A and B, then one yielding B and C, leaves devices
                // holding A, B and C. A stays because neither collection is emptied, and B is not
                // added twice. Order within one scan follows HashMap iteration, which is
                // unspecified.
                for (String key : deviceMap.keySet()) {
                    if (!devices.contains(deviceMap.get(key))) devices.add(deviceMap.get(key));
                }
                adapter.setData(devices);
            }
        }

    };

    @Override
    public void connStateChanged(boolean connected) {
        // Reports the link state from GenieSyncManager. Nothing here dismisses the progress dialog
        // opened in onItemClick.
        if (connected){
            Logger.error("ble", " 连接成功");
        } else {
            Logger.error("ble", " 连接失败");
        }
    }

    /**
     * This callback and all those after it are empty, so results the manager reports about feet,
     * binding, sport, sensors, MTU and syncing are dropped here.
     */
    @Override
    public void onSetLeftRightFoot(boolean b, int i) {

    }

    @Override
    public void onGetLeftRightFoot(int footId) {

    }

    @Override
    public void onAccessoryBDSuccess(int index) {

    }

    @Override
    public void onShoesDataSyncReady() {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onUpdateTimeSuccessed() {

    }

    @Override
    public void onUpdateUserinfoSuccessed() {

    }

    @Override
    public void onGetShoesState(ElmetraShoesState state) {

    }

    @Override
    public void onConfigChanged(boolean b) {

    }

    @Override
    public void onClearDataSuccessed() {

    }

    @Override
    public void onStartSportResult(int result) {

    }

    @Override
    public void onRealSensorData(EquipInfo.SensorData sensorData) {

    }

    /**
     * Per-minute run state is ignored as well.
     */
    @Override
    public void onGetRunState(ElmetraShoesMinuteModel models) {

    }

    @Override
    public void onGetRunSports(List<ElmetraShoesModel> list) {

    }

    @Override
    public void onResetSportData() {

    }

    @Override
    public void onGetDeviceID(String deviceId) {

    }

    @Override
    public void onGetVersion(String version) {

    }

    @Override
    public void onNoHandledCmd(byte[] values) {

    }

    @Override
    public void onTimeOut(boolean b) {

    }

    @Override
    public void onGetStompData(int stomp) {

    }

    /**
     * The MTU test and setting callbacks likewise do nothing.
     */
    @Override
    public void onRxMtuTest(int mtu) {

    }

    @Override
    public void onTxMtuTest(int mtu) {

    }

    @Override
    public void onSetMtu(int writeMtu, int readMtu) {

    }

    @Override
    public void onConnectSuccessed() {

    }

    @Override
    public void onGetOriginData(int accX, int accY, int accZ, int gyroX, int gyroY, int gyroZ) {

    }

    @Override
    public void onSyncDataProgress(int progress) {

    }

    /**
     * The collected values and raw bytes delivered at the end of a sync are discarded.
     */
    @Override
    public void onSyncDataOver(HashMap<String, AccessoryValues> allDatas, ByteArrayOutputStream originData) {

    }

    @Override
    public void onGetTotalRun(long i) {

    }

    @Override
    public void onSyncRunDataOver() {

    }

    @Override
    public void onRetry(boolean b) {

    }

    @Override
    public void onStopSport(boolean success) {

    }

    /**
     * The sensor capability report is ignored, as are all other results apart from the connection
     * state.
     */
    @Override
    public void onGetSensorCapability(EquipInfo.SensorCapability capability) {

    }
}
