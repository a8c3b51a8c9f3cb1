/*
 * Builds a request that asks whether an email is already registered. It carries only login_email
 * in mParams and is addressed to the EMAIL_IS_REGISTER endpoint.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 邮箱是否注册
 */
public class EmailIsRegisterTask extends BaseHttpTask{

    /**
     * @param login_email  邮箱
     */
    public EmailIsRegisterTask(String login_email) {
        try {
            // The address is not validated here.
            mParams.put("login_email",login_email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.EMAIL_IS_REGISTER;
    }
}
