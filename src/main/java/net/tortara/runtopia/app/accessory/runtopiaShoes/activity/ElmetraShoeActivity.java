/*
 * Binds a shoe to the user's account over Bluetooth LE, starting from a QR scan or a typed
 * 12-character id. Either input goes to handleParseResult, which asks the server for the shoe's
 * bind status. If binding is allowed, the permission chain (Bluetooth, then coarse location) turns
 * on the adapter, and dealWithEquipConnect turns the id into a product id and starts a scan. The
 * scan callback parses each advertisement with parseData and connects to the device whose id
 * matches; once connected, the server bind is made, device info is saved and a bind command is
 * written, and onBindSucess leaves the screen. One handler switches from QR scanning to manual
 * input after a delay, and the sync manager posts its status messages to the same handler, which
 * it receives in onResume.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ElmetraShoeActivity extends BaseQrShoeActivity {

    public static final String TAG = "ElmetraShoeActivity";
    /**
     * Intent extra key for the fully qualified class name of the activity to open after a
     * successful bind; onCreate reads it into mBackAct.
     */
    public static final String BACK_ACT = "BACK_ACT";
    public String mBackAct;
    /**
     * Set by saveDeviceShoeInfo after the server bind; it is null when the connection name or
     * address was missing, and then onBindSucess stays on this screen unless mBackAct is set.
     */
    public DeviceInfo mDeviceInfo;
    /**
     * Dash-separated id built in dealWithEquipConnect and compared with each advertised device id
     * in onBleDeviceFinded; while it is empty, no scan result is accepted.
     */
    public String product_id;
    /**
     * Used as the message what code, not as a duration.
     */
    public final int SCAN_TIMEOUT = 800;
    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed, so the manual input view appears 14
     * seconds after the QR view is shown unless a result arrives first.
     */
    public final int SCAN_TIMEOUT_SECONDS = 14000;
    /**
     * Filled in onConnected and needed, together with mDeviceName, by saveDeviceShoeInfo.
     */
    public String mDeviceAddress;
    public String mDeviceName;
    /**
     * Id handed to startBle and read later by checkLocation once both permissions are granted.
     */
    public String mDeviceId;

    @Override
    public void bleAvailableByInit() {
    }

    public EditText mShoesIdEditBt;
    public Button mShoesBindBt;
    public View vInputLayout;
    /**
     * Hex shoe id currently being bound; bindRuntopiaShoe, saveDeviceShoeInfo and the retry button
     * of the bind failure dialog all reuse it.
     */
    public String mRuntopiaShoeId;


    /**
     * Created on the main thread's looper. The sync manager posts messages 521 and 522 after
     * onResume gives it this handler, and this activity schedules SCAN_TIMEOUT itself.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 522:
                    ToastUtils.showResourceToast(ElmetraShoeActivity.this, R.string.paird_success);
                    break;
                case 521:
                    // The message can arrive after the user has left, so no dialog is shown on a
                    // finishing activity.
                    if (isFinishing()){
                        return;
                    }
                    // Acts only while the manager's shoe status is below 2; at 2 or more the
                    // message is ignored.
                    if (mShoeSyncManager.getShoeStatus() < 2) {
                        dismissProgressDialog();
                        if (!isFinishing()) {
                            showBindFailedDialog();
                        }
                    }
                    break;
                case SCAN_TIMEOUT: {
                    // No scan result within the delay, so the screen falls back to typing the id.
                    showIdInputView();
                    break;
                }
            }
        }
    };

    private void initToolBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's secondary action opens the manual id input at once, without waiting for
        // the timeout.
        initActionBar(getString(R.string.connect_shoes), getString(R.string.connect_shoes_id_bind), toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdInputView();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is required; without it the dispatcher never learns the result and none
        // of the annotated permission callbacks run.
        ElmetraShoeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are absent when the one-argument startActivity launches this screen, which leaves
        // mBackAct null.
        if (getIntent().getExtras() != null)
            mBackAct = getIntent().getExtras().getString(BACK_ACT);
        initToolBar();
        init();
        // Starts the countdown to the manual input view; it is cancelled whenever a scan result is
        // handled or the input view is opened.
        mHandler.sendEmptyMessageDelayed(SCAN_TIMEOUT, SCAN_TIMEOUT_SECONDS);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume so the shared manager posts its status messages to this
        // activity's handler.
        mShoeSyncManager.setHandler(mHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout from touching views of a destroyed activity.
        mHandler.removeMessages(SCAN_TIMEOUT);
        // Unregisters the callback from the shared manager before clearing the field, so scan and
        // connection events stop reaching this instance.
        mShoeSyncManager.removeRunShoeCallback(mShoeChannelCallback);
        mShoeSyncManager.clearBleChannelHandler();
        mShoeChannelCallback = null;
    }

    @NeedsPermission(Manifest.permission.BLUETOOTH)
    public void getBluetooth(){
        Log.i("hero","---拿到了蓝牙权限");
        ElmetraShoeActivityPermissionsDispatcher.checkLocationWithPermissionCheck(this);
    }
    @OnPermissionDenied(Manifest.permission.BLUETOOTH)
    public void showDeniedForBluetooth(){
        Log.i("hero","---用户拒绝给蓝牙的权限");
        // Closes the progress dialog shown by handleParseResult so the screen is not left blocked.
        dismissProgressDialog();
    }
    @OnShowRationale(Manifest.permission.BLUETOOTH)
    public void showRationaleForStorage(PermissionRequest request){
        Log.i("hero","---申请弹框");
        // Proceeds at once without showing an explanation, so the system permission dialog appears
        // directly.
        request.proceed();
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void checkLocation(){
        Log.i("hero","---拿到了蓝牙和模糊定位 权限");
        boolean isEnable = true;
        if(!AccessorySyncManager.isBleEnable()){
            isEnable = AccessorySyncManager.enable();
        }
        Logger.debug("hero","  当前蓝牙的状态 是否开启了 "+isEnable);
        if(isEnable && !TextUtils.isEmpty(mDeviceId)){
            dealWithEquipConnect(mDeviceId);
        } else if (!isEnable) {
            dismissProgressDialog();
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showDeniedForLocation(){
        Log.i("hero","---用户拒绝给模糊定位的权限");
        dismissProgressDialog();
    }
    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showRationaleForLocation(PermissionRequest request){
        Log.i("hero","---模糊定位 申请弹框");
        request.proceed();
    }

    @OnNeverAskAgain(Manifest.permission.BLUETOOTH)
    public void showNeverAskForBluetooth(){
        Log.i("hero","---用户勾选了不再提醒");
        dismissProgressDialog();
        // After a permanent denial the system no longer asks, so a dialog is shown instead of a
        // request.
        DialogUtil.showPermissionDialogById(this,R.string.nopermission_bluetooth);

    }
    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showNeverAskForLocation(){
        Log.i("hero","---用户勾选了不再提醒");
        dismissProgressDialog();
        DialogUtil.showPermissionDialogById(this,R.string.nopermission_gps);
    }


    /**
     * Stores the id for checkLocation and starts the permission chain; scanning only begins after
     * both permissions are granted.
     */
    public void startBle(String mDeviceId){
        this.mDeviceId = mDeviceId;
        ElmetraShoeActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(this);
    }

    /**
     * Worked example: the id "0102030405FF" decodes to the bytes 01 02 03 04 05 FF. With ID_PRE in
     * front, those 13 bytes give product_id "171-0-0-0-1-515-1029-255".
     */
    private void dealWithEquipConnect(String mDeviceId) {
        this.mRuntopiaShoeId = mDeviceId;
        byte[] bytesId = convertHexStringToByte(mRuntopiaShoeId);
        // 在鞋子id前加上固定前缀，拼成完整的产品id
        byte[] product_id_byte = new byte[ID_PRE.length + bytesId.length];
        System.arraycopy(ID_PRE, 0, product_id_byte, 0, ID_PRE.length);
        System.arraycopy(bytesId, 0, product_id_byte, ID_PRE.length, bytesId.length);
        product_id = getDeviceId(product_id_byte);
        Logger.info(TAG, "product_id == " + product_id);
        // Starts the scan. onBleDeviceFinded checks each found device against product_id and stops
        // the scan on a match.
        mShoeSyncManager.scanLeDevice(null, true);
    }

    /**
     * Reads two characters per byte, high nibble first, after lower-casing, so "1A" gives 0x1A. A
     * trailing odd character is dropped by the integer division, and an empty string gives an
     * empty array.
     */
    public static byte[] convertHexStringToByte(String hexString) {
        int len = (hexString.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hexString.toLowerCase().toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * Returns the character's position in the lower-case hex alphabet, 0 to 15; any other
     * character gives -1.
     */
    public static byte toByte(char c) {
        byte b = (byte) "0123456789abcdef".indexOf(c);
        return b;
    }


    /**
     * Registered with the sync manager in initRunsyncManager and removed in onDestroy; its methods
     * drive the scan, connect and bind steps, in that order.
     */
    public BleConnectionCallback mShoeChannelCallback = new BleConnectionCallback() {

        @Override
        public void onBindSucess() {
            dismissProgressDialog();
            EventBus.getDefault().post(new BindDeviceEvent(3));
            byte[] timeCammond = mCommandHelper.getUpdateTimeCommand();
            mShoeSyncManager.writeDataToDevice(timeCammond);
            if (mBackAct != null) {
                try {
                    // mBackAct holds a class name. If the name cannot be resolved or started, the
                    // exception is swallowed, and this branch does not finish the activity.
                    Class backClass = Class.forName(mBackAct);
                    Intent intent = new Intent(getApplicationContext(), backClass);
                    // CLEAR_TOP returns to an existing instance of the target in the back stack
                    // and removes the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", "BIND_SHOES");
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else {

                // mDeviceInfo is null when saveDeviceShoeInfo lacked a name or address, and then
                // the screen stays open.
                if (mDeviceInfo == null){
                    return;
                }

                RuntopiaShoeDetailActivity.startActivity(ElmetraShoeActivity.this,mDeviceInfo);
                finish();

            }
        }



        @Override
        public void onBleDeviceFinded(BluetoothDevice device, int rssi,
                                      byte[] scanRecord) {
            super.onBleDeviceFinded(device, rssi, scanRecord);
            // Only advertisements from devices named exactly "RTP_SHOES" are parsed.
            if (device == null) {
                return;
            } else if (!"RTP_SHOES".equals(device.getName())) {
                return;
            }
            ElmetraHealthDevice elmetraHealthDevice = parseData(device, scanRecord);
            // Every result is ignored until dealWithEquipConnect sets product_id.
            if(!TextUtils.isEmpty(product_id)){
                Logger.debug(TAG,"find device_id:" + elmetraHealthDevice.id + " cur:"+ product_id);
                if(product_id.equals(elmetraHealthDevice.id)){
                    Logger.info("ElmetraShoeActivity", "搜索到了该设备，准备连接--product_id.equals(healthDevice.id)");
                    // Scanning stops before the connect, and the connection uses the address from
                    // the parsed record.
                    mShoeSyncManager.scanLeDevice(null, false);
                    String shoe_mac = elmetraHealthDevice.address;
                    mShoeSyncManager.connect(shoe_mac, true);

                }
            }
        }

        @Override
        public void onConnectionFailed(String errorMsg) {
            super.onConnectionFailed(errorMsg);
            dismissProgressDialog();
            // Only this exact message text gets the failure dialog with retry; any other text is
            // shown as a toast as it stands.
            if (errorMsg.equals("Ble connect_timeout")) {
                showBindFailedDialog();
            } else {
                ToastUtils.showToastText(ElmetraShoeActivity.this,errorMsg);
            }
        }

        @Override
        public void onConnected(String address, String deviceName) {
            Logger.debug(TAG, "--------------------------------------------------onConnected -===");
            mDeviceName = deviceName;
            mDeviceAddress = address;
            // Name and address are stored first because saveDeviceShoeInfo, which runs after the
            // bind succeeds, needs both.
            bindRuntopiaShoe(mRuntopiaShoeId, 0);
        }
    };



    /**
     * Seven-byte prefix placed before the six bytes decoded from a 12-character shoe id, giving
     * the 13 bytes getDeviceId needs to produce a non-empty id.
     */
    public byte[] ID_PRE = new byte[]{(byte) 0xAB, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    /**
     * 获取原产品id
     */
    public static String getDeviceId(byte[] manufacturerData) {
        // Fewer than 13 bytes gives an empty string, and bytes after the thirteenth are ignored.
        // Bytes 0, 7 and 12 each become a single decimal field; the pairs 1-2, 3-4, 5-6, 8-9 and
        // 10-11 each become one big-endian 16-bit decimal, giving eight dash-separated fields.
        String sHexID = "";
        if (manufacturerData != null && manufacturerData.length >= 13) {
            List<Byte> list = new ArrayList<Byte>();
            for (Byte b : manufacturerData) {
                list.add(b);
            }
            // Masking with 0xff keeps each byte unsigned, so 0xFF prints as 255 rather than -1.
            String id1 = String.valueOf(list.get(0) & 0xff);
            int id2 = (list.get(1).byteValue() & 0xff) << 8;
            int id3 = (list.get(2).byteValue() & 0xff) + id2;
            int id4 = (list.get(3).byteValue() & 0xff) << 8;
            int id5 = (list.get(4).byteValue() & 0xff) + id4;
            int id6 = (list.get(5).byteValue() & 0xff) << 8;
            int id7 = (list.get(6).byteValue() & 0xff) + id6;
            String id8 = String.valueOf(list.get(7).byteValue() & 0xff);
            int id9 = (list.get(8).byteValue() & 0xff) << 8;
            int id10 = (list.get(9).byteValue() & 0xff) + id9;
            int id11 = (list.get(10).byteValue() & 0xff) << 8;
            int id12 = (list.get(11).byteValue() & 0xff) + id11;
            String id13 = String.valueOf(list.get(12).byteValue() & 0xff);
            sHexID = id1 + "-" + id3 + "-" + id5 + "-" + id7 + "-" + id8 + "-"
                    + id10 + "-" + id12 + "-" + id13;
        }
        return sHexID;
    }

    /**
     * 解析BLE 广播包
     */
    public static ElmetraHealthDevice parseData(BluetoothDevice device, byte[] scanRecord) {
        // Walks the advertisement as a series of structures. Each one is a length byte that counts
        // the type byte plus the payload, then the type, then the payload.
        byte len;
        byte type;
        byte[] value;
        ElmetraHealthDevice healthDevice = new ElmetraHealthDevice();
        healthDevice.isBle = true;

        // BLE advertisement fields are little-endian, and this order also makes the 128-bit case
        // read the low half first.
        ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        // Continues only while there is room for a length, a type and at least one more byte.
        while (buf.remaining() > 2) {
            len = buf.get();
            // A zero length marks the padding after the last structure. A length beyond the
            // remaining bytes stops the walk, as does a length of 128 or more, which reads as
            // negative in a byte.
            if (len <= 0 || len > buf.remaining()) break;
            type = buf.get();
            // From here on, len counts only payload bytes.
            len -= 1;
            switch (type) {
                case 0x01:    // ad flags
                    if (len >= 1) {
                        buf.get();
                        len -= 1;
                    }
                    break;
                case 0x02:    // partial list of 16-bit uuids
                case 0x03:    // complete list of 16-bit uuids
                    while (len >= 2) {
                        // Each 16-bit value is written out in the Bluetooth base UUID form.
                        healthDevice.uuids.add(String.format("%08x-0000-1000-8000-00805f9b34fb",
                                buf.getShort()));
                        len -= 2;
                    }
                    break;
                case 0x04:    // partial list of 32 bit service uuids
                case 0x05:    // complete list of 32 bit service uuids
                    while (len >= 4) {
                        healthDevice.uuids.add(String.format("%08x-0000-1000-8000-00805f9b34fb",
                                buf.getInt()));
                        len -= 4;
                    }
                    break;
                case 0x06:    // partial list of 128-bit uuids
                case 0x07:    // complete list of 128-bit uuids
                case 0x15:
                    while (len >= 16) {
                        // With little-endian order the first eight bytes are the least significant
                        // half, so they are read before the most significant half.
                        long lsb = buf.getLong();
                        long msb = buf.getLong();
                        healthDevice.uuids.add(new UUID(msb, lsb).toString());
                        len -= 16;
                    }
                    break;
                case 0x08:    // short local device name
                case 0x09:    // complete local device name
                    value = new byte[len];
                    buf.get(value, 0, len);
                    // Trimmed so that padding or trailing whitespace does not affect the rtp_
                    // prefix test below.
                    healthDevice.device_type_name = new String(value).trim();
                    len = 0;
                    break;
                case 0x14: // services UUIDs that paired device should exposes
                    while (len >= 2) {
                        healthDevice.uuids.add(String.format("%08x-0000-1000-8000-00805f9b34fb",
                                buf.getShort()));
                        len -= 2;
                    }
                    break;
                case (byte) 0xFF:    // manufacturer specific data
                    value = new byte[len];
                    buf.get(value, 0, len);
                    healthDevice.manufacturer = value;
                    // The whole manufacturer payload goes to getDeviceId, so a payload shorter
                    // than 13 bytes gives an empty id.
                    healthDevice.id = getDeviceId(healthDevice.manufacturer);
                    len = 0;
                    break;
            }

            // Skips whatever the case left unread, unknown types included, so the next read lands
            // on the next length byte.
            if (len > 0) buf.position(buf.position() + len);
        }
        // A record without a name structure falls back to the name the system has for the device.
        if (healthDevice.device_type_name == null) {
            healthDevice.device_type_name = device.getName();
        }
        healthDevice.address = device.getAddress();
        if (healthDevice.device_type_name != null) {
            //获取不到设备id时，直接采用原始mac地址作为id
            boolean isElmetra = (healthDevice.device_type_name.startsWith("rtp_") || healthDevice.device_type_name.startsWith("RTP_"));
            if (isElmetra) {
                // For rtp_ or RTP_ names with no usable id, meaning one that is empty or under 6
                // characters, the MAC address becomes the id.
                if (TextUtils.isEmpty(healthDevice.id) || healthDevice.id.length() < 6) {
                    healthDevice.id = device.getAddress();
                }
            }
        }
        return healthDevice;
    }

    /**
     * The manager and callback are set up before the input overlay, and the overlay starts hidden
     * so the QR view shows first.
     */
    private void init() {
        //1.建立 蓝牙管理连接类
        initRunsyncManager();
        //2.初始化ui
        //数字绑定鞋号ui
        vInputLayout = LayoutInflater.from(this).inflate(R.layout.activity_runtopia_shoes, null);
        // The overlay sits on top of the QR content in mContainer and is toggled by visibility
        // rather than inflated again.
        mContainer.addView(vInputLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Toolbar inputToolBar = (Toolbar) vInputLayout.findViewById(R.id.toolbar);
        // The overlay's own back button returns to QR scanning and restarts the timeout.
        initActionBar(getString(R.string.connect_shoes), inputToolBar, R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrBindView();
            }
        });
        mShoesIdEditBt = (EditText) vInputLayout.findViewById(R.id.et_runtopia_shoe_id_bind);
        mShoesIdEditBt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bind button is enabled only while the trimmed text is exactly 12 characters
                // long.
                if (isRightElmetraId(mShoesIdEditBt.getText().toString().trim())) {
                    mShoesBindBt.setEnabled(true);
                } else {
                    mShoesBindBt.setEnabled(false);
                }
            }
        });
        // Assigned after the watcher is registered; the watcher reads it only when the text
        // changes, and by then it is set.
        mShoesBindBt = (Button) vInputLayout.findViewById(R.id.bt_runtopia_shoe_bind);
        mShoesBindBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = mShoesIdEditBt.getText().toString().trim();
                // Typed ids take the same path as scanned codes.
                handleParseResult(id);
            }
        });
        vInputLayout.setVisibility(View.GONE);
    }

    /**
     * Checks length only. Twelve hex characters decode to the 6 bytes that, with ID_PRE, make the
     * 13 that getDeviceId needs.
     */
    private boolean isRightElmetraId(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() == 12) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns silently on API 18 and below; the two-argument variant shows a toast instead.
     */
    public static void startActivity(Context ctx) {
        //系统版本过低时不支持该项功能
        if (Build.VERSION.SDK_INT <= 18) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, ElmetraShoeActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * backAct is the class name that onBindSucess opens after binding, so it must be resolvable by
     * Class.forName.
     */
    public static void startActivity(Context ctx, String backAct) {
        //系统版本过低时不支持该项功能
        if (Build.VERSION.SDK_INT <= 18) {
            ToastUtils.showResourceToast(ctx, R.string.phone_version_to_low);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, ElmetraShoeActivity.class);
        intent.putExtra(BACK_ACT, backAct);
        ctx.startActivity(intent);
    }

    private void initRunsyncManager() {
        // The manager is a shared instance, so the callback set here must be removed in onDestroy
        // to stop events once the screen closes.
        mShoeSyncManager = RunShoeSyncManager.getInstance(this);
        mShoeSyncManager.setRunShoeCallback(mShoeChannelCallback);
        mElmetraShoeBleChannel = mShoeSyncManager.getRunShoeChannel();
    }

    /**
     * Cancels the timeout first so a late message cannot run this again while the overlay is
     * already open.
     */
    private void showIdInputView() {
        mHandler.removeMessages(SCAN_TIMEOUT);
        vInputLayout.setVisibility(View.VISIBLE);
        pauseQrScan();
        mShoesBindBt.requestFocus();
    }

    /**
     * Removing before resending keeps only one pending timeout, so switching back and forth cannot
     * stack them.
     */
    private void showQrBindView() {
        vInputLayout.setVisibility(View.GONE);
        startQrScan();
        mHandler.removeMessages(SCAN_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(SCAN_TIMEOUT, SCAN_TIMEOUT_SECONDS);
    }


    @Override
    public void handleParseResult(String code) {
        // Called with a scanned code or a typed id. It cancels the timeout and pauses the camera
        // so no second result arrives while the check runs.
        mHandler.removeMessages(SCAN_TIMEOUT);
        pauseQrScan();
        showProgreessDialogHint("", false);
        // Type 0 is passed on unchanged to the server check.
        checkShoesBindStatus(code, 0);

    }

    public void checkShoesBindStatus(final String deviceId, int type) {
        AccessoryApi.checkBluetoothBindStatus(deviceId, type,new RespCallback<Integer>() {
            @Override
            public void onSuccess(String tag, Integer response,String message) {
                // A response of 0 or 1 allows binding and starts the Bluetooth steps. A response
                // of 2 shows an already-bound notice, and when it is dismissed QR scanning resumes
                // unless the overlay is open.
                if (response == 0 || response == 1) {
                    startBle(deviceId);
                } else if (response == 2) {
                    dismissProgressDialog();
                    DialogUtil.showAlertWithDismiss(ElmetraShoeActivity.this, "", getString(R.string.runtopia_shoe_binded_tip), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!vInputLayout.isShown()) {
                                showQrBindView();
                            }
                        }
                    });
                }
            }

            @Override
            public void onDataError(String tag, Object errorData,String message) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(ElmetraShoeActivity.this, R.string.Something_goes_wrong);
                // On failure, scanning resumes only when the user came from the QR view; a typed
                // id keeps the overlay open.
                if (!vInputLayout.isShown()) {
                    showQrBindView();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(ElmetraShoeActivity.this, R.string.Something_goes_wrong);
                if (!vInputLayout.isShown()) {
                    showQrBindView();
                }
            }
        });
    }

    /**
     * Needs both values recorded in onConnected; if either is missing, nothing is saved and null
     * is returned.
     */
    private DeviceInfo saveDeviceShoeInfo() {

        long userId = MyApplication.getUserId();
        if (!TextUtils.isEmpty(mDeviceName) && !TextUtils.isEmpty(mDeviceAddress)) {
            DeviceInfo deviceInfo = new DeviceInfo(userId, mDeviceName, mDeviceAddress, mRuntopiaShoeId, null, 3);
            DeviceInfo.saveDevice(userId,deviceInfo);
            // Saved for the user and also handed to the shared manager.
            mShoeSyncManager.setDeviceShoeInfo(deviceInfo);
            return deviceInfo;
        }
        return null;
    }

    public void bindRuntopiaShoe(String shoeId, int type) {

        // On success the device info is saved before the bind command is sent. On any failure the
        // open BLE connection is closed so that a retry starts from scratch.
        AccessoryApi.bindRuntopiaDevice(shoeId, type,new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String tag, ResponseBody response,String message) {
                //绑定成功后，需要先存储device信息
                mDeviceInfo = saveDeviceShoeInfo();
                // The bind command goes out 500 ms after the server bind succeeds rather than at
                // once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoeSyncManager.writeDataToDevice(mCommandHelper.getBindCommand());
                    }
                }, 500);
            }

            @Override
            public void onDataError(String tag, Object errorData,String message) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(ElmetraShoeActivity.this, R.string.Something_goes_wrong);
                mShoeSyncManager.closeShoeConnection();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(ElmetraShoeActivity.this, R.string.Something_goes_wrong);
                mShoeSyncManager.closeShoeConnection();
            }
        });
    }

    /**
     * Cancel returns to QR scanning unless the overlay is shown. Retry restarts the whole flow
     * from the server status check with the remembered shoe id, and is skipped if no id is set.
     */
    private void showBindFailedDialog() {
        DialogUtil.createTwoButtonAlert(this, "", getString(R.string.runtopia_shoe_bind_failed),
                getString(R.string.dialog_cancel), getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!vInputLayout.isShown()) {
                            showQrBindView();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(mRuntopiaShoeId)) {
                            handleParseResult(mRuntopiaShoeId);
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // Back first closes the manual input overlay and resumes QR scanning; only from the QR
        // view does it leave the activity.
        if (vInputLayout.isShown()) {
            showQrBindView();
        } else {
            finish();
        }
    }
}
