/*
 * Static helpers shared across the app: date, duration and pace formatting, unit conversion for
 * distance, weight and height, avatar and picture loading through Glide and ImageLoaderUtil,
 * bitmap merging and saving, broadcasts, service starts, login-state checks and deep-link parsing
 * into Intents. Locale-aware formatters call getAppLocale, which reads getAppLanguageCode, so a
 * language picked in the app changes every such output. Unit-aware helpers read the int kept under
 * IS_ENGLISH_KEY through getUnitPreference, with 1 meaning miles, pounds and feet and anything
 * else meaning kilometres, kilograms and centimetres. saveUnitPreference writes that int and also
 * refreshes the unit labels kept in SharePreUtil. Several static fields act as shared caches
 * between calls: anonymousState for isAnonymous, lastClickTime for isFastDoubleClick,
 * lastScreenCheckMillis with lastScreenOn for isScreenOnCached, and cachedVersionName for
 * getAppVersionName.
 */
package net.tortara.runtopia.lib.common.util;

import com.google.android.gms.common.GoogleApiAvailability;
import net.tortara.runtopia.lib.push.gcm.PushInfo;
import androidx.core.app.NotificationCompat;
import android.media.RingtoneManager;
import android.app.PendingIntent;
import android.app.Notification;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.emoji.AtHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tortara.R;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.feed.UserAllLikesActivity;
import net.tortara.runtopia.app.login.CLoginActivity;
import net.tortara.runtopia.app.media.camera.util.ImageUtil;
import net.tortara.runtopia.app.media.camera.util.StringUtils;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.user.net.SettingApi;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailSport;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.LoginUser;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.model.NotificationBean;
import net.tortara.runtopia.lib.model.SysInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.VersionBean;
import net.tortara.runtopia.lib.model.me.CheckInBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.service.AutoUploadService;
import net.tortara.runtopia.lib.service.NewMessageService;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerElmetra;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerSamsung;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerXiaomi;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONArray;
import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

import twitter4j.auth.AccessToken;

public class CommonUtil {
    /**
     * SimpleDateFormat patterns for the formatters below; several constants hold identical text
     * (the two "HH:mm", the three "MMM d" and the two "MMM yyyy"), so editing one leaves its twins
     * and their callers unchanged.
     */
    public static final String YEAR_PATTERN = "yyyy";
    public static final String HOUR_MINUTE_PATTERN = "HH:mm";
    /**
     * hh is the 12-hour clock and "a" the AM/PM marker, so 13:05 prints as "01:05 PM" followed by
     * the month and day; with no locale argument the marker follows the device default locale.
     */
    public static final String TIME_AM_PM_DATE_PATTERN = "hh:mm a MM-dd";
    public static final String ALT_HOUR_MINUTE_PATTERN = "HH:mm";
    /**
     * Uses 12-hour hh with no AM/PM marker, so morning and afternoon times with the same clock
     * reading print the same text.
     */
    public static final String MONTH_DAY_TIME_12H_PATTERN = "MM-dd hh:mm";
    public static final String SHORT_MONTH_DAY_PATTERN = "MMM d";
    /**
     * File names appended to a directory path; each carries its own leading slash, so the
     * directory part must not end with one.
     */
    public static final String QRCODE_IMAGE_PATH = "/qrcode.jpeg";
    public static final String TOP_IMAGE_PATH = "/top.jpeg";
    /**
     * Preference file for the Twitter token; loadTwitterAccessToken and saveTwitterAccessToken
     * read and write the two keys below in it.
     */
    public static final String TWITTER_TOKEN_PREFS = "twitter_access_token";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String ACCESS_TOKEN_SECRET_KEY = "access_token_secret";
    /**
     * Each of these two names is a whole preference file; isClickedPref reads the boolean
     * "isClick" inside the file, and shouldShowLikeDialog or shouldShowRateDialog stop offering
     * their dialog once it is true.
     */
    public static final String LIKE_ON_FACEBOOK_KEY = "like_on_facebook";
    public static final String RATE_ON_MARKET_KEY = "rate_on_market";
    /**
     * Broadcast action text; receivers match on it exactly.
     */
    public static final String DELETE_SPORT_ACTION = "net.blast.app.delete.sport.action";
    /**
     * Separate preference files for the distance unit and the temperature unit; both hold a single
     * int read with default 0.
     */
    public static final String USER_UNIT_PREFS = "user_config_unit_file";
    public static final String USER_TEMPERATURE_PREFS = "user_config_temperature_file";
    /**
     * Key for the stored unit int: 1 is miles, pounds and feet, 0 is kilometres, kilograms and
     * centimetres; the key text is what earlier saves used, so changing it makes existing choices
     * read back as 0.
     */
    public static final String IS_ENGLISH_KEY = "is_englisth";
    /**
     * Key for the temperature choice; 0 means Celsius for isCelsius, any other stored value does
     * not.
     */
    public static final String IS_FAHRENHEIT_KEY = "is_f";
    public static final String LOG_TAG = "CommonUtil";
    /**
     * Filled by getAppVersionName on its first successful lookup; it is not reset anywhere in this
     * class, so later calls return the first name found.
     */
    public static String cachedVersionName;
    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms in one day.
     */
    public static final long MILLIS_PER_DAY = 86400000L;
    public static final String TP_PLAN_NOTIFICATION_KEY = "tp_plan_notification";
    /**
     * 86,400,000 × 365 = 31,536,000,000 ms; leap days are ignored, which isOlderThanOneYear
     * inherits.
     */
    public static final long MILLIS_PER_YEAR = MILLIS_PER_DAY * 365L;
    public static final String TP_SPC_NOTIFICATION_KEY = "tp_spc_notification";
    /**
     * Size indexes for getLevelImageRes: 0 picks the small table, 1 the mid table, and any other
     * value the big one.
     */
    public static final int SIZE_SMALL_INDEX = 0;
    /**
     * Time of the last click that isFastDoubleClick let through; it is not moved by rejected
     * clicks, so a burst of taps spaced 500 ms apart stays blocked until 1000 ms after the
     * accepted one.
     */
    public static long lastClickTime;
    /**
     * Z takes a numeric zone offset such as +0800; parseIsoDateTime and its siblings return -1
     * when the text does not match this pattern.
     */
    public static final String ISO_ZONE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final int SIZE_MID_INDEX = 1;
    public static final String DATE_ZONE_PATTERN = "yyyy-MM-ddZ";
    public static final int SIZE_BIG_INDEX = 2;
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_SECONDS_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String ISO_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String HOUR_MONTH_DAY_PATTERN = "kk:mm  MMM d";
    public static final String MONTH_DAY_HOUR_PATTERN = "MMM d kk:mm";
    public static final String WEEKDAY_PATTERN = "EEEE";
    public static final String MONTH_DAY_YEAR_TIME_PATTERN = "MMM d , yyyy hh:mm";
    public static final String MONTH_DAY_HOUR_SPACED_PATTERN = "MMM d  kk:mm";
    public static final String SHORT_MONTH_DAY_PATTERN_ALT = "MMM d";
    public static final String MONTH_DAY_PATTERN_ALT = "MMM d";
    public static final String MONTH_YEAR_PATTERN = "MMM yyyy";
    public static final String DAY_OF_MONTH_PATTERN = "d";
    public static final String MONTH_ABBR_PATTERN = "MMM";
    public static final String WEEKDAY_MONTH_DAY_DOTTED_PATTERN = "ccc'.'    MMM'.'d";
    public static final String FULL_WEEKDAY_MONTH_DAY_PATTERN = "EEEE , MMMM d";
    public static final String MONTH_DAY_NUMERIC_PATTERN = "MM-dd";
    public static final String FULL_MONTH_PATTERN = "MMMM";
    public static final String MONTH_YEAR_PATTERN_ALT = "MMM yyyy";
    public static final String FULL_MONTH_DAY_PATTERN = "MMMM d";
    public static final String MONTH_DAY_TIME_PATTERN = "MMM d HH:mm";
    public static final String MONTH_DAY_YEAR_HOUR_PATTERN = "MMM d, yyyy  kk:mm";
    public static final String MONTH_DAY_YEAR_PATTERN = "MMM d , yyyy";

    /**
     * SimpleDateFormat keeps parse state internally, so each thread gets its own instance here;
     * the pattern is MM-dd in the default locale and is shared by formatDefaultMillis,
     * parseShortDate and formatShortDate.
     */
    public static ThreadLocal<DateFormat> SHORT_DATE_FORMAT_HOLDER =
            new ThreadLocal<DateFormat>() {
                @Override
                public DateFormat initialValue() {
                    // Built lazily the first time a thread calls get(), then reused on that
                    // thread.
                    return new SimpleDateFormat(MONTH_DAY_NUMERIC_PATTERN);
                }
            };

    /**
     * Index 0 is Sunday through 6 for Saturday, matching getWeek, which starts each week on Sunday
     * and walks forward one day per label.
     */
    public static String[] WEEKDAY_LABELS = new String[]{"S", "M", "T", "W", "T", "F", "S"};

    /**
     * Eleven entries each, for levels 0 to 10; getLevelImageRes indexes these tables directly, so
     * a level outside 0..10 throws ArrayIndexOutOfBoundsException.
     */
    public static int[] LEVEL_IMAGES_SMALL = {R.drawable.img_level_0_small, R.drawable.img_level_1_small,
            R.drawable.img_level_2_small, R.drawable.img_level_3_small,
            R.drawable.img_level_4_small, R.drawable.img_level_5_small,
            R.drawable.img_level_6_small, R.drawable.img_level_7_small,
            R.drawable.img_level_8_small, R.drawable.img_level_9_small,
            R.drawable.img_level_10_small};
    public static int[] LEVEL_IMAGES_MID = {R.drawable.img_level_0_mid, R.drawable.img_level_1_mid,
            R.drawable.img_level_2_mid, R.drawable.img_level_3_mid,
            R.drawable.img_level_4_mid, R.drawable.img_level_5_mid,
            R.drawable.img_level_6_mid, R.drawable.img_level_7_mid,
            R.drawable.img_level_8_mid, R.drawable.img_level_9_mid,
            R.drawable.img_level_10_mid};
    public static int[] LEVEL_IMAGES_BIG = {R.drawable.img_level_0_big, R.drawable.img_level_1_big,
            R.drawable.img_level_2_big, R.drawable.img_level_3_big,
            R.drawable.img_level_4_big, R.drawable.img_level_5_big,
            R.drawable.img_level_6_big, R.drawable.img_level_7_big,
            R.drawable.img_level_8_big, R.drawable.img_level_9_big,
            R.drawable.img_level_10_big};
    /**
     * Title and detail string ids for levels 0 to 10; getLevelTitleRes and getLevelDetailRes
     * return 0 for a level past the end instead of indexing.
     */
    public static int[] LEVEL_TITLE_RES = {R.string.runtopia_v300_35, R.string.runtopia_v300_36,
            R.string.runtopia_v300_37, R.string.runtopia_v300_38,
            R.string.runtopia_v300_39, R.string.runtopia_v300_40,
            R.string.runtopia_v300_41, R.string.runtopia_v300_42,
            R.string.runtopia_v300_43, R.string.runtopia_v300_44,
            R.string.runtopia_v300_45};
    /**
     * Kept the same length as LEVEL_TITLE_RES so a level has both a title and a detail.
     */
    public static int[] LEVEL_DETAIL_RES = {R.string.runtopia_v300_46, R.string.runtopia_v300_47,
            R.string.runtopia_v300_48, R.string.runtopia_v300_49,
            R.string.runtopia_v300_50, R.string.runtopia_v300_51,
            R.string.runtopia_v300_52, R.string.runtopia_v300_53,
            R.string.runtopia_v300_54, R.string.runtopia_v300_55,
            R.string.runtopia_v300_56};

    // cached login state: 0 unknown, 1 logged in, 2 anonymous
    public static int anonymousState = 0;

    /**
     * Time of the last real screen query in isScreenOnCached; starting at 0 makes the first call
     * always query the system.
     */
    public static long lastScreenCheckMillis = 0;

    /**
     * Answer returned without querying when isScreenOnCached is called again within 1000 ms of the
     * last query.
     */
    public static boolean lastScreenOn = true;

    /**
     * Separators for preference strings: comma between training-plan dates, colon between the two
     * numbers of the alert time.
     */
    public static String LIST_SEPARATOR = ",";
    public static String TIME_SEPARATOR = ":";

    /**
     * Callback that runByLoginState runs when isAnonymous returns true.
     */
    public static interface OnAnonymous {

        public void doWhenAnonymous();
    }

    /**
     * Callback that runByLoginState runs when a user is logged in.
     */
    public static interface OnUnAnonymous {
        public void doWhenUnAnonymous();
    }

    /**
     * Formats as "MMM d" in the device default locale rather than getAppLocale, and returns the
     * formatted text unchanged.
     */
    public static String formatMonthDayDefault(long date) {
        String mInfo;
        Date mData = new Date(date);

        // A new SimpleDateFormat per call keeps this method usable from any thread.
        mInfo = new SimpleDateFormat(SHORT_MONTH_DAY_PATTERN_ALT).format(mData);
        String[] s = mInfo.split(" ");
        Logger.info("huan", "format::" + mInfo + ",,s:" + s.toString());
        Integer day;
        if (s.length > 1) {
            if (s.length == 3) {
                day = Integer.valueOf(s[2]);
            } else {
                day = Integer.valueOf(s[1]);
            }
        }

        return mInfo;
    }

    /**
     * Always English regardless of app language: full weekday, " , ", full month name and day
     * without a leading zero.
     */
    public static String formatFullDateEnglish(long date) {
        String mInfo;
        Date mData = new Date(date);

        mInfo = new SimpleDateFormat(FULL_WEEKDAY_MONTH_DAY_PATTERN, Locale.ENGLISH).format(mData);

        return mInfo;

    }

    /**
     * Month and day as two-digit numbers in the default locale; any exception is logged and turned
     * into the literal "formatError" instead of being thrown.
     */
    public static String formatMonthDayNumeric(long time) {
        Logger.error("formatRewardLogTime>>", "time====" + time);
        SimpleDateFormat s2 = new SimpleDateFormat(MONTH_DAY_NUMERIC_PATTERN);
        try {
            return s2.format(new Date(time));
        }catch (Exception e){
            Logger.error("formatRewardLogTime>>",e.getLocalizedMessage());
            return "formatError";
        }
    }

    /**
     * Short month name and day in the app's language, for example "Mär" in German versus "Mar" in
     * English for the same month.
     */
    public static String formatMonthDay(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(SHORT_MONTH_DAY_PATTERN, CommonUtil.getAppLocale()).format(mData);

        return mInfo;
    }

