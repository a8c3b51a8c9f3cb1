/*
 * A task that fetches the invite code from the fixed ServerUrl.REWARD_INVITE_CODE and adds no
 * parameters.
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class RewardInviteCode extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.REWARD_INVITE_CODE;
    }
}
