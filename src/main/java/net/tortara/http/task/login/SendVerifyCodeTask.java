/*
 * Asks the server to send an SMS verification code. Both constructors post the area code, phone
 * number and operation type to the same endpoint. The four-argument form also writes sendFrom into
 * mParams under the key "password".
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class SendVerifyCodeTask extends BaseHttpTask {
    public SendVerifyCodeTask(String areaCode,String phoneCode,int opType, String sendFrom) {
        try {
            mParams.put("area_code", areaCode);
            mParams.put("phone", phoneCode);
            mParams.put("op_type", opType);
            mParams.put("password",sendFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The three-argument form sends no "password" key at all.
     */
    public SendVerifyCodeTask(String areaCode, String phoneCode, int opType) {
        try {
            mParams.put("area_code", areaCode);
            mParams.put("phone", phoneCode);
            mParams.put("op_type", opType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.SEND_VERIFY_CODE;
    }
}
