/*
 * Checks an SMS verification code. The area code, phone number, entered code and operation type
 * are posted together to the check-verify-code endpoint.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class CheckVerifyCodeTask extends BaseHttpTask {
    public CheckVerifyCodeTask(String areaCode, String phoneCode, String verifyCode,int opType) {
        try {
            mParams.put("area_code", areaCode);
            mParams.put("phone", phoneCode);
            mParams.put("verify_code", verifyCode);
            mParams.put("op_type", opType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.CHECK_VERIFY_CODE;
    }
}
