/*
 * Helpers around the locally stored user, built on LitePal's DataSupport: reads of the user,
 * external-binding and privacy rows, column updates (some of which are also mirrored onto the
 * in-memory user held by MyApplication), and a background wipe of the cached tables that ends with
 * a main-thread callback. Stateless helpers alongside these build a timezone label and device
 * strings, reshape slash dates, map gender codes to and from localized text, and give a weight
 * with a 70 default.
 */
package net.tortara.util;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.TimeZone;

import net.tortara.R;
import net.tortara.modle.BlastComments;
import net.tortara.modle.BlastUserInfo;
import net.tortara.modle.EveryKmPaceTable;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.Feedback;
import net.tortara.modle.FeedbackReply;
import net.tortara.modle.FollowUser;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.modle.MyAdsBean;
import net.tortara.modle.MyBlastComments;
import net.tortara.modle.MyHomeInfoBean;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.MyMedalEventBean;
import net.tortara.modle.MyPersonalBestBean;
import net.tortara.modle.SourceLocation;
import net.tortara.modle.SourcePoint;
import net.tortara.modle.SportsDairy;
import net.tortara.modle.StatisticItem;
import net.tortara.modle.SysInfo;
import net.tortara.modle.SystemNotification;
import net.tortara.modle.UserExtBindInfo;
import net.tortara.modle.UserInfo;
import net.tortara.modle.UserPendantCloseInfo;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.modle.reward.MRewardInvitedLog;
import net.tortara.modle.reward.MRewardInvitedLogObj;
import net.tortara.modle.reward.MRewardLog;
import net.tortara.modle.usersetting.PrivacyControl;
import net.tortara.news.model.NewsDetailBean;
import net.tortara.news.model.NewsTopicDetailBean;
import net.tortara.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 用户工具类
 *
 */

public class UserUtil {
    /**
     * Returned by getWeightKg when there is no in-memory user or its stored weight is not
     * positive.
     */
    private final static int DEFAULT_WEIGHT = 70;//默认体重

    /**
     * 查数据库的UserInfo
     */
    public static UserInfo findFirstUserInfo() {
        // Takes the first UserInfo row, or null when the table is empty; hasValidExpiry relies on
        // this null to report false.
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        if (userInfo != null) {
            Logger.info("背景", "数据库中查出的用户：" + userInfo.getBack_ground());
        }
        return userInfo;
    }

    public static UserExtBindInfo findLastExtBindInfo() {
        // Most recently stored binding row, or null when there is none; the token is logged only
        // as whether it is present, never its value.
        UserExtBindInfo userInfo = DataSupport.findLast(UserExtBindInfo.class);
        if (userInfo != null) {
            Logger.info("背景", "数据库中查出的用户：" + "getSource " + userInfo.getSource());
            Logger.info("背景", "数据库中查出的用户：" + "getExternal_user_id " + userInfo.getExternal_user_id());
            Logger.info("背景", "数据库中查出的用户：" + "getToken " + (userInfo.getToken() != null ? "***" : "null"));
        }
        return userInfo;
    }

    /**
     * 查权限设置
     */
    public static PrivacyControl findPrivacyControl(int userid) {
        // When several rows share the user id the last one is returned; null if none match.
        return DataSupport.where("userid = ?", String.valueOf(userid)).findLast(PrivacyControl.class);
    }

    /**
     * 保存权限设置
     */
    public static void savePrivacyControl(PrivacyControl privacyControl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("activity_private", privacyControl.isActivity_private());
        contentValues.put("block_stranger_msg", privacyControl.isBlock_stranger_msg());
        contentValues.put("invisible_community", privacyControl.isInvisible_community());
        // updateAll only changes existing rows with this userid, so nothing is stored when no row
        // matches, while the in-memory user still receives the new control below.
        DataSupport.updateAll(PrivacyControl.class, contentValues, "userid=?", String.valueOf(privacyControl.getUserId()));
        MyApplication.getUserInfo().setMyPrivacyInfo(privacyControl);
    }

