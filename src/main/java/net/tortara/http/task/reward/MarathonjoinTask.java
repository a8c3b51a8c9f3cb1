/*
 * Joins a marathon-style activity by posting activity_id, target_type and target_value to
 * ServerUrl.MARATHON_JOIN.
 */
package net.tortara.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class MarathonjoinTask extends BaseHttpTask {

    /**
     * Named distance values; the constructor does not check target_value against them and takes
     * any int.
     */
    public static final int TARGET_DISTANCE_5K = 5000;
    public static final int TARGET_DISTANCE_10K = 10000;
    public static final int TARGET_DISTANCE_HALF = 21000;
    public static final int TARGET_DISTANCE_FULL = 42000;

    public MarathonjoinTask(long activity_id, int target_type, int target_value) {
        try {
            mParams.put("activity_id", activity_id);
            mParams.put("target_type", target_type);
            // target_value is sent as its decimal string, e.g. 21000 becomes "21000", whereas
            // activity_id and target_type are stored as numbers.
            mParams.put("target_value", target_value + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.MARATHON_JOIN;
    }
}
