/*
 * Persists app settings, per-user flags, counters and timestamps in one private SharedPreferences
 * file, named "blast" unless a name is passed. It exposes typed getters and setters over fixed key
 * strings. The constructor opens the file and creates a single Editor, and every setter that
 * writes the file reuses it, making one or more puts and then calling commit (synchronous) or
 * apply (asynchronous). Many keys are made per-user by appending the current user id, either as
 * "&" plus the id when user info exists or by plain concatenation with MyApplication.getUserId().
 * A getter and its setter must therefore build the key the same way. A few keys also carry the app
 * version name, and getInstance shares one lazily created instance.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Set;

import net.tortara.R;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * SharedPreferences 存取工具类
 */
public class SharePreUtil {

    /**
     * These are the three states of the comment dialog flag stored under KEY_COMMENT_IS_SHOW_NEXT.
     * A missing key reads as 0, which matches none of them.
     */
    public final static int DIALOG_SHOW_FIRST = 1;
    public final static int DIALOG_SHOW_DELAY = 2;
    public final static int DIALOG_SHOW_NEVER = 3;

    /**
     * Created lazily by getInstance. It is public, so callers can also read or replace it
     * directly.
     */
    public static SharePreUtil instance;

    /**
     * The key names below are instance fields rather than constants, so each getter and setter
     * pair must use the same field. What is stored on disk is the string value, not the field
     * name.
     */
    public String mLoginMode = "loginMode";
    public String mPhoneStr = "phone";
    public String mEmailStr = "email";
    public String mCountryCode = "countryCode";
    public String readContactPer = "read_contact_per_permission";
    public String fake_gps = "fake_gps";
    public String searchGps = "searchGps";
    public String gps_speak = "gps_speak";
    public String guide_main = "guide_main";
    public String guide_sport = "guide_sport";
    public String indoor_guide_sport = "indoor_guide_sport";
    public String pace_unit = "pace_unit";
    public String speed_unit = "speed_unit";
    public String km_mi = "km_mi";
    /**
     * The altitude unit is stored under this key, whose value is the string "M"; it is a key name,
     * not a unit label.
     */
    public String altitude = "M";
    public String order1 = "order1";
    public String order2 = "order2";
    public String order3 = "order3";
    public String app_language = "app_language";

    public String unReadNotificationNum = "unread_notification_num";
    public String unReadCommentsNum = "unread_comments_num";
    public String unReadLikesNum = "unread_likes_num";
    public String isShowInfluencer = "is_show_influencer";
    /**
     * This key is built once per instance from the running app's version name. A flag saved under
     * one version name is not found after the version name changes, so the getter falls back to
     * its default.
     */
    public String isupdatepoped = "isupdatepoped" + CommonUtil.getAppVersionName(MyApplication.getInstance());
    public String temp = "tempPath";
    public String tempCut = "tempCutPath";
    /**
     * Held only in memory and shared across instances. saveforceupdate and getForceUpdate read and
     * write this field, never the preferences file, so it is false again whenever the process
     * restarts.
     */
    public static boolean mIsforceUpdateVersion = false;
    public String isforceupdate = "isforceupdate" + CommonUtil.getAppVersionName(MyApplication.getInstance());
    public String issportguidepoped = "issportguidepoped" + CommonUtil.getAppVersionName(MyApplication.getInstance());
    public String isnewbieguidepoped = "newbieguide";
    /**
     * Also suffixed with the version name, so the saved force-update version string is read back
     * only while the same version name is running.
     */
    public String forceversion = "forceversion" + CommonUtil.getAppVersionName(MyApplication.getInstance());
    public String sReleaseEvn = "release_evn";
    public String fake_hr = "fake_hr";
    public String sevenday_no_open = "sevenday_no_open";
    public String needpoprate = "needpoprate";
    public String jointraining = "jointraining";
    public String goalvalue = "goalvalue";
    public String goaltype = "goaltype";
    public String sporttype = "sporttype";
    public String StepPM = "StepPM";
    public String StepPB = "StepPB";
    public String refreshdialog = "refreshdialog";
    /**
     * Stores the version code at which the user rated, not a boolean; see saveRated and getRated.
     */
    public String israted = "rated_version";
    public static String RATE_US = "rate_us";
    public String open_count = "open_count";
    public static final String HOME_GUIDE = "home_guide";
    public static final String CHEATING_DIALOG = "cheating_dialog";
    public String first_popular = "first_popular";
    /**
     * Default for getTPAlterTime: an hour and a minute joined by a colon, with the minute not
     * zero-padded.
     */
    public static final String DEFAULT_TP_NOTICE_TIME = "18:0";
    public static final String TRAIN_PLAN_MEDAL_DIALOG = "train_plan_medal_dialog";
    public static final String ENABLE_TP_ALERT = "enable_tp_alert";
    public static final String TP_ALERT_TIME = "tp_alert_time";

    public static final String TP_DAY_TIME = "tp_day_time";

    public static final String RUNTOPIA_SHOE = "RUNTOPIA_SHOE";
    public static final String RUNTOPIA_SHOE_BACKON_PERCENT = "SHOE_BACKON_PERCENT";
    public static final String RUNTOPIA_SHOE_FEET_OUT_WARN = "SHOE_FEET_OUT_WARN";
    public String metroEnable = "metroEnable";
    public static final String KEY_GUIDE_VERSION = "key_guide_version";
    public static final String KEY_WSJ_DATE = "key_wsj_date";//wsj动画，到期日期
    public static final String KEY_KOL_REPORT = "key_kol_report";//KOL上报状态，true：需要上报(默认)，false：不上报
    public static final String KEY_THREE_LATER = "key_three_later";
    public static final String KEY_COMMENT_IS_SHOW_NEXT = "key_comment_is_show_next";//弹窗的状态码（1：第一次显示，2：下次显示，3：不再显示）
    public static final String KEY_NOTIFICATION_REGISTER = "KEY_NOTIFICATION_REGISTER";//true:已注册，false 未注册

    public static final String KEY_PRE_VERSION_CODE = "key_pre_version_code";//版本升级
    public static final String KEY_SPC_COMMENT = "key_spc_comment";
    public static final String KEY_RED_POINT = "key_red_point";
    public static final String LAST_OPEN_APP_TIME = "LAST_OPEN_TIME";
    public String todayEarned = "today_earned";
    public String lastSpcTime = "last_spc_time";
    public String posterOPremiumHolder = "poster_premium_Holder";
    public String posterTwoIndoorHolder = "poster_two_indoor_holder";
    public String posterThreeHolder = "poster_three_holder";
    public String posterFourHolder = "poster_four_holder";
    public String posterFiveHolder = "poster_five_holder";
    public String posterEightHolder = "poster_eight_holder";
    public String posterNineHolder = "poster_nine_holder";
    public String posterTenHolder = "poster_ten_holder";
    public String posterElevenHolder = "poster_eleven_holder";
    public String posterTwelveHolder = "poster_twelven_holder";
    public String posterThreeteenHolder = "poster_threeteen_holder";
    public String posterFourteenHolder = "poster_fourteen_holder";
    public String posterFifteenHolder = "poster_fifteen_holder";


