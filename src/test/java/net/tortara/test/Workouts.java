package net.tortara.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;

/** Test helper: a finished outdoor workout, uploaded through the app's own upload (GPS zip to the bucket, then v1/gps). */
public final class Workouts {
    private Workouts() {}

    /**
     * An outdoor workout of the given type (0 run, 1 walk, 2 ride) starting at startMillis, one GPS point every 10 s,
     * covering each kilometre in secondsPerKm[i] seconds. Returns what the upload answered (null when it failed).
     */
    public static Object upload(int type, long startMillis, int... secondsPerKm) throws Exception {
        List<GpsPoints> points = new ArrayList<>();
        String start = CommonUtil.formatIso8601WithZone(startMillis);
        long t = startMillis;
        float total = 0;
        long totalTime = 0;
        double lat = 22.5, lng = 113.9;
        for (int km = 0; km < secondsPerKm.length; km++) {
            int steps = secondsPerKm[km] / 10;
            for (int s = 0; s < steps; s++) {
                GpsPoints p = new GpsPoints();
                p.distance = 1000f / steps;
                total += p.distance;
                t += 10000;
                lat += 0.009 / steps;
                p.latitude = lat;
                p.longitude = lng;
                p.elevation = 10;
                p.pace = secondsPerKm[km];
                p.speed = 1000f / secondsPerKm[km];
                p.time_stamp = CommonUtil.formatIso8601WithZone(t);
                p.start_time = start;
                p.start_time_hashcode = start.hashCode();
                p.nIndex = points.size();
                p.toDistance = total;
                points.add(p);
            }
            totalTime += secondsPerKm[km];
        }
        HistoryList h = new HistoryList();
        h.start_time = start;
        h.end_time = CommonUtil.formatIso8601WithZone(t);
        h.setType(type);
        h.sports_type = HistoryList.TYPE_OUTDOOR;
        h.total_length = 1000f * secondsPerKm.length;
        h.total_time = totalTime;
        h.total_calories = h.total_length / 16f;
        h.average_pace = Math.round(totalTime * 1000 / h.total_length);
        h.location = "Test Park";
        StringBuilder paces = new StringBuilder();
        for (int seconds : secondsPerKm) {
            paces.append(paces.length() == 0 ? "" : ",").append(seconds);
        }
        h.pace_per_m = paces.toString();
        final Object[] result = {null, false};
        SportBaseDataManager.getInstance().uploadSportData(h, points, null, new SportBaseDataManager.SportDataUploadCallback<Object>() {
            @Override
            public void uploadSuccess(Object data, String message) {
                result[0] = data;
                result[1] = true;
            }

            @Override
            public void uploadFail(Object data, String message) {
                result[1] = true;
            }
        });
        for (int i = 0; i < 200 && !(Boolean) result[1]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
