/*
 * Drives search, connection and commands for a body fat scale over Bluetooth LE, and reports each
 * outcome through callback. A search result reaches onSearch, which hands it to the searchCallback
 * built in initSearchCallback. A match on productId records the address and queues
 * MSG_CONNECT_BLE, whose handler on the main thread attaches BfsSyncManager to the channel and
 * starts the device. The volatile flags isDoConning and isDoSearching, shared by these paths, keep
 * a second connect from being queued. On connection the config is saved and the Bluetooth service
 * started, and measurement data from BfsSyncManager comes back through onGetMeasureData.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.BaseDeviceConnector;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.manager.EquipsConnector;
import net.tortara.runtopia.lib.bluetooth.callback.BfsCallback;
import net.tortara.runtopia.lib.bluetooth.callback.OnDeviceSearchCallback;
import net.tortara.runtopia.lib.bluetooth.feature.IBfsAvalilable;
import net.tortara.runtopia.lib.bluetooth.manager.BleDeviceSearchManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.bluetooth.model.helper.BfsCommandHelper;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BfsConnector extends BaseDeviceConnector implements BfsCallback, OnDeviceSearchCallback, IBfsAvalilable {

    public BfsSyncManager manager;
    public static BfsConnector instance;
    public String productId;
    public String macAddr;

    public BleDeviceSearchManager searchManager;
    public OnDeviceSearchCallback searchCallback;
    public BfsCommandHelper cmdHelper;

    /**
     * Volatile so a write on one thread is seen on another; isConning reports true while either is
     * set, and the success, search-timeout and stop paths clear both.
     */
    public volatile boolean isDoConning;
    public volatile boolean isDoSearching;

    /**
     * Creates the sync manager with this object as its BfsCallback and registers this as the
     * search listener, so scan results and measurement data both arrive here.
     */
    public BfsConnector(String productId) {
        super(MyApplication.getInstance());
        this.productId = productId;
        manager = new BfsSyncManager(MyApplication.getInstance(), this);
        searchManager = new BleDeviceSearchManager(MyApplication.getInstance());
        searchManager.setOnSeartchCallback(this);
        cmdHelper = new BfsCommandHelper();
        initSearchCallback();
    }


    /**
     * After the first call the productId argument is ignored and the existing instance is
     * returned; the double check skips the lock once the instance exists.
     */
    public static BfsConnector getInstance(String productId) {
        if (instance == null) {
            synchronized (EquipsConnector.class) {
                if (instance == null) {
                    instance = new BfsConnector(productId);
                }
            }
        }

        return instance;
    }


    @Override
    public void doGetRealTimeData(int force) {
        Logger.info("BaseDeviceConnector", "发出操作体脂秤的指令 doGetRealTimeData ");
        if (manager == null) return;
        // A force of 0 asks for a forced read and any other value for a normal one, e.g. 0 gives
        // readRealTimeDataCommand(true) and 1 gives readRealTimeDataCommand(false).
        boolean isForce = force == 0;
        manager.writeData(cmdHelper.readRealTimeDataCommand(isForce));
    }

    public void stopScanBle() {
        searchManager.stopSearch();
        isDoSearching = false;
    }

    @Override
    public void doStopReadRealTimeData() {
        Logger.info("BaseDeviceConnector", "发出操作体脂秤的指令 doStopReadRealTimeData ");
        if (manager == null) return;
        manager.writeData(cmdHelper.stopReadTimeDataCommand());
    }

    @Override
    public void doCleanLockData() {
        Logger.info("BaseDeviceConnector", "发出操作体脂秤的指令 doCleanLockData ");
        if (manager == null) return;
        manager.writeData(cmdHelper.cleanLockMeasureDataCommand());
    }

    /**
     * Returns true without consulting the delegate while already connected; otherwise the result
     * is whatever searchCallback decides, and false when it is null.
     */
    @Override
    public boolean onSearch(ElmetraHealthDevice device, byte[] otherInfo) {
        Logger.debug("hero", "  onSearch  otherInfo   " + Thread.currentThread());
        if (isConnect()) {
            return true;
        }
        if (searchCallback != null && searchCallback.onSearch(device, otherInfo)) {
            return true;
        }
        return false;
    }

    /**
     * Any pending MSG_CONNECT_BLE is removed before a new one is queued, so at most one connect request
     * waits. Calls made within 100 ms of each other produce one connect.
     */
    private void sendConnMsg() {
        Logger.info("BaseDeviceConnector", "sendConnMsg(): ");
        connectHandler.removeMessages(AccessoryConst.MSG_CONNECT_BLE);
        connectHandler.sendEmptyMessageDelayed(AccessoryConst.MSG_CONNECT_BLE, 100);
    }

    @Override
    public void startBindDevice(ElmetraHealthDevice device) {
        if (device == null) {
            return;
        }
        // The device's id and address replace the stored ones even when a connect is already
        // pending, and the queued connect reads macAddr when it runs, so it uses the newest
        // address.
        this.device = device;
        this.productId = device.id;
        this.macAddr = device.address;
        if (!isDoConning) {
            isDoConning = true;
            sendConnMsg();
        }
    }

    @Override
    public boolean onSearchTimeOut() {
        Logger.debug("hero", "  onSearchTimeOut   ");
        // With the default delegate from initSearchCallback, the delegate posts 34 itself and
        // returns false, so this method returns false and 34 is sent once either way.
        isDoSearching = false;
        isDoConning = false;
        if (searchCallback == null) {
            sendEmptyMsgBack(34);
        }
        if (searchCallback != null && searchCallback.onSearchTimeOut()) {
            return true;
        }
        return false;
    }

    @Override
    public void onConnectSuccessed() {
        // An existing config for this productId is reused, so fields not set below keep their
        // stored values; without one, a fresh config is filled.
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(productId);
        if (config == null) {
            config = new ElmetraHealthConfig();
        }
        config.mDeviceType = "COD_BFS01";
        config.deviceCH_Name = mAccessoryManager.getDeviceNameByType("COD_SCALES");
        config.product_id = productId;
        config.isBle = true;
        config.identity_address = macAddr;
        config.isAutoSync = false;
        config.function_type = 8;
        config.userId = MyApplication.getUserId();

        Logger.info("BaseDeviceConnector", "  绑定成功的设备 需要存储在数据库   " + config.toString());
        // The config is written to both stores before the Bluetooth service starts and before
        // callback(2) is sent.
        ElmetraHealthConfig.insertOrUpdate(config);
        DeviceInfo.saveLfBfsDevice(config);
        BluetoothService.startBluetoothService(MyApplication.getInstance());
        isDoConning = false;
        isDoSearching = false;
        callback(2, productId);
    }

    @Override
    public void onTimeOut(boolean isConnectFailed) {
        isDoConning = false;
        // A failed connect reports 19 and any other timeout 21, both with the address, and stop()
        // then closes the manager and channel.
        callback(isConnectFailed ? 19 : 21, macAddr);
        stop();
    }

    @Override
    public void startSyncData(ElmetraHealthDevice device) {

    }

    @Override
    public void stopSyncData() {

    }

    @Override
    public void onGetMeasureData(BfsInfo lfInfo) {
        Logger.info("BaseDeviceConnector", "体脂秤的返回的数据 onGetMeasureData " + lfInfo);
        if (lfInfo == null) {
            return;
        }
        // Stamps the current productId on the reading before passing it on as message 69911.
        lfInfo.productId = productId;
        callback(69911, lfInfo);
    }


    @Override
    public void startUpGrade(ElmetraHealthDevice elmetraHealthDevice, String filePath) {

    }

    @Override
    public void initConnectHandlerMessage() {
        // Bound to the main looper, so the connect step always runs on the main thread, whichever
        // thread sent MSG_CONNECT_BLE.
        connectHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AccessoryConst.MSG_CONNECT_BLE) {
                    // 61680 is reported with the address before the connect attempt starts.
                    callback(61680, macAddr);
                    // macAddr has to be set before MSG_CONNECT_BLE is sent. getRemoteDevice throws
                    // IllegalArgumentException for a malformed address.
                    BluetoothDevice mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr);
                    // stop() took the manager off the channel's callbacks; this connector outlives it
                    manager.getBleManager().addConnectionCallback(manager);
                    manager.startDevice(mBluetoothDevice);
                    // Marks the connect as in progress whichever method queued the message.
                    isDoConning = true;
                }
            }
        };
    }

    public void disConnect() {
        if (manager != null) {
            manager.getBleManager().disconnect();
        }
    }

    @Override
    public void onRetry(boolean islast) {

    }

    @Override
    public void stop() {
        releaseSomething();
        manager.close();
        manager.getBleManager().close(false);
    }

    @Override
    public void stopUpGrade() {

    }

    private void releaseSomething() {
        connectHandler.removeMessages(AccessoryConst.MSG_CONNECT_BLE);
        isDoConning = false;
        isDoSearching = false;
    }

    @Override
    public boolean isConnect() {
        if (manager != null) {
            return manager.isConnect();
        }
        return false;
    }

    @Override
    public void getDeviceInfo(ElmetraHealthDevice device) {

    }

    private void initSearchCallback() {
        searchCallback = new OnDeviceSearchCallback() {
            @Override
            public boolean onSearch(ElmetraHealthDevice device, byte[] otherinfo) {
                Logger.info("BaseDeviceConnector", "  链接指定体脂称 搜索到到结果 device " + device);
                Logger.info("BaseDeviceConnector", "  链接指定体脂称 搜索到到结果 当前productId " + productId);
                // A result matches only when its id is non-empty and equals productId; any other
                // device is passed over and false is returned.
                if (!TextUtils.isEmpty(device.id) && device.id.equals(productId)) {
                    //匹配到机器的话 搜索结束
                    macAddr = device.address;
                    ElmetraHealthConfig config = AccessoryUtils.getConfigByID(device.id);
                    if (null != config) {
                        config.deviceCH_Name = mAccessoryManager.getDeviceNameByType(config.mDeviceType);
                        config.identity_address = device.address;
                        // Writes the address just seen into the stored config, with the name
                        // refreshed from its device type.
                        AccessoryUtils.updateAccessoryConfigById(config);
                    } else {
                        Logger.debug("BaseDeviceConnector", "onSearch(): found device, but there is no match device with id = " + device.id);
                    }
                    isDoSearching = false;
                    Logger.info("BaseDeviceConnector", "  连接到指定到设备 isDoConning  " + isDoConning);
                    // If startBindDevice already queued a connect, this match only updates
                    // macAddr, which that queued connect reads when it runs.
                    if (!isDoConning) {
                        isDoConning = true;
                        sendConnMsg();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSearchTimeOut() {
                isDoSearching = false;
                isDoConning = false;
                sendEmptyMsgBack(34);
                return false;
            }
        };
    }

    @Override
    public boolean isEnable() {
        return AccessorySyncManager.isBleEnable();
    }

    @Override
    public boolean isConning() {
        return isDoConning || isDoSearching;
    }

    @Override
    public void justDoConnect(ElmetraHealthDevice device) {
        // Unlike startBindDevice, this queues a connect even when one is pending, and sendConnMsg
        // collapses them into one; device must not be null.
        super.justDoConnect(device);
        this.device = device;
        this.productId = device.id;
        this.macAddr = device.address;
        sendConnMsg();
    }

    /**
     * 给ui回调
     */
    private void callback(int what, Object data) {
        Logger.info("BaseDeviceConnector", "  发出handler 回调的指令 what: " + what + "  data : " + data);
        // Every message carries 180, the device type value also used by BfsManager.getDeviceType
        // and BfsSyncManager, along with 0 and the data.
        sendMsgBack(what, 180, 0, data);
    }

}
