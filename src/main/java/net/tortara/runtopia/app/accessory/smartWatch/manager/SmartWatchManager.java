/*
 * Coordinates one paired smart watch over Bluetooth. It starts search, bind, connect and unbind,
 * pushes locally stored watch settings to the device, and turns device replies into callbacks for
 * registered listeners. Outgoing requests go through AccessorySyncManager, mostly through
 * doBleAction with the current product id and the shared WatchHandler. Replies therefore return as
 * Messages whose what code picks the callback to fire. The request methods and the handler share
 * productId, connector, isSyncing and currentActivity. productId must be set, by setProductId,
 * refreshProductId or a connect-success message, before most calls do anything; when the watch is
 * offline, most setting methods skip the request and report 1 to every callback instead.
 */
package net.tortara.runtopia.app.accessory.smartWatch.manager;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mars.xlog.L2F;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.BaseDeviceConnector;
import net.tortara.runtopia.app.accessory.ComeMessageManager;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.BaseWatchActivity;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsAndSwimData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.callback.IWatchStateCallback;
import net.tortara.runtopia.lib.bluetooth.manager.BaseDeviceManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo.AlarmClock;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo.DrinkNotifyInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo.LightScreen;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo.MsgPushInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo.SitLongInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo.SportsNotifyInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MacAddressUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.service.equips.ComeMessage;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Manager for device type 182, the value getInstance passes to the provider and getDeviceType
 * returns. Its callbacks Vector and connector come from BaseDeviceManager and are read directly
 * throughout.
 */
@TargetApi(18)
public class SmartWatchManager extends BaseDeviceManager<IWatchStateCallback> {
    /**
     * 设备的状态
     */
    public volatile boolean watchStatus = false;

    /**
     * Set true by doSportSync and set back to false when a data-over, connect-failed or
     * connect-lost message arrives.
     */
    public volatile boolean isSyncing  =false; //是否在运动同步中

    @TargetApi(18)
    public static SmartWatchManager getInstance() {
        // Asks the provider for the instance keyed by 182, so every caller shares one manager and
        // one handler.
        return WatchManagerProvider.INSTANCE.get(182);
    }

    /**
     * Page that started a sport sync with a progress dialog. The handler dismisses that dialog
     * when a sync ends or the connection drops, and removeActivity clears the reference.
     */
    public BaseWatchActivity currentActivity;
    /**
     * Passed as the reply target of nearly every BLE request, so device results come back here as
     * messages. The no-argument Handler constructor binds it to the Looper of the thread that
     * creates the manager, and callbacks run on that thread.
     */
    public WatchHandler handler = new WatchHandler(this);

    public static class WatchHandler extends Handler {

        /**
         * Held weakly so pending messages do not keep the manager alive. A message that arrives
         * after the manager is collected is dropped.
         */
        public WeakReference<SmartWatchManager> managerWeakReference;

        public WatchHandler(SmartWatchManager smartWatchManager) {
            this.managerWeakReference = new WeakReference<>(smartWatchManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each null check ends handling silently, so a message for a missing manager or
            // callback list causes no callback at all.
            if (managerWeakReference == null) return;
            SmartWatchManager manager = managerWeakReference.get();
            if (manager == null) return;
            Vector<IWatchStateCallback> callbacks = manager.callbacks;
            if (callbacks == null) return;
            switch (msg.what) {
                // Failed and lost connections are handled alike: listeners are told, any sync
                // dialog is closed, and a sync in progress is marked over so a later doSportSync
                // can start cleanly.
                case AccessoryConst.STATE_CONNECT_FAILED:
                case AccessoryConst.STATE_CONNECT_LOST: {
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onConnFailed();
                    }
                    if (manager.currentActivity != null) {
                        manager.currentActivity.dismissWatchProgressDialog();
                    }
                    checkIfSyncFailed(manager);
                    break;
                }
                case AccessoryConst.STATE_CONNECT_SUCESS: // 蓝牙连接成功
                    // The automatic sync only runs when the connected id equals the productId
                    // already held and a stored watch exists for this user. On a first connect to
                    // a new id, productId is still different at this point, so the check fails and
                    // only the update below happens. When the check passes, the start time is
                    // saved, a sport sync with no dialog is started, and all local settings are
                    // pushed.
                    if (!TextUtils.isEmpty(manager.productId) && manager.productId.equals((String) msg.obj) && DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), manager.getDeviceType()) != null) {
                        ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.runtopia_rg_52);
                        AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setEquipsLastStartSyncTime(System.currentTimeMillis());
                        manager.doSportSync(null);
                        manager.syncData();
                    }
                    // The id from the message replaces productId after the check above, so later
                    // requests go to the device that just connected.
                    if (msg.obj != null) {
                        manager.productId = msg.obj.toString();
                    }