    /**
     * Four-digit year in the app locale; formatFullDateWithLocale and the relative-date helpers
     * compare or append this text.
     */
    public static String formatYear(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(YEAR_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Accepts both seconds and milliseconds and formats short month and day in the app locale.
     */
    public static String formatMonthDayChecked(long date) {
        String mInfo;
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMM d", CommonUtil.getAppLocale());
        Logger.debug("time", "格式化时间：" + date);
        Integer day;
        // values below this are seconds, not milliseconds
        if (date < 10000000000L) {
            // Example: 1,700,000,000 is below the 10,000,000,000 threshold, so it is read as
            // seconds and becomes 1,700,000,000,000 ms; a millisecond value below the threshold,
            // within the first 116 days after the epoch, would be scaled as well.
            date = date * 1000;
        }
        mInfo = sdf1.format(new Date(date));
        String[] s = mInfo.split(" ");
        if (s.length > 1) {
            if (s.length == 3) {
                day = Integer.valueOf(s[2]);
            } else {
                day = Integer.valueOf(s[1]);
            }
        }

        return mInfo;
    }

    public static String formatMonthDayYearHour(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(MONTH_DAY_YEAR_HOUR_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Input is whole seconds; hours are not wrapped at 24, so 3725 gives 1 h, 2 min, 5 s, shown as
     * "01:02:05", and 90000 gives "25:00:00".
     */
    public static String formatElapsedHms(long time) {
        StringBuilder sb = new StringBuilder();
        // Integer division: 3725 / 60 / 60 = 1 hour, 3725 % 3600 / 60 = 2 minutes, 3725 % 60 = 5
        // seconds.
        int hour = (int) (time / 60 / 60);
        int minute = (int) (time % (60 * 60) / 60);
        int second = (int) (time % 60);

        // Each part below ten gets a leading zero; values of 100 hours or more simply print three
        // digits.
        if (hour < 10) {
            sb.append("0" + hour + ":");
        } else {
            sb.append(hour + ":");
        }
        if (minute < 10) {
            sb.append("0" + minute + ":");
        } else {
            sb.append(minute + ":");
        }
        if (second < 10) {
            sb.append("0" + second);
        } else {
            sb.append(second + "");
        }
        return sb.toString();
    }

    /**
     * Seconds to a pace such as 5'05": minutes unpadded, seconds padded to two digits; 305 gives
     * 5' and 05", 65 gives 1'05".
     */
    public static String formatPaceMinSec(long time) {
        String pace = "";
        int minute = (int) (time / 60);
        int second = (int) (time % 60);
        pace = pace + minute;
        pace = pace + "'";
        // Pads only the seconds; minutes are never padded, so 65 seconds gives 1'05" and not
        // 01'05".
        if (second < 10) {
            pace = pace + "0";
        }
        pace = pace + second;
        pace = pace + "\"";
        return pace;
    }

    /**
     * Produces the same text as formatPaceMinSec; this is the variant formatPaceByUnit and
     * formatShareSummary call.
     */
    public static String formatPaceMinSecAlt(long time) {
        String pace = "";
        int minute = (int) (time / 60);
        int second = (int) (time % 60);
        pace = pace + String.valueOf(minute);
        pace = pace + "'";
        if (second < 10) {
            pace = pace + "0";
        }
        pace = pace + String.valueOf(second);
        pace = pace + "\"";
        return pace;
    }

    /**
     * Short month name and four-digit year in the app locale; formatMonthYearAlt and
     * formatMonthYearShort produce identical output.
     */
    public static String formatMonthYear(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(MONTH_YEAR_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Day of the month without a leading zero, e.g. "5".
     */
    public static String formatDayOfMonth(long date) {
        String mInfo;
        Date mData = new Date(date);
        // Uses the device default locale rather than getAppLocale.
        mInfo = new SimpleDateFormat(DAY_OF_MONTH_PATTERN).format(mData);
        return mInfo;
    }

    public static String formatMonthYearAlt(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(MONTH_YEAR_PATTERN_ALT, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    public static String formatMonthYearShort(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(MONTH_YEAR_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Pattern has spaces on both sides of the comma, so the output keeps a space before it, as in
     * "<month> <day> , <year>".
     */
    public static String formatMonthDayYear(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(MONTH_DAY_YEAR_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * No locale argument, so the AM/PM marker and month digits follow the device default locale.
     */
    public static String formatTimeAmPmDate(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(CommonUtil.TIME_AM_PM_DATE_PATTERN).format(mData);
        return mInfo;
    }

    /**
     * 24-hour clock in the device default locale; formatHourMinuteLocalized gives the same pattern
     * in the app locale.
     */
    public static String formatHourMinute(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(HOUR_MINUTE_PATTERN).format(mData);
        return mInfo;
    }

    /**
     * Same HH:mm text but formatted with getAppLocale, used by the full-date and no-year relative
     * helpers.
     */
    public static String formatHourMinuteLocalized(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(ALT_HOUR_MINUTE_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Local time with a numeric offset, such as ...T08:30:00+0800, using the app locale for
     * digits.
     */
    public static String formatIso8601WithZone(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(ISO_ZONE_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Full weekday name in the app's language.
     */
    public static String formatWeekday(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(WEEKDAY_PATTERN, CommonUtil.getAppLocale()).format(mData);
        Logger.error("huan", "format:" + mInfo);
        return mInfo;
    }

    /**
     * kk is the 1–24 hour, so midnight prints as 24:00; the pattern has two spaces before the
     * month and uses the default locale.
     */
    public static String formatHourMonthDay(long date) {
        String mInfo;
        Date mData = new Date(date);
        // Returns the formatted text itself; the split below does not change it.
        mInfo = new SimpleDateFormat(HOUR_MONTH_DAY_PATTERN).format(mData);
        Logger.error("huan", "format:" + mInfo);
        String[] s = mInfo.split(" ");
        Integer day;
        if (s.length > 1) {
            if (s.length == 4) {
                day = Integer.valueOf(s[3]);
            } else {
                day = Integer.valueOf(s[2]);
            }
        }
        return mInfo;
    }

    /**
     * Formats month, day and 1–24 hour in the app locale, then rebuilds the text from its
     * space-separated pieces.
     */
    public static String formatMonthDayHourSpaced(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(MONTH_DAY_HOUR_PATTERN, CommonUtil.getAppLocale()).format(mData);
        Logger.error("huan", "format:" + mInfo);
        String[] s = mInfo.split(" ");
        Integer day = 0;
        String strResult = "";
        if (s.length > 1) {
            if (s.length == 3) {
                day = Integer.valueOf(s[1]);
            }
        }
        // Appending a space after every piece returns the original text plus one trailing space,
        // for example "<Mon> <d> <kk:mm> ".
        for (int i = 0; i < s.length; i++) {
            strResult = strResult + s[i];
            strResult = strResult + " ";
        }
        return strResult;
    }

    /**
     * Month, day, year and 12-hour time in the app locale; like formatMonthDayHourSpaced the
     * result ends with one extra space.
     */
    public static String formatMonthDayYearTimeSpaced(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(MONTH_DAY_YEAR_TIME_PATTERN, CommonUtil.getAppLocale()).format(mData);
        Logger.error("huan", "format:" + mInfo);
        String[] s = mInfo.split(" ");
        Integer day = 0;
        String strResult = "";
        if (s.length > 1) {
            if (s.length >= 3) {
                day = Integer.valueOf(s[1]);
            }
        }
        for (int i = 0; i < s.length; i++) {
            strResult = strResult + s[i];
            strResult = strResult + " ";
        }
        return strResult;
    }

    /**
     * The pattern has two spaces before the time, so split(" ") yields an empty piece between
     * them; rejoining keeps the double space and adds a trailing one.
     */
    public static String formatMonthDayHourTrimmed(long datetime) {
        String mInfo;
        Date mData = new Date(datetime);
        mInfo = new SimpleDateFormat(MONTH_DAY_HOUR_SPACED_PATTERN).format(mData);
        Logger.error("huan", "format:" + mInfo);
        String[] s = mInfo.split(" ");
        String strResult = "";
        // Pieces for "<Mon> <d>  <kk:mm>" are "<Mon>", "<d>", "" and "<kk:mm>", rejoined as the
        // same text plus a final space.
        for (int i = 0; i < s.length; i++) {
            strResult = strResult + s[i];
            strResult = strResult + " ";
        }
        return strResult;
    }

    /**
     * Full date and 24-hour time with seconds, in the default locale and time zone.
     */
    public static String formatDateTime(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(DATE_TIME_SECONDS_PATTERN).format(mData);
        return mInfo;
    }

    /**
     * ISO-style local date-time with no zone offset, always in English so digits and separators
     * stay ASCII.
     */
    public static String formatIsoDateTimeEn(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(ISO_DATE_TIME_PATTERN, Locale.ENGLISH).format(mData);
        return mInfo;
    }

    /**
     * yyyy-MM-dd in the app locale.
     */
    public static String formatDateOnly(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(DATE_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Full month name and day in the app's language.
     */
    public static String formatFullMonthDay(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(FULL_MONTH_DAY_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Full month name alone in the app's language.
     */
    public static String formatFullMonth(long date) {
        String mInfo;
        Date mData = new Date(date);
        mInfo = new SimpleDateFormat(FULL_MONTH_PATTERN, CommonUtil.getAppLocale()).format(mData);
        return mInfo;
    }

    /**
     * Short month, day and 24-hour time in the app locale.
     */
    public static String formatMonthDayTimeLocalized(long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(MONTH_DAY_TIME_PATTERN, CommonUtil.getAppLocale());
        return sdf1.format(new Date(time));
    }

    /**
     * Pattern text comes from the monthdateformat string resource, so each translation can order
     * or word the month its own way.
     */
    public static String formatMonthDateLocalized(Context context, long time) {

        // The resource is read from MyApplication's resources, not from the context passed in.
        SimpleDateFormat sdf1 = new SimpleDateFormat(MyApplication.getAppResources().getString(R.string.monthdateformat), CommonUtil.getAppLocale());
        Date mData = new Date(time);
        return sdf1.format(mData);
    }

    /**
     * Caller-supplied pattern, formatted in the app locale.
     */
    public static String formatMonthDateLocalizedWithPattern(long time, String pattern) {

        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern, CommonUtil.getAppLocale());
        Date mData = new Date(time);
        return sdf1.format(mData);
    }

    /**
     * Pattern comes from the daydateformat string resource; callers join its output with
     * formatMonthDateLocalized's.
     */
    public static  String formatDayDateLocalized(Context context,long time) {

        Date mData = new Date(time);

        // Read from MyApplication's resources, so the passed context only matters to callers.
        String pattern = MyApplication.getAppResources().getString(R.string.daydateformat);
        SimpleDateFormat format1 = new SimpleDateFormat(pattern,
                CommonUtil.getAppLocale());
        return format1.format(mData);

    }

    /**
     * Takes a time in seconds; returns the localized "today" string for a time on the current
     * calendar day, otherwise the month part and day part joined by a space.
     */
    public static String formatRelativeDateTime(Context context, long cr_time) {
        // Seconds to milliseconds: 1,700,000,000 becomes 1,700,000,000,000.
        long time = 1000 * cr_time;

        String monthDay = CommonUtil.formatMonthDateLocalized(context,time);
        String dayDate = CommonUtil.formatDayDateLocalized(context, time);

        // HistoryManager.isSameDay decides "today"; both date parts above are formatted before
        // this check whether or not they are used.
        if (HistoryManager.isSameDay(System.currentTimeMillis(), time)) {
            String dateStr = MyApplication.getInstance().getString(R.string.today);
            Logger.info("CommonUtil>>","time=>>>>>"+ dateStr +",create_time"+cr_time+">>>>"+System.currentTimeMillis()+",>>>>>"+time );
            return dateStr;
        }
        else {
            String dateStr = monthDay + " " + dayDate;
            Logger.info("CommonUtil>>","time=>>>>>"+ dateStr +",create_time"+cr_time+">>>>"+System.currentTimeMillis()+",>>>>>"+time );
            return  dateStr;

        }

    }

    /**
     * Unlike its neighbours this one takes milliseconds; formatRelativeTimeAgo and its siblings
     * pass their millisecond input straight here.
     */
    public static String formatFullDateWithLocale(Context context, long time) {

        String monthDay = CommonUtil.formatMonthDateLocalized(context,time);
        String dayDate = CommonUtil.formatDayDateLocalized(context, time);
        String year =  CommonUtil.formatYear(time);
        String hourMin = CommonUtil.formatHourMinuteLocalized(time);

        String formatStr ;
        // For languages other than Japanese and Chinese the text is "<month> <day>, <year>
        // <HH:mm>"; for those the year comes first with the 年 character and month and day are
        // joined without spaces.
        if(!CommonUtil.isEastAsianLocale()) {
            formatStr = monthDay + " " + dayDate + ", " + year + " " + hourMin;
        }
        else {
            formatStr = year+ "年"+monthDay + dayDate + " " + hourMin;
        }

        Logger.info("commonUtil>>","time=>>>>>"+ formatStr +",create_time"+time+">>>>"+System.currentTimeMillis()+",>>>>>");

        return formatStr;

    }

    /**
     * Takes seconds; today gives the localized "today" string, any other day gives month part, day
     * part, a comma and the year.
     */
    public static String formatTodayOrDateWithYear(Context context, long cr_time) {

        // Seconds to milliseconds before any formatting.
        long time = 1000*cr_time;

        String monthDay = CommonUtil.formatMonthDateLocalized(context, time);
        String dayDate = CommonUtil.formatDayDateLocalized(context, time);
        String year =  CommonUtil.formatYear(time);

        if (HistoryManager.isSameDay(System.currentTimeMillis(), time)) {
            String dateStr = MyApplication.getInstance().getString(R.string.today);
            Logger.info("commonUtil>>","time=>>>>>"+ dateStr +",create_time"+cr_time+">>>>"+System.currentTimeMillis()+",>>>>>"+time );
            return dateStr;
        }

        else {
            String dateStr = monthDay + " " + dayDate +", "+ year ;
            Logger.info("commonUtil>>","time=>>>>>"+ dateStr +",create_time"+cr_time+">>>>"+System.currentTimeMillis()+",>>>>>"+time );
            return  dateStr;

        }
    }

    /**
     * Takes seconds and returns month, day and HH:mm without a year; the year and same-day calls
     * below do not change the result.
     */
    public static String formatDateWithTimeNoYear(Context context,long cr_time) {

        long time = 1000*cr_time;

        String monthDay = CommonUtil.formatMonthDateLocalized(context, time);
        String dayDate = CommonUtil.formatDayDateLocalized(context, time);
        formatYear(time);
        String  hourMins = formatHourMinuteLocalized(time);
        HistoryManager.isSameDay(System.currentTimeMillis(), time);

        String formatStr;
        // Japanese and Chinese join month and day with no space, others put one between them.
        if(!CommonUtil.isEastAsianLocale()){
            formatStr = monthDay + " " + dayDate + " "+ hourMins  ;
        }
        else {
            formatStr = monthDay  + dayDate + " "+ hourMins  ;
        }

        Logger.info("commonUtil>>", "time=>>>>>" + formatStr + ",create_time" + cr_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + time);
        return formatStr;

    }

    /**
     * Parses timeStr with the given pattern in the default locale and throws ParseException when
     * it does not match; today gives "today", the current year omits the year, other years append
     * ", <year>".
     */
    public static String formatParsedDateWithToday(Context context, String timeStr, String pattern) throws ParseException {
        // The parse uses the device default locale, so month names in timeStr must be in that
        // locale's language.
        long time = new SimpleDateFormat(pattern).parse(timeStr).getTime();
        long currentTimeMillis = System.currentTimeMillis();
        String monthDay = CommonUtil.formatMonthDateLocalized(context, time);
        String dayDate = CommonUtil.formatDayDateLocalized(context, time);
        String year = CommonUtil.formatYear(time);
        String currentYear = CommonUtil.formatYear(currentTimeMillis);
        if (HistoryManager.isSameDay(System.currentTimeMillis(), time)) {
            String dateStr = MyApplication.getAppResources().getString(R.string.today);
            Logger.info("commonUtil>>", "time=>>>>>" + dateStr + ",create_time" + timeStr + ">>>>" + System.currentTimeMillis() + ",>>>>>" + time);
            return dateStr;
        }
        String dateStr;
        // The year check compares four-digit year strings in the app locale, so a date from a
        // different year keeps its year even when within the last twelve months.
        if (year.equals(currentYear)) {
            dateStr = monthDay + " " + dayDate;
        } else {
            dateStr = monthDay + " " + dayDate + ", " + year;
        }
        Logger.info("commonUtil>>", "time=>>>>>" + dateStr + ",create_time" + timeStr + ">>>>" + System.currentTimeMillis() + ",>>>>>" + time);
        return dateStr;
    }

    /**
     * DecimalFormat "#.#" keeps at most one decimal and drops a trailing zero, using half-even
     * rounding: 3.14 gives "3.1", 3.0 gives "3", 0.25 gives "0.2".
     */
    public static String formatDecimalHashPattern(float d) {
        DecimalFormat df1 = new DecimalFormat("#.#");
        return df1.format(d);
    }

    /**
     * Casting truncates toward zero: 9.99 gives "9" and -1.5 gives "-1".
     */
    public static String formatTruncatedInt(float d) {
        return "" + (int) d;
    }

    /**
     * Month-day as MM-dd through the thread-local formatter, in the default locale.
     */
    public static String formatDefaultMillis(long d) {
        return SHORT_DATE_FORMAT_HOLDER.get().format(new Date(d));
    }

    /**
     * Same truncating cast as formatTruncatedInt.
     */
    public static String formatFloatInt(float d) {
        return "" + (int) d;
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the platform needs an Activity context here for
     * startActivity to succeed.
     */
    public static void startActivityOfClass(Context context, Class cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * Passes the intent through unchanged; any flags must already be set by the caller.
     */
    public static void startActivityWithIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Height of the window's content view minus its top offset; returns 0 for non-Activity
     * contexts, and a view that has not been laid out yet reports height 0.
     */
    public static int getContentViewHeight(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).getWindow().findViewById(android.R.id.content).getHeight() - ((Activity) context).getWindow().findViewById(android.R.id.content).getTop();
        }
        return 0;
    }

    /**
     * Top offset of the content view inside the window; 0 before layout.
     */
    public static int getContentViewTop(Activity context) {
        return context.getWindow().findViewById(android.R.id.content).getTop();
    }

    /**
     * Width and height come from the current resources' DisplayMetrics, so they swap when
     * orientation changes.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics2(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics2(context).heightPixels;
    }

    /**
     * Matches only one emulator product name; other emulator images report false.
     */
    public static boolean isEmulator() {
        if (Build.PRODUCT.contains("sdk_google_phone_x86")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Throttles screen-state queries to one per second; calls within 1000 ms of the previous query
     * reuse lastScreenOn.
     */
    public static boolean isScreenOnCached(Context context) {
        long now = System.currentTimeMillis();
        // now - lastScreenCheckMillis is the time since the last real query; a clock set backwards
        // also gives a small or negative value and reuses the cache.
        if (now - lastScreenCheckMillis < 1000)
            return lastScreenOn;

        // The timestamp is stored before the query, so even a slow query refreshes the throttle
        // window.
        lastScreenCheckMillis = now;

        // API 20 and later read display states; any display whose state is not STATE_OFF,
        // including dozing states, counts as on.
        if (Build.VERSION.SDK_INT >= 20) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            boolean isScreenOn = false;
            for (Display display : dm.getDisplays()) {
                // Stops at the first display that is not off; with no displays at all the answer
                // is false.
                if (display.getState() != Display.STATE_OFF) {
                    isScreenOn = true;
                    break;
                }
            }

            lastScreenOn = isScreenOn;
            return isScreenOn;
        } else {
            // Older API levels fall back to PowerManager.isScreenOn, which is queried twice here.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lastScreenOn = powerManager.isScreenOn();
            return powerManager.isScreenOn();
        }

    }

    /**
     * Milliseconds to HH:MM:SS: 3,725,000 gives "01:02:05"; hours are not wrapped at 24.
     */
    public static String formatMillisAsClock(long time) {
        long second = time / 1000;
        Log.i(LOG_TAG, "second = " + second);
        // Any positive duration up to one second shows as 1 second, so 1 ms and 1000 ms both give
        // "00:00:01"; 0 stays "00:00:00".
        if (time <= 1000 && time > 0) {
            second = 1;
        }
        long minute = 0;
        // Minutes and hours are split only once their unit is reached; 59 seconds stays 0 minutes
        // and 59 seconds.
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;

        }
        long hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // Each part below ten gets a leading zero; the ternary mixes long and String, so the
        // result is built by string concatenation.
        return (hour >= 10 ? hour : "0" + hour) + ":" + (minute >= 10 ? minute : "0" + minute) + ":" + (second >= 10 ? second : "0" + second);
    }

    /**
     * Formats "MMM d" in the default locale and returns the second space-separated token as an
     * int, such as 5 for "<Mon> 5"; returns -1 when the text has no space.
     */
    public static int parseDayOfMonth(long time) {
        Date date = new Date(time);
        String[] s = new SimpleDateFormat(SHORT_MONTH_DAY_PATTERN).format(date).split(" ");
        if (s.length > 1) {
            return Integer.valueOf(s[1]);
        }
        return -1;
    }

    /**
     * Settings.Secure.ANDROID_ID for this device and app signing key, as the platform provides it.
     */
    public static String getAndroidId(Context context) {

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    /**
     * TelephonyManager.getDeviceId requires the phone-state permission; the result is returned as
     * given.
     */
    @Deprecated
    public static String getDeviceIdDeprecated() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the application context from MyApplication, so it needs no caller context.
        String mMEI = tm.getDeviceId();
        return mMEI;
    }

    /**
     * Two decimals rounded toward negative infinity, with the decimal separator of the default
     * locale.
     */
    public static String formatTwoDecimalsFloor(double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // Adding 0.00001 before flooring lifts values that sit just under a two-decimal boundary
        // in binary: 1.2 stored as 1.19999… becomes 1.20000… and prints "1.20" instead of "1.19".
        return df.format(num + 0.00001);

    }

    /**
     * Two decimals truncated toward zero.
     */
    public static String formatTwoDecimalsDown(float num) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        // Going through String.valueOf uses the float's shortest decimal text: 1.1f widens
        // directly to 1.100000023841858, but "1.1" parses to 1.1, which prints "1.10".
        return df.format(Double.valueOf(String.valueOf(num)));

    }

    /**
     * One decimal rounded toward negative infinity: 2.99 gives "2.9", -0.05 gives "-0.1".
     */
    public static String formatOneDecimalFloor(double num) {
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(num);
    }

    /**
     * Up to and including 100 shows two decimals, above 100 shows one, both rounding half up: 2.5
     * gives "2.50", 100.0 gives "100.00", 150.25 gives "150.3".
     */
    public static String formatDistanceDecimal(double num) {
        // The boundary is inclusive: exactly 100.0 still takes the two-decimal branch.
        if (num <= 100.0) {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(num);
        }
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(num);
    }

    /**
     * Scans from the end and returns the first positive notification id, which callers use as the
     * paging cursor; ids [5, 9, 0] give 9, and null, empty or no positive id give 0.
     */
    public static long getLastNotificationId(List<NotificationBean> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getNotification_id() > 0) {
                    return data.get(i).getNotification_id();
                }
            }
        }
        return 0;

    }

    /**
     * Same backward scan for comment ids in NewsCommentDetailBean lists; 0 when none is positive.
     */
    public static long getLastCommentId(List<NewsCommentDetailBean> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getComment_id() > 0) {
                    return data.get(i).getComment_id();
                }
            }
        }
        return 0;

    }

    /**
     * Backward scan over BlastComments for the last positive comment id; 0 when none.
     */
    public static long getLastBlastCommentId(List<BlastComments> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getComment_id() > 0) {
                    return data.get(i).getComment_id();
                }
            }
        }
        return 0;

    }

    /**
     * Backward scan over MyBlastComments; 0 when none is positive.
     */
    public static long getLastMyCommentId(List<MyBlastComments> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getComment_id() > 0) {
                    return data.get(i).getComment_id();
                }
            }
        }
        return 0;

    }

    /**
     * Backward scan over GetCommentsBean items; 0 when none is positive.
     */
    public static long getLastCommentIdFromBeans(List<GetCommentsBean> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getComment_id() > 0) {
                    return data.get(i).getComment_id();
                }
            }
        }
        return 0;

    }

    /**
     * Backward scan for the last positive blast id in a feed list; 0 when none.
     */
    public static long getLastBlastId(List<FeedDetail> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getBlast_id() > 0) {
                    return data.get(i).getBlast_id();
                }
            }
        }
        return 0;

    }

