package net.tortara.http.task.sport;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

/**
 * 类说明： 第三方gps轨迹列表
 */
public class Get3rdGpsListTask extends BaseHttpTask {

    public Get3rdGpsListTask(long last_id) {
        try {
            // source_type is always 1; last_route_id tells the server where the page starts.
            mParams.put("source_type", 1);
            mParams.put("last_route_id", last_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.GET_3RD_GPS_LIST;
    }
}
