/*
 * Posts a share picture's URL with the pace string, total time and total distance to
 * ServerUrl.PUT_SHARE_IMG; total_distance comes from a float, so it is sent as a floating-point
 * number.
 */
package net.tortara.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class PutShareImgTask extends BaseHttpTask {


    public PutShareImgTask(String picUrl, String pacePerM, int totalTime, float totalDistance) {
        try {
            mParams.put("picture_url", picUrl);
            mParams.put("pace_per_m", pacePerM);
            mParams.put("total_time", totalTime);
            mParams.put("total_distance", totalDistance);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getUrl() {
        return ServerUrl.PUT_SHARE_IMG;
    }
}
