/*
 * Drives one Genie device over Bluetooth through AccessorySyncManager and turns the messages it
 * posts back into IGenieStateCallback calls. Each command goes out keyed by productId, with this
 * manager's handler as the reply target, so results come back as codes in
 * GenieHandler.handleMessage. That handler fans each code out to every registered callback, and
 * after a matching connect or a bind success it chains syncData and then doGetBaseState. productId
 * is the shared state: refreshProductId and connect-success messages set it, and the sync,
 * device-info and foot/sport commands skip or report failure when it is empty or not connected.
 * Unbinding stops scanning, disconnects and deletes the server and local records, then closes the
 * calling activity after a delay.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.manager;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.BaseDeviceConnector;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.BaseGenieActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.IGenieStateCallback;
import net.tortara.runtopia.lib.bluetooth.manager.BaseDeviceManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * API level 18 is where the Android platform's Bluetooth Low Energy APIs first appear.
 */
@TargetApi(18)
public class GenieManager extends BaseDeviceManager<IGenieStateCallback> {

    public static final  String TAG                = "GenieManager";
    /**
     * A code local to this handler. The connect-failure, connection-lost, search-timeout,
     * run-start and stop paths cancel it, and handleMessage only logs it.
     */
    public static final int MSG_READ_STATE = 4095;
    public static final int              DELAY_INTEVAL       = 10000;

    /**
     * Static, so every instance and caller shares one flag; a bind-success message sets it to
     * true.
     */
    public static boolean      showToast;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so the singleton
     * must first be built on a thread that has a Looper. This handler is passed to every
     * AccessorySyncManager call as the reply target.
     */
    public GenieHandler handler    = new GenieHandler(this);
    public static GenieManager instance;

    /**
     * Holds the manager only through a WeakReference, so queued messages don't keep it strongly
     * reachable.
     */
    public static class GenieHandler extends Handler {
        public WeakReference<GenieManager> managerWeakReference;

