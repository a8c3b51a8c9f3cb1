/*
 * A Retrofit interface that describes the reward HTTP endpoints as relative paths. RewardApi
 * obtains an implementation of it and runs each returned Call. Every response body is typed as a
 * Resp wrapper around its payload model.
 */
package net.tortara.runtopia.lib.http.task.reward;

import java.util.List;

import net.tortara.runtopia.lib.model.reward.MRewardAct;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.MRewardInvitedLogObj;
import net.tortara.runtopia.lib.model.reward.MRewardLog;
import net.tortara.runtopia.lib.model.reward.MRewardWithdraw;
import net.tortara.runtopia.lib.model.reward.RewardCompleteBean;
import net.tortara.runtopia.lib.model.reward.WithdrawPhone;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RewardServer {

    @GET("reward/activity")
    Call<Resp<List<MRewardAct>>> getRewardActList();

    @GET("reward/account")
    Call<Resp<MRewardInfo>> getRewardInfo();

    @GET("reward/invite_code")
    Call<Resp<String>> getRewardInviteCode();

    /**
     * Uses the same two paging fields as getRewardLogList; RewardApi always passes 1 and 50 here.
     */
    @GET("reward/invite_logs")
    Call<Resp<MRewardInvitedLogObj>> getRewardInviteLogList(
            @Query("page_num") int pageNum,
            @Query("page_size") int pageSize);

    @POST("reward/complete_activity")
    Call<Resp<RewardCompleteBean>> postRewardCompleteActivity(@Query("activity_id") long activityId);

    @POST("reward/join_activity")
    Call<Resp<MRewardAct>> postRewardJoinActivity(@Query("activity_id") long activityId);

    /**
     * 使用邀请码
     */
    @POST("reward/use_invite_code")
    Call<Resp<Integer>> postRewardUseCode(@Query("invite_code") String code);

    /**
     * Has the same three fields as postWithdrawApply without verify_code; Retrofit URL-encodes the
     * String account and leaves a null argument out of the query.
     */
    @POST("reward/withdraw_verify_code")
    Call<Resp<WithdrawPhone>> postWithdrawVerifyCode(
            @Query("withdraw_value") int withdrawValue,
            @Query("ext_account") String extAccount,
            @Query("channel") int channel);

    @POST("reward/withdraw")
    Call<Resp<MRewardWithdraw>> postWithdrawApply(
            @Query("withdraw_value") int withdrawValue,
            @Query("ext_account") String extAccount,
            @Query("channel") int channel,
            @Query("verify_code") String verifyCode);

    @GET("reward/logs")
    Call<Resp<List<MRewardLog>>> getRewardLogList(
            @Query("page_num") int pageNum,
            @Query("page_size") int pageSize);

}
