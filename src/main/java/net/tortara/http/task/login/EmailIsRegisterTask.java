/*
 * Asks the server whether an email is already registered, posting it as login_email to the
 * is-register endpoint.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class EmailIsRegisterTask extends BaseHttpTask {
    public EmailIsRegisterTask(String loginEmail) {
        try {
            mParams.put("login_email", loginEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.EMAIL_IS_REGISTER;
    }
}
