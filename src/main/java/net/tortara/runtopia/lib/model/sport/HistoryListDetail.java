/*
 * Holds the detail of one recorded workout as a LitePal-persisted, Java-serializable bean. It
 * covers totals for time, length and calories, start and end times as strings, pace values, GPS
 * points, heart-rate and cadence strings, shoe records and the devices used. Every field is
 * public, and each getter or setter reads or writes exactly one field with no checks or
 * conversion, so callers may use either path interchangeably. Only toString builds anything, and
 * it draws on a subset of the fields.
 */
package net.tortara.runtopia.lib.model.sport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.model.HistoryShoeRecord;

import org.litepal.crud.DataSupport;

public class HistoryListDetail extends DataSupport implements Serializable {

	/**
	 * Starts at 0 like the other numeric fields whenever no value has been set.
	 */
	public long sprint_count;//冲刺次数
	/**
	 * Starts as an empty list, so getShoes_records returns a non-null list until setShoes_records
	 * replaces it, possibly with null.
	 */
	public List<HistoryShoeRecord> shoes_records = new ArrayList<HistoryShoeRecord>();
	//跑鞋数据
	public List<SportEquipsModel> route_equipments;//所有设备

	public long getAverage_pace() {
		return average_pace;
	}

	public String getHeartRate() {
		return heart_rate;
	}

	public void setHeartRate(String heart_rate) {
		this.heart_rate = heart_rate;
	}

	public String getCadences() {
		return cadences;
	}

	public void setCadences(String cadences) {
		this.cadences = cadences;
	}

	public int getPosture_score() {
		return posture_score;
	}

	public void setPosture_score(int posture_score) {
		this.posture_score = posture_score;
	}

	public int getTouch_ground_time() {
		return touch_ground_time;
	}

	public void setTouch_ground_time(int touch_ground_time) {
		this.touch_ground_time = touch_ground_time;
	}

	public long getSprint_count() {
		return sprint_count;
	}

	public void setSprint_count(long sprint_count) {
		this.sprint_count = sprint_count;
	}

	public List<HistoryShoeRecord> getShoes_records() {
		return shoes_records;
	}
	public void setShoes_records(List<HistoryShoeRecord> shoes_records) {
		this.shoes_records = shoes_records;
	}

	/**
	 * route_equipments has no initializer, so this returns null until setRoute_equipments or a
	 * direct assignment fills it.
	 */
	public List<SportEquipsModel> getRoute_equipments() {
		return route_equipments;
	}

	public void setRoute_equipments(List<SportEquipsModel> route_equipments) {
		this.route_equipments = route_equipments;
	}

	public int getSource_type() {
		return source_type;
	}

	public void setSource_type(int source_type) {
		this.source_type = source_type;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 数据来源：0：本机；1：hk；2：服务器；3：DA。
	 */
	public int source_type;

	/**
	 * 本地生成唯一标识md5
	 */
	public String md5;
	/**
	 * 数据来源为hk的唯一标识。
	 */
	public String url;

	public long total_time;
	public float total_length;
	public float total_calories;//卡路里

	/**
	 * start_time and end_time are kept as strings, not parsed timestamps, so any format rule is up
	 * to the code that sets them.
	 */
	public String start_time;
	public String end_time;
	//sports_type (0,跑步 1,走步)
	public int sports_type;
	/**
	 * Kept as an int rather than a boolean; the values it takes come from callers.
	 */
	public int isUpload;
	/**
	 * steps starts at 0, so this returns 0 rather than a missing value when nothing was recorded.
	 */
	public long getSteps() {
		return steps;
	}
	public void setSteps(long steps) {
		this.steps = steps;
	}

	public float getTotal_calories() {
		return total_calories;
	}

	public void setTotal_calories(float total_calories) {
		this.total_calories = total_calories;
	}

	public long getTotal_time() {
		return total_time;
	}

	public void setTotal_time(long total_time) {
		this.total_time = total_time;
	}

	public float getTotal_length() {
		return total_length;
	}

	public void setTotal_length(float total_length) {
		this.total_length = total_length;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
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

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * The parameter average_paces is stored in average_pace, the same field getAverage_pace reads.
	 */
	public void setAverage_pace(long average_paces) {
		this.average_pace = average_paces;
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

	/**
	 * points has no initializer, so this returns null until setPoints or a direct assignment fills
	 * it.
	 */
	public List<GpsPoints> getPoints() {
		return points;
	}

	public void setPoints(List<GpsPoints> points) {
		this.points = points;
	}

	/**
	 * Held as a long, while the per-unit paces pace_per_m and pace_per_mile are strings.
	 */
	public long average_pace;

	public long highest_speed_perkm;

	public String pace_per_m;
//	配速信息
	public String pace_per_mile;

	public String getPace_per_mile() {
		return pace_per_mile;
	}

	public void setPace_per_mile(String pace_per_mile) {
		this.pace_per_mile = pace_per_mile;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String location;
	public List<GpsPoints> points;

	/**
	 * 趣味跑互动展示页面H5跳转的地址
	 */
	public String genie_url;

	public String getGenie_url() {
		return genie_url;
	}

	public void setGenie_url(String genie_url) {
		this.genie_url = genie_url;
	}

	/**
	 * heart_rate and cadences are both strings, but only cadences starts as an empty string;
	 * heart_rate stays null until set.
	 */
	public String heart_rate;

	/**
	 * cadence：步频
	 */
	public String cadences = "";

	/**
	 * steps：步数
	 */
	public long steps = 0;

	public int posture_score;      // 姿态评分;
	public int touch_ground_time;  // 触地时间
	/**
	 * Prints location, totals, times, sport type, upload flag, pace fields and points, leaving out
	 * heart rate, cadences, steps, posture, ground time, sprints, shoes, equipment, source, md5,
	 * url and genie_url.
	 */
	@Override
	public String toString() {
		return "HistoryListDetail{" +
				"location='" + location + '\'' +
				", total_length=" + total_length +
				", total_time=" + total_time +
				", totalCalories=" + total_calories +
				", start_time='" + start_time + '\'' +
				", end_time='" + end_time + '\'' +
				", sports_type=" + sports_type +
				", isUpload=" + isUpload +
				", average_pace=" + average_pace +
				", highest_speed_perkm=" + highest_speed_perkm +
				", pace_per_m='" + pace_per_m + '\'' +
				", points=" + points +
				'}';
	}
}
