/*
 * Registers a new account with an email and password, posted as login_email and password to the
 * email-register endpoint.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class EmailRegisterTask extends BaseHttpTask {
    public EmailRegisterTask(String loginEmail, String passWord) {
        try {
            mParams.put("login_email", loginEmail);
            mParams.put("password", passWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.EMAIL_REGISTER;
    }
}
