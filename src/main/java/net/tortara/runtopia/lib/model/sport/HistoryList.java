/*
 * Holds one sport record, stored by LitePal and read and written by Gson, with totals, goal state,
 * pace, heart rate, pause times, route slices and equipment. Three data sets have both a stored
 * string form and a parsed form: heart_rate with newHeartRate and oldHeartRate, routeSlice with
 * routeSlices, and extEquips with route_equipments. fetchHeartRates, fetchRouteSlice and
 * fetchSportEquips fill the parsed form from the string, so they must run before its getters are
 * read. setNewHeartRate, setRouteSlice, setExtEquips and setSportEquips write the string from a
 * map or list. start_time identifies a record in sameRecord and orders records in compareTo, and
 * setting it also refreshes start_time_s.
 */
package net.tortara.runtopia.lib.model.sport;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.task.login.UploadUserLocationTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class HistoryList extends DataSupport implements Serializable, Comparable {
    public String location;
    public float total_length;
    public long total_time;
    public float total_calories;
    public String start_time;
    public String end_time;
    public int sports_type;
    public int isAnonymous;
    public int source_type;
    public int goal_type;
    public double goal_value;
    /**
     * A new record starts at GOAL_NOTDONE; setGoal_result accepts any int.
     */
    public int goal_result = GOAL_NOTDONE;//1:尚未完成 2：已完成
    public boolean isHalfDone;
    public int cheat_type;
    public boolean is_cheat;
    public static final int GOAL_NOTDONE = 1;
    public static final int GOAL_DONE = 2;
    public static final int TYPE_OUTDOOR = 0;
    public static final int TYPE_INDOOR = 1;
    public int isUpload;
    public long average_pace;
    public long highest_speed_perkm;
    public String pace_per_m;
    public String pace_per_mile;
    public String heart_rate;
    public String cadences = "";
    public long steps = 0;
    public String pauseArray;
    public long touch_ground_time;
    public long sprint_count;
    public String locus_url;
    public String locus_url2;
    /**
     * Gson reads and writes this field under the JSON name gps_type.
     */
    @SerializedName("gps_type")
    public int type;
    public String localpic1;
    public String localpic2;
    public String md5;
    public String extEquips;

    public int start_time_hashcode;
    /**
     * Gson maps the JSON key id onto this field; getRouteIdLongValue parses the string into
     * route_id_long_value on demand.
     */
    @SerializedName("id")
    public String route_id;
    /**
     * Cached numeric form of route_id, where -1 means not parsed yet. It is transient, so Java
     * serialization and Gson both skip it.
     */
    public transient long route_id_long_value = -1;

    public String routeSlice;

    public String url;

    /**
     * Seconds parsed from start_time and refreshed by setStart_time. setStart_time_s sets it on
     * its own, so the two stay in step only when setStart_time is used.
     */
    public long start_time_s;

    public String product_id;
    public String genie_url;
    public int hide_map;
    public int hide_km_card;
    public int posture_score;

    /**
     * LitePal does not store this list. It is persisted through the extEquips JSON string, which
     * setSportEquips keeps in step and fetchSportEquips reads back.
     */
    @SerializedName("route_equipments")
    @Column(ignore = true)
    public List<SportEquipsModel> route_equipments;  //运动设备信息

    public String userId;

    public String getLocation() {
        return location;
    }

    public int cheatType() {
        return cheat_type;
    }

    /**
     * True for any non-zero cheat_type; the is_cheat field is not consulted.
     */
    public boolean isCheat() {
        return cheat_type != 0;
    }

    public void setCheatType(int is_cheat) {
        this.cheat_type = is_cheat;
    }

    public boolean isHalfDone() {
        return isHalfDone;
    }

    public void setHalfDone(boolean isHalfDone) {
        this.isHalfDone = isHalfDone;
    }

    public void setLocation(String location) {
        // An empty or null location is replaced by UploadUserLocationTask.locality, so the field
        // is still null if that is unset too.
        this.location = TextUtils.isEmpty(location) ? UploadUserLocationTask.locality : location;
    }

    public float getTotal_length() {
        return total_length;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public float getTotal_calories() {
        return total_calories;
    }

    public void setTotal_calories(float totalCalories) {
        this.total_calories = totalCalories;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
        // Keeps start_time_s in step with the ISO string, so callers can read seconds without
        // parsing again.
        start_time_s = CommonUtil.parseIsoDateToSeconds(this.start_time);
        Logger.info("hero", " 设置start_time_s " + start_time_s);
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSports_type() {
        return sports_type;
    }

    public void setSports_type(int sports_type) {
        this.sports_type = sports_type;
    }

    public int getGoal_type() {
        return goal_type;
    }

    public void setGoal_type(int goal_type) {
        this.goal_type = goal_type;
    }

    public double getGoal_value() {
        return goal_value;
    }

    public void setGoal_value(double goal_value) {
        this.goal_value = goal_value;
    }

    public int getGoal_result() {
        return goal_result;
    }

    public void setGoal_result(int goal_result) {
        this.goal_result = goal_result;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {

        this.source_type = source_type;
    }

    /**
     * Source types 2 and 3 both count as shoe data.
     */
    public boolean isShoeData() {
        return getSource_type() == 3 || getSource_type() == 2;
    }

    public boolean isGenieData() {
        return getSource_type() == 5;
    }

    public boolean isWatchData() {
        return getSource_type() == 4;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public long getAverage_pace() {
        return average_pace;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public long getHighest_speed_perkm() {
        return highest_speed_perkm;
    }

    public void setHighest_speed_perkm(long highest_speed_perkm) {
        this.highest_speed_perkm = highest_speed_perkm;
    }

    public String getPace_per_m() {
        return pace_per_m;
    }

    public void setPace_per_m(String pace_per_m) {
        this.pace_per_m = pace_per_m;
    }

    public String getPace_per_mile() {
        return pace_per_mile;
    }

    public void setPace_per_mile(String pace_per_mile) {
        this.pace_per_mile = pace_per_mile;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    /**
     * Only fetchHeartRates fills these from heart_rate. They stay null until it is called, and
     * setNewHeartRate does not update them.
     */
    public HashMap<Long, Integer> newHeartRate;
    public int[] oldHeartRate;

    /**
     * Picks the parser by format. A string containing '|' is parsed both into the time-keyed map
     * and into a plain int array. Any other non-empty string fills only oldHeartRate and leaves
     * newHeartRate as it was. A null or empty heart_rate changes nothing.
     */
    public void fetchHeartRates() {
        if (!TextUtils.isEmpty(heart_rate)) {
            if (heart_rate.contains("|"))  //新数据
            {
                newHeartRate = CommonUtil.parsePipeColonMap(heart_rate);
                oldHeartRate = CommonUtil.parsePipeColonInts(heart_rate);
            } else {
                oldHeartRate = CommonUtil.parseIntArray(heart_rate);
            }
        }
    }

    public HashMap<Long, Integer> getNewHeartRate() {
        return newHeartRate;
    }

    public int[] getOldHeartRate() {
        return oldHeartRate;
    }

    /**
     * Writes each entry as key:value followed by '|', so {1000=120, 2000=125} becomes
     * 1000:120|2000:125|, in HashMap iteration order, which is not sorted. Because the result
     * contains '|', fetchHeartRates later takes the map branch. A null or empty map leaves
     * heart_rate unchanged.
     */
    public void setNewHeartRate(HashMap<Long, Integer> heartRate) {
        if (heartRate != null && heartRate.size() > 0) {
            Set<Long> keys = heartRate.keySet();
            StringBuilder sb = new StringBuilder();
            for (Long key : keys) {
                Integer heart = heartRate.get(key);
                sb.append(key);
                sb.append(":");
                sb.append(heart);
                sb.append("|");
            }

            if (!TextUtils.isEmpty(sb.toString())) {
                heart_rate = sb.toString().substring(0, sb.length());
                Logger.info("hero", "   更新运动数据的心率数据  " + heart_rate);
            }
        }
    }

    public String getCadences() {
        return cadences;
    }

    public void setCadences(String cadences) {
        this.cadences = cadences;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public String getPauseArray() {
        return pauseArray;
    }

    public void setPauseArray(String pauseArray) {
        this.pauseArray = pauseArray;
    }

    // Pause times are appended as "pause,", resume times as "resume;"
    public void setPause(long pauseTime) {
        // Logging only: prints the offset from start_time in whole seconds, and needs start_time
        // to parse.
        if (Constans.DEBUG_LOG && getStart_time() != null && DateUtils.parseIso(getStart_time()) != null) {
            Logger.info("HistoryList", "puaseTime=" + (pauseTime - DateUtils.parseIso(getStart_time()).getTime()) / 1000 + "sec" +
                    "onds");
        }
        // pauseArray alternates resume and pause entries. setResume appends a time followed by
        // ',', and setPause appends a time followed by ';', each only when the string ends with
        // the other's separator. Trace: setResume(1000) on null gives 1000, then setPause(5000)
        // gives 1000,5000; then setResume(8000) gives 1000,5000;8000, and so on. A pause while
        // pauseArray is null or already ends with ';' is dropped.
        if (pauseArray == null) {
            return;
        }
        if (!pauseArray.endsWith(",")) {
            return;
        }
        pauseArray = new StringBuilder(pauseArray).append(pauseTime).append(";").toString();
    }

    public void setResume(long resumeTime) {
        // Unlike the log in setPause, this one runs unless SILENT_LOG is set.
        if (!Constans.SILENT_LOG && getStart_time() != null && DateUtils.parseIso(getStart_time()) != null)
            Logger.info("HistoryList", "resume Time=" + (resumeTime - DateUtils.parseIso(getStart_time()).getTime()) / 1000 +
                    "seconds");
        StringBuilder sb = null;
        // A null pauseArray starts a new string. One ending with ',' leaves sb null, so a second
        // resume in a row is ignored.
        if (pauseArray == null) {
            sb = new StringBuilder();
        } else if (pauseArray.endsWith(";")) {
            sb = new StringBuilder(pauseArray);
        }
        if (sb != null) pauseArray = sb.append(resumeTime).append(",").toString();
    }

    public long getTouch_ground_time() {
        return touch_ground_time;
    }

    public void setTouch_ground_time(long touch_ground_time) {
        this.touch_ground_time = touch_ground_time;
    }

    public long getSprint_count() {
        return sprint_count;
    }

    public void setSprint_count(long sprint_count) {
        this.sprint_count = sprint_count;
    }

    public String getLocus_url() {
        return locus_url;
    }

    public void setLocus_url(String locus_url) {
        this.locus_url = locus_url;
    }

    public String getLocus_url2() {
        return locus_url2;
    }

    public void setLocus_url2(String locus_url2) {
        this.locus_url2 = locus_url2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HistoryList{" +
                "location='" + location + '\'' +
                ", total_length=" + total_length +
                ", total_time=" + total_time +
                ", totalCalories=" + total_calories +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", sports_type=" + sports_type +
                ", isAnonymous=" + isAnonymous +
                ", source_type=" + source_type +
                ", isUpload=" + isUpload +
                ", average_pace=" + average_pace +
                ", highest_speed_perkm=" + highest_speed_perkm +
                ", pace_per_m='" + pace_per_m + '\'' +
                ", pace_per_mile='" + pace_per_mile + '\'' +
                ", cadences='" + cadences + '\'' +
                ", steps=" + steps +
                ", touch_ground_time=" + touch_ground_time +
                ", sprint_count=" + sprint_count +
                ", needShowMonth=" + needShowMonth +
                ", url=" + url +
                ", route_id=" + route_id +
                '}';
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof HistoryList) {
            // Orders records by the seconds parsed from start_time, scaled by 1000. Equal start
            // times compare as 0, and a non-HistoryList argument always puts this record first.
            long cur_s = CommonUtil.parseIsoDateToSeconds(this.getStart_time()) * 1000;

            long comp_s = CommonUtil.parseIsoDateToSeconds(((HistoryList) another).getStart_time()) * 1000;

            return Long.compare(cur_s, comp_s);
        }
        return -1;
    }

    public boolean sameRecord(HistoryList other) {
        if (other == null) {
            return false;
        }
        if (TextUtils.isEmpty(other.getStart_time())) {
            return false;
        }
        // Two records are the same only when their start_time strings match exactly. A null other
        // record, or one with an empty start time, returns false before comparing.
        return other.getStart_time().equals(getStart_time());
    }

    public String getLocalpic1() {
        return localpic1;
    }

    public void setLocalpic1(String localpic1) {
        this.localpic1 = localpic1;
    }

    public String getLocalpic2() {
        return localpic2;
    }

    public void setLocalpic2(String localpic2) {
        this.localpic2 = localpic2;
    }

    public boolean needShowMonth;

    public boolean isNeedShowMonth() {
        return needShowMonth;
    }

    public void setNeedShowMonth(boolean needShowMonth) {
        this.needShowMonth = needShowMonth;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getRouteIdLongValue() {
        // Parses route_id only while the cached value is below 1. For example, "12345" yields
        // 12345, which is then reused even if route_id changes later. An unparsable string such as
        // "abc" leaves the cache at -1, so routeIdValidate returns false.
        if (route_id_long_value < 1 && !TextUtils.isEmpty(route_id)) {
            try {
                route_id_long_value = Long.parseLong(route_id);
            } catch (Exception e) {
            }
        }
        return route_id_long_value;
    }

    public boolean routeIdValidate() {
        return getRouteIdLongValue() > 0;
    }

    public void setRouteIdLongValue(long route_id_long_value) {
        this.route_id_long_value = route_id_long_value;
    }

    public String getRouteSlice() {
        return routeSlice;
    }

    public void setRouteSlice(List<RouteSlice> routeSlices) {
        Gson gson = new Gson();
        // Gson writes the list as JSON, and the JSONArray round trip stores it in org.json's text
        // form. On a JSONException the previous routeSlice is kept.
        String slice = gson.toJson(routeSlices);
        try {
            JSONArray object = new JSONArray(slice);
            routeSlice = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getGenie_url() {
        return genie_url;
    }

    public void setGenie_url(String genie_url) {
        this.genie_url = genie_url;
    }

    public int getHide_map() {
        return hide_map;
    }

    public void setHide_map(int hide_map) {
        this.hide_map = hide_map;
    }

    public int getHide_km_card() {
        return hide_km_card;
    }

    public void setHide_km_card(int hide_km_card) {
        this.hide_km_card = hide_km_card;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosture_score() {
        return posture_score;
    }

    public void setPosture_score(int posture_score) {
        this.posture_score = posture_score;
    }

    public long getStart_time_s() {
        return start_time_s;
    }

    public void setStart_time_s(long start_time_s) {
        this.start_time_s = start_time_s;
    }

    public List<RouteSlice> routeSlices;

    /**
     * Rebuilds routeSlices from the stored string, converting each array element with Gson. A
     * parse failure or an empty string leaves routeSlices as it was.
     */
    public void fetchRouteSlice() {
        if (!TextUtils.isEmpty(routeSlice)) {
            try {
                Gson gson = new Gson();
                JSONArray array = new JSONArray(routeSlice);
                List<RouteSlice> slices = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    slices.add(gson.fromJson(array.get(i).toString(), RouteSlice.class));
                }
                routeSlices = slices;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the upload form of the slices with its own key names; for example, startTime becomes
     * start_time. Returns an empty array when routeSlices is null or empty, and skips any element
     * whose put fails.
     */
    public JSONArray getRouteSlices() {
        JSONArray array = new JSONArray();
        if (routeSlices != null && routeSlices.size() > 0) {
            for (int i = 0; i < routeSlices.size(); i++) {
                RouteSlice model = routeSlices.get(i);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("start_time", model.startTime);
                    obj.put("calories", model.calories);
                    obj.put("cur_day", model.cur_day);
                    obj.put("cur_index", model.cur_index);
                    obj.put("distance", model.distance);
                    obj.put("time", model.time);
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    public void setRouteSlices(List<RouteSlice> routeSlices) {
        this.routeSlices = routeSlices;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getExtEquips() {
        return extEquips;
    }

    /**
     * Uses the same round trip as setRouteSlice to write the persisted extEquips string.
     * route_equipments itself is not changed here, which is why setSportEquips sets both.
     */
    public void setExtEquips(List<SportEquipsModel> equips) {

        Gson gson = new Gson();
        String equip = gson.toJson(equips);

        try {
            JSONArray object = new JSONArray(equip);
            extEquips = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of setExtEquips: fills route_equipments from the stored string and leaves it
     * unchanged on a parse error. An empty string only logs.
     */
    public void fetchSportEquips() {
        if (!TextUtils.isEmpty(extEquips)) {
            try {
                Gson gson = new Gson();
                JSONArray array = new JSONArray(extEquips);
                List<SportEquipsModel> equips = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    equips.add(gson.fromJson(array.get(i).toString(), SportEquipsModel.class));
                }
                route_equipments = equips;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("device", "  当前的数据 没有设备信息 " + route_id + "  ");
        }

    }

    /**
     * Renames model fields to the upload keys, for example bindId to device_bind_id. Returns an
     * empty array when there is no equipment.
     */
    public JSONArray getEquips() {
        JSONArray array = new JSONArray();
        if (route_equipments != null && route_equipments.size() > 0) {
            for (int i = 0; i < route_equipments.size(); i++) {
                SportEquipsModel model = route_equipments.get(i);
                JSONObject obj = new JSONObject();

                try {
                    obj.put("device_bind_id", model.bindId);
                    obj.put("device_role", model.deviceRole);
                    obj.put("firmware_version", model.firmwareVersion);
                    obj.put("product_id", model.productId);
                    obj.put("product_type", model.productType);
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    public List<SportEquipsModel> getSportEquips() {
        return route_equipments;
    }

    /**
     * Sets the list and its persisted JSON string together, so LitePal, which ignores
     * route_equipments, still saves the equipment.
     */
    public void setSportEquips(List<SportEquipsModel> route_equipments) {
        this.route_equipments = route_equipments;
        setExtEquips(route_equipments);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStart_time_hashcode() {
        return start_time_hashcode;
    }

    public void setStart_time_hashcode(int start_time_hashcode) {
        this.start_time_hashcode = start_time_hashcode;
    }
}
