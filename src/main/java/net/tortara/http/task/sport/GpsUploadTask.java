/*
 * Uploads one finished activity: the constructor copies summary fields from a HistoryList, a
 * device id from CommonUtil and the serialized GPS points into mParams, and getUrl returns
 * ServerUrl.GPS_UPLOAD. Failures while building the parameters are reported through
 * FlurryTypes.logEvent under one event name and then swallowed, so the task is still constructed
 * even when some keys are missing.
 */
package net.tortara.http.task.sport;

import com.google.gson.Gson;

import java.util.List;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class GpsUploadTask extends BaseHttpTask {

    public GpsUploadTask(HistoryList historyList, int version, List<GpsPoints> gpsPointsList) {

        try {
                // historyList is dereferenced directly and must not be null; start_time is stored
                // as returned, not URL-encoded as in the delete and detail tasks.
                mParams.put("location", historyList.getLocation());
                mParams.put("sports_type", historyList.getSports_type());
                mParams.put("start_time", historyList.getStart_time());
                mParams.put("end_time", historyList.getEnd_time());
                mParams.put("total_length", historyList.getTotal_length());
                mParams.put("total_time", historyList.getTotal_time());

                mParams.put("total_calories", historyList.getTotal_calories());
                mParams.put("product_id", CommonUtil.getDeviceIdDeprecated());
                mParams.put("average_pace", historyList.getAverage_pace());
                mParams.put("highest_speed_perkm", historyList.getHighest_speed_perkm());

                mParams.put("pace_per_m", historyList.getPace_per_m());
                mParams.put("pace_per_mile", historyList.getPace_per_mile());
                mParams.put("cadences", historyList.getCadences());
                mParams.put("steps", historyList.getSteps());
                Gson gson = new Gson();
                // The points go through Gson to a JSON string and back into a JSONArray so they
                // nest as a real array rather than a quoted string.
                JSONArray gpsPointsJsonArray = null;
                if(gpsPointsList != null){
                    String gpspList = gson.toJson(gpsPointsList);
                    gpsPointsJsonArray = new JSONArray(gpspList);
                }else {
                    FlurryTypes.logEvent("android_gpsuploadexception"," gps points are null ");
                }

                // Runs last, so a serialization failure leaves every summary key above set but no
                // points key; a null list arrives here as a null array after its analytics event.
                mParams.put("points",gpsPointsJsonArray);

        } catch (JSONException ex) {
            FlurryTypes.logEvent("android_gpsuploadexception",CommonUtil.getErrorInfoFromException(ex));
            ex.printStackTrace();
        }catch (IllegalArgumentException e){
            FlurryTypes.logEvent("android_gpsuploadexception",CommonUtil.getErrorInfoFromException(e));
            Logger.debug("dsfs4 toJson error",e.getMessage());
        }

    }

    @Override
    public String getUrl() {
        return ServerUrl.GPS_UPLOAD;
    }

}
