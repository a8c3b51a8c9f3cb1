/*
 * Logs in with a phone number, its area code and a password, posted to the phone-login endpoint.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class PhoneLoginTask extends BaseHttpTask {
    public PhoneLoginTask(String phone, String areaCode, String password) {
        try {
            mParams.put("phone", phone);
            mParams.put("area_code", areaCode);
            mParams.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.PHONE_LOGIN;
    }
}
