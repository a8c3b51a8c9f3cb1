/*
 * A task that targets the fixed reward-account URL and adds no request parameters.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetRewardInfo extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.REWARD_ACCOUNT;
    }
}
