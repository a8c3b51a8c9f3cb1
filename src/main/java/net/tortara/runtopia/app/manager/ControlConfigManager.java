/*
 * Loads the control configuration for VIP users, saves the raw JSON in preferences, and keeps the
 * parsed object in MyApplication. fetchConfig refreshes it with no callback, while requestConfig
 * returns an Observable that reports whether a usable config is available. Both use saveConfig,
 * which falls back to the stored copy on network or parse failure and sets the shared saveFailed
 * flag. scheduleSpcLocalPush fetches the app config and sets an alarm for the next daily local
 * push time.
 */
package net.tortara.runtopia.app.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.tortara.runtopia.app.cache.NetworkSharePreUtils;
import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.event.RefreshAccessoryRedEvent;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.app.me.net.UserApi;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 功能描述： 控制配置管理类
 */
public class ControlConfigManager {
    public static ControlConfigManager instance = null;
    /**
     * Written by saveConfig and read by requestConfig right after saveConfig returns; shared by
     * every caller of the singleton.
     */
    private boolean saveFailed = false;
    public static ControlConfigManager getInstance(){
        if (instance == null){
            instance = new ControlConfigManager();
        }
        return instance;
    }

    /**
     * On request failure, saveConfig(null) reloads the last stored config into memory, so an
     * earlier copy stays in use.
     */
    public void fetchConfig(){
        if (!UserUtil.isVipActive()){
            return;
        }
        HomeApi.getControllerConfig(new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String requestType, ResponseBody data, String msg) {
                saveConfig(data);
            }

            @Override
            public void onDataError(String requestType, Object data, String errorMessage) {
                saveConfig(null);
            }

            @Override
            public void onError(RetrofitError error) {
                saveConfig(null);
            }
        });
    }


    /**
     * 观察控制配置是否加载完成
     */
    public Observable<Boolean> requestConfig(){
        // Users who are not VIP always get false, with no request made.
        if (!UserUtil.isVipActive()){
            return Observable.just(false);
        }
        ControlConfigBean config = MyApplication.getControlConfig();
        // An in-memory config counts as loaded only when it has device gadgets; otherwise a new
        // request is made.
        if (config != null && config.getDeviceGadgets() != null){
            return Observable.just(true);
        }
        // The request is sent each time the Observable is subscribed to, and it emits exactly one
        // value before completing.
        return Observable.create(subscriber -> {
            HomeApi.getControllerConfig(new RespCallback<ResponseBody>() {
                @Override
                public void onSuccess(String requestType, ResponseBody data, String msg) {
                    saveConfig(data);
                    subscriber.onNext(!saveFailed);
                    subscriber.onCompleted();
                }

                @Override
                public void onDataError(String requestType, Object data, String errorMessage) {
                    saveConfig(null);
                    // Emits false even though saveConfig(null) may have restored a stored config.
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }

                @Override
                public void onError(RetrofitError error) {
                    saveConfig(null);
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            });
        });
    }

    /**
     * 保存控制配置
     */
    private void saveConfig(ResponseBody data){
        // Reset on each call, so the flag describes only the latest save; the recursive calls in
        // the catch blocks reset it too.
        saveFailed = false;
        try {
            String ret;
            if (data != null){
                // The response body is read once, and only its "data" field is kept. If that field
                // is missing, a JSONException is thrown, caught below, and the stored config is reloaded instead.
                JSONObject pushObject = new JSONObject(data.string());
                ret = pushObject.getString("data");
            }else {
                ret = NetworkSharePreUtils.getInstance(MyApplication.getInstance()).getControlConfig();
            }

            // An empty result leaves the in-memory config unchanged and posts no refresh event.
            if (TextUtils.isEmpty(ret)){
                return;
            }
            NetworkSharePreUtils.getInstance(MyApplication.getInstance()).setControlConfig(ret);
            MyApplication.setControlConfig(new Gson().fromJson(ret, ControlConfigBean.class));
            NetworkSharePreUtils.getInstance(MyApplication.getInstance()).setControlConfig(ret);

            // 通知硬件红点刷新
            EventBus.getDefault().post(new RefreshAccessoryRedEvent(0));
        } catch (JSONException e) {
            e.printStackTrace();
            // The fallback load runs first and resets saveFailed, so true has to be set afterwards
            // to survive.
            saveConfig(null);
            saveFailed = true;
        } catch (IOException e) {
            e.printStackTrace();
            saveConfig(null);
            saveFailed = true;
        }

    }

    public void scheduleSpcLocalPush() {
        if (!UserUtil.isVipActive()){
            return;
        }
        UserApi.fetchAppConfig(null, new RespCallback<AppConfigBean>() {
            @Override
            public void onSuccess(String requestType, AppConfigBean data, String msg) {

                if(data != null){
                    // A non-null config is kept even when the local push is turned off.
                    MyApplication.appConfig = data;
                }

                if (data == null || data.getSpc_local_push_config() == null || !data.getSpc_local_push_config().isIs_effect()) {
                    return;
                } else {
                    //获取每天的推送时间
                    Calendar calendar = Calendar.getInstance();
                    // Today's date is joined with push_time and parsed in the same format as the
                    // current time, so the two Dates can be compared.
                    Date pushDate = DateUtils.parseSafe(calendar.get(Calendar.YEAR)
                            + "-" + (calendar.get(Calendar.MONTH) + 1)
                            + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + data.getSpc_local_push_config().getPush_time(), DateUtils.dateTimeStampFormat);
                    //获取本地时间
                    String nowDateTimeStr =calendar.get(Calendar.YEAR)
                            + "-" + (calendar.get(Calendar.MONTH) + 1)
                            + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " +calendar.get(Calendar.HOUR_OF_DAY) + ":" +calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
                    try {
                        if(DateUtils.dateTimeStampFormat.parse(nowDateTimeStr).after( pushDate)){
                            //当前时间再推送时间之后，
                            long nextPushTime = pushDate.getTime() + 86400000;
                            AlermUtil.scheduleSpcAlarmAt(MyApplication.getInstance(),nextPushTime);
                        }else{
                            AlermUtil.scheduleSpcAlarmAt(MyApplication.getInstance(),pushDate.getTime());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDataError(String requestType, Object data, String errorMessage) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }
}
