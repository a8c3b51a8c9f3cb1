/*
 * Starts a password reset for an email account by posting login_email to the forget-password
 * endpoint.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class EmailForgetPwTask extends BaseHttpTask {
    public EmailForgetPwTask(String email) {
        try {
            mParams.put("login_email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.EMAIL_FORGET_PASSWORD;
    }
}