    public static String download_warm_up_status = "download_warm_up_status";
    public static String download_stretch_status = "download_stretch_status";
    public static String me_feed_guide_show = "me_feed_guide_show";
    public static String stretch_guide_show = "stretch_guide_show";
    public String lastRecommendTaskRefresh = "recommend_refresh_time";

    public String lastShowGetSpc = "last_show_get_spc";
    public String getSpcNum = "get_spc_num";

    public static final String KEY_SPC_AMOUNT = "KEY_SPC_AMOUNT";
    public static final String KEY_SPC_HEADER_BG_REMOTE = "KEY_SPC_HEADER_BG_REMOTE";
    public static final String KEY_SPC_HEADER_BG_LOCAL = "KEY_SPC_HEADER_BG_LOCAL";

    public static final String HAS_OPENED_NEW_HISTORY_SPORT_DETAIL = "HAS_OPENED_NEW_HISTORY_SPORT_DETAIL";
    public static final String PK_GPS_LIVE_ID = "PK_GPS_LIVE_ID";

    public static final String SPEECH_PARAM = "speech_param";
    public static final String SPEECH_CUSTOM_PARAM = "speech_custom_param";
    public static final String SPEECH_SMART_COACH_ENABLE = "speech_smart_coach_enable";


    public static final String USER_SETTING_GENDER = "user_setting_gender";
    public static final String USER_SETTING_AGE = "user_setting_age";
    public static final String USER_SETTING_UNIT = "user_setting_unit";
    public static final String USER_SETTING_WEIGHT = "user_setting_weight";
    public static final String USER_SETTING_HEIGHT = "user_setting_height";

    public String beanCount = "beancount";

    public static final String HOME_TAB = "HOME_TAB";

    public static final String KEY_FAQ_RED_POINT = "key_faq_red_point";

    //tp check vip
    public static String vip_check_key = "vip_check_time";
    public static String key = "reward_wait_next_task";
    public static String hast_tag_key = "get_hash_tag_time";
    public static String train_dialog_time = "train_dialog_time";
    /**
     * The one Editor shared by every setter. Puts made through it are written by the next commit
     * or apply, including puts left pending by another method, so each setter ends with one of
     * them.
     */
    public SharedPreferences.Editor edit;
    /**
     * The backing store, opened in the constructor. Every getter reads from it with a default that
     * applies when the key is absent.
     */
    public SharedPreferences mySharedPreferences;
    /**
     * Used here only to look up the default unit strings from resources in the four unit getters.
     */
    public Context mContext;
    public static final String goMeFragmentCount = "go_me_fm_count";
    public static final String USER_SETTING_SAY_HI = "user_setting_say_hi";
    public static final String HOME_ADS_SHOWN_IDS = "HOME_ADS_SHOWN_IDS";//home ad banner show
    /**
     * Base key for the last-online timestamp. setAppStartTime and isOnLine30Min both add "&" and
     * the user id when user info is present.
     */
    public String online30Min = "online_30_min";

    /**
     * Records now as the online start for the current user, or under the bare key when no user
     * info is loaded, so isOnLine30Min measures from this moment.
     */
    public void setAppStartTime() {
        String value = online30Min;
        UserInfo info = MyApplication.getUserInfo();
        if (info != null) {
            value += "&" + info.getUser_id();
        }

        edit.putLong(value, System.currentTimeMillis());
        edit.commit();
    }

    public boolean isOnLine30Min() {
        String value = online30Min;
        UserInfo info = MyApplication.getUserInfo();
        if (info != null) {
            value += "&" + info.getUser_id();
        }

        // A missing key defaults to the current time, so elapsed time is about zero and the method
        // returns false; the first check is not treated as past the limit.
        long time = mySharedPreferences.getLong(value, System.currentTimeMillis());
        boolean isOn = false;

        // A stored 0 also returns false at once and is left unchanged.
        if (time == 0) return isOn;

        long d = System.currentTimeMillis() - time;

        // 30 * 60 * 1000 = 1,800,000 ms. For example, a timestamp stored 31 minutes ago gives d =
        // 1,860,000 and returns true.
        if (d > 30 * 60 * 1000l) {
            isOn = true;
        }

        // On true the timestamp is reset to now, so a repeat call within the next 30 minutes
        // returns false. The check fires at most once per 30-minute window.
        if (isOn) {
            edit.putLong(value, System.currentTimeMillis());
            edit.commit();
        }

        return isOn;
    }


    /**
     * The key is the numeric user id followed by the constant; user 42 gives "42LAST_OPEN_TIME".
     * With nothing stored this returns the current time, so use checkLastOpenAppTime to tell a
     * real value from that default.
     */
    public long getLastOpenAppTime() {
        long userId=MyApplication.getUserId();
        return mySharedPreferences.getLong(userId+LAST_OPEN_APP_TIME, System.currentTimeMillis());
    }

    public void setLastOpenAppTime(long lastOpenAppTime) {
        long userId=MyApplication.getUserId();
        edit.putLong(userId+LAST_OPEN_APP_TIME, lastOpenAppTime);
        edit.commit();
    }

    /**
     * True only when a time has been saved for the current user id, whatever its value.
     */
    public boolean checkLastOpenAppTime() {
        long userId = MyApplication.getUserId();
        return mySharedPreferences.contains(userId + LAST_OPEN_APP_TIME);
    }

    /**
     * Not per-user; 0 means nothing has been saved.
     */
    public long getSevenDayNoOpenTime() {
        return mySharedPreferences.getLong(sevenday_no_open, 0l);
    }

    public void saveSevenDayNoOpenTime(long time) {
        edit.putLong(sevenday_no_open, time);
        edit.commit();
    }

    public float getTodayEarned() {
        return mySharedPreferences.getFloat(todayEarned, 0);
    }

    /**
     * Writes the amount and its time in a single commit, so getTodayEarned and getLastSpcTime
     * reflect the same call.
     */
    public void setTodayEarned(float num, long time) {
        edit.putFloat(todayEarned, num);
        edit.putLong(lastSpcTime, time);
        edit.commit();
    }

    public long getLastSpcTime() {
        return mySharedPreferences.getLong(lastSpcTime, 0);
    }

    /**
     * Height and weight are stored as strings. Clearing writes an empty string, which is also the
     * getter default, so a cleared value cannot be told apart from one never set.
     */
    public void setLastHeight(String height){
        edit.putString(USER_SETTING_HEIGHT, height);
        edit.commit();
    }

    public String getLastHeight(){
       return mySharedPreferences.getString(USER_SETTING_HEIGHT, "");
    }

    public void clearLastHeight() {
        edit.putString(USER_SETTING_HEIGHT, "");
        edit.commit();
    }

    public void setLastWeight(String weight){
        // Concatenating with "" turns a null weight into the string "null" instead of storing
        // null.
        edit.putString(USER_SETTING_WEIGHT, ""+weight);
        edit.commit();
    }

    public String getLastWeight(){
        return mySharedPreferences.getString(USER_SETTING_WEIGHT, "");
    }

    public void clearLastWeight() {
        edit.putString(USER_SETTING_WEIGHT, "");
        edit.commit();
    }

