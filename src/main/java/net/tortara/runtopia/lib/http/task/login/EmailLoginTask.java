/*
 * Builds the email login request. The login email, password and a device id go into mParams under
 * login_email, password and only_id, and getUrl returns EMAIL_LOGIN.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 用邮箱登录
 */
public class EmailLoginTask extends BaseHttpTask {

    /**
     * @param login_email  登录邮箱
     * @param password 密码
     * @param only_id 唯一设备id
     */
    public EmailLoginTask(String login_email, String password, String only_id) {
        try {
            mParams.put("login_email",login_email);
            mParams.put("password",password);
            // The device id is sent unchanged alongside the credentials.
            mParams.put("only_id",only_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.EMAIL_LOGIN;
    }
}
