/*
 * Marks a reward activity complete by sending its id as the "activity_id" parameter to
 * ServerUrl.REWARD_COMPLETE_ACTIVITY.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class RewardCompleteAct extends BaseHttpTask {

    public RewardCompleteAct(long activityId){
        try {
            mParams.put("activity_id", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.REWARD_COMPLETE_ACTIVITY;
    }

}
