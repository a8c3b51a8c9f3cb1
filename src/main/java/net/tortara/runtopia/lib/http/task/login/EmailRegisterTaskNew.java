/*
 * Builds the email registration request that includes a verification code. It puts email, password
 * and verify_code into mParams, and getUrl returns EMAIL_REGISTER_NEW.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 邮箱注册(带验证码)
 *
 */

public class EmailRegisterTaskNew extends BaseHttpTask {


    /**
     * @param email   登录邮箱
     * @param password    密码
     * @param verify_code 验证码
     */
    public EmailRegisterTaskNew(String email, String password,String verify_code) {
        try {
            // The key here is email, not login_email as in EmailRegisterTask, so the two requests
            // are not interchangeable.
            mParams.put("email",email);
            mParams.put("password",password);
            mParams.put("verify_code",verify_code);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.EMAIL_REGISTER_NEW;
    }
}
