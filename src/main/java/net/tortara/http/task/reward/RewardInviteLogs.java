/*
 * Requests invite logs with page_num fixed at 1 and page_size at 50, so only that first page of up
 * to 50 entries is asked for.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RewardInviteLogs extends BaseHttpTask {
    public RewardInviteLogs() {
        try {
            mParams.put("page_num", 1);
            mParams.put("page_size", 50);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_INVITE_LOGS;
    }
}