    /**
     * Resets the five remembered profile fields in one commit. Gender and unit become -1, while
     * their getters default to 0 when absent. After this call getLastGender returns -1, and
     * lastIsEn returns false because the unit is not 1.
     */
    public void clearTempData() {
        edit.putString(USER_SETTING_WEIGHT, "");
        edit.putString(USER_SETTING_HEIGHT, "");
        edit.putInt(USER_SETTING_GENDER, -1);
        edit.putInt(USER_SETTING_AGE, 0);
        edit.putInt(USER_SETTING_UNIT, -1);
        edit.commit();
    }

    /**
     * lastIsEn treats the unit value 1 as true; any other value, including 0 and -1, reads as
     * false.
     */
    public void setLastUnit(int unit){
        edit.putInt(USER_SETTING_UNIT, unit);
        edit.commit();
    }

    /**
     * The four unit getters fall back to resource strings, so the default follows the device
     * language. A saved value is returned exactly as stored.
     */
    public String getPaceUnit() {
        return mySharedPreferences.getString(pace_unit, mContext.getString(R.string.min_km));
    }

    public void savePaceUnit(String unit) {
        edit.putString(pace_unit, unit);
        edit.commit();
    }

    public String getSpeedUnit() {
        // Only the default speed label is uppercased, using the default locale; a saved value is
        // returned unchanged.
        return mySharedPreferences.getString(speed_unit, mContext.getString(R.string.km_h).toUpperCase());
    }

    public String getAltitudeUnit() {
        return mySharedPreferences.getString(altitude, mContext.getString(R.string.meter));
    }

    public String getKmAndMiUnit() {
        return mySharedPreferences.getString(km_mi, mContext.getString(R.string.km));
    }

    public boolean lastIsEn(){
        return mySharedPreferences.getInt(USER_SETTING_UNIT, 0) == 1;
    }

    /**
     * Returns 0 when nothing is saved, which differs from the -1 written by clearTempData.
     */
    public int getLastGender(){
        return mySharedPreferences.getInt(USER_SETTING_GENDER, 0);
    }

    public void setLastGender(int gender){
        edit.putInt(USER_SETTING_GENDER, gender);
        edit.commit();
    }

    public int getLastAge() {
        return mySharedPreferences.getInt(USER_SETTING_AGE, 0);
    }

    public void setLastAge(int age){
        edit.putInt(USER_SETTING_AGE, age);
        edit.commit();
    }

    /**
     * The key includes the version name, so this value can only be read while the same version
     * name is running.
     */
    public void saveForceVersion(String version) {
        edit.putString(forceversion, version);
        edit.commit();
    }

    public String getForceUpdateVersion() {
        return mySharedPreferences.getString(forceversion, "");
    }

    /**
     * Returns the in-memory static flag, not a stored preference.
     */
    public boolean getForceUpdate() {
        return mIsforceUpdateVersion;
    }

    public void saveforceupdate(boolean isforceupdate) {
        mIsforceUpdateVersion = isforceupdate;
    }

    public void saveContactPerFlag(boolean perFlag) {
        edit.putBoolean(readContactPer, perFlag);
        edit.commit();
    }

    public boolean getContactPerFlag() {
        return mySharedPreferences.getBoolean(readContactPer, false);
    }

    public void saveUpdatePoped(boolean update) {
        edit.putBoolean(isupdatepoped, update);
        edit.commit();
    }

    public boolean getUpdatePoped() {
        return mySharedPreferences.getBoolean(isupdatepoped, false);
    }

    /**
     * Reads false until setRefreshDialog stores a value.
     */
    public boolean getRefreshDialog() {
        return mySharedPreferences.getBoolean(refreshdialog, false);
    }

    public void setRefreshDialog(boolean isReFresh) {
        edit.putBoolean(refreshdialog, isReFresh);
        // apply queues the disk write asynchronously, unlike most setters here, which commit
        // synchronously. Reads through the same SharedPreferences object still see the new value
        // at once.
        edit.apply();
    }

    public void saveStepPM(int pm) {
        edit.putInt(StepPM, pm);
        edit.commit();
    }

    /**
     * Defaults to 160 when unset; getStepPB below defaults to 2.
     */
    public int getStepPM() {
        return mySharedPreferences.getInt(StepPM, 160);
    }

    public void saveStepPB(int pb) {
        edit.putInt(StepPB, pb);
        edit.commit();
    }

    public int getStepPB() {
        return mySharedPreferences.getInt(StepPB, 2);
    }

    public void saveSportType(int type) {
        edit.putInt(sporttype, type);
        edit.commit();
    }

    public int getSportType() {
        return mySharedPreferences.getInt(sporttype, 0);
    }

    public void saveGoalType(int type) {
        edit.putInt(goaltype, type);
        edit.commit();
    }

    public int getGoalType() {
        return mySharedPreferences.getInt(goaltype, 0);
    }

    public void saveGoalValue(int goalvalue) {
        edit.putInt(this.goalvalue, goalvalue);
        edit.commit();
    }

    public int getGoalValue() {
        return mySharedPreferences.getInt(goalvalue, 0);
    }

    public String getStr(String key) {
        return mySharedPreferences.getString(key, "");
    }

    /**
     * Reads the flag written by saveIsGpsSearching further down.
     */
    public boolean getIsGpsSearching() {
        return mySharedPreferences.getBoolean(searchGps, false);
    }

    public void saveSpeakOn(boolean isSpeak) {
        edit.putBoolean(gps_speak, isSpeak);
        edit.commit();
    }

    public boolean getGpsSpeak() {
        // Voice output defaults to on; only an explicitly stored false turns it off.
        return mySharedPreferences.getBoolean(gps_speak, true);
    }

    public void saveFakeGps(boolean isFakeGps) {
        edit.putBoolean(fake_gps, isFakeGps);
        edit.commit();
    }

    public boolean getIsFakeGPS() {
        return mySharedPreferences.getBoolean(fake_gps, false);
    }

    public void saveFakeHR(boolean isFake) {
        edit.putBoolean(fake_hr, isFake);
        edit.commit();
    }

    public boolean getIsFakeHR() {
        return mySharedPreferences.getBoolean(fake_hr, false);
    }

    public void saveGuideMain(boolean isGuide) {
        edit.putBoolean(guide_main, isGuide);
        edit.commit();
    }

    public boolean getIsGuideMain() {
        return mySharedPreferences.getBoolean(guide_main, false);
    }

    public void saveGuideSport(boolean isGuide) {
        edit.putBoolean(guide_sport, isGuide);
        edit.commit();
    }

    public boolean getIsGuideSport() {
        return mySharedPreferences.getBoolean(guide_sport, false);
    }

    public void saveIndoorGuideSport(boolean isGuide) {
        edit.putBoolean(indoor_guide_sport, isGuide);
        edit.commit();
    }

    public boolean getIsIndoorGuideSport() {
        return mySharedPreferences.getBoolean(indoor_guide_sport, false);
    }

    public void saveMetroEnable(boolean isEnable) {
        edit.putBoolean(metroEnable, isEnable);
        edit.apply();
    }

