/*
 * Retrofit interface for live GPS sessions, each call returning an RxJava Observable of
 * HttpResult. One call posts form-encoded progress for a session, one reads a session's details,
 * and one posts a distance challenge. The paths are relative, so the base URL comes from the
 * Retrofit instance that creates the service.
 */
package net.tortara.runtopia.app.feed.httptask;

import net.tortara.runtopia.app.feed.model.GpsLiveChallengeBean;
import net.tortara.runtopia.app.feed.model.GpsLiveDetailBean;
import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.lib.netrequest.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RunLiveDetailService {

    @FormUrlEncoded
    @POST("gps/live")
    Observable<HttpResult<UploadLiveRetBean>> postGpsLiveData(@Field("gps_live_id") long gps_live_id, @Field("start_time") String start_time,
                                                               @Field("total_length") float total_length, @Field("total_time") long total_time,
                                                               @Field("average_pace") long average_pace, @Field("end_flag") int end_flag);

    @GET("gps/live/{gps_live_id}")
    Observable<HttpResult<GpsLiveDetailBean>> getRunLiveDetail(@Path("gps_live_id") long gps_live_id);

    /**
     * The id is filled into the path and the POST sends no body.
     */
    @POST("gps/live/{gps_live_id}/pk")
    Observable<HttpResult<GpsLiveChallengeBean>> postChallengeDistance(@Path("gps_live_id") long gps_live_id);

}
