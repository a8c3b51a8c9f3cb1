/*
 * Builds the phone login request, sending phone, area_code, password and the device id only_id in
 * mParams to the PHONE_LOGIN endpoint.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 手机登录
 */
public class PhoneLoginTask extends BaseHttpTask {

    /**
     * @param phone  手机号码
     * @param area_code 国家区号
     * @param password 密码
     * @param only_id 唯一设备id
     */
    public PhoneLoginTask(String phone, String area_code, String password, String only_id) {
        try {
            mParams.put("phone",phone);
            // The area code is sent under its own key, not as a prefix to the phone number.
            mParams.put("area_code",area_code);
            mParams.put("password",password);
            mParams.put("only_id",only_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.PHONE_LOGIN;
    }
}
