/*
 * Requests the invite logs from ServerUrl.REWARD_INVITE_LOGS, always as page 1 of 50 entries, the
 * same fixed paging that RewardApi.fetchRewardInviteLogs uses.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class RewardInviteLogs extends BaseHttpTask {

    public RewardInviteLogs() {
        try {
            mParams.put("page_num", 1);
            mParams.put("page_size", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.REWARD_INVITE_LOGS;
    }

}
