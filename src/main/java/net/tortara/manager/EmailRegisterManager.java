/*
 * Wraps three email account requests: checking whether an address is registered, registering it,
 * and requesting a password reset. Each request forwards the task's success, data-error or
 * network-error result to its own callback, set through the matching setter. The handlers read the
 * callback field when the response arrives, so a callback set in between receives the result, and
 * a null callback drops it. Registration also stamps the login time and email on the returned
 * UserInfo and merges its nested profile through PhoneLoginManager.combineUserInfo before
 * reporting success.
 */
package net.tortara.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import net.tortara.http.ICallBack;
import net.tortara.http.task.login.EmailForgetPwTask;
import net.tortara.http.task.login.EmailIsRegisterTask;
import net.tortara.http.task.login.EmailRegisterTask;
import net.tortara.modle.UserInfo;
import net.tortara.util.Logger;

public class EmailRegisterManager {
    private String tag = "EmailRegisterManager";
    //--------------------------------------------------------------------------------------------public methods---
    public void setIsEmailRegisterCallback(IsEmailRegisterCallback callback){
        isRegisteredCallback = callback;
    }
    public void setEmailRegisterCallback(EmailRegisterCallback callback){
        registerCallback = callback;
    }
    public void setEmailForgetPwCallback(EmailForgetPwCallback callback){
        forgetPwCallback = callback;
    }
    /**
     * Posts the address with no result class and casts the success payload straight to Double,
     * passed on as user_id together with the server message.
     */
    public void checkEmailRegistered(Context context,String email){
        new EmailIsRegisterTask(email).doJsonRequest(Request.Method.POST, context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                Double user_id = (Double) data;
                if(isRegisteredCallback != null)
                    isRegisteredCallback.isEmailRegisterSuccess(user_id,msg);
            }
            @Override
            public void onError(VolleyError error) {
                // Both the raw and the localized error message are logged, but only the localized
                // one reaches the callback.
                Logger.d("EmailIsRegisterTask>>> onError", error.getMessage()+",,,,,"+error.getLocalizedMessage());
                if(isRegisteredCallback != null)
                    isRegisteredCallback.isEmailRegisterFail(error.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                Logger.d("EmailIsRegisterTask>>> onDataError", data.toString()+">>>>>>>>"+msg);
                if(isRegisteredCallback != null)
                    isRegisteredCallback.isEmailRegisterDataError(data,msg);
            }
        });

    }
    /**
     * On success the returned UserInfo gets the current time in milliseconds as its last login
     * time and the email that was submitted.
     */
    public void registerEmail(Context context,final String email,String pw){
        new EmailRegisterTask(email,pw).doJsonRequest(Request.Method.POST, context, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                UserInfo user = (UserInfo) data;
                user.setLastLoginTime(System.currentTimeMillis());
                user.setEmail(email);
                // Copies profile fields from the nested getUser() object onto the same UserInfo,
                // so the callback receives the merged object.
                PhoneLoginManager.combineUserInfo(user.getUser(),user);
                if(registerCallback != null)
                    registerCallback.emailRegisterSuccess(user);
            }
            @Override
            public void onError(VolleyError error) {
                if(registerCallback != null)
                    registerCallback.emailRegisterFail(error.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                if(registerCallback != null)
                    registerCallback.emailRegisterDataError(data,msg);
            }
        });
    }
    /**
     * Uses doEmailPwJsonRequest rather than doJsonRequest and expects a Double payload, reported
     * as user_id.
     */
    public void resetEmailPassword(Context context,String email){
        new EmailForgetPwTask(email).doEmailPwJsonRequest(Request.Method.POST, context, Double.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                // The payload is logged with toString before the cast to Double.
                Logger.d("postEmailResetPw", data.toString());
                Double user_id = (Double) data;
                if(forgetPwCallback != null)
                    forgetPwCallback.emailFpwSuccess(user_id,msg);
            }
            @Override
            public void onError(VolleyError error) {
                if(forgetPwCallback != null)
                    forgetPwCallback.emailFpwFail(error.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                if(forgetPwCallback != null)
                    forgetPwCallback.emailFpwDataError(data,msg);
            }
        });
    }

    //--------------------------------------------------------------------------------------------private attribute---
    private IsEmailRegisterCallback isRegisteredCallback;
    /**
     * The callback fields stay null until their setters are called; every response handler checks
     * for null before calling.
     */
    private EmailRegisterCallback registerCallback;
    private EmailForgetPwCallback forgetPwCallback;
    private String message ="";
    //--------------------------------------------------------------------------------------------inner interface---
    public interface IsEmailRegisterCallback{
        public void isEmailRegisterSuccess(Double user_id,String msg);
        public <T> void isEmailRegisterDataError(T data, String msg);
        public void isEmailRegisterFail(String msg);
    }
    public interface EmailRegisterCallback{
        public void emailRegisterSuccess(UserInfo data);
        public <T> void emailRegisterDataError(T data, String msg);
        public void emailRegisterFail(String msg);
    }
    public interface EmailForgetPwCallback{
        public void emailFpwSuccess(Double user_id,String msg);
        public <T> void emailFpwDataError(T data, String msg);
        public void emailFpwFail(String msg);
    }
}
