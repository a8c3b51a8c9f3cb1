/*
 * Requests a route list from GET_3RD_GPS_LIST, always with source_type 1 and with last_route_id
 * set to the passed id for paging.
 */
package net.tortara.runtopia.lib.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 类说明： 第三方gps轨迹列表
 */
public class Get3rdGpsListTask extends BaseHttpTask {

    public Get3rdGpsListTask(long last_id) {
        try {
            mParams.put("source_type", 1);
            mParams.put("last_route_id", last_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.GET_3RD_GPS_LIST;
    }
}
