/*
 * Posts phone verification data to one endpoint, with the op_type value sent along. Both
 * constructors send phone, area_code, verify_code and op_type. The first also sends a password for
 * a new account, and the second sends user_id in its place.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class PhoneRegisterTask extends BaseHttpTask {
    public PhoneRegisterTask(String phoneCode, String areaCode, String verifyCode, String password,int opType) {
        try {
            mParams.put("phone", phoneCode);
            mParams.put("area_code", areaCode);
            mParams.put("verify_code", verifyCode);
            mParams.put("password", password);
            mParams.put("op_type", opType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * This overload sends no password; instead it identifies an existing account by userId.
     */
    public PhoneRegisterTask(String phoneCode, String areaCode,long userId,String verifyCode,int opType){
        try {
            mParams.put("phone", phoneCode);
            mParams.put("area_code", areaCode);
            mParams.put("user_id", userId);
            mParams.put("verify_code", verifyCode);
            mParams.put("op_type", opType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.PHONE_REGISTER;
    }
}
