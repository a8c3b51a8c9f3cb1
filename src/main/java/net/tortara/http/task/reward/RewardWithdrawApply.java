/*
 * Applies for a withdrawal by sending withdraw_value, ext_account, channel and verify_code; the
 * first three are the same keys RewardWithdrawVerifyCode sends, and this task adds verify_code.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RewardWithdrawApply extends BaseHttpTask {

    public RewardWithdrawApply(int withdraw_value, String ext_account, int channel, String verify_code) {
        try {
            mParams.put("withdraw_value", withdraw_value);
            mParams.put("ext_account", ext_account);
            mParams.put("channel", channel);
            mParams.put("verify_code", verify_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_WITHDRAW_APPLY;
    }
}
