/*
 * Keeps this device's accessory records in step with the bindings the server reports, and wraps
 * the bind, unbind and third-party-binding requests. checkAccessoryBindList first prunes local X3,
 * S1 and F3 records that the server no longer backs. It then writes one config and one saved
 * device per server entry, starts the Bluetooth service and may show a Genie sync reminder. The
 * isUpdate flag is shared state: it is cleared when a check starts and set when any response
 * arrives, and hasUpdate reads it. Bind and unbind outcomes go only to the caller's callback and
 * do not touch local storage here.
 */
package net.tortara.runtopia.app.accessory;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mars.xlog.L2F;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.BindThirdDeviceBean;
import net.tortara.runtopia.app.accessory.base.bean.EquipsBindInfo;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Lazily created shared instance; the constructor is public, so separate instances can also be
 * made, each with its own isUpdate flag.
 */
public class AccessoryNetManager {
    public static AccessoryNetManager  instance = null;
    public boolean isUpdate = false;

    /**
     * Double-checked creation: the second null test inside the class lock stops two threads that
     * both passed the first test from each building an instance.
     */
    public static AccessoryNetManager getInstance(){
        if(instance == null){
            synchronized (AccessoryNetManager.class){
                if(instance == null){
                    instance = new AccessoryNetManager();
                }
            }
        }
        return instance;
    }

    public AccessoryNetManager () {

    }

    /**
     * Fetches the server's bound devices and mirrors them into ElmetraHealthConfig and DeviceInfo
     * for the current user.
     */
    public void checkAccessoryBindList(){
        // Cleared before the request so that hasUpdate reports false for as long as this check is
        // in flight.
        isUpdate = false;
        AccessoryApi.getBindEquips(new RespCallback<EquipsBindInfo>() {
            @Override
            public void onSuccess(String code, EquipsBindInfo deviceBeans, String message) {
                // Runs before the loop and also for a null or empty list. In that case local X3,
                // S1 and F3 records are deleted, so local records must always follow the server.
                removeLocalUnbindDevice(deviceBeans);
                if(deviceBeans != null && deviceBeans.device_list != null && deviceBeans.device_list.size() > 0){
                    for(int i =0;i<deviceBeans.device_list.size();i++){
                        EquipsBindInfo.NetBindInfo bean = deviceBeans.device_list.get(i);
                        Logger.error("hero"," 服务器查询到到绑定信息 "+bean);
                        // Reuses the stored config for this device id when one exists, so fields
                        // the loop does not set keep their stored values; otherwise a fresh config
                        // is filled in.
                        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(bean.device_id);
                        config = config == null? new ElmetraHealthConfig():config;
                        config.mDeviceType = AccessoryUtils.intType2StringType(bean.device_type);
                        config.deviceCH_Name = AccessoryUtils.getDeviceNameByType(config.mDeviceType);
                        config.product_id =  bean.device_id;
                        config.isBle = AccessoryUtils.isBLEDevice(config.deviceCH_Name);
                        // An empty server address leaves any stored identity_address in place
                        // instead of blanking it.
                        if(!TextUtils.isEmpty(bean.mac_address)) config.identity_address = bean.mac_address;
                        config.isAutoSync = false;
                        // Default save type is 4, which the 182 branch also keeps. For example,
                        // device_type 192 gives function_type 4 and saveType 8, 199 gives 4 and 9,
                        // and a Genie type gives 1 and 6. Any other type keeps function_type as
                        // stored or as defaulted.
                        int saveType = 4;
                        if(bean.device_type == 182){
                            config.function_type = 4;
                        }else if(bean.device_type == 192){
                            config.function_type = 4;
                            saveType = 8;
                        }else if(bean.device_type == 199){
                            config.function_type = 4;
                            saveType = 9;
                        }else if(AccessoryUtils.belongElmetraGenie(bean.device_type)){
                            config.function_type = 1;
                            saveType = 6;
                        }
                        config.userId = MyApplication.getUserId();
                        Logger.info("hero","  查询绑定设备成功 需要存储在数据库   "+config.toString());
                        ElmetraHealthConfig.insertOrUpdate(config);
                        // Saved after the config insert, using the saveType chosen above for this
                        // entry.
                        DeviceInfo.saveDevice(config,saveType);
                        // Called once per entry, so a list of three devices starts the service
                        // three times.
                        BluetoothService.startBluetoothService(MyApplication.getInstance());
                    }
                    // Reached only when the list has entries; an empty or failed list never shows
                    // the Genie reminder.
                    checkGenieToast();
                }
                isUpdate = true;
            }

            @Override
            public void onDataError(String code, Object result, String message) {
                // Failures also set the flag, so hasUpdate means the check has finished, not that
                // it succeeded.
                isUpdate = true;
            }

            @Override
            public void onError(RetrofitError error) {
                isUpdate = true;
            }
        });
    }

