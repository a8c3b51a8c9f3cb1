/*
 * Retrofit declarations of the body-fat-scale endpoints used by BfsApi: a paged history list,
 * posting one result, fetching one result and deleting one result. The delete endpoint returns a
 * raw ResponseBody, while the other three wrap their beans in Resp.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.net;

import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsHistoryListBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsPostResult;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsResultBean;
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

public interface BfsServer {


    @GET("body_fat_scale")
    Call<Resp<BfsHistoryListBean>> getBfsHistory(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    @POST("body_fat_scale")
    Call<Resp<BfsPostResult>> postBfsResult(@Body RequestBody body);

    /**
     * The id value is expected twice, once in the path and once as a query parameter, and BfsApi
     * passes the same string to both.
     */
    @GET("body_fat_scale/{id}")
    Call<Resp<BfsResultBean>> getSingleBfsResult(@Path("id") String id, @Query("id") String id2, @Query("unit_type") int unitType);

    @DELETE("body_fat_scale/{id}")
    Call<ResponseBody> deleteSingleBfsHistory(@Path("id") String id, @Query("id") String id2);
}
