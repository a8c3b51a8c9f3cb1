/*
 * Retrofit interface whose methods each build a GET request and return a Call that yields the body
 * wrapped in Resp.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.net;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieChartListBean;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieVideoBean;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GenieServer {

    @GET("v1/gps/posture/score")
    Call<Resp<GenieChartListBean>> getPostureScore(@Query("page") int page,
                                                   @Query("limit") int limit);

    /**
     * All four arguments become query parameters. When called from GenieApi.getVideoUrl they are
     * modular_one=deviceGadgets, modular_two=rg and modular_three=r4, plus the version key.
     */
    @GET("file/v1/get_s3_file")
    Call<Resp<GenieVideoBean>> getVideoUrl(@Query("modular_one") String modular_one,
                                  @Query("modular_two") String modular_two,
                                  @Query("modular_three") String modular_three,
                                  @Query("version") String version
    );



}
