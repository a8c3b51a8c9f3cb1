/*
 * Retrofit service interface in which each method returns an unexecuted Call for a GET request
 * whose body is read as a Resp wrapping the bean type. Each @Query argument becomes a URL
 * parameter. The paths are relative and resolve against the base URL of the Retrofit instance that
 * builds the proxy.
 */
package net.tortara.runtopia.app.accessory.smartWatch.net;

import net.tortara.runtopia.app.accessory.smartWatch.bean.AGPSInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SVDownloadBean;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SmartWatchServer {

    @GET("file/get_s3_file")
    Call<Resp<SVDownloadBean>> getSmartVoiceFile(@Query("func") int func, @Query("modular") int modular,
                                                 @Query("version") String version);

    @GET("file/v1/get_s3_file")
    Call<Resp<SVDownloadBean>> getNewSmartVoiceFile(@Query("modular_one") String modular_one,
                                                    @Query("modular_two") String modular_two,
                                                    @Query("version") String version,
                                                    @Query("modular_three") String modular_three);

    @GET("gps/mgaoffline")
    Call<Resp<AGPSInfo>> getGpsEphemeris();

    @GET("gps/get_x3ephemeris")
    Call<Resp<AGPSInfo>> getX3GpsEphemeris();

}
