/*
 * Requests one page of reward logs, with the caller choosing page_num and page_size, unlike
 * RewardInviteLogs where both are fixed.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RewardLogs extends BaseHttpTask {

    public RewardLogs(int pageNum, int pageSize) {
        try {
            mParams.put("page_num", pageNum);
            mParams.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_LOGS;
    }
}
