/*
 * Manages one Bluetooth LE smart-watch link per product id. It turns app requests into watch
 * commands, and turns watch replies into handler messages, EventBus events, database rows and
 * server uploads. A connection runs in this order: a bind or a scan match posts MSG_CONNECT_BLE,
 * the main-looper handler calls manager.startDevice, and connStateChanged settles the MTU or runs
 * a connect test. Then connectSuccessAction runs doSysDataAfterConnected, which asks for version,
 * battery and AGPS state and resumes the queued task. Three long jobs (AGPS upload, sports-data
 * sync and OTA) are serialized through taskQueue, whose head is the only job allowed to run. The
 * volatile flags isDoSearching, isDoConning, isInOtaing, isSyncing and isUpGradeAGPSing are shared
 * between the public entry points and the callbacks.
 */
package net.tortara.runtopia.app.accessory.smartWatch.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.tencent.mars.xlog.L2F;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.BaseDeviceConnector;
import net.tortara.runtopia.app.accessory.ComeMessageManager;
import net.tortara.runtopia.app.accessory.EquipsOtaUpgradeManager;
import net.tortara.runtopia.app.accessory.base.analysis.WatchDataAnalysis;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryUserInfo;
import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.accessory.base.bean.PhoneMtu;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.base.utils.SleepUtilsKt;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipSportsData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipsMtu;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsAndSwimData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.EquipsOTAEvent;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchScreenData;
import net.tortara.runtopia.app.bodydata.ServerSleepData;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportControlManager;
import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.bluetooth.callback.FileTransferCallback;
import net.tortara.runtopia.lib.bluetooth.callback.OnDeviceSearchCallback;
import net.tortara.runtopia.lib.bluetooth.feature.IEquipmentAvalilable;
import net.tortara.runtopia.lib.bluetooth.feature.ISyncAvailable;
import net.tortara.runtopia.lib.bluetooth.feature.IUserInfoAvailable;
import net.tortara.runtopia.lib.bluetooth.manager.BleDeviceSearchManager;
import net.tortara.runtopia.lib.bluetooth.model.AlldayHeartSegment;
import net.tortara.runtopia.lib.bluetooth.model.AlldaySleepSegment;
import net.tortara.runtopia.lib.bluetooth.model.AlldayStepSegment;
import net.tortara.runtopia.lib.bluetooth.model.BleDeviceType;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipDeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.model.OdmUserInfo;
import net.tortara.runtopia.lib.bluetooth.model.helper.EquipCmdHelper;
import net.tortara.runtopia.lib.common.file_log.NetWorkLogRecorder;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.StringUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Receives search results (OnDeviceSearchCallback), file-transfer progress (FileTransferCallback)
 * and parsed watch replies (EquipCallback) for one product id, and issues commands through the
 * feature interfaces. API 18 is the Android level that introduced the BLE APIs used here.
 */
