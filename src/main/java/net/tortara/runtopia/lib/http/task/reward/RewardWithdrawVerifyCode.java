/*
 * Asks for a withdrawal verify code by sending the amount, external account and channel to
 * ServerUrl.REWARD_WITHDRAW_VERIFY_CODE; RewardWithdrawApply repeats these three fields and adds
 * the code.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class RewardWithdrawVerifyCode extends BaseHttpTask {
    public RewardWithdrawVerifyCode(int withdrawValue, String extAccount,int channel){
        try {
            mParams.put("withdraw_value",withdrawValue);
            mParams.put("ext_account",extAccount);
            mParams.put("channel",channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.REWARD_WITHDRAW_VERIFY_CODE;
    }
}
