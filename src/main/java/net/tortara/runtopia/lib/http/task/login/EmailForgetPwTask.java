/*
 * Builds the forgotten-password request for an email account. Its single parameter, login_email,
 * is put in mParams, and getUrl returns EMAIL_FORGET_PW.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 邮箱忘记密码
 */
public class EmailForgetPwTask extends BaseHttpTask {

    /**
     * @param login_email  登录邮箱
     */
    public EmailForgetPwTask(String login_email) {
        try {
            mParams.put("login_email",login_email);
        } catch (JSONException e) {
            // A failure while adding the key is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.EMAIL_FORGET_PW;
    }
}
