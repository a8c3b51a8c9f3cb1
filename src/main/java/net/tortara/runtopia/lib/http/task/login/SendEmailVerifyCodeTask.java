/*
 * Builds the request that asks for a verification code to be sent to an email address. Its only
 * parameter is email, and its endpoint is SEND_EMAIL_VERIFY_CODE.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 发送邮箱验证码
 */

public class SendEmailVerifyCodeTask extends  BaseHttpTask{

    /**
     * @param email       邮箱地址
     */
    public SendEmailVerifyCodeTask(String email ) {
        try {
            mParams.put("email",email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.SEND_EMAIL_VERIFY_CODE;
    }
}
