/*
 * Asks the server whether a phone number is already registered, sending area code and number as
 * parameters.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetIsPhoneRegistedTask extends BaseHttpTask {
    public GetIsPhoneRegistedTask(int area_code, String phone) {
        try {
            // The area code is sent as a string, e.g. 86 becomes "86".
            mParams.put("area_code", "" + area_code);
            mParams.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.PHONE_REGISTERED;
    }
}