    /**
     * Backward scan over system notifications for the last positive notification id; 0 when none.
     */
    public static long getLastSysNotificationId(List<SysInfo> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getNotification_id() > 0) {
                    return data.get(i).getNotification_id();
                }
            }
        }
        return 0;

    }

    /**
     * Broadcast with no extras; receivers registered for this action reload the blast list.
     */
    public static void sendRefreshBlastListBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.need.refresh.blast.list.action");
        context.sendBroadcast(intent);
    }

    /**
     * Backward scan for the last positive sort key in a feed list; 0 when none.
     */
    public static long getLastSortKey(List<FeedDetail> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getSort_key() > 0) {
                    return data.get(i).getSort_key();
                }
            }
        }
        return 0;

    }

    /**
     * True only when a network is connected, the app process is not at background importance, and
     * the GPS service is not running.
     */
    public static boolean isNetworkReadyForMessageService(Context context) {
        boolean b = NetUtil.isNetworkConnected(context) && !isAppInBackground(context) && !Constans.isGpsServiceRunning(context);
        if (b)
            Logger.debug("messageService", "need to run");
        return b;
    }

    /**
     * Models containing "sm" or "mi" in any case are checked against the matching pedometer class
     * first. PedometerElmetra is checked for every model.
     */
    public static boolean hasSupportedPedometer() {
        // Each pedometer singleton is created from the application object, so no activity is held
        // by them.
        MyApplication application = MyApplication.getInstance();

        String deviceName = Build.MODEL;

        if (!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().contains("sm")
                && PedometerSamsung.getInstance(application).isSupport()) {
            return true;
        }
        if (!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().contains("mi")
                && PedometerXiaomi.getInstance(application).isSupport()) {
            return true;
        }
        if (PedometerElmetra.getInstance(application).isSupport()) {
            return true;
        }
        return false;
    }

    /**
     * Focus must be taken before showSoftInput, which acts on the view that holds focus.
     */
    public static void setEditTextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without forcing it.
        imm.showSoftInput(editText, 0);
    }

    /**
     * Thin wrapper kept for the avatar failure handlers, which call it to fall back to the local
     * picture.
     */
    public static void showTempAvatar(ImageView iv, Context context) {
        loadTempAvatar(iv, context);
    }

    /**
     * Shows the locally stored avatar: the cropped file if it exists, otherwise the original
     * picture; nothing happens when either stored path is empty or neither file exists.
     */
    public static void loadTempAvatar(final ImageView imageView, final Context context) {

        // Both paths must be set even though only one file is used.
        if (TextUtils.isEmpty(SharePreUtil.getInstance(context).getTempCutPath()) || TextUtils.isEmpty(SharePreUtil.getInstance(context).getTempPath()))
            return;

        File cut = new File(SharePreUtil.getInstance(context).getTempCutPath());
        File original = new File(SharePreUtil.getInstance(context).getTempPath());
        // The cropped file wins whenever it exists, even if the original is newer.
        if (cut.exists()) {

            final String uri = SharePreUtil.getInstance(context).getTempCutPath();
            // The tag under glide_avatar_uri records which URI this ImageView currently wants, so
            // a late result for an earlier URI is dropped when the view has been reused.
            imageView.setTag(R.id.glide_avatar_uri, uri);

            // Both sizes come from the same dimension, so the avatar is requested square.
            int mWidth = context.getResources().getDimensionPixelSize(R.dimen.common_40);
            int mHeight = context.getResources().getDimensionPixelSize(R.dimen.common_40);

            RequestManager mRequestManager;
            // Glide refuses to start a load for a destroyed Activity, so that case returns early;
            // other contexts go through Glide.with(Context).
            if (context instanceof Activity) {
                if (!isActivityAlive(context))
                    return;
                mRequestManager = Glide.with((Activity) context);
            } else
                mRequestManager = Glide.with(context);

            GlideLoaderUtil.getInstance().loadAvatarWithCache(uri, mRequestManager, context, mWidth, mHeight, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        // A String tag must equal this URI before the drawable is set; if the tag
                        // is no longer a String, the drawable is set without the check.
                        if (imageView.getTag(R.id.glide_avatar_uri) instanceof String) {
                            if (TextUtils.equals((String) imageView.getTag(R.id.glide_avatar_uri), uri)) {
                                imageView.setImageDrawable(resource);
                            }
                        } else {
                            imageView.setImageDrawable(resource);
                        }
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // Shows the placeholder Glide supplies at load start, if any, before handing
                    // on to the superclass.
                    if (placeholder != null) {
                        imageView.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }

        else if (original.exists()) {

            // Same flow as the cropped branch, but with the original picture's path.
            final String uri = SharePreUtil.getInstance(context).getTempPath();
            imageView.setTag(R.id.glide_avatar_uri, uri);

            int mWidth = context.getResources().getDimensionPixelSize(R.dimen.common_40);
            int mHeight = context.getResources().getDimensionPixelSize(R.dimen.common_40);

            RequestManager mRequestManager;
            if (context instanceof Activity) {
                if (!isActivityAlive(context))
                    return;
                mRequestManager = Glide.with((Activity) context);
            } else
                mRequestManager = Glide.with(context);

            GlideLoaderUtil.getInstance().loadAvatarWithCache(uri, mRequestManager, context, mWidth, mHeight, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        if (imageView.getTag(R.id.glide_avatar_uri) instanceof String) {
                            if (TextUtils.equals((String) imageView.getTag(R.id.glide_avatar_uri), uri)) {
                                imageView.setImageDrawable(resource);
                            }
                        } else {
                            imageView.setImageDrawable(resource);
                        }
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (placeholder != null) {
                        imageView.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

    /**
     * Non-null non-Activity contexts count as alive; API 17 and later check isDestroyed, older
     * versions check isFinishing.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            // isDestroyed exists only from API 17, hence the version split.
            if (Build.VERSION.SDK_INT >= 17) {
                return !((Activity) context).isDestroyed();
            } else {
                return !((Activity) context).isFinishing();
            }
        }
        // Application and service contexts reach here and are treated as alive.
        return true;
    }

    /**
     * Loads a user avatar: an empty URI shows the gender default, otherwise the URI is cleaned and
     * loaded; on failure, if it is the logged-in user's avatar, the local temporary avatar is
     * shown instead.
     */
    public static void loadAvatarImage(int gender, final ImageView imageView, final String uri, final Context context) {

        // Null and "" both pick the gender default image and start no load.
        if (uri == null || "".equalsIgnoreCase(uri)) {
            setDefaultAvatarByGender(gender, imageView);
        } else {
            String url = uri;
            if (uri.contains(" "))
            {
                // Keeps only the text before the first space, so "a.jpg b" becomes "a.jpg".
                url = uri.split(" ", -1)[0];
            }

            if (url.contains("?")) {

                // Drops the query string; the ? is escaped because split takes a regular
                // expression, so "a.jpg?w=40" becomes "a.jpg".
                url = url.split("\\?")[0];
            }

            // Both branches run the same load; gender only affects the result when the URI is
            // empty.
            if (gender == 3) {
                final String uriTag = url;
                imageView.setTag(R.id.glide_avatar_uri, uriTag);

                int mWidth = context.getResources().getDimensionPixelSize(R.dimen.common_40);
                int mHeight = context.getResources().getDimensionPixelSize(R.dimen.common_40);

                RequestManager mRequestManager;
                if (context instanceof Activity) {
                    if (!isActivityAlive(context))
                        return;
                    mRequestManager = Glide.with((Activity) context);
                } else
                    mRequestManager = Glide.with(context);
                GlideLoaderUtil.getInstance().loadAvatarWithCache(url, mRequestManager, context, mWidth, mHeight, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource != null) {
                            if (imageView.getTag(R.id.glide_avatar_uri) instanceof String) {
                                if (TextUtils.equals((String) imageView.getTag(R.id.glide_avatar_uri), uriTag)) {
                                    imageView.setImageDrawable(resource);
                                }
                            } else {
                                imageView.setImageDrawable(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Falls back only for the current user's own avatar, comparing the cleaned
                        // URI case-insensitively.
                        if (isCurrentUserAvatar(uriTag)) {
                            showTempAvatar(imageView, context);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholder != null) {
                            imageView.setImageDrawable(placeholder);
                        }
                        super.onLoadStarted(placeholder);
                    }
                });
            } else {
                // Same load as the gender 3 branch with the same fallback on failure.
                final String uriTag = url;
                imageView.setTag(R.id.glide_avatar_uri, uriTag);

                int mWidth = context.getResources().getDimensionPixelSize(R.dimen.common_40);
                int mHeight = context.getResources().getDimensionPixelSize(R.dimen.common_40);

                RequestManager mRequestManager;
                if (context instanceof Activity) {
                    if (!isActivityAlive(context))
                        return;
                    mRequestManager = Glide.with((Activity) context);
                } else
                    mRequestManager = Glide.with(context);

                GlideLoaderUtil.getInstance().loadAvatarWithCache(url, mRequestManager, context, mWidth, mHeight, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource != null) {
                            if (imageView.getTag(R.id.glide_avatar_uri) instanceof String) {
                                if (TextUtils.equals((String) imageView.getTag(R.id.glide_avatar_uri), uriTag)) {
                                    imageView.setImageDrawable(resource);
                                }
                            } else {
                                imageView.setImageDrawable(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (isCurrentUserAvatar(uriTag)) {
                            showTempAvatar(imageView, context);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholder != null) {
                            imageView.setImageDrawable(placeholder);
                        }
                        super.onLoadStarted(placeholder);
                    }
                });
            }
        }
    }

    /**
     * Always passes hasDefault true, so a gender default is shown while the real avatar loads.
     */
    public static RequestManager loadAvatarImageWithDefaults(int gender, final ImageView imageView, final String uri, final Context context) {
        return loadAvatarWithManager(gender , imageView , uri , context , true) ;
   }

    /**
     * Returns the RequestManager it used so the caller can act on it, or null when the URI is
     * empty or the activity is already destroyed.
     */
    public static RequestManager loadAvatarWithManager(int gender , final ImageView imageView, final String uri, final Context context, final boolean hasDefault) {
        if (uri == null || "".equalsIgnoreCase(uri)) {
            setDefaultAvatarByGender(gender, imageView);
            return null ;
        } else {
            String url = uri;
            if (uri.contains(" "))
            {
                url = uri.split(" ", -1)[0];
            }

            // Strips the query only for URLs containing "runtopia"; other hosts keep their query
            // parameters.
            if (url.contains("runtopia") && url.contains("?")) {
                url = url.split("\\?")[0];
            }

            final String uriTag = url;
            imageView.setTag(R.id.glide_avatar_uri, uriTag);

            // Shows the gender default first unless the context is InterMainActivity or hasDefault
            // is false, so the view does not show a stale avatar while loading.
            if (!(context instanceof InterMainActivity) && hasDefault) {
                setDefaultAvatarByGender(gender, imageView);
            }
            int mWidth = context.getResources().getDimensionPixelSize(R.dimen.common_40);
            int mHeight = context.getResources().getDimensionPixelSize(R.dimen.common_40);

            RequestManager mRequestManager;
            if (context instanceof Activity) {
                // Returning null here means no load was started and no default beyond the one
                // above was set.
                if (!isActivityAlive(context))
                    return null;
                mRequestManager = Glide.with((Activity) context);
            } else
                mRequestManager = Glide.with(context);

            GlideLoaderUtil.getInstance().loadAvatarWithCache(url, mRequestManager, context, mWidth, mHeight, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        if (imageView.getTag(R.id.glide_avatar_uri) instanceof String) {
                            if (TextUtils.equals((String) imageView.getTag(R.id.glide_avatar_uri), uriTag)) {
                                imageView.setImageDrawable(resource);
                            }
                        } else {
                            imageView.setImageDrawable(resource);
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (isCurrentUserAvatar(uriTag)) {
                        showTempAvatar(imageView, context);
                    }
                }
            });
            // Unlike loadAvatarImage, this version has no onLoadStarted override, so no Glide
            // placeholder is pushed into the view.
            return mRequestManager;
        }

    }

    /**
     * 2 picks the woman image, 1 the man image, and any other value, including 0 or 3, the neutral
     * default.
     */
    public static void setDefaultAvatarByGender(int gender, ImageView iv) {
        if (2 == gender) {
            iv.setImageResource(R.drawable.avatar_woman);
        } else if (1 == gender) {
            iv.setImageResource(R.drawable.avatar_man);
        } else {
            iv.setImageResource(R.drawable.avatar_default);
        }
    }

    /**
     * True when the stored local user's avatar equals uri ignoring case; false when no local user
     * is stored.
     */
    public static boolean isCurrentUserAvatar(String uri) {
        if (UserUtil.getLocalUserInfo() != null && UserUtil.getLocalUserInfo().getAvatar().equalsIgnoreCase(uri)) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one BlastComments row is stored locally.
     */
    public static boolean hasLocalComments() {
        if (DataSupport.count(BlastComments.class) >= 1)
            return true;
        else
            return false;
    }

    public static boolean hasLocalFeedDetailsCheck() {
        if (DataSupport.count(FeedDetailDB.class) >= 1)
            return true;
        else
            return false;
    }

    /**
     * Exactly three stored history rows count; two or four give false.
     */
    public static boolean hasThreeHistoryRecords() {
        if (3 == DataSupport.count(HistoryList.class))
            return true;
        else
            return false;
    }

    /**
     * Operator code string from the SIM; null when context is null or the query throws.
     */
    public static String getSimOperator(Context context) {
        if (context != null) {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            // getSimOperator can fail on some devices, so any exception is turned into null.
            try {
                return telephonyManager.getSimOperator();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * True when ServerUrl.BASE_URL differs from the built-in production base URL text.
     */
    public static boolean isServerUrlCustom() {

        return !("https://api.service-host.example/api".equals(ServerUrl.BASE_URL)) ;
    }

    /**
     * Stored distance-unit label in lower case; the label is written by saveUnitPreference.
     */
    public static String getKmAndMiUnitLowerCase(Context context) {
        return SharePreUtil.getInstance(context).getKmAndMiUnit().toLowerCase();
    }

    /**
     * For an anonymous user shows a two-button alert whose positive button opens login; for a
     * logged-in user runs onUnAnonymous instead.
     */
    public static void showLoginDialogForSport(final Context context, OnUnAnonymous onUnAnonymous) {
        runByLoginState(new OnAnonymous() {
            @Override
            public void doWhenAnonymous() {
                final String msg = context.getString(R.string.log_in_sport_dialog);
                final String cancel = context.getString(R.string.ok_button);
                final String ok = context.getString(R.string.signin);
                // The negative button's label comes from ok_button and has no listener, so it only
                // closes the dialog.
                DialogUtil.createTwoButtonAlert(context, context.getString(R.string.log_in_dialog_title),
                        msg, cancel, ok, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CLoginActivity.openActivity(context);

                            }
                        });
            }
        }, onUnAnonymous);

    }

    /**
     * Same login-state branching as showLoginDialogForSport with different text; after opening
     * login it also finishes InterMainActivity when that is the calling context.
     */
    public static void showLoginInfoDialog(final Context context, OnUnAnonymous onUnAnonymous) {
        runByLoginState(new OnAnonymous() {
            @Override
            public void doWhenAnonymous() {
                final String msg = context.getString(R.string.log_in_info_dialog);
                final String cancel = context.getString(R.string.dialog_cancel);
                final String ok = context.getString(R.string.log_in_info_dialog_login);
                DialogUtil.createTwoButtonAlert(context, context.getString(R.string.log_in_dialog_title),
                        msg, cancel, ok, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CLoginActivity.openActivity(context);
                                // Finishing the main screen leaves the login screen as the one the
                                // user returns through.
                                if (context instanceof InterMainActivity) {
                                    ((InterMainActivity) context).finish();
                                }
                            }
                        });
            }
        }, onUnAnonymous);
    }

    /**
     * Activity variant: after opening login it calls BaseCompatActivity.cleanBeforeActivity.
     */
    public static void showLoginDialogForActivity(final Activity activity, OnUnAnonymous onUnAnonymous) {
        runByLoginState(new OnAnonymous() {
            @Override
            public void doWhenAnonymous() {
                final String msg = activity.getString(R.string.log_in_sport_dialog);
                final String cancel = activity.getString(R.string.ok_button);
                final String ok = activity.getString(R.string.signin);
                DialogUtil.createTwoButtonAlert(activity, activity.getString(R.string.log_in_dialog_title),
                        msg, cancel, ok, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CLoginActivity.openActivity(activity);
                                // Runs after the login screen is started, so that screen is
                                // started before the cleanup call runs.
                                BaseCompatActivity.cleanBeforeActivity();
                            }
                        });
            }
        }, onUnAnonymous);
    }

    /**
     * Start time of the current sport session, 0 when none is stored; saveSportStartTime writes it
     * in the same preference file.
     */
    public static long getSportStartTime(Context context)

    {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        return sp.getLong("start_time", 0);

    }

    /**
     * Rounds to two decimals, half up, and drops a trailing ".0": 5.0 gives "5", 5.125 gives
     * "5.13", 5.1 gives "5.1".
     */
    public static String formatPaceNumber(float pace) {
        // BigDecimal(float) holds the float's exact binary value, so halves that are not exact in
        // binary may round down.
        BigDecimal b = new BigDecimal(pace);
        float pa = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        int intPa = (int) pa;
        // A float equal to its int cast has no fractional part and is printed without ".0".
        if (pa == intPa) {
            return intPa + "";
        }
        return pa + "";
    }

    /**
     * Math.round rounds half toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int roundToInt(float d) {
        return Math.round(d);
    }

    /**
     * Comments win over likes: with both counts positive, only the comments screen opens; with
     * neither positive, nothing opens.
     */
    public static void openCommentsOrLikes(final Context context, int comment_count, int like_count) {
        if (comment_count > 0) {
            UserAllCommentsActivity.startActivity(context, 0);
        } else if (like_count > 0) {
            UserAllLikesActivity.startActivity(context, 0);
        }
    }

    /**
     * 1 means miles and gives "MI"; any other stored value gives "KM".
     */
    public static String getDistanceUnitLabel(Context context) {
        int unit = getUnitPreference(context);
        String distance_unit = "KM";
        if (unit == 1)
            distance_unit = "MI";
        return distance_unit;
    }

    public static boolean isLocaleCountryAllowed() {

        return CommonUtil.isCountryAllowed(Locale.getDefault().getCountry());
    }

    /**
     * Returns false for three country codes, compared ignoring case, and true for anything else,
     * including an empty string.
     */
    public static boolean isCountryAllowed(String locCountry) {

        // A null code would throw here; isLocaleCountryAllowed passes Locale.getCountry(), which
        // is never null.
        if (locCountry.equalsIgnoreCase("ly") || locCountry.equalsIgnoreCase("mm") || locCountry.equalsIgnoreCase("us"))
            return false;

        return true;

    }

    /**
     * Runs exactly one of the two callbacks based on isAnonymous; a null callback for the chosen
     * branch means nothing runs.
     */
    public static void runByLoginState(OnAnonymous onAnonymous, OnUnAnonymous onUnAnonymous) {
        // The log text queries the database on every call, even when isAnonymous answers from its
        // cache.
        Logger.debug("login", "是否匿名:myapplicaion:" + MyApplication.getUserInfo() + " 数据库：" + DataSupport.findFirst(UserInfo.class));

        boolean isAnonymousBool = isAnonymous();

        if (isAnonymousBool) {
            if (onAnonymous != null)
                onAnonymous.doWhenAnonymous();
        } else {
            if (onUnAnonymous != null)
                onUnAnonymous.doWhenUnAnonymous();
        }
    }

    /**
     * The login answer is cached in anonymousState. Once it is 1 (logged in) or 2 (anonymous), it
     * is returned without rechecking; MyApplication.setUserInfo sets it back to 0, which forces a fresh check.
     */
    public static boolean  isAnonymous()  {
        // Cached answers skip the database; 1 means logged in and 2 means anonymous.
        if (anonymousState == 1) {
            return false;
        }
        if (anonymousState == 2) {
            return true;
        }
        try {
            Logger.debug("login", "是否匿名:myapplicaion:" + MyApplication.getUserInfo() + " 数据库：" + DataSupport.findFirst(UserInfo.class));
            // With no in-memory user, a stored UserInfo with a positive expire_in counts as logged
            // in.
            if (MyApplication.getUserInfo() == null) {
                UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
                if (userInfo != null && userInfo.getExpire_in() > 0) {
                    anonymousState = 1;
                    return false;
                }
            } else if (MyApplication.getUserInfo().getAccess_token() != null) {
                // An in-memory user counts as logged in when it has any access token, without
                // checking expiry.
                anonymousState = 1;
                return false;
            }
            // Reaching here caches anonymous, so later calls return true until anonymousState is
            // reset.
            anonymousState = 2;
        }

        catch (DataSupportException e)
        {
            // On a database error the state stays 0, so the next call checks again.
            e.getStackTrace() ;
        }

        // The error path and the anonymous path both answer true.
        return true  ;
    }

    /**
     * Time ago for a millisecond timestamp: seconds, minutes or hours with a suffix under one day,
     * a no-year date under 365 days, a full date beyond; a future or current time gives the
     * feedback_not_upload_info text.
     */
    public static String  formatRelativeTimeAgo(Context context,long date){
        long currentTimeMillis = System.currentTimeMillis();
        Resources resources = context.getResources();
        StringBuilder builder =new StringBuilder();
        // Integer division truncates: 59,999 ms gives 59 s, and a timestamp ahead of now gives 0
        // or less.
        long distanceSecond = (currentTimeMillis-date)/1000;
        Logger.debug("time","now="+currentTimeMillis+" distance="+distanceSecond+" creatTime="+date);

        // Example: 7,200,000 ms ago is 7200 s, 120 minutes, so it reaches the hours branch and
        // gives 2 with the plural hours string.
        if(distanceSecond>0&&distanceSecond<60){
            if(distanceSecond==1){
                builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_second)+resources.getString(R.string.time_suffix));
            }else{
                builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_seconds)+resources.getString(R.string.time_suffix));
            }
        }
        else if(distanceSecond>=60){
            long min = distanceSecond/60;
            if(min<60) {
                Logger.debug("time", " min==" + min);
                if(min==1){
                    builder.append(min+resources.getString(R.string.blast_detail_time_min)+resources.getString(R.string.time_suffix));
                }else{
                    builder.append(min+resources.getString(R.string.blast_detail_time_mins)+resources.getString(R.string.time_suffix));
                }
            }
            else if(distanceSecond/60>=60){
                // The else-if above repeats min >= 60, so every case of an hour or more arrives
                // here.
                long hours = distanceSecond/3600;
                if(hours<24) {
                    Logger.debug("time", " hours==" + hours);
                    if (hours == 1) {
                        builder.append(hours + resources.getString(R.string.blast_detail_time_hour) + resources.getString(R.string.time_suffix));
                    } else {
                        builder.append(hours + resources.getString(R.string.blast_detail_time_hours) + resources.getString(R.string.time_suffix));
                    }
                }else{
                    // Days are whole 86,400-second blocks; 36 hours gives 1 day.
                    long days = distanceSecond/86400;
                    if(days>=1&&days<365) {
                        // The helper expects seconds and multiplies by 1000 itself, hence date /
                        // 1000.
                        builder.append(formatDateWithTimeNoYear(context,date/1000));

                    }else if(days>=365){
                        // This helper takes milliseconds, so date is passed unchanged.
                        builder.append(formatFullDateWithLocale(context, date));
                    }
                }
            }
        }

        // Only a zero or negative distance leaves the builder empty.
        if(TextUtils.isEmpty(builder.toString())){
            Logger.debug("time   empty","str="+builder.toString());
            builder.append(resources.getString(R.string.feedback_not_upload_info));
        }
        Logger.debug("time","str="+builder.toString());

        return builder.toString();
    }

    /**
     * Like formatRelativeTimeAgo, but a timestamp from another calendar year always shows the full
     * date, and within the year a zero or future distance shows "just now".
     */
    public static String  formatRelativeTimeAgoOrDate(Context context,long date){
        long currentTimeMillis = System.currentTimeMillis();
        Resources resources = context.getResources();
        StringBuilder builder =new StringBuilder();
        long distanceSecond = (currentTimeMillis-date)/1000;
        Logger.debug("time","now="+currentTimeMillis+" distance="+distanceSecond+" creatTime="+date);

        // Year comparison is by four-digit year text, so an item from late last year shows a full
        // date even if it is minutes old.
        if (CommonUtil.isSameYear(currentTimeMillis, date)) {

            // Returns at once with "just now" for timestamps at or after now.
            if(distanceSecond<=0){

                builder.append(resources.getString(R.string.blast_detail_time_just_now));
                return builder.toString();

            }

            else if(distanceSecond>0&&distanceSecond<60){
                if(distanceSecond==1){
                    builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_second)+resources.getString(R.string.time_suffix));
                }else{
                    builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_seconds)+resources.getString(R.string.time_suffix));
                }
            }
            else if(distanceSecond>=60){
                long min = distanceSecond/60;
                if(min<60) {
                    Logger.debug("time", " min==" + min);
                    if(min==1){
                        builder.append(min+resources.getString(R.string.blast_detail_time_min)+resources.getString(R.string.time_suffix));
                    }else{
                        builder.append(min+resources.getString(R.string.blast_detail_time_mins)+resources.getString(R.string.time_suffix));
                    }
                }
                else if(distanceSecond/60>=60){
                    long hours = distanceSecond/3600;
                    if(hours<24) {
                        Logger.debug("time", " hours==" + hours);
                        if (hours == 1) {
                            builder.append(hours + resources.getString(R.string.blast_detail_time_hour) + resources.getString(R.string.time_suffix));
                        } else {
                            builder.append(hours + resources.getString(R.string.blast_detail_time_hours) + resources.getString(R.string.time_suffix));
                        }
                    }else{
                        // Within the same year there is no 365-day branch; every day-or-more age
                        // shows the no-year date.
                        long days = distanceSecond/86400;
                        if(days>=1) {
                            builder.append(formatDateWithTimeNoYear(context,date/1000));

                        }
                    }
                }
            }

        } else {
            // Full date with year and time, taking milliseconds.
            builder.append(formatFullDateWithLocale(context, date));
        }

        Logger.debug("time","str="+builder.toString());

        return builder.toString();
    }

    /**
     * Like formatRelativeTimeAgoOrDate, but 0 returns an empty string and an empty result falls
     * back to "just now".
     */
    public static String  formatRelativeTimeAgoOrJustNow(Context context,long date){
        // 0 is treated as "no timestamp".
        if (date == 0) {
            return "";
        }
        long currentTimeMillis = System.currentTimeMillis();
        Resources resources = context.getResources();
        StringBuilder builder =new StringBuilder();
        long distanceSecond = (currentTimeMillis-date)/1000;
        Logger.debug("time","now="+currentTimeMillis+" distance="+distanceSecond+" creatTime="+date);

        if (CommonUtil.isSameYear(currentTimeMillis, date)) {
            if(distanceSecond>0&&distanceSecond<60){
                if(distanceSecond==1){
                    builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_second)+resources.getString(R.string.time_suffix));
                }else{
                    builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_seconds)+resources.getString(R.string.time_suffix));
                }
            }
            else if(distanceSecond>=60){
                long min = distanceSecond/60;
                if(min<60) {
                    Logger.debug("time", " min==" + min);
                    if(min==1){
                        builder.append(min+resources.getString(R.string.blast_detail_time_min)+resources.getString(R.string.time_suffix));
                    }else{
                        builder.append(min+resources.getString(R.string.blast_detail_time_mins)+resources.getString(R.string.time_suffix));
                    }
                }
                else if(distanceSecond/60>=60){
                    long hours = distanceSecond/3600;
                    if(hours<24) {
                        Logger.debug("time", " hours==" + hours);
                        if (hours == 1) {
                            builder.append(hours + resources.getString(R.string.blast_detail_time_hour) + resources.getString(R.string.time_suffix));
                        } else {
                            builder.append(hours + resources.getString(R.string.blast_detail_time_hours) + resources.getString(R.string.time_suffix));
                        }
                    }else{
                        long days = distanceSecond/86400;
                        if(days>=1) {
                            builder.append(formatDateWithTimeNoYear(context,date/1000));
                        }
                    }
                }
            }
        } else {
            builder.append(formatFullDateWithLocale(context, date));
        }

        // Only a same-year zero or negative distance leaves the builder empty.
        if(TextUtils.isEmpty(builder.toString())){
            Logger.debug("time   empty","str="+builder.toString());
            builder.append(resources.getString(R.string.blast_detail_time_just_now));
        }
        Logger.debug("time","str="+builder.toString());

        return builder.toString();
    }

    /**
     * Strictly more than 86,400,000 ms (24 hours) before now; exactly one day gives false.
     */
    public static boolean isOverOneDayAgo(long creatTime){
        if(System.currentTimeMillis()-creatTime>86400000L){
            Logger.debug("time","一天前");
            return true;
        }
        Logger.debug("time","一天内");
        return false;
    }

    /**
     * Less than 600,000 ms (10 minutes) before now; timestamps in the future also return true.
     */
    public static boolean isWithinTenMinutes(long creatTime){
        return System.currentTimeMillis() - creatTime < 600000L;
    }

    /**
     * True when called within 1000 ms of the last accepted click; only an accepted call moves
     * lastClickTime.
     */
    public static boolean isFastDoubleClick() {
        long currentTimeMillis = System.currentTimeMillis();
        Logger.debug("time", "time=" + currentTimeMillis + " last=" + lastClickTime);
        // Not synchronized; two threads calling at once can both be let through.
        if (currentTimeMillis - lastClickTime < 1000) {
            return true;
        }
        // Stored only when the click is allowed, so the 1000 ms window counts from the last
        // accepted click.
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * Maps a weather icon code to a drawable, ignoring case; null, empty or unrecognised codes
     * give -1, which callers must check before using it as a resource id.
     */
    public static int getWeatherIconRes(String picName){
        Logger.debug("weather","icon="+picName);
        int resId = -1;
        // -1 is returned directly for empty input before any comparison.
        if(picName==null||picName.length()<=0)
            return resId;
        if(picName.equalsIgnoreCase("01d")){
            resId = R.drawable.clear_sky_day;
        }
        else if(picName.equalsIgnoreCase("01n")){
            resId = R.drawable.clear_sky_night;
        }
        else if(picName.equalsIgnoreCase("02d")){
            resId = R.drawable.few_clouds_day;
        }
        else if(picName.equalsIgnoreCase("02n")){
            resId = R.drawable.few_clouds_night;
        }
        else if(picName.equalsIgnoreCase("03d")||picName.equalsIgnoreCase("03n") ){
            resId = R.drawable.scattered_clouds;
        }
        else if(picName.equalsIgnoreCase("04d")||picName.equalsIgnoreCase("04n")){
            resId = R.drawable.broken_clouds;
        }
        else if(picName.equalsIgnoreCase("09d")||picName.equalsIgnoreCase("09n")){
            resId = R.drawable.shower_rain;
        }
        else if(picName.equalsIgnoreCase("10d")){
            resId = R.drawable.rain_day;
        }
        else if(picName.equalsIgnoreCase("10n")){
            resId = R.drawable.rain_night;
        }
        else if(picName.equalsIgnoreCase("11d")||picName.equalsIgnoreCase("11n")){
            resId = R.drawable.thunderstorm;
        }
        else if(picName.equalsIgnoreCase("13d")||picName.equalsIgnoreCase("13n")){
            resId = R.drawable.snow;
        }
        else if(picName.equalsIgnoreCase("50d")||picName.equalsIgnoreCase("50n")){
            resId = R.drawable.mist;
        }

        return resId;
    }

    /**
     * isLike true checks each item's isLikeOnFacebook flag, false checks isRateOnMarket; true when
     * any item has it, false for null.
     */
    public static  boolean hasLikeOrRateFlag(List<FeedDetail> beanList,boolean isLike){
        if(beanList!=null){
            if(isLike){
                for (FeedDetail temp:beanList){
                    if(temp.isLikeOnFacebook())
                        return true;
                }
            }else{
                for (FeedDetail temp:beanList){
                    if(temp.isRateOnMarket())
                        return true;
                }
            }

        }

        return false;
    }
    /**
     * Offers the like dialog only to a logged-in user with 1 to 5 feed items, who has not clicked
     * before and whose items carry no like flag.
     */
    public static boolean shouldShowLikeDialog(Context context,List<FeedDetail> beanList) {
        boolean isNeedAddLikeOnFacebook ;
        boolean isLikeClick = isClickedPref(context, LIKE_ON_FACEBOOK_KEY);
        int count ;
        if(beanList==null)
            count = 0;
        else
            count = beanList.size();

        boolean isLikeHas =hasLikeOrRateFlag(beanList,true);
        // All five conditions must hold; for example 6 items blocks the dialog even for a new
        // user.
        isNeedAddLikeOnFacebook = (!isAnonymous())&&(count>=1)&&(count<=5)&&!(isLikeClick)&&!(isLikeHas);

        return isNeedAddLikeOnFacebook;
    }

    /**
     * Offers the rate dialog only to a logged-in user with 7 to 12 feed items, no rate flag, no
     * earlier click, and some local data: a stored comment, a stored feed row or exactly three
     * history rows.
     */
    public static boolean shouldShowRateDialog(Context context,List<FeedDetail> beanList) {
        boolean isNeedAddRateOnMarket ;
        boolean isRateClick = isClickedPref(context, RATE_ON_MARKET_KEY);
        hasLikeOrRateFlag(beanList, true);
        int count ;
        if(beanList==null)
            count = 0;
        else
            count = beanList.size();

        boolean isRateHas =hasLikeOrRateFlag(beanList,false);
        Logger.error("isNeedAddRateOnMarket","isAnonymous="+!isAnonymous()+",>>>isHas="+!isRateHas+",>>>>count="+count+",>>isClick="+!isRateClick+">>>>>>"+(hasLocalComments()||hasLocalFeedDetailsCheck()||hasThreeHistoryRecords()));

        // The local-data checks are evaluated last, so they run only when the earlier conditions
        // already hold.
        isNeedAddRateOnMarket = (!isAnonymous())&&!(isRateHas)&&(count>=7)&&(count<=12)&&!(isRateClick)
                && (hasLocalComments() || hasLocalFeedDetailsCheck() || hasThreeHistoryRecords());

        return isNeedAddRateOnMarket;
    }

    /**
     * Lists every installed package and compares names ignoring case; the list is whatever
     * getInstalledPackages returns to this app.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        List<PackageInfo> installedPkgs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPkgs.size(); i++) {
            if (installedPkgs.get(i).packageName.equalsIgnoreCase(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an absent package, which becomes false;
     * empty names return false without querying.
     */
    public static boolean isPackageInstalledApp(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return false;
        try {
            PackageManager mPm = context.getPackageManager();
            // GET_ACTIVITIES only adds detail to the returned info, which is discarded; success
            // alone means installed.
            mPm.getApplicationInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException exc) {
            return false;
        }

    }

    /**
     * Finds this app's process by name; only IMPORTANCE_BACKGROUND counts as background, every
     * other importance counts as foreground, and a missing process or any error gives false.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.processName.equals(context.getPackageName())) {
                        // Values such as cached or service importance are not equal to
                        // IMPORTANCE_BACKGROUND and so fall to the foreground branch.
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                            Logger.info("\u540e\u53f0", info.processName);
                            return true;
                        }
                        Logger.info("\u524d\u53f0", info.processName);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No matching process or a thrown exception both land here as "not in background".
        return false;
    }

    /**
     * Starts NewMessageService with a feed poll interval extra.
     */
    public static void startMessageService(Context context) {
        Intent intent = new Intent(context, NewMessageService.class);
        // 180,000 ms is three minutes, passed as an int extra under "feed_interval".
        intent.putExtra("feed_interval", 180000);
        // startService can throw when the app is not allowed to start services, for example from
        // the background on newer Android versions; the exception is printed and swallowed.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same guarded start as startMessageService, with no extras.
     */
    public static void startAutoUploadService(Context context) {
        Intent intent = new Intent(context, AutoUploadService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Block and unblock broadcasts carry the user id as a long extra under "userId".
     */
    public static void sendBlockUserBroadcast(Context context, long user_id) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.block.user.success.action");
        intent.putExtra("userId", user_id);
        context.sendBroadcast(intent);
    }

    public static void sendUnblockUserBroadcast(Context context, long user_id) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.unblock.user.success.action");
        intent.putExtra("userId", user_id);
        context.sendBroadcast(intent);
    }

    /**
     * Delete and repost broadcasts put the FeedDetail under "bean"; putExtra compiles only if
     * FeedDetail is Serializable or Parcelable.
     */
    public static void sendDeleteBlastBroadcast(Context context, FeedDetail bean) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.delete.blast.success.action");
        intent.putExtra("bean", bean);
        context.sendBroadcast(intent);
    }

    /**
     * Repost success and repost failure differ only in the action text.
     */
    public static void sendRepostSuccessBroadcast(Context context, FeedDetail bean) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.repost.blast.success.action");
        intent.putExtra("bean", bean);
        context.sendBroadcast(intent);
    }

    public static void sendRepostFailBroadcast(Context context, FeedDetail bean) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.repost.blast.fail.action");
        intent.putExtra("bean", bean);
        context.sendBroadcast(intent);
    }

    /**
     * Flags 1 and 3 send the follow action and any other flag the unfollow action; the user id,
     * the flag and the sender's hash code travel as extras.
     */
    public static void sendFollowBroadcast(Context context, long userId, int flag) {
        Intent intent = new Intent();
        // Receivers get the original flag too, so they can tell 1 from 3 even though both share
        // the follow action.
        if (1 == flag || 3 == flag) {
            intent.setAction("net.blast.app.follow.success.action");
        } else {
            intent.setAction("net.blast.app.unfollow.success.action");

        }
        Logger.debug("follow", "action =" + intent.getAction());
        intent.putExtra("follow_user_id", userId);
        intent.putExtra("flag", flag);
        // The sender's hashCode lets a receiver tell whether it sent the broadcast itself.
        intent.putExtra("sender", context.hashCode());
        context.sendBroadcast(intent);
    }

    /**
     * String.format uses the default locale, so the separator may be a comma; an exception gives
     * "".
     */
    public static String formatDecimalSafe(double d) {
        try {
            return String.format("%.2f", d);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Kilograms to pounds with one decimal: 70 kg × 2.2046 = 154.322, rounded at one decimal to
     * 154.3, giving "154.3"; a formatting failure gives "110".
     */
    public static String formatPoundsOneDecimal(float kg) {
        float d = kg * 2.2046f;

        // Multiplying by 10, rounding and dividing by 10 rounds to one decimal: 1543.22 rounds to
        // 1543, which gives 154.3.
        d = Math.round(d * 10) / 10.0f;

        Logger.debug("数字", "数字：" + d);
        String r = "";
        try {
            r = String.format("%.1f", d);
            // Locales that write a comma decimal give "154,3"; swapping it for a dot lets
            // Float.valueOf and callers such as kgToLb parse it.
            if (r.contains(",")) {
                r = r.replace(',', '.');
            }
            float f = Float.valueOf(r);
        } catch (Exception e) {
            // Any exception, including a parse failure in the check above, replaces the result
            // with the fixed text "110".
            r = "110";
        }

        return r;
    }

    /**
     * Pounds to kilograms clamped to 30 to 299.9 with one decimal: 154.3 lb gives 69.99, rounded
     * to 70.0 and printed "70.0"; 50 lb gives 22.68, raised to "30.0".
     */
    public static String formatWeightKg(float lb) {
        float d = lb / 2.2046f;

        // Clamping happens before rounding, so the lower and upper limits print exactly as "30.0"
        // and "299.9".
        if (d < 30) {
            d = 30;
        }
        if (d > 299.9f) {
            d = 299.9f;
        }

        // Same one-decimal rounding as formatPoundsOneDecimal: 699.9 rounds to 700, which gives
        // 70.0.
        d = Math.round(d * 10) / 10.0f;

        Logger.debug("数字", "数字：" + d);
        String r = "";
        try {
            r = String.format("%.1f", d);
            if (r.contains(",")) {
                r = r.replace(',', '.');
            }
            float f = Float.valueOf(r);
        } catch (Exception e) {
            r = "70";
        }

        return r;
    }

    /**
     * Divides by 2.205 rather than 2.2046 and neither clamps nor rounds to one decimal, so its
     * text can differ from formatWeightKg for the same input.
     */
    public static String formatKgFromPounds(float lb) {
        double d = lb;
        // The float is widened to double first, so the division is done in double precision.
        d = d / 2.205;

        return CalculationUtils.formatTwoDecimals(d);
    }

    /**
     * True when the SIM operator code starts with "460"; null, empty or text containing "null"
     * gives false.
     */
    public static boolean isCountryChinaMobileOrCn(Context context) {
        String opt = getSimOperator(context);

        if (isNullOrEmptyString(opt)) {
            return false;
        }
        // Only the leading characters are compared; no other part of the code is checked.
        return opt.startsWith("460");
    }

    /**
     * True when any stored training-plan date, written yyyy-MM-dd and separated by commas, falls
     * on today; missing or unparseable dates are skipped.
     */
    public static boolean hasTrainPlanOnDate(Context context) {
        String[] timeArray = getTPScheduleTimeArray(context);
        if (null != timeArray && timeArray.length != 0) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Dates that DateUtils.parseSafe cannot read come back null and are skipped rather
            // than stopping the loop.
            for (String str : timeArray) {
                Date datestr = DateUtils.parseSafe(str, timeFormat);
                if(null != datestr){
                    if (!Constans.RELEASE_MODE ){
                        Logger.debug("se7en", "训练计划排期" + DateUtils.formatDateTz(datestr));
                    }
                    // Returns on the first date that is today; the remaining dates are not parsed.
                    if (DateUtils.isToday(datestr.getTime())) return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the SIM country code, upper-cased, against "CN"; a null context or an empty code
     * gives false.
     */
    public static boolean isSimInChina(Context context) {
        if (context == null)
            return false;
        boolean inh = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso returns a lower-case two-letter code or an empty string when no SIM is
        // present.
        String simOperator = tm.getSimCountryIso().toUpperCase();

        if (!TextUtils.isEmpty(simOperator)) {

            if (simOperator.toUpperCase(Locale.US).contains("CN"))
                return true;
        }

        return inh;
    }

    public static SpannableString buildClickableCommentText(final Context maContext, final GetCommentsBean bean) {

        int size = bean.getContent().size();
        final ArrayList<int[]> indexList = new ArrayList<>();

        StringBuffer strB = new StringBuffer();
        for (int i = 0; i < size; i++) {
            AtHelper.CommentItem item = bean.getContent().get(i);
            // An at_user_id of 0 marks plain text; any other id marks a mention.
            if (item.getAt_user_id() == 0) {
                strB.append(" " + item.getText());
            } else {

                // Removes every " @" in the nick and then one leading space, so a stored " @bob"
                // becomes "bob" before being re-added as " @bob"; this edits the bean's items in
                // place.
                if (item.getNick().startsWith(" @")) {

                    item.setNick(item.getNick().replace(" @", ""));
                }
                // Length must exceed 1 so a nick of a single space is not reduced to empty.
                if (item.getNick().startsWith(" ") && item.getNick().length() > 1) {
                    item.setNick(item.getNick().substring(1, item.getNick().length()));
                }

                // span covers "@nick": start after the leading space, end after the nick
                int[] indexArray = new int[]{strB.length() + 1, strB.length() + item.getNick()
                        .length() + 1 + 1, i};
                // Worked example: after " hi" (length 3), nick "bob" gives start 4 and end 3 + 3 +
                // 2 = 8, and appending " @bob" gives " hi @bob", where range 4–8 is "@bob".
                indexList.add(indexArray);
                strB.append(" @" + item.getNick());
            }
        }
        // Spans are attached only after the whole text is built, because indexes refer to the
        // final string.
        SpannableString ss = new SpannableString(strB.toString());
        for (int i = 0, s = indexList.size(); i < s; i++) {
            final int[] indexItem = indexList.get(i);
            try {
                final int itemIndex = indexItem[2];
                // Skips ranges that are negative or empty; an exception on one span is printed and
                // the rest still get theirs.
                if (indexItem[0] >= 0 && indexItem[1] >= 0 && indexItem[1] > indexItem[0]) {
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            FollowUser f = new FollowUser();
                            f.setAvatar("");
                            // Id and nick are read from the bean when the span is tapped, so they
                            // reflect the nick after the cleanup above.
                            f.setUser_id(bean.getContent().get(itemIndex).getAt_user_id());
                            f.setNick(bean.getContent().get(itemIndex).getNick());

                            MyFeedActivity.start(maContext, f);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // An opaque ARGB colour for mention text; the underline comes from the
                            // ClickableSpan default.
                            ds.setColor(0xFFFF993D);
                        }
                    }, indexItem[0], indexItem[1], SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return ss;
    }

    /**
     * Returns the cached name when one exists; a null context gives "0.0.1", and a lookup failure
     * gives "" without caching, so the next call tries again.
     */
    public static String getAppVersionName(Context context) {

        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        String versionName = "";
        // The null check comes after the cache check, so a cached name is returned even for a null
        // context.
        if (context == null)
            return "0.0.1";

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            Logger.debug("version", "当前版本号：" + packInfo.versionName);
            // Only a successful lookup fills the cache.
            cachedVersionName = packInfo.versionName;
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Both exception kinds end with an empty name.
            versionName = "";
        } catch (RuntimeException e) {

            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Reads the version name from the application every call without caching; any lookup failure
     * gives "".
     */
    public static String getVersionNameSafe() {
        Context context = MyApplication.getInstance();

        String versionName = "";

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);

            versionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException | RuntimeException e) {

        }
        return versionName;

    }

    /**
     * Version code of this package from the application context; -1 when the application is not
     * yet created or the lookup fails.
     */
    public static int getVersionCode() {
        ContextWrapper wrapper = MyApplication.getInstance();
        if (wrapper == null) {
            return -1;
        }
        try {
            return wrapper.getPackageManager().getPackageInfo(wrapper.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Time ago with counts at every scale: seconds, minutes, hours, then days below 365 and whole
     * years beyond; zero or future gives "just now". The timeend argument is not read.
     */
    public static String formatRelativeTimeAgoFull(Context context, long date,String timeend){
        long currentTimeMillis = System.currentTimeMillis();
        Resources resources = context.getResources();
        StringBuilder builder =new StringBuilder();
        long distanceSecond = (currentTimeMillis-date)/1000;
        Logger.debug("time","now="+currentTimeMillis+" distance="+distanceSecond+" creatTime="+date);

        // Zero or negative distance returns "just now" immediately.
        if(distanceSecond<=0){

            builder.append(resources.getString(R.string.blast_detail_time_just_now));
            return builder.toString();

        }

        else if(distanceSecond>0&&distanceSecond<60){
            if(distanceSecond==1){
                builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_second)+resources.getString(R.string.time_suffix));
            }else{
                builder.append(distanceSecond+resources.getString(R.string.blast_detail_time_seconds)+resources.getString(R.string.time_suffix));
            }
        }
        else if(distanceSecond>=60){
            long min = distanceSecond/60;
            if(min<60) {
                Logger.debug("time", " min==" + min);
                if(min==1){
                    builder.append(min+resources.getString(R.string.blast_detail_time_min)+resources.getString(R.string.time_suffix));
                }else{
                    builder.append(min+resources.getString(R.string.blast_detail_time_mins)+resources.getString(R.string.time_suffix));
                }
            }
            else if(distanceSecond/60>=60){
                long hours = distanceSecond/3600;
                if(hours<24) {
                    Logger.debug("time", " hours==" + hours);
                    if (hours == 1) {
                        builder.append(hours + resources.getString(R.string.blast_detail_time_hour) + resources.getString(R.string.time_suffix));
                    } else {
                        builder.append(hours + resources.getString(R.string.blast_detail_time_hours) + resources.getString(R.string.time_suffix));
                    }
                }else{
                    // Days are whole 86,400-second blocks; below 365 the count is shown with the
                    // days string and no time suffix.
                    long days = distanceSecond/86400;
                    if(days>=1&&days<365) {
                        Logger.debug("time", " day==" + days);
                        builder.append(days+resources.getString(R.string.blast_detail_time_days));

                    }else {
                        // Years are 31,536,000-second (365-day) blocks: 400 days is 34,560,000 s,
                        // which gives 1 year.
                        long years = distanceSecond/31536000;
                        Logger.debug("time", " years=" + years);
                        builder.append(years+resources.getString(R.string.blast_detail_time_years));
                    }
                }
            }
        }
        Logger.debug("time","str="+builder.toString());

        return builder.toString();
    }

    /**
     * Under 100,000 the number is returned as is; under a million it is thousands with one decimal
     * and "k " (including a trailing space); otherwise millions with "m".
     */
    public static String formatCount(int count) {
        if (count < 100000) {
            return String.valueOf(count);
        }
        DecimalFormat format = new DecimalFormat("#.0");
        if (count < 1000000) {
            // "#.0" rounds half-even to one decimal: 123,456 gives 123.456, shown as "123.5k ";
            // 2,500,000 falls through to give "2.5m".
            return format.format(count / 1000.0F) + "k ";
        }
        return format.format(count / 1E06F) + "m";
    }

    /**
     * True when the lower-cased model contains "moto" or starts with "xt"; an empty model gives
     * false.
     */
    public static boolean isMotorolaDevice() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        String lower = model.toLowerCase();
        // lower is already lower case; the second toLowerCase does not change it.
        return lower.toLowerCase().contains("moto") || lower.startsWith("xt");
    }

    /**
     * Any existing file is deleted first. Null arguments or a failed write return null; otherwise
     * the path is returned.
     */
    public static String saveBitmapToFileJpeg100(Bitmap bitmap, File file, Context context) {
        if (bitmap == null || file == null) return null;
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(file);
            // Quality 100 keeps the most detail; JPEG stores no alpha, so transparent pixels lose
            // their transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            Logger.debug("file", "保存图片成功");
        } catch (FileNotFoundException e) {
            Logger.debug("file", "保存图片失败");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Logger.debug("file", "保存图片失败");
            e.printStackTrace();
            return null;
        }
        return file.getPath();

    }

    /**
     * context is cast to Activity, so callers must pass an Activity. Returns "" when storage is
     * not ready or the write failed, otherwise the file path.
     */
    public static String saveBitmapToFileJpeg90(Bitmap bitmap, File file, Context context) {
        if (!FilePathConstants.checkStorageReady((Activity) context) || bitmap == null || file == null) return "";
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(file);
            // The bytes are JPEG at quality 90 whatever extension the file name has; the share
            // actions below name their file temp.png.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
            Logger.debug("file", "保存图片成功");
        } catch (FileNotFoundException e) {
            Logger.debug("file", "保存图片失败");
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            Logger.debug("file", "保存图片失败");
            e.printStackTrace();
            return "";
        }
        return file.getPath();

    }

    /**
     * Two- or three-letter language code of the default locale, such as "en"; unlike
     * getAppLanguageCode it ignores the language picked in the app.
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Collapses runs of spaces to one and drops leading spaces and a single trailing space: "  a
     * b " becomes "a b"; only the space character is treated this way, not tabs or newlines.
     */
    public static String removeExtraSpaces(String text) {
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            // A space is kept only after a non-space character, which both drops leading spaces
            // and squeezes repeats.
            if (ch.equals(" ")) {
                if (!result.equals("")) {
                    // skip repeated spaces
                    if (result.substring(result.length() - 1).equals(" ")) {
                        continue;
                    }
                    result = result + ch;
                }
            } else {
                result = result + ch;
            }
            // Checked only on the final character, so the trim removes at most one trailing space.
            if (i == text.length() - 1 && !result.isEmpty() && result.substring(result.length() - 1).equals(" ")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * Stacks two bitmaps on a white canvas 90% of the screen wide, each stretched to that width,
     * with a divider line between them.
     */
    public static Bitmap mergeWechatSharePic(Context context, Bitmap bitmap1, Bitmap bitmap2) {
        int stripHeight = (int) context.getResources().getDimension(R.dimen.wechat_share_pic_divider_height);
        Bitmap bitmap = null;
        // For a 1080 px wide screen the canvas is (int) 972.0 = 972 px wide.
        int bWidth = (int) (CommonUtil.getScreenWidth(context) * 0.9);
        // Total height is top height + 2 + bottom height + divider height, so both pictures and
        // the divider fit with a 2 px gap.
        int height = bitmap1.getHeight() + 2 + bitmap2.getHeight() + stripHeight;
        bitmap = Bitmap.createBitmap(bWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(context.getResources().getColor(R.color.white));
        canvas.drawBitmap(bitmap1, null, new Rect(0, 0, bWidth, bitmap1.getHeight()), null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.wechat_share_divider_color));
        paint.setStrokeWidth(stripHeight);
        // A stroke of stripHeight is centred on y = top height + 2, so half the divider overlaps
        // the strip just above the bottom picture.
        canvas.drawLine(0, bitmap1.getHeight() + 2, bWidth, bitmap1.getHeight() + 2, paint);
        Logger.error("Huan", "bottom:" + bitmap2);
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight() + stripHeight + 2, null);

        canvas.drawBitmap(bitmap2, null, new Rect(0, bitmap1.getHeight() + stripHeight + 2, bWidth, bitmap1.getHeight() + stripHeight + 2 + bitmap2.getHeight()), null);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * ascent is negative, so descent - ascent is the full glyph height; it is rounded up and
     * padded by 2 px.
     */
    public static int getFontLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: ascent -28.3 and descent 7.4 give ceil(35.7) + 2 = 38.
        return (int) (Math.ceil(fm.descent - fm.ascent) + 2);
    }

    /**
     * Stacks bitmap2 on top and bitmap3 below with a divider, sized to bitmap2's width; bitmap3 is
     * drawn unconditionally, so callers must pass one, and bitmap1 is not drawn.
     */
    public static Bitmap mergeThreeBitmapsVertical(Context context, Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3) {
        int bWidth = 0;

        // The canvas width is bitmap2's width, so a wider bitmap3 is cropped at the right edge.
        bWidth = bitmap2.getWidth();
        int bHeight = bitmap2.getHeight();
        int bWidth3 = 0;
        int height = 0;
        if (bitmap3 != null) {
            height = bitmap3.getHeight();
            bWidth3 = bitmap3.getWidth();
        }

        int stripHeight = (int) context.getResources().getDimension(R.dimen.wechat_share_pic_divider_height);
        Logger.debug("reply", "topWidth=" + bWidth + " centerWidth=" + bitmap2.getWidth() + " bottomWidth=" + bitmap3.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(bWidth, 0 + bHeight + 2 + height + stripHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(context.getResources().getColor(R.color.white));
        int centerX = 0;
        // bWidth equals bitmap2's width, so this offset stays 0 and bitmap2 is drawn flush left.
        if (bitmap2.getWidth() < bWidth) {
            centerX = (bWidth - bitmap2.getWidth()) / 2;
        }
        Logger.debug("reply", "centerX=" + centerX);
        canvas.drawBitmap(bitmap2, centerX, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.wechat_share_divider_color));
        paint.setStrokeWidth(stripHeight);
        canvas.drawLine(0,bHeight + 2, bitmap2.getWidth(), bHeight + 2, paint);
        Logger.error("Huan", "bottom:" + bitmap3);

        int bottomCenterX = 0;
        // A narrower bottom picture is centred: a canvas of 800 and a width of 600 give an offset
        // of 100.
        if (bWidth > bWidth3) {
            bottomCenterX = (bWidth - bWidth3) / 2;

        }

        // Drawn below the divider at top height + 2 + divider height, without scaling.
        canvas.drawBitmap(bitmap3, bottomCenterX, 2 + bHeight + stripHeight, null);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Decodes the bundled wechat_share drawable; url and size do not affect the result.
     */
    public static Bitmap getWechatShareBitmap(Context context, String url, int size) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.wechat_share);
    }

    /**
     * Re-encodes as JPEG at quality 80 and, if that exceeds 300 KB, at quality 60; the result is
     * decoded back, as ARGB_4444 when the bytes still exceed 300 KB.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        Logger.debug("\u56fe\u7247", "\u5927\u5c0f\uff1a" + bitmap.getByteCount());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        Logger.debug("\u56fe\u7247", "\u5927\u5c0f\uff1a80==" + stream.toByteArray().length);
        // /1024 truncates, so 300 KB means strictly more than 307,199 bytes triggers the second
        // pass.
        if (stream.toByteArray().length / 1024 > 300) {
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        }
        Logger.debug("\u56fe\u7247", "\u5927\u5c0f\uff1a60==" + stream.toByteArray().length);
        ByteArrayInputStream boundsStream = new ByteArrayInputStream(stream.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, options);
        options.inJustDecodeBounds = false;
        // ARGB_4444 uses two bytes per pixel instead of four, halving the decoded bitmap's memory
        // when the JPEG is still large.
        if (stream.toByteArray().length / 1024 > 300) {
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }
        ByteArrayInputStream decodeStream = new ByteArrayInputStream(stream.toByteArray());
        Logger.debug("\u56fe\u7247", "\u5927\u5c0f\uff1a4444==" + stream.toByteArray().length);
        return BitmapFactory.decodeStream(decodeStream, null, options);
    }

    /**
     * Overlays the bundled watermark on the picture through ImageUtil.overlayBitmapKeepBackground,
     * with the watermark size given as a fraction of the screen width.
     */
    public static Bitmap addWatermark(Context context, Bitmap originalBitmap) {
        Bitmap newBitmap = null;
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pic_watermark);
        float MAX_WIDTH = MyApplication.getInstance().getScreenWidth();

        // For a 200 px mark on a 1080 px screen, scaleW is 200 / 1080 ≈ 0.185.
        double scaleW = mark.getWidth() / 1.0 / MAX_WIDTH;
        double scaleH = mark.getHeight() / 1.0 / MAX_WIDTH;
        newBitmap = ImageUtil.overlayBitmapKeepBackground(context, true, originalBitmap, mark, (float) scaleW, (float) scaleH);
        return newBitmap;
    }

    /**
     * The system, Instagram and Twitter actions write the bitmap to temp.png in the cache
     * directory and share it through the "net.tortara.provider" FileProvider authority, which has
     * to match the manifest entry.
     */
    public static DialogUtil.ShareAction createShareAction(final BaseCompatActivity activity, final Bitmap shareBitmap) {
        if (activity == null || shareBitmap == null)

            ToastUtils.showResourceToast(activity, R.string.share_fail);
        return new DialogUtil.ShareAction() {
            @Override
            public void onSysClickAction() {
                // System share, Instagram and Twitter all write to the same cache path, so two
                // shares started together overwrite each other's file.
                String filePath = FilePathConstants.getCachePath(activity) + File.separator + "temp" + ".png";
                File file = new File(filePath);
                String savedPath = CommonUtil.saveBitmapToFileJpeg90(shareBitmap, file, activity);

                if (!TextUtils.isEmpty(savedPath)) {
                    // FileProvider builds a content URI that the receiving app can read through
                    // the granted provider.
                    Uri fileUri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                    ShareService.getInstance().shareImageViaChooser((Context) activity, fileUri);
                }

                // The bitmap is recycled after the attempt even when saving failed, so this action
                // object cannot share it a second time.
                shareBitmap.recycle();
            }

            @Override
            public void onFacebookClickAction() {
                // The Facebook path recycles only on success; cancel and error leave the bitmap
                // usable for another try.
                ShareService.getInstance().shareBitmapToFacebook(activity, shareBitmap, new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Logger.info("CommonUtil", "shareToFriend success");
                        // Recycled only after the share succeeded.
                        shareBitmap.recycle();
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_success));
                    }

                    @Override
                    public void onCancel() {
                        Logger.info("CommonUtil", "shareToFriend cancel");
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_cancel));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_fail));
                        if (error.getMessage() != null) {
                            Logger.info("CommonUtil", error.getMessage());
                        }
                    }
                });

            }

            @Override
            public void onInsClickAction() {
                String filePath = FilePathConstants.getCachePath(activity) + File.separator + "temp" + ".png";
                File file = new File(filePath);
                String savedPath = CommonUtil.saveBitmapToFileJpeg90(shareBitmap, file, activity);

                if (!TextUtils.isEmpty(savedPath)) {
                    Uri fileUri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                    ShareService.getInstance().shareImageToInstagram(activity, fileUri);

                }

                shareBitmap.recycle();
            }

            @Override
            public void onTwitterClickAction() {
                Logger.debug("BitmapShare", "twitter");
                String filePath = FilePathConstants.getCachePath(activity) + File.separator + "temp" + ".png";
                File file = new File(filePath);
                String savedPath = CommonUtil.saveBitmapToFileJpeg90(shareBitmap, file, activity);

                if (!TextUtils.isEmpty(savedPath)) {
                    Uri fileUri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                    ShareService.getInstance().shareImageToTwitter(activity, fileUri);
                }

                shareBitmap.recycle();
            }

            @Override
            public void onWechatClickAction() {
                Logger.debug("BitmapShare", "Wechat_time_line");
                // WeChat shares pass 0 here and the moments action passes 1 to the same call;
                // neither recycles the bitmap.
                ShareService.getInstance().shareBitmapToWechat(activity, shareBitmap, 0);
            }

            @Override
            public void onMessengerClickAction() {
                // Messenger gets the bitmap directly with no callback, and the bitmap is not
                // recycled here.
                ShareService.getInstance().shareBitmapToMessenger(activity, shareBitmap, null);

            }

            @Override
            public void onWhatsAppClickAction() {

            }

            @Override
            public void onMomentClickAction() {
                Logger.debug("BitmapShare", "Wechat_time_line");
                // Same WeChat call with 1 instead of 0.
                ShareService.getInstance().shareBitmapToWechat(activity, shareBitmap, 1);
            }

            @Override
            public void onMessageClickAction() {
            }

            @Override
            public void onBlaseClickAction() {
            }
        };
    }

    /**
     * Hex of an int padded to two digits: 10 gives "0a"; a negative value keeps its sign
     * extension, so a byte of -1 gives "ffffffff".
     */
    public static String toHexByte(int i) {
        String s = Integer.toHexString(i);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Each value is followed by a space, so the result ends with one; {1, 16} gives "01 10 ".
     */
    public static String bytesToHexString(byte[] arr) {
        StringBuilder sb = new StringBuilder();
        for (byte bit : arr) {
            sb.append(toHexByte(bit));
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Device default locale; a null date throws from format.
     */
    public static String formatDateNoLocale(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * App locale; a null date gives "" instead of throwing.
     */
    public static String formatDateOrEmpty(Date date, String pattern) {

        SimpleDateFormat mFormat = new SimpleDateFormat(pattern, CommonUtil.getAppLocale());
        String mInfo = "";
        if (date != null) {
            mInfo = mFormat.format(date);
        }
        return mInfo;

    }

    /**
     * Parses the string with DateUtils.parseDateOnly, then reformats it in the app locale; an
     * unreadable date gives "".
     */
    public static String formatDateStringWithLocale(String dateStr, String pattern) {
        SimpleDateFormat mFormat = new SimpleDateFormat(pattern, CommonUtil.getAppLocale());
        Date date = DateUtils.parseDateOnly(dateStr);
        String mInfo = "";
        if (date != null) {
            mInfo = mFormat.format(date);
        }
        return mInfo;
    }

    /**
     * "MMM d" in the device default locale; formatMonthDayPatternAlt gives the same output.
     */
    public static String formatShortMonthDay(long time) {
        String strTime;
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(SHORT_MONTH_DAY_PATTERN);
        strTime = format.format(date);

        return strTime;

    }

    public static String formatMonthDayPatternAlt(long time) {
        String strTime;
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(MONTH_DAY_PATTERN_ALT);
        strTime = format.format(date);

        return strTime;

    }

    /**
     * True when more than 31,536,000,000 ms (365 days) have passed.
     */
    public static boolean isOlderThanOneYear(long time){
        long currentTimeMillis = System.currentTimeMillis();
        long distance = currentTimeMillis-time;
        if(distance> MILLIS_PER_YEAR)
            return true;
        return false;
    }

    /**
     * Compares yyyyMMdd strings in the default time zone, so "today" means the local calendar day,
     * not the last 24 hours.
     */
    public static boolean isToday(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        // format(Object) accepts a Long here, which SimpleDateFormat treats as milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(currentTimeMillis).equals(format.format(time));
    }

    /**
     * Uses the caller's formatter; the caller must not share it across threads while this runs.
     */
    public static String formatWithFormat(long time, SimpleDateFormat format) {

        String strTime;
        Date date = new Date(time);

        strTime = format.format(date);
        return strTime;
    }

    /**
     * Caller pattern in the app locale.
     */
    public static String formatWithPattern(long time, String pattern) {
        String strTime;
        Date date = new Date(time);

        SimpleDateFormat format = new SimpleDateFormat(pattern, CommonUtil.getAppLocale());
        strTime = format.format(date);
        Logger.error("huan", "format:" + strTime);
        return strTime;
    }

    /**
     * Same as formatWithPattern without the logging.
     */
    public static String formatWithPatternLocale(long time, String pattern) {
        return new SimpleDateFormat(pattern, CommonUtil.getAppLocale()).format(new Date(time));
    }

    /**
     * Caller pattern in the device default locale.
     */
    public static String formatWithPatternNoLocale(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Argument order is pattern first, then time; default locale.
     */
    public static String formatWithPatternDate(String pattern, long time) {

        time = time + 0L;
        String strTime;
        Date date = new Date(time);

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        strTime = format.format(date);
        return strTime;
    }

    /**
     * Parses in the default locale and returns epoch milliseconds, or 0 when the text does not
     * match.
     */
    public static long parseDateToMillisOrZero(String pattern, String timeStr) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            Date date = format.parse(timeStr);

            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * True for null, "", or any text containing "null" in any case, so "NULL", "null_id" and
     * "Nullable" all count as empty.
     */
    public static boolean isNullOrEmptyString(String value) {
        if (value == null) {
            return true;
        } else if (value.equals("")) {
            return true;
        }
        // Locale.US keeps lower-casing independent of the device language.
        return value.toLowerCase(Locale.US).contains("null");
    }

    /**
     * Compares four-digit year strings in the default time zone; argument order does not matter.
     */
    public static boolean isSameYear(long earlierTime, long laterTime){
        SimpleDateFormat format1 = new SimpleDateFormat(YEAR_PATTERN);
        return format1.format(earlierTime).equals(format1.format(laterTime));
    }

    /**
     * sp to px using the font scale, truncated toward zero; a null context gives 0.
     */
    public static int spToPxInt(Context context, float sp) {
        if(context==null)
            return 0;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return px;
    }

    public static float spToPxFloat(float sp, Context context) {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Rounds to nearest by adding 0.5 before the int cast: 14 sp at scaledDensity 2.625 gives
     * 36.75, then 37.25, then 37.
     */
    public static int spToPxScaled(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * px to dp rounded: 100 px at density 2.75 gives 36.36, then 36.86, then 36.
     */
    public static int pxToDp(Context context, float px) {
        return (int) (px / getDisplayMetrics2(context).density + 0.5f);
    }

    /**
     * dp to px rounded to nearest; a null context gives 1.
     */
    public static int dpToPxRounded(Context context, float num) {
        if(context==null)
            return 1;
        return (int) (num * getDisplayMetrics2(context).density + 0.5f);

    }

    /**
     * Returns y divided by x, rounded: (4, 10) gives 2.5 + 0.5, which truncates to 3; the divisor
     * is the first argument.
     */
    public static int divideRounded(float x, float y) {
        return (int) (y / x + 0.5f);

    }

    /**
     * -ascent is the height above the baseline and descent the depth below; their difference,
     * halved by getTextOffsetY, centres text on a line.
     */
    public static float getTextHeight(Paint paint) {
        float textHeight = -paint.ascent() - paint.descent();
        return textHeight;
    }

    /**
     * Masks the bitmap to a rounded rectangle; corner radii are width / radius and height /
     * radius, so radius 2 on a 100×100 bitmap gives 50 px corners, a circle.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap roundCornerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(roundCornerBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The rounded rectangle is drawn first as the mask shape.
        canvas.drawRoundRect(rectF, width / radius, height / radius, paint);
        // SRC_IN keeps the bitmap only where the mask was drawn, making pixels outside the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundCornerBitmap;
    }

    /**
     * Midnight at the start of today in the default time zone.
     */
    public static long getStartOfTodayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Pace in seconds per kilometre; for miles it divides by 0.62137: 300 s per km gives 482.8,
     * truncated to 482, shown as 8'02".
     */
    public static String formatPaceByUnit(Context context, long pace) {

        String result = "";
        if (getUnitPreference(context) == 0) {
            result = formatPaceMinSecAlt(pace);
        } else {
            // The cast truncates the fraction before formatting.
            result = formatPaceMinSecAlt((long) (pace / 0.62137));
        }

        return result;
    }

    /**
     * Metres to kilometres or miles with two decimals rounded toward negative infinity; 0 gives
     * "0.00" directly.
     */
    public static String formatDistanceByUnit(Context context, float meters) {
        String result = "";
        // Exact float comparison; any non-zero distance, however small, is formatted.
        if (meters == 0) {
            return "0.00";
        }

        float distance = meters / 1000;
        if (getUnitPreference(context) == 1) {
            // Constans.kmToMiles handles the km-to-mile conversion.
            distance = Constans.kmToMiles(distance);
        }

        // 5000 m gives 5.0, printed "5.00".
        result = CommonUtil.formatTwoDecimalsFloor(distance);
        return result;
    }

    /**
     * High-accuracy positioning mixes GPS with network positions, so it is used only while the
     * network location provider is on; otherwise positions come from GPS alone.
     */
    public static boolean useHighAccuracyLocation() {
        android.location.LocationManager lm = (android.location.LocationManager)
                MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The developer test setting (simulated GPS) counts as test mode.
     */
    public static boolean isTestMode() {
        return SharePreUtil.getInstance(MyApplication.getInstance()).getIsFakeGPS();
    }

    /**
     * Joins distance, duration and pace with their unit labels via StringUtils.formatShareText;
     * pace is converted to per-mile for imperial units as in formatPaceByUnit.
     */
    public static String formatShareSummary(@NonNull Context context, long pace, float meters, long duration) {
        String paceStr;
        if (getUnitPreference(context) == 0) {
            paceStr = formatPaceMinSecAlt(pace);
        } else {
            paceStr = formatPaceMinSecAlt((long) (pace / 0.62137));
        }
        boolean isMile = getUnitPreference(context) == 1;
        return StringUtils.formatShareText(formatDistanceByUnit(context, meters), context.getString(isMile ? R.string.mi : R.string.km),
                formatElapsedHms(duration), context.getString(R.string.minute), paceStr,
                context.getString(isMile ? R.string.min_mi : R.string.min_km));
    }

    /**
     * Shows a body measure in the user's units: when unitType already equals the stored unit the
     * value is only labelled, otherwise it is converted; isHeight chooses height instead of
     * weight.
     */
    public static String formatWeightWithUnit(Context context, float weight, int unitType, boolean isHeight) {
        int unit = getUnitPreference(context);
        // For imperial height the value is taken as inches and shown as feet and inches; for
        // metric height it is truncated to whole centimetres.
        if (unit == unitType) {
            if (isHeight) {
                if (unit == 0) {
                    return (int) weight + " " + context.getString(R.string.CM);
                } else {
                    return formatFeetInches(weight);
                }
            } else {
                if (unit == 0) {
                    return weight + " " + context.getString(R.string.KG);
                } else {
                    return weight + " " + context.getString(R.string.LB);
                }
            }
        } else {
            // Mismatched height: an imperial preference converts centimetres to feet and inches, a
            // metric preference converts inches to centimetres.
            if (isHeight) {
                if (unit == 1) {
                    return cmToFeetInchesString(weight);
                } else {
                    return inchesToCm(weight) + " " + context.getString(R.string.CM);
                }
            } else {
                // Mismatched weight converts kilograms to pounds or pounds to kilograms; the
                // kilogram side is clamped to 30–299.9 by formatWeightKg.
                if (unit == 1) {
                    return formatPoundsOneDecimal(weight) + " " + context.getString(R.string.LB);
                } else {
                    return formatWeightKg(weight) + " " + context.getString(R.string.KG);
                }
            }
        }

    }

    /**
     * Stored temperature unit, 0 when unset.
     */
    public static int getTemperatureUnitPreference(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(
                USER_TEMPERATURE_PREFS, Context.MODE_PRIVATE);
        int is_f = mPref.getInt(IS_FAHRENHEIT_KEY, 0);
        return is_f;

    }

    public static boolean isCelsius(Context context) {
        return getTemperatureUnitPreference(context) == 0;
    }

    /**
     * commit() writes to disk before returning.
     */
    public static void saveTemperatureUnit(Context context, int is_f) {
        SharedPreferences mPref = context.getSharedPreferences(
                USER_TEMPERATURE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        mEditor.putInt(IS_FAHRENHEIT_KEY, is_f);
        // Synchronous, so a following read in another process sees the value.
        mEditor.commit();

    }

    /**
     * Stored unit int, 0 when unset; a null context also gives 0.
     */
    public static int getUnitPreference(Context context) {

        if (context == null)
            return 0;

        SharedPreferences mPref = context.getSharedPreferences(
                USER_UNIT_PREFS, Context.MODE_PRIVATE);
        int is_englisth = mPref.getInt(IS_ENGLISH_KEY, 0);
        Logger.debug("measure", "获取 单位值：" + is_englisth);
        return is_englisth;

    }

    /**
     * Writes the unit int and then refreshes the four unit labels in SharePreUtil to match, so
     * both stores must be kept in step through this method.
     */
    public static void saveUnitPreference(Context context, int is_englisth) {

        Logger.debug("measure", "保存 单位值：" + is_englisth);
        SharedPreferences mPref = context.getSharedPreferences(
                USER_UNIT_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        mEditor.putInt(IS_ENGLISH_KEY, is_englisth);
        mEditor.commit();

        // Imperial uses the per-mile pace label, miles and feet; other values use per-kilometre,
        // kilometres and metres.
        if (is_englisth == 1) {
            SharePreUtil.getInstance(context).savePaceUnit(context.getString(R.string.min_mi));
            SharePreUtil.getInstance(context).saveSpeedUnit(context.getString(R.string.min_h));
            SharePreUtil.getInstance(context).saveKmAndMIUnit(context.getString(R.string.mi));
            SharePreUtil.getInstance(context).saveAltitudeUnit(context.getString(R.string.ft));

        } else {
            SharePreUtil.getInstance(context).savePaceUnit(context.getString(R.string.min_km));
            SharePreUtil.getInstance(context).saveSpeedUnit(context.getString(R.string.km_h).toUpperCase());
            SharePreUtil.getInstance(context).saveKmAndMIUnit(context.getString(R.string.km));
            SharePreUtil.getInstance(context).saveAltitudeUnit(context.getString(R.string.meter));
        }

    }

    public static int saveUnitFromString(Context context,String unit) {

        int tem = 0;
        if (!TextUtils.isEmpty(unit)) {
            // Three fixed codes mean imperial; any other text, and null or empty, saves metric;
            // the chosen value is saved and returned.
            if ("1".equals(unit) || "231".equals(unit) || "95".equals(unit)) {
                tem = 1;
            } else {
                tem = 0;
            }
        }

        saveUnitPreference(context, tem);
        return tem;
    }

    /**
     * Re-runs saveUnitPreference with the current value, which refreshes the SharePreUtil labels,
     * for example after a language change.
     */
    public static void saveUnitFromPreference(Context context) {
        saveUnitPreference(context, getUnitPreference(context));
    }

    /**
     * Asks the server for version info when a network is connected; the response state decides
     * between a normal update dialog, a forced update or nothing; errors are ignored.
     */
    public static void checkAppVersion(final Context context, final CheckCallBack checkCallBack) {

        // Offline calls do nothing.
        if (NetUtil.isNetworkConnected(context)) {
            Logger.debug("version", " sys_version=" + Build.VERSION.RELEASE);

            SettingApi.fetchVersionInfo(new RespCallback<VersionBean>() {

                @Override
                public void onSuccess(String url, VersionBean vb, String method) {
                    if (vb != null) {
                        // State 1 clears the force flag and shows AppRater's update dialog.
                        if (vb.getState() == 1) {
                            SharePreUtil.getInstance(context).saveforceupdate(false);
                            AppRater.showUpdateDialog(vb, context);
                        } else if (vb.getState() == 2) {

                            // State 2 sets the force flag and stores the required version before
                            // showing a single-button dialog.
                            SharePreUtil.getInstance(context).saveforceupdate(true);
                            String content = String.format(MyApplication.getInstance().getString(R.string.activity_about_us_update_version), vb
                            	.getApp_version());
                            // The stored version lets other screens compare it later.
                            SharePreUtil.getInstance(context).saveForceVersion(vb.getApp_version());
                            DialogUtil.showSingleButtonDialog(context, content, context.getString(R.string.force_update),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // The button opens the store listing for this package.
                                            context.startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=net.tortara")));
                                        }
                                    });
                        } else {
                            SharePreUtil.getInstance(context).saveforceupdate(false);
                        }

                    }
                }

                @Override
                public void onError(RetrofitError error) {
                }

                @Override
                public void onDataError(String url, Object data, String method) {

                }
            });
        }
    }

    /**
     * Callback with a finished signal and an app-finish request; checkAppVersion does not call it.
     */
    public interface CheckCallBack {

        public void checkFinished(boolean uploading);

        public void finishApp();

    }

    /**
     * Parses in the default locale and returns epoch milliseconds, or -1 on any failure, including
     * a null input.
     */
    public static long parseDateToMillis(String timeStr, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {

            Date date = format.parse(timeStr);
            Log.d("date", "date:" + date.getTime());
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
    
    /**
     * Returns the current time instead of null when parsing fails, so callers cannot tell a
     * failure from a real "now".
     */
    public static Date parseDate(String timeStr, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {

            Date date = format.parse(timeStr);
            Log.d("date", "date:" + date.getTime());
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // new Date() is the moment of the failure.
        return new Date();
    }

    /**
     * Parses the zoned ISO form and returns milliseconds, or -1 on failure.
     */
    public static long parseIsoDateTime(String input) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_ZONE_PATTERN);
        try {
            Date date = format.parse(input);
            Logger.debug("date","date:" + date.getTime());
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Same as parseIsoDateTime; a parse failure is logged as an older-format record.
     */
    public static long parseIsoDateToMillis(String input) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_ZONE_PATTERN);
        try {
            Date date = format.parse(input);
            Logger.debug("date","date:" + date.getTime());
            return date.getTime();
        } catch (ParseException e) {
            // The log notes the input is in an older format; this method still returns -1 for it.
            Logger.error("hero","  老的跑步数据 解析错误 使用旧格式解析 ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Same parse but returns whole seconds, truncated; -1 on failure.
     */
    public static long parseIsoDateToSeconds(String input) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_ZONE_PATTERN);
        try {
            Date date = format.parse(input);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Reverses the pace text: "5'05\"" gives 5 × 60 + 5 = 305; missing marks or non-numbers give
     * 0.
     */
    public static int parsePaceSeconds(String pace) {
        int seconds = 0;
        try {
            // Minutes are the text before the apostrophe, seconds the text between it and the
            // double quote.
            seconds = Integer.valueOf(pace.substring(0, pace.indexOf("'"))).intValue() * 60
                    + Integer.valueOf(pace.substring(pace.indexOf("'") + 1, pace.indexOf("\""))).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * Device description as "model,width*height,android:release", using screen size from
     * MyApplication.
     */
    public static String formatTimeLocalModel() {

        return Build.MODEL+","+MyApplication.getInstance().getScreenWidth()+"*"+MyApplication.getInstance().getScreenHeight()+",android:"+Build.VERSION.RELEASE;
    }

    /**
     * Measures a view with no size limits and returns {width, height}; the view's natural size,
     * not its laid-out size.
     */
    public static int[] measureView(View v) {

        // UNSPECIFIED lets the view choose any size; views that fill their parent may report 0 or
        // their content size.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = v.getMeasuredHeight();
        int measuredWidth = v.getMeasuredWidth();

        Logger.debug("view", "宽：" + measuredWidth + " 高：" + measuredHeight);

        return new int[]{measuredWidth, measuredHeight};

    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm;
    }

    /**
     * Only logs; no weather request is made.
     */
    public static void fetchWeatherForLocation(Location location, Context context) {
        Logger.debug("weather", "Constans.location=" + Constans.lastLocation);
        if (location != null && NetUtil.isNetworkConnected(context)) {
            Logger.debug("weather", "获取天气");
        }
    }

    /**
     * Both the token and the secret must be stored; either missing gives null.
     */
    public static AccessToken loadTwitterAccessToken(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(
                TWITTER_TOKEN_PREFS, Context.MODE_PRIVATE);
        String access_token = mPref.getString(ACCESS_TOKEN_KEY, null);

        String access_token_secret = mPref.getString(ACCESS_TOKEN_SECRET_KEY, null);

        // A token of only one part cannot sign requests, so it is treated as absent.
        if (access_token != null && access_token_secret != null)
            return new AccessToken(access_token, access_token_secret);

        return null;
    }

    /**
     * Replaces the whole token file with the given pair.
     */
    public static void saveTwitterAccessToken(Context context, String access_token,
                                              String access_token_secret) {

        {
            SharedPreferences mPref = context.getSharedPreferences(
                    TWITTER_TOKEN_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPref.edit();
            // clear() drops every key in this file, not only the two token keys.
            editor.clear();
            editor.commit();
            // After the clear has committed, the pair is written and committed again.
            editor.putString(ACCESS_TOKEN_KEY, access_token);
            editor.putString(ACCESS_TOKEN_SECRET_KEY, access_token_secret);
            editor.commit();
        }
    }

    /**
     * Generic callback that receives one loaded result.
     */
    public interface IWebLoadTask<T> {

        public void executeTask(T result);
    }

    /**
     * Stored pause time, 0 when unset or when the stored value is not a long.
     */
    public static long getPauseTime(Context context)

    {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        long pauseTime = 0;
        // getLong throws ClassCastException if the key holds another type; that becomes 0.
        try {
            pauseTime = sp.getLong("pauseTime", 0);
        } catch (Exception e) {

        }
        return pauseTime;

    }

    /**
     * apply() writes asynchronously; a read right after in the same process sees the new value.
     */
    public static void savePauseTime(Context context, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE).edit();

        editor.putLong("pauseTime", time);

        try {

            // The try does not change how apply behaves.
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Marks whether a sport session ended incomplete; commit writes synchronously.
     */
    public static void saveIncompleteFlag(Context context, boolean isIncomplete) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE).edit();
        editor.putBoolean("incomplete", isIncomplete);
        // Synchronous so the flag survives a crash right after.
        editor.commit();

    }

    public static boolean isIncompleteFlagSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        return sp.getBoolean("incomplete", false);

    }

    /**
     * Time of the last auto-save, 0 when none.
     */
    public static long getLastAutoSaveTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        return sp.getLong("lastautosave", 0);
    }

    /**
     * Stores now as the auto-save time.
     */
    public static void saveLastAutoSaveTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE).edit();

        editor.putLong("lastautosave", System.currentTimeMillis());

        editor.apply();
    }

    /**
     * Clearing the start time with 0 also resets the pause time, so a new session starts with
     * none.
     */
    public static void saveSportStartTime(Context context, long time) {

        // Only the 0 value resets pause; any other start time keeps the stored pause.
        if (time == 0) {
            savePauseTime(context, 0);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE).edit();

        editor.putLong("start_time", time);

        editor.apply();
    }

    /**
     * Indoor flag for the sport session, written synchronously.
     */
    public static void setIndoorPref(Context context, boolean indoor) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE).edit();

        editor.putBoolean("indoor", indoor);

        editor.commit();

    }

    public static boolean isIndoorPref(Context context) {

        SharedPreferences mPref = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        // Defaults to true, so a device that never saved the flag is treated as indoor.
        boolean is_indoor = mPref.getBoolean("indoor", true);

        return is_indoor;
    }

    /**
     * prefName names a preference file; its "isClick" boolean, false by default, is returned.
     */
    public static boolean isClickedPref(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean("isClick", false);
    }

    /**
     * Opens the sport record detail through HistoryMapDetailActivity.launchFromTransBean.
     */
    public static void openHistoryMapDetail(Context context, String mUserID, String trans_time, String type, UserInfo userInfo, boolean isMapDetail) {
        Logger.debug("toSport", "time=" + trans_time + " userId=" + mUserID);
        HistoryMapDetailActivity.launchFromTransBean(context, trans_time, mUserID, type, userInfo, isMapDetail);
    }

    /**
     * Opens the run a feed's sport link names (blast:// or elmetra://...?user=<id>&time=<start>, the form the older
     * feed views hand over); other links and links without both pairs are ignored.
     */
    public static void openSportUrl(Context context, String url, FeedDetailSport sport) {
        if (url != null && (url.startsWith("blast://") || url.startsWith("elmetra://"))) {
            // Pairs are taken by position, not name: "?user=12&time=34" gives user 12 and time 34,
            // while "?time=34&user=12" would be read the other way round.
            String[] params = url.substring(url.indexOf("?") + 1).split("&");
            if (params.length == 2) {
                String[] user = params[0].split("=");
                String[] time = params[1].split("=");
                // Each pair must split into exactly two parts; values containing "=" are rejected.
                if (user.length == 2 && time.length == 2) {
                    // Type and user info are null; the map is hidden when the sport's hide_map is
                    // 1.
                    openHistoryMapDetail(context, user[1], time[1], null, null, sport != null && sport.getHide_map() == 1);
                }
            }
        }
    }

    /**
     * Builds a UserInfo from a login response plus the phone number and country code; top-level
     * token fields are copied first, then the nested user's fields, so the nested user_id wins.
     */
    public static UserInfo buildUserInfoWithPhone(LoginUser user, String phoneNum, String countryCode) {
        UserInfo info = new UserInfo();
        info.setLastLoginTime(System.currentTimeMillis());
        info.setAccess_token(user.getAccess_token());
        info.setExpire_in(user.getExpire_in());
        info.setToken_type(user.getToken_type());
        info.setUser_id(user.getUser_id());
        info.setRefresh_token(user.getRefresh_token());
        info.setNew_created(user.isNew_created());
        if (user.getUser() != null) {
            info.setBack_ground(user.getUser().getBack_ground());
            // Overrides the top-level user_id set just above when a nested user exists.
            info.setUser_id(user.getUser().getUser_id());
            info.setGender(user.getUser().getGender());
            info.setAvatar(user.getUser().getAvatar());
            info.setNick(user.getUser().getNick());
            info.setAge(user.getUser().getAge());
            info.setBio(user.getUser().getBio());
            info.setBirthday(user.getUser().getBirthday());
            info.setDevice(user.getUser().getDevice());
            info.setEmail(user.getUser().getEmail());
            info.setHeight(user.getUser().getHeight());
            info.setHeight_type(user.getUser().getHeight_type());
            info.setWeight(user.getUser().getWeight());
            info.setWeight_type(user.getUser().getWeight_type());
            info.setOs(user.getUser().getOs());
            info.setOs_version(user.getUser().getOs_version());
            info.setLanguage(user.getUser().getLanguage());
            info.setHonors(user.getUser().getHonors());
            info.setRuntopia_id(user.getUser().getRuntopia_id());
            info.setAccount_name(user.getUser().getAccount_name());
        }
        // Time zone comes from the device through UserUtil, not from the server.
        info.setTimezone(UserUtil.getTimeZoneId());
        info.setPhoneNum(phoneNum);
        info.setCountryCode(countryCode);
        return info;
    }

    /**
     * Email variant: nested user fields are copied first, then the top-level fields, so here the
     * top-level user_id wins, and the email argument replaces the nested email.
     */
    public static UserInfo buildUserInfoWithEmail(LoginUser user, String email) {
        UserInfo info = new UserInfo();
        info.setLastLoginTime(System.currentTimeMillis());
        if (user.getUser() != null) {
            info.setPhone(user.getUser().getPhone());
            info.setBack_ground(user.getUser().getBack_ground());
            info.setUser_id(user.getUser().getUser_id());
            info.setGender(user.getUser().getGender());
            info.setAvatar(user.getUser().getAvatar());
            info.setNick(user.getUser().getNick());
            info.setAge(user.getUser().getAge());
            info.setBio(user.getUser().getBio());
            info.setBirthday(user.getUser().getBirthday());
            info.setDevice(user.getUser().getDevice());
            info.setEmail(user.getUser().getEmail());
            info.setHeight(user.getUser().getHeight());
            info.setHeight_type(user.getUser().getHeight_type());
            info.setWeight(user.getUser().getWeight());
            info.setWeight_type(user.getUser().getWeight_type());
            info.setOs(user.getUser().getOs());
            info.setOs_version(user.getUser().getOs_version());
            info.setLanguage(user.getUser().getLanguage());
            info.setHonors(user.getUser().getHonors());
            info.setRuntopia_id(user.getUser().getRuntopia_id());
        }
        info.setAccess_token(user.getAccess_token());
        info.setExpire_in(user.getExpire_in());
        info.setToken_type(user.getToken_type());
        // Replaces any user_id set from the nested user above.
        info.setUser_id(user.getUser_id());
        info.setRefresh_token(user.getRefresh_token());
        info.setNew_created(user.isNew_created());
        info.setTimezone(UserUtil.getTimeZoneId());
        // The email the user typed overrides the one from the server.
        info.setEmail(email);
        return info;
    }

    /**
     * Maps the app language code to a Locale by prefix; an empty or unknown code gives English,
     * and Portuguese and Spanish get language-only locales.
     */
    public static Locale getAppLocale() {

        String appLanguage = getAppLanguageCode() ;

        // An empty code falls back to English before any prefix test.
        if(TextUtils.isEmpty(appLanguage))
            return Locale.ENGLISH  ;

        // Prefix tests, so "de_at" also gives German; the Chinese checks need the full "zh_cn" or
        // "zh_tw" prefix.
        if (appLanguage.startsWith("de"))
            return Locale.GERMAN;
        else if (appLanguage.startsWith("pt"))
            return  new  Locale("pt")   ;
        else if (appLanguage.startsWith("ja"))
            return  Locale.JAPANESE ;

        else if (appLanguage.startsWith("zh_cn"))
            return Locale.CHINA;
        else if (appLanguage.startsWith("zh_tw"))
            return Locale.TAIWAN;
        else if (appLanguage.startsWith("en"))
            return Locale.ENGLISH;
        else if (appLanguage.startsWith("es"))
            return  new Locale("es");

        else
            return Locale.ENGLISH;
    }

    /**
     * True when getAppLocale returns the Japanese, simplified or traditional Chinese locale.
     */
    public static boolean isEastAsianLocale() {

        Locale appLocale = CommonUtil.getAppLocale() ;
        // Identity comparison works because getAppLocale returns these exact constants.
        if(appLocale== Locale.JAPANESE || appLocale == Locale.CHINA || appLocale == Locale.TAIWAN)
            return true ;

        return false ;
    }

    /**
     * null or size 0 both count as empty.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Sets the network auth header to "Bearer " plus the current access token; nothing changes
     * when no user is loaded.
     */
    public static void refreshAuthHeader() {
        if (MyApplication.getUserInfo() != null)
            NetUtil.setAuthToken("Bearer " + MyApplication.getUserInfo().getAccess_token());

    }

    /**
     * With no language picked in the app, system Chinese maps to zh_tw when the locale string
     * starts with zh_hk or zh_tw and to zh_cn otherwise. Other languages not in languages_code_list fall back
     * to "en".
     */
    public static String getAppLanguageCode() {

        String languageSimple;
        // A language chosen in the app is returned as stored, without checking it against the
        // supported list.
        if (!SharePreUtil.getInstance(MyApplication.getInstance()).checkLanguageSet()) {

            Locale sysLocale = Locale.getDefault();

            languageSimple = sysLocale.getLanguage().toLowerCase();

            // Chinese needs a region to pick simplified or traditional, so the whole locale string
            // is checked.
            if(languageSimple.equalsIgnoreCase("zh"))
            {

                String languageCity = sysLocale.toString().toLowerCase();

                // "zh_hk" and "zh_tw" prefixes map to "zh_tw"; any other Chinese locale maps to
                // "zh_cn".
                if(languageCity.startsWith("zh_hk") || languageCity.startsWith("zh_tw"))
                    languageSimple = "zh_tw";
                else
                    languageSimple = "zh_cn";
            }
            else
            {
                // Other languages are kept only when listed in languages_code_list.
                List<String> languageSupport = Arrays.asList(MyApplication.getInstance().getResources().getStringArray(R.array.languages_code_list));
                if(!languageSupport.contains(languageSimple))
                    languageSimple = "en"   ;

            }

        } else
            languageSimple = SharePreUtil.getInstance(MyApplication.getInstance()).getApp_language();

        return languageSimple;
    }

    /**
     * Inches to feet and inches, truncating the fraction first: 70.9 gives 70, that is 5 feet 10
     * inches.
     */
    public static String formatFeetInches(float inches) {
        // The cast truncates, so 71.99 inches still shows 5 feet 11 inches.
        int total = (int) inches;
        int feet = total / 12;
        int inch = total % 12;
        return String.format("%d'%d\"", Integer.valueOf(feet), Integer.valueOf(inch));
    }

    /**
     * Narrows to float and uses the float version.
     */
    public static String formatFeetInches(double inches) {
        return formatFeetInches((float) inches);
    }

    /**
     * Centimetres to {feet, inches} as strings: 180 cm is 70.87 in, giving 5 feet and round(10.87)
     * = 11, so {"5", "11"}.
     */
    public static String[] cmToFeetInchesParts(float cm) {
        float inches = cm / 2.54F;
        int feet = (int) (inches / 12.0F);
        // Rounding can reach 12 inches; 182.5 cm is 71.85 in, feet 5, inches round(11.85) = 12.
        int inch = Math.round(inches - feet * 12);
        // 12 inches carries into the next foot, so 182.5 cm becomes {"6", "0"}.
        if (inch > 11) {
            feet++;
            inch = 0;
        }
        return new String[]{"" + feet, "" + inch};
    }

    /**
     * Parses feet-and-inches text to centimetres: "5'11\"" gives 5 × 30.48 + 11 × 2.54 = 180.34,
     * rounded to 180; text without both marks gives 0.
     */
    public static int feetInchesStringToCm(String value) {
        int feetIndex = value.indexOf("'");
        int inchIndex = value.indexOf("\"");
        if (feetIndex != -1 && inchIndex != -1) {
            int feet = Integer.valueOf(value.substring(0, feetIndex));
            int inch = Integer.valueOf(value.substring(feetIndex + 1, inchIndex));
            // Math.round returns a long, cast back to int.
            return (int) Math.round(feet * 30.48 + inch * 2.54);
        }
        return 0;
    }

    /**
     * Reads "feet.inches" where the part after the dot is whole inches: "5.11" is 5 feet 11
     * inches, and "5.1" is 5 feet 1 inch, not a decimal.
     */
    public static int dotFeetInchesToCm(String value) {
        int dotIndex = value.indexOf(".");
        int length = value.length();
        if (dotIndex != -1 && length != -1) {
            int feet = Integer.valueOf(value.substring(0, dotIndex));
            // A number is parsed from the part after the dot; an empty part throws
            // NumberFormatException.
            int inch = Integer.valueOf(value.substring(dotIndex + 1, length));
            return (int) Math.round(feet * 30.48 + inch * 2.54);
        }
        return 0;
    }

    /**
     * Feet-and-inches text to total inches, with empty parts read as 0: "5'11\"" gives 71 and
     * "'6\"" gives 6; text without both marks gives 0.
     */
    public static int feetInchesStringToInches(String value) {
        int feetIndex = value.indexOf("'");
        int inchIndex = value.indexOf("\"");
        int total = 0;
        if (feetIndex != -1 && inchIndex != -1) {
            String feetStr = value.substring(0, feetIndex);
            // Empty text before the apostrophe counts as 0 feet instead of failing to parse.
            int feet = Integer.valueOf(TextUtils.isEmpty(feetStr) ? "0" : feetStr);
            String inchStr = value.substring(feetIndex + 1, inchIndex);
            int inch = Integer.valueOf(TextUtils.isEmpty(inchStr) ? "0" : inchStr);
            Logger.debug("measure", "value=" + value + " feet=" + feet + " inch=" + inch);
            total = feet * 12 + inch;
        }
        return total;
    }

    /**
     * Inches to centimetres rounded: 70 in is 177.8 cm, which gives 178.
     */
    public static int inchesToCm(float inches) {
        double d = inches;
        return (int) Math.round(d * 2.54);
    }

    /**
     * Feet and inches to centimetres: 5 and 11 give 180.34, rounded to 180.
     */
    public static int feetInchesToCm(int feet, int inch) {
        double d = feet;
        double d1 = inch;
        return (int) Math.round(d * 30.48 + d1 * 2.54);
    }

    /**
     * Same conversion as cmToFeetInchesParts in double precision, returned as text like 5'11".
     */
    public static String cmToFeetInchesString(float cm) {
        double inches = cm / 2.54;
        // Math.floor keeps the whole feet; for positive input this matches the int cast used
        // elsewhere.
        int feet = (int) Math.floor(inches / 12.0);
        double feetInches = feet * 12;
        int inch = (int) Math.round(inches - feetInches);
        if (inch > 11) {
            feet++;
            inch = 0;
        }
        return String.valueOf(feet) + "'" + String.valueOf(inch) + "\"";
    }

    /**
     * Same steps as cmToFeetInchesString, returned as a {feet, inches} array.
     */
    public static String[] cmToFeetInchesArray(float cm) {
        double inches = cm / 2.54;
        int feet = (int) Math.floor(inches / 12.0);
        double feetInches = feet * 12;
        int inch = (int) Math.round(inches - feetInches);
        if (inch > 11) {
            feet++;
            inch = 0;
        }
        return new String[]{String.valueOf(feet), String.valueOf(inch)};
    }

    /**
     * Removes items whose is_delete is -1 from the given list in place and returns that same list;
     * a null list is returned as null.
     */
    public static List<FeedDetail> removeDeletedFeeds(List<FeedDetail> list) {
        List<FeedDetail> deleted = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (FeedDetail detail : list) {
                Logger.debug("blast", "is_delete=" + detail.getIs_delete());
                if (detail.getIs_delete() == -1) {
                    deleted.add(detail);
                }
            }
        }
        if (deleted.size() > 0) {
            // Removal is collected first and done afterwards, since removing while iterating the
            // list would throw ConcurrentModificationException.
            list.removeAll(deleted);
        }
        return list;
    }

    /**
     * Full stack trace as text, wrapped in CRLF line breaks.
     */
    public static String getErrorInfoFromException(Exception e) {
        try {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            // printStackTrace writes into the StringWriter instead of the log.
            return "\r\n" + writer.toString() + "\r\n";
        } catch (Exception e1) {
            return "bad getErrorInfoFromException";
        }
    }

    /**
     * Picks the table by size (0 small, 1 mid, else big) and indexes it by level with no bounds
     * check.
     */
    public static int getLevelImageRes(int level, int size) {
        if (size == 0) {
            return LEVEL_IMAGES_SMALL[level];
        }
        if (size == 1) {
            return LEVEL_IMAGES_MID[level];
        }
        return LEVEL_IMAGES_BIG[level];
    }

    /**
     * Title string id for a level; 0 past the end of the table, and a negative level throws.
     */
    public static int getLevelTitleRes(int level) {
        int[] res = CommonUtil.LEVEL_TITLE_RES;
        // Only the upper bound is guarded.
        if (level >= res.length) {
            return 0;
        }
        return res[level];
    }

    /**
     * Detail string id, same bounds rule as getLevelTitleRes.
     */
    public static int getLevelDetailRes(int level) {
        int[] res = CommonUtil.LEVEL_DETAIL_RES;
        if (level >= res.length) {
            return 0;
        }
        return res[level];
    }

    /**
     * First character upper-cased, every other one lower-cased: "hELLO" gives "Hello"; an empty
     * string stays empty.
     */
    public static String capitalizeFirst(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (i == 0) {
                cs[0] = Character.toUpperCase(cs[0]);
            } else {
                cs[i] = Character.toLowerCase(cs[i]);
            }
        }
        return new StringBuffer().append(cs).toString();
    }

    /**
     * Space becomes U+3000, and characters below 0x7F are shifted by 65248 (0xFEE0) into the
     * full-width block, so 'A' (0x41) becomes U+FF21; characters from 0x7F upward are kept.
     */
    public static String toFullWidth(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == ' ') {
                cs[i] = '\u3000';
            } else if (cs[i] < '\u007f') {
                // The shift adds 65248 to the char value in place.
                cs[i] += 65248;
            }
        }
        return new String(cs);
    }

    /**
     * Longer text is cut to maxLength - 3 characters plus "...", so the result is exactly
     * maxLength long; maxLength below 3 throws for such text; null is returned as null.
     */
    public static String truncateWithEllipsis(int maxLength, String s) {
        return s != null && s.length() > maxLength ? s.substring(0, maxLength - 3) + "..." : s;
    }

    public static String toImageUri(String s) {
        if (!s.startsWith("http")) {
            s = "file://" + s;
        } else if (s.contains(",")) {
            // "a.jpg,b.jpg" after an http prefix keeps only the first address.
            s = s.substring(0, s.indexOf(","));
        }
        return s;
    }

    /**
     * Breaks a display name over two lines at the last space within the first 20 characters and
     * shortens names over 40 with "..."; short names of others are returned unchanged, null gives
     * null.
     */
    public static String formatNameForDisplay(String name, boolean isMyBlast) {
        if (name != null) {
            StringBuilder builder = new StringBuilder();
            Logger.debug("name", "\u540d\u5b57\u957f\u5ea6 " + name.length() + "isMyablast=" + isMyBlast);
            String firstLine;
            // Worked example: a 26-character name "abcdefghij klmnopqrstuvwxy" gives firstLine
            // "abcdefghij klmnopqrs", then "abcdefghij\nklmnopqrs", plus the rest "tuvwxy".
            if (name.length() >= 20) {
                firstLine = name.substring(0, 20);
            } else {
                // Names under 20 characters are split only for the user's own blasts.
                if (!isMyBlast) {
                    return name;
                }
                firstLine = name;
            }
            Logger.debug("name", "\u770b\u662f\u5426\u8981\u6362\u884c:" + firstLine.contains(" ") + " firstLine=" + firstLine);
            // Without a space the first part is followed by a bare newline.
            if (firstLine.contains(" ")) {
                int lastIndexOf = firstLine.lastIndexOf(" ");
                builder.append(firstLine.substring(0, lastIndexOf));
                builder.append("\n");
                builder.append(firstLine.substring(lastIndexOf + 1));
            } else {
                builder.append(firstLine);
                builder.append("\n");
            }
            Logger.debug("name", "\u4fee\u6539\u540d\u7684\u540d\u5b57\uff1a" + builder.toString());
            // Over 40 characters, characters 20 to 36 are added then "..."; between 21 and 40 the
            // whole rest is added; exactly 20 adds nothing.
            if (name.length() > 40) {
                builder.append(name.substring(20, 37));
                builder.append("...");
            } else if (name.length() > 20) {
                builder.append(name.substring(20));
            }
            Logger.debug("name", "\u6700\u540e\u7684\u540d\u5b57\uff1a" + builder.toString());
            return builder.toString();
        }
        return null;
    }

    /**
     * Parses "key:value|key:value" into the values in order: "a:1|b:0|c:3" gives [1, 0, 3];
     * entries without a colon or a readable number stay 0; returns null when empty or all values
     * are 0.
     */
    public static int[] parsePipeColonInts(String text) {
        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split("\\|");
            if (parts.length > 0) {
                int[] values = new int[parts.length];
                boolean allZero = true;
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    // Entries without a colon are skipped, leaving 0 at that position.
                    if (!TextUtils.isEmpty(part) && part.contains(":")) {
                        try {
                            String[] pair = part.split(":");
                            if (pair.length > 1) {
                                values[i] = Integer.parseInt(pair[1]);
                            }
                            // Only one non-zero value is needed to return the array.
                            if (values[i] != 0) {
                                allZero = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An all-zero result is reported as null, the same as no input.
                if (!allZero) {
                    return values;
                }
            }
        }
        return null;
    }

    /**
     * Parses "id:value|id:value" into a map: "7:2|9:5" gives {7=2, 9=5}; unreadable entries are
     * skipped, a repeated id keeps its last value, and null comes back when no entry is kept.
     */
    public static HashMap<Long, Integer> parsePipeColonMap(String text) {
        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split("\\|");
            if (parts.length > 0) {
                HashMap<Long, Integer> map = new HashMap<>();
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    if (!TextUtils.isEmpty(part) && part.contains(":")) {
                        try {
                            String[] pair = part.split(":");
                            if (pair.length > 1) {
                                // Both halves must parse; "x:2" throws inside the try and is
                                // skipped.
                                map.put(Long.parseLong(pair[0]), Integer.parseInt(pair[1]));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (map.size() > 0) {
                    return map;
                }
            }
        }
        return null;
    }

    /**
     * Comma-separated longs; parsing stops at the first bad part and the rest stay 0: "1,x,3"
     * gives [1, 0, 0]; empty input gives null.
     */
    public static long[] parseLongArray(String text) {
        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(",");
            long[] values = new long[parts.length];
            // The try wraps the whole loop, so one failure ends it.
            try {
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Long.parseLong(parts[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return values;
        }
        return null;
    }

    /**
     * Comma-separated ints with the same stop-at-first-error rule as parseLongArray; null when
     * empty or all values are 0, so "0,0" gives null.
     */
    public static int[] parseIntArray(String text) {
        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(",");
            int[] values = new int[parts.length];
            boolean allZero = true;
            try {
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Integer.parseInt(parts[i]);
                    if (values[i] != 0) {
                        allZero = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "1,x" gives [1, 0] because the first value was already non-zero.
            if (!allZero) {
                return values;
            }
        }
        return null;
    }

    /**
     * Returns offset plus a value from 0 to bound - 1: (5, 10) gives 10 to 14; bound must be
     * positive or nextInt throws.
     */
    public static int randomInRange(int bound, int offset) {
        return offset + new Random().nextInt(bound);
    }

    /**
     * Picks count distinct ints from min to max inclusive by drawing and rejecting repeats; null
     * when max < min or count exceeds the range size.
     */
    public static int[] randomUniqueInts(int min, int max, int count) {
        int range = max - min;
        // range + 1 is how many values exist: min 1, max 3 allows up to three picks.
        if (count <= range + 1 && max >= min) {
            int[] result = new int[count];
            int filled = 0;
            while (filled < count) {
                // Math.random() * (range + 1) truncated gives 0 to range, then shifted by min.
                int value = (int) (Math.random() * (range + 1)) + min;
                boolean unique = true;
                for (int j = 0; j < filled; j++) {
                    if (value == result[j]) {
                        unique = false;
                        break;
                    }
                }
                if (unique) {
                    result[filled] = value;
                    filled++;
                }
            }
            return result;
        }
        return null;
    }

    public static void loadImageWithScheme(ImageView view, String url, Context context) {
        if (url != null) {
            if (url.startsWith("file://")) {
                url = url.substring("file://".length());
            }
            // Anything not starting with "http" is treated as a local path.
            if (!url.startsWith("http")) {
                glideLoadPic(view, "file://" + url, context);
            } else {
                glideLoadPic(view, url, context);
            }
        }
    }

    /**
     * Loads through ImageLoaderUtil and switches scale type by phase: CENTER while loading,
     * CENTER_CROP on success; a failed local picture uses CENTER and a failed remote one
     * CENTER_INSIDE.
     */
    public static void loadImageWithLoader(ImageView view, String url) {
        Logger.debug("\u56fe\u7247", "iv=" + view + " url=" + url);
        if (url != null) {
            if (url.startsWith("file://")) {
                url = url.substring("file://".length());
            }
            if (!url.startsWith("http")) {
                ImageLoaderUtil.displayImageWithListener("file://" + url, view, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            // CENTER_CROP fills the view on success, after the placeholder used
                            // CENTER.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                        super.onLoadingComplete(imageUri, view, bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        // Local failures keep CENTER, unlike the remote branch.
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                        }
                        super.onLoadingFailed(imageUri, view, reason);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                        }
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            } else {
                ImageLoaderUtil.displayImageWithListener(url, view, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                        super.onLoadingComplete(imageUri, view, bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        // Remote failures keep CENTER_INSIDE, the same as while loading.
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadingFailed(imageUri, view, reason);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            }
        }
    }

    /**
     * Loads url through GlideLoaderUtil and sets the drawable only if the view's plain tag still
     * equals url.
     */
    public static void glideLoadPic(final ImageView imageView, final String url, Context context) {
        // Uses the view's untagged slot, so other code storing a different object there replaces
        // this guard.
        imageView.setTag(url);
        GlideLoaderUtil.loadIntoTarget(url, context, new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                Logger.error("\u56fe\u7247", "glideLoadPic  onResourceReady  outer");
                if (resource != null) {
                    Logger.error("\u56fe\u7247", "glideLoadPic  onResourceReady  inside");
                    ImageView view = imageView;
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // A recycled view whose tag now holds a newer URL ignores this older
                        // result.
                        if (TextUtils.equals((String) imageView.getTag(), url)) {
                            imageView.setImageDrawable(resource);
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ImageView view = imageView;
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                }
                super.onLoadFailed(e, errorDrawable);
                Logger.error("\u56fe\u7247", "glideLoadPic  fail");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ImageView view = imageView;
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                }
                super.onLoadStarted(placeholder);
                Logger.error("\u56fe\u7247", "glideLoadPic  start");
            }
        });
    }

    /**
     * Accounts of type "com.google" on the device.
     */
    public static Account[] getGoogleAccounts(Context context) {
        return AccountManager.get(context).getAccountsByType("com.google");
    }

    /**
     * First account whose name equals name ignoring case; null when none matches or inputs are
     * null or empty.
     */
    public static Account findAccountByName(String name, Account[] accounts) {
        if (name != null && accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                if (name.equalsIgnoreCase(account.name)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Requests an OAuth token for the email scope for the named account; with an Activity given,
     * AccountManager can show any consent screen itself.
     */
    public static AccountManagerFuture<Bundle> getEmailAuthToken(String name, Account[] accounts, Activity activity) {
        return AccountManager.get(activity)
                .getAuthToken(findAccountByName(name, accounts), "oauth2:https://www.googleapis.com/auth/userinfo.email", null, activity,
                        null, null);
    }

    /**
     * Same request for the profile sign-in scope, for an account the caller already holds.
     */
    public static AccountManagerFuture<Bundle> getPlusAuthToken(Account account, Activity activity) {
        return AccountManager.get(activity)
                .getAuthToken(account, "oauth2:https://www.googleapis.com/auth/plus.login", null, activity, null, null);
    }

    /**
     * Copies each long into a new JSONArray; null or empty input gives an empty array.
     */
    public static JSONArray toJsonArray(long[] longArray) {

        JSONArray jsonArray = new JSONArray();

        if (longArray != null && longArray.length > 0) {
            for (int i = 0; i < longArray.length; i++) {
                long temp = longArray[i];
                jsonArray.put(temp);
            }
        }

        return jsonArray;

    }

    /**
     * Latitude must be within -90 to 90 and longitude within -180 to 180, bounds included.
     */
    public static boolean isValidLatLng(double latitude, double longitude) {
        if (latitude < -90.0 || latitude > 90) {
            return false;
        }
        if (longitude < -180.0 || longitude > 180) {
            return false;
        }
        return true;
    }

    /**
     * Returns true for any value below 1e-15, so negative numbers such as -5 also count;
     * isNearZeroDouble compares the absolute value instead.
     */
    public static boolean isZeroDouble(double d) {
        return d < 1e-15;
    }

    /**
     * Float version with a 1e-06 threshold and the same treatment of negatives.
     */
    public static boolean isZeroFloat(float f) {
        return f < 1e-06;
    }

    /**
     * Rounds half away from zero through tenths: 2.5 gives 30 / 10 = 3, 2.4 gives 29 / 10 = 2,
     * -2.5 gives -3; exactly 0 returns 0.
     */
    public static int roundHalfAwayFromZero(float f) {
        float shifted;
        if (f > 0.0F) {
            shifted = f * 10.0F + 5.0F;
        } else {
            // Zero, and NaN, reach this return.
            if (!(f < 0.0F)) {
                return 0;
            }
            shifted = f * 10.0F - 5.0F;
        }
        // The int cast truncates toward zero, which makes the ±5 offset act as rounding.
        return (int) (shifted / 10.0F);
    }

    /**
     * Whole hours rounded down: 7199 s is 1.9997 h, which gives 1.
     */
    public static int secondsToHours(long seconds) {
        return (int) Math.floor(seconds / 60.0F / 60.0F);
    }

    /**
     * Matches against the platform email pattern; null gives false.
     */
    public static boolean isValidEmail(CharSequence sequence) {
        if (sequence == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(sequence).matches();
    }

    /**
     * With checkTop, true when item 0 is completely visible; otherwise true when the last item is
     * completely visible; no adapter, no items or no layout manager gives false.
     */
    public static boolean isRecyclerAtEdge(boolean checkTop, RecyclerView view) {
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        RecyclerView.Adapter adapter = view.getAdapter();
        boolean result = false;
        if (adapter != null && layoutManager != null && adapter.getItemCount() > 0) {
            if (checkTop) {
                return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            }
            // An item taller than the list is never completely visible, so the check stays false
            // while such an item is last.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Parses MM-dd through the thread-local formatter; with no year in the text the result lands
     * in 1970 in the local zone.
     */
    public static Date parseShortDate(String text) throws ParseException {
        return SHORT_DATE_FORMAT_HOLDER.get().parse(text);
    }

    /**
     * Formats MM-dd through the thread-local formatter in the default locale.
     */
    public static String formatShortDate(Date date) {
        return SHORT_DATE_FORMAT_HOLDER.get().format(date);
    }

    /**
     * Logs the Sunday and Saturday of the week holding the date and returns nothing.
     */
    public static void convertWeekByDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // a Sunday belongs to the week that ends on it
        if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            calendar.add(Calendar.DATE, -1);
        }
        Logger.error("convertWeekByDate>>", "\u8981\u8ba1\u7b97\u65e5\u671f\u4e3a:" + format.format(calendar.getTime()));
        // First day Sunday makes DAY_OF_WEEK arithmetic land on Sunday.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // For a Wednesday, DAY_OF_WEEK is 4, so adding 1 - 4 = -3 days lands on Sunday.
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);
        Logger.error("convertWeekByDate>>",
                "\u6240\u5728\u5468\u661f\u671f\u65e5\u7684\u65e5\u671f\uff1a" + format.format(calendar.getTime()));
        // Six days after Sunday is Saturday.
        calendar.add(Calendar.DATE, 6);
        Logger.error("convertWeekByDate>>",
                "\u6240\u5728\u5468\u661f\u671f\u516d\u7684\u65e5\u671f\uff1a" + format.format(calendar.getTime()));
    }

    /**
     * Five Sunday-to-Saturday weeks, oldest first, ending with the week that holds date.
     */
    public static List<ArrayList<CheckInBean>> gen5WeeksData(Date date) {
        List<ArrayList<CheckInBean>> list = new ArrayList<>();
        for (int i = 4; i >= 0; i--) {
            // 604,800 s is one week; i from 4 down to 0 steps back 4, 3, 2, 1 and 0 weeks.
            long weekMillis = 604800 * i * 1000L;
            long createMillis = date.getTime() - weekMillis;
            Logger.info("gen5weeksData>>>weekSeconds",
                    weekMillis + ",>>>>Time.getTime=" + date.getTime() + ",>>>>>>createSeconds" + createMillis);
            list.add(getWeek(new Date(createMillis)));
        }
        Logger.info("gen5weeksData", list.size() + ">>>>");
        return list;
    }

    /**
     * Seven CheckInBeans from Sunday to Saturday of the week containing date, labelled with
     * WEEKDAY_LABELS.
     */
    public static ArrayList<CheckInBean> getWeek(Date date) {
        ArrayList<CheckInBean> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Logger.info("getWeek>>", "\u8981\u8ba1\u7b97\u65e5\u671f\u4e3a:" + format.format(calendar.getTime()));
        // Sunday as first day keeps the week Sunday-based whatever the device locale's first day.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // For a Saturday, day 7 gives 1 - 7 = -6 days back to Sunday.
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);
        Logger.info("getWeek>>",
                "\u6240\u5728\u5468\u661f\u671f\u65e5\u7684\u65e5\u671f\uff1a" + format.format(calendar.getTime()));
        // Sunday uses label 0; the loop then adds labels 1 to 6 for Monday to Saturday.
        list.add(new CheckInBean(WEEKDAY_LABELS[0], calendar.getTime()));
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DATE, 1);
            String dayStr = format.format(calendar.getTime());
            list.add(new CheckInBean(WEEKDAY_LABELS[i + 1], calendar.getTime()));
            Logger.info("getWeek>>", "\u5f53\u524d\u65e5\u671f\u65e5\u671f\uff1ai=" + i + ",>>>" + dayStr);
        }
        return list;
    }

    /**
     * Reads the stored alert time as two colon-separated ints; null when unset or not two parts.
     */
    public static int[] getTPAlterTimeArray(Context context) {
        String tpAlterTime = SharePreUtil.getInstance(context).getTPAlterTime();
        int[] values = null;
        if (tpAlterTime == null) {
            return null;
        }
        // "7:30" gives [7, 30].
        String[] parts = tpAlterTime.split(TIME_SEPARATOR);
        if (parts != null && parts.length == 2) {
            try {
                // The array exists before parsing, so "7:xx" returns [7, 0] instead of null.
                values = new int[2];
                values[0] = Integer.parseInt(parts[0]);
                values[1] = Integer.parseInt(parts[1]);
            } catch (Exception e) {
            }
        }
        return values;
    }

    /**
     * Stored schedule dates split on commas; null when nothing is stored.
     */
    public static String[] getTPScheduleTimeArray(Context context) {
        String tpScheduleTime = SharePreUtil.getInstance(context).getTPScheduleTime();
        if (tpScheduleTime == null) {
            return null;
        }
        return tpScheduleTime.split(LIST_SEPARATOR);
    }

    /**
     * Trims a page address and gives one without a scheme "http://", so a WebView can load it.
     * Null stays null.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        // Whitespace-only input trims to "" and is returned as is, without a scheme.
        if (trimmed.length() > 0 && !trimmed.contains("://")) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    /**
     * Finds a query parameter by name ignoring case; the query is the text after the first "?", or
     * the whole string when there is none; "" when absent.
     */
    public static String getUrlParamValue(String urlStr, String param) {

        String retStr = "";

        // indexOf("?") of -1 plus 1 is 0, so a string without "?" is scanned from the start.
        String[] parts = urlStr.substring(urlStr.indexOf("?") + 1)
                .split("&");
        if (parts != null && parts.length > 0) {
            Logger.debug(">>>>>url2NeedString", "Start >>>>");
            for (int i = 0; i < parts.length; i++) {
                Logger.error(">>>>>url2NeedString", "position:" + i + ">>>>" + parts[i]);

                String[] urlParamValue = parts[i].split("=");

                if (null != urlParamValue) {
                    if (urlParamValue.length >= 2) {
                        // The loop does not stop at a match, so a repeated name yields its last
                        // value; a value containing "=" is cut at it.
                        if (urlParamValue[0].equalsIgnoreCase(param)) {
                            try {
                                String paramNeedType = urlParamValue[1];
                                retStr = paramNeedType;
                                Logger.error(">>>>>url2NeedString", "needStr:" + retStr);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }

        return retStr;

    }

    /**
     * Same lookup as getUrlParamValue, parsed as an int; -1 when absent, and a non-number leaves
     * the previous value.
     */
    public static int getUrlParamInt(String urlStr, String param) {

        int paramInt = -1;
        String[] parts = urlStr.substring(urlStr.indexOf("?") + 1)
                .split("&");
        if (parts != null && parts.length > 0) {
            Logger.debug(">>>>>url2NeedInteger", "Start >>>>");
            for (int i = 0; i < parts.length; i++) {
                Logger.error(">>>>>url2NeedInteger", "position:" + i + ">>>>" + parts[i]);

                String[] urlParamValue = parts[i].split("=");

                if (null != urlParamValue) {
                    if (urlParamValue.length >= 2) {
                        if (urlParamValue[0].equalsIgnoreCase(param)) {
                            try {
                                String paramNeedType = urlParamValue[1];
                                // NumberFormatException is caught, so "type=x" leaves paramInt at
                                // -1.
                                paramInt = Integer.parseInt(paramNeedType);

                                Logger.error(">>>>>url2NeedInteger", "urlType:" + paramInt);

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
            }
        }

        return paramInt;

    }

    public static long getUrlParamLongId(Context context, String uri) {
        Logger.debug(">>>>>url2NeedId", "url=" + uri);
        long needId = 0;
        // Other schemes, including http links, give 0 without parsing.
        if (uri != null && (uri.startsWith("blast://") || uri.startsWith("runtopia://"))) {

            String[] parts2 = uri.substring(uri.indexOf("?") + 1)
                    .split("&");
            if (parts2 != null && parts2.length > 0) {
                Logger.debug(">>>>>url2NeedId", "Start >>>>");
                for (int i = 0; i < parts2.length; i++) {
                    Logger.error(">>>>>url2NeedId", "position:" + i + ">>>>" + parts2[i]);

                    String[] urlNeedId = parts2[i].split("=");

                    if (null != urlNeedId) {
                        if (urlNeedId.length >= 2) {
                            // The last "d" in the link wins.
                            if (urlNeedId[0].equalsIgnoreCase("d")) {
                                try {
                                    String paramNeedType = urlNeedId[1];
                                    needId = Long.parseLong(paramNeedType);

                                    Logger.error(">>>>>url2NeedId", "needId:" + needId);

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    }
                }
            }

        }

        return needId;

    }

    /**
     * Parses meg_type as an int and asks IntentCreateUtils for the matching intent; a non-number
     * gives null.
     */
    public static Intent buildIntentByTypeId(Context context, String meg_type, long needId) {
        Intent intent = null;
        int paramNeedType = -1;

        try {

            // A non-numeric type throws here and the method returns null.
            paramNeedType = Integer.parseInt(meg_type);

            Logger.error(">>>>>getAnyIntent", "needId:" + needId);
            intent = IntentCreateUtils.getIntentByType(paramNeedType, needId, context);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Turns a link into an Intent: web links go to getIntentFromLink, app links first to
     * getIntentFromUrl and then to the t and d parameters; anything else gives null.
     */
    public static Intent buildIntentFromUrl(final Context context, String url, @Nullable String from, String level) {

        Intent intent = null;
        if (TextUtils.isEmpty(url))
            return intent;

        // nullIfEmpty may turn the text into null, so it is checked again below.
        String strUrl = UrlIntent.nullIfEmpty(url);

        if (TextUtils.isEmpty(strUrl))
            return intent;

        // startsWith("http") also matches "https", so every web link goes this way.
        if (strUrl.startsWith("http") || strUrl.startsWith("https")) {

            intent = IntentCreateUtils.getIntentFromLink(context, strUrl, from, level);

            return intent;

        } else {
            // Prefix tests, so any text starting with "blast" or "runtopia" qualifies.
            if (strUrl.startsWith("blast") || strUrl.startsWith("runtopia")) {
                intent = IntentCreateUtils.getIntentFromUrl(strUrl, context);
                if (intent != null) {
                    return intent;
                }

                // The type is read only from the first query pair, so "t" must come first in the
                // link.
                String meg_type = getUrlParamT(context, strUrl);

                long needId = getUrlParamLongId(context, strUrl);

                // No t parameter leaves intent null.
                if (meg_type != null) {
                    intent = buildIntentByTypeId(context, meg_type, needId);
                    return intent;
                }

            }
        }

        return intent;
    }

    /**
     * Returns t only when it is the first query pair: "?t=3&d=9" gives "3", "?d=9&t=3" gives null.
     */
    public static String getUrlParamT(Context context, String url) {
        if (url != null && url.length() > 0) {
            String[] parts2 = url.substring(url.indexOf("?") + 1)
                    .split("&");
            if (parts2 != null && parts2.length > 0) {
                // Only parts2[0] is inspected.
                String[] urlNeedId = parts2[0].split("=");

                if (null != urlNeedId && urlNeedId.length >= 2 && urlNeedId[0].equalsIgnoreCase("t")) {
                    return urlNeedId[1];
                }
            }
        }
        return null;

    }

    /**
     * Maps the link's type parameter to a payment screen mode: 0→0, 1→4, 2→1, 3→3, 4→5; a missing
     * or other type gives null.
     */
    public static Intent buildTrainPlanPayIntent(Context context, String url) {
        int type = getUrlParamInt(url, "type");
        Intent intent = null;
        // loadLoggedOut is negated, so isLogin is true unless the user logged out.
        boolean isLogin = !MyApplication.loadLoggedOut();

        // Missing type comes back as -1 from getUrlParamInt and matches no case.
        switch (type) {
            case 0:
                intent = TrainplanPayActivity.createIntent(context, 0, isLogin);
                break;
            case 1:
                intent = TrainplanPayActivity.createIntent(context, 4, isLogin);
                break;

            case 2:
                intent = TrainplanPayActivity.createIntent(context, 1, isLogin);
                break;
            case 3:
                intent = TrainplanPayActivity.createIntent(context, 3, isLogin);
                break;
            case 4:

                intent = TrainplanPayActivity.createIntent(context, 5, isLogin);
                break;
        }

        return intent;

    }

    /** True for a context that can still show things: not null, and not a finishing or destroyed activity. */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /** True when the value is 0 within 0.000001. */
    public static boolean isNearZeroDouble(double value) {
        return Math.abs(value) < 0.000001;
    }

    /** Kilograms to pounds (1 kg = 2.2046 lb), rounded to one decimal as formatPoundsOneDecimal gives it. */
    public static float kgToLb(float kg) {
        // Float.valueOf needs the dot decimal that formatPoundsOneDecimal produces; 70 kg gives
        // 154.3.
        return Float.valueOf(formatPoundsOneDecimal(kg));
    }

    /** Pounds to kilograms (1 kg = 2.2046 lb), clamped and rounded as formatWeightKg gives it. */
    public static float lbToKg(float lb) {
        // Inherits the 30–299.9 clamp, so 50 lb gives 30.0.
        return Float.valueOf(formatWeightKg(lb));
    }

    // Names the callers use for the members above.

    public static String formatCalories(float calories) { return String.valueOf(roundToInt(calories)); }

    /** A new list holding the same items, so later changes to the source list do not show. */
    public static <T> List<T> copyList(List<T> list) { return new ArrayList<T>(list); }

    /** Half the text height, which centres text drawn at y + offset on y. */
    public static float getTextOffsetY(Paint paint) { return getTextHeight(paint) / 2; }

    /**
     * Fractional seconds are dropped first: 59.9 gives 59, shown as "00:00:59".
     */
    public static String formatDuration(float seconds) { return formatElapsedHms((long) seconds); }

    /**
     * Year of time compared with the current year in the default time zone.
     */
    public static boolean isThisYear(long time) { return isSameYear(time, System.currentTimeMillis()); }

    /** A number held as text; 0 when it is not one. */
    public static long parseLong(String value) {
        try {
            // Trimmed before parsing, so " 42 " gives 42; null, empty or non-numeric text gives 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Narrows to float then formats like formatPaceNumber: 2.0 gives "2".
     */
    public static String formatNumber(double d) { return formatPaceNumber((float) d); }

    /** 0 (ConnectionResult.SUCCESS) when Google Play services can be used on this device. */
    public static int checkInitState(Context context) { return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context); }

    /**
     * Levels past the table give id 0, which getString rejects with Resources.NotFoundException.
     */
    public static String getGradeName(int level) { return MyApplication.getAppResources().getString(getLevelTitleRes(level)); }
    public static String getGradeDescription(int level) { return MyApplication.getAppResources().getString(getLevelDetailRes(level)); }

    /** The time of the last notification with one, scanning from the end; 0 when none has. */
    public static long getLastNotificationTime(List<SysInfo> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).getNotification_time() > 0) {
                    return data.get(i).getNotification_time();
                }
            }
        }
        return 0;
    }

    public static boolean isDebug() { return Constans.isDebug; }

    /**
     * Builds a push notification whose tap opens the intent from the push's ref_url; returns null
     * when no intent can be built, so nothing can be shown.
     */
    public static Notification buildPushNotification(Context context, PushInfo pushInfo) {
        Notification notification = null;
        // No from or level is passed for pushes.
        Intent intent = buildIntentFromUrl(context, pushInfo.getRef_url(), null, null);
        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0x08000000);
            // Default notification sound of the device.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_sys_notice)  // the status icon
                    .setContentTitle((CharSequence) context.getString(R.string.app_name))  // the label of the entry
                    .setContentText((CharSequence) pushInfo.getContent())  // the contents of the entry
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)  // The intent to send when the entry is clicked
                    .build();
        }
        // null tells the caller not to post anything.
        return notification;
    }
}
