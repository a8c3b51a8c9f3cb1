/*
 * Submits an invite code to ServerUrl.REWARD_USE_INVITE_CODE as the "invite_code" parameter.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class RewardUseCode extends BaseHttpTask {

    public RewardUseCode(String inviteCode) {
        try {
            // With org.json, a null code removes the key instead of storing it, so the request
            // then carries no code.
            mParams.put("invite_code", inviteCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.REWARD_USE_INVITE_CODE;
    }

}
