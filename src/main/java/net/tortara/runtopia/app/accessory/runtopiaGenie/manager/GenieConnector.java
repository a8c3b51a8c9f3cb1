/*
 * Drives a Bluetooth LE running pod as one shared connector: requests for sync, sport start and
 * stop, binding, OTA, sensor checks and MTU tests become command byte arrays, and each device
 * reply triggers the next command in its chain and reports results as handler messages, EventBus
 * events and stored config. Every write goes through writeDataToDevice into commandBuffers and a
 * MSG_WRITE on connectHandler. The handler sends one command at a time, gated by canDoNext, and
 * connects first when the link is down, searching for the address by product id if none is known.
 * A successful connection runs an MTU check and then a time update, and the reply to that update
 * releases the buffered commands. The flags isConnected, isSyncing, isUpgrading and canDoNext are
 * shared by all callbacks and reset in connStateChanged. connectHandler is only created in
 * initConnectHandlerMessage, so that call must come before any write.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.BaseDeviceConnector;
import net.tortara.runtopia.app.accessory.EquipsOtaUpgradeManager;
import net.tortara.runtopia.app.accessory.base.analysis.GeniesDataAnalysis;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryUserInfo;
import net.tortara.runtopia.app.accessory.base.bean.EquipsBindInfo;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;
import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.accessory.base.bean.PhoneMtu;
import net.tortara.runtopia.app.accessory.base.bean.SyncDataProgress;
import net.tortara.runtopia.app.accessory.base.helper.MtuTestTask;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieBindingActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.app.accessory.smartWatch.event.EquipsOTAEvent;
import net.tortara.runtopia.lib.bluetooth.callback.OnDeviceSearchCallback;
import net.tortara.runtopia.lib.bluetooth.callback.RuntopiaGenieCallback;
import net.tortara.runtopia.lib.bluetooth.feature.ISensorAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.IShoeGen2Available;
import net.tortara.runtopia.lib.bluetooth.feature.ISportAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.ISyncAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.IUpGradeAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.IUserInfoAvailable;
import net.tortara.runtopia.lib.bluetooth.manager.BleDeviceSearchManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.helper.ElmetraShoesCommandHelper;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Limited to API 18 and up, the level that added the Bluetooth LE classes used here.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GenieConnector extends BaseDeviceConnector implements RuntopiaGenieCallback
    , ISyncAvailable, ISportAvailable, IUserInfoAvailable
    , IUpGradeAvailable, ISensorAvailable, IShoeGen2Available
    , EquipOTAManager.IUpgradeOpr {

    public static final String TAG = GenieConnector.class.getSimpleName();
    /**
     * Message code on connectHandler that makes it take one command from the head of
     * commandBuffers and send or buffer it.
     */
    public final int MSG_WRITE = 0x12123;
    public static GenieConnector instance = null;
    public ElmetraShoesCommandHelper commandHelper;
    /**
     * Product id of the current pod, replaced by getDeviceInfo and startBindDevice. It is used to
     * find stored config and, when no address is known, to search for the device.
     */
    public String productId;
    public boolean isConnected;
    /**
     * Set by stopSport from msg.obj and read by onStopSport; every connection state change resets
     * it to false.
     */
    public boolean noNeedSyncWhenStopSport;
    public GenieSyncManager manager;

    /**
     * Outgoing commands in send order: writeDataToDevice adds at the tail, or at the head for type
     * 0x0a, and the handler takes from the head. stopSyncData, a lost link and a fresh
     * justDoConnect empty it.
     */
    public LinkedBlockingDeque<byte[]> commandBuffers;
    /**
     * Write gate, false from the moment the handler takes a command until that command is written
     * or buffered for a connect. Each completed write and every connection state change set it
     * back to true.
     */
    public boolean canDoNext = true;
    /**
     * True from onShoesDataSyncReady until onSyncDataOver, cancelIfIsSyncing or connStateChanged;
     * most sync replies are dropped while it is false.
     */
    public boolean isSyncing;
    /**
     * Chooses between OTA and data sync when onShoesDataSyncReady arrives, and lets writeOTACmd
     * pass data through.
     */
    public boolean isUpgrading;
    /**
     * syncedrunCount counts run records in the current sync and is reset at sync ready.
     * syncedStepCount is the step total of the last onSyncDataOver. curSyncProgress is the latest
     * percentage and is resent to newly registered handlers.
     */
    public int syncedrunCount, syncedStepCount, curSyncProgress = 0;
    /**
     * Pending fixBeforeWrite chain; connStateChanged unsubscribes it, which stops any running
     * search.
     */
    public Subscription subscription;
    /**
     * isSearching covers the address search in fixBeforeWrite and isConning a connect started by
     * writeWithCheckConn; connStateChanged clears both.
     */
    public boolean isSearching;
    public boolean isConning;

    /**
     * Cached BluetoothDevice, reused by MSG_CONNECT_BLE while its address equals device.address.
     */
    public BluetoothDevice mBleDevice = null;

    /**
     * Double-checked creation under the class lock. product_id is used only when the instance is
     * first built; later calls return the same object and ignore the argument, so productId
     * changes only through getDeviceInfo or startBindDevice.
     */
    public static GenieConnector getInstance(String product_id) {
        if (instance == null) {
            synchronized (GenieConnector.class) {
                if (instance == null) {
                    instance = new GenieConnector(product_id);
                }
            }
        }
        return instance;
    }

    /**
     * Passes this connector to GenieSyncManager as its owner. The field initialisers for
     * otaManager and task run before this body.
     */
    public GenieConnector(String product_id) {
        super(MyApplication.getInstance());
        this.productId = product_id;
        commandHelper = new ElmetraShoesCommandHelper();
        manager = new GenieSyncManager(MyApplication.getInstance(), this);
        commandBuffers = new LinkedBlockingDeque<byte[]>();
    }

    /**
     * Clears the flag before stopping the OTA manager, so writeOTACmd drops any OTA data that
     * follows.
     */
    private void cancelUpgrade() {
        isUpgrading = false;
        otaManager.stop();
    }

    public EquipOTAManager otaManager = new EquipOTAManager();

    /**
     * Ends a running sync locally and reports STATE_GET_DATA_OVER with arg1 1, the same message a
     * completed clear sends. It does nothing when no sync is running and leaves the queue alone;
     * stopSyncData empties it.
     */
    private void cancelIfIsSyncing() {
        if (isSyncing()) {
            Logger.info(TAG, "cancelIfIsSyncing(): cancel sync");
            isSyncing = false;
            sendMsgBack(AccessoryConst.STATE_GET_DATA_OVER, 1,0,null);
        }
    }


    /**
     * Reached from the device manager, from connStateChanged when a live link drops, and from
     * MSG_CONNECT_BLE when there is no address. It cancels sync and queued commands, stops an
     * upgrade, then sends the sync timeout followed by code 19 when isConn is true or 21
     * otherwise. Both messages carry action and the address, or "" when device is null.
     */
    @Override
    public void onTimeOut(boolean isConn) {
        Logger.debug(TAG, "onTimeOut(): isConn="+isConn);
        if (!isConn && isSyncing) {
            //do nothing :sync running
        }

        stopSyncData();

        cancelUpgrade();

        sendMsgBack(AccessoryConst.MSG_SYNC_TIMEOUT, action, 0, device == null ? "" : device.address);

        sendMsgBack(isConn ? 19 : 21, action, 0, device != null ? device.address : "");
    }

    /**
     * Bytes sent and total go out as arg1 and arg2 of message 225.
     */
    @Override
    public void onOTAProgress(int curLen, int total) {
        sendMsgBack(225, curLen, total, 2);
    }

    /**
     * Either outcome ends the upgrade; the result travels as the message object of 226.
     */
    @Override
    public void onOTAStateChanged(boolean isSucceed) {
        isUpgrading = false;
        sendMsgBack(226, 0, 0, isSucceed);
    }

    @Override
    public void onRetry(boolean isSuccess) {
        Logger.debug(TAG, "onRetry(): ");
    }

    /**
     * Reply to getOriginData, which onUpdateUserinfoSuccessed sends after user info is written.
     * All three accelerometer axes at zero is reported as sensor error 1.
     */
    @Override
    public void onGetOriginData(int accX, int accY, int accZ, int gyroX, int gyroY, int gyroZ) {
        Logger.debug(TAG, "返回  onGetOriginData(): ");
        if (accX == 0 && accY == 0 && accZ == 0) {

            sendMsgBack(AccessoryConst.MSG_SHOES_SENSOR_ERROR, 1, 0, null);
            return;
        }

        // Each axis is checked on accelerometer plus gyro. For example acc (100, 200, 300) with
        // gyro (10, -20, 5) gives 110, 180, 305 and passes, while accX 590 with gyroX 20 gives 610
        // and fails with error 2, as does any z sum of 0 or less.
        int lx = accX + gyroX;
        int yy = accY + gyroY;
        int lz = accZ + gyroZ;
        if (Math.abs(lx) > 600 || Math.abs(yy) > 600 || lz <= 0) {

            sendMsgBack(AccessoryConst.MSG_SHOES_SENSOR_ERROR, 2, 0, null);
            return;
        }
        // Only readings that pass go on to the BD command, whose reply onAccessoryBDSuccess
        // reports as message 64.
        writeDataToDevice(null, commandHelper.getAccessoryBDCommand());
    }

    @Override
    public void onGetShoesState(ElmetraShoesState state) {
        Logger.debug(TAG, "返回  onGetShoesState(): "+state);
        if (device == null) {
            return;
        }
        // The class lock guards the read-modify-write of the stored config, the same lock used by
        // the other config updates in this class.
        synchronized (GenieConnector.class) {
            ElmetraHealthConfig config = AccessoryUtils.getConfigByID(device.id);
            if (config != null) {
                config.battery = state.elvationState;
                AccessoryUtils.updateAccessoryConfigById(config);
            }
        }

        // elvationState is stored as the battery value and sent as arg1, and the whole state
        // object follows in a second message.
        sendMsgBack(AccessoryConst.STATE_GET_BUTTERY, state.elvationState, 0, productId);
        sendMsgBack(AccessoryConst.STATE_GET_SHOES_STATE, 0, 0, state);
    }

    @Override
    public void onStartSportResult(int result) {
        Logger.debug(TAG, "返回  onStartSportResult(): "+result);
        // Reads device.address, so device must already be set.
        sendMsgBack(AccessoryConst.MSG_START_RUN_RESULT, result, 0, device.address);
    }

    @Override
    public void onStopSport(boolean succeed) {
        Logger.debug(TAG, "返回  onStopSport(): succeed ? "+succeed+", noNeedSyncWhenStopSport ? "+noNeedSyncWhenStopSport);
        // A sync starts only when the device confirms the stop and the caller asked for one.
        // Message 57617 goes out, and the sync-ready reply enters onShoesDataSyncReady.
        if (succeed && !noNeedSyncWhenStopSport) {
            sendEmptyMsgBack(57617);
            Logger.debug(TAG, " 命令写入 getSyncReadyCommand ");
            writeDataToDevice(null, commandHelper.getSyncReadyCommand());
        }
    }

    @Override
    public void onBindSuccess() {
        Logger.debug(TAG, " onBindSuccess 绑定成功了哟 ");
        // The pod has taken the bind; the account takes it next, and the phone keeps it only then.
        AccessoryApi.bindGenie(productId, AccessoryUtils.productID2IntType(productId), device.address, new RespCallback<EquipsBindInfo.NetBindInfo>() {
            @Override
            public void onSuccess(String code, EquipsBindInfo.NetBindInfo result, String message) {
                onBindOnServer();
            }

            // A data error is reported as MSG_HAS_BOUND_GENIE and a network error as
            // MSG_BOUND_FAIL_SERVER; in both cases nothing is stored locally.
            @Override
            public void onDataError(String code, Object result, String message) {
                sendMsgBack(AccessoryConst.MSG_HAS_BOUND_GENIE, 0, 0, productId);
            }

            @Override
            public void onError(RetrofitError error) {
                sendMsgBack(AccessoryConst.MSG_BOUND_FAIL_SERVER, 0, 0, productId);
            }
        });
    }

    /**
     * Finds the config by productId, which startBindDevice set to the device id, or starts a new
     * one. It stores the config with auto sync off and function_type 1, saves it as device type 6,
     * then notifies the bind callback, the handler and EventBus with GenieEvent 21.
     */
    private void onBindOnServer() {
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(productId);
        if (config == null) {
            config = new ElmetraHealthConfig();
        }
        config.mDeviceType = "Running Genie";
        config.deviceCH_Name = mAccessoryManager.getDeviceNameByType("Running Genie");
        config.product_id = productId;
        config.isBle = true;
        config.identity_address = device.address;
        config.isAutoSync = false;
        config.function_type = 1;
        config.userId = MyApplication.getUserId();
        Logger.info(TAG, "  绑定成功的设备 需要存储在数据库   " + config.toString());
        ElmetraHealthConfig.insertOrUpdate(config);

        DeviceInfo.saveDevice(config, 6);

        if (mOnBindDeviceCallback != null) {
            mOnBindDeviceCallback.onBindDeviceSucess();
        }
        sendMsgBack(AccessoryConst.STATE_BIND_SUCESS, 0, 0, device.address);

        EventBus.getDefault().post(new GenieEvent(21));
    }

    /**
     * Reports only while isSyncing is true, sending the step and run counts of this sync with the
     * device id, then the data-over message, the sync result and the sync time. isSyncing itself
     * is not changed here.
     */
    @Override
    public void onClearDataSuccessed() {
        Logger.debug(TAG, "onClearDataSuccessed(): ");
        if (!isSyncing) {
            return;
        }
        sendMsgBack(AccessoryConst.STATE_CLEAR_DATA, syncedStepCount, syncedrunCount, device.id);
        sendMsgBack(AccessoryConst.STATE_GET_DATA_OVER, 1, 0, null);
        if (monSyncDeviceResult != null) {
            monSyncDeviceResult.onSyncDeviceResult(device.address, true);
        }
        updateSyncTime(System.currentTimeMillis());
    }

    @Override
    public void onConfigChanged(boolean succeed) {
        Logger.debug(TAG, "返回  onConfigChanged(): "+succeed);
        sendMsgBack(168, 0, 0, succeed);
    }

    @Override
    public void onGetRunSports(List<ElmetraShoesModel> data) {
        // A null list counts as 0 records. Parse errors are only logged, so the data message still
        // goes out and the sync chain is not broken.
        int count = data != null ? data.size() : 0;
        Logger.debug(TAG, "返回  onGetRunSports " + count+"  thread:"+Thread.currentThread());
        if (!isSyncing) {
            return;
        }

        // Run records add up across several calls within one sync; onShoesDataSyncReady resets the
        // count.
        syncedrunCount += count;

        if (data != null && data.size() > 0) {
            try {
                GeniesDataAnalysis.getInstance().parseGenieSportData(productId, data);
            } catch (Exception e) {
                Logger.debug(TAG, "   "+e.getMessage());
            }

        }
        sendMsgBack(AccessoryConst.MSG_SHOES_DATA_STATE, 0, 0, data);
    }

    /**
     * Forwarded whether or not a sync is running.
     */
    @Override
    public void onGetRunState(ElmetraShoesMinuteModel runState) {
        Logger.debug(TAG, "返回  onGetRunState(): "+runState);
        sendMsgBack(AccessoryConst.MSG_SHOES_RUN_STATE, 0, 0, runState);
    }

    /**
     * Second step of the sync chain: the reply to getTotalKm sent from onShoesDataSyncReady.
     */
    @Override
    public void onGetTotalRun(long data) {
        Logger.debug(TAG, "返回  onGetTotalRun(): " + data+"  "+isSyncing);
        if (!isSyncing) {
            return;
        }

        Logger.debug(TAG, "返回  onGetTotalRun m:" + data);
        // The raw value is divided by 10000 in float and widened to double; a raw 123456 gives
        // 12.3456 before the two-decimal formatting stored in config.expressions.
        double km = data/10000.0f;

        if (device != null) {
            synchronized (GenieConnector.class) {
                ElmetraHealthConfig config = AccessoryUtils.getConfigByID(device.id);
                if (config != null) {
                    config.expressions = CommonUtil.formatTwoDecimalsFloor(km);
                    AccessoryUtils.updateAccessoryConfigById(config);
                }
            }
        }
        sendMsgBack(AccessoryConst.MSG_GET_DEVICE_EXPRESSION, 0, 0, CommonUtil.formatTwoDecimalsFloor(km));

        Logger.debug(TAG, "命令写入  获取跑步的总帧数 getTotalRunFrameCommand");
        // Next step: the run frame request, whose records arrive through onGetRunSports.
        writeDataToDevice(null, commandHelper.getTotalRunFrameCommand());
    }

    @Override
    public void onGetStompData(int data) {
        Logger.debug(TAG, "返回  onGetStompData(): ");
        //回复用户跳绳数据
        if (!isSyncing()) {
            writeDataToDevice(null, commandHelper.replyStomp());
        }
        sendMsgBack(70, data, 0, null);
    }

    /**
     * The MTU test replies are handed to task, which picks the next test size or reports the
     * result through its callbacks.
     */
    @Override
    public void onRxMtuTest(int mtu) {
        task.processRxMtuResult(mtu);
    }

    @Override
    public void onTxMtuTest(int mtu) {
        task.processTxMtuResult(mtu);
    }

    /**
     * Also called locally by setLeftRightFoot when disconnected, so the caller always gets a
     * result message with arg1 1 or 0.
     */
    @Override
    public void onSetLeftRightFoot(boolean isSucceed, int left) {
        Logger.debug(TAG, "返回  onSetLeftRightFoot  "+isSucceed+"  left:"+left);
        //设置左右脚的结果
        sendMsgBack(AccessoryConst.STATE_SET_LEFT_RIGHT_FOOT, isSucceed?1:0, left, productId);
    }

    @Override
    public void onGetLeftRightFoot(int left) {

    }

    /**
     * Shared reply to the sync-ready command sent by startSyncData, onStopSport, startOTA and
     * startUpGrade. isUpgrading decides whether the OTA manager starts or a data sync begins.
     */
    @Override
    public void onShoesDataSyncReady() {
        Logger.debug(TAG, "返回  onShoesDataSyncReady(): ");
        if (isUpgrading) {
            Logger.debug(TAG, " 返回  onShoesDataSyncReady(): ready upgrade");
            otaManager.start(this);
            return;
        }

        isSyncing = true;
        syncedrunCount = 0;
        sendEmptyMsgBack(57618);
        // The data sync opens by asking for the total distance, which arrives in onGetTotalRun.
        writeDataToDevice(null, commandHelper.getTotalKm());
    }

    @Override
    public void onSyncDataProgress(int progress) {
        Logger.debug(TAG, "  onSyncDataProgress "+progress);
        // Message 57616 carries the raw percentage three times. 100 is not dispatched here;
        // onSyncDataOver dispatches it after the data is saved.
        sendMsgBack(57616, progress, progress, progress);
        if (progress != 100) {
            dispatchCurSyncProgress(progress);
        }
    }

    @Override
    public void onSetMtu(int writeMtu, int readMtu) {

    }

    @Override
    public void onSyncRunDataOver() {
        Logger.debug(TAG, "返回  onSyncRunDataOver(): " + isSyncing);
        if (!isSyncing) {
            return;
        }
        // Run records are done, so step frames are requested next; their end arrives as
        // onSyncDataOver.
        writeDataToDevice(null, commandHelper.getStepTotalFrameCommand());
    }

    @Override
    public void onSyncDataOver(HashMap<String, AccessoryValues> hashMap, ByteArrayOutputStream byteArrayOutputStream) {
        Logger.debug(TAG, "返回 onSyncDataOver ");
        if (!isSyncing) {
            return;
        }

        // Steps are summed over all map values, so two entries of 1200 and 300 give 1500. A null
        // map skips both the sum and the save and leaves the count at 0.
        syncedStepCount = 0;
        if (hashMap != null) {
            Iterator<Map.Entry<String, AccessoryValues>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                syncedStepCount += (iterator.next().getValue().steps);
            }

            mAccessoryManager.saveToDB(productId, hashMap);
        }

        // The sync counts as finished only after the data is saved; the last sync time is recorded
        // and the notify counter reset to 0.
        isSyncing = false;
        sendEmptyMsgBack(57619);
        dispatchCurSyncProgress(100);
        AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setLastGenieSyncTime(System.currentTimeMillis());

        AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setNotifyGenieSyncCount(0);
    }

    @Override
    public void onResetSportData() {

    }

    /**
     * Reply to the time command sent by dispatchConnectSuccessed. The head command goes back
     * through writeDataToDevice, which re-queues it (at the head for type 0x0a, otherwise at the
     * tail) and posts MSG_WRITE. This restarts the draining of commands buffered while
     * disconnected; an empty queue ends here.
     */
    @Override
    public void onUpdateTimeSuccessed() {
        Logger.debug(TAG, "onUpdateTimeSucceed(): ");
        byte[] data = commandBuffers.poll();
        Logger.debug("Command", " 取出指令 commandBuffers " + PrintUtils.getString(data));
        if (data == null) {
            return;
        }

        writeDataToDevice(null, data);
    }

    /**
     * Continues the user-info chain with the raw sensor request, answered by onGetOriginData.
     */
    @Override
    public void onUpdateUserinfoSuccessed() {
        Logger.debug(TAG, "onUpdateUserinfoSuccessed(): ");
        writeDataToDevice(null, commandHelper.getOriginData());
    }

    @Override
    public void onRealSensorData(EquipInfo.SensorData data) {
        sendMsgBack(AccessoryConst.STATE_SENSOR_SUCCESS, 0, 0, data);
    }

    @Override
    public void onGetDeviceID(String id) {

    }

    @Override
    public void onGetSensorCapability(EquipInfo.SensorCapability capability) {

    }

    @Override
    public void onAccessoryBDSuccess(int accBd) {
        Logger.debug(TAG, "返回  onAccessoryBDSuccess(): "+accBd);
        sendMsgBack(64, accBd, 0, null);
    }

    @Override
    public void onGetVersion(final String version) {
        Logger.debug(TAG, "返回  onGetVersion(): "+version);
        // The stored version keeps the full string, under the same class lock as other config
        // writes.
        if (device != null) {
            synchronized (GenieConnector.class) {
                ElmetraHealthConfig config = AccessoryUtils.getConfigByID(device.id);
                if (config != null) {
                    config.version = version;
                    AccessoryUtils.updateAccessoryConfigById(config);
                }
            }
        }

        if (!TextUtils.isEmpty(version)) {
            // Only the part before the first "_" is used, both for the OTA lookup and in the
            // STATE_GET_VERSION message; a version with no "_" is used whole.
            String[] vs = version.split("_");
            EquipsOtaUpgradeManager.getEquipsOtaData(189, vs[0], productId,
                new EquipsOtaUpgradeManager.IOtaCallBack() {
                    @Override
                    public void success(boolean isNewVersion, EquipsOtaDB equipsOta) {
                        // Acts only when the server reports a newer version that has a download
                        // URL.
                        if (isNewVersion && equipsOta != null && !TextUtils.isEmpty(equipsOta.downloadUrl)) {

                            EventBus.getDefault().post(new EquipsOTAEvent());

                            Activity activity = MyApplication.getInstance().getCurrentActivity();
                            // The toast is skipped on the two Genie screens; elsewhere, tapping it
                            // opens GenieHomeActivity.
                            if (!(activity instanceof GenieHomeActivity || activity instanceof GenieBindingActivity)) {
                                String showWord = MyApplication.getAppResources().getString(R.string.runtopia_rg_50) ;
                                ToastUtils.showToastWithClick(mContext, showWord, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GenieHomeActivity.openActivity(mContext);
                                    }
                                });
                            }
                        }
                    }
                });
            sendMsgBack(AccessoryConst.STATE_GET_VERSION, 0, 0, vs[0]);
        }

        // Always asks for the shoe state, even for an empty version, so getDeviceInfo goes on
        // through onGetShoesState.
        writeDataToDevice(null, commandHelper.getShoesStateCommand());
    }

    @Override
    public void onNoHandledCmd(byte[] cmd) {
        // Replies that the callback layer does not handle are offered to the OTA manager first and
        // logged only if it does not claim them.
        if (!otaManager.checkOTACmdAnswer(cmd)) {
            Logger.debug(TAG, " onNoHandledCmd 没有处理的命令   "+ PrintUtils.getString(cmd));
        }
    }

    @Override
    public void initConnectHandlerMessage() {
        // The Handler(Callback) constructor binds to the Looper of the calling thread, so this
        // must run on a thread that has one, and every queue and connect step runs on that thread.
        connectHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {

                    case MSG_WRITE:
                        // One command is taken per MSG_WRITE; writeWithCheckConn posts the next
                        // MSG_WRITE after each successful write, which drains the queue one
                        // command at a time.
                        byte[] command = commandBuffers.poll();

                        if (command != null) {
                            Logger.debug(TAG,"MSG_WRITE canDoNext="+canDoNext+", isConnect="+isConnect()+"  cmd:"+ PrintUtils.getString(command));
                            if (canDoNext) {
                                // Closes the gate before any asynchronous step, so later MSG_WRITE
                                // messages cannot send out of turn while the address lookup or
                                // connect is pending.
                                canDoNext = false;
                                if (device == null || TextUtils.isEmpty(device.address)) {
                                    // With no known address, the device is first looked up or
                                    // searched by productId. On false only the gate reopens, and
                                    // the command taken for this write is not put back.
                                    subscription = fixBeforeWrite().subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                writeWithCheckConn(command);
                                            } else {
                                                canDoNext = true;
                                            }
                                        }
                                    });
                                } else {
                                    writeWithCheckConn(command);
                                }
                            } else {
                                // While a write is pending, the command goes back at the tail,
                                // behind anything queued since.
                                commandBuffers.add(command);
                                Logger.debug("Command", "  指令缓冲  MSG_WRITE" + PrintUtils.getString(command));
                            }
                        } else {
                            Logger.debug("Command", " MSG_WRITE 队列里没有命令了 ");
                        }

                        break;
                    case AccessoryConst.MSG_CONNECT_BLE:
                        // 连接设备，地址变化时重新获取蓝牙设备
                        sendEmptyMsgBack(61680);
                        // Needs device to be set. The cached BluetoothDevice is reused only while
                        // its address matches; otherwise a new one is fetched from the default
                        // adapter and cached.
                        if (mBleDevice != null && mBleDevice.getAddress().equals(device.address)) {
                            manager.startDevice(mBleDevice);
                        } else {
                            if (TextUtils.isEmpty(device.address)) {
                                Logger.debug(TAG,"  connectHandler ready conn，but device's address is empty");
                                // Without an address no connect is possible, so it is handled as a
                                // connect timeout.
                                onTimeOut(true);
                                return true;
                            }
                            mBleDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address);
                            manager.startDevice(mBleDevice);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * When connected, it reopens the gate, writes, and posts MSG_WRITE for the next command.
     * Otherwise the command is buffered at the tail and a connect starts; the gate stays closed
     * until connStateChanged reopens it.
     */
    private void writeWithCheckConn(byte[] data) {
        if (isConnect()) {
            canDoNext = true;
            manager.writeDataToDevice(data);
            connectHandler.sendEmptyMessage(MSG_WRITE);
        } else {
            // 未连接时先缓冲命令，再发起连接
            if (data != null) {
                commandBuffers.add(data);
                Logger.debug("Command", "  指令缓冲  writeWithCheckConn " + PrintUtils.getString(data));
            }
            isConning = true;
            connectHandler.sendEmptyMessage(AccessoryConst.MSG_CONNECT_BLE);
        }
    }

    /**
     * Closes the sync manager; the connection flags are left for connStateChanged to reset.
     */
    @Override
    public void stop() {
        Logger.debug(TAG, "stop(): ");
        if (manager != null) {
            manager.close();
        }
    }

    @Override
    public boolean isUpgrading() {
        return isUpgrading;
    }

    @Override
    public boolean isSyncing() {
        return isSyncing;
    }

    /**
     * The MTU test and setting commands go through the same queue as every other command.
     */
    public void rxMtuTest(int mtu) {
        writeDataToDevice(null, commandHelper.rxMtuTest(mtu));
    }
    public void txMtuTest(int mtu) {
        writeDataToDevice(null, commandHelper.txMtuTest(mtu));
    }

    public void setMtu(int maxWrite, int maxRead) {
        writeDataToDevice(null, commandHelper.setMtu(maxWrite, maxRead));
    }


    /**
     * When disconnected nothing is queued, and a failure is reported at once through
     * onSetLeftRightFoot.
     */
    @Override
    public void setLeftRightFoot(int left) {
        Logger.debug(TAG, "  setLeftRightFoot  "+left);
        if (isConnect()) {
            writeDataToDevice(null, commandHelper.setLeftRightFootCommand(left));
        } else {
            onSetLeftRightFoot(false, left);
        }
    }

    /**
     * Skips the MTU test when the stored write size is 155 or more than 6 tests have been
     * recorded. In that case the stored sizes are applied and the connection is announced straight
     * away; otherwise task runs the test and announces it when done.
     */
    @Override
    public void onConnectSuccessed() {
        Logger.debug(TAG,"  onConnectSuccessed ");
        PhoneMtu phoneMtu = DataSupport.findFirst(PhoneMtu.class);
        Logger.debug(TAG," PhoneMtu  "+phoneMtu);
        if (phoneMtu != null && (phoneMtu.getMaxWrite() == 155 || phoneMtu.getRetryCount() > 6)) {
            setMtu(phoneMtu.getMaxWrite(), phoneMtu.getMaxRead());
            dispatchConnectSuccessed();
            return;
        }

        task.start();
    }

    /**
     * Sends the test commands through the connector's queue and, on a result, stores it, applies
     * it and announces the connection.
     */
    public MtuTestTask task = new MtuTestTask(new MtuTestTask.MtuTestCallback() {
        @Override
        public void onSendRxTest(int mtu) {
            rxMtuTest(mtu);
        }

        @Override
        public void onSendTxTest(int mtu) {
            txMtuTest(mtu);
        }

        @Override
        public void onMtuTestResult(boolean isSucceed, int maxWrite, int maxRead) {
            PhoneMtu phoneMtu = DataSupport.findFirst(PhoneMtu.class);
            if (phoneMtu == null) {
                phoneMtu = new PhoneMtu();
            }

            phoneMtu.setMaxRead(maxRead);
            // The stored write size is the tested value plus 4, while setMtu gets the tested
            // value: a test result of 151 is stored as 155, so later connections skip the test.
            // Each test also adds 1 to the retry count, so after 7 stored tests the test is
            // skipped too.
            phoneMtu.setMaxWrite(maxWrite + 4);
            phoneMtu.setRetryCount(phoneMtu.getRetryCount()+1);
            phoneMtu.save();
            setMtu(maxWrite, maxRead);
            dispatchConnectSuccessed();
        }
    });

    /**
     * connStateChanged(true) resets the flags and reopens the gate but keeps buffered commands.
     * The time command sent next is answered by onUpdateTimeSuccessed, which resumes them.
     */
    private void dispatchConnectSuccessed() {
        Logger.debug(TAG, "发出命令  onConnectSucceed(): is recovery conn ? "+commandBuffers.isEmpty());

        connStateChanged(true);
        sendMsgBack(AccessoryConst.STATE_CONNECT_SUCESS, 0, 0, device.id);
        writeDataToDevice(null, commandHelper.getUpdateTimeCommand());
    }

    @Override
    public void doGetShoesState() {
        Logger.debug(TAG, "写入命令  doGetShoesState(): ");
        writeDataToDevice(null, commandHelper.getShoesStateCommand());
    }

    @Override
    public void writeUserInfo(AccessoryUserInfo userInfo){
        // Height and weight are truncated to whole numbers, e.g. 175.9 becomes 175; the reply
        // continues in onUpdateUserinfoSuccessed.
        int height = (int) userInfo.getHeight();
        int weight = (int) userInfo.getWeight();
        int age = userInfo.getAge();
        int gender = userInfo.getGender();
        writeDataToDevice(null, commandHelper.getSetUserInfoCommand(
            height, weight, age, gender));
    }

    /**
     * Only logs and reports the request as handled.
     */
    @Override
    public boolean doSensorDataV2(int value, int value2) {
        Logger.debug(TAG, "  doSensorDataV2  "+value +"   "+value2);
        return true;
    }

    @Override
    public boolean doRealTimeData(int dataType, int switchState) {
        // Only data type 1 is handled: switchState 0 starts the real-time sensor stream and any
        // other value stops it. Other types return false.
        if (dataType == 1) {
            if (switchState == 0) {
                writeDataToDevice(null, commandHelper.startRealTimeSensorData());
            } else {
                writeDataToDevice(null, commandHelper.stopRealTimeSensorData());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnable() {

        return AccessorySyncManager.isBleEnable();
    }

    @Override
    public void startSyncData(ElmetraHealthDevice device) {
        Logger.debug(TAG, "发出命令 startSyncData(): "+isSyncing());
        // A second request during a sync is ignored; otherwise progress is reset and the
        // sync-ready reply continues in onShoesDataSyncReady.
        if (isSyncing()) {
            return;
        }

        curSyncProgress = 0;
        writeDataToDevice(null, commandHelper.getSyncReadyCommand());
    }

    /**
     * Ends a running sync and drops every queued command, including ones buffered for a reconnect.
     */
    @Override
    public void stopSyncData() {
        Logger.debug(TAG, "stopSyncData(): ");
        cancelIfIsSyncing();
        commandBuffers.clear();
    }

    @Override
    public void registerHandler(Handler resultHandler) {
        super.registerHandler(resultHandler);

        // A newly registered handler gets the current progress only during a live sync and only
        // for values 0 to 99.
        if (isSyncing()&&isConnect()) {
            if (curSyncProgress >= 0 && curSyncProgress < 100) {
                dispatchCurSyncProgress(curSyncProgress);
            }
        }
    }

    /**
     * Stores the percentage so registerHandler can replay it, and sends it with curSyncType.
     */
    private void dispatchCurSyncProgress(int progress) {
        curSyncProgress = progress;
        sendMsgBack(AccessoryConst.STATE_SYNC_DATA_PROGRESS, 0, 0, new SyncDataProgress(curSyncType, curSyncProgress));
    }

    @Override
    public void writeDataToDevice(ElmetraHealthDevice device, byte[] data) {
        // A null array is ignored. Any other must have at least two bytes, because byte 1 picks
        // the queue position: type 0x0a goes to the head and is sent first.
        if (data != null) {
            // 0x0a 类型的命令插到队首优先发送
            if (data[1] == 0x0a) {
                commandBuffers.addFirst(data);
            } else {
                commandBuffers.add(data);
            }
            Logger.debug("Command", " writeDataToDevice  添加命令队列 " + PrintUtils.getString(data));
            // Each added command posts its own MSG_WRITE, so the number of posts matches the
            // number of commands queued.
            connectHandler.sendMessage(Message.obtain(connectHandler, MSG_WRITE, null));
        }
    }

    /**
     * Initialised to DATA and sent with every progress message.
     */
    public SyncDataProgress.SyncType curSyncType = SyncDataProgress.SyncType.DATA;

    @Override
    public void writeOTACmd(byte[] data) {
        // OTA data reaches the queue only while an upgrade is active; after cancelUpgrade or
        // onOTAStateChanged it is dropped.
        if (isUpgrading) {
            writeDataToDevice(null, data);
        }
    }

    /**
     * msg.obj must be the upgrade path String, and arg1 0 is passed as -1. The sync-ready reply
     * then starts the OTA manager because isUpgrading is set.
     */
    @Override
    public void startOTA(Message msg) {
        cancelIfIsSyncing();

        otaManager.setParams((String) msg.obj, msg.arg1 == 0 ? -1 : msg.arg1);
        isUpgrading = true;
        writeDataToDevice(null, commandHelper.getSyncReadyCommand());
    }

    @Override
    public void getMinRunState(ElmetraHealthDevice device) {
        Logger.debug(TAG, "写入命令  getMinRunState(): "+device);
        writeDataToDevice(null, commandHelper.getMinRunState());
    }

    /**
     * Throws on null. The device and its id become the current target before the version request,
     * whose reply continues in onGetVersion.
     */
    @Override
    public void getDeviceInfo(ElmetraHealthDevice elmetraHealthDevice) {
        Logger.debug(TAG, "发出命令  getDeviceInfo(): "+elmetraHealthDevice);
        if (elmetraHealthDevice == null) {
            throw new IllegalArgumentException("need provide no-null device obj");
        }

        this.productId = elmetraHealthDevice.id;
        device = elmetraHealthDevice;

        writeDataToDevice(null, commandHelper.getVersionCommand());
    }

    /**
     * Throws on null and sets the current device like getDeviceInfo; the bind reply arrives as
     * onBindSuccess.
     */
    @Override
    public void startBindDevice(ElmetraHealthDevice elmetraHealthDevice) {
        Logger.debug(TAG, "发出命令 startBindDevice(): ");
        if (elmetraHealthDevice == null) {
            throw new RuntimeException("need provide no-null device obj");
        }
        this.productId = elmetraHealthDevice.id;
        device = elmetraHealthDevice;

        writeDataToDevice(null, commandHelper.getBindCommand());
    }

    @Override
    public void setRestart() {
        Logger.debug(TAG, "写入命令  setRestart(): ");
        writeDataToDevice(null, commandHelper.getRestartCommand());
    }

    /**
     * When already connected it only re-announces the connection. Otherwise stale commands are
     * dropped before a connect to device.address, which must be set.
     */
    @Override
    public void justDoConnect(ElmetraHealthDevice device) {
        super.justDoConnect(device);
        Logger.debug(TAG, "发出命令  justDoConnect "+device + "  "+isConnect());
        if (isConnect()) {
            connStateChanged(true);
            sendMsgBack(AccessoryConst.STATE_CONNECT_SUCESS, 0, 0, device.id);
        } else {
            commandBuffers.clear();
            connectHandler.sendEmptyMessage(AccessoryConst.MSG_CONNECT_BLE);
        }
    }

    @Override
    public void startSport(Message msg) {
        Logger.debug(TAG, "发出命令  startSport(): ");
        // A running sync is cancelled before the start command is queued.
        cancelIfIsSyncing();
        writeDataToDevice(null, commandHelper.getStartRunCommand());

    }

    @Override
    public void stopSport(Message msg) {
        Logger.debug(TAG, "发出命令  stopSport(): ");
        // With no msg a sync follows the stop. With a msg, msg.obj must be a non-null Boolean, and
        // false suppresses the sync in onStopSport.
        noNeedSyncWhenStopSport = false;
        if (msg != null) {
            Logger.debug(TAG,"  结束运动  需要同步吗 "+msg.obj);
            noNeedSyncWhenStopSport = !(boolean) msg.obj;
        }
        writeDataToDevice(null, commandHelper.getStopRunCommand());
    }

    @Override
    public boolean isConnect() {
        return isConnected;
    }

    @Override
    public boolean isConning() {
        // Covers both the address search and a connect in progress.
        return isSearching || isConning;
    }

    public void disConnect() {
        if (manager != null) {
            manager.getBleManager().disconnect();
        }
    }

    /**
     * On a lost link the queue is emptied first. If the link had been up, onTimeOut runs while
     * isSyncing still holds its old value, so an ongoing sync still gets its data-over message.
     * Then every flag is reset and the gate reopened in both cases.
     */
    @Override
    public void connStateChanged(boolean isSucceed) {
        Logger.debug(TAG,"返回  connStateChanged(): curState="+isSucceed);
        if (!isSucceed) {
            //断开时，需要清除所有等待的命令
            commandBuffers.clear();
            if (isConnected) {
                isConnected = false;
                Logger.debug(TAG," 重置连接状态  false");
                onTimeOut(true);
            }
        }
        noNeedSyncWhenStopSport = false;
        canDoNext = true;
        isSyncing = false;
        isSearching = false;
        isConning = false;

        isConnected = isSucceed;

        // Drops connect requests still pending, and the unsubscribe below stops any running
        // address search.
        connectHandler.removeMessages(AccessoryConst.MSG_CONNECT_BLE);

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        Logger.debug(TAG," 重置连接状态  "+isConnected);
    }

    /**
     * Same route as startOTA, with a path argument and -1 in place of the message fields.
     */
    @Override
    public void startUpGrade(ElmetraHealthDevice device, String upgradePath) {
        cancelIfIsSyncing();
        otaManager.setParams(upgradePath, -1);
        isUpgrading = true;
        writeDataToDevice(null, commandHelper.getSyncReadyCommand());
    }

    @Override
    public void stopUpGrade() {
        cancelUpgrade();
    }

    /**
     * Stops the search owned by the shared AccessorySyncManager, not the one started in
     * fixBeforeWrite.
     */
    public void stopScanBle() {
        AccessorySyncManager.getInstance().stopSearch();
    }

    /**
     * Queues the clear command; its reply is reported only if a sync is running (see
     * onClearDataSuccessed).
     */
    public void testClearData() {
        writeDataToDevice(null, commandHelper.getClearCommand());
    }

    /**
     * Threading: the device lookup and the config update run on Schedulers.io(), the search starts
     * on the main thread, and the Boolean result arrives on the main thread. A search timeout
     * sends message 34 and yields false. Unsubscribing, as connStateChanged does, stops the
     * search.
     */
    private synchronized Observable<Boolean> fixBeforeWrite() {
        Logger.info(TAG, "fixBeforeWrite()");
        return Observable.create(new Observable.OnSubscribe<ElmetraHealthDevice>() {
            @Override
            public void call(Subscriber<? super ElmetraHealthDevice> subscriber) {
                // The stored device for productId must exist, because the next step reads its
                // address.
                ElmetraHealthDevice elmetraHealthDevice = AccessoryUtils.getDeviceByID(productId);
                subscriber.onNext(elmetraHealthDevice);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<ElmetraHealthDevice, Observable<ElmetraHealthDevice>>() {
                @Override
                public Observable<ElmetraHealthDevice> call(ElmetraHealthDevice elmetraHealthDevice) {
                    // With a stored address no search is needed.
                    if (!TextUtils.isEmpty(elmetraHealthDevice.address)) {
                        return Observable.just(elmetraHealthDevice);
                    }
                    return Observable.create(new Observable.OnSubscribe<ElmetraHealthDevice>() {
                        @Override
                        public void call(final Subscriber<? super ElmetraHealthDevice> subscriber) {
                            // Searches until a device with a matching id is seen; ids are compared
                            // ignoring case, and the found address is written into the stored
                            // device object.
                            isSearching = true;
                            BleDeviceSearchManager searchManager = new BleDeviceSearchManager(mContext);
                            searchManager.setOnSeartchCallback(new OnDeviceSearchCallback() {
                                @Override
                                public boolean onSearch(ElmetraHealthDevice searchedDevice, byte[] bytes) {
                                    if (searchedDevice == null || TextUtils.isEmpty(searchedDevice.id)) {
                                        return false;
                                    }

                                    if (searchedDevice.id.equalsIgnoreCase(elmetraHealthDevice.id)) {

                                        elmetraHealthDevice.address = searchedDevice.address;
                                        subscriber.onNext(elmetraHealthDevice);
                                        subscriber.onCompleted();
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onSearchTimeOut() {
                                    sendEmptyMsgBack(34);
                                    subscriber.onError(new Throwable("onSearchTimeOut"));
                                    return false;
                                }
                            });
                            // Unsubscribing the chain stops this search.
                            subscriber.add(Subscriptions.create(new Action0() {
                                @Override
                                public void call() {
                                    searchManager.stopSearch();
                                }
                            }));
                            searchManager.startSearch();
                        }
                    });
                }
            }).observeOn(rx.schedulers.Schedulers.io())
            .map(new Func1<ElmetraHealthDevice, Boolean>() {
                @Override
                public Boolean call(ElmetraHealthDevice elmetraHealthDevice) {
                    // The found or stored address is saved to config under the class lock, and
                    // device is set so later writes skip this lookup.
                    synchronized (GenieConnector.class) {
                        ElmetraHealthConfig config =AccessoryUtils.getConfigByID(elmetraHealthDevice.id);
                        if (config != null) {
                            config.identity_address = elmetraHealthDevice.address;
                            AccessoryUtils.updateAccessoryConfigById(config);
                        }
                    }
                    isSearching = false;
                    device = elmetraHealthDevice;
                    return true;
                }
            }).onErrorReturn(new Func1<Throwable, Boolean>() {
                @Override
                public Boolean call(Throwable throwable) {
                    isSearching = false;
                    throwable.printStackTrace();
                    return false;
                }
            }).observeOn(AndroidSchedulers.mainThread()).asObservable();
    }
}
