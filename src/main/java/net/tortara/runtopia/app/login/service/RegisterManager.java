/*
 * Drives phone-number registration through four requests: checking whether a number is registered,
 * sending a verification code, checking that code, and registering with a password. Each method
 * wraps one task and forwards its three outcomes to the listener field for that operation. The
 * field is read when the response arrives, and a null field drops the result, so setters must be
 * called first. The region is converted to a string for the send, check and register tasks but
 * passed as an int to the registration-status task. A successful registration is merged and
 * persisted through PhoneLoginManager.combineUserInfo before the listener gets it.
 */
package net.tortara.runtopia.app.login.service;

import android.content.Context;

import com.android.volley.VolleyError;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.login.CheckVerifyCodeTask;
import net.tortara.runtopia.lib.http.task.login.PhoneRegisterTask;
import net.tortara.runtopia.lib.http.task.login.SendVerifyCodeTask;
import net.tortara.runtopia.lib.http.task.user.GetIsPhoneRegistedTask;
import net.tortara.runtopia.lib.model.UserInfo;

/**
 * Holds one listener per request type, each replaced by its setter.
 */
public class RegisterManager {
    private String tag = RegisterManager.class.getName();
    private IsPhoneRegisterCallback isPhoneRegisterCallback;
    private VerifyCodeCallback verifyCodeCallback;
    private CheckVerifyCodeCallback checkVerifyCodeCallback;
    private Pw2VerifyCodeCallback pw2VerifyCodeCallback;
    private String message = "";

    /**
     * Transport failures also arrive through IsRegisterRequestFail, always with the flag false. A
     * true flag occurs only for the data-error case checked in checkPhoneRegistered.
     */
    public interface IsPhoneRegisterCallback {
        /**
         * 手机号注册请求失败
         * @param errorMsg 错误返回消息
         * @param checkdDataSuccess 是否是因为不通过而返回false
         */
        void IsRegisterRequestFail(String errorMsg, boolean checkdDataSuccess);

        /**
         * 手机号注册请求成功
         * @param registered 注册状态
         */
        void IsRegisterRequestSuccess(Double registered, String errorMsg);
    }

    /**
     * Separate from EmailRegisterManager's interfaces of the same names. Neither can be passed
     * where the other is expected.
     */
    public interface VerifyCodeCallback {
        void verifyCodeSuccess();

        void verifyCodeFail(String message);
    }

    public interface CheckVerifyCodeCallback {
        void checkVCodeSuccess();

        void checkVCodeFail(String message);
    }

    /**
     * Receives the outcome of registerByPhone: the merged UserInfo on success, or a message from
     * either error path.
     */
    public interface Pw2VerifyCodeCallback {
        void setPw2VCodeSuccess(UserInfo userInfo);

        void setPw2VCodeFail(String message);
    }


    /**
     * Each setter replaces the one listener for its operation. A request still in flight reports
     * to whichever listener is set when it finishes.
     */
    public void setIsPhoneRegisterCallback(IsPhoneRegisterCallback isPhoneRegisterCallback) {
        this.isPhoneRegisterCallback = isPhoneRegisterCallback;
    }

    public void setVerifyCodeCallback(VerifyCodeCallback verifyCodeCallback) {
        this.verifyCodeCallback = verifyCodeCallback;
    }

    public void setCheckVerifyCodeCallback(CheckVerifyCodeCallback checkVerifyCodeCallback) {
        this.checkVerifyCodeCallback = checkVerifyCodeCallback;
    }

    public void setPw2VerifyCodeCallback(Pw2VerifyCodeCallback pw2VerifyCodeCallback) {
        this.pw2VerifyCodeCallback = pw2VerifyCodeCallback;
    }

