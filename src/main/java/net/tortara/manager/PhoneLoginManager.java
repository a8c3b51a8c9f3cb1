/*
 * Logs a user in by phone number and verification code and keeps the returned profile as the local
 * UserInfo. phoneLogin sends the request. For an existing account it builds a UserInfo, fills it
 * with profile fields from the response's nested user object, and saves it in saveUserInfo, which
 * then reports through notifyLoginResult. If the stored user has a different id, all local data is
 * cleared before saving; the same id is updated in place. A successful report also installs the
 * bearer token as the network auth header. combineUserInfo performs the same merge and save
 * without any listener.
 */
package net.tortara.manager;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.login.PhoneLoginTask;
import net.tortara.modle.LoginUser;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.UserUtil;

import org.litepal.crud.DataSupport;

/**
 * 手机号登录接口管理类
 */

public class PhoneLoginManager {
    private String TAG = PhoneLoginManager.class.getName();
    private Context context;
    private IPhoneLoginCallback callback;
    /**
     * Message handed to loginFail. It is set from the failing response before each failure report,
     * and set to null after a transport error.
     */
    private String lastError = "";

    public PhoneLoginManager(Context context,
                             IPhoneLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Round-trips userObj through Gson JSON to read it as a UserInfo. It then copies only profile
     * fields onto userInfo, so the id and tokens already on userInfo stay as they are.
     */
    public static void combineUserInfo(Object userObj, final UserInfo userInfo) {
        Gson gson = new Gson();
        final UserInfo remoteUserInfo = gson.fromJson(gson.toJson(userObj), UserInfo.class);
        userInfo.setNick(remoteUserInfo.getNick());
        userInfo.setBirthday(remoteUserInfo.getBirthday());
        userInfo.setAvatar(remoteUserInfo.getAvatar());
        userInfo.setEmail(remoteUserInfo.getEmail());
        userInfo.setGender(remoteUserInfo.getGender());
        userInfo.setHeight(remoteUserInfo.getHeight());
        userInfo.setWeight(remoteUserInfo.getWeight());
        userInfo.setAge(remoteUserInfo.getAge());
        userInfo.setHeight_type(remoteUserInfo.getHeight_type());
        userInfo.setWeight_type(remoteUserInfo.getWeight_type());
        userInfo.setBack_ground(remoteUserInfo.getBack_ground());

        Logger.log("phone", "combineUserInfo userinfo=" + userInfo);
        final UserInfo localUserInfo = UserUtil.findFirstUserInfo();
        Logger.log("login", "local userinfo=" + localUserInfo);

        // A different stored user id triggers clearAllLocalData, with the save done in its
        // completion runnable. Otherwise the record is saved directly.
        if (localUserInfo != null && localUserInfo.getUser_id() != userInfo.getUser_id()) {
            UserUtil.clearAllLocalData(new Runnable() {
                @Override
                public void run() {
                    Logger.log("login", "保存用户--清除");
                    userInfo.save();
                }
            });
        } else {
            Logger.log("login", "保存用户");
            userInfo.save();
        }
        // Set whichever branch ran.
        NetUtil.setAuthHeader("Bearer " + userInfo.getAccess_token());
    }

    private void saveUserInfo(Object userObj, final UserInfo userInfo) {
        //turn json to object
        Gson gson = new Gson();
        final UserInfo remoteUserInfo = gson.fromJson(gson.toJson(userObj), UserInfo.class);

        userInfo.setNick(remoteUserInfo.getNick());
        userInfo.setBirthday(remoteUserInfo.getBirthday());
        userInfo.setAvatar(remoteUserInfo.getAvatar());
        userInfo.setEmail(remoteUserInfo.getEmail());
        userInfo.setGender(remoteUserInfo.getGender());
        userInfo.setHeight(remoteUserInfo.getHeight());
        userInfo.setWeight(remoteUserInfo.getWeight());
        userInfo.setAge(remoteUserInfo.getAge());
        userInfo.setHeight_type(remoteUserInfo.getHeight_type());
        userInfo.setWeight_type(remoteUserInfo.getWeight_type());
        userInfo.setBack_ground(remoteUserInfo.getBack_ground());
        // Unlike combineUserInfo, this merge also copies is_top_runner.
        userInfo.setIs_top_runner(remoteUserInfo.is_top_runner());

        Logger.log("phone", "saveUserInfo user=" + userInfo.toString());

        final UserInfo localUserInfo = UserUtil.findFirstUserInfo();

        // There are three outcomes, and every branch ends in a success report. With no stored
        // user, a new row is saved. With a different id, local data is cleared first. With the
        // same id, that row is updated in place.
        if (localUserInfo == null) {
            userInfo.save();
            notifyLoginResult(true, userInfo);
        } else {
            if (localUserInfo.getUser_id() != userInfo.getUser_id()) {
                //清除用户
                UserUtil.clearAllLocalData(new Runnable() {
                    @Override
                    public void run() {
                        userInfo.save();
                        notifyLoginResult(true, userInfo);
                    }
                });
            } else {//user exists are same
                // Updating with explicit values keeps the existing row for this user_id. It
                // refreshes tokens, login time, phone and country code along with the profile
                // fields.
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
                values.put("height_type", userInfo.getHeight_type());
                values.put("weight_type", userInfo.getWeight_type());
                values.put("age", userInfo.getAge());
                values.put("birthday", userInfo.getBirthday());
                values.put("back_ground", userInfo.getBack_ground());
                values.put("phoneNum", userInfo.getPhoneNum());
                values.put("countryCode", userInfo.getCountryCode());
                values.put("is_top_runner", userInfo.is_top_runner());

                DataSupport.updateAll(UserInfo.class,
                        values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                notifyLoginResult(true, userInfo);
            }
        }
    }

    private void notifyLoginResult(boolean isSuccess, UserInfo userInfo) {
        // With no callback neither branch runs, so on success the auth header is also left
        // unchanged.
        if (isSuccess && callback != null) {
            NetUtil.setAuthHeader("Bearer " + userInfo.getAccess_token());
            Logger.info(TAG, "login success");
            callback.phoneLoginSuccess(userInfo);
        } else if (!isSuccess && callback != null) {
            if (lastError != null) Logger.info(TAG, "login fail>>>" + lastError);
            // lastError may be null here after a transport error.
            callback.loginFail(lastError);
        }
    }

    /**
     * 手机登录
     */
    public void phoneLogin(final String phone, final String verifyCode, String extraInfo) {
        Logger.log(TAG, "phonelogin");
        PhoneLoginTask task = new PhoneLoginTask(phone, verifyCode, extraInfo);
        task.doJsonRequest(context, LoginUser.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T ret, String strFinal) {
                LoginUser loginUser = (LoginUser) ret;
                // A successful response that parsed to no LoginUser is treated as a failure, with
                // the raw response text as the error.
                if (loginUser == null) {
                    lastError = strFinal;
                    notifyLoginResult(false, null);
                    return;
                }
                //新建账号
                if (loginUser.isNew_created()) {
                    // A newly created account is only reported: nothing is saved and no login
                    // success is sent.
                    if (callback != null) callback.isNewCreated();
                } else {
                    final UserInfo userInfo = CommonUtil.
                            buildUserInfoWithPhone(loginUser, phone, verifyCode);

                    saveUserInfo(loginUser.getUser(), userInfo);
                }

                // External binding info is stored in memory and in the database whenever it is
                // present, whether or not the account is new.
                if(loginUser.getExternal_bind_info() != null){
                    MyApplication.setUserExtBindInfo(loginUser.getExternal_bind_info());
                    loginUser.getExternal_bind_info().save();
                }

            }

            @Override
            public void onError(VolleyError error) {
                lastError = null;
                notifyLoginResult(false, null);
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                Logger.d(TAG, "onDataError>>>>" + data.toString());
                // A data error whose text contains 116 goes to loginAccountHasBind instead of
                // loginFail.
                if (data.toString().contains("116")) {
                    if (callback != null) callback.loginAccountHasBind(msg);
                } else {
                    lastError = msg;
                    notifyLoginResult(false, null);
                }
            }
        });
    }

    public interface IPhoneLoginCallback {

        public void isNewCreated();

        public void loginFail(String errMsg);

        public void loginCancel();

        public void loginAccountHasBind(String errMsg);

        public void phoneLoginSuccess(UserInfo userInfo);
    }
}
