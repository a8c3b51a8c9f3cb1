/*
 * Requests medal data from ServerUrl.GPS_MEDAL for one start time, which is passed through
 * UrlEncodeUtil.encodeUrl before being stored as start_time, as DeleteGpsTask and GetGpsDetailTask
 * also do.
 */
package net.tortara.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;

import org.json.JSONException;

public class GetMedalTask extends BaseHttpTask{

    public GetMedalTask(String startTime) {
        try {
            mParams.put("start_time", UrlEncodeUtil.encodeUrl(startTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.GPS_MEDAL;
    }

}
