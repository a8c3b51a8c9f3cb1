/*
 * Handles the email side of account access: checking whether an address is registered, registering
 * (with or without a verification code), asking for a password reset, and sending or checking an
 * email verification code. Each public request method builds a task, starts it, and gets the
 * outcome back through an ICallBack with three paths: data error, success, or transport error.
 * Each path is forwarded to the listener field for that operation. The field is read when the
 * response arrives, so a listener must be set through its setter before the result comes back, or
 * the result is dropped. Successful registrations are merged and persisted through
 * PhoneLoginManager.combineUserInfo before the listener sees them.
 */
package net.tortara.runtopia.app.login.service;

import android.content.Context;

import com.android.volley.VolleyError;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.login.CheckEmailVerifyCodeTask;
import net.tortara.runtopia.lib.http.task.login.EmailForgetPwTask;
import net.tortara.runtopia.lib.http.task.login.EmailIsRegisterTask;
import net.tortara.runtopia.lib.http.task.login.EmailRegisterTask;
import net.tortara.runtopia.lib.http.task.login.EmailRegisterTaskNew;
import net.tortara.runtopia.lib.http.task.login.SendEmailVerifyCodeTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Keeps one listener per operation. Two operations that share a listener type, such as the two
 * registration calls, report to the same field.
 */
public class EmailRegisterManager {
    private String tag = "EmailRegisterManager";

    /**
     * Each of these five fields is null until its setter is called. Every callback below checks
     * for null, so a missing listener silently discards the result.
     */
    private IsEmailRegisterCallback isEmailRegisterCallback;
    private EmailRegisterCallback emailRegisterCallback;
    private EmailForgetPwCallback emailForgetPwCallback;
    private VerifyCodeCallback verifyCodeCallback;
    private CheckVerifyCodeCallback checkVerifyCodeCallback;
    private String message = "";

