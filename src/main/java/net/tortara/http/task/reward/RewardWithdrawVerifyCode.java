/*
 * Requests a withdrawal verify code by sending withdraw_value, ext_account and channel; the keys
 * are put in that order, so a JSONException leaves only the earlier ones set.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RewardWithdrawVerifyCode extends BaseHttpTask {

    public RewardWithdrawVerifyCode(int withdraw_value, String ext_account, int channel) {
        try {
            mParams.put("withdraw_value", withdraw_value);
            mParams.put("ext_account", ext_account);
            mParams.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_WITHDRAW_VERIFY_CODE;
    }
}
