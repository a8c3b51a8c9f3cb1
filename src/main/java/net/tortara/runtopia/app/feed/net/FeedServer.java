/*
 * Declares the Retrofit endpoints behind FeedApi: each method maps to one HTTP verb and relative
 * path, with its arguments bound as query parameters, path segments or a raw body. Every call
 * except deleteFeed is typed as a Resp wrapper around the expected bean or list, which FeedApi
 * hands to doCall.
 */
package net.tortara.runtopia.app.feed.net;

import java.util.List;

import net.tortara.runtopia.app.feed.model.ExploreFeedBean;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.MomentConfigBean;
import net.tortara.runtopia.lib.model.MusicAllBean;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.WaterMarkAllBean;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedServer {

    @GET("search/recommend_user")
    Call<Resp<List<RecommendUser>>> getRecommendUsers();

    @GET("tag/detail")
    Call<Resp<ActivityTagDetail>> getTagDetail(@Query("tag_name") String tag);

    @GET("feeds/moment_config")
    Call<Resp<MomentConfigBean>> getMomentConfig();

    /**
     * The id fills the {id} segment, so id 42 requests feeds/42; deleteFeed uses the same path
     * with DELETE.
     */
    @GET("feeds/{id}")
    Call<Resp<FeedItemBean>> getFeedDetails(@Path("id") String id);

    /**
     * The body is sent exactly as FeedApi built it, and all three publish helpers share this one
     * endpoint.
     */
    @POST("feeds")
    Call<Resp<FeedItemBean>> postFeed(@Body RequestBody body);

    @DELETE("feeds/{id}")
    Call<ResponseBody> deleteFeed(@Path("id") String id);

    @GET("ads/explore")
    Call<Resp<List<MyAdsBean>>> getExploreAds();

    /**
     * blast_id is the paging cursor and page is the page number; FeedApi always sends a limit of
     * 5.
     */
    @GET("feeds/friend")
    Call<Resp<List<FeedItemBean>>> getUserFeed(@Query("blast_id") long blast_id, @Query("page") int page, @Query("limit") int limit, @Query("sort_type") int sYype, @Query("need_detail") int need_detail);

    /**
     * Parameter names differ from the query keys: blast_id fills friend_id, and last_feed_id fills
     * blast_id.
     */
    @GET("feeds/profile")
    Call<Resp<List<FeedItemBean>>> getPersonalFeed(@Query("friend_id") long blast_id, @Query("blast_id") long last_feed_id, @Query("limit") int limit, @Query("sort_type") int sort_type, @Query("need_detail") int need_detail,@Query("is_new_self_feed_page") int isNewSelfFeedPage);

    @GET("feeds/moment")
    Call<Resp<List<FeedItemBean>>> getMomentNewest(@Query("blast_id") long last_feed_id, @Query("limit") int limit, @Query("show_types") String show_types);

    @GET("feeds/hot")
    Call<Resp<ExploreFeedBean>> getHotInfoList(@Query("sort_key_pic") long hot_pick_last_feed_id, @Query("sort_key_sports") long hot_sport_last_feed_id);

    @GET("feeds/water_marks")
    Call<Resp<WaterMarkAllBean>> getWaterMarkConfig();

    @GET("feeds/tag")
    Call<Resp<List<FeedItemBean>>> getHashTagFeed(@Query("name") String tag, @Query("blast_id") long feed_id, @Query("pagesize") int pageSize);

    @GET("feeds/background_music")
    Call<Resp<MusicAllBean>> getMusicConfig(@Query("page_num") int page_num, @Query("page_size") int page_size);

}