@RequiresApi(api = 18)
public class EquipsConnector extends BaseDeviceConnector implements FileTransferCallback, EquipCallback,
        OnDeviceSearchCallback, IEquipmentAvalilable, ISyncAvailable, IUserInfoAvailable {

    public static final String TAG = EquipsConnector.class.getSimpleName();
    /**
     * Task ids stored in taskQueue; dealNextTask switches on them to restart whichever job sits at
     * the head.
     */
    public static final int AGPS = 1;
    public static final int SPORST_DATA = 2;
    public static final int OTA = 3;
    /**
     * Owns the BLE link and the otaManager used for both firmware and AGPS file transfers; every
     * watch command goes out through its writeDataToDevice.
     */
    public EquipsSyncManager manager;
    public BleDeviceSearchManager searchManager;
    public String productId;
    public int productType;
    /**
     * Both flags are volatile because search callbacks, the main-looper handler and watch replies
     * all read and write them; isConning reports true while either is set.
     */
    public volatile boolean isDoConning;
    public volatile boolean isDoSearching;
    public String macAddr;
    /**
     * Set by doUpgrade and cleared by each OTA outcome in onFileFailed, onFileTimeout and
     * onFileSuccess; startUpGrade refuses to start while it is set.
     */
    public volatile boolean isInOtaing;
    public EquipCmdHelper cmdHelper;
    public String otaFileUrl;
    /**
     * Chunk size passed to almost every writeDataToDevice call; doNotifySetting passes 150
     * instead.
     */
    public int splitLength; // 一次发送的大小


    /**
     * Connection state from the previous connStateChanged call, so a drop from a live link can be
     * told apart from a failed first attempt.
     */
    public boolean isLastConn;
    public volatile boolean isSyncing;
    public volatile boolean isUpGradeAGPSing;
    /**
     * FIFO of task ids. isNeedDealCurrentTask adds to it, and dealNextTask removes the finished
     * head and restarts the next one.
     */
    public Queue<Integer> taskQueue = new LinkedList<>();

    /**
     * Cache used by getInstance, keyed by product id; stop removes the entry so the next
     * getInstance builds a fresh connector.
     */
    public static ConcurrentHashMap<String, EquipsConnector> instanceMap = new ConcurrentHashMap<>();
    public volatile boolean isDoBinding;

    /**
     * Returns null for product ids that AccessoryUtils does not place in the supported watch
     * family. It is synchronized so that two callers asking for the same new id share one
     * connector instead of each creating one.
     */
    public static synchronized EquipsConnector getInstance(String productId, int splitLength) {
        if (!AccessoryUtils.belongRuntopiaWatch(AccessoryUtils.productID2IntType(productId))) {
            return null;
        }
        EquipsConnector instance = instanceMap.get(productId);
        if (instance == null) {
            instance = new EquipsConnector(productId, splitLength);
            instanceMap.put(productId, instance);
        }
        return instance;
    }

    /**
     * Passes this twice to EquipsSyncManager, so the same object receives both the command replies
     * and the file-transfer events. It also registers this as the scan callback, so onSearch and
     * onSearchTimeOut below get every scan result.
     */
    public EquipsConnector(String productId, int splitLength) {
        super(MyApplication.getInstance());
        L2F.a(TAG, "create, productId=" + productId + ", this=" + this);
        this.splitLength = splitLength;
        productType = AccessoryUtils.productID2IntType(productId);
        this.productId = productId;
        manager = new EquipsSyncManager(MyApplication.getInstance(), this, splitLength, productId, this);
        searchManager = new BleDeviceSearchManager(MyApplication.getInstance());
        cmdHelper = new EquipCmdHelper(splitLength);
        searchManager.setOnSeartchCallback(this);
    }

    /**
     * Clears the syncing flag only when isSyncing() reports true.
     */
    private void cancelIfIsSyncing() {
        if (isSyncing()){
            isSyncing = false;
        }
    }

    /**
     * Set by startUpGrade before the connection check. checkBeforeDoAction calls it directly when
     * already connected, and the scan callback calls it when the watch is found or the scan times
     * out.
     */
    public CheckedCallback mCheckedCallback;
    /**
     * Per-attempt scan handler built by checkBeforeDoAction; the class-level onSearch and
     * onSearchTimeOut forward to it.
     */
    public OnDeviceSearchCallback searchCallback;

    /**
     * onSucceed(true) means the link was already up, so the action can run now; onSucceed(false)
     * means the watch was only just found and a connect is being posted.
     */
    private interface CheckedCallback {
        void onSucceed(boolean hasConnected);

        void onError();
    }

    /**
     * Ensures a connection exists before a queued action. It returns at once while a scan is
     * running, reports success at once when connected, and otherwise fills in the address from the
     * stored device, installs a scan handler matching productId and restarts the scan.
     */
    private void checkBeforeDoAction() {
        L2F.d("hero","checkBeforeDoAction ");
        // The scan already running still holds its own handler, so that handler will connect and
        // report through mCheckedCallback when the watch turns up.
        if (isDoSearching) { // 正在搜索中 搜到就连上进行之前的行为啊
            L2F.d("hero","checkBeforeDoAction  isDonSearching ");
            return;
        }
        if (isConnect()) {
            if (mCheckedCallback != null) {
                mCheckedCallback.onSucceed(true);
            }
            return;
        }
        // Set before the scan starts so that a second call arriving now takes the early return
        // above instead of starting another scan.
        isDoSearching = true;
        // With no known address, the address and id are taken from the stored device record; if
        // none is stored, the fields stay as they are and the scan still matches on productId.
        if (TextUtils.isEmpty(macAddr)) {
            ElmetraHealthDevice device = AccessoryUtils.getDeviceByID(productId);
            if (device == null) {
                L2F.d("hero"," checkBeforeDoAction  device居然是null的");
            } else {
                macAddr = device.address;
                productId = device.id;
            }
        }
        // 有历史的productid
        // 扫描指定的蓝牙 连上指定的手表
        searchCallback = new OnDeviceSearchCallback() {
            @Override
            public boolean onSearch(ElmetraHealthDevice device, byte[] otherInfo) {
                L2F.d(TAG, "  链接指定手表 搜索到到结果 device " + device);
                L2F.d(TAG, "  链接指定手表 搜索到到结果 当前productId " + productId);
                // Matching is by product id, not address, so a watch that advertises under a new
                // address is still found; that new address is then written to macAddr and to the
                // stored config.
                if (!TextUtils.isEmpty(device.id) && device.id.equals(productId)) {
                    macAddr = device.address;
                    ElmetraHealthConfig config = AccessoryUtils.getConfigByID(device.id);
                    if (config != null) {
                        config.deviceCH_Name = mAccessoryManager.getDeviceNameByType(config.mDeviceType);
                        config.identity_address = device.address;
                        AccessoryUtils.updateAccessoryConfigById(config);
                    } else {
                        L2F.b(TAG, "onSearch(): found device, but there is no match device with id = " + device.id);
                    }
                    // isDoConning keeps a second match from posting a second connect while one is
                    // pending.
                    isDoSearching = false;
                    L2F.d(TAG, "  连接到指定到设备 isDoConning  " + isDoConning);
                    if (!isDoConning) {
                        isDoConning = true;
                        sendConnMsg();
                    }
                    if (mCheckedCallback != null) {
                        mCheckedCallback.onSucceed(false);
                    }
                    // True reports the match back to the caller; non-matching devices return false
                    // and the scan goes on.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSearchTimeOut() {
                // Resetting both flags makes isConning false again, so a later call can start a
                // new attempt.
                isDoSearching = false;
                isDoConning = false;
                if (mCheckedCallback != null) {
                    mCheckedCallback.onError();
                }
                return false;
            }
        };
        // Stopping first makes the scan start over with the new handler in place.
        searchManager.stopSearch();
        searchManager.startSearch();
    }

    /**
     * Sends the what code with productType as arg1, 0 as arg2 and data as obj through the base
     * class's sendMsgBack.
     */
    private void callback(int what, Object data) {
        L2F.d(TAG, "  发出handler 回调的指令 what: " + what + "  data : " + data);
        sendMsgBack(what, productType, 0, data);
    }

    @Override
    public void startBindDevice(ElmetraHealthDevice device) {
        L2F.a(TAG, "startBindDevice  " + device);
        if (device!=null){
            this.device = device;
            productId = device.id;
            macAddr = device.address;
            connectHandler.sendEmptyMessage(AccessoryConst.MSG_CONNECT_BLE);
        }
    }

    @Override
    public void justDoConnect(ElmetraHealthDevice device) {
        L2F.d(TAG, "发出操作手表的指令 justDoConnect ");
        searchManager.startSearch();
        checkBeforeDoAction();
        EventBus.getDefault().post(new SmartWatchEvent(5, productType));
    }

    @Override
    public void writeUserInfo(AccessoryUserInfo userInfo) {
    }

    @Override
    public void startSyncData(final ElmetraHealthDevice device) {
        L2F.d(TAG, "  执行数据同步  " + device);
        if (!isNeedDealCurrentTask(SPORST_DATA)) {
            L2F.d(TAG, " isNeedDealCurrentTask ");
            return;
        }
        if (!isConnect()) {
            L2F.d(TAG, "  设备还未链接 先链接设备 justDoConnect ");
            justDoConnect(device);
        } else {
            isSyncing = true;
            doSynchronizedData(1);
        }
    }

    /**
     * Decides whether a task may run now. Example: on an empty queue, OTA is offered and true is
     * returned. A following SPORST_DATA call is offered behind it and returns false, and a repeat
     * SPORST_DATA call finds it already queued and also returns false. Once OTA is polled,
     * SPORST_DATA is at the head and returns true. Only a task at the head, or one added to an
     * empty queue, returns true.
     */
    private boolean isNeedDealCurrentTask(int current) {
        if (taskQueue.peek() == null) {
            taskQueue.offer(current);
            L2F.d(TAG, "isDealCurrentTask() offer" + current + "task");
            return true;
        } else if (taskQueue.peek() == current) {
            L2F.d(TAG, "isDealCurrentTask() current head element is  " + current + ",so just do execute it");
            return true;
        } else if (taskQueue.contains(current)) {
            L2F.d(TAG, "isDealCurrentTask() current has " + current + " task,so wait last task execute");
            return false;
        } else {
            taskQueue.offer(current);
            L2F.d(TAG, "isDealCurrentTask() offer" + current + "task");
            return false;
        }

    }

    /**
     * Pass true after a task finishes to drop it from the head. doSysDataAfterConnected passes
     * false to rerun a task that was queued while the link was still being set up.
     */
    private void dealNextTask(boolean isNeedRemove) {
        if (isNeedRemove) {
            taskQueue.poll();
        }
        if (taskQueue.peek() == null) {
            L2F.d(TAG, "dealNextTask() current taskQueue is empty");
            return;
        }
        int headTask = taskQueue.peek();
        if (headTask == AGPS) {
            L2F.d(TAG, "dealNextTask() current taskQueue head element is agps");
            // Runs the AGPS check again with a fresh retry count; a successful download reaches
            // doUpdateAGPS, which finds AGPS at the head and proceeds.
            onCheckAGPS(true, 0);
        } else if (headTask == SPORST_DATA) {
            L2F.a(TAG, "dealNextTask() current taskQueue head element is SPORST_DATA");
            // A null device is fine here, since startSyncData only hands it to justDoConnect,
            // which ignores it.
            startSyncData(null);
        } else if (headTask == OTA) {
            L2F.a(TAG, "dealNextTask() current taskQueue head element is ota");
            // OTA resumes only when the watch is still configured and startUpGrade has already
            // remembered a file URL; otherwise the task stays at the head.
            if (AccessoryUtils.getConfigByID(productId) != null) {
                if (StringUtil.isEmpty(otaFileUrl)) {
                    return;
                }
                ElmetraHealthDevice device = AccessoryUtils.getDeviceByID(productId);
                startUpGrade(device, otaFileUrl);
            }
        }
    }

    @Override
    public void stopSyncData() {
        cancelIfIsSyncing();
    }

    @Override
    public void stop() {
        releaseSomething();
        manager.close();
        manager.getBleManager().close(false);
        instanceMap.remove(productId);
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public void startUpGrade(final ElmetraHealthDevice device, final String filePath) {
        otaFileUrl = filePath;
        cancelIfIsSyncing();
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            callback(-1717987570, null);
            L2F.a(TAG, "startUpGrade, but !adapter.isEnabled()");
            return;
        }else if (!isNeedDealCurrentTask(OTA)){
            return;
        } else if (isInOtaing) {
            callback(-1717987569, null);
            L2F.a(TAG, "startUpGrade, but is isInOtaing");
            return;
        }
        // Must be installed before checkBeforeDoAction, because that method calls it synchronously
        // when the link is already up.
        mCheckedCallback = new CheckedCallback() {
            @Override
            public void onSucceed(boolean hasConnected) {
                if (hasConnected) {
                    // The flag is raised before the transfer starts, so a second startUpGrade
                    // arriving meanwhile is rejected.
                    isInOtaing = true;
                    doUpgrade();
                    manager.otaManager.setOtaFileName(filePath, EquipsOTAManager.OTA_TYPE);
                    manager.otaManager.startFileTransfer();
                } else {
                    action = 101;
                }
            }

            @Override
            public void onError() {

            }
        };
        if (!isInOtaing) {
            checkBeforeDoAction();
        }
    }

    @Override
    public boolean isConning() {
        return isDoConning || isDoSearching;
    }

    @Override
    public boolean isEnable() {
        if (manager != null) {
            return manager.isEnable();
        } else {
            return false;
        }
    }

    @Override
    public boolean isConnect() {
        if (manager != null) {
            return manager.isConnect();
        } else {
            return false;
        }
    }

    public void disConnect() {
        // Only drops the BLE link; unlike stop, it keeps the connector and its flags as they are.
        if (manager != null) {
            manager.getBleManager().disconnect();
        }
    }

    @Override
    public void onBindDevice(final boolean succeed) {
        L2F.a(TAG, "命令返回 onBindDevice  " + succeed);
        if (succeed) {
            callback(271, null);
            sendBindStatus(0); // 发送开始绑定
            AccessoryNetManager.getInstance().bindEquips(productId, macAddr, new AccessoryNetManager.AccessoryBindCallback() {
                @Override
                public void onBindSuccess(String deviceId) {
                    // The server-returned id selects the config row; a new one is created when
                    // none exists, and every listed field is overwritten on both paths.
                    ElmetraHealthConfig config = AccessoryUtils.getConfigByID(deviceId);
                    if (config == null) {
                        config = new ElmetraHealthConfig();
                    }
                    config.mDeviceType = AccessoryUtils.intType2StringType(productType);
                    config.deviceCH_Name = mAccessoryManager.getDeviceNameByType(config.mDeviceType);
                    config.product_id = deviceId;
                    config.isBle = true;
                    config.identity_address = macAddr;
                    config.isAutoSync = false;
                    config.function_type = 4;
                    config.userId = MyApplication.getUserId();
                    L2F.d(TAG, "  绑定成功的设备 需要存储在数据库   " + config.toString());
                    ElmetraHealthConfig.insertOrUpdate(config);
                    DeviceInfo.saveDevice(config, BleDeviceType.convertFromProductType(productType));
                    if (mOnBindDeviceCallback != null) {
                        mOnBindDeviceCallback.onBindDeviceSucess();
                    }
                    callback(18, macAddr);
                    sendBindStatus(1); // 绑定成功
                    // Must come after insertOrUpdate, since doSysDataAfterConnected returns early
                    // when no config exists for productId.
                    doSysDataAfterConnected();
                }

                @Override
                public void onBindFail(){
                    sendBindStatus(2); // 绑定失败
                    disConnect();
                    callback(20,null);
                }
            });
        } else {
            callback(272, null);
        }
    }

    @Override
    public void onGetDeviceInfo(EquipDeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            L2F.b(TAG, "命令返回 onGetDeviceInfo  " + deviceInfo.hardWareVersion + "    " + deviceInfo.softWareVersion +"  "+deviceInfo.deviceType);
            EquipsOtaUpgradeManager.getEquipsOtaData(productType,deviceInfo.softWareVersion,productId,new EquipsOtaUpgradeManager.IOtaCallBack() {
                @Override
                public void success(boolean needUpdate,EquipsOtaDB db) {
                    if (needUpdate && db!=null && !TextUtils.isEmpty(db.downloadUrl)){
                        EventBus.getDefault().post(new EquipsOTAEvent());
                        String string = MyApplication.getAppResources().getString(R.string.watch_update_notify);
                        ToastUtils.showToastWithClick(mContext, string, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WatchMainActivity.openActivity(mContext,productType);
                            }
                        });
                    }
                }
            });
            // The guard tests macAddr, but the row is looked up by productId; nothing is stored
            // when no config exists.
            if (macAddr != null) { // 取得软件版本之后  马上存储一下
                ElmetraHealthConfig config = AccessoryUtils.getConfigByID(productId);
                if (config != null) {
                    config.version = String.format("%s_%s",deviceInfo.softWareVersion,deviceInfo.hardWareVersion);
                    AccessoryUtils.updateAccessoryConfig(config);
                }
            }
            callback(4, deviceInfo.softWareVersion);
        } else {
            L2F.b(TAG, "  手表出现异常啦啦啦啦啦啦  onGetDeviceInfo  获取手表的版本是null的");
        }
    }

    @Override
    public void onConnectTest(boolean isSuccess, int maxRead, int maxWrite) {
        L2F.b(TAG, "命令返回 onConnectTest  " + isSuccess + "  " + maxRead + "  " + maxWrite);
        if (isSuccess) {
            EquipsMtu equipsMtu = new EquipsMtu();
            equipsMtu.setMaxRead(maxRead);
            equipsMtu.setMaxWrite(maxWrite);
            equipsMtu.setProductId(productId);
            equipsMtu.save();
            connectSuccessAction();
        } else {
            L2F.b("hero","同步 mtu失败  ");
            callback(19, null);
        }
    }

    @Override
    public void onControlSports(int sportsStatus) {
        L2F.b(TAG, "命令返回 onControlSports  " + sportsStatus);
        if (sportsStatus == 1) {
            SportControlManager.postPauseEvent();
        } else if (sportsStatus == 2) {
            SportControlManager.postStartEvent();
        } else if (sportsStatus == 3) {
            SportControlManager.postStopEvent();

        }
    }

    @Override
    public void onControlPhoneCall(int phoneCallStatus) {
        L2F.b(TAG, "命令返回 onControlPhoneCall  " + phoneCallStatus);
        if (phoneCallStatus == 2) {
            ComeMessageManager.getInstance(mContext).endPhone(mContext);
        }
    }

    @Override
    public void onTimeOut(boolean isBlueTooth) {
        L2F.b(TAG, "命令返回 onTimeOut  " + isBlueTooth);
        isDoConning = false;
        callback(isBlueTooth ? 19 : 21, macAddr);
        stop();
    }

    @Override
    public void onConnectSuccessed() {
        L2F.b(TAG, "命令返回 onConnectSuccessed  ");
    }

    @Override
    public void onFileStart(int fileType) {
        L2F.b(TAG, "  onFileStart ");
    }

    @Override
    public void onFileRetry(int fileType, int maxRetryTime) {
        L2F.b(TAG, "命令返回 onFileRetry  " + fileType + "   " + maxRetryTime);
    }

    @Override
    public void onFileFailed(int fileType, int errorCode) {
        L2F.b(TAG, "命令返回 onFileFailed  " + fileType + "   " + errorCode);
        if (fileType == EquipsOTAManager.OTA_TYPE) {
            isInOtaing = false;
            sendMsgBack(226, OTA, errorCode, false);
        } else if (fileType == EquipsOTAManager.AGPS_TYPE) {
            isUpGradeAGPSing = false;
            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_update_agps_fail);
        }
    }

    @Override
    public void onFileTimeout(int fileType) {
        // An OTA timeout reports 226 with true as obj. For any file type, the finished head is
        // then removed and the next queued task started.
        L2F.b(TAG, "命令返回 onFileTimeout  " + fileType);
        if (fileType == EquipsOTAManager.OTA_TYPE) {
            isInOtaing = false;
            sendMsgBack(226, 0, -1717987578, true);
        }
        dealNextTask(true);
    }

    @Override
    public void onFileProgress(int fileType, int progress) {
        L2F.b(TAG, "命令返回 onFileProgress  " + fileType + "   " + progress);
        if (fileType == EquipsOTAManager.OTA_TYPE) {
            sendMsgBack(225, progress, 100, 2);
        }
    }

    @Override
    public void onFileSuccess(int fileType, int size, int cost) {
        L2F.b(TAG, "命令返回 onFileSuccess  " + fileType + "   " + size + "  " + cost);
        if (fileType == EquipsOTAManager.OTA_TYPE) {
            isInOtaing = false;
            sendMsgBack(226, 0, 0, true);
        } else if (fileType == EquipsOTAManager.AGPS_TYPE) {
            isUpGradeAGPSing = false;
            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_update_agps_success);
            WatchDetailModel model = WatchDetailModel.getWatchDetail(productId);
            if (model != null) {
                // HH is the 24-hour clock field, e.g. 3 March 14:05 gives "03-03 14:05".
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", CommonUtil.getAppLocale());
                model.agpsUpdateTime = CommonUtil.formatWithFormat(System.currentTimeMillis(), format);
                model.save();
                EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_AGPS, productType));
            }
        }
        dealNextTask(true);
    }

    @Override
    public void onSetAlarmClock(int status) {
        L2F.b(TAG, "命令返回 onSetAlarmClock  " + status);
        callback(294, status);
    }

    @Override
    public void onGetAlarmClock(List<EquipInfo.AlarmClock> list) {
        // The list is sent as the message obj, so the handler receives the watch's alarms as
        // parsed.
        L2F.b(TAG, "命令返回 onGetAlarmClock  " + list.size());
        callback(291, list);
    }

    @Override
    public void onSetMsgPush(int status) {
        L2F.b(TAG, "命令返回 onSetMsgPush  " + status);
        callback(288, status);
    }

    @Override
    public void onGetStepData(final List<AlldayStepSegment> alldayStepSegmentList) {
        L2F.b(TAG, "命令返回 onGetStepData");
        if (productType == 199) {
            doSynchronizedData(2);
        } else {
            doSynchronizedData(5);
        }
        if (CommonUtil.isListEmpty(alldayStepSegmentList)) {
            return;
        }
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                L2F.d(TAG, "命令返回 在背后悄悄咪咪的开始合并计步数据  ");
                for (AlldayStepSegment alldayStepSegment : alldayStepSegmentList) {
                    L2F.d(TAG, "当前 全天的计步数据  " + alldayStepSegment);
                    NetWorkLogRecorder.getInstance().recordLog("手表日常计步数据 " + alldayStepSegment);
                    WatchDataAnalysis.getInstance().parseWatchStepData(productId, alldayStepSegment);
                }
            }
        });

    }

    @Override
    public void onGetHeartData(List<AlldayHeartSegment> alldayHeartSegmentList) {
        L2F.b(TAG, "命令返回 onGetHeartData  " + alldayHeartSegmentList.size());

    }

    @Override
    public void onGetSleepData(final List<AlldaySleepSegment> alldaySleepSegmentList) {
        doSynchronizedData(5);
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                L2F.d(TAG, "save and upload sleep");
                List<ServerSleepData> sleepDatasFromOrigin = SleepUtilsKt.convertSleepData2ServerType(productId, alldaySleepSegmentList);
                List<ServerSleepData> localSleepDatas = SleepUtilsKt.getSleepDataFromDb();
                List<ServerSleepData> sleepDatasToSave = new ArrayList<>();
                for (ServerSleepData sleepFromOrigin : sleepDatasFromOrigin) {
                    if (!localSleepDatas.contains(sleepFromOrigin)) {
                        localSleepDatas.add(sleepFromOrigin);
                        sleepDatasToSave.add(sleepFromOrigin);
                    }
                }
                if (!sleepDatasToSave.isEmpty()) {
                    SleepUtilsKt.saveSleepData2Db(sleepDatasToSave);
                }
                // Nothing is uploaded when both the table and the new batch are empty.
                if (localSleepDatas.isEmpty()) {
                    return;
                }
                AccessoryApi.uploadSleepData(productId, localSleepDatas, new RespCallback<ResponseBody>() {
                    @Override
                    public void onError(RetrofitError error) {
                        L2F.d(TAG, "upload sleep failed, onError, error=" + error);
                    }

                    @Override
                    public void onDataError(String param, Object data, String errorMsg) {
                        L2F.d(TAG, "upload sleep failed, onDataError, errorMsg=" + errorMsg);
                    }

                    @Override
                    public void onSuccess(String param, ResponseBody data, String msg) {
                        SleepUtilsKt.clearSleepDataFromDb();
                        L2F.d(TAG, "upload sleep success, then clear all");
                    }
                });
            }
        });


    }

    // 测试用的睡眠数据：从当天零点开始的一段固定状态
    private List<AlldaySleepSegment> mockSleep() {
        List<AlldaySleepSegment> segments = new ArrayList<>();
        AlldaySleepSegment segment = new AlldaySleepSegment();
        OdmTime startTime = OdmTime.currentTime();
        startTime.hour = 0;
        startTime.minute = 0;
        startTime.second = 0;
        segment.startTime = startTime;
        List<Integer> statusList = new ArrayList<>();
        // Forty one-entry statuses in four runs of ten: 1, then 2, then 0, then 1.
        for (int i = 0; i < 10; i++) {
            statusList.add(1);
        }
        for (int i = 0; i < 10; i++) {
            statusList.add(2);
        }
        for (int i = 0; i < 10; i++) {
            statusList.add(0);
        }
        for (int i = 0; i < 10; i++) {
            statusList.add(1);
        }
        segment.statusList = statusList;
        segments.add(segment);
        return segments;
    }

    @Override
    public void onGetUnit(EquipInfo.UnintInfo unintInfo) {
        L2F.b(TAG, "命令返回 onGetUnit  " + unintInfo.distanceUnit + "  " + unintInfo.teperatureUnit);
        callback(69907, unintInfo);
    }

    @Override
    public void onSetUnit(int status) {
        L2F.b(TAG, "命令返回 onSetUnit  " + status);
        callback(297, status);
    }

    @Override
    public void onGetBattery(EquipInfo.ElectricityInfo electricityInfo) {
        if (electricityInfo != null) {
            L2F.b(TAG, "命令返回 onGetBattery  " + electricityInfo.status + "   " + electricityInfo.battery);
            ElmetraHealthConfig config = AccessoryUtils.getConfigByID(productId);
            if (config != null) {
                config.battery = electricityInfo.battery;
                AccessoryUtils.updateAccessoryConfig(config);
                callback(8, electricityInfo.battery);
            }
        } else {
            L2F.b(TAG, "命令返回 onGetBattery 读取到到电量数据 又出现了异常～～～ ");
        }
    }

    @Override
    public void onSetLimitedHeart(int status) {
        L2F.b(TAG, "命令返回 onSetLimitedHeart  " + status);
        callback(292, status);
    }

    @Override
    public void onSetSitLong(int status) {
        L2F.b(TAG, "命令返回 onSetSitLong  " + status);
        callback(293, status);
    }

    @Override
    public void onGetSitLong(int status, List<EquipInfo.SitLongInfo> sitLongInfos) {
        L2F.b(TAG, "命令返回 onGetSitLong  " + status + "  " + sitLongInfos.size());
        if (status == 0) {
            callback(290, sitLongInfos);
        }
    }

    @Override
    public void onSetPhoneCallDelay(int status) {
        L2F.b(TAG, "命令返回 onSetPhoneCallDelay  " + status);
        callback(289, status);
    }

    @Override
    public void onSetSystemSetting(int status) {
        L2F.b(TAG, "命令返回 onSetSystemSetting  " + status);
        callback(304, status);
    }

    @Override
    public void onSetRaiseToWake(int status) {
        L2F.b(TAG, "命令返回 onSetRaiseToWake  " + status);
        callback(305, status);
    }

    @Override
    public void onSetDialPlate(int status) {
        L2F.b(TAG, "命令返回 onSetDialPlate  " + status);
        callback(69908, status);
    }

    @Override
    public void onGetDialPlate(int status, int dialPlateIndex) {
        L2F.b(TAG, "命令返回 onGetDialPlate  " + status + "  " + dialPlateIndex);

        callback(276, dialPlateIndex);
    }

    @Override
    public void onSetSportsAutopause(int status) {
        L2F.b(TAG, "命令返回 onSetSportsAutopause  " + status);
        callback(277, status);
    }

    @Override
    public void onSetEquipSportsNotify(int status) {
        L2F.b(TAG, "命令返回 onSetEquipSportsNotify  " + status);
        callback(279, status);
    }

    @Override
    public void onGetEquipSportsNotify(EquipInfo.SportsNotifyInfo notifyInfo) {
        L2F.b(TAG, "命令返回 onGetEquipSportsNotify  " + notifyInfo.time + "  " + notifyInfo.kilometor);
        callback(278, notifyInfo);
    }

    @Override
    public void onSetSportsBtnFunc(int status) {
        L2F.b(TAG, "命令返回 onSetSportsBtnFunc  " + status);
        callback(281, status);
    }

    @Override
    public void onSetVibrate(int status) {
        L2F.b(TAG, "命令返回 onSetVibrate  " + status);
        callback(296, status);
    }

    @Override
    public void onSetDrinkNotify(int status) {
        L2F.b(TAG, "命令返回 onSetDrinkNotify  " + status);
        callback(69912, status);
    }

    @Override
    public void onGetDrinkNotify(EquipInfo.DrinkNotifyInfo drinkNotifyInfo) {
        L2F.b(TAG, "命令返回 onGetDrinkNotify  " + drinkNotifyInfo.toString());
    }

    @Override
    public void onGetTouPing(boolean isTouPing) {
        L2F.b(TAG, "命令返回 onGetTouPing  " + isTouPing);
        callback(isTouPing ? 274 : 273, null);
    }

    @Override
    public void onGetSportsTargets(List<EquipInfo.SportsTarget> list) {
        L2F.b(TAG, "命令返回 onGetSportsTargets  " + list.size());
        callback(69909, list);
    }

    @Override
    public void onGetHeartInfoData(EquipInfo.HeartInfo heartInfo) {
        L2F.b(TAG, "命令返回 onGetHeartInfoData  " + heartInfo.heartRate);
        callback(35, heartInfo.heartRate);
    }

    @Override
    public void onGetSensorData(EquipInfo.SensorData sensorData) {
        L2F.b(TAG, "命令返回 onGetSensorData  " + sensorData);
    }

    @Override
    public void onGetSportsData(SportsAndSwimData data) {
        L2F.b(TAG, "命令返回 onGetSportsData  " + data);
        callback(5, data);
        isSyncing = false;
        dealNextTask(true);
        if (data==null){
            return;
        }
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                if (!CommonUtil.isListEmpty(data.equipSportsData)) {
                    for (EquipSportsData equipSportsData : data.equipSportsData) {
                        WatchDataAnalysis.getInstance().parseWatchSportData(equipSportsData);
                    }
                    HistoryManager.reloadAll();
                }
            }
        });
    }

    @Override
    public void onGetSportsBtnFunc(int func) {
        L2F.b(TAG, "命令返回 onGetSportsBtnFunc  " + func);
        callback(280, func);
    }

    @Override
    public void onRetry(boolean enable) {
        L2F.b(TAG, "命令返回 onRetry  " + enable);
    }

    @Override
    public void onGetMaxMtu(int maxRead, int maxWrite) {
        L2F.b(TAG, "命令返回 onGetMaxMtu  " + maxRead + "   " + maxWrite);
        PhoneMtu phoneMtu = DataSupport.findFirst(PhoneMtu.class); // 或取数据库是否已经有当前的手机的mtu
        if (phoneMtu == null) {
            phoneMtu = new PhoneMtu();
            // Logs a read MTU below 155 only when the phone row is being created.
            if (maxRead<155){
                L2F.b("hero","  手表可读的最大mtu是  "+maxRead);
            }
        }
        phoneMtu.setMaxRead(maxRead);
        phoneMtu.setMaxWrite(maxWrite);
        phoneMtu.setRetryCount(phoneMtu.getRetryCount()+1);
        phoneMtu.save();
        EquipsMtu mEquipsMtu = DataSupport.where("productId = ?", productId).findFirst(EquipsMtu.class); // 获取数据库是否已经有手表的mtu
        if (mEquipsMtu == null) {
            testConnect();
        } else { // 就是已经同步过这个mtu了
            connectSuccessAction();
        }
    }

    private void connectSuccessAction() {
        // Reports code 2 with productId, clears both connecting flags, and runs the post-connect
        // sync 500 ms later on connectHandler.
        callback(2, productId);
        isDoConning = false;
        isDoSearching = false;
        connectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doSysDataAfterConnected();
            }
        }, 500);
    }

    @Override
    public boolean onSearch(ElmetraHealthDevice device, byte[] otherInfo) {
        Logger.error("hero", "  onSearch  otherInfo   " + Thread.currentThread());
        if (isConnect()) {
            return true;
        }
        return searchCallback != null && searchCallback.onSearch(device, otherInfo);

    }

    @Override
    public boolean onSearchTimeOut() {
        L2F.b(TAG, "   onSearchTimeOut  ");
        EventBus.getDefault().post(new SmartWatchEvent(1, productType));
        callback(34, null);
        isDoSearching = false;
        return searchCallback != null && searchCallback.onSearchTimeOut();
    }

    @Override
    public void getDeviceInfo(ElmetraHealthDevice device) {
        L2F.d(TAG, " 执行手表命令 getDeviceInfo  device = " + device);
    }

    private void doSysDataAfterConnected() {
        // Needs a stored config for productId, so nothing is sent before binding has saved one. It
        // then requests the version (answered in onGetDeviceInfo), the battery (onGetBattery) and
        // the AGPS state, and reruns the queued head task without removing it.
        L2F.d(TAG, " 链接成功后 数据同步 doSysDataAfterConnected");
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(productId);//做一次常规判断
        if (config == null) {
            L2F.b(TAG, "  local has no productId");
            return;
        }

        //获取版本号
        manager.writeDataToDevice(splitLength, cmdHelper.getVersionCommand());
        doGetBattery();
        manager.writeDataToDevice(splitLength, cmdHelper.getAGPS());
        dealNextTask(false);
    }

    @Override
    public void initConnectHandlerMessage() {
        connectHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AccessoryConst.MSG_CONNECT_BLE) {
                    callback(61680, macAddr);
                    BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr);

                    manager.startDevice(remoteDevice);
                }

            }
        };
    }

    @Override
    public void doGetBattery() {
        L2F.d(TAG, "发出操作手表的指令 doGetBattery ");
        if (manager != null) {
            manager.writeDataToDevice(splitLength, cmdHelper.getDeviceElectric());
        }
    }

    @Override
    public void doAlarmClock(boolean isSetOrGet, List<EquipInfo.AlarmClock> list) {
        L2F.d(TAG, "发出操作手表的指令 doAlarmClock isSetOrGet  " + isSetOrGet);
        if (isSetOrGet) {
            if (StringUtil.isListEmpty(list)) {
                manager.writeDataToDevice(splitLength, cmdHelper.setAlarm(new byte[0]));
            } else {
                byte[] data = new byte[5 * list.size()];
                for (int i = 0; i < list.size(); i++) {
                    data[i * 5] = (byte) list.get(i).hours;
                    data[i * 5 + 1] = (byte) list.get(i).minite;
                    data[i * 5 + 2] = (byte) list.get(i).repeat;
                    data[i * 5 + 3] = (byte) list.get(i).type;
                    data[i * 5 + 4] = (byte) list.get(i).isOpen;
                }
                manager.writeDataToDevice(splitLength, cmdHelper.setAlarm(data));
            }
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getAlarm());
        }
    }

    @Override
    public void doDialPlate(boolean isSetOrGet, int dialPlateIndex) {
        L2F.d(TAG, "发出操作手表的指令 doDialPlate ");
        if (isSetOrGet) {
            manager.writeDataToDevice(splitLength, cmdHelper.setDialPlate(dialPlateIndex));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getDialPlateIndex());
        }
    }

    @Override
    public void doNotifySetting(EquipInfo.NotifyInfo notifyInfo) {
        L2F.d(TAG, "发出操作手表的指令 doNotifySetting ");
        if (notifyInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(notifyInfo.data)) {
            return;
        }
        String content = notifyInfo.data;
        byte[] contentBytes = new byte[0];
        try {
            contentBytes = content.getBytes("utf-16le");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                contentBytes = content.getBytes("utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        // 内容最多取150字节 前面加两字节的类型
        byte[] limitedContent;
        if (contentBytes.length > 150) {
            limitedContent = new byte[150];
            System.arraycopy(contentBytes, 0, limitedContent, 0, 150);
        } else {
            limitedContent = contentBytes;
        }
        byte[] typeBytes = new byte[2];
        byte[] type = BytesUtils.intToBytes(notifyInfo.type, 2, ByteOrder.BIG_ENDIAN);
        if (type != null) {
            typeBytes[0] = type[0];
            typeBytes[1] = type[1];
        }
        byte[] data = new byte[limitedContent.length + typeBytes.length];
        System.arraycopy(typeBytes, 0, data, 0, typeBytes.length);
        System.arraycopy(limitedContent, 0, data, 2, limitedContent.length);
        // Sent with a fixed chunk size of 150 rather than splitLength.
        manager.writeDataToDevice(150, cmdHelper.setNotifySetting(data));
    }

    @Override
    public void doPhoneCallDelay(int delay) {
        L2F.d(TAG, "发出操作手表的指令 doPhoneCallDelay ");
        manager.writeDataToDevice(splitLength, cmdHelper.setPhoneNotifyDelay(delay));
    }

    @Override
    public void doPushMsgInfo(boolean isSetOrGet, EquipInfo.MsgPushInfo msgPushInfo) {
        L2F.d(TAG, "发出操作手表的指令 doPushMsgInfo ");
        if (isSetOrGet) {
            byte[] data = new byte[3];
            byte[] type = BytesUtils.intToBytes(msgPushInfo.msgType, 2, ByteOrder.BIG_ENDIAN);
            if (type != null) {
                data[0] = type[0];
                data[1] = type[1];
            }
            data[2] = (byte) msgPushInfo.isOpen;
            manager.writeDataToDevice(splitLength, cmdHelper.setMsgPush(data));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getMsgPushSetting());
        }
    }

    @Override
    public void doSetStepCountTarget(int count) {
        L2F.d(TAG, "发出操作手表的指令 doSetStepCountTarget " + count);
        manager.writeDataToDevice(splitLength, cmdHelper.setStepCountTarget(count));
    }

    @Override
    public void doDeleteBindInfo() {
        L2F.d(TAG, "发出操作手表的指令 doDeleteBindInfo ");
        if (manager != null) {
            manager.writeDataToDevice(splitLength, cmdHelper.unbindDevice());
        }
    }

    @Override
    public void onCheckAGPS(boolean isNeedUpdate, int retryCount) {
        L2F.b(TAG, "命令返回 onCheckAGPS  " + isNeedUpdate + "  " + retryCount);
        if (isNeedUpdate) {
            AGPSInfoManager agpsInfoManager = new AGPSInfoManager();
            agpsInfoManager.getAGPSInfo(productType, new AGPSInfoManager.IAGPSCallBack() {
                @Override
                public void onResult(boolean success, String localPath) {
                    if (success) {
                        L2F.d(TAG, " 星历下载成功  " + localPath);
                        doUpdateAGPS(localPath);
                    } else {
                        L2F.d(TAG, " 星历下载失败  ");
                        if(retryCount < 1){ //重复执行
                            onCheckAGPS(true,1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void doExtremHeartInfo(int heartRate) {
        L2F.d(TAG, "发出操作手表的指令 doExtremHeartInfo heartRate  " + heartRate);
        if (manager != null) {
            manager.writeDataToDevice(splitLength, cmdHelper.setLimitedHeartRate(new byte[]{(byte) heartRate}));
        }
    }

    public boolean isUpGradeAGPSing() {
        return isUpGradeAGPSing;
    }

    @Override
    public void doSitLong(boolean isSetOrGet, List<EquipInfo.SitLongInfo> list) {
        L2F.d(TAG, "发出操作手表的指令 doSitLong ");
        if (isSetOrGet) {
            byte[] data = new byte[6 * list.size()];
            for (int i = 0; i < list.size(); i++) {
                data[i * 6] = (byte) list.get(i).startTime;
                data[i * 6 + 1] = (byte) list.get(i).endTime;
                data[i * 6 + 2] = (byte) list.get(i).sitTime;
                data[i * 6 + 3] = (byte) 200;
                data[i * 6 + 4] = list.get(i).weekIsRepeat;
                data[i * 6 + 5] = (byte) list.get(i).isOpen;
            }
            manager.writeDataToDevice(splitLength, cmdHelper.setSitLong(data));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getSitLong());

        }

    }

    @Override
    public void doVirator(boolean isSetOrGet, int virator) {
        L2F.d(TAG, "发出操作手表的指令 doVirator  isSetOrGet  " + isSetOrGet);
        if (isSetOrGet) {
            manager.writeDataToDevice(splitLength, cmdHelper.setVibrateTime(BytesUtils.intToBytes(virator, 2, ByteOrder.BIG_ENDIAN)));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getVibrateTime());
        }
    }

    @Override
    public void doSportsKilometorTimeNotify(boolean isSetOrGet, EquipInfo.SportsNotifyInfo notifyInfo) {
        L2F.d(TAG, "发出操作手表的指令 doSportsKilometorTimeNotify  isSetOrGet  " + isSetOrGet);
        if (isSetOrGet) {
            manager.writeDataToDevice(splitLength, cmdHelper.setEquipSportsNotify(notifyInfo));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getEquipSportsNotify());
        }
    }

    @Override
    public void doSportsAutoPause(boolean isSetOrGet, int result) {
        L2F.d(TAG, "发出操作手表的指令 doSportsAutoPause isSetOrGet  " + isSetOrGet + "   status  " + result);
        if (isSetOrGet) {
            manager.writeDataToDevice(splitLength, cmdHelper.setEquipAutoPauseSport(result));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getEquipAutoPauseSport());
        }
    }


    @Override
    public void doSportsButtonFunc(boolean isSetOrGet, int func) {
        L2F.d(TAG, "发出操作手表的指令 doSportsButtonFunc ");
        if (isSetOrGet) {
            manager.writeDataToDevice(splitLength, cmdHelper.setSportsBtnFunc(func));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getSportsBtnFunc());
        }
    }

    @Override
    public void doDrinkInfo(boolean isSetOrGet, List<EquipInfo.DrinkNotifyInfo> drinkNotifyInfoList) {
        L2F.d(TAG, "发出操作手表的指令 doDrinkInfo ");
        if (isSetOrGet) {
            byte[] data = new byte[7 * drinkNotifyInfoList.size()];
            for (int i = 0; i < drinkNotifyInfoList.size(); i++) {
                EquipInfo.DrinkNotifyInfo drinkNotifyInfo = drinkNotifyInfoList.get(i);
                data[i * 7] = (byte) drinkNotifyInfo.startHour;
                data[i * 7 + 1] = (byte) drinkNotifyInfo.startMinute;
                data[i * 7 + 2] = (byte) drinkNotifyInfo.endHour;
                data[i * 7 + 3] = (byte) drinkNotifyInfo.endMinute;
                data[i * 7 + 4] = drinkNotifyInfo.isRepeat;
                data[i * 7 + 5] = (byte) drinkNotifyInfo.intervalTime;
                data[i * 7 + 6] = (byte) drinkNotifyInfo.isOpen;
            }
            manager.writeDataToDevice(splitLength, cmdHelper.setDrinkNotify(data));
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getDrinkNotifySetting());
        }
    }

    @Override
    public void doSetTime() {
        L2F.d(TAG, "发出操作手表到指令 设置手表时间 doSetTime ");
        manager.writeDataToDevice(splitLength, cmdHelper.setTime());
    }

    @Override
    public void doToupingData(WatchScreenData watchScreenData) {
        L2F.d(TAG, "发出操作手表的指令 doToupingData, " + watchScreenData);
        List<byte[]> list = cmdHelper.getScreenData(watchScreenData, productType);
        if (list == null) {
            return;
        }
        manager.writeDataToDevice(splitLength, list);
    }

    @Override
    public void doUpdateAGPS(final String localFilePath) {
        L2F.d(TAG, "发出操作手表的指令 doUpdateAGPS 本地文件夹 " + localFilePath);
        if (!isNeedDealCurrentTask(AGPS)) {
            return;
        }
        if (isUpGradeAGPSing) {
            L2F.d(TAG, "  正在更新AGPS中 不再进行更多更新");
            return;
        }

        ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_update_agps);
        isUpGradeAGPSing = true;
        manager.otaManager.setOtaFileName(localFilePath, EquipsOTAManager.AGPS_TYPE);
        manager.otaManager.startFileTransfer();
    }

    @Override
    public void doSynchronizedData(int type) {
        L2F.d(TAG, "发出操作手表的指令 doSynchronizedData type  " + type);
        manager.writeDataToDevice(splitLength, cmdHelper.getDataFrameLength(type));
    }

    @Override
    public void doSendPhoneStatus(int state) {
        L2F.d(TAG, "发出操作手表的指令 doSendPhoneStatus ");
        manager.writeDataToDevice(splitLength, cmdHelper.sendPhoneCallStatus(state));
    }

    @Override
    public void doUpArmLightScreen(EquipInfo.LightScreen lightScreen) {
        L2F.d(TAG, "发出操作手表的指令 doUpArmLightScreen, " + lightScreen);
        List<byte[]> datas = cmdHelper.setUpArmLightScreen(lightScreen);
        if (datas == null) {
            return;
        }
        manager.writeDataToDevice(splitLength, datas);
    }

    @Override
    public void doUserInfo(boolean isSetOrGet) {
        L2F.d(TAG, "发出操作手表的指令 doUserInfo " + isSetOrGet);
        if (isSetOrGet) {
            UserInfo userInfo = MyApplication.getUserInfo();
            if (userInfo != null) {
                OdmUserInfo odmUserInfo = new OdmUserInfo();
                odmUserInfo.weight = (int) userInfo.getWeight();
                odmUserInfo.height = (int) userInfo.getHeight();
                odmUserInfo.age = userInfo.getAge();
                odmUserInfo.gender = (userInfo.getGender() == 2) ? 0 : 1;
                byte[] data = new byte[5];
                data[0] = (byte) odmUserInfo.gender;
                data[1] = (byte) odmUserInfo.age;
                data[2] = (byte) odmUserInfo.height;
                data[3] = (byte) odmUserInfo.weight;
                L2F.b("hero","  设置用户信息 "+odmUserInfo);
                manager.writeDataToDevice(splitLength, cmdHelper.setUserInfo(data));
            }
        } else {
            manager.writeDataToDevice(splitLength, cmdHelper.getUserInfo());
        }
    }

    @Override
    public void doSetUnit(int unit) {
        L2F.d(TAG, "发出操作手表的指令 doSetUnit ");
        manager.writeDataToDevice(splitLength, cmdHelper.setUnit(unit));
    }

    @Override
    public void doSystemSetting(int language) {
        L2F.d(TAG, "发出操作手表的指令 doSystemSetting language  " + language);
        byte[] data = new byte[4];
        data[0] = 0x00;
        data[1] = (byte) (!DateUtils.is24HourFormat() ? 0x01 : 0x00);
        manager.writeDataToDevice(splitLength, cmdHelper.setSysSetting(data));
    }

    @Override
    public void doRealTimeData(int openRate,int openSport) {
        L2F.d(TAG, "发出操作手表的指令 doRealTimeData ");
        isSyncing = false;
        manager.writeDataToDevice(splitLength, cmdHelper.getRealTimeData(openRate,openSport));
    }

    @Override
    public void doUpgrade() {
        L2F.d(TAG, "发出操作手表的指令 doUpgrade ");
        isInOtaing = true;
    }

    /**
     * Only product types 192 and 199 are sent the bind status; for other types, nothing is
     * written.
     */
    public void sendBindStatus(int status) {
        if (productType == 192||productType == 199) {
            manager.writeDataToDevice(splitLength, cmdHelper.sendBindStatus(status));
        }
    }

    @Override
    public void stopUpGrade() {
        isDoSearching = false;
        isDoConning = false;
        manager.otaManager.release();
    }

    public void setTime() {
        // Sends the same command as doSetTime, but skips it when there is no manager.
        L2F.d(TAG, "发出操作手表到指令 设置手表时间 setTime");
        if(manager != null){
            manager.writeDataToDevice(splitLength, cmdHelper.setTime());
        }
    }

    @Override
    public void doSetBindInfo() {
        L2F.d(TAG, "发出操作手表的指令 doSetBindInfo ");
        if(manager != null){
            if (productType == 192||productType == 199) {
                UserInfo userInfo = MyApplication.getUserInfo();
                if(userInfo != null){
                    manager.writeDataToDevice(splitLength, cmdHelper.doBindNew(userInfo.getNick(),userInfo.getUser_id()+""));
                }
            }else {
                manager.writeDataToDevice(splitLength, cmdHelper.bindDevice());
            }
        }
    }

    private void releaseSomething() {
        // Drops any pending connect message and clears the connecting, syncing and AGPS flags;
        // isInOtaing is left as it is.
        connectHandler.removeMessages(AccessoryConst.MSG_CONNECT_BLE);
        isDoConning = false;
        isSyncing = false;
        isDoSearching = false;
        isUpGradeAGPSing = false;
    }

    public void stopScanBle() {
        searchManager.stopSearch();
    }

    public void testConnect() {
        // The reply arrives in onConnectTest, which saves the watch MTU or reports code 19.
        if(manager != null){
            manager.writeDataToDevice(splitLength, cmdHelper.connectTest());
        }
    }

    private void sendConnMsg() {
        // Removing any pending message first, then posting after 100 ms, collapses repeated calls
        // into a single connect.
        L2F.d(TAG,"sendConnMsg(): ");
        connectHandler.removeMessages(AccessoryConst.MSG_CONNECT_BLE);
        connectHandler.sendEmptyMessageDelayed(AccessoryConst.MSG_CONNECT_BLE,100);
    }

    @Override
    public void connStateChanged(boolean state) {
        L2F.b(TAG, "命令返回 connStateChanged  " + state + "  当前的macAddr " + macAddr);
        if (state) {
            PhoneMtu localPhoneMtu = DataSupport.findFirst(PhoneMtu.class);
            if (localPhoneMtu == null
                    || ((localPhoneMtu.getMaxRead() != 155||localPhoneMtu.getMaxWrite() != 155) && localPhoneMtu.getRetryCount() < 3)) { // 三次遍历后  也要开始
                manager.requestMaxMtu(); //获取最大的 是在获取到电量之前
            } else {
                EquipsMtu equipsMtu = DataSupport.where("productId = ?", productId).findFirst(EquipsMtu.class);
                if (equipsMtu == null) {
                    testConnect();
                } else {
                    L2F.a("hero "," 本地已经保存了mtu 啦啦啦"+equipsMtu.toString());
                    manager.stopTimeCheckOut();
                    connectSuccessAction();
                }
            }

        } else {
            if (isLastConn) {
                callback(24, null);
            }
            callback(19, null);
        }
        // Updated last, so the disconnect branch above still sees the state from before this
        // change.
        isLastConn = state;
    }
}
