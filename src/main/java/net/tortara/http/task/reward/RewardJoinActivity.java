/*
 * Joins a reward activity by posting its id as activity_id; a JSONException is printed and the
 * task is still built.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RewardJoinActivity extends BaseHttpTask {

    public RewardJoinActivity(long activity_id) {
        try {
            mParams.put("activity_id", activity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_JOIN_ACTIVITY;
    }
}
