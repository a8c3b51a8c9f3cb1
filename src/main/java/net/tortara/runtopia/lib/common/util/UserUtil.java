/*
 * Static helpers for the locally stored user profile, kept in LitePal tables, and for the
 * in-memory copy that MyApplication.getUserInfo() returns. Reads start at the first UserInfo row.
 * getLocalUserInfo attaches that row's HonorBean rows. Most writes update columns of the rows
 * matching a user id, and only some of them also copy the new values into the in-memory user. The
 * class also builds device and time-zone strings, maps gender codes to localized text and back,
 * and wipes every local table and some preferences on a background thread before calling back on
 * the main thread. The members at the end only delegate to the ones above them.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.tortara.R;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.MedalItemBean;
import net.tortara.runtopia.app.feed.model.PbItemBean;
import net.tortara.runtopia.app.feed.model.SportExpressionBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.app.feed.model.TagItemBean;
import net.tortara.runtopia.app.feed.model.VideoItemBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.media.video.model.VideoAllUrlBean;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.http.encode.CodeUtil;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.EveryKmPaceTable;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.FeedbackReply;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.HonorBean;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyMedalEventBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.NotificationBean;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.SourceLocation;
import net.tortara.runtopia.lib.model.SourcePoint;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.lib.model.SysInfo;
import net.tortara.runtopia.lib.model.SystemNotification;
import net.tortara.runtopia.lib.model.UserExtBindInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.MRewardInvitedLog;
import net.tortara.runtopia.lib.model.reward.MRewardInvitedLogObj;
import net.tortara.runtopia.lib.model.reward.MRewardLog;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.usersetting.PrivacyControl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class UserUtil {
    /**
     * Weight in kilograms that getUserWeight returns when there is no in-memory user or its stored
     * weight is not positive.
     */
    public static final int DEFAULT_WEIGHT = 70;

    public static UserInfo getLocalUserInfo() {
        // Takes the first UserInfo row, so only one local user is expected; the result is null
        // when the table is empty.
        UserInfo user = DataSupport.findFirst(UserInfo.class);
        if (user != null) {
            // HonorBean rows are linked through their userinfo_id column to the row's database id,
            // not to the server user_id.
            List<HonorBean> honorBeans = DataSupport.where("userinfo_id = ? ", String.valueOf(user.getId())).find(HonorBean.class);
            // With no matching honors, setHonors is not called, so whatever honors the loaded row
            // already carries are kept.
            if (honorBeans != null && honorBeans.size() > 0) {
                user.setHonors(honorBeans);
            }
        }
        return user;
    }


    public static String getBrandDevice() {
        StringBuilder builder = new StringBuilder();
        // The result has the form "BRAND <brand> <device>", with a single space between the parts.
        builder.append("BRAND " + android.os.Build.BRAND + " ");
        builder.append(android.os.Build.DEVICE);
        return builder.toString();
    }

    /**
     * Returns the device's current UTC offset in the "+hhmm" form from getGmtOffset. The fallback
     * branch runs only when that call throws or gives an empty string.
     */
    public static String getTimeZoneName() {
        String timezoneName = "";
        try {
            timezoneName = getGmtOffset();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(timezoneName)) {
            TimeZone tz = TimeZone.getDefault();
            // The short display name is usually of the form "GMT+08:00".
            timezoneName = tz.getDisplayName(false, TimeZone.SHORT);
            try {
                // Names longer than four characters lose their first three letters, and colons are
                // then removed, so "GMT+08:00" becomes "+0800". A short name such as "UTC" is kept
                // as it is.
                timezoneName = (timezoneName != null && timezoneName.length() > 4) ? timezoneName.substring(3, timezoneName.length()) : timezoneName;
                timezoneName = timezoneName.replace(":", "");
            } catch (Exception e) {
                e.printStackTrace();
            }


            // If the trimming left nothing, the untrimmed short name is used, and "unknown" is
            // used when that is empty too.
            if (TextUtils.isEmpty(timezoneName)) {
                timezoneName = tz.getDisplayName(false, TimeZone.SHORT);
                if (TextUtils.isEmpty(timezoneName)) {
                    timezoneName = "unknown";
                }
            }
        }

        return timezoneName;
    }

    public static String getGmtOffset() {
        // Only the current instant is taken from this calendar. Its GMT zone has no effect on the
        // output.
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date mGMT = mCalendar.getTime();
        // The formatter runs in the device's default time zone, so the "Z" pattern prints the
        // local offset, such as "+0800" or "-0500", not "+0000".
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String mLocalGMTOffset = sdf.format(mGMT);
        return mLocalGMTOffset;
    }


    public static boolean isVipActive() {
        UserInfo user = getLocalUserInfo();
        if (user == null) return false;
        System.currentTimeMillis();
        // The result depends only on expire_in being different from -1. A missing local user
        // counts as not active.
        if (user.getExpire_in() != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the last UserExtBindInfo row, or null if there is none. The token is never logged:
     * the log shows "***" when a token is present and an empty string when it is not.
     */
    public static UserExtBindInfo findLastExtBindInfo() {
        UserExtBindInfo userExtBindInfo = DataSupport.findLast(UserExtBindInfo.class);
        if (userExtBindInfo != null) {
            Logger.debug("背景", "数据库中查出的用户：getSource " + userExtBindInfo.getSource());
            Logger.debug("背景", "数据库中查出的用户：getExternal_user_id " + userExtBindInfo.getExternal_user_id());
            Logger.debug("背景", "数据库中查出的用户：getToken " + (TextUtils.isEmpty(userExtBindInfo.getToken()) ? "" : "***"));
        }
        return userExtBindInfo;
    }

    public static PrivacyControl getPrivacyControl(long id) {

        // If more than one row has the same userid, the last one wins; with no match the result is
        // null.
        return DataSupport.where("userid = ?", String.valueOf(id)).findLast(PrivacyControl.class);

    }

    public static void savePrivacyControl(PrivacyControl privacyControl) {
        ContentValues values = new ContentValues();
        values.put("activity_private", privacyControl.isActivity_private());
        values.put("block_stranger_msg", privacyControl.isBlock_stranger_msg());
        values.put("invisible_community", privacyControl.isInvisible_community());
        // updateAll only changes rows that already exist. If no row has this userid, nothing is
        // stored, while the in-memory copy below is still updated.
        DataSupport.updateAll(PrivacyControl.class, values, "userid=?", String.valueOf(privacyControl.getUserId()));
        // MyApplication.getUserInfo() is dereferenced here, so it must not be null when this is
        // called.
        MyApplication.getUserInfo().setMyPrivacyInfo(privacyControl);
    }

    /**
     * The row is chosen by myInfo's user_id, but the in-memory values are written to
     * MyApplication.getUserInfo(), not to myInfo.
     */
    public static void saveBodyMetrics(UserInfo myInfo, float height, float weight, int heightType, int weightType) {
        ContentValues values = new ContentValues();
        // The unit types are stored next to the raw values. getUserWeight treats weight_type 0 as
        // kilograms and any other value as pounds.
        values.put("height", height);
        values.put("weight", weight);
        values.put("height_type", heightType);
        values.put("weight_type", weightType);
        DataSupport.updateAll(UserInfo.class, values, "user_id=?", String.valueOf(myInfo.getUser_id()));
        MyApplication.getUserInfo().setWeight(weight);
        MyApplication.getUserInfo().setHeight(height);
        MyApplication.getUserInfo().setHeight_type(heightType);
        MyApplication.getUserInfo().setWeight_type(weightType);
    }

    // 获取Android系统设备信息
    public static String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        // Each entry is written as "NAME value" followed by a newline, so the string can be logged
        // or attached to a report as it is.
        builder.append("PRODUCT " + android.os.Build.PRODUCT + "\n");
        builder.append("BOARD " + android.os.Build.BOARD + "\n");
        builder.append("BOOTLOADER " + android.os.Build.BOOTLOADER + "\n");
        builder.append("BRAND " + android.os.Build.BRAND + "\n");
        builder.append("CPU_ABI " + android.os.Build.CPU_ABI + "\n");
        builder.append("CPU_ABI2 " + android.os.Build.CPU_ABI2 + "\n");
        builder.append("DEVICE " + android.os.Build.DEVICE + "\n");
        builder.append("DISPLAY " + android.os.Build.DISPLAY + "\n");
        builder.append("FINGERPRINT " + android.os.Build.FINGERPRINT + "\n");
        builder.append("HARDWARE " + android.os.Build.HARDWARE + "\n");
        builder.append("HOST " + android.os.Build.HOST + "\n");
        builder.append("ID " + android.os.Build.ID + "\n");
        builder.append("MANUFACTURER " + android.os.Build.MANUFACTURER + "\n");
        builder.append("MODEL " + android.os.Build.MODEL + "\n");
        builder.append("PRODUCT " + android.os.Build.PRODUCT + "\n");
        builder.append("RADIO " + android.os.Build.RADIO + "\n");
        builder.append("SERIAL " + android.os.Build.SERIAL + "\n");
        builder.append("TAGS " + android.os.Build.TAGS + "\n");
        builder.append("TIME " + android.os.Build.TIME + "\n");
        builder.append("TYPE " + android.os.Build.TYPE + "\n");
        builder.append("USER " + android.os.Build.USER + "\n");
        return builder.toString();
    }

    // Turns "a/b/c" into "c-a-b"
    public static String convertDateFormat(String input) {
        // Returns null unless the input is non-empty and splits into exactly three parts. For
        // example, "1/2" gives null, and so does "a/b/" because split drops the trailing empty
        // part. The parts are not checked for digits.
        String output = null;
        if (!TextUtils.isEmpty(input)) {
            Logger.debug("UserUtil", input);
            String[] array = input.split("/");
            if (array.length == 3) {
                output = array[2] + "-" + array[0] + "-" + array[1];
            }
        }
        return output;
    }

    public static String getGenderText(int gender, Resources resources) {
        // Code 1 gives the male string, 2 gives the female string, and any other value, including
        // 0, gives the Not_specified string.
        return gender == 1 ? resources.getString(R.string.male) :
                (gender == 2 ? resources.getString(R.string.female) :
                        resources.getString(R.string.Not_specified));
    }

    /**
     * Reverses getGenderText by comparing against the localized strings of the same Resources. Any
     * text that matches neither, including the Not_specified text, gives 0. A null gender throws.
     */
    public static int parseGender(String gender, Resources resources) {
        if (gender.equals(resources.getString(R.string.male))) {
            return 1;
        } else if (gender.equals(resources.getString(R.string.female))) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Always returns kilograms. A stored weight with weight_type 0 is returned unchanged; any
     * other type is converted from pounds with CommonUtil.lbToKg. With no in-memory user, or a
     * weight of zero or less, the 70 kg default is returned.
     */
    public static float getUserWeight() {
        if (MyApplication.getUserInfo() != null) {
            UserInfo userInfo = MyApplication.getUserInfo();
            if (userInfo.getWeight() > 0) {
                if (userInfo.getWeight_type() == 0) {
                    return userInfo.getWeight();
                } else {
                    return Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight()));
                }
            }
        }
        return DEFAULT_WEIGHT;
    }


    /**
     * Runs on a new thread, so it returns at once. The callback is posted to the main looper only
     * after every table is deleted and the settings are reset, so code in the callback sees empty
     * local storage.
     */
    public static void clearAllLocalData(final Runnable runnable) {
        new Thread() {
            @Override
            public void run() {
                synchronized (this) {
                    Logger.info("UserUtil", "clearAllLocalDate   begin");
                    DataSupport.deleteAll(UserInfo.class);
                    DataSupport.deleteAll(GpsPoints.class);
                    DataSupport.deleteAll(HistoryList.class);
                    DataSupport.deleteAll(BlastUserInfo.class);
                    DataSupport.deleteAll(FeedDetailDB.class);
                    DataSupport.deleteAll(FollowUser.class);
                    DataSupport.deleteAll(EveryKmPaceTable.class);
                    DataSupport.deleteAll(BlastComments.class);
                    DataSupport.deleteAll(StatisticItem.class);
                    DataSupport.deleteAll(MyBlastComments.class);
                    DataSupport.deleteAll(SourceLocation.class);
                    DataSupport.deleteAll(SourcePoint.class);
                    DataSupport.deleteAll(SystemNotification.class);
                    DataSupport.deleteAll(SportsDairy.class);
                    DataSupport.deleteAll(SysInfo.class);
                    DataSupport.deleteAll(Feedback.class);
                    DataSupport.deleteAll(FeedbackReply.class);
                    DataSupport.deleteAll(UserPendantCloseInfo.class);
                    DataSupport.deleteAll(MyPersonalBestBean.class);
                    DataSupport.deleteAll(MyMedalBean.class);
                    DataSupport.deleteAll(MyMedalEventBean.class);
                    DataSupport.deleteAll(MyHomeInfoBean.class);
                    DataSupport.deleteAll(MyAdsBean.class);

                    DataSupport.deleteAll(MRewardInfo.class);
                    DataSupport.deleteAll(MRewardLog.class);
                    DataSupport.deleteAll(MRewardInvitedLog.class);
                    DataSupport.deleteAll(MRewardInvitedLogObj.class);
                    DataSupport.deleteAll(NewsDetailBean.class);
                    DataSupport.deleteAll(NewsTopicDetailBean.class);
                    DataSupport.deleteAll(UserExtBindInfo.class);
                    DataSupport.deleteAll(HonorBean.class);
                    DataSupport.deleteAll(RecommendUser.class);
                    // Besides the tables, the wipe clears the history-loaded flag, resets and
                    // saves the sport type as 0, sets the training dialog time to 0 and the VIP
                    // check key to an empty string, and turns the stretch guide flag off.
                    HistoryManager.isInitialized = false;
                    SportSettingsManager.getInstance().setSportType(0);
                    SportSettingsManager.getInstance().saveSettings(MyApplication.getInstance());
                    SharePreUtil.getInstance(MyApplication.getInstance()).setLong(SharePreUtil.train_dialog_time, 0);
                    SharePreUtil.getInstance(MyApplication.getInstance()).setStr("", SharePreUtil.vip_check_key);
                    // Both the preference key and its value are stored as SHA-256 hashes of "isOk"
                    // and "1", not as plain text.
                    String key = CodeUtil.sha256("isOk");
                    String value = CodeUtil.sha256("1");
                    SharePreUtil.getInstance(MyApplication.getInstance()).setStr(value, key);
                    DataSupport.deleteAll(VideoAllUrlBean.class);
                    SharePreUtil.getInstance(MyApplication.getInstance()).setBoolean(SharePreUtil.stretch_guide_show, false);
                    DataSupport.deleteAll(FeedItemBean.class);
                    DataSupport.deleteAll(SportItemBean.class);
                    DataSupport.deleteAll(MedalItemBean.class);
                    DataSupport.deleteAll(TagItemBean.class);
                    DataSupport.deleteAll(VideoItemBean.class);
                    DataSupport.deleteAll(SportExpressionBean.class);
                    DataSupport.deleteAll(PbItemBean.class);
                    DataSupport.deleteAll(ClubEventBean.class);
                    DataSupport.deleteAll(NotificationBean.class);
                    DataSupport.deleteAll(WaterMarkBean.class);
                    // The Handler is bound to the main looper, so the runnable runs on the UI
                    // thread even though this code runs on the worker thread.
                    new Handler(Looper.getMainLooper()).post(runnable);
                    Logger.info("UserUtil", "clearAllLocalDate   end");
                }
            }
        }.start();
    }

    public static void updateBackgroundImage(String url, long userID) {
        ContentValues values = new ContentValues();
        values.put("back_ground", url);
        // Only the back_ground column of rows with this user_id changes. The in-memory user is not
        // updated.
        DataSupport.updateAll(UserInfo.class, values, "user_id=?", String.valueOf(userID));
    }

    public static void updateContactEmail(long userId, String email, boolean isVerified) {
        ContentValues values = new ContentValues();
        values.put("contact_email", email);
        values.put("is_verified", isVerified);
        // The id is a long joined straight into the where clause, so the condition is always a
        // plain number comparison. Like updateBackgroundImage, this leaves the in-memory user
        // unchanged.
        DataSupport.updateAll(UserInfo.class, values, "user_id=" + userId);
    }

    public static boolean isProfileComplete() {
        // A UserInfo row must exist, because the result is used without a null check. The profile
        // counts as complete only if age, weight and height are all greater than zero.
        UserInfo localInfo = DataSupport.findFirst(UserInfo.class);
        if (localInfo.getAge() <= 0) return false;
        if (localInfo.getWeight() <= 0) return false;
        if (localInfo.getHeight() <= 0) return false;
        return true;
    }

    // Names the callers use for the members above.

    public static UserInfo getUserInfo() {
        return getLocalUserInfo();
    }

    public static UserInfo getSavedUserInfo() {
        return getLocalUserInfo();
    }

    /** The device's offset from GMT, such as "+0800", as stored with the user's records. */
    public static String getTimezone() {
        return getTimeZoneName();
    }

    public static String getTimeZoneId() {
        // Returns the same offset string as getTimezone, such as "+0800", not a region name.
        return getTimeZoneName();
    }

    public static void clearUserData(Runnable runnable) {
        clearAllLocalData(runnable);
    }

    public static boolean isUserInfoComplete() {
        return isProfileComplete();
    }

    public static void updateHeightWeight(UserInfo myInfo, float height, float weight, int heightType, int weightType) {
        saveBodyMetrics(myInfo, height, weight, heightType, weightType);
    }
}
