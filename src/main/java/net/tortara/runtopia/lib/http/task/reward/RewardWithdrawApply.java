/*
 * The second withdrawal step: it sends the amount, external account, channel and verify code as
 * parameters to ServerUrl.REWARD_WITHDRAW.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class RewardWithdrawApply extends BaseHttpTask {
    public RewardWithdrawApply(int withdrawValue, String extAccount,int channel,String verifyCode){
        try {
            mParams.put("withdraw_value",withdrawValue);
            mParams.put("ext_account",extAccount);
            mParams.put("channel",channel);
            mParams.put("verify_code",verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.REWARD_WITHDRAW;
    }
}