    public boolean getMetroEnable() {
        // With no stored value the default is the current login state, so the result can change on
        // login or logout until saveMetroEnable writes an explicit value.
        return mySharedPreferences.getBoolean(metroEnable, MyApplication.getInstance().isLoggedIn());
    }

    public void saveReleaseEvn(boolean released) {
        edit.putBoolean(sReleaseEvn, released);
        edit.commit();
    }

    public boolean getReleaseEvn() {
        return mySharedPreferences.getBoolean(sReleaseEvn, false);
    }

    public boolean getIsShowInfluencer() {
        return mySharedPreferences.getBoolean(isShowInfluencer, false);
    }

    public void setIsShowInfluencer(boolean isShowInfluencer) {
        edit.putBoolean(this.isShowInfluencer, isShowInfluencer);
        edit.commit();
    }

    /**
     * Only ever stores true; getNotificationRegister reads false until this is called.
     */
    public void setNotificationRegister() {
        edit.putBoolean(KEY_NOTIFICATION_REGISTER, true);
        edit.commit();
    }

    public boolean getNotificationRegister() {
        return mySharedPreferences.getBoolean(KEY_NOTIFICATION_REGISTER, false);
    }

    public void saveIsGpsSearching(boolean isGpsSearching) {
        edit.putBoolean(searchGps, isGpsSearching);
        edit.commit();
    }

    /**
     * The sport-guide key is suffixed with the version name, so a new version name starts with
     * this flag false again.
     */
    public void clearIsSportGuidePoped() {
        edit.putBoolean(issportguidepoped, false);
        edit.commit();
    }

    public void saveIsSportGuidePoped() {
        edit.putBoolean(issportguidepoped, true);
        edit.commit();
    }

    public boolean getIsSportGuidePoped() {
        return mySharedPreferences.getBoolean(issportguidepoped, false);
    }

    /**
     * The newbie-guide key has no version suffix, so this flag survives version changes.
     */
    public void clearNBGuidePoped() {
        edit.putBoolean(isnewbieguidepoped, false);
        edit.commit();
    }

    public void saveNBGuidePoped() {
        edit.putBoolean(isnewbieguidepoped, true);
        edit.commit();
    }

    public boolean getNBGuidePoped() {
        return mySharedPreferences.getBoolean(isnewbieguidepoped, false);
    }

    public void saveSpeedUnit(String unit) {
        edit.putString(speed_unit, unit);
        edit.commit();
    }

    public void saveKmAndMIUnit(String unit) {
        edit.putString(km_mi, unit);
        edit.commit();
    }

    public void saveAltitudeUnit(String unit) {
        edit.putString(altitude, unit);
        edit.commit();
    }

    /**
     * Categories 1, 2 and 3 each have their own key, with defaults 0, 1 and 4. Any other category
     * id returns 0 without reading storage.
     */
    public int getRunningOrder(int catgoryId) {
        int result = 0;
        switch (catgoryId) {
            case 1:
                result = mySharedPreferences.getInt(order1, 0);
                break;
            case 2:
                result = mySharedPreferences.getInt(order2, 1);
                break;
            case 3:
                result = mySharedPreferences.getInt(order3, 4);
                break;
        }
        return result;
    }

    /**
     * An unknown category id writes nothing, but the commit still runs and flushes any puts
     * pending on the shared editor.
     */
    public void saveRunningOrder(int catgoryId, int order) {
        switch (catgoryId) {
            case 1:
                edit.putInt(order1, order);
                break;
            case 2:
                edit.putInt(order2, order);
                break;
            case 3:
                edit.putInt(order3, order);
                break;
        }
        edit.commit();
    }

    /**
     * 是否有版本升级
     *
     * @param context
     */
    public boolean isUpgradeVersion(Context context) {
        // Compares the installed version code with the one saved for the current user. With
        // nothing saved the stored value is 0, so any positive installed code counts as an
        // upgrade, and a failed lookup (code 0) never does.
        return getCurVersionCode(context) > getLatestVersionCode();
    }

    /**
     * 取本地版本号
     */
    public int getLatestVersionCode() {
        // The key is the prefix followed by the user id, e.g. "key_pre_version_code42", the
        // reverse order of the keys that put the id first.
        String latestVersionKey = KEY_PRE_VERSION_CODE + MyApplication.getUserId();
        return mySharedPreferences.getInt(latestVersionKey, 0);
    }

    /**
     * 将版本号存入到本地
     */
    public void setLatestVersionCode(int versionCode) {
        String latestVersionKey = KEY_PRE_VERSION_CODE + MyApplication.getUserId();
        edit.putInt(latestVersionKey, versionCode);
        edit.commit();
    }

    /**
     * The guide version is not per-user. The guide is due whenever the installed version code
     * exceeds the one last saved by setGuideVersion, so calling setGuideVersion hides it until a
     * higher version code is installed.
     */
    public boolean isShowGuidePage(Context context) {
        int guideVersion = mySharedPreferences.getInt(KEY_GUIDE_VERSION, 0);
        return getCurVersionCode(context) > guideVersion;
    }

    public void setGuideVersion(Context context) {
        int curVersionCode = getCurVersionCode(context);
        edit.putInt(KEY_GUIDE_VERSION, curVersionCode);
        edit.commit();
    }

    /**
     * Returns "en" when nothing is stored; checkLanguageSet tells a stored "en" apart from that
     * default.
     */
    public String getApp_language() {
        return mySharedPreferences.getString(app_language, "en");
    }

    public boolean checkLanguageSet() {
        return mySharedPreferences.contains(app_language);
    }

    public void setApp_language(String app_language) {
        edit.putString(this.app_language, app_language);
        edit.commit();
    }

    /**
     * Opens the default "blast" file.
     */
    public SharePreUtil(Context context) {
        this(context, "blast");
    }

    /**
     * Opens the named file in private mode and creates the editor once. A second instance for the
     * same file gets its own editor over the same preferences.
     */
    public SharePreUtil(Context context, String fileName) {
        mContext = context;
        mySharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        edit = mySharedPreferences.edit();
    }

    /**
     * 推进弹窗显示状态：第一次显示 -> 下次显示 -> 不再显示
     */
    public void setDialogNextStatus() {
        // Trace: a stored 1 becomes 2 and a stored 2 becomes 3. An unset 0 and a 3 are left as
        // they are, so initDialogFirstShow must run first for the sequence to start.
        int dialogFlag = getDialogCurStatus();
        String keyCommentNextShow = KEY_COMMENT_IS_SHOW_NEXT + MyApplication.getUserId();
        switch (dialogFlag) {
            case DIALOG_SHOW_FIRST:
                edit.putInt(keyCommentNextShow, DIALOG_SHOW_DELAY);
                break;
            case DIALOG_SHOW_DELAY:
                edit.putInt(keyCommentNextShow, DIALOG_SHOW_NEVER);
                break;
        }
        // Runs in every case, including those that wrote nothing.
        edit.commit();
    }

    /**
     * 获取弹窗当前显示状态
     */
    public int getDialogCurStatus() {
        // Returns 0 when the current user has no status yet.
        String keyCommentNextShow = KEY_COMMENT_IS_SHOW_NEXT + MyApplication.getUserId();
        return mySharedPreferences.getInt(keyCommentNextShow, 0);
    }

