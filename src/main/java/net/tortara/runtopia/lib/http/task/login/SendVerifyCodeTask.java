/*
 * Builds the request for a phone verification code. Both constructors send area_code, phone and
 * op_type to SEND_VERIFY_CODE, and one of them also sends a password.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取验证码
 *
 */
public class SendVerifyCodeTask extends BaseHttpTask{


    /**
     * @param area_code   国际区号
     * @param phone       手机号
     * @param op_type     操作类型
     * @param password    密码
     */
    public SendVerifyCodeTask(String area_code, String phone, int op_type,String password) {
        try {
            mParams.put("area_code",area_code);
            mParams.put("phone",phone);
            mParams.put("op_type",op_type);
            // Only this constructor adds password. The other leaves the key out entirely rather
            // than sending it empty.
            mParams.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     * @param area_code 国际区号
     * @param phone 手机号
     * @param op_type 操作类型
     */
    public SendVerifyCodeTask(String area_code, String phone, int op_type) {
        // This form suits a request that has no password, since getUrl and the other keys are the
        // same.
        try {
            mParams.put("area_code",area_code);
            mParams.put("phone",phone);
            mParams.put("op_type",op_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.SEND_VERIFY_CODE;
    }
}
