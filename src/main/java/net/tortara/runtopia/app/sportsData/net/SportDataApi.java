/*
 * Static entry point for the sport level collection request. It passes the call from a shared
 * SportDataServer service to BaseApi.doCall, which reports the outcome to the caller's
 * RespCallback.
 */
package net.tortara.runtopia.app.sportsData.net;

import net.tortara.runtopia.app.sportsData.bean.LevelCollectionBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

public class SportDataApi extends BaseApi {

    public static final SportDataServer apiService = BaseApi.getApiService(SportDataServer.class);


    public static void loadLevelCollection(RespCallback<LevelCollectionBean> callback) {
        doCall(apiService.getSportLevelCollection(), callback, "api/users/grade", false);
    }

}
