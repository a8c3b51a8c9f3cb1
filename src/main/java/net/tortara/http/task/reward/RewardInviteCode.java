/*
 * Requests the fixed ServerUrl.REWARD_INVITE_CODE address without setting any request parameters.
 */
package net.tortara.http.task.reward;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class RewardInviteCode extends BaseHttpTask {

    @Override
    protected String getUrl() {
        return ServerUrl.REWARD_INVITE_CODE;
    }
}
