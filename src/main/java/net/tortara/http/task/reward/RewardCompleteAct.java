/*
 * Marks a reward activity complete by sending its id as the numeric activity_id parameter to
 * ServerUrl.REWARD_COMPLETE_ACTIVITY.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RewardCompleteAct extends BaseHttpTask {

    public RewardCompleteAct(long activity_id) {
        try {
            mParams.put("activity_id", activity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_COMPLETE_ACTIVITY;
    }
}
