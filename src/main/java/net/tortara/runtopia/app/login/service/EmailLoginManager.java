/*
 * Runs an email and password login request and routes its outcome to an IEmailLoginCallback. When
 * the response is for an existing account, it is turned into a UserInfo and passed to
 * saveUserInfo. That ends in notifyLoginResult, which sets the bearer auth token and reports
 * success. A newly created account is reported through emailIsNewCreated instead. Data errors are
 * reported with their message, while network errors clear lastError and report a failure.
 * combineUserInfo is a separate static path that merges and saves a user and sets the token
 * without notifying anyone.
 */
package net.tortara.runtopia.app.login.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.tortara.runtopia.app.cache.MeSharePreUtils;
import net.tortara.runtopia.app.manager.ControlConfigManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.login.EmailLoginTask;
import net.tortara.runtopia.lib.model.LoginUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 邮箱登录服务类
 */
public class EmailLoginManager extends BaseLoginManager{
    public String logTag = "EmailLoginManager";
    //定义了一个回调接口
    public interface IEmailLoginCallback {
        /**
         * 邮箱登录失败
         * @param reason 失败原因
         */
        public void emailLoginFail(String reason);
        public <T> void emailLoginDataError(T data,String info);
        /**
         * 邮箱登录成功
         */
        public void emailLoginSuccess(UserInfo userInfo);

        public void emailLoginCancel();

        /**
         * 绑定的Email已经存在
         * @param email
         */
        public void emailLoginAccountHasBind(String email);

        /**
         * 账号为新创建
         */
        public void emailIsNewCreated();
    }

    public Context context;
    public IEmailLoginCallback callback;
    /**
     * Holds the last message from onDataError and is set to null on a network error. It is passed
     * to emailLoginFail when a failure is reported.
     */
    public String lastError = "";

    public EmailLoginManager(Context context, IEmailLoginCallback callback) {
        this.context = context;
        this.callback = callback;

    }


    /**
     * 登录结果通知
     */
    @Override
    public void notifyLoginResult(boolean result, UserInfo userInfo) {
        if (result && callback != null) {
            // The token is stored as "Bearer " plus the access token before the success callback
            // runs.
            NetUtil.setAuthToken("Bearer "+userInfo.getAccess_token());
            Logger.info(logTag,"email_login success");
            callback.emailLoginSuccess(userInfo);
        } else if (!result && callback != null) {
            // This null check guards only the log line; emailLoginFail still receives lastError
            // even when it is null.
            if(lastError != null)
            Logger.info(logTag,"email_login fail>>>"+lastError);
            callback.emailLoginFail(lastError);
        }
    }


    /**
     * 合并
     * UserInfo
     * @param body
     * @param userInfo
     */
    public static void combineUserInfo(final Object body, final UserInfo userInfo) {
        // Serializing the body to JSON and parsing it back turns any response object into a
        // UserInfo, matching by field name.
        Gson gson =  new Gson();
        String userStr = gson.toJson(body);
        UserInfo serveruser = gson.fromJson(userStr, UserInfo.class);
        userInfo.setNick(serveruser.getNick());
        userInfo.setBirthday(serveruser.getBirthday());
        userInfo.setAvatar(serveruser.getAvatar());
        userInfo.setEmail(serveruser.getEmail());
        userInfo.setGender(serveruser.getGender());
        userInfo.setHeight(serveruser.getHeight());
        userInfo.setWeight(serveruser.getWeight());
        userInfo.setAge(serveruser.getAge());
        userInfo.setHeight_type(serveruser.getHeight_type());
        userInfo.setWeight_type(serveruser.getWeight_type());
        userInfo.setBack_ground(serveruser.getBack_ground());
        Logger.debug("phone","combineUserInfo userinfo=" + userInfo);
        //清空本地用户

        final UserInfo localUser = UserUtil.getLocalUserInfo();
        Logger.debug("email_login","local userinfo="+localUser);
        // Saves at once when no user is stored or the stored user has the same id. Otherwise the
        // save runs in the runnable after clearing. The auth token is set right away in both
        // cases.
        if(localUser != null && localUser.getUser_id() != userInfo.getUser_id()){
            UserUtil.clearAllLocalData(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("login","保存用户--清除");
                    userInfo.save();
                }
            });
        }else{
            Logger.debug("login","保存用户");
            userInfo.save();
        }
        NetUtil.setAuthToken("Bearer "+userInfo.getAccess_token());
    }

    public void emailLogin(final Context applicationContext,final String account,final String pwd) {
        Logger.debug(logTag, "email_login");
        // The request carries the stored login only-id, and the id from a successful response
        // replaces it further down.
        EmailLoginTask emailLoginTask = new EmailLoginTask(account, pwd,MeSharePreUtils.getInstance(applicationContext).getLoginOnlyId());
        emailLoginTask.doJsonRequest(context, LoginUser.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T adx, String code) {
                LoginUser res = (LoginUser) adx;
                // New accounts skip saveUserInfo, so this path neither sets the auth token nor
                // calls emailLoginSuccess.
                if(res.isNew_created())
                {
                    callback.emailIsNewCreated();
                }else{
                    UserInfo userInfo = CommonUtil.buildUserInfoWithEmail(res, account);
                    //保存用户
                    saveUserInfo(res.getUser(), userInfo);
                }
                if (res != null) {
                    MyApplication.setLastRefreshTime(res.getRegistered_time());
                }
                MeSharePreUtils.getInstance(applicationContext).setLoginOnlyId(res.getOnly_id());
                // Debug logging is switched on only when the response's limit is positive.
                MyApplication.debugLogEnabled = res.getLimit()>0;
                // The config fetch and the push scheduling run after every successful response,
                // for both new and existing accounts.
                ControlConfigManager.getInstance().fetchConfig();//登陆成功调用接口
                ControlConfigManager.getInstance().scheduleSpcLocalPush();//登陆成功调用通用配置接口
            }

            @Override
            public <T> void onDataError(T dataError, String msg) {
                if(callback != null) {
                    lastError = msg;
                    // A data object with a message goes to emailLoginDataError and a message alone
                    // goes to emailLoginFail. A null message reports nothing, though lastError is
                    // still set to null.
                    if(msg!=null&&dataError!=null){
                        callback.emailLoginDataError(dataError,msg);
                    }else if(msg != null){
                        callback.emailLoginFail(msg);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
               // Network errors carry no message here, so emailLoginFail receives null.
               lastError = null;
               notifyLoginResult(false, null);
            }
        });
    }
}