    /**
     * 将弹窗状态设为第一次显示
     */
    public void initDialogFirstShow() {
        String keyCommentNextShow = KEY_COMMENT_IS_SHOW_NEXT + MyApplication.getUserId();
        edit.putInt(keyCommentNextShow, DIALOG_SHOW_FIRST);
        edit.commit();
    }

    /**
     * 设置该弹窗不再显示
     */
    public void setDialogNeverShow() {
        // Jumps straight to the final state from any current state.
        String keyNeverShow = KEY_COMMENT_IS_SHOW_NEXT + MyApplication.getUserId();
        edit.putInt(keyNeverShow, DIALOG_SHOW_NEVER);
        edit.commit();
    }

    /**
     * 取当前版本号
     *
     * @param context
     */
    public int getCurVersionCode(Context context) {
        // Reads the installed package's version code. Any lookup failure, checked or runtime, is
        // printed, and the method returns 0.
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            code = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return code;
    }


    public void setTempPath(String path) {
        edit.putString(temp, path);
        edit.commit();
    }

    /**
     * Returns null, not an empty string, when no path has been saved.
     */
    public String getTempPath() {
        return mySharedPreferences.getString(temp, null);
    }

    public void setTempCutPath(String path) {
        edit.putString(tempCut, path);
        edit.commit();
    }

    public String getTempCutPath() {
        return mySharedPreferences.getString(tempCut, null);
    }

    /**
     * Stores the current version code from CommonUtil, so getRated is true only while that same
     * version code is running.
     */
    public void saveRated() {
        edit.putInt(israted, CommonUtil.getVersionCode());
        edit.commit();
    }

    public boolean getRated() {
        // True only when the code saved by saveRated equals the current one; with nothing saved
        // the stored value is -2.
        return getRatedVersion() == CommonUtil.getVersionCode();
    }

    public int getRatedVersion() {
        // -2 表示从未评分过
        return mySharedPreferences.getInt(israted, -2);
    }

    /**
     * 用户点击rate us的时间
     */
    public long getRateUsTime() {
        return mySharedPreferences.getLong(RATE_US, 0);
    }

    public void setRateUsTime(long time) {
        edit.putLong(RATE_US, time);
        edit.apply();
    }

    /**
     * Both open-count checks read the counter that setOpenCount raises by one per call, with
     * different defaults: 0 here and -1 in isSecondOpen, so both read false when it is unset.
     * After one setOpenCount the count is 1, so isSecondOpen is true and this is false; after two
     * the count is 2 and the results swap.
     */
    public boolean isMoreThanSecondOpen() {
        return mySharedPreferences.getInt(open_count, 0) > 1;
    }

    /**
     * 是否是打开app的第二次
     */
    public boolean isSecondOpen() {
        return mySharedPreferences.getInt(open_count, -1) == 1;
    }

    /**
     * 设置打开计数器
     */
    public void setOpenCount() {
        // Starts from 0 when unset, so the first call stores 1.
        int openCount = mySharedPreferences.getInt(open_count, 0);
        edit.putInt(open_count, openCount + 1);
        edit.commit();
    }

    /**
     * Stored as a string, with "-1" returned when nothing has been saved.
     */
    public String getFirst_popular() {
        return mySharedPreferences.getString(first_popular, "-1");
    }

    public void setFirst_popular(String firstIndex) {
        edit.putString(first_popular, firstIndex);
        edit.apply();
    }

    /**
     * The home guide and cheating dialog default to true, so they are due until set to false. The
     * train-plan medal below defaults to false instead.
     */
    public boolean needShowHomeGuide() {
        return mySharedPreferences.getBoolean(HOME_GUIDE, true);
    }

    public void setShowHomeGuide(boolean showHomeGuide) {
        edit.putBoolean(HOME_GUIDE, showHomeGuide);
        edit.apply();
    }

    public boolean needShowCheatingDialog(){
        return mySharedPreferences.getBoolean(CHEATING_DIALOG, true);
    }

    public void setShowCheatingDialog(boolean showCheatingDialog) {
        edit.putBoolean(CHEATING_DIALOG, showCheatingDialog);
        edit.apply();
    }

    public boolean needShowTrainPlanMedal() {
        return mySharedPreferences.getBoolean(TRAIN_PLAN_MEDAL_DIALOG, false);
    }

    public void setShowTrainPlanMedal(boolean needShow) {
        edit.putBoolean(TRAIN_PLAN_MEDAL_DIALOG, needShow);
        edit.apply();
    }

    public String getPhone() {
        return mySharedPreferences.getString(mPhoneStr, "");
    }

    public void setPhone(String phone) {
        edit.putString(mPhoneStr, phone);
        edit.apply();
    }

    public String getEmail() {
        return mySharedPreferences.getString(mEmailStr, "");
    }

    public void setEmail(String email) {
        edit.putString(mEmailStr, email);
        edit.apply();
    }

    /**
     * Defaults to tab 1 when unset.
     */
    public int getHomeTab(){
        return mySharedPreferences.getInt(HOME_TAB, 1);
    }

    public void setHomeTab(int tab){
        edit.putInt(HOME_TAB, tab);
        edit.commit();
    }

    /**
     * Returns -1 when no country code has been saved.
     */
    public int getCountryCode() {
        return mySharedPreferences.getInt(mCountryCode, -1);
    }

    public void setCountryCode(int countryCode) {
        edit.putInt(mCountryCode, countryCode);
        edit.apply();
    }

    /**
     * Returns null, not an empty string, when no login mode is stored.
     */
    public String getLoginMode() {
        return mySharedPreferences.getString(mLoginMode, null);
    }

    public void setLoginMode(String loginMode) {
        edit.putString(mLoginMode, loginMode);
        edit.commit();
    }

