/*
 * Retrofit callback that unwraps replies and keeps the login token fresh. A successful HTTP reply
 * whose body is a Resp is judged by its status or code and sent to onSuccess or onDataError; any
 * other body goes straight to onSuccess. HTTP failures and transport errors reach onError. It may
 * also start a token refresh, guarded by the static tag flag that every callback shares. On 401 it
 * marks the stored token expired and may open the login screen.
 */
package net.tortara.runtopia.lib.net;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.http.task.login.RefreshTokenTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RespCallback<T> implements Callback<T> {

    /**
     * Set to true when a refresh starts; cleared by each refresh outcome and by a 401.
     */
    public static volatile boolean tag = false;
    /**
     * Filled in by BaseApi.doCall before enqueueing and passed back to onSuccess and onDataError.
     */
    public String requestType;

    public RespCallback(){
    }

    /**
     * Works only when the concrete subclass binds T directly, for example an anonymous
     * RespCallback<UserInfo>; otherwise RespHandler throws.
     */
    public Type getType() {
        return RespHandler.getRespType(this);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.error("http", "----call---" + t.getMessage() + "---");
        Logger.error("hero"," 网络请求失败了 request  "+ t.getMessage());
        onError(new RetrofitError(t));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T data = response.body();
            if(data instanceof Resp){
                Resp resp = (Resp) data;
                String expires_in = resp.getExpire_in();
                // The refresh check needs expire_in in the body, a logged-in user with a positive
                // stored lifetime, and a network connection.
                if(!TextUtils.isEmpty(expires_in) && MyApplication.getUserInfo() != null
                        && MyApplication.getUserInfo().getExpire_in() > 0 && NetUtil.isNetworkConnected(MyApplication.getInstance())){
                    // Refreshes once the remaining lifetime is at most half the stored one. With a
                    // stored 7200, a reply saying 3600 triggers it and 3601 does not. A
                    // non-numeric expire_in makes Long.valueOf throw.
                    if(Long.valueOf(expires_in) <= (MyApplication.getUserInfo().getExpire_in())/2 && !tag){
                        doRefreshTokenTask(false);
                    }
                }
                String status = resp.status;
                int statusCode = resp.code;
                // Either condition alone counts as success.
                if("OK".equals(status)
                        || statusCode == 0){
                    onResponse(resp);
                    // After onSuccess, a non-zero balance in extend shows a clickable toast with
                    // the amount rounded down to two decimals; a tap posts a UserEvent.
                    if(resp.getExtend() != null && !CommonUtil.isNearZeroDouble(resp.getExtend().getBalance())){
                        double sports_balance = resp.getExtend().getBalance();
                        String notify = MyApplication.getAppResources().getString(R.string.notify_get_spc, CommonUtil.formatTwoDecimalsFloor(sports_balance));

                        ToastUtils.showToastWithClick(MyApplication.getInstance(),
                                notify,
                                 new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new UserEvent(113,-10000));
                                    }
                                });
                    }
                }else{
                    // With no status, the numeric code is passed in place of data, so
                    // onDataError's second argument may be an Integer.
                    if(TextUtils.isEmpty(status)) {
                        onDataError(requestType, resp.code, resp.desc);
                    } else {
                        onDataError(requestType, resp.data, resp.desc);
                    }
                }
            }else {
                // Bodies that are not a Resp skip every status and token check, and desc is null.
                onSuccess(requestType,data,null);
            }
        } else {
            Log.e("hero","---请求失败！！！！！！"+response.code());
            boolean toastError = true;
            // The token-exempt URL skips 401/403 handling but still reaches onError.
            String url = response.raw().request().url().toString();
            if(!ServerUrl.TOKEN_EXEMPT_URL.equals(url)) {
                int code = response.code();
                // Clearing tag after a 401 lets a later reply start a refresh again.
                if(code == 401) {
                    do401Error();
                    tag = false;
                }else if(code == 403) {
                    toastError =false;
                    if(!tag) {
                        if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
                            doRefreshTokenTask(true);
                        }
                    }
                }
            }
            if(toastError ) {
                onError(new RetrofitError( MyApplication.getInstance().getString(R.string.Something_goes_wrong )));
            }
        }
    }

    /**
     * Sets expire_in to -1 in the current user's database row, then opens login only if neither
     * the GPS nor the pedometer service is running.
     */
    private void do401Error(){

        if (MyApplication.getUserInfo() != null) {
            ContentValues values = new ContentValues();
            values.put("expire_in", -1);
            DataSupport.updateAll(UserInfo.class, values, "user_id = ?",
                    String.valueOf(MyApplication.getUserInfo().getUser_id()));
        }
        if(!Constans.isGpsServiceRunning(MyApplication.getInstance())
                && !Constans.isPedometerServiceRunning(MyApplication.getInstance())){
            BaseCompatActivity.goLoginActivity();
        }
    }
    /**
     * An exception thrown inside a subclass's onSuccess is turned into onError, so one response
     * can reach both methods.
     */
    public void onResponse(Resp<T> resp){
        try {
            onSuccess(requestType, resp.data, resp.desc);
        } catch (Exception e) {
            e.printStackTrace();
            onError(new RetrofitError(e));
        }
    }
    public abstract void onSuccess(String requestType, T data, String desc);

    public abstract void onDataError(String requestType, Object o, String desc);

    public abstract void onError(RetrofitError ex);

    /**
     * on401 decides whether a failed refresh falls through to do401Error. With no user it returns
     * before tag is set.
     */
    public void doRefreshTokenTask(final boolean on401){
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        tag = true;
        new RefreshTokenTask(MyApplication.getUserInfo().getRefresh_token()).doJsonRequest(MyApplication.getInstance(), UserInfo.class, new ICallBack() {
            @Override
            public <T> void onDataError(T respInfo, String desc) {
                if(on401){
                    do401Error();
                }
                tag = false;
            }

            @Override
            public void onError(VolleyError error) {
                if(on401){
                    do401Error();
                }
                tag = false;
            }

            @Override
            public <T> void onSuccess(T info, String resultStr) {
                // Copies the new token fields into both the in-memory user and its database row,
                // and passes a Bearer value to NetUtil.setAuthToken.
                UserInfo user_info = (UserInfo) info;
                ContentValues values = new ContentValues();
                values.put("access_token", user_info.getAccess_token());
                values.put("expire_in", user_info.getExpire_in());
                values.put("refresh_token", user_info.getRefresh_token());
                values.put("token_type", user_info.getToken_type());
                values.put("lastLoginTime", System.currentTimeMillis());

                MyApplication.getUserInfo().setAccess_token(user_info.getAccess_token());
                MyApplication.getUserInfo().setExpire_in(user_info.getExpire_in());
                MyApplication.getUserInfo().setRefresh_token(user_info.getRefresh_token());
                MyApplication.getUserInfo().setToken_type(user_info.getToken_type());
                MyApplication.getUserInfo().setLastLoginTime(System.currentTimeMillis());
                NetUtil.setAuthToken("Bearer " + user_info.getAccess_token());
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?",
                        String.valueOf(user_info.getUser_id()));
                tag = false;
            }
        });
    }

}
