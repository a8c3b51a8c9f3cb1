/*
 * Builds a request that checks an email verification code. The constructor puts the email and the
 * code into mParams under the keys email and verify_code, and getUrl returns
 * CHECK_EMAIL_VERIFY_CODE.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class CheckEmailVerifyCodeTask extends BaseHttpTask {

    /**
     *
     * @param email        邮箱地址
     * @param verify_code  验证码
     */
    public CheckEmailVerifyCodeTask(String email, String verify_code) {
        try {
            mParams.put("email", email);
            mParams.put("verify_code", verify_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.CHECK_EMAIL_VERIFY_CODE;
    }

}