        /**
         * Private, so only the manager's own field initializer creates the handler.
         */
        private GenieHandler(GenieManager manager) {
            managerWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the manager has been collected or has no callback list, the message is dropped
            // without notifying anyone.
            if (null == managerWeakReference) {
                return;
            }
            GenieManager manager = managerWeakReference.get();
            Logger.error(TAG, " GenieHandler  " + msg.what + "  manager " + manager);
            if (null == manager) {
                return;
            }

            if (null == manager.callbacks) {
                return;
            }

            // Each case maps a device or sync code to callback calls. Codes with no callback are
            // only logged.
            switch (msg.what) {
                // Connection failure and loss are both reported as onConnFailed, and both cancel
                // any pending MSG_READ_STATE.
                case AccessoryConst.STATE_CONNECT_FAILED:
                    Logger.error(TAG, "STATE_CONNECT_FAILED  连接失败 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onConnFailed();
                    }
                    removeMessages(MSG_READ_STATE);
                    break;
                case AccessoryConst.STATE_CONNECT_SUCESS:
                    Logger.error(TAG, "STATE_CONNECT_SUCESS  连接成功 " + msg.obj+"  productId:"+manager.productId);

                    if (!TextUtils.isEmpty(manager.productId)&&manager.productId.equals((String) msg.obj)) {
                        DeviceInfo myRuntopiaGenie = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());

                        if(myRuntopiaGenie!=null){

                            String connectStr = MyApplication.getAppResources().getString(R.string.runtopia_rg_52);
                            ToastUtils.showToastText(MyApplication.getInstance(), connectStr);
                            // getInstance is static, so these calls always reach the singleton,
                            // whatever manager the reference points to.
                            manager.getInstance().syncData();
                            manager.getInstance().doGetBaseState();

                        }

                    }

                    // A non-null id from the connector replaces productId through string
                    // concatenation.
                    if(msg.obj != null){
                        manager.productId = msg.obj + "";
                    }
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onConnSucceed();
                    }
                    break;
                case AccessoryConst.STATE_CONNECT_LOST:
                    Logger.error(TAG, "STATE_CONNECT_LOST  连接断开 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onConnFailed();
                    }
                    removeMessages(MSG_READ_STATE);
                    break;
                case AccessoryConst.STATE_BEGIN_CONNECT:
                    Logger.error(TAG, "STATE_BEGIN_CONNECT  开始连接 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onStartConnect();
                    }
                    break;
                case AccessoryConst.STATE_SENSOR_SUCCESS:
                    Logger.error(TAG, "STATE_SENSOR_SUCCESS  获取真实传感器数据 ");
                    break;
                case AccessoryConst.STATE_GET_VERSION:
                    Logger.error(TAG, "STATE_GET_VERSION  固件版本 " + msg.obj);
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onGenieVersion((String) msg.obj);
                    }
                    break;
                case 168:
                    Logger.error(TAG, "STATE_CONFIG  属性变化 ");
                    break;
                // A null payload ends handling early, so no callback sees it.
                case AccessoryConst.MSG_SHOES_RUN_STATE:
                    Logger.error(TAG, "MSG_SHOES_RUN_STATE  开始运动的回调 ");
                    if (msg.obj == null) {
                        return;
                    }
                    ElmetraShoesMinuteModel elmetraShoesState = (ElmetraShoesMinuteModel) msg.obj;
                    // toGenieData runs once here for the log and again for each callback in the
                    // loop below.
                    Logger.error(TAG, "  实时返回的数据哟 "+elmetraShoesState.toGenieData(manager.productId));
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onRealTimeData(elmetraShoesState.toGenieData(manager.productId));
                    }
                    break;
                case AccessoryConst.MSG_DEVICE_BUSY:
                    Logger.error(TAG, "MSG_DEVICE_BUSY  状态忙 ");
                    break;
                // Timeout, data-over, clear-begin and stop all end the same way, with
                // onEndSyncData.
                case AccessoryConst.MSG_SYNC_TIMEOUT:
                    Logger.error(TAG, "MSG_SYNC_TIMEOUT  同步数据超时 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onEndSyncData();
                    }
                    break;
                case AccessoryConst.MSG_GET_DEVICE_EXPRESSION:
                    Logger.error(TAG, "MSG_GET_DEVICE_EXPRESSION  获得总里程 " + msg.obj);
                    break;
                case AccessoryConst.MSG_START_RUN_RESULT:
                    Logger.error(TAG, "MSG_START_RUN_RESULT  开始跑步 ");
                    // arg1 of 0 is treated as a successful start and only cancels MSG_READ_STATE,
                    // with no callback. Any other value reports onStartSport(false).
                    if (msg.arg1 == 0) {
                        // 开始跑步
                        removeMessages(MSG_READ_STATE);
                    } else {
                        for (IGenieStateCallback callback : manager.callbacks) {
                            callback.onStartSport(false);
                        }
                    }
                    break;
                case AccessoryConst.MSG_BOUND_FAIL_SERVER:
                    Logger.error(TAG, "MSG_BOUND_FAIL_SERVER  设备绑定失败(服务器) ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        // Bind failure reason 2 comes from the server-failure code, and reason 1
                        // from the already-bound code below.
                        callback.onBindFailed(2);
                    }
                    break;
                case AccessoryConst.MSG_HAS_BOUND_GENIE:
                    Logger.error(TAG, "MSG_HAS_BOUND_GENIE  该设备已被绑定 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onBindFailed(1);
                    }
                    break;
                case AccessoryConst.MSG_SHOES_DATA_STATE:
                    Logger.error(TAG, "MSG_SHOES_DATA_STATE  运动后获取跑步数据 ");
                    break;
                case AccessoryConst.MSG_SHOES_SENSOR_ERROR:
                    Logger.error(TAG, "MSG_SHOES_SENSOR_ERROR  传感器错误 ");
                    break;
                case AccessoryConst.MSG_SEARCH_TIME_OUT:
                    Logger.error(TAG, "MSG_SEARCH_TIME_OUT  搜索失败 超时 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onSearchFailed();
                    }
                    removeMessages(MSG_READ_STATE);
                    break;
                case AccessoryConst.STATE_SET_LEFT_RIGHT_FOOT:
                    Logger.error(TAG, "STATE_SET_LEFT_RIGHT_FOOT  设置左右脚 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        // Only arg1 == 1 counts as success; any other value reports false.
                        callback.onSetLeftRight(msg.arg1 == 1 ? true : false);
                    }
                    break;
                case AccessoryConst.STATE_GET_BUTTERY:
                    Logger.error(TAG, "STATE_GET_BUTTERY  获得电量 " + msg.arg1);
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onBatterySucceed(msg.arg1);
                    }
                    break;
                case AccessoryConst.STATE_GET_DATA_OVER:
                    Logger.error(TAG, "STATE_GET_DATA_OVER  同步数据结束 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onEndSyncData();
                    }
                    break;
                case AccessoryConst.MSG_SYNC_START:
                    Logger.error(TAG, "MSG_SYNC_START  开始同步 ");
                    break;
                case AccessoryConst.SYNC_DATA_STAGE_CLEAR_BEGIN:
                    Logger.error(TAG, "SYNC_DATA_STAGE_CLEAR_BEGIN  开始清除实时数据 ");
                    // Shows the sync-success toast before the callbacks hear onEndSyncData.
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_sync_data_success);
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onEndSyncData();
                    }
                    break;
                case AccessoryConst.SYNC_DATA_STAGE_READY:
                    Logger.error(TAG, "SYNC_DATA_STAGE_READY  同步数据指令 ready ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onStartSyncData();
                    }
                    break;
                case AccessoryConst.SYNC_DATA_STAGE_STOP:
                    Logger.error(TAG, "SYNC_DATA_STAGE_STOP  停止同步数据 ");
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onEndSyncData();
                    }
                    break;
                case MSG_READ_STATE:
                    Logger.error(TAG, "MSG_READ_STATE  发送获取实时跑姿的命令 ");
                    break;
                case AccessoryConst.STATE_GET_SHOES_STATE:
                    Logger.error(TAG, "STATE_GET_SHOES_STATE  获取跑鞋的状态 " + msg.obj);
                    for (IGenieStateCallback callback : manager.callbacks) {
                        // msg.obj is cast directly, so the sender must post an ElmetraShoesState
                        // here.
                        callback.onGetShoesState((ElmetraShoesState) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_CLEAR_DATA:
                    Logger.error(TAG, "STATE_CLEAR_DATA  清除数据结束 ");
                    break;
                case AccessoryConst.STATE_BIND_SUCESS:
                    Logger.error(TAG, "STATE_BIND_SUCESS  绑定成功 ");
                    // The flag is set before the sync starts. syncData and doGetBaseState both
                    // return early when productId is empty.
                    showToast = true;
                    manager.getInstance().syncData();
                    manager.getInstance().doGetBaseState();
                    for (IGenieStateCallback callback : manager.callbacks) {
                        callback.onBindSuccess();
                    }
                    break;
                case AccessoryConst.STATE_SYNC_DATA_PROGRESS:
                    Logger.error(TAG, "STATE_SYNC_DATA_PROGRESS  同步数据进度 " + msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Double-checked lazy creation. The first call also creates the handler, which sets the Looper
     * requirement above.
     */
    public static GenieManager getInstance() {
        if (instance == null) {
            synchronized (GenieManager.class) {
                if (instance == null) {

                    instance = new GenieManager();
                }
            }
        }
        return instance;
    }

    @Override
    public int getDeviceType() {
        return 189;
    }

    /**
     * Looks up the connector for the current productId on each call, so it follows later id
     * changes.
     */
    @Override
    public BaseDeviceConnector getConnector() {
        return GenieConnector.getInstance(productId);
    }

    public void removeActivity() {
    }
    @Override
    public String getProductId() {
        // Only reads the id stored for the current user and returns "" when there is none. Unlike
        // refreshProductId, it leaves the productId field untouched.
        DeviceInfo myRuntopiaGenie = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());
        Logger.error(TAG, " getProductId   " + myRuntopiaGenie);
        if (myRuntopiaGenie != null) {
            return myRuntopiaGenie.getDevice_id();
        }
        return "";
    }

    /**
     * Keeps the previous productId when no stored device exists, but always rebinds connector to
     * whatever id is left, even an empty one.
     */
    public void refreshProductId() {
        DeviceInfo myRuntopiaGenie = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());
        Logger.error(TAG, " refreshProductId  " + myRuntopiaGenie);
        if (myRuntopiaGenie != null) {
            productId =myRuntopiaGenie.getDevice_id();
        }
        connector = GenieConnector.getInstance(productId);
    }


    /**
     * Uses the config for the given id rather than productId. The field is updated later, when
     * STATE_CONNECT_SUCESS arrives.
     */
    public void connect(String device_id) {
        AccessorySyncManager.getInstance().connect(AccessoryUtils.getConfigByID(device_id), handler);
    }

    public void doSportSync() {
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SYNC_DATA, null, productId, handler);
    }

    /**
     * Does nothing until connector has been set, for example by refreshProductId.
     */
    public void clearGenieData() {
        if (connector != null) {
            ((GenieConnector) connector).testClearData();
        }
    }


    public void sendRestart() {
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_RESTART, null, productId, handler);
    }

    public void disConnect() {
        if (connector != null) {
            ((GenieConnector) connector).disConnect();
        }
    }



    public boolean isConnect() {
        // Connection state is checked through a ElmetraHealthDevice built from productId alone.
        return AccessorySyncManager.getInstance().isConnect(new ElmetraHealthDevice(productId, null));
    }

    public void getShoesState() {
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_SHOES_STATE, null, productId, handler);
    }

    /**
     * Returns quietly when productId is empty. Otherwise the device-info reply comes back through
     * handler.
     */
    public void doGetBaseState() {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        getDeviceInfo();
    }

    private void getDeviceInfo() {
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_DEVICE_INFO, null, productId, handler);
    }

    /**
     * When disconnected, every callback gets onSetLeftRight(false) synchronously and nothing is
     * sent. When connected, the result arrives later as STATE_SET_LEFT_RIGHT_FOOT.
     */
    public void setLeftRight(int left) {
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IGenieStateCallback callback : callbacks) {
                callback.onSetLeftRight(false);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_LEFT_RIGHT_FOOT, Integer.valueOf(left), productId, handler);
        }

    }


    /**
     * If disconnected, it reports onStartSport(false) right away. Otherwise the outcome returns as
     * MSG_START_RUN_RESULT and is handled by its arg1.
     */
    public void setStartSport() {
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IGenieStateCallback callback : callbacks) {
                callback.onStartSport(false);
            }
        } else {
            Message msg = new Message();
            msg.arg1 = 0;
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_CONTROLLER_START, msg, productId, handler);
        }

    }


    public void setStopSport() {
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IGenieStateCallback callback : callbacks) {
                callback.onStopSport(false);
            }
        } else {
            // Pending MSG_READ_STATE is cancelled before the stop command goes out.
            handler.removeMessages(MSG_READ_STATE);
            Message msg = new Message();
            msg.obj = false;
            msg.arg1 = 0;
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_CONTROLLER_STOP, msg, productId, handler);
        }

    }


    public void doSearch(String strIds) {
        // productType comes from the base class and is converted to its string form. strIds is
        // passed through unchanged.
        AccessorySyncManager.getInstance().searchAndBindDevice(AccessoryUtils.intType2StringType(productType), strIds, 0, handler);
    }

    /**
     * Order matters. The foot setting is sent first, then the start time is stored, then the sync
     * is requested. An empty productId skips all three.
     */
    public void syncData() {
        if (TextUtils.isEmpty(productId)) {
            return;

        }
        // If the device is disconnected, this makes callbacks receive onSetLeftRight(false) even
        // though the sync request below is still sent.
        setLeftRight(0);
        // Records when the sync was started, not when it finished.
        AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setGenieLastStartSyncTime(System.currentTimeMillis());

        doSportSync();



    }


    /**
     * Requires a network connection because the server unbind comes first. Without one, or with no
     * productId, it only dismisses the dialog (plus a toast for no network) and changes nothing.
     */
    public void unbind(final BaseGenieActivity activity) {
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {


            if (activity != null) {
                activity.dismissGenieProgressDialog();
            }
            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.refresh_layout_nonetwork_msg);
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            if (activity != null) {
                activity.dismissGenieProgressDialog();
            }
            return;
        }

        // Scanning and the connection are stopped before the records are deleted.
        stopSearch();
        disConnect();

        // The server call gets a null callback, so its result isn't observed. The local config and
        // device info are deleted right after, either way.
        AccessoryApi.unbindGenie(productId, productType, null);
        ElmetraHealthConfig.deleteDevice(MyApplication.getUserId(), productId);
        DeviceInfo.removeDeviceInfoById(MyApplication.getUserId(), productId);
        // The delayed cleanup runs only when an activity is given. With null, the notify count and
        // last-notify time are not reset.
        if (activity != null) {
            // After 2000 ms on the handler's thread, it closes the activity, disconnects again if
            // the connector is still connected, and zeroes the sync-notification prefs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.dismissGenieProgressDialog();
                    activity.finish();
                    if (connector.isConnect()) {
                        ((GenieConnector) connector).disConnect();
                    }
                    AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setNotifyGenieSyncCount(0);
                    AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setLastNotifyGenieSync(0L);
                }
            }, 2000L);
        }
    }

    public boolean isShowToast() {
        return showToast;
    }

    /**
     * Writes the static field, so the change is seen by every reader of isShowToast.
     */
    public void showToast(boolean showToast) {
        GenieManager.showToast = showToast;
    }

    /**
     * Reports false when no connector has been set.
     */
    public boolean isSyncing() {
        if (connector != null) {
            return ((GenieConnector) connector).isSyncing();
        }
        return false;
    }

    public void stopSearch() {
        if(connector != null){
            ((GenieConnector) connector).stopScanBle();
        }
    }
}
