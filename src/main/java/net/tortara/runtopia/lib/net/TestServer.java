/*
 * Retrofit service with one GET to gps/week_report, relative to the base URL, taking page_num and
 * page_size query parameters and returning a Resp-wrapped page.
 */
package net.tortara.runtopia.lib.net;

import net.tortara.runtopia.lib.model.me.WeekReportListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TestServer {
    @GET("gps/week_report")
    Call<Resp<WeekReportListBean>> getWeekReportList(@Query("page_num") int page_num,
                                                     @Query("page_size") int page_size

    );
}
