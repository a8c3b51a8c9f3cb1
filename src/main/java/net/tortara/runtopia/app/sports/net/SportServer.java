/*
 * Declares the Retrofit HTTP endpoints for sport data: uploading live and finished GPS workouts,
 * updating records and clearing the cheat cache, fetching history lists, details, summaries and
 * honor marks, getting S3 upload credentials, starting location sharing, and loading ad bars. Each
 * method returns an unexecuted Call whose reply is wrapped in Resp, and nothing is sent until the
 * caller executes or enqueues it. Paths are relative, so they resolve against the base URL of the
 * Retrofit instance that creates this interface.
 */
package net.tortara.runtopia.app.sports.net;

import java.util.List;

import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.app.me.history.model.bean.HonorMark;
import net.tortara.runtopia.app.me.history.model.bean.SportExpressionListBean;
import net.tortara.runtopia.app.sports.sharelocation.bean.ShareStartBean;
import net.tortara.runtopia.lib.common.model.bean.AdvertiseBean;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.GpsS3Auth;
import net.tortara.runtopia.lib.model.sport.HistoryListDetail;
import net.tortara.runtopia.lib.model.sport.SportDataBean;
import net.tortara.runtopia.lib.model.sport.SportDisplayDay;
import net.tortara.runtopia.lib.model.sport.SportDisplayMonth;
import net.tortara.runtopia.lib.model.sport.SportDisplayTotal;
import net.tortara.runtopia.lib.model.sport.SportDisplayWeek;
import net.tortara.runtopia.lib.model.sport.SportDisplayYear;
import net.tortara.runtopia.lib.model.sport.SportSummaryData;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Methods that take a RequestBody send it as given, so the caller sets the payload and content
 * type. clearCheatCache uses the generic HTTP annotation because Retrofit's DELETE annotation does
 * not allow a body. In getSportData the parameter named fields is sent under the query key id.
 */
public interface SportServer {

    /**
     * 上传live数据
     *
     * @return Resp<UploadLiveRetBean>
     */
    @POST("gps/live")
    Call<Resp<UploadLiveRetBean>> uploadSportDatas(@Body RequestBody body);


    /**
     * 运动后上传运动数据
     *
     * @return Resp<GradeAfterSport>
     */
    @POST("v1/gps")
    Call<Resp<GradeAfterSport>> postSportData(@Body RequestBody body);

    /**
     * 运动后重新更新数据
     *
     * @return Resp
     */
    @PUT("v1/gps")
    Call<Resp<Resp>> updateSportData(@Body RequestBody body);

    /**
     * 清除作弊缓存
     *
     * @return Resp
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v1/gps/cancel_cheat/clear_cache")
    Call<Resp<Resp>> clearCheatCache(@Body RequestBody body);

    /**
     * 获取单条运动详情
     *
     * @return Resp<HistoryListDetail>
     */
    @GET("v1/gps/one")
    Call<Resp<HistoryListDetail>> getSportDataDetail(@Query("route_id") String route_id,@Query("other_id") String other_id);

    /**
     * 获取列表
     * @param fields
     * @param records
     * @return
     */
    @GET("v1/gps")
    Call<Resp<SportDataBean>> getSportData(@Query("id") String fields, @Query("gps_type") int gps_type, @Query("limit") int records);

    /**
     * All five summary-display methods call the same path with the same four query parameters.
     * They differ only in the class Retrofit parses the reply into, so the caller picks the method
     * whose type matches the display_type it sends. page and limit page through the result.
     */
    @GET("gps/get_summary_display")
    Call<Resp<SportDisplayDay>> getSummaryDisplayDay(@Query("display_type") int type,@Query("sport_type") int sport_type,@Query("page") int page,@Query("limit") int limit);

    /**
     * Week form of the shared summary-display request. The sport_type, page and limit values are
     * passed through unchanged.
     */
    @GET("gps/get_summary_display")
    Call<Resp<SportDisplayWeek>> getSummaryDisplayWeek(@Query("display_type") int type, @Query("sport_type") int sport_type, @Query("page") int page, @Query("limit") int limit);

    /**
     * Month form of the shared summary-display request.
     */
    @GET("gps/get_summary_display")
    Call<Resp<SportDisplayMonth>> getSummaryDisplayMonth(@Query("display_type") int type,@Query("sport_type") int sport_type,@Query("page") int page,@Query("limit") int limit);

    /**
     * Year form of the shared summary-display request.
     */
    @GET("gps/get_summary_display")
    Call<Resp<SportDisplayYear>> getSummaryDisplayYear(@Query("display_type") int type,@Query("sport_type") int sport_type,@Query("page") int page,@Query("limit") int limit);

    /**
     * Whole-history form of the shared summary-display request, parsed into SportDisplayTotal.
     */
    @GET("gps/get_summary_display")
    Call<Resp<SportDisplayTotal>> getSummaryDisplayTotal(@Query("display_type") int type,@Query("sport_type") int sport_type,@Query("page") int page,@Query("limit") int limit);


    /**
     * 摘要信息
     *
     * @param date_time 2018-04-19
     * @return Resp<SportSummaryData>
     */
    @GET("gps/summary_data")
    Call<Resp<SportSummaryData>> getSummarySport(@Query("date_time") String date_time);

    /**
     * Parameterless GET whose reply is parsed into GpsS3Auth.
     */
    @GET("v1/gps/s3")
    Call<Resp<GpsS3Auth>> gpsS3Auth();

    /**
     * Parameterless GET whose reply is parsed into SportExpressionListBean.
     */
    @GET("gps/gps_expression")
    Call<Resp<SportExpressionListBean>> getExpressions();

    /**
     * route_id is sent as a decimal long and start_time as the raw string it is given. The reply's
     * data is parsed as a JSON array into a list of HonorMark.
     */
    @GET("gps/honor_mark_list")
    Call<Resp<List<HonorMark>>> getHonorMarkList(@Query("route_id") long route_id,@Query("start_time") String start_time);

    /**
     * 获取发起共享定位
     * @return
     */
    @POST("gps/start_location_sharing")
    Call<Resp<ShareStartBean>> postSportShares();

    /**
     * 上传localpic2至服务器
     * @param body
     * @return
     */
    @POST("v1/gps/pic")
    Call<Resp<Resp>> updateSportDataPic(@Body RequestBody body);

    /**
     * 获取自定义表情icon
     * @return
     */
    @GET("ads/expression_bar")
    Call<Resp<List<AdvertiseBean>>> getExpressionAdvertise();

    /**
     * 获取运动页广告
     *
     * @return
     */
    @GET("ads/home_bar")
    Call<Resp<List<AdvertiseBean>>> getSportHomeAdvertise();

    /**
     * 获取历史页广告
     *
     * @return
     */
    @GET("ads/data_history_bar")
    Call<Resp<List<AdvertiseBean>>> getHistoryAdvertise();


}
