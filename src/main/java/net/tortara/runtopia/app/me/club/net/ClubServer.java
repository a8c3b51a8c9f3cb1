/*
 * Retrofit interface declaring every club endpoint that ClubApi calls. Each method maps to one
 * HTTP verb and relative path, and returns a Call whose payload type is wrapped in Resp. Retrofit
 * fills path placeholders from the @Path arguments and builds the query string from the @Query
 * arguments. @Body arguments are sent as prebuilt RequestBody objects, so JSON is assembled by
 * callers rather than converted here. The paths are relative and resolve against the base URL of
 * whichever Retrofit instance creates the proxy.
 */
package net.tortara.runtopia.app.me.club.net;

import java.util.List;

import net.tortara.runtopia.app.me.club.model.ClubAlbumBean;
import net.tortara.runtopia.app.me.club.model.ClubAlbumPhotos;
import net.tortara.runtopia.app.me.club.model.ClubAndEventBean;
import net.tortara.runtopia.app.me.club.model.ClubApplyParseBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubCommonBean;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubEventInfo;
import net.tortara.runtopia.app.me.club.model.ClubInfo;
import net.tortara.runtopia.app.me.club.model.ClubInvite;
import net.tortara.runtopia.app.me.club.model.ClubMemberBean;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.app.me.club.model.ClubStatusParseBean;
import net.tortara.runtopia.lib.common.bean.WeeklyRankBean;
import net.tortara.runtopia.lib.model.discover.SearchClubResult;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClubServer {

    /**
     * 搜索俱乐部
     * @param pageNum
     * @param pageSize
     */
    @GET("running_club/search")
    Call<Resp<SearchClubResult>> searchClub(@Query("club_name") String club_name, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * 更新俱乐部信息
     * @param clubId
     */
    @PUT("running_club/{id}")
    Call<Resp<ClubCreateParseBean>> updateClub(@Path("id") long clubId, @Body RequestBody json);

    /**
     * 发现俱乐部
     */
    @GET("running_club/explore_club")
    Call<Resp<ClubAndEventBean>> getFindClubAndEvent();

    /**
     * 获取我关联的俱乐部
     */
    @GET("running_club/my_joined_club")
    Call<Resp<List<ClubBean>>> getMyClubs();

    /**
     * 获取官方俱乐部活动信息
     */
    @GET("running_club/activity/{id}")
    Call<Resp<ClubEventInfo>> getRunningClubEventInfo(@Path("id") long topicId);

    /**
     * 获取官方俱乐部信息
     */
    @GET("running_club/{id}")
    Call<Resp<ClubInfo>> getRunningClubInfo(@Path("id") long clubId);

    /**
     * 参加俱乐部活动
     */
    @POST("running_club/activity/{id}/join")
    Call<Resp<ClubApplyParseBean>> goingClubEvent(@Path("id") long eventId);

    /**
     * 退出俱乐部
     */
    @DELETE("running_club/{id}/quit")
    Call<Resp<ClubApplyParseBean>> quitClub(@Path("id") long eventId);

    /**
     * 创建俱乐部
     */
    @POST("running_club")
    Call<Resp<ClubCreateParseBean>> createClub(@Body RequestBody json);

    /**
     * 获取活动参加人的列表
     * @param topicId
     */
    @GET("running_club/activity/{id}/join_members")
    Call<Resp<List<ClubMemberInfo>>> getClubEventMemberList(@Path("id") long topicId, @Query("page_num") int pgeNum, @Query("page_size") int pageSize);

    /**
     * 获取俱乐部成员的列表
     * @param clubId
     */
    @GET("running_club/{id}/members")
    Call<Resp<ClubMemberBean>> getClubMemberList(@Path("id") long clubId, @Query("page_num") int pgeNum, @Query("page_size") int pageSize);

    /**
     * 获取俱乐部邀请好友列表，粉丝列表
     */
    @GET("running_club/followers")
    Call<Resp<List<ClubInvite>>> getFollower4ClubInviteList(@Query("club_id") long topicId, @Query("page_num") int pgeNum, @Query("page_size") int pageSize);

    /**
     * 获取俱乐部邀请好友列表, 关注列表
     */
    @GET("running_club/followings")
    Call<Resp<List<ClubInvite>>> getFollowing4ClubInviteList(@Query("club_id") long topicId, @Query("page_num") int pgeNum, @Query("page_size") int pageSize);

    /**
     * 签到俱乐部活动
     * @param activityId
     */
    @POST("running_club/activity/{id}/sign")
    Call<Resp<ClubApplyParseBean>> checkInClubEvent(@Path("id") long activityId);

    /**
     * 删除俱乐部活动
     */
    @DELETE("running_club/activity/{id}")
    Call<Resp<ClubCreateParseBean>> deleteClubEvent(@Path("id") long eventId);

    /**
     * 邀请好友加入俱乐部
     * @param clubId
     */
    @POST("running_club/invite_friend")
    Call<Resp<ClubCommonBean>> postClubInvite(@Query("club_id") long clubId, @Query("invitee_id") long inviteeId);

    /**
     * 获取申请加入俱乐部的状态
     */
    @GET("running_club/apply_club_status")
    Call<Resp<ClubStatusParseBean>> getApplyClubStatus();

    /**
     * 根据俱乐部获取活动列表
     * @param clubId
     * @param pageNum
     * @param pageSize
     */
    @GET("running_club/{id}/activities")
    Call<Resp<List<ClubEventBean>>> getClubEvent4ClubList(@Path("id") long clubId, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * 获取我的俱乐部活动
     * @param pageNum
     * @param pageSize
     */
    @GET("running_club/my_joined_activity")
    Call<Resp<List<ClubEventBean>>> getMyClubEventList(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * 删除当前俱乐部成员
     * @param memberId
     */
    @DELETE("running_club/{club_id}/member/{meb_id}")
    Call<Resp<ClubCreateParseBean>> deleteClubMember(@Path("club_id") long clubId, @Path("meb_id") long memberId);

    /**
     * 申请加入官方俱乐部
     */
    @POST("running_club/{id}/apply")
    Call<Resp<ClubApplyParseBean>> applyRunningClub(@Path("id") long clubId);

    /**
     * 更新俱乐部活动
     * @param eventId
     */
    @PUT("running_club/activity/{id}")
    Call<Resp<ClubCreateParseBean>> updateClubEvent(@Path("id") long eventId, @Body RequestBody json);

    /**
     * 确认俱乐部成员
     * @param memberId
     */
    @POST("running_club/confirm_member")
    Call<Resp<ClubCreateParseBean>> confirmClubMember(@Query("club_id") long clubId, @Query("member_id") long memberId);

    /**
     * 获取专辑列表
     * @param clubId
     * @param pageNum
     * @param pageSize
     */
    @GET("running_club/{id}/albums")
    Call<Resp<List<ClubAlbumBean>>> getClubAlbumList(@Path("id") long clubId, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * 获取专辑内照片列表
     * @param albumId
     * @param lastId
     * @param limit
     */
    @GET("running_club/album/{id}/pics")
    Call<Resp<ClubAlbumPhotos>> getClubAlbumPhotoList(@Path("id") long albumId, @Query("last_id") long lastId, @Query("limit") int limit);

    /**
     * 上传照片
     * @param albumId
     * @param url
     */
    @POST("running_club/album/{id}/upload_pic")
    Call<Resp<ClubCreateParseBean>> uploadClubPhoto(@Path("id") long albumId, @Query("pic_url") String url);

    /**
     * 删除专辑中的照片
     * @param albumId
     * @param json
     */
    @POST("running_club/album/{id}/delete_pics")
    Call<Resp<ClubAlbumPhotos>> deleteClubPhotos(@Path("id") long albumId, @Body RequestBody json);

    /**
     * 创建俱乐部活动
     * @param json
     */
    @POST("running_club/activity")
    Call<Resp<ClubCreateParseBean>> createClubEvent(@Body RequestBody json);

    /**
     * 发现俱乐部活动
     */
    @GET("running_club/explore_club_activity")
    Call<Resp<List<ClubEventBean>>> getExploreClubEventList();

    /**
     * 取消活动
     */
    @POST("running_club/activity/{id}/cancel")
    Call<Resp<ClubApplyParseBean>> cancelClubEvent(@Path("id") long eventId);

    /**
     * 获取俱乐部排行榜
     */
    @GET("running_club/{club_id}/ranking_list/{rank_type}")
    Call<Resp<WeeklyRankBean>> getWeeklyRankTask(@Path("club_id") int targetId, @Path("rank_type") int rankType);
}