                    // The notification service is restarted only if a watch is stored and the
                    // notification listener is enabled, so pushed notifications resume after a
                    // reconnect.
                    if (DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), manager.getDeviceType()) != null) {
                        ComeMessage comeMessage = ComeMessage.getInstance();
                        if (comeMessage.isNotificationListenerEnabled()) {
                            comeMessage.restartNotifyService();
                        }
                    }

                    // The call listener is refreshed only when the phone-call permission is held,
                    // matching doSynchronizedLocalSetting, which turns call notifications off
                    // without it.
                    if (DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), manager.getDeviceType()) != null && PermissionUtils.hasPermission("android.permission.CALL_PHONE")) {
                        ComeMessageManager.getInstance(MyApplication.getInstance()).refreshListener(MyApplication.getInstance());
                    }

                    // watchStatus is only logged here and not changed.
                    Logger.info("hero", " connect success  当前的同步状态 " + manager.watchStatus);

                    for (IWatchStateCallback callback : callbacks) {
                        callback.onConnSucceed();
                    }
                    break;
                // Settings are pushed right after binding, before listeners hear of it, so the
                // watch starts with the stored configuration.
                case AccessoryConst.STATE_BIND_SUCESS:
                    manager.syncData();
                    for (IWatchStateCallback callback : manager.callbacks) {
                        callback.onBindSucceed();
                    }
                    break;
                case AccessoryConst.STATE_BIND_FAILED:
                // A failed unbind is reported through the same onBindFailed callback as a failed
                // bind.
                case AccessoryConst.STATE_UNBIND_FAILED:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onBindFailed();
                    }
                    break;
                case AccessoryConst.STATE_COMMAND_FAILED:
                    Logger.debug("watch", " 命令执行失败");
                    break;
                case AccessoryConst.STATE_SET_USER_INFO: // 用户信息设置完成
                    ToastUtils.showToastText(MyApplication.getInstance(), "设置用户信息成功");
                    break;
                // errorCode 0 and 1 each show their own toast; any other code, or a null obj,
                // shows none. In every case isSyncing is cleared and the sync dialog is closed.
                case AccessoryConst.STATE_GET_DATA_OVER: { // 同步数据
                    if (msg.obj != null) {
                        SportsAndSwimData data = (SportsAndSwimData) msg.obj;
                        if (data.errorCode == 0) {
                            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_sync_data_success);
                        } else if (data.errorCode == 1) {
                            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_sync_data_update);
                        }
                    }
                    manager.isSyncing = false;
                    if (manager.currentActivity != null) {
                        manager.currentActivity.dismissWatchProgressDialog();
                    }

                    break;
                }
                case AccessoryConst.MSG_SEARCH_TIME_OUT:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSearchFailed();
                    }
                    if (manager.currentActivity != null) {
                        manager.currentActivity.dismissWatchProgressDialog();
                    }
                    break;
                case AccessoryConst.STATE_BEGIN_CONNECT:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSearchSucceed();
                    }
                    break;
                // Battery and version messages carry no value. Both read the stored config for the
                // current productId instead.
                case AccessoryConst.STATE_GET_BUTTERY:
                    updateBattery(manager.productId, manager.callbacks);
                    break;
                case AccessoryConst.STATE_GET_VERSION:
                    updateVersion(manager.productId, manager.callbacks);
                    break;
                case AccessoryConst.STATE_BINDING:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onBinding();
                    }
                    break;
                case AccessoryConst.STATE_PAIRING_FAIL:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onPairFail();
                    }
                    break;
                case AccessoryConst.STATE_SET_NOTIFY_MSG_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        // msg.obj must be an Integer for this case and the cases that follow, or
                        // the cast throws ClassCastException inside the handler.
                        callback.onSetPushMsgInfo((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_GET_PLATE_SUCCESS: //返回配置状态
                    for (IWatchStateCallback callback : callbacks) {
                        // The first argument is always 0 here. The offline path in the request
                        // methods passes 1 to its callbacks.
                        callback.onGetPlate(0, (Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_DIAL_PLATE_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetPlate(0);
                    }
                    break;
                case AccessoryConst.STATE_SET_RAISE_TO_WAKE:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetRaiseToWakeSetting((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_AUTO_PAUSE_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetAutoPaused((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_ALARM_CLOCK_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetAlarmClock((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_SIT_LONG_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetSitLongSetting((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_DRINK_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetDrinkSetting((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_VIBROTOR_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetVibrator((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_PHONE_CALL_DELAY_NOTIFY_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetPhoneCallDelay((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_GET_SPORT_BUTTION_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onGetSportsBtnFunc((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_SPORT_BUTTION_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetSportsBtnFunc((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_EXTREM_HEARTRATE_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetLimitedHeartRate((Integer) msg.obj);
                    }
                    break;
                case AccessoryConst.STATE_SET_KILOMETER_NOTIFY_SUCCESS:
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetPerKilometerNotify((Integer) msg.obj);
                    }
                    break;
                // After notifying listeners, control runs on into default, which only breaks.
                case AccessoryConst.STATE_SET_UNI_SUCCESS: {
                    for (IWatchStateCallback callback : callbacks) {
                        callback.onSetUnit((Integer) msg.obj);
                    }
                }
                default:
                    break;
            }
        }
    }

    /**
     * Called only from the connection-failure path. It clears the flag so a sync cut short by a
     * dropped link is not treated as still running.
     */
    public static void checkIfSyncFailed(SmartWatchManager manager) {
        if (manager.isSyncing) {
            manager.isSyncing = false;
        }
    }

    /**
     * Reads the battery level from the stored config, not from the message. With no config for the
     * id, nothing is sent to listeners.
     */
    public static void updateBattery(String deviceId, Vector<IWatchStateCallback> callbacks) {
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(deviceId);
        Logger.info("hero", "  updateBattery  更新电量哟  " + config + "   " + callbacks.size());
        if (config == null) {
            return;
        }
        for (IWatchStateCallback callback : callbacks) {
            callback.onDeviceBattery(config.battery);
        }
    }

    /**
     * Keeps the part before the first underscore, so "2.1.0_b3" becomes "2.1.0"; a version with no
     * underscore is sent whole. An empty or null version is shown as "--". A missing config sends
     * nothing to listeners.
     */
    public static void updateVersion(String deviceId, Vector<IWatchStateCallback> callbacks) {
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(deviceId);
        Logger.info("SmartWatchManager", "updateVersion  " + config);
        if (config == null) {
            return;
        }
        String version = "--";
        if (!TextUtils.isEmpty(config.version)) {
            // split drops trailing empty strings but keeps a leading one, so "_x" yields an empty
            // string while "x_" yields "x".
            if (config.version.contains("_"))
                version = config.version.split("_")[0];
            else
                version = config.version;
        }
        for (IWatchStateCallback callback : callbacks) {
            callback.onDeviceVersion(version);
        }
    }

    /**
     * 搜索设备
     */
    public void doSearch() {
        // The numeric productType is converted to the string type the sync manager expects. Search
        // and bind progress arrives at the handler as state messages.
        AccessorySyncManager.getInstance().searchAndBindDevice(AccessoryUtils.intType2StringType(productType), null, 0, handler);
    }

    /**
     * 下发绑定信息
     */
    public void doSetBindInfo() {
        // Sends the bind info for the current productId. The watch's reply comes back through the
        // handler.
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_BIND_INFO, null, productId, handler);
    }


    /**
     * Does nothing when no connector has been built yet, as happens when productId was empty at
     * refreshProductId time.
     */
    public void disConnect() {
        if (connector != null) {
            ((EquipsConnector) connector).disConnect();
        }
    }

    /**
     * 连接设备
     *
     * @param productId 设备的唯一标示
     */
    public void connect(String productId) {
        // Looks up the stored config for the given id and does not change productId. productId is
        // only updated when the connect-success message arrives.
        AccessorySyncManager.getInstance().connect(AccessoryUtils.getConfigByID(productId), handler);
    }

    /**
     * 停止设备的搜索
     */
    public void stopSearch() {
        // Works only when a connector has been built; otherwise the call has no effect.
        if (connector != null) {
            ((EquipsConnector) connector).stopScanBle();
        }
    }

    /**
     * 把本地保存的手表设置同步到手表，没有本地设置时先创建一份
     */
    public void syncData() {
        // Returns early on an empty productId. Otherwise, if no detail record exists, a default
        // one tied to this product and user is created and saved first, so the push below always
        // has a model.
        Logger.info("SmartWatchManager", "  syncData  productId " + productId + "  watchStatus  " + watchStatus + "");
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        WatchDetailModel model = WatchDetailModel.getWatchDetail(productId);
        if (model == null) {
            model = new WatchDetailModel();
            model.productId = productId;
            model.userId = MyApplication.getUserId();
            model.save();
        }
        doSynchronizedLocalSetting(model);
    }

    /**
     * Pushes every stored setting in a fixed order. Each step checks the connection on its own, so
     * calling this offline fires the offline result 1 on many callbacks in a row. The heart-rate
     * limit, time, user info and step target are skipped silently when offline.
     */
    public void doSynchronizedLocalSetting(WatchDetailModel model) {
        // 读取本地用户设置下发到手表
        // 设置限制心率到手表
        int limitRate = AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSVLimitRate();
        doSetLimitHeart(limitRate);

        // 设置手表时间
        setWatchTime();

        setUserInfo2Watch();

        doAutoPaused(model.isAutoPause ? 1 : 0);
        SportsNotifyInfo info = new SportsNotifyInfo();
        // Kilometer notification wins: if perKilometerNotify is nonzero, only kilometor is set and
        // time keeps its default. For example, 0 km with 5 min sends time 5.
        if (model.perKilometerNotify != 0) {
            info.kilometor = model.perKilometerNotify;
        } else {
            info.time = model.perMinuteNotify;
        }
        doPerKilometer(info);

        // Without the call permission, call notifications are forced off and saved before the bit
        // mask below is built. The mask, vibration and call delay therefore all see the setting as
        // off.
        if (!PermissionUtils.hasPermission("android.permission.CALL_PHONE")) {
            // 没有电话权限时关闭来电通知
            model.isOpenPhoneCallNotify = false;
            model.save();
        }

        MsgPushInfo msgPushInfo = new MsgPushInfo();
        int phoneMsg = model.isOpenPhoneMsg ? 1 : 0;
        int facebook = model.isOpenFacebookMsg ? 1 : 0;
        int wx = model.isOpenWxMsg ? 1 : 0;
        int messenger = model.isOpenMessengerMsg ? 1 : 0;
        int twitter = model.isOpenTwitterMsg ? 1 : 0;
        int ins = model.isOpenInsMsg ? 1 : 0;
        int whatsap = model.isOpenWhatsappMsg ? 1 : 0;
        int phone = model.isOpenPhoneCallNotify ? 1 : 0;

        msgPushInfo.isOpen = 1;
        // Bit mask of enabled sources: phone calls use bit 0 (1), phone messages bit 1 (2), wx bit
        // 3 (8), whatsapp bit 4 (16), messenger bit 5 (32), twitter bit 6 (64), ins bit 8 (256)
        // and facebook bit 9 (512). Bits 2 and 7 stay clear. With calls and wx on, the value is 1
        // + 8 = 9.
        msgPushInfo.msgType = phone + phoneMsg * 2 + wx * 2 * 2 * 2 + whatsap * 2 * 2 * 2 * 2 + messenger * 2 * 2 * 2 * 2 * 2 + twitter * 2 * 2 * 2 * 2 * 2 * 2 + ins * 2 * 2 * 2 * 2 * 2 * 2 * 2 * 2 + facebook * 2 * 2 * 2 * 2 * 2 * 2 * 2 * 2 * 2;

        doMsgPush(msgPushInfo);

        // Raise-to-wake is sent only when productType is 199; for other types the stored switch is
        // not pushed.
        if (productType == 199) {
            doRaiseToWakeSetting(new LightScreen(model.isOpenRaiseToWakeSwitch, model.raiseToWakeStartTime, model.getRaiseToWakeContinueTime()));
        }

        // Call notifications set vibration to 100 and send the stored delay. When they are off,
        // vibration is set to 0 and no delay is sent.
        if (model.isOpenPhoneCallNotify) {
            doVibratorTime(100);
            doPhoneCallDelayTime(model.phoneCallDelayTime);
        } else {
            doVibratorTime(0);
        }

        SitLongInfo sitLongInfo = new SitLongInfo();
        sitLongInfo.isOpen = model.isOpenSitLongSwitch ? 1 : 0;
        sitLongInfo.isOpenNoonBreakDND = model.isOpenNoonBreakDND;
        sitLongInfo.startTime = model.sitLongStartTime;
        sitLongInfo.endTime = model.sitLongEndTime;
        sitLongInfo.stepCount = model.sitLongStepCount;
        // sitLongRepeat is narrowed to a byte, so only its low 8 bits reach the watch.
        sitLongInfo.weekIsRepeat = (byte) model.sitLongRepeat;
        sitLongInfo.sitTime = model.sitLongIntervalTime;
        doSitLongSetting(sitLongInfo);

        DrinkNotifyInfo drinkInfo = new DrinkNotifyInfo();
        drinkInfo.isOpen = model.isOpenDrinkSwitch ? 1 : 0;
        drinkInfo.isOpenNoonBreakDND = model.isOpenDrinkNoonBreakDND;
        drinkInfo.startHour = model.drinkStartHour;
        drinkInfo.startMinute = model.drinkStartMin;
        drinkInfo.endHour = model.drinkEndHour;
        drinkInfo.endMinute = model.drinkEndMin;
        drinkInfo.isRepeat = model.drinkRepeat;
        drinkInfo.intervalTime = model.drinkIntervalTime;
        doDrinkSetting(drinkInfo);

        // Its return value is not used. The alarmClockInfoList field is what gets sent on the next
        // line.
        model.getAlarmList();
        doSetAlarmClock(model.alarmClockInfoList);

        // The step target is always 10000 and is sent only when connected. The offline path
        // reports nothing for it.
        if (AccessorySyncManager.getInstance().isConnected(productId)) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_STEP_COUNT_TARGET, 10000, productId, handler);
        }

        // The unit comes from the app-wide preference, not from the watch model.
        setUnit(CommonUtil.getUnitPreference(MyApplication.getInstance()));
    }

    /**
     * 设置闹钟
     *
     * @param info
     */
    public void doSetAlarmClock(List<AlarmClock> info) {
        // Offline, every callback gets 1 and nothing is sent. Online, the whole alarm list goes in
        // one request.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetAlarmClock(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_ALARM_CLOCK, info, productId, handler);
        }
    }

    /**
     * 设置久坐提醒
     *
     * @param sitLongInfo
     */
    public void doSitLongSetting(SitLongInfo sitLongInfo) {
        Logger.info("hero", " doSitLongSetting  " + sitLongInfo);
        // Offline, every callback gets 1 and nothing is sent. Online, the reminder is sent as a
        // list of one or two periods.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetSitLongSetting(1);
            }
        } else {
            List<SitLongInfo> list = new ArrayList<>();
            if (sitLongInfo.isOpenNoonBreakDND) { // 中午打开，需拆分
                // With noon do-not-disturb on and a range that spans noon, the range is split
                // around a 12-to-14 break. For example, 9 to 18 becomes 9 to 12 and 14 to 18. A
                // range such as 9 to 13 keeps only 9 to 12, because the afternoon part would end
                // before 14.
                if (sitLongInfo.startTime < 12 && sitLongInfo.endTime > 12) {
                    SitLongInfo morning = new SitLongInfo();
                    morning.startTime = sitLongInfo.startTime;
                    morning.endTime = 12;
                    morning.isOpen = sitLongInfo.isOpen;
                    morning.stepCount = sitLongInfo.stepCount;
                    morning.weekIsRepeat = sitLongInfo.weekIsRepeat;
                    morning.sitTime = sitLongInfo.sitTime;
                    list.add(morning);

                    SitLongInfo afternoon = new SitLongInfo();
                    afternoon.startTime = 14;
                    afternoon.endTime = sitLongInfo.endTime;
                    afternoon.isOpen = sitLongInfo.isOpen;
                    afternoon.stepCount = sitLongInfo.stepCount;
                    afternoon.weekIsRepeat = sitLongInfo.weekIsRepeat;
                    afternoon.sitTime = sitLongInfo.sitTime;
                    if (afternoon.endTime >= 14) list.add(afternoon);
                } else {
                    // A range that does not cross 12 is sent unchanged even with noon
                    // do-not-disturb on, for example 13 to 18 or 8 to 11.
                    list.add(sitLongInfo);
                }
            } else {
                list.add(sitLongInfo);
            }

            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_SIT_LONG, list, productId, handler);
        }
    }

    /**
     * 饮水提醒
     *
     * @param drinkInfo
     */
    public void doDrinkSetting(DrinkNotifyInfo drinkInfo) {
        Logger.info("hero", " doDrinkSetting  " + drinkInfo);
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetDrinkSetting(1);
            }
        } else {
            List<DrinkNotifyInfo> list = new ArrayList<>();
            // The split uses hours only: a range whose endHour is 12, such as 8:00 to 12:45, is
            // not split.
            if (drinkInfo.isOpenNoonBreakDND) { // 中午打开，需拆分
                // 8:30 to 20:15 becomes 8:30 to 12:00 and 14:00 to 20:15. An end hour of 13 leaves
                // only the morning part.
                if (drinkInfo.startHour < 12 && drinkInfo.endHour > 12) {
                    DrinkNotifyInfo morning = new DrinkNotifyInfo();
                    morning.startHour = drinkInfo.startHour;
                    morning.startMinute = drinkInfo.startMinute;
                    morning.endHour = 12;
                    morning.endMinute = 0;
                    morning.isOpen = drinkInfo.isOpen;
                    morning.isRepeat = drinkInfo.isRepeat;
                    morning.intervalTime = drinkInfo.intervalTime;
                    list.add(morning);

                    DrinkNotifyInfo afternoon = new DrinkNotifyInfo();
                    afternoon.startHour = 14;
                    afternoon.startMinute = 0;
                    afternoon.endHour = drinkInfo.endHour;
                    afternoon.endMinute = drinkInfo.endMinute;
                    afternoon.isOpen = drinkInfo.isOpen;
                    afternoon.isRepeat = drinkInfo.isRepeat;
                    afternoon.intervalTime = drinkInfo.intervalTime;
                    if (afternoon.endHour >= 14) list.add(afternoon);
                } else {
                    list.add(drinkInfo);
                }
            } else {
                list.add(drinkInfo);
            }

            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_DRINK, list, productId, handler);
        }
    }

    /**
     * 振动设置
     *
     * @param tim
     */
    public void doVibratorTime(int tim) {
        // Offline, every callback gets 1. Online, tim is sent as is; doSynchronizedLocalSetting
        // uses 100 or 0.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetVibrator(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_VIBROTOR, tim, productId, handler);
        }
    }

    /**
     * 来电提醒
     *
     * @param tim
     */
    public void doPhoneCallDelayTime(int tim) {
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetPhoneCallDelay(1);
            }
        } else {
            // The stored delay is multiplied by 10 before sending, so 3 goes out as 30.
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_PHONE_CALL_DELAY_NOTIFY, tim * 10, productId, handler);
        }
    }

    /**
     * 抬腕亮屏功能
     *
     * @param lightScreen
     */
    public void doRaiseToWakeSetting(LightScreen lightScreen) {
        // Offline, every callback gets 1 and the LightScreen settings are not sent.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetRaiseToWakeSetting(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_UP_ARM_LIGHT, lightScreen, productId, handler);
        }
    }

    /**
     * 设置限制心率
     */
    public void doSetLimitHeart(int limitRate) {
        // No offline callback here: when disconnected, the limit is silently not sent.
        if (AccessorySyncManager.getInstance().isConnected(productId)) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_LIMITED_HEARTRATE, limitRate, productId, handler);
        }
    }

    /**
     * 下发用户信息到手表
     */
    public void setUserInfo2Watch() {
        // Sent only when connected, with no callback when offline.
        if (AccessorySyncManager.getInstance().isConnected(productId)) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_USER, true, productId, handler);
        }
    }

    /**
     * 读取数据
     */
    public void readPlate() {
        // Sent without a connection check. The dial value comes back through the handler as a
        // plate message.
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_PLATE, null, productId, handler);
    }

    /**
     * 设置表盘模式
     *
     * @param plateStyle
     */
    public void setPlate(int plateStyle) {
        // Offline, every callback's onSetPlate gets 1. Online, the chosen style is sent and
        // success comes back as 0 through the handler.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetPlate(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_PLATE, plateStyle, productId, handler);
        }
    }

    /**
     * 消息通知
     */
    public void doMsgPush(MsgPushInfo info) {
        // Offline, every callback gets 1. Online, the message settings and bit mask are sent in
        // one request.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetPushMsgInfo(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_NOTIFY_MSG, info, productId, handler);
        }
    }

    /**
     * 手表时间
     */
    public void setWatchTime() {
        // The value 1 is passed with the request and nothing else is sent. When disconnected,
        // nothing is sent and no callback runs.
        if (AccessorySyncManager.getInstance().isConnected(productId)) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_WATCH_TIME, 1, productId, handler);
        }
    }

    /**
     * 是否自动暂停设置
     *
     * @param autoSync
     */
    public void doAutoPaused(int autoSync) {
        // autoSync is sent as given; doSynchronizedLocalSetting passes 1 for on and 0 for off.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetAutoPaused(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_AUTO_PAUSE, autoSync, productId, handler);
        }
    }

    /**
     * 设置运动按键功能
     *
     * @param status
     */
    public void setSportBtn(int status) {
        // Offline, every callback gets 1. Online, the button status is sent and the reply comes
        // back as a sport-button message.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetSportsBtnFunc(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_SPORT_BUTTION, status, productId, handler);
        }
    }

    /**
     * 系统设置
     */
    public void setSysSetting() {
        // Sends a fixed value of 1. Offline, every callback's onSysSetting gets 1 instead.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSysSetting(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_SYS_SETTING, 1, productId, handler);
        }
    }

    /**
     * 设置手表单位
     */
    public void setUnit(int unit) {
        // Offline, every callback gets 1. Online, the unit value is sent unchanged.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetUnit(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_UNIT, unit, productId, handler);
        }
    }

    /**
     * 每公里提醒设置
     *
     * @param n
     */
    public void doPerKilometer(SportsNotifyInfo n) {
        // Offline, every callback gets 1. Online, the notification info built by the caller is
        // sent.
        if (!AccessorySyncManager.getInstance().isConnected(productId)) {
            for (IWatchStateCallback callback : callbacks) {
                callback.onSetPerKilometerNotify(1);
            }
        } else {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_KILOMETER_NOTIFY, n, productId, handler);
        }
    }

    /**
     * 获取手表的内部信息
     */
    public void doGetBaseState() {
        // Nothing happens when no stored config matches productId.
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(productId);
        if (config != null) {
            // When connected, the handler is registered for this product so unprompted replies
            // reach it, then the dial and sport-button settings are read. When not connected, a
            // connect request is sent instead and those reads are skipped.
            if (AccessorySyncManager.getInstance().isConnected(config.product_id)) {
                AccessorySyncManager.getInstance().registerHandler(config.product_id, handler);
                // 获取表盘数据
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_PLATE, null, productId, handler);
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_SPORT_BUTTION, null, productId, handler);
            } else {
                // 如果没有连接，则先连接再读
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_CONNECT, null, productId, handler);
            }

            // 先用本地配置更新版本号，再向手表读取
            updateVersion(productId, callbacks);
            // The stored version is pushed to listeners right away. A battery read is then
            // requested whether or not the watch was connected.
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_BATTERY, null, productId, handler);
        }
    }

    /**
     * 清除当前持有的页面引用
     */
    public void removeActivity() {
        // Only drops the reference. The handler's dialog dismissal then becomes a no-op until
        // doSportSync stores a new page.
        if (null != currentActivity) {
            currentActivity = null;
        }
    }

    /**
     * 解绑手表
     */
    public void unbind(final BaseWatchActivity activity) {
        // Unbinding needs the server, so without a network the dialog is closed and a toast is
        // shown. With an empty productId it returns without closing the dialog.
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (activity != null) {
                activity.dismissProgressDialog();
            }
            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.refresh_layout_nonetwork_msg);
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // Server unbind comes first; local cleanup happens only in the callbacks below.
        AccessoryNetManager.getInstance().unBindEquips(productId, new AccessoryNetManager.AccessoryUnBindCallback() {
            @Override
            public void onUnBindSuccess() {
                // Searching is stopped before the watch's bind info is deleted. That request
                // passes a null handler, so no state message comes back for it.
                stopSearch();
                L2F.a("paint", "onUnBindSuccess, productId=" + productId);
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_DELETE_BIND_INFO, null, productId, null);
                // Local records are removed in order: config, device info, then watch details. All
                // are keyed by user and productId.
                ElmetraHealthConfig.deleteDevice(MyApplication.getUserId(), productId);
                DeviceInfo.removeDeviceInfoById(MyApplication.getUserId(), productId);
                WatchDetailModel.deleteWatchDetail(productId);
                if (activity != null) {
                    // Shutdown of the page and link is delayed by 2000 ms. It runs only when an
                    // activity was passed; with a null activity the connector and sync manager are
                    // left running.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissProgressDialog();
                            activity.finish();
                            ((EquipsConnector) connector).disConnect();
                            connector.stop();
                            // The sync manager is stopped for a device rebuilt from productId and
                            // the MAC derived from it.
                            AccessorySyncManager.getInstance().stop(new ElmetraHealthDevice(productId, MacAddressUtil.formatMacByProduct(productId)));
                        }
                    }, 1000 * 2);
                }
            }

            @Override
            public void onUnBindFail(double code) {

                // 903 clears local data the same way as success, but only disconnects the
                // connector. It does not stop it or the sync manager. Any other code leaves local
                // data as it is and is reported as a failed unbind.
                if (code == 903) { //903 时按解绑成功清理本地数据
                    AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_DELETE_BIND_INFO, null, productId, null);
                    ElmetraHealthConfig.deleteDevice(MyApplication.getUserId(), productId);
                    DeviceInfo.removeDeviceInfoById(MyApplication.getUserId(), productId);
                    WatchDetailModel.deleteWatchDetail(productId);
                    if (activity != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissProgressDialog();
                                activity.finish();
                                ((EquipsConnector) connector).disConnect();
                            }
                        }, 1000 * 2);
                    }
                } else {
                    // Any code other than 903 falls back to the no-argument failure path: dialog
                    // closed, failure toast shown, no local changes.
                    onUnBindFail();
                }
            }

            @Override
            public void onUnBindFail() {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
                ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_unbind_fail);
            }
        });
    }

    @Override
    public BaseDeviceConnector getConnector() {
        // Returns null until productId is known. Otherwise a connector is obtained for the id with
        // the value 155.
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        return EquipsConnector.getInstance(productId, 155);
    }

    @Override
    public String getProductId() {
        // Falls back to the stored device for productType and then to an empty string. The
        // productId field is not changed by this call.
        if (!TextUtils.isEmpty(productId)) {
            return productId;
        }
        DeviceInfo deviceInfo = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), productType);
        return deviceInfo != null ? deviceInfo.getDevice_id() : "";
    }

    public boolean isConnect() {
        // Asks the sync manager about a device wrapper with no MAC. The other methods use
        // isConnected with the raw id.
        return AccessorySyncManager.getInstance().isConnect(new ElmetraHealthDevice(productId, null));
    }

    @Override
    public int getDeviceType() {
        return 182;
    }

    public void refreshProductId() {
        DeviceInfo deviceInfo = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getDeviceType());
        if (deviceInfo != null) {
            // The stored id replaces productId only when a device record exists. The connector is
            // rebuilt either way and stays null while productId is empty.
            productId = deviceInfo.getDevice_id();
        }
        connector = getConnector();
    }

    public void setProductId(String id) {
        productId = id;
    }

    public void doSportSync(BaseWatchActivity activity) {
        // Returns early when there is no productId or the watch is not connected, leaving
        // isSyncing unchanged.
        if (TextUtils.isEmpty(productId)) return;
        if (!isConnect()) return;
        isSyncing = true;
        // The page is stored so the handler can close its dialog when sync data arrives or the
        // link fails. A null activity, as passed on auto-sync after connect, shows no dialog.
        if (activity != null) {
            activity.showWatchProgressDialog(activity.getString(R.string.watch_syncing), true);
            currentActivity = activity;
        }
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SYNC_DATA, null, productId, handler);
    }

    public void updateAgps() {
        // Works only when connected. Returns early while the connector reports an update already
        // in progress, so two updates never overlap.
        if (AccessorySyncManager.getInstance().isConnected(productId)) { //已经连接上，则搜索agps
            if (connector != null && ((EquipsConnector) connector).isUpGradeAGPSing()) {
                return;
            }

            AGPSInfoManager agpsInfoManager;
            agpsInfoManager = new AGPSInfoManager();
            // The file is fetched for productType. On success its path is sent to the watch
            // through the handler; on failure only a toast is shown.
            agpsInfoManager.getAGPSInfo(productType, new AGPSInfoManager.IAGPSCallBack() {
                @Override
                public void onResult(boolean isSuccess, String filePath) {
                    if (isSuccess) {
                        Logger.info("hero", "  agps文件更新成功～～");
                        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_UPDATE_AGPS, filePath, productId, handler);
                    } else {
                        Logger.info("hero", "  agps文件更新失败～～");
                        ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_update_agps_fail);
                    }
                }
            });
        }
    }
}
