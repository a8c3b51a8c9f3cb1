package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 手机注册
 */
public class PhoneRegisterTask extends BaseHttpTask {

    /**
     * @param phone 手机号
     * @param area_code 国际区号
     * @param user_id 用户id
     * @param verify_code 验证码
     * @param op_type 操作类型
     **/
    public PhoneRegisterTask(String phone, String area_code, long user_id, String verify_code,int op_type) {
        // This overload sends user_id and no password; both overloads share the register URL.
        try {
            mParams.put("phone", phone);
            mParams.put("area_code", area_code);
            mParams.put("user_id",user_id);
            mParams.put("verify_code", verify_code);
            mParams.put("op_type", op_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param phone 手机号
     * @param area_code 国际区号
     * @param verify_code 验证码
     * @param password 密码
     * @param op_type 操作类型
     */
    public PhoneRegisterTask(String phone, String area_code, String verify_code, String password, int op_type) {
        // This overload sends a password and no user_id; a String third argument selects it over
        // the long one.
        try {
            mParams.put("phone", phone);
            mParams.put("area_code", area_code);
            mParams.put("verify_code", verify_code);
            mParams.put("password", password);
            mParams.put("op_type", op_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.PHONE_REGISTER;
    }
}