    /**
     * 查询邮箱是否已注册
     */
    public void checkEmailRegistered(Context context, final String u) {
        // No result class is passed, so the payload is whatever the task parses. onSuccess relies
        // on it being a Double, the form in which the registered state reaches the listener.
        new EmailIsRegisterTask(u).doJsonRequest(1,
                context, null, new ICallBack() {
                    @Override
                    public <T> void onDataError(T t, String message) {
                        if (isEmailRegisterCallback != null) {
                            // A data error that carries a payload goes to isEmailRegisterDataError
                            // so the caller can inspect it. With no payload it is reported the
                            // same way as a transport failure.
                            if (t != null) {
                                isEmailRegisterCallback.isEmailRegisterDataError(t, message);
                            } else {
                                isEmailRegisterCallback.isEmailRegisterFail(message);
                            }
                        }
                    }
                    @Override
                    public <T> void onSuccess(T t, String message) {
                        Double r = (Double) t;
                        if (isEmailRegisterCallback != null) {
                            isEmailRegisterCallback.isEmailRegisterSuccess(r, message);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // Logs both the raw and the localized message before notifying. Only the
                        // localized one reaches the listener.
                        Logger.error("EmailIsRegisterTask>>> onError", error.getMessage() + ",,,,," + error.getLocalizedMessage());
                        if (isEmailRegisterCallback != null) {
                            isEmailRegisterCallback.isEmailRegisterFail(error.getLocalizedMessage());
                        }
                    }
                });

    }

    /**
     * Registers with address and password only, without a verification code (registerEmailNew
     * takes one). The parameter named phone is what gets stored with setEmail.
     */
    @Deprecated
    public void registerByEmail(Context context, final String phone, String pw) {
        new EmailRegisterTask(phone, pw).doJsonRequest(1,
                context, UserInfo.class, new ICallBack() {
                    @Override
                    public <T> void onDataError(T t, String message) {
                        if (emailRegisterCallback != null) {
                            emailRegisterCallback.emailRegisterDataError(t, message);
                        }
                    }
                    @Override
                    public <T> void onSuccess(T t, String message) {
                        UserInfo info = (UserInfo) t;
                        // Stamps the login time and sets the email before the merge.
                        // combineUserInfo then copies the email from the nested user object, so
                        // the value saved is the server's.
                        info.setLastLoginTime(System.currentTimeMillis());
                        info.setEmail(phone);
                        // The merge copies profile fields and honors from the nested user onto
                        // info, saves info after local data is cleared, and sets the bearer token.
                        // So the listener receives the merged record.
                        PhoneLoginManager.combineUserInfo(info.getUser(), info);
                        if (emailRegisterCallback != null) {
                            emailRegisterCallback.emailRegisterSuccess(info);
                        }
                        if (info != null) {
                            // Uses the account's registration time as the app's last refresh time.
                            // registerEmailNew does not do this step.
                            MyApplication.setLastRefreshTime(info.getRegistered_time());
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        if (emailRegisterCallback != null) {
                            emailRegisterCallback.emailRegisterFail(error.getLocalizedMessage());
                        }
                    }
                });

    }

    public void resetPwByEmail(Context context, String u) {
        // Goes through doEmailPwJsonRequest instead of doJsonRequest and asks for a Double result.
        // Data errors pass the payload on to emailFpwDataError whether or not it is null.
        new EmailForgetPwTask(u).doEmailPwJsonRequest(1,
                context, Double.class, new ICallBack() {
                    @Override
                    public <T> void onDataError(T t, String message) {
                        if (emailForgetPwCallback != null) {
                            emailForgetPwCallback.emailFpwDataError(t, message);
                        }
                    }
                    @Override
                    public <T>  void onSuccess(T t, String message) {
                        // Logs the payload at error level even on success. The toString call
                        // requires the payload to be non-null here.
                        Logger.error("postEmailResetPw", t.toString());
                        Double r = (Double) t;
                        if (emailForgetPwCallback != null) {
                            emailForgetPwCallback.emailFpwSuccess(r, message);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        if (emailForgetPwCallback != null) {
                            emailForgetPwCallback.emailFpwFail(error.getLocalizedMessage());
                        }
                    }
                });

    }

    /**
     * Setters replace the single listener for their operation. Because callbacks read the field
     * when the response arrives, changing a listener while a request is pending moves that
     * request's result to the new listener.
     */
    public void setIsEmailRegisterCallback(IsEmailRegisterCallback isEmailRegisterCallback) {
        this.isEmailRegisterCallback = isEmailRegisterCallback;
    }

    public void setEmailRegisterCallback(EmailRegisterCallback emailRegisterCallback) {
        this.emailRegisterCallback = emailRegisterCallback;
    }

    public void setEmailForgetPwCallback(EmailForgetPwCallback emailForgetPwCallback) {
        this.emailForgetPwCallback = emailForgetPwCallback;
    }

    public void setVerifyCodeCallback(VerifyCodeCallback verifyCodeCallback) {
        this.verifyCodeCallback = verifyCodeCallback;
    }

    public void setCheckVerifyCodeCallback(CheckVerifyCodeCallback checkVerifyCodeCallback) {
        this.checkVerifyCodeCallback = checkVerifyCodeCallback;
    }

    /**
     * Success carries the server's Double plus message. Fail carries a message, either from a data
     * error with no payload or from a transport error. DataError carries the non-null payload.
     */
    public interface IsEmailRegisterCallback {
        void isEmailRegisterSuccess(Double result, String message);

        void isEmailRegisterFail(String message);

        <T> void isEmailRegisterDataError(T result, String message);
    }

    /**
     * Shared by registerByEmail and registerEmailNew. emailRegisterSuccess gets the UserInfo after
     * combineUserInfo has merged it.
     */
    public interface EmailRegisterCallback {
        void emailRegisterSuccess(UserInfo info);

        void emailRegisterFail(String message);

        <T> void emailRegisterDataError(T result, String message);
    }

    public interface EmailForgetPwCallback {
        void emailFpwSuccess(Double result, String message);

        void emailFpwFail(String message);

        <T> void emailFpwDataError(T result, String message);
    }

    /**
     * Distinct from RegisterManager's interface of the same name. The two are not interchangeable
     * even though their methods match.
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
     * Like registerByEmail but also sends the verification code c. The address e is set as the
     * email before the merge, and no refresh time is recorded.
     */
    public void registerEmailNew(final Context context, final String e, String p, String c) {
        new EmailRegisterTaskNew(e, p, c).doJsonRequest(1,
                context, UserInfo.class, new ICallBack() {

                    @Override
                    public <T> void onDataError(T t, String message) {
                        if (emailRegisterCallback != null) {
                            emailRegisterCallback.emailRegisterDataError(t, message);
                        }
                    }

                    @Override
                    public <T> void onSuccess(T t, String message) {
                        UserInfo info = (UserInfo) t;
                        info.setLastLoginTime(System.currentTimeMillis());
                        info.setEmail(e);
                        PhoneLoginManager.combineUserInfo(info.getUser(), info);
                        if (emailRegisterCallback != null) {
                            emailRegisterCallback.emailRegisterSuccess(info);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (emailRegisterCallback != null) {
                            emailRegisterCallback.emailRegisterFail(error.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Uses the doJsonRequest overload without the leading number and passes no result class. The
     * payload is ignored on success, and data errors and transport errors both end in
     * checkVCodeFail, so the listener cannot tell them apart.
     */
    public void checkEmailVerifyCode(Context context, String e, String c) {
        new CheckEmailVerifyCodeTask(e, c).doJsonRequest(context,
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
     * Asks the server to send a code to address e. The outcome is reduced to success with no data,
     * or failure with a message from either error path.
     */
    public void sendEmailVerifyCode(Context context, String e) {
        new SendEmailVerifyCodeTask(e).doJsonRequest(context, null,
                new ICallBack() {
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

}
