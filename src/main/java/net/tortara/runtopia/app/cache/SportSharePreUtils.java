/*
 * Persists sport state in the "sportsp" preferences file. It stores the sports goal list as JSON,
 * the indoor-sport and indoor-dialog flags, the total count, the id of the sport in progress,
 * clear and update markers, and red-dot flags. Every key gets MyApplication.getUserId() appended,
 * so values are kept per user. One lazily created instance is shared together with a single Gson.
 * Setters commit at once, and setSportingDuring also returns the commit result.
 */
package net.tortara.runtopia.app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 运动的一些状态数据，如果存储
 */

public class SportSharePreUtils extends SharePreUtil{

    public static SportSharePreUtils instance;
    /**
     * Shared by setSportsTarget and getSportsTarget to convert SportsGoalList to and from JSON.
     */
    public Gson gson = new Gson();
    public SportSharePreUtils(Context context) {
        super(context, "sportsp");
    }

    public static SportSharePreUtils getInstance(Context context){
        if(instance == null){
            instance = new SportSharePreUtils(context.getApplicationContext());
        }
        return instance;
    }



    //关键字
    public static final String SPORTING_INDOOR_KEY = "KEY_SPORTING_INDOOR";//是否有室内运动
    public static final String SPORTING_DURING_KEY = "KEY_SPORTING_DURING";//记录正在运动的Id
    public static final String HAVE_CLEAR_SPORT_DATA_KEY = "KEY_HAVE_CLEAR_SPORT_DATA";//是否清空过本地运动缓存
    public static final String HAVE_UPDATE_SPORT_DATA_KEY = "KEY_HAVE_UPDATE_SPORT_DATA";//是否更新过本地运动缓存

    public static final String SPORTS_TARGET_KEY = "KEY_SPORTS_TARGET";//运动目标值
    public static final String SPORTS_INDOOR_DIALOG_KEY = "KEY_SPORTS_INDOOR_DIALOG";//是否显示过内部运动dialog
    public static final String SPORTS_TOTAL_KEY = "KEY_SPORTS_TOTAL";//运动总数
    public static final String SPORT_MORE_RED_KEY = "KEY_SPORT_MORE_RED"; //sportFragment右上角更多按钮上小红点 是否显示过


    //关于运动目标的数据
    public void setSportsTarget(SportsGoalList sportsTarget) {
        String key=SPORTS_TARGET_KEY+MyApplication.getUserId();
        edit.putString(key, gson.toJson(sportsTarget));
        edit.commit();
    }

    public SportsGoalList getSportsTarget() {
        String key=SPORTS_TARGET_KEY+MyApplication.getUserId();
        String json =  mySharedPreferences.getString(key, null);
        // A missing or empty string gives a fresh SportsGoalList instead of null, which covers the
        // empty value written by clearSportsTarget.
        if(TextUtils.isEmpty(json))return new SportsGoalList();
        return gson.fromJson(json, SportsGoalList.class);
    }

    public void clearSportsTarget() {
        String key=SPORTS_TARGET_KEY+MyApplication.getUserId();
        // Writes an empty string instead of removing the key; getSportsTarget reads that as no
        // target.
        edit.putString(key,"");
        edit.commit();
    }


    //是否显示过内部运动dialog
    public void setSportsIndoorDialog(boolean isShow) {
        String key=SPORTS_INDOOR_DIALOG_KEY+MyApplication.getUserId();
        edit.putBoolean(key, isShow);
        edit.commit();
    }

    public boolean isSportsIndoorDialog() {
        String key=SPORTS_INDOOR_DIALOG_KEY+MyApplication.getUserId();
        return mySharedPreferences.getBoolean(key, false);
    }

    //总的运动类型
    public void setSportsTotal(int total) {
        String key=SPORTS_TOTAL_KEY+ MyApplication.getUserId();
        edit.putInt(key,total);
        edit.commit();
    }

    public int getSportsTotal() {
        String key=SPORTS_TOTAL_KEY+MyApplication.getUserId();
        // Defaults to 1, not 0, when no total was saved.
        return mySharedPreferences.getInt(key,1);
    }

    //是否显示过更多按钮上的小红点
    public void setSportMoreRed(int sportType, boolean isShow) {
        edit.putBoolean(getSportMoreRedKey(sportType),isShow);
        edit.commit();
    }

    public boolean isSportMoreRed(int sportType) {
        return mySharedPreferences.getBoolean(getSportMoreRedKey(sportType), false);
    }

    /**
     * Riding maps to a "_RINDING" suffix and Walk to "_WALK"; any other type, run included, falls
     * to "_RUN". The user id follows, so walk for user 42 gives KEY_SPORT_MORE_RED_WALK42.
     */
    private String getSportMoreRedKey(int sportType) {
        int runType= SportsDataType.valueOf(SportsDataType.Riding);
        int walkType=SportsDataType.valueOf(SportsDataType.Walk);
        String key;
        if(sportType == runType) key = SPORT_MORE_RED_KEY + "_RINDING"+MyApplication.getUserId();
        else if(sportType == walkType) key = SPORT_MORE_RED_KEY + "_WALK"+MyApplication.getUserId();
        else key = SPORT_MORE_RED_KEY + "_RUN"+MyApplication.getUserId();
        return key;
    }

    //是否有室内运动
    public boolean isSportingIndoor() {
        String key=SPORTING_INDOOR_KEY+MyApplication.getUserId();
        return mySharedPreferences.getBoolean(key, false);
    }

    //是否有室内运动
    public void setSportingIndoor(boolean sportingIndoor) {
        String key=SPORTING_INDOOR_KEY+MyApplication.getUserId();
        edit.putBoolean(key, sportingIndoor);
        edit.commit();
    }

    /**
     * 记住当前运动的Id
     */
    public boolean setSportingDuring(long sportId) {
        String key=SPORTING_DURING_KEY+MyApplication.getUserId();
        edit.putLong(key, sportId);
        // Returns commit's result so the caller can tell whether the id was written.
        return edit.commit();
    }

    public long getSportingDuring() {
        String key=SPORTING_DURING_KEY+MyApplication.getUserId();
        // Returns 0 when no sport in progress was recorded for this user.
        return mySharedPreferences.getLong(key,0);
    }

    //是否清空过本地运动缓存
    public void setHaveClearSportData(boolean isHaveClearSportData) {
        String key=HAVE_CLEAR_SPORT_DATA_KEY+MyApplication.getUserId();
        edit.putBoolean(key, isHaveClearSportData);
        edit.commit();
    }

    public boolean isHaveClearSportData() {
        String key=HAVE_CLEAR_SPORT_DATA_KEY+MyApplication.getUserId();
        // Reads false until this user's clear marker is set.
        return mySharedPreferences.getBoolean(key, false);
    }

    //是否更新过运动的数据
    public void setHaveUpdateSportData(boolean isHaveUpdateSportData) {
        String key=HAVE_UPDATE_SPORT_DATA_KEY+MyApplication.getUserId();
        edit.putBoolean(key, isHaveUpdateSportData);
        edit.commit();
    }

    public boolean isHaveUpdateSportData() {
        String key=HAVE_UPDATE_SPORT_DATA_KEY+MyApplication.getUserId();
        // Reads false until this user's update marker is set.
        return mySharedPreferences.getBoolean(key, false);
    }
}
