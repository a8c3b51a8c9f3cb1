/*
 * Retrofit declaration of the GET users/grade endpoint, whose body is a Resp wrapping a
 * LevelCollectionBean.
 */
package net.tortara.runtopia.app.sportsData.net;

import net.tortara.runtopia.app.sportsData.bean.LevelCollectionBean;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SportDataServer {

    @GET("users/grade")
    Call<Resp<LevelCollectionBean>> getSportLevelCollection();

}