    /**
     * 查询手机号是否已注册
     */
    public void checkPhoneRegistered(Context context, final int region, final String phone) {
        // No result class is given. The success payload is cast to Double below, and that value
        // reaches the listener as the registered state.
        new GetIsPhoneRegistedTask(region, phone).doJsonRequest(1,
                context, null, new ICallBack() {
                    @Override
                    public <T> void onDataError(T t, String message) {
                        if (isPhoneRegisterCallback != null) {
                            // For example, a payload whose text contains "105" gives the flag
                            // true. Any other payload, or null, gives false; in both cases the
                            // message is passed along.
                            if (t != null && t.toString().contains("105")) {
                                isPhoneRegisterCallback.IsRegisterRequestFail(message, true);
                            } else {
                                isPhoneRegisterCallback.IsRegisterRequestFail(message, false);
                            }
                        }
                    }

                    @Override
                    public <T> void onSuccess(T t, String message) {
                        Double r = (Double) t;
                        if (isPhoneRegisterCallback != null) {
                            isPhoneRegisterCallback.IsRegisterRequestSuccess(r, message);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Logs both the raw and the localized error text. Only the localized one
                        // goes to the listener, with the flag false.
                        Logger.error("GetIsPhoneRegistedTask>>> onError", error.getMessage() + ",,,,," + error.getLocalizedMessage());
                        if (isPhoneRegisterCallback != null) {
                            isPhoneRegisterCallback.IsRegisterRequestFail(error.getLocalizedMessage(), false);
                        }
                    }
                });
    }

    /**
     * 发送手机验证码
     */
    public void sendVerifyCode(Context context, int region, String phone, int u, String token) {
        // The region is sent as its decimal string (region 86 becomes "86"). u and token are
        // passed through unchanged, and the success payload is ignored.
        new SendVerifyCodeTask(String.valueOf(region), phone, u, token).doJsonRequest(context,
                null, new ICallBack() {
                    @Override
                    public <T> void onDataError(T t, String message) {
                        if (verifyCodeCallback != null) {
                            verifyCodeCallback.verifyCodeFail(message);
                        }
                    }

                    @Override
                    public <T> void onSuccess(T t, String message) {
                        if (verifyCodeCallback != null) {
                            verifyCodeCallback.verifyCodeSuccess();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (verifyCodeCallback != null) {
                            verifyCodeCallback.verifyCodeFail(error.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 检验手机验证码
     */
    public void checkVerifyCode(Context context, int region, String phone, String code, int u) {
        // Same region conversion as sendVerifyCode. The data error and transport error paths both
        // end in checkVCodeFail, so the listener sees only a message.
        new CheckVerifyCodeTask(String.valueOf(region), phone, code, u).doJsonRequest(context,
                null, new ICallBack() {
                    @Override
                    public <T> void onDataError(T t, String message) {
                        if (checkVerifyCodeCallback != null) {
                            checkVerifyCodeCallback.checkVCodeFail(message);
                        }
                    }

                    @Override
                    public <T> void onSuccess(T t, String message) {
                        if (checkVerifyCodeCallback != null) {
                            checkVerifyCodeCallback.checkVCodeSuccess();
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        if (checkVerifyCodeCallback != null) {
                            checkVerifyCodeCallback.checkVCodeFail(error.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 设置密码，即注册
     */
    public void registerByPhone(Context context, final String phone, final int region, String pw, String code, int u) {
        // Argument order differs from the code tasks: phone first, then the region string,
        // password, code and u. Data errors drop the payload and pass only the message.
        new PhoneRegisterTask(phone, String.valueOf(region), pw, code, u).doJsonRequest( context, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onDataError(T t, String message) {
                if (pw2VerifyCodeCallback != null) {
                    pw2VerifyCodeCallback.setPw2VCodeFail(message);
                }
            }

            @Override
            public <T> void onSuccess(T t, String message) {
                UserInfo userinfo = (UserInfo) t;
                // Stamps the login time and sets the phone and the region string as country code
                // before the merge. The merge copies profile fields from the nested user object
                // but leaves these values as set.
                userinfo.setLastLoginTime(System.currentTimeMillis());
                userinfo.setPhoneNum(phone);
                userinfo.setCountryCode(String.valueOf(region));
                // Merges, saves after local data is cleared, and sets the bearer token. This runs
                // before the listener is notified, so setPw2VCodeSuccess receives the persisted
                // record.
                PhoneLoginManager.combineUserInfo(userinfo.getUser(), userinfo);
                if (pw2VerifyCodeCallback != null) {
                    pw2VerifyCodeCallback.setPw2VCodeSuccess(userinfo);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (pw2VerifyCodeCallback != null) {
                    pw2VerifyCodeCallback.setPw2VCodeFail(error.getLocalizedMessage());
                }
            }
        });
    }

}
