/*
 * Static entry points for the reward endpoints. Each method takes a Retrofit Call from the shared
 * RewardServer proxy and hands it to the inherited doCall, along with the caller's callback, the
 * matching ServerUrl constant and false. The type parameter of each RespCallback matches the
 * payload inside the Resp that RewardServer declares for that call, so any new method must keep
 * the two aligned.
 */
package net.tortara.runtopia.lib.http.task.reward;

import java.util.List;

import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.reward.MRewardAct;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.MRewardInvitedLogObj;
import net.tortara.runtopia.lib.model.reward.MRewardLog;
import net.tortara.runtopia.lib.model.reward.MRewardWithdraw;
import net.tortara.runtopia.lib.model.reward.RewardCompleteBean;
import net.tortara.runtopia.lib.model.reward.WithdrawPhone;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

public class RewardApi extends BaseApi {

    /**
     * Created once when the class is initialised and shared by every static method below.
     */
    public static final RewardServer server = getApiService(RewardServer.class);

    public static void getRewardActs(RespCallback<List<MRewardAct>> callback) {
        doCall(server.getRewardActList(), callback, ServerUrl.REWARD_ACTIVITY, false);
    }

    public static void fetchRewardInfo(RespCallback<MRewardInfo> callback) {
        doCall(server.getRewardInfo(), callback, ServerUrl.REWARD_ACCOUNT, false);
    }

    public static void fetchRewardInviteCode(RespCallback<String> callback) {
        doCall(server.getRewardInviteCode(), callback, ServerUrl.REWARD_INVITE_CODE, false);
    }

    public static void fetchRewardInviteLogs(RespCallback<MRewardInvitedLogObj> callback) {
        // Always asks for page 1 with 50 entries, so later pages cannot be fetched through this
        // method.
        doCall(server.getRewardInviteLogList(1, 50), callback, ServerUrl.REWARD_INVITE_LOGS, false);
    }

    public static void completeRewardActivity(long activityId, RespCallback<RewardCompleteBean> callback) {
        doCall(server.postRewardCompleteActivity(activityId), callback, ServerUrl.REWARD_COMPLETE_ACTIVITY, false);
    }

    public static void joinRewardActivity(long activityId, RespCallback<MRewardAct> callback) {
        doCall(server.postRewardJoinActivity(activityId), callback, ServerUrl.REWARD_JOIN_ACTIVITY, false);
    }

    public static void useRewardInviteCode(String inviteCode, RespCallback<Integer> callback) {
        doCall(server.postRewardUseCode(inviteCode), callback, ServerUrl.REWARD_USE_INVITE_CODE, false);
    }

    /**
     * The first of the two withdrawal calls; applyWithdraw sends the same three fields plus a
     * verify code.
     */
    public static void requestWithdrawVerifyCode(int withdrawValue, String extAccount, int channel, RespCallback<WithdrawPhone> callback) {
        doCall(server.postWithdrawVerifyCode(withdrawValue, extAccount, channel), callback, ServerUrl.REWARD_WITHDRAW_VERIFY_CODE, false);
    }

    public static void applyWithdraw(int withdrawValue, String extAccount, int channel, String verifyCode, RespCallback<MRewardWithdraw> callback) {
        doCall(server.postWithdrawApply(withdrawValue, extAccount, channel, verifyCode), callback, ServerUrl.REWARD_WITHDRAW, false);
    }

    /**
     * Unlike the invite logs, paging here is left to the caller.
     */
    public static void fetchRewardLogs(int pageNum, int pageSize, RespCallback<List<MRewardLog>> callback) {
        doCall(server.getRewardLogList(pageNum, pageSize), callback, ServerUrl.REWARD_LOGS, false);
    }

}
