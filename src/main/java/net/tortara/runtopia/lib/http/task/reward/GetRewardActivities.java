/*
 * A task whose only setting is the fixed reward-activity URL; it sends no parameters of its own.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetRewardActivities extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.REWARD_ACTIVITY;
    }
}
