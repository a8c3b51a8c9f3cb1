/*
 * Builds the email registration request without a verification code, sending login_email and
 * password in mParams to EMAIL_REGISTER.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 邮箱注册
 */
public class EmailRegisterTask extends BaseHttpTask {


    /**
     * @param login_email  登录邮箱
     * @param password 密码
     */
    public EmailRegisterTask(String login_email, String password) {
        try {
            mParams.put("login_email",login_email);
            // EmailRegisterTaskNew, by contrast, uses the key email rather than login_email and
            // adds verify_code.
            mParams.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.EMAIL_REGISTER;
    }
}
