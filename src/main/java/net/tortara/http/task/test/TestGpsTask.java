/*
 * Posts one GPS track, raw and rectified point lists plus start time and length, as motion data of
 * type 104.
 */
package net.tortara.http.task.test;

import java.util.List;

import net.tortara.runtopia.lib.http.BaseHttpTask;

import org.json.JSONException;

public class TestGpsTask extends BaseHttpTask {
    private static final String motionDataUrl = "http://203.0.113.1:8000/motionData/post/";

    public TestGpsTask(String start_time, int length, List<Object> gps, List<Object> gpsRectified) {
        // If any put fails the exception is only printed, so the keys after it are left out of the
        // request.
        try {
            mParams.put("start_time", start_time);
            mParams.put("data_type", 104);
            mParams.put("gps", gps);
            mParams.put("rectifiedGps", gpsRectified);
            mParams.put("length", length);
            mParams.put("version", "android blast 1.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return motionDataUrl;
    }
}
