/*
 * Submits an invite code string under invite_code to ServerUrl.REWARD_USE_CODE, storing the value
 * exactly as given without any check.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RewardUseCode extends BaseHttpTask {

    public RewardUseCode(String inviteCode) {
        try {
            mParams.put("invite_code", inviteCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_USE_CODE;
    }
}