    public static void updateBodyInfo(UserInfo userInfo, float height, float weight, int heightType, int weightType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("height", height);
        contentValues.put("weight", weight);
        contentValues.put("height_type", heightType);
        contentValues.put("weight_type", weightType);
        // Writes the four body fields to the row matching the user's id, then mirrors them onto
        // the in-memory user so readers such as getWeightKg see them without reloading from the
        // database.
        DataSupport.updateAll(UserInfo.class, contentValues, "user_id=?", String.valueOf(userInfo.getUser_id()));
        MyApplication.getUserInfo().setWeight(weight);
        MyApplication.getUserInfo().setHeight(height);
        MyApplication.getUserInfo().setHeight_type(heightType);
        MyApplication.getUserInfo().setWeight_type(weightType);
    }

    /**
     * 获取时区名称
     */
    public static String getTimeZoneName() {

        TimeZone tz = TimeZone.getDefault();

        // Short standard-time name, for example "GMT+08:00".
        String result = tz.getDisplayName(false, TimeZone.SHORT);

        try {

            // For "GMT+08:00" (length 9), substring(3) gives "+08:00" and removing the colons
            // yields "+0800"; a name of four characters or fewer, such as "UTC", only has its
            // colons removed.
            if (result != null && result.length() > 4) {

                result = result.substring(3, result.length()).replace(":", "");

            } else {

                // A null name reaches this branch and throws; the catch absorbs it, leaving result
                // null for the fallback below.
                result = result.replace(":", "");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Falls back to the raw display name, then to "unknown", so the method never returns null
        // or empty.
        if (TextUtils.isEmpty(result)) {

            result = tz.getDisplayName(false, TimeZone.SHORT);

            if (TextUtils.isEmpty(result)) {

                result = "unknown";
            }
        }

        return result;
    }

    public static String getBrandInfo() {
        StringBuilder sb = new StringBuilder();
        // Produces one line of the form "BRAND <brand> <device>".
        sb.append("BRAND ").append(Build.BRAND).append(" ").append(Build.DEVICE);
        return sb.toString();
    }

    public static String getDeviceInfo() {
        // Each Build field goes on its own line as "KEY value", and every line, including the
        // last, ends with a newline.
        StringBuilder sb = new StringBuilder();
        sb.append("PRODUCT ").append(Build.PRODUCT).append("\n");
        sb.append("BOARD ").append(Build.BOARD).append("\n");
        sb.append("BOOTLOADER ").append(Build.BOOTLOADER).append("\n");
        sb.append("BRAND ").append(Build.BRAND).append("\n");
        sb.append("CPU_ABI ").append(Build.CPU_ABI).append("\n");
        sb.append("CPU_ABI2 ").append(Build.CPU_ABI2).append("\n");
        sb.append("DEVICE ").append(Build.DEVICE).append("\n");
        sb.append("DISPLAY ").append(Build.DISPLAY).append("\n");
        sb.append("FINGERPRINT ").append(Build.FINGERPRINT).append("\n");
        sb.append("HARDWARE ").append(Build.HARDWARE).append("\n");
        sb.append("HOST ").append(Build.HOST).append("\n");
        sb.append("ID ").append(Build.ID).append("\n");
        sb.append("MANUFACTURER ").append(Build.MANUFACTURER).append("\n");
        sb.append("MODEL ").append(Build.MODEL).append("\n");
        sb.append("PRODUCT ").append(Build.PRODUCT).append("\n");
        sb.append("RADIO ").append(Build.RADIO).append("\n");
        sb.append("SERIAL ").append(Build.SERIAL).append("\n");
        sb.append("TAGS ").append(Build.TAGS).append("\n");
        sb.append("TIME ").append(Build.TIME).append("\n");
        sb.append("TYPE ").append(Build.TYPE).append("\n");
        sb.append("USER ").append(Build.USER).append("\n");
        return sb.toString();
    }

    public static boolean hasValidExpiry() {
        UserInfo userInfo = findFirstUserInfo();
        if (userInfo != null) {
            System.currentTimeMillis();
            // Returns false when no user row exists or expire_in is exactly -1; every other stored
            // value, including 0, returns true.
            if (userInfo.getExpire_in() == -1) {
                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }

    }


    public static String formatDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            Logger.error("UserUtil", date);
            // Expects exactly three slash-separated parts: "a/b/c" becomes "c-a-b" (last part,
            // then first, then middle). Empty input or any other part count returns null.
            String[] split = date.split("/");
            if (split.length == 3) {
                String year = split[2];
                String month = split[1];
                String day = split[0];

                String formatDate = year + "-" + day + "-" + month;
                return formatDate;
            }
        }
        return null;
    }


    public static String getGenderText(int gender, Resources resources) {
        String text;
        // Codes 1 and 2 map to the male and female strings; every other code, including 0, maps to
        // Not_specified.
        if (gender == 1) {
            text = resources.getString(R.string.male);
        } else if (gender == 2) {
            text = resources.getString(R.string.female);
        } else {
            text = resources.getString(R.string.Not_specified);
        }
        return text;
    }

    public static int getGenderCode(String genderStr, Resources resources) {
        int result = 0;
        // Compares against the same localized strings getGenderText returns, giving 1 or 2 on a
        // match and 0 for anything else, such as the Not_specified text.
        if (genderStr.equals(resources.getString(R.string.male))) {
            result = 1;
        } else if (genderStr.equals(resources.getString(R.string.female))) {
            result = 2;
        }
        return result;
    }


    public static float getWeightKg() {
        if (MyApplication.getUserInfo() != null) {
            UserInfo userInfo = MyApplication.getUserInfo();
            // Weight type 0 returns the stored weight unchanged; any other type passes it through
            // CommonUtil.convertWeight and parses that result as a float.
            if (userInfo.getWeight() > 0) {
                if (userInfo.getWeight_type() == 0)
                    return userInfo.getWeight();
                else
                    return Float.valueOf(CommonUtil.convertWeight(userInfo.getWeight()));

            } else {
                // A stored weight of zero or less counts as unset and gives 70.
                return DEFAULT_WEIGHT;
            }

        } else {
            return DEFAULT_WEIGHT;
        }
    }

    public static void clearAllLocalData(final Runnable runnable) {
        // Runs the deletes off the calling thread; the synchronized block locks on this anonymous
        // thread object itself.
        new Thread() {
            @Override
            public void run() {
                synchronized (this) {
                    Logger.d("UserUtil", "clearAllLocalDate   begin");
                    //用户相关
                    DataSupport.deleteAll(UserInfo.class);
                    // Each deleteAll is a separate call; if one throws, the tables after it stay
                    // populated and the callback below is never posted.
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
                    //系统信息
                    DataSupport.deleteAll(SystemNotification.class);
                    DataSupport.deleteAll(SportsDairy.class);
                    DataSupport.deleteAll(SysInfo.class);
                    //反馈相关
                    DataSupport.deleteAll(Feedback.class);
                    DataSupport.deleteAll(FeedbackReply.class);
                    //header
                    DataSupport.deleteAll(UserPendantCloseInfo.class);
                    //我的成就
                    DataSupport.deleteAll(MyPersonalBestBean.class);
                    DataSupport.deleteAll(MyMedalBean.class);
                    DataSupport.deleteAll(MyMedalEventBean.class);
                    //我的首页
                    DataSupport.deleteAll(MyHomeInfoBean.class);
                    //我的广告
                    DataSupport.deleteAll(MyAdsBean.class);
                    //奖励
                    DataSupport.deleteAll(MRewardInfo.class);
                    DataSupport.deleteAll(MRewardLog.class);
                    DataSupport.deleteAll(MRewardInvitedLog.class);
                    DataSupport.deleteAll(MRewardInvitedLogObj.class);

                    //新闻
                    DataSupport.deleteAll(NewsDetailBean.class);
                    DataSupport.deleteAll(NewsTopicDetailBean.class);

                    //外部绑定
                    DataSupport.deleteAll(UserExtBindInfo.class);
                    // Posted only after every deleteAll above has returned, so the callback runs
                    // on the main thread once the listed tables have been cleared.
                    new Handler(Looper.getMainLooper()).post(runnable);
                    Logger.d("UserUtil", "clearAllLocalDate   end");
                }
            }
        }.start();
    }

    /**
     * 本地更新背景
     */
    public static void updateBackground(String defaultBackground, int user_id) {

        ContentValues values = new ContentValues();
        // Changes only the stored row for user_id; unlike updateBodyInfo, it leaves the in-memory
        // user from MyApplication unchanged.
        values.put("back_ground", defaultBackground);
        DataSupport.updateAll(UserInfo.class, values, "user_id=?", String.valueOf
                (user_id));
    }

}
