/*
 * Logs a user in by phone number and provides the static step that merges a server user record
 * into a UserInfo, saves it and sets the auth header. phoneLogin sends the login id stored in
 * MeSharePreUtils. On success it either signals isNewCreated or builds and saves a UserInfo; then,
 * for every non-null result, it stores external bind info, writes back the returned login id, sets
 * the debug-log flag and refreshes ControlConfigManager. Failures store their text in errorMessage
 * and then call notifyLoginResult, which reads that field, so the field must be set first.
 * combineUserInfo is also called by EmailRegisterManager and RegisterManager after registration.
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
import net.tortara.runtopia.lib.http.task.login.PhoneLoginTask;
import net.tortara.runtopia.lib.model.HonorBean;
import net.tortara.runtopia.lib.model.LoginUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class PhoneLoginManager extends BaseLoginManager {
    /**
     * Set by the login callbacks right before notifyLoginResult(false, …) and read there. onError
     * sets it to null, so a transport failure reaches loginFail with a null message.
     */
    private String errorMessage = "";
    private String tag = PhoneLoginManager.class.getName();
    private IPhoneLoginCallback loginCallback;
    /**
     * Used as the request context in phoneLogin, while the preferences there are read through the
     * appContext argument.
     */
    private Context context;

    public PhoneLoginManager(Context context, IPhoneLoginCallback iPhoneLoginCallback) {
        this.context = context;
        this.loginCallback = iPhoneLoginCallback;
    }

    /**
     * On success the token is set as "Bearer " plus the access token before the listener is told,
     * so userInfo must be non-null on that path. With no listener, neither branch does anything.
     */
    @Override
    public void notifyLoginResult(boolean isSuccess, UserInfo userInfo) {
        if (isSuccess && loginCallback != null) {
            NetUtil.setAuthToken("Bearer " + userInfo.getAccess_token());//请求的时候不用自行拼接
            Logger.info(tag, "login success");
            loginCallback.phoneLoginSuccess(userInfo);
        } else if (!isSuccess && loginCallback != null) {
            //登陆失败
            if (this.errorMessage != null) {
                Logger.info(tag, "login fail>>>" + this.errorMessage);
            }
            loginCallback.loginFail(errorMessage);
        }
    }

    /**
     * 手机号登陆
     */
    public void phoneLogin(final Context appContext, final String p, final String c, final String code) {
        // The stored login id goes out with the request. It is replaced below by the one the
        // server returns.
        new PhoneLoginTask(p, c, code, MeSharePreUtils.getInstance(appContext).getLoginOnlyId()).doJsonRequest( this.context, LoginUser.class, new ICallBack() {
            @Override
            public <T> void onDataError(T t, String message) {
                // When the payload's string form contains "116", the server message goes to
                // loginAccountHasBind and not to the failure path. Any other data error, including
                // a null payload, fails through notifyLoginResult.
                if (t != null && t.toString().contains("116")) {
                    loginCallback.loginAccountHasBind(message);
                }else{
                    errorMessage = message;
                    notifyLoginResult(false, null);
                }

            }
            @Override
            public <T>  void onSuccess(T t, String message) {
                LoginUser r = (LoginUser) t;
                // A null result is treated as a failure using the server message, and the return
                // skips every later step.
                if (r != null){
                    MyApplication.setLastRefreshTime(r.getRegistered_time());

                } else {
                    errorMessage = message;
                    notifyLoginResult(false, null);
                    return;
                }
                // New accounts only trigger isNewCreated and are not saved here. Existing accounts
                // get a UserInfo built from r, p and c, which is passed to saveUserInfo with the
                // nested user object.
                if (r.isNew_created()) {
                    loginCallback.isNewCreated();
                } else {
                    UserInfo t1 = CommonUtil.buildUserInfoWithPhone(r, p, c);
                    saveUserInfo(r.getUser(),t1);
                }

                // The bind info is kept in the application and also persisted through its own save
                // call.
                if(r.getExternal_bind_info() != null){
                    MyApplication.setUserExtBindInfo(r.getExternal_bind_info());
                    r.getExternal_bind_info().save();
                }
                // Stores the id the server returned, so the next phoneLogin sends it.
                MeSharePreUtils.getInstance(appContext).setLoginOnlyId(r.getOnly_id());
                //判断如果有限制，开启网络调试
                MyApplication.debugLogEnabled = r.getLimit() > 0;
                // 重新拉去服务端配置和接入信息
                ControlConfigManager.getInstance().fetchConfig();
                ControlConfigManager.getInstance().scheduleSpcLocalPush();
            }
            @Override
            public void onError(VolleyError error) {
                // Clearing the message means loginFail receives null for network-level failures.
                errorMessage = null;
                notifyLoginResult(false, null);
            }
        });
    }

    /**
     * 非三方绑定，直接登陆的
     * 同时更新该用户
     */
    public static void combineUserInfo(Object r, final UserInfo userInfo) {
        //基础信息
        Gson gson = new Gson();
        // Round-trips the object through Gson JSON so any object whose field names match UserInfo
        // can be read. Only the fields copied below are taken over; the rest of userInfo, such as
        // the access token, is kept.
        String data = gson.toJson(r);
        final UserInfo userInfo2 = gson.fromJson(data, UserInfo.class);
        userInfo.setNick(userInfo2.getNick());
        userInfo.setBirthday(userInfo2.getBirthday());
        userInfo.setAvatar(userInfo2.getAvatar());
        userInfo.setEmail(userInfo2.getEmail());
        userInfo.setGender(userInfo2.getGender());
        userInfo.setHeight(userInfo2.getHeight());
        userInfo.setWeight(userInfo2.getWeight());
        userInfo.setAge(userInfo2.getAge());
        userInfo.setHeight_type(userInfo2.getHeight_type());
        userInfo.setWeight_type(userInfo2.getWeight_type());
        userInfo.setBack_ground(userInfo2.getBack_ground());


        // Deletes every stored HonorBean before saving the new list, so local honors hold only the
        // incoming user's entries.
        DataSupport.deleteAll(HonorBean.class);
        DataSupport.saveAll(userInfo2.getHonors());
        userInfo.setHonors(userInfo2.getHonors());
        userInfo.setRuntopia_id(userInfo2.getRuntopia_id());

        Logger.debug("phone","combineUserInfo userinfo="+userInfo);
        final UserInfo ui = UserUtil.getLocalUserInfo();
        Logger.debug("login","local userinfo="+ui);
        // Compares the local user's id with the incoming one. In both branches userInfo is saved
        // only from the Runnable given to clearAllLocalData, after local data is cleared; the
        // branches differ only in their log text.
        if(ui != null && ui.getUser_id()!=userInfo.getUser_id()) {
            //保存之前需要首先清除数据，再保存。即上一个用户和即将登陆的用户不一致
            UserUtil.clearAllLocalData(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("login","保存用户--清除");
                    userInfo.save();
                }
            });
        }else {//如果是同一个用户登陆，或本地没有用户
            Logger.debug("login","保存用户");
            UserUtil.clearAllLocalData(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("login","保存用户>>>需要清除数据库");
                    userInfo.save();
                }
            });
        }

        // Sets the request header from this record's token, the same way notifyLoginResult does.
        NetUtil.setAuthToken("Bearer " + userInfo.getAccess_token());//请求的时候不用自行拼接
    }


    /**
     * phoneLoginSuccess is reached only through notifyLoginResult with success. loginFail may
     * receive null. isNewCreated replaces the save step for new accounts, and loginAccountHasBind
     * carries the server message.
     */
    public interface IPhoneLoginCallback {

        void phoneLoginSuccess(UserInfo r);

        void loginFail(String message);

        void isNewCreated();

        void loginAccountHasBind(String message);

        void loginCancel();
    }

}
