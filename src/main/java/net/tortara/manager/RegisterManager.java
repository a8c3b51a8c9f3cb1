/*
 * Wraps the phone sign-up requests: checking whether a number is registered, sending and checking
 * a verification code, and registering with a password. Each request reports only to its own
 * listener, set through the matching setter. A listener left null means that request's outcome is
 * dropped. Registration success also merges and saves the returned user through
 * PhoneLoginManager.combineUserInfo, which installs the auth header before the listener is told.
 */
package net.tortara.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import net.tortara.http.ICallBack;
import net.tortara.http.task.login.CheckVerifyCodeTask;
import net.tortara.http.task.login.PhoneRegisterTask;
import net.tortara.http.task.login.SendVerifyCodeTask;
import net.tortara.http.task.user.GetIsPhoneRegistedTask;
import net.tortara.modle.UserInfo;
import net.tortara.util.Logger;

/**
 * 注册管理类
 */
public class RegisterManager {
    private String TAG = RegisterManager.class.getName();
    private String errorMessage = "";
    /**
     * Listeners are read when a response arrives, not when the request is sent. A setter called
     * while a request is in flight therefore redirects that request's result, and setters may be
     * called in any order.
     */
    private IsPhoneRegisterCallback isRegisterCallback;
    private VerifyCodeCallback verifyCodeCallback;
    private CheckVerifyCodeCallback checkVCodeCallback;
    private Pw2VerifyCodeCallback pw2VCodeCallback;

    public void setIsPhoneRegisterCallback(IsPhoneRegisterCallback isRegisterCallback) {
        this.isRegisterCallback = isRegisterCallback;
    }

    public void setVerifyCodeCallback(VerifyCodeCallback verifyCodeCallback) {
        this.verifyCodeCallback = verifyCodeCallback;
    }

    public void setCheckVerifyCodeCallback(CheckVerifyCodeCallback checkVCodeCallback) {
        this.checkVCodeCallback = checkVCodeCallback;
    }

    public void setPw2VerifyCodeCallback(Pw2VerifyCodeCallback pw2VCodeCallback) {
        this.pw2VCodeCallback = pw2VCodeCallback;
    }

    /**
     * 手机号是否有未注册
     */
    public void checkPhoneRegistered(Context context, int countryCode, String phoneNum) {
        // POSTs with no target class. The success result is cast to Double and passed on with the
        // raw response text.
        new GetIsPhoneRegistedTask(countryCode, phoneNum)
                .doJsonRequest(Request.Method.POST, context, null, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T obj, String strFinal) {
                        Double ret = (Double) obj;
                        if (isRegisterCallback != null) {
                            isRegisterCallback.IsRegisterRequestSuccess(ret, strFinal);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Transport errors always report hasBindAccount as false.
                        Logger.d("GetIsPhoneRegistedTask>>> onError", error.getMessage() + ",,,,," + error.getLocalizedMessage());
                        if (isRegisterCallback != null) {
                            isRegisterCallback.IsRegisterRequestFail(error.getLocalizedMessage(), false);
                        }
                    }

                    @Override
                    public <T> void onDataError(T obj, String msg) {
                        Logger.d("GetIsPhoneRegistedTask>>> onDataError", obj.toString() + ">>>>>>>>" + msg);
                        if (isRegisterCallback != null) {
                            // A data error whose payload text contains 105 is reported with
                            // hasBindAccount true; every other data error is reported with false.
                            if (obj.toString().contains("105")) {
                                isRegisterCallback.IsRegisterRequestFail(msg, true);
                            } else {
                                isRegisterCallback.IsRegisterRequestFail(msg, false);
                            }
                        }
                    }
                });
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(Context context, int countryCode, final String phoneNumber,
                               int type, String iosBundleId) {
        // The country code travels as a decimal string, e.g. 44 is sent as "44".
        SendVerifyCodeTask task = new SendVerifyCodeTask(String.valueOf(countryCode),
                phoneNumber, type, iosBundleId);
        task.doJsonRequest(context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T ret, String strFinal) {
                if (verifyCodeCallback != null) verifyCodeCallback.verifyCodeSuccess();
            }

            @Override
            public void onError(VolleyError error) {
                // Transport failures pass Volley's localized message, and data failures pass the
                // server message.
                if (verifyCodeCallback != null)
                    verifyCodeCallback.verifyCodeFail(error.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                if (verifyCodeCallback != null) verifyCodeCallback.verifyCodeFail(msg);
            }
        });
    }

    /**
     * 检验验证码是否正确
     */
    public void checkVerifyCode(Context context, int countryCode, String phoneNumber,
                                String verifyCode, int type) {
        // Sends the country code as a string together with the number, code and type. The response
        // body is ignored, and only success or failure reaches checkVCodeCallback.
        CheckVerifyCodeTask checkVerifyCodeTask = new CheckVerifyCodeTask(String.valueOf(countryCode),
                phoneNumber, verifyCode, type);
        checkVerifyCodeTask.doJsonRequest(context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T obj, String ret) {
                if (checkVCodeCallback != null) checkVCodeCallback.checkVCodeSuccess();
            }

            @Override
            public void onError(VolleyError error) {
                if (checkVCodeCallback != null)
                    checkVCodeCallback.checkVCodeFail(error.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                if (checkVCodeCallback != null) checkVCodeCallback.checkVCodeFail(msg);
            }
        });
    }

    public void registerByPhone(Context context, final String phoneNumber, final int countryCode,
                                String password, String verifyCode, int type) {
        PhoneRegisterTask registerTask = new PhoneRegisterTask(phoneNumber, String.valueOf(countryCode),
                password, verifyCode, type);
        registerTask.doJsonRequest(context, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T obj, String strFinal) {
                UserInfo userInfo = (UserInfo) obj;
                // The returned record is stamped with the current time and the phone details. Its
                // nested user object then supplies the profile fields as combineUserInfo stores
                // it.
                userInfo.setLastLoginTime(System.currentTimeMillis());
                userInfo.setPhoneNum(phoneNumber);
                userInfo.setCountryCode(String.valueOf(countryCode));
                PhoneLoginManager.combineUserInfo(userInfo.getUser(), userInfo);
                // The listener receives the same object that was just saved.
                if (pw2VCodeCallback != null) pw2VCodeCallback.setPw2VCodeSuccess(userInfo);
            }

            @Override
            public void onError(VolleyError error) {
                if (pw2VCodeCallback != null) pw2VCodeCallback.setPw2VCodeFail(error.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                if (pw2VCodeCallback != null) pw2VCodeCallback.setPw2VCodeFail(msg);
            }
        });
    }

    /**
     * hasBindAccount is true only for a data error containing 105, and userid carries the Double
     * from a successful check.
     */
    public interface IsPhoneRegisterCallback {

        public void IsRegisterRequestFail(String err, boolean hasBindAccount);

        public void IsRegisterRequestSuccess(Double userid, String name);

    }

    /**
     * Reports the outcome of sendVerifyCode; success carries no data.
     */
    public interface VerifyCodeCallback {
        public void verifyCodeFail(String err);

        public void verifyCodeSuccess();
    }

    public interface CheckVerifyCodeCallback {
        public void checkVCodeFail(String err);

        public void checkVCodeSuccess();
    }

    /**
     * Reports the outcome of registerByPhone, with the saved user on success.
     */
    public interface Pw2VerifyCodeCallback {
        public void setPw2VCodeFail(String err);

        public void setPw2VCodeSuccess(UserInfo userInfo);
    }
    
}
