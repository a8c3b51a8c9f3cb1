/*
 * Logs a user in by email and password, stores the returned profile in the local LitePal database
 * and reports the outcome through IEmailLoginCallback. loginByEmail sends the request, and on
 * success hands the server's nested user object to saveUserInfo. saveUserInfo copies the profile
 * fields onto a UserInfo, saves or updates it, then calls notifyLoginResult, which installs the
 * bearer token in NetUtil before reporting success. The errorMessage field is written by the error
 * handlers and read by notifyLoginResult. The static combineUserInfo repeats the same
 * copy-and-save step without reporting to any callback.
 */
package net.tortara.manager;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.login.EmailLoginTask;
import net.tortara.modle.LoginUser;
import net.tortara.modle.UserInfo;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.UserUtil;

import org.litepal.crud.DataSupport;

public class EmailLoginManager {
    private IEmailLoginCallback callback;
    private Context context;
    private String tag = "EmailLoginManager";
    /**
     * 网络请求共用
     */
    private String errorMessage = "";

    public interface IEmailLoginCallback {
        void emailLoginSuccess(UserInfo data);

        <T> void emailLoginDataError(T data, String msg);

        void emailLoginFail(String msg);

        void emailLoginCancel();

        public void emailLoginAccountHasBind(String msg);
        public void emailIsNewCreated();
    }


