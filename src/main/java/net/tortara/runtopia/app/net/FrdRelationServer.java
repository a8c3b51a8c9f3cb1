/*
 * A Retrofit interface whose methods each map to a path relative to the base URL, with every
 * parameter sent as a query string value.
 */
package net.tortara.runtopia.app.net;

import java.util.List;

import net.tortara.runtopia.lib.model.discover.SearchUserBean;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FrdRelationServer {

    /**
     * For example, searchUser(2, 20, "run") requests search/user?pagenum=2&pagesize=20&query=run.
     */
    @GET("search/user")
    Call<Resp<List<SearchUserBean>>> searchUser(@Query(value = "pagenum") int pageNum,
                                                @Query(value = "pagesize") int pageSize,
                                                @Query(value = "query") String des);

    /**
     * The parameters go in the query string even though this is a POST, so the request carries no
     * form or body fields.
     */
    @POST("feeds/tag")
    Call<Resp<Resp>> getTagNewFeed(@Query(value = "name") String tag,
                                   @Query(value = "blast_id") long lastBalstId,
                                   @Query(value = "pagesize") int pageSize);
}