    /**
     * Sends an unbind request for deviceId. The success callback fires only when the server
     * returns a non-null item; a null item triggers no callback at all.
     */
    public void unBindEquips(String deviceId,AccessoryUnBindCallback callback){
       AccessoryApi.unbindEquip(deviceId,new RespCallback<EquipsBindInfo.NetBindInfo>(){

           @Override
           public void onSuccess(String code, EquipsBindInfo.NetBindInfo result, String message) {
               if(result != null){
                   if(callback != null){
                       callback.onUnBindSuccess();
                   }
               }
           }

           @Override
           public void onDataError(String code, Object result, String message) {
               // Unlike a network error, a data error hands a numeric result (the response's code
               // when its status is empty) to the double overload.
               if(!(result instanceof Number)){
                   if(callback != null) callback.onUnBindFail();
                   return;
               }
               // For example, an Integer result of 5 reaches onUnBindFail(5.0).
               double coin = ((Number)result).doubleValue();
               if(callback != null){
                   callback.onUnBindFail(coin);
               }
           }

           @Override
           public void onError(RetrofitError error) {
               if(callback != null){
                   callback.onUnBindFail();
               }
           }
       });
    }

    /**
     * Logs the product id and MAC before sending. On success the callback gets back the deviceId
     * passed in here, not an id read from the response.
     */
    public void bindEquips(String deviceId,String mac,AccessoryBindCallback callback){
        L2F.a("AccessoryNetManager","bindEquips productId="+deviceId + ", macAddress=" + mac);
        AccessoryApi.bindEquip(deviceId,mac,new RespCallback<EquipsBindInfo.NetBindInfo>(){

            @Override
            public void onSuccess(String code, EquipsBindInfo.NetBindInfo result, String message) {
                if(result != null){
                    if(callback != null){
                        callback.onBindSuccess(deviceId);
                    }
                }
            }

            @Override
            public void onDataError(String code, Object result, String message) {
                if(callback != null){
                    callback.onBindFail();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if(callback != null){
                    callback.onBindFail();
                }
            }
        });
    }

    /**
     * False from the start of checkAccessoryBindList until its response, or error, arrives.
     */
    public boolean hasUpdate(){
        return isUpdate;
    }

    public interface AccessoryBindCallback{
        void onBindSuccess(String deviceId);
        void onBindFail();
    }

    /**
     * Two failure forms: the no-argument one for network errors and non-numeric data errors, and
     * the double one when a data error carries a number.
     */
    public interface AccessoryUnBindCallback{
        void onUnBindSuccess();
        void onUnBindFail();
        void onUnBindFail(double value);
    }

    /**
     * Deletes local X3 (192), S1 (182) and F3 (199) records unless the server lists a device of
     * that type with the same id. A missing or empty list deletes all three types.
     */
    private void removeLocalUnbindDevice(EquipsBindInfo netBean){

        if(netBean == null || netBean.device_list == null || netBean.device_list.size() == 0){
            removeX3Local();
            removeS1Local();
            removeF3Local();
            return;
        }
        // Type is worked out from the product id through productID2IntType, not from device_type,
        // and only the first matching server entry per type is compared.
        final EquipsBindInfo.NetBindInfo x3 = CollectionsKt.firstOrNull(netBean.device_list , deviceNetItem -> AccessoryUtils.productID2IntType(deviceNetItem.device_id) == 192);
        final EquipsBindInfo.NetBindInfo s1 = CollectionsKt.firstOrNull(netBean.device_list , deviceNetItem -> AccessoryUtils.productID2IntType(deviceNetItem.device_id) == 182);
        final EquipsBindInfo.NetBindInfo f3 = CollectionsKt.firstOrNull(netBean.device_list , deviceNetItem -> AccessoryUtils.productID2IntType(deviceNetItem.device_id) == 199);

        //x3 并且本地有x3 去数据库中查询，如果本地没有 ，并且 网络有 那么也不该删除本地 做下查询
        if(x3 != null){
            // 本地任一设备与网络绑定的不一致时删除本地
            for(ElmetraHealthConfig localItem : ElmetraHealthConfig.getDeviceByType(192)){
                // Case-insensitive match. One mismatching local record wipes every local record of
                // the type, so the loop can stop at once. With no local records nothing is
                // removed.
                if(!StringsKt.equals(localItem.product_id, x3.device_id, true)){
                    removeX3Local();
                    break;
                }
            }
        }else {
            removeX3Local();
        }
        //s1
        if(s1 != null){
            for(ElmetraHealthConfig localItem : ElmetraHealthConfig.getDeviceByType(182)){
                if(!StringsKt.equals(localItem.product_id, s1.device_id, true)){
                    removeS1Local();
                    break;
                }
            }
        }else {
            removeS1Local();
        }
        //f3
        if(f3 != null){
            for(ElmetraHealthConfig localItem : ElmetraHealthConfig.getDeviceByType(199)){
                if(!StringsKt.equals(localItem.product_id, f3.device_id, true)){
                    removeF3Local();
                    break;
                }
            }
        }else {
            removeF3Local();
        }

    }

    /**
     * Removes the saved watch device, then every S1 config for the user, then drops a live S1
     * connection so no stale link survives the unbind.
     */
    private void removeS1Local(){
        DataSupport  device = DeviceInfo.getMyWatchDevice(MyApplication.getUserId() ,182);
        if(device != null){
            device.delete();
        }
        ElmetraHealthConfig.deleteAllS1(MyApplication.getUserId());
        // Guarded because the Bluetooth Low Energy APIs only exist from API level 18.
        if(Build.VERSION.SDK_INT >= 18){
            if(AccessoryStateManager.instance().isRuntopiaWatchConn()){
                AccessoryStateManager.instance().disconnectWatch();
            }
        }
    }

    private void removeX3Local(){
        DataSupport  device = DeviceInfo.getMyWatchDevice(MyApplication.getUserId() ,192);
        if(device != null){
            device.delete();
        }
        ElmetraHealthConfig.deleteAllX3(MyApplication.getUserId());
        if(Build.VERSION.SDK_INT >= 18){
            if(AccessoryStateManager.instance().isRuntopiaWatchX3Conn()){
                AccessoryStateManager.instance().disconnectWatchX3();
            }
        }
    }

    private void removeF3Local(){
        DataSupport  device = DeviceInfo.getMyWatchDevice(MyApplication.getUserId() ,199);
        if(device != null){
            device.delete();
        }
        ElmetraHealthConfig.deleteAllF3(MyApplication.getUserId());
        if(Build.VERSION.SDK_INT >= 18){
            if(AccessoryStateManager.instance().isRuntopiaWatchF3Conn()){
                AccessoryStateManager.instance().disconnectWatchF3();
            }
        }
    }

    /**
     * Shows a tappable reminder when the user has a saved Genie that has not synced for 4 or more
     * whole days. It shows at most once per calendar day and at most 3 times until a recent sync
     * resets the count. The reminder is skipped while the Genie is connected.
     */
    private void checkGenieToast(){
        if(DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId()) == null){
            //本地连跑步精灵什么都没绑定的用户 不需要做这个逻辑直接return就好了
            Logger.debug("checkGenie"," 本地没有绑定跑步精灵 的数据哟");
            return;
        }
        AccessorySharePreUtils sharePreUtils = AccessorySharePreUtils.getInstance(MyApplication.getInstance());
        long lastSyncTime = sharePreUtils.getLastGenieSyncTime();
        long now = System.currentTimeMillis();
        // Integer division truncates, so 3.9 days (337,000,000 ms) gives 3 and no reminder, while
        // 345,600,000 ms gives exactly 4.
        long distanceDay = (now - lastSyncTime) / 1000 / 60 / 60 / 24;
        if(distanceDay >= 4){
            //距离上次同步已经大于三天了 然后 去检查一下当前日期有没有提示过  如果提示过 那么这一天就不需要再提示了。
            boolean sameDay = CommonUtil.isToday(sharePreUtils.getLastNotifyGenieSync());
            if(!sameDay){
                //说明今天还没有提示过
                int count = sharePreUtils.getNotifyGenieSyncCount();
                if(count < 3){
                    boolean isConn  = GenieManager.getInstance().isConnect();
                    if(isConn){
                        //连接上了 就不要提示了
                        Logger.debug("checkGenie"," 当前设备正在链接哟 不提示");
                    }else{
                        String title = MyApplication.getAppResources().getString(R.string.runtopia_rg_51);
                        ToastUtils.showToastWithClick(MyApplication.getInstance(), title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the toast posts a GenieEvent to the default EventBus for
                                // whatever subscriber handles it.
                                EventBus.getDefault().post(new GenieEvent(23));
                            }
                        });
                        // Count and timestamp are bumped only when the toast is actually shown, so
                        // a connected Genie does not use up one of the 3 reminders.
                        sharePreUtils.setNotifyGenieSyncCount(count + 1);
                        sharePreUtils.setLastNotifyGenieSync(now);
                    }
                }else{
                    Logger.debug("checkGenie"," 提示次数超过了3次了哟 不再提示了");
                }
            }else{
                Logger.debug("checkGenie"," 今天已经提示过了哦");
            }
        }else{
            Logger.debug("checkGenie"," 说明在过去三天内 已经同步过了哟 清除掉以前存储的提示次数");
            // A sync within the last 4 days resets the counter, so a later lapse can again produce
            // up to 3 reminders.
            AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setNotifyGenieSyncCount(0);
        }
    }

    /**
     * 获取第三方绑定信息
     */
    public void getBindThirdDevices(final Context context){
        // Stores the server's third-party binding result in shared preferences. Data and network
        // errors are ignored, so whatever was cached before stays in place.
        AccessoryApi.getBindThirdDevices(new RespCallback<BindThirdDeviceBean>() {
            @Override
            public void onSuccess(String code, BindThirdDeviceBean result, String message) {
                AccessorySharePreUtils.getInstance(context).setBindThirdDevices(result);
            }

            @Override
            public void onDataError(String code, Object result, String message) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

}