    public EmailLoginManager(Context context, IEmailLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    /**
     * Turns obj into a UserInfo by serializing it to JSON with Gson and parsing it back, so any
     * object whose field names match UserInfo's can be passed. Only the listed profile fields are
     * copied, so tokens and user_id already on userInfo stay as they are.
     */
    public static void combineUserInfo(Object obj,final UserInfo userInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        final UserInfo webUser = gson.fromJson(json, UserInfo.class);

        userInfo.setNick(webUser.getNick());
        userInfo.setBirthday(webUser.getBirthday());
        userInfo.setAvatar(webUser.getAvatar());
        userInfo.setEmail(webUser.getEmail());
        userInfo.setGender(webUser.getGender());
        userInfo.setHeight(webUser.getHeight());
        userInfo.setWeight(webUser.getWeight());
        userInfo.setAge(webUser.getAge());
        userInfo.setHeight_type(webUser.getHeight_type());
        userInfo.setWeight_type(webUser.getWeight_type());
        userInfo.setBack_ground(webUser.getBack_ground());
        Logger.verbose("phone","combineUserInfo userinfo="+userInfo);
        UserInfo local = UserUtil.getLocalUser();
        Logger.verbose("email_login","local userinfo="+local);
        // Saves straight away when no user is stored or the stored one has the same user_id. When
        // a different user is stored, the save is handed to UserUtil.clearAndRun instead.
        if (local == null || local.getUser_id() == userInfo.getUser_id()) {
            Logger.verbose("login","保存用户");
            userInfo.save();
        }  else {
            UserUtil.clearAndRun(new Runnable() {
                @Override
                public void run() {
                    Logger.verbose("login","保存用户--清除");
                    userInfo.save();
                }
            });
        }
        // Uses the access token already on userInfo, so later requests are authorized as this
        // user.
        NetUtil.setAuthorization("Bearer " + userInfo.getAccess_token());
    }

    /**
     * Does the same field copy as combineUserInfo, then picks one of three store paths by
     * comparing with the locally stored user. Each path ends in notifyLoginResult(true, ...).
     */
    private void saveUserInfo(Object obj,
                              final UserInfo userInfo) {

        Gson gson = new Gson();
        String json = gson.toJson(obj);
        final UserInfo webUser = gson.fromJson(json, UserInfo.class);
        userInfo.setNick(webUser.getNick());
        userInfo.setBirthday(webUser.getBirthday());
        userInfo.setAvatar(webUser.getAvatar());
        userInfo.setEmail(webUser.getEmail());
        userInfo.setGender(webUser.getGender());
        userInfo.setHeight(webUser.getHeight());
        userInfo.setWeight(webUser.getWeight());
        userInfo.setAge(webUser.getAge());
        userInfo.setHeight_type(webUser.getHeight_type());
        userInfo.setWeight_type(webUser.getWeight_type());
        userInfo.setBack_ground(webUser.getBack_ground());
        Logger.verbose("phone","saveUserInfo user="+userInfo.toString());
        UserInfo local = UserUtil.getLocalUser();

        if (local == null) {
            userInfo.save();
            notifyLoginResult(true,userInfo);
        } else if (local.getUser_id() != userInfo.getUser_id()) {
            // A different account was stored, so the save and the success report both run inside
            // the runnable given to clearAndRun.
            UserUtil.clearAndRun(new Runnable() {
                @Override
                public void run() {
                    userInfo.save();
                    notifyLoginResult(true,userInfo);
                }
            });
        } else {
            // For the same account the existing row for this user_id is updated in place instead
            // of inserting a second one. The update writes the profile fields plus the new tokens,
            // login time, phone number and country code; email is not in this set.
            ContentValues values = new ContentValues();
            values.put("nick", userInfo.getNick());
            values.put("gender", userInfo.getGender());
            values.put("avatar", userInfo.getAvatar());
            values.put("height", userInfo.getHeight());
            values.put("weight", userInfo.getWeight());
            values.put("lastLoginTime", userInfo.getLastLoginTime());
            values.put("access_token", userInfo.getAccess_token());
            values.put("expire_in", userInfo.getExpire_in());
            values.put("refresh_token", userInfo.getRefresh_token());
            values.put("token_type", userInfo.getToken_type());
            values.put("height_type",userInfo.getHeight_type());
            values.put("weight_type",userInfo.getWeight_type());
            values.put("age",userInfo.getAge());
            values.put("birthday",userInfo.getBirthday());
            values.put("back_ground",userInfo.getBack_ground());
            values.put("phoneNum",userInfo.getPhoneNum());
            values.put("countryCode", userInfo.getCountryCode());

            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            notifyLoginResult(true,userInfo);
        }
    }

    /**
     * The Authorization header is set only on success. When callback is null, nothing is reported
     * on either path.
     */
    private void notifyLoginResult(boolean success, UserInfo user) {
        if (success && callback != null) {
            NetUtil.setAuthorization("Bearer " + user.getAccess_token());
            Logger.info(tag, "email_login success");
            callback.emailLoginSuccess(user);
        } else if (!success && callback != null){
            // The only failure caller, onError, sets errorMessage to null first, so emailLoginFail
            // receives null here.
            if (errorMessage != null)
                Logger.info(tag, "email_login fail>>>"+errorMessage);
            callback.emailLoginFail(errorMessage);
        }
    }

    public void loginByEmail(final String email, final String password) {
        Logger.verbose(tag, "email_login");
        new EmailLoginTask(email,password).doJsonRequest(context, LoginUser.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String mesg) {
                LoginUser webUser = (LoginUser) data;
                // An account the server marks as newly created goes to emailIsNewCreated and is
                // not saved locally.
                if(webUser.isNew_created()){
                    callback.emailIsNewCreated();
                }else {
                    // The UserInfo built from the response and the submitted email gets the
                    // profile from getUser() copied onto it by saveUserInfo.
                    final UserInfo userInfo = CommonUtil.buildUserInfo(webUser, email);
                    saveUserInfo(webUser.getUser(), userInfo);
                }
            }

            @Override
            public void onError(VolleyError error) {
                errorMessage = null;
                notifyLoginResult(false, null);
            }

            @Override
            public <T> void onDataError(T data, String mesg) {
                Logger.d(tag,"onDataError>>>>"+data.toString());

                if (callback != null) {
                    // The message is stored even when null, but the data-error callback fires only
                    // for a non-null message.
                    errorMessage = mesg;
                    if(mesg != null)
                        callback.emailLoginDataError(data, mesg);
                }
            }
        });
    }
}
