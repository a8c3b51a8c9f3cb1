/*
 * Sample API built on BaseApi. loadWeekReport asks TestServer for one page of week reports and
 * enqueues it with the WEEK_REPORT_LIST request type, without caching, so cacelCurCall cannot
 * cancel it.
 */
package net.tortara.runtopia.lib.net;

import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.me.WeekReportListBean;

import retrofit2.Call;

public class TestApi extends BaseApi {
    /**
     * Created when TestApi loads, which builds the RetrofitClient singleton if it does not exist
     * yet.
     */
    public static final TestServer server = BaseApi.getApiService(TestServer.class);

    public static void loadWeekReport(int page_num, int page_size, RespCallback<WeekReportListBean> callback){
        Call<Resp<WeekReportListBean>> setLiveVoucher
                = server.getWeekReportList(page_num, page_size);

        BaseApi.doCall(setLiveVoucher,  callback ,  ServerUrl.WEEK_REPORT_LIST, false);
    }
}
