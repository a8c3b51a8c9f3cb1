/*
 * Builds a request that checks a phone verification code. It sends the area code, phone number,
 * code and op_type in mParams to the CHECK_VERIFY_CODE endpoint that getUrl returns.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 校验验证码
 */
public class CheckVerifyCodeTask extends BaseHttpTask{

    /**
     * @param area_code 国际区号
     * @param phone 手机号
     * @param verify_code 验证码
     * @param op_type 操作类型
     */
    public CheckVerifyCodeTask(String area_code, String phone, String verify_code,
                               int op_type) {
        try {
            mParams.put("area_code", area_code);
            mParams.put("phone", phone);
            mParams.put("verify_code", verify_code);
            // op_type is sent as the number given, and its range is not checked here.
            mParams.put("op_type", op_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.CHECK_VERIFY_CODE;
    }
}