    /**
     * Creates the instance on the first call using the application context, so the long-lived
     * singleton keeps that context rather than the caller's. Later calls ignore the context
     * argument.
     */
    public static SharePreUtil getInstance(Context context) {
        if (null == instance) {
            instance = new SharePreUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void recordLastPopTime(long lastPopTime) {
        // Uses a literal key that is not held in any field.
        edit.putLong("lastpoptime", lastPopTime);
        edit.commit();
    }

    public long getLastPopTime() {
        return mySharedPreferences.getLong("lastpoptime", 0);
    }

    /**
     * Generic accessors: booleans default to false, longs default to 0, and each setter commits
     * synchronously.
     */
    public boolean getBoolean(String key) {
        return mySharedPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        edit.putBoolean(key, value);
        edit.commit();
    }

    public long getLong(String key) {
        return mySharedPreferences.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        edit.putLong(key, value);
        edit.commit();
    }

    public void setStr(String key, String value) {
        edit.putString(value, key);
        edit.commit();
    }

    public void setStr2(String key, String value) {
        // Stores value under key; getStr reads it back and returns "" if absent.
        edit.putString(key, value);
        edit.commit();
    }

    public void saveneedpoprate(boolean needpoprate) {
        edit.putBoolean(this.needpoprate, needpoprate);
        edit.commit();
    }

    public boolean getneedpoprate() {
        return mySharedPreferences.getBoolean(needpoprate, false);
    }

    public void setJointraining(boolean isJoin) {
        edit.putBoolean(jointraining, isJoin);
        edit.apply();
    }

    public boolean getJoinTraining() {
        return mySharedPreferences.getBoolean(jointraining, false);
    }

    /**
     * @return kol设置：true 显示kol上报 false 不上报
     */
    public boolean getKolStatus() {
        String keyKolReport = KEY_KOL_REPORT + MyApplication.getUserId();
        // Per-user with a default of true, so reporting is on until setKolStatus(false) is saved
        // for that user.
        return mySharedPreferences.getBoolean(keyKolReport, true);
    }

    /**
     * kol设置：true 显示kol上报 false 不上报
     */
    public void setKolStatus(boolean mStatus) {
        String keyKolReport = KEY_KOL_REPORT + MyApplication.getUserId();
        edit.putBoolean(keyKolReport, mStatus);
        edit.commit();
    }

    /**
     * Builds the per-user key as setShowGetSpc does. With nothing stored lastTime is 0, so the
     * first check returns true.
     */
    public boolean showNotiGetSpc() {
        String value = lastShowGetSpc;
        UserInfo info = MyApplication.getUserInfo();
        if (info != null) {
            value += "&" + info.getUser_id();
        }

        long lastTime = mySharedPreferences.getLong(value, 0);

        // 24 * 60 * 60 * 1000 = 86,400,000 ms. A timestamp saved 25 hours ago returns true; one
        // saved 23 hours ago returns false.
        return ((System.currentTimeMillis() - lastTime) > 24 * 60 * 60 * 1000l);
    }

    public void setShowGetSpc(long value) {
        String valueStr = lastShowGetSpc;
        UserInfo info = MyApplication.getUserInfo();
        if (info != null) {
            valueStr += "&" + info.getUser_id();
        }

        edit.putLong(valueStr, value);
        edit.commit();
    }

    /**
     * Writes the amount and time as one string joined by "&&"; 2.5 and 1000 give "2.5&&1000". The
     * String overload below writes to the same key, and getShowGetSpcNum returns whichever was
     * stored last, unparsed.
     */
    public void setShowGetSpcNum(double num, long time) {
        String spc = getSpcNum;
        UserInfo info = MyApplication.getUserInfo();
        if (info != null) {
            spc += "&" + info.getUser_id();
        }

        edit.putString(spc, num + "&&" + time);
        edit.commit();
    }

    public void setShowGetSpcNum(String time) {
        String spc = getSpcNum;
        UserInfo info = MyApplication.getUserInfo();
        if (info != null) {
            spc += "&" + info.getUser_id();
        }

        edit.putString(spc, time);
        edit.commit();
    }

    /**
     * Returns "" when nothing is stored under the current key.
     */
    public String getShowGetSpcNum() {
        String spc = getSpcNum;
        UserInfo info = MyApplication.getUserInfo();
        if (info != null) {
            spc += "&" + info.getUser_id();
        }

        return mySharedPreferences.getString(spc, "");
    }

    /**
     * Per-user counter of Me screen visits. Only counts 0 to 3 are incremented, so the counter
     * stops at 4: 3 becomes 4, and later calls write nothing.
     */
    public void goMeFmAdd() {
        UserInfo info = MyApplication.getUserInfo();
        String countKey = goMeFragmentCount;
        if (info != null) {
            countKey = goMeFragmentCount + "&" + info.getUser_id();
        }
        int count = mySharedPreferences.getInt(countKey, 0);
        if (count <= 3) {
            count++;
            edit.putInt(countKey, count);
            edit.commit();
        }
    }

    /**
     * True once the counter reaches 4, which goMeFmAdd reaches on its fourth call for that key.
     */
    public boolean isOpenMeMoreThan3() {
        UserInfo info = MyApplication.getUserInfo();
        String countKey = goMeFragmentCount;
        if (info != null) {
            countKey = goMeFragmentCount + "&" + info.getUser_id();
        }
        return mySharedPreferences.getInt(countKey, 0) > 3;
    }

    /**
     * One-shot check of the time saved by setMarketCommentTime. Returns true only if more than 10
     * seconds have passed, and clears the stored time either way, so a second call returns false
     * until the time is set again.
     */
    public boolean isDuring10s() {
        long time = getMarketCommentTime();
        boolean ret = false;

        // An unset or cleared time (0) returns false without writing anything.
        if (time == 0) return false;
        long dt = System.currentTimeMillis() - time;

        // The clear is committed before the elapsed time is compared.
        clearMarketCommentTime();

        // 10 * 1000 = 10,000 ms. A time stored 12 s ago gives dt = 12,000 and returns true; one
        // stored 5 s ago returns false.
        if (dt > 10 * 1000) {
            ret = true;
        }

        return ret;
    }

    public long getMarketCommentTime() {
        String key = KEY_SPC_COMMENT + MyApplication.getUserId();
        return mySharedPreferences.getLong(key, 0);
    }

    public void setMarketCommentTime() {
        String key = KEY_SPC_COMMENT + MyApplication.getUserId();
        edit.putLong(key, System.currentTimeMillis());
        edit.commit();
    }

    public void clearMarketCommentTime() {
        String key = KEY_SPC_COMMENT + MyApplication.getUserId();
        edit.putLong(key, 0);
        edit.commit();
    }

    public boolean hasOpenedNewHistoryDetail() {
        return mySharedPreferences.getBoolean(HAS_OPENED_NEW_HISTORY_SPORT_DETAIL, false);
    }

    public void setViewNewHistortyDetailStatus(boolean hasOpened) {
        edit.putBoolean(HAS_OPENED_NEW_HISTORY_SPORT_DETAIL, hasOpened);
        edit.commit();
    }

    /**
     * 设置tp 日历页 日历事件的日期
     * @param date
     */
    public void setTPScheduleTime(String date) {
        edit.putString(TP_DAY_TIME, date);
        edit.commit();
    }

    /**
     * Returns null when no schedule date has been saved.
     */
    public String getTPScheduleTime() {
        return mySharedPreferences.getString(TP_DAY_TIME, null);
    }

    /**
     * 周报告红点，存储时间
     */
    public void setWeekReportRedPointTime(long lastTime) {
        // Per-user; the getter returns 0 when no time has been stored.
        String keySportWeekRedPoint = KEY_RED_POINT + MyApplication.getUserId();
        edit.putLong(keySportWeekRedPoint, lastTime);
        edit.commit();
    }

    /**
     * 取上次周报告最后一条的时间
     */
    public long getWeekReportRedPointTime() {
        String keySportWeekRedPoint = KEY_RED_POINT + MyApplication.getUserId();
        return mySharedPreferences.getLong(keySportWeekRedPoint, 0);
    }

    /**
     * 取wsj动画到期时间
     */
    public int getHalloweenAnimDate() {
        // Stored as an int; returns 0 when nothing is saved for the current user.
        String keyWsj = KEY_WSJ_DATE + MyApplication.getUserId();
        return mySharedPreferences.getInt(keyWsj, 0);
    }

    /**
     * 设置wsj动画到期时间
     */
    public void setHalloweenAnimDate(int mDate) {
        String keyWsj = KEY_WSJ_DATE + MyApplication.getUserId();
        edit.putInt(keyWsj, mDate);
        edit.commit();
    }

    /**
     * 设置tp提醒打开或者关闭
     * @param isEnable
     */
    public void setEnableTPAlert(boolean isEnable) {
        edit.putBoolean(ENABLE_TP_ALERT, isEnable);
        edit.commit();
    }

    /**
     * 获取tp提醒打开或者关闭，默认为true
     */
    public boolean getEnableTPAlert() {
        return mySharedPreferences.getBoolean(ENABLE_TP_ALERT, true);
    }

    /**
     * 保存tp提醒的时间
     * @param time 18:30
     */
    public void setTPAlterTime(String time) {
        edit.putString(TP_ALERT_TIME, time);
        edit.commit();
    }

    /**
     * 获取tp提醒的时间
     */
    public String getTPAlterTime() {
        // Falls back to DEFAULT_TP_NOTICE_TIME when no time has been saved.
        return mySharedPreferences.getString(TP_ALERT_TIME, DEFAULT_TP_NOTICE_TIME);
    }

    public boolean getEnableSmartCoach() {
        return mySharedPreferences.getBoolean(SPEECH_SMART_COACH_ENABLE, false);
    }

    public void setEnableSmartCoach(boolean isEnable) {
        edit.putBoolean(SPEECH_SMART_COACH_ENABLE, isEnable);
        edit.commit();
    }

    public boolean getFaqPointIsVisiable() {
        String keyFaq = KEY_FAQ_RED_POINT + MyApplication.getUserId();
        // Defaults to true, so the FAQ dot shows until setFaqPointGone stores false for the
        // current user.
        return mySharedPreferences.getBoolean(keyFaq, true);
    }

    public void setFaqPointGone() {
        String keyFaq = KEY_FAQ_RED_POINT + MyApplication.getUserId();
        edit.putBoolean(keyFaq, false);
        edit.commit();
    }

    public boolean isSayHi() {
        // Per-user flags whose keys put the prefix before the id; both default to false.
        String keySayHi = USER_SETTING_SAY_HI + MyApplication.getUserId();
        return mySharedPreferences.getBoolean(keySayHi, false);
    }

    public void setSayHi(boolean sayHi) {
        String keySayHi = USER_SETTING_SAY_HI + MyApplication.getUserId();
        edit.putBoolean(keySayHi, sayHi);
        edit.commit();
    }

    public boolean isThreeLater() {
        String keyThreeLater = KEY_THREE_LATER + MyApplication.getUserId();
        return mySharedPreferences.getBoolean(keyThreeLater, false);
    }

    public void setThreeLater(boolean threeLater) {
        String keyThreeLater = KEY_THREE_LATER + MyApplication.getUserId();
        edit.putBoolean(keyThreeLater, threeLater);
        edit.commit();
    }

    /**
     * The three shoe settings use keys that put the id first, e.g. "42RUNTOPIA_SHOE". Each check
     * method reports whether a value exists, so callers can tell a saved value from the getter's
     * default.
     */
    public boolean checkStartRunFlag() {
        long userId = MyApplication.getUserId();
        return mySharedPreferences.contains(userId + RUNTOPIA_SHOE);
    }

    public boolean getStartRunFlag() {
        long userId = MyApplication.getUserId();
        return mySharedPreferences.getBoolean(userId + RUNTOPIA_SHOE, false);
    }

    public void setStartRunFlag(boolean flag) {
        long userId = MyApplication.getUserId();
        edit.putBoolean(userId + RUNTOPIA_SHOE, flag);
        edit.commit();
    }

    public boolean checkShoeBackOnPercent() {
        long userId = MyApplication.getUserId();
        return mySharedPreferences.contains(userId + RUNTOPIA_SHOE_BACKON_PERCENT);
    }

    public int getShoeBackOnPercent() {
        long userId = MyApplication.getUserId();
        // Defaults to 5 when unset for the current user.
        return mySharedPreferences.getInt(userId + RUNTOPIA_SHOE_BACKON_PERCENT, 5);
    }

    public void setShoeBackOnPercent(int percent) {
        long userId = MyApplication.getUserId();
        edit.putInt(userId + RUNTOPIA_SHOE_BACKON_PERCENT, percent);
        edit.commit();
    }

    public boolean checkShoeFeetOutWarnFlag() {
        long userId = MyApplication.getUserId();
        return mySharedPreferences.contains(userId + RUNTOPIA_SHOE_FEET_OUT_WARN);
    }

    public boolean getShoeFeetOutWarnFlag() {
        long userId = MyApplication.getUserId();
        // Defaults to true when unset.
        return mySharedPreferences.getBoolean(userId + RUNTOPIA_SHOE_FEET_OUT_WARN, true);
    }

    public void setShoeFeetOutWarnFlag(boolean flag) {
        long userId = MyApplication.getUserId();
        edit.putBoolean(userId + RUNTOPIA_SHOE_FEET_OUT_WARN, flag);
        edit.commit();
    }

    public long getPkGpsLiveId() {
        long userId = MyApplication.getUserId();
        // Returns 0 when no live id is saved for the current user.
        return mySharedPreferences.getLong(userId + PK_GPS_LIVE_ID, 0);
    }

    public void setPkGpsLiveId(long liveId) {
        long userId = MyApplication.getUserId();
        edit.putLong(userId + PK_GPS_LIVE_ID, liveId);
        edit.apply();
    }

    public int getBeanCount() {
        return mySharedPreferences.getInt(beanCount, 0);
    }

    public void saveBeanCount(int count) {
        edit.putInt(beanCount, count);
        edit.apply();
    }

    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms. With no saved time the base is 0, so the first call
     * returns true.
     */
    public boolean refreshRecommendTask() {
        return System.currentTimeMillis() - mySharedPreferences.getLong(lastRecommendTaskRefresh, 0) > 6 * 60 * 60 * 1000l;
    }

    public void setRecommendTaskRefresh(long time) {
        edit.putLong(lastRecommendTaskRefresh, time);
        edit.commit();
    }

    /**
     * Each ad id is recorded under its own key (prefix plus id), with the id itself as the value,
     * so a non-null result means that id was saved.
     */
    public String getShownAdId(String adId) {
        return mySharedPreferences.getString(HOME_ADS_SHOWN_IDS + adId, null);
    }

    /**
     * Returns the result of commit, which is false if the write failed.
     */
    public boolean saveShowAdId(String adId) {
        edit.putString(HOME_ADS_SHOWN_IDS + adId, adId);
        return edit.commit();
    }

    /**
     * Separate from the per-id keys above: this single key holds a whole set, and the getter
     * returns null when none has been saved.
     */
    public Set<String> getShownAdIds() {
        return mySharedPreferences.getStringSet(HOME_ADS_SHOWN_IDS, null);
    }

    public boolean saveShowAdIds(Set<String> adIds) {
        edit.putStringSet(HOME_ADS_SHOWN_IDS, adIds);
        return edit.commit();
    }

    /**
     * Element 0 is the remote value and element 1 the local one; each is "" when unset.
     */
    public String[] getSpcHeaderBg() {
        return new String[]{mySharedPreferences.getString(KEY_SPC_HEADER_BG_REMOTE, ""),
                mySharedPreferences.getString(KEY_SPC_HEADER_BG_LOCAL, "")};
    }

    public void setSpcHeaderBg(String remote, String local) {
        edit.putString(KEY_SPC_HEADER_BG_REMOTE, remote);
        edit.putString(KEY_SPC_HEADER_BG_LOCAL, local);
        edit.commit();
    }

    public float getSpcToday() {
        return mySharedPreferences.getFloat(KEY_SPC_AMOUNT, 0);
    }

    public void setSpcToday(float amount) {
        edit.putFloat(KEY_SPC_AMOUNT, amount);
        edit.commit();
    }

    /**
     * 以逗号分隔存储的整型参数
     */
    public int[] getSpeechCustom() {
        // Null means nothing was ever saved. An empty stored string, which setSpeechCustom writes
        // for an empty array, returns an empty array.
        String value = mySharedPreferences.getString(SPEECH_CUSTOM_PARAM, null);
        if (value == null) {
            return null;
        }
        if (value.isEmpty()) {
            return new int[0];
        }
        // "3,5,8" splits into three parts and gives {3, 5, 8}. A string of only commas splits into
        // no parts and returns null.
        String[] parts = value.split(",");
        if (parts.length < 1) {
            return null;
        }
        int[] params = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not an integer makes parseInt throw NumberFormatException to the
            // caller.
            params[i] = Integer.parseInt(parts[i]);
        }
        return params;
    }

    /**
     * Joins the values with commas and no spaces, so {3, 5, 8} becomes "3,5,8", the form
     * getSpeechCustom parses.
     */
    public void setSpeechCustom(int[] params) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(params[i]);
        }
        edit.putString(SPEECH_CUSTOM_PARAM, builder.toString());
        edit.commit();
    }

    /**
     * 以逗号分隔存储的长整型参数
     */
    public long[] getSpeechParam() {
        // Uses the same comma format as the custom parameters but parses longs, so "100,2000"
        // gives {100, 2000}. Returns null when nothing was saved.
        String value = mySharedPreferences.getString(SPEECH_PARAM, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length < 1) {
            return null;
        }
        long[] params = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            params[i] = Long.valueOf(parts[i]);
        }
        return params;
    }

    public void setSpeechParam(long[] params) {
        // Null or empty input writes nothing and leaves any earlier value in place.
        if (params != null && params.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(params[i]);
            }
            edit.putString(SPEECH_PARAM, builder.toString());
            edit.commit();
        }
    }

    /**
     * The three unread counters default to 0 and are overwritten whole by their setters, not
     * incremented.
     */
    public int getUnReadCommentsNum() {
        return mySharedPreferences.getInt(unReadCommentsNum, 0);
    }

    public void setUnReadCommentsNum(int num) {
        edit.putInt(unReadCommentsNum, num);
        edit.commit();
    }

    public int getUnReadLikesNum() {
        return mySharedPreferences.getInt(unReadLikesNum, 0);
    }

    public void setUnReadLikesNum(int num) {
        edit.putInt(unReadLikesNum, num);
        edit.commit();
    }

    public int getUnReadNotificationNum() {
        return mySharedPreferences.getInt(unReadNotificationNum, 0);
    }

    public void setUnReadNotificationNum(int num) {
        edit.putInt(unReadNotificationNum, num);
        edit.commit();
    }

    /**
     * Sets each listed poster key to "" through its own setter, so this makes twelve separate
     * commits. posterFourHolder is not in the list and keeps its value.
     */
    public void clearPosterBgUrl() {
        setPosterTwoIndoor("");
        setPosterThree("");
        setPosterFive("");
        setPosterEight("");
        setPosterPremium("");
        setPosterNine("");
        setPosterTen("");
        setPosterEleven("");
        setPosterTwelve("");
        setPosterThreeteen("");
        setPosterFourteen("");
        setPosterFifteen("");
    }

    /**
     * Every poster getter returns "" when unset, the same value clearPosterBgUrl writes.
     */
    public String getPosterPremium() {
        return mySharedPreferences.getString(posterOPremiumHolder, "");
    }

    public void setPosterPremium(String url) {
        edit.putString(posterOPremiumHolder, url);
        edit.commit();
    }

    public String getPosterTwoIndoor() {
        return mySharedPreferences.getString(posterTwoIndoorHolder, "");
    }

    public void setPosterTwoIndoor(String url) {
        edit.putString(posterTwoIndoorHolder, url);
        edit.commit();
    }

    public String getPosterThree() {
        return mySharedPreferences.getString(posterThreeHolder, "");
    }

    public void setPosterThree(String url) {
        edit.putString(posterThreeHolder, url);
        edit.commit();
    }

    public void setPosterFour(String url) {
        edit.putString(posterFourHolder, url);
        edit.commit();
    }

    public String getPosterFive() {
        return mySharedPreferences.getString(posterFiveHolder, "");
    }

    public void setPosterFive(String url) {
        edit.putString(posterFiveHolder, url);
        edit.commit();
    }

    public String getPosterEight() {
        return mySharedPreferences.getString(posterEightHolder, "");
    }

    public void setPosterEight(String url) {
        edit.putString(posterEightHolder, url);
        edit.commit();
    }

    public String getPosterNine() {
        return mySharedPreferences.getString(posterNineHolder, "");
    }

    public void setPosterNine(String url) {
        edit.putString(posterNineHolder, url);
        edit.commit();
    }

    public String getPosterTen() {
        return mySharedPreferences.getString(posterTenHolder, "");
    }

    public void setPosterTen(String url) {
        edit.putString(posterTenHolder, url);
        edit.commit();
    }

    public String getPosterEleven() {
        return mySharedPreferences.getString(posterElevenHolder, "");
    }

    public void setPosterEleven(String url) {
        edit.putString(posterElevenHolder, url);
        edit.commit();
    }

    public String getPosterTwelve() {
        return mySharedPreferences.getString(posterTwelveHolder, "");
    }

    public void setPosterTwelve(String url) {
        edit.putString(posterTwelveHolder, url);
        edit.commit();
    }

    /**
     * Reads the key written by setPosterThreeteen.
     */
    public String getPosterThreenTeen() {
        return mySharedPreferences.getString(posterThreeteenHolder, "");
    }

    public void setPosterThreeteen(String url) {
        edit.putString(posterThreeteenHolder, url);
        edit.commit();
    }

    public String getPosterFourTeen() {
        return mySharedPreferences.getString(posterFourteenHolder, "");
    }

    public void setPosterFourteen(String url) {
        edit.putString(posterFourteenHolder, url);
        edit.commit();
    }

    public String getPosterFifTeen() {
        return mySharedPreferences.getString(posterFifteenHolder, "");
    }

    public void setPosterFifteen(String url) {
        edit.putString(posterFifteenHolder, url);
        edit.commit();
    }

}
