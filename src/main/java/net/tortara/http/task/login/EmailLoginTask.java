/*
 * Logs in with email and password. The username is sent under the login_email key, together with
 * the password.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class EmailLoginTask extends BaseHttpTask {
    public EmailLoginTask(String userName, String password) {
        try {
            mParams.put("login_email", userName);
            mParams.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.EMAIL_LOGIN;
    }
}
