/*
 * Collects static helpers used across the app: date and relative-time formatting, unit conversion
 * for height, weight and distance, bitmap capture and composition for sharing, login-state checks,
 * small SharedPreferences-backed settings, routing of in-app URLs to activities, and notification
 * building. Most methods are independent and create their own formatter or Intent per call. The
 * share builders createFeedShareAction, createFeedBlastShareView and createFeedShareActionWithView
 * fill the static shareBitmap, and the private shareTo* helpers read it when a button is pressed.
 * A share action must therefore exist before its buttons fire, and creating a new one replaces the
 * bitmap for every earlier action too. Other process-wide state is the cached login answer in
 * loginState, the isThrottled timestamp, the one-second screen-state cache and a per-thread date
 * formatter.
 */
package net.tortara.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.tortara.R;
import net.tortara.gcm.PushInfo;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.ServerUrl;
import net.tortara.http.task.login.GetVersionInfoTask;
import net.tortara.http.task.sport.GetWeatherTask;
import net.tortara.manager.FeedManager;
import net.tortara.manager.HistoryManager;
import net.tortara.modle.BlastComments;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.FeedDetailSport;
import net.tortara.modle.HistoryList;
import net.tortara.modle.LoginUser;
import net.tortara.modle.UserInfo;
import net.tortara.modle.VersionBean;
import net.tortara.modle.WeatherJson;
import net.tortara.modle.me.CheckInBean;
import net.tortara.pedometer.count.PedometerElmetra;
import net.tortara.pedometer.count.PedometerSamsung;
import net.tortara.pedometer.count.PedometerXiaomi;
import net.tortara.pedometer.count.StringUtil;
import net.tortara.service.AutoUploadService;
import net.tortara.service.NewMessageService;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.InterMainActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.WebViewActivity;
import net.tortara.ui.camera.util.ImageUtil;
import net.tortara.ui.feed.FeedDetailActivityNew;
import net.tortara.ui.feed.PostNewFeedActivity;
import net.tortara.ui.feed.UserAllCommentsActivity;
import net.tortara.ui.feed.UserAllLikesActivity;
import net.tortara.ui.history.FromFeedHistoryMapDetailActivity;
import net.tortara.ui.login.FacebookLoginActivityNewUpdate;

import org.json.JSONArray;
import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

import twitter4j.auth.AccessToken;

/**
 * Holds only static members, two callback interfaces, CheckCallBack and a nested adapter. The
 * mutable static fields (shareBitmap, loginState, lastThrottleTime, lastScreenCheckTime, screenOn)
 * are plain statics, so every caller in the process reads and writes the same values.
 */
public class CommonUtil {
    /**
     * Name of the private preference file that loadTwitterToken and saveTwitterToken both open.
     * The two key constants below are the entries inside it, so all three must stay in step or a
     * saved token will not be found again.
     */
    public static final String TWITTER_ACCESS_TOKEN_PREF = "twitter_access_token";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String ACCESS_TOKEN_SECRET_KEY = "access_token_secret";
    /**
     * Joined as center path + this prefix + blast id + ".jpeg" by both saveLayoutImage, which
     * writes the file, and loadOrCaptureLayout, which reads it back. Changing the prefix on only
     * one side makes the personal-homepage lookup miss its cached image.
     */
    public static final String LAYOUT_FILE_PREFIX = "/layout_";
    public static final String FORMAT_HOUR_MINUTE_12 = "hh:mm";
    /**
     * Used as the preference file name, not as a key, by setClickedFlag and isClicked;
     * shouldShowLikeDialog and shouldShowRateOnMarket read these two flags to stop offering a
     * dialog once the user has tapped it.
     */
    public static final String LIKE_ON_FACEBOOK_KEY = "like_on_facebook";
    public static final String RATE_ON_MARKET_KEY = "rate_on_market";
    public static final String ACTION_DELETE_SPORT = "net.blast.app.delete.sport.action";
    /**
     * The unit file holds IS_ENGLISH_KEY as an int read by getUnitSetting and written by
     * setUnitSetting, where 1 selects mile and foot labels and any other value selects metric
     * labels. The temperature file holds IS_FAHRENHEIT_KEY, and isFahrenheit returns true when
     * that int is 0, which is also the value returned when nothing has been stored.
     */
    public static final String USER_CONFIG_UNIT_FILE = "user_config_unit_file";
    public static final String USER_CONFIG_TEMPERATURE_FILE = "user_config_temperature_file";
    public static final String IS_ENGLISH_KEY = "is_englisth";
    public static final String IS_FAHRENHEIT_KEY = "is_f";
    private static final String TAG = "CommonUtil";
    public static final int MILLIS_PER_SECOND = 1000; // 1 second
    /**
     * The product 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic before widening
     * to long, which is fine because it stays below Integer.MAX_VALUE; a larger span written the
     * same way would need a long literal to avoid wrapping.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000; // 1 day
    /**
     * The trailing Z writes the zone as an RFC 822 offset such as +0800. parseIsoToSeconds,
     * parseIsoToMillis and formatIsoDateTime all share this pattern, so input strings must carry
     * an offset in a form SimpleDateFormat accepts for Z.
     */
    public static final String FORMAT_ISO_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * Only isOlderThanCutoff reads this; it is compared directly with the difference between now
     * and the argument, so the argument must be in the same unit as System.currentTimeMillis for
     * the comparison to mean anything.
     */
    public static final long WEIGHT_CUTOFF_TIMESTAMP = 1471228928l;
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    /**
     * Last time isThrottled let a call through. It starts at 0, so the first call in a process is
     * never throttled.
     */
    private static long lastThrottleTime;
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * kk is the 1-24 hour field, so a time just after midnight prints as 24:05 rather than 00:05;
     * the HH patterns below print 00:05 instead. The double space here matters to
     * formatTimeMonthDay, whose split depends on it.
     */
    public static final String FORMAT_TIME_MONTH_DAY = "kk:mm  MMM d";
    public static final String FORMAT_MONTH_DAY_TIME = "MMM d kk:mm";
    public static final String FORMAT_WEEKDAY_FULL = "EEEE";
    public static final String FORMAT_MONTH_DAY_YEAR_TIME = "MMM d , yyyy kk:mm";
    public static final String FORMAT_MONTH_DAY_TIME_SPACED = "MMM d  kk:mm";
    public static final String FORMAT_MONTH_DAY = "MMM d";
    public static final String FORMAT_MONTH_SPACED_DAY = "MMM  d";
    public static final String FORMAT_MONTH_YEAR = "MMM  yyyy";
    public static final String FORMAT_DAY_OF_MONTH = "d";
    public static final String FORMAT_MONTH = "MMM";
    public static final String FORMAT_WEEKDAY_MONTH_DAY = "ccc'.'    MMM'.'d";
    public static final String FORMAT_MONTH_DAY_NUMERIC = "MM-dd";
    public static final String FORMAT_MONTH_FULL = "MMMM";
    public static final String FORMAT_MONTH_DAY_MINUTE = "MMM d HH:mm";
    public static final String FORMAT_MONTH_DAY_YEAR_TIME_COMMA = "MMM d, yyyy  kk:mm";
    public static final String FORMAT_MONTH_DAY_YEAR = "MMM d , yyyy";
    public static final String FORMAT_YEAR = "yyyy";
    public static final String FORMAT_HOUR_MINUTE = "HH:mm";
    /**
     * hh is the 1-12 hour and a the AM/PM marker, so the same clock time prints differently from
     * the HH and kk patterns above.
     */
    public static final String FORMAT_TIME_AMPM_DATE = "hh:mm a MM-dd";
    public static final String FORMAT_HOUR_MINUTE_SECOND_PAD = "HH:mm";
    public static final String FORMAT_MONTH_DAY_SHORT = "MMM d";
    /**
     * Both names start with a slash and are appended to FilePathConstants.getSharePath.
     * deleteShareFiles removes the QR-code file, and createTopBanner deletes and rewrites the top
     * image on every call.
     */
    public static final String QRCODE_FILE_NAME = "/qrcode.jpeg";
    public static final String TOP_IMAGE_FILE_NAME = "/top.jpeg";
    /**
     * Image that shareToFacebook, shareToInstagram, shareToTwitter and shareToWechat read.
     * createFeedShareAction clears it and later stores a watermarked copy,
     * createFeedBlastShareView stores the bitmap it is given, and createFeedShareActionWithView
     * and the per-button reloads store the raw loaded image. Whichever of these ran last decides
     * what every open share dialog sends.
     */
    private static Bitmap shareBitmap = null;

    /**
     * Starts an explicit Intent for clazz. When ctx is not an Activity, the platform requires
     * FLAG_ACTIVITY_NEW_TASK, which this intent does not set, so callers should pass an Activity.
     */
    public static void launchActivity(Context ctx, Class clazz) {
        Intent intent = new Intent();
        intent.setClass(ctx, clazz);
        ctx.startActivity(intent);
    }

    public static void startActivityWithIntent(Context ctx, Intent intent) {
        ctx.startActivity(intent);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics2(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics2(context).heightPixels;
    }

    /**
     * 活动内容区域的高度.
     */
    public static int getContentHeight(Context context) {
        // Returns 0 when the context is not an Activity, and also before the first layout pass,
        // because the content view then reports height 0. Otherwise it returns the content view's
        // height minus its top: a view 1800 px tall with top 0 gives 1800.
        int height = 0;
        if (context instanceof Activity) {
            int val = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
            int val1 = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            height = val - val1;
        }
        return height;
    }

    /**
     * Matches only emulator images whose product string contains this exact text; other emulators
     * and all devices return false.
     */
    public static boolean isSdkEmulator() {
        return android.os.Build.PRODUCT.contains("sdk_google_phone_x86");
    }

    /**
     * Metrics come from the context's current resources, so widthPixels and heightPixels follow
     * the present orientation and swap after rotation.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Each formatter below builds a fresh SimpleDateFormat with the default locale and time zone
     * on every call. SimpleDateFormat is not thread-safe, so a new instance per call lets these
     * methods run on any thread; month names follow the device language.
     */
    public static String formatIsoDateTime(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_ISO_DATE_TIME);
        return df.format(date);
    }

    public static String formatHourMinute(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_HOUR_MINUTE);
        return df.format(date);
    }

    public static String formatMonthDayMinute(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY_MINUTE);
        return df.format(date);
    }

    public static String formatMonthDayYearTime(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY_YEAR_TIME_COMMA);
        return df.format(date);
    }

    public static String formatMonthDayYear(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY_YEAR);
        return df.format(date);
    }

    public static String formatDate(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_DATE);
        return df.format(date);
    }

    public static String formatDateTime(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_DATE_TIME);
        return df.format(date);
    }

    public static String formatWeekdayMonthDay(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_WEEKDAY_MONTH_DAY);
        return df.format(date);
    }

    /**
     * The result is exactly the formatted pattern, for example "07:30  <month> <day>". Splitting
     * on a single space turns the double space into an empty token, giving four pieces, so s[3] is
     * the day number; the split does not change what is returned.
     */
    public static String formatTimeMonthDay(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_TIME_MONTH_DAY);
        String fstr = df.format(date);
        Logger.d("dev", "format:" + fstr);
        String[] s = fstr.split(" ");
        Integer time;
        if (s.length > 1) {
            if (s.length == 4) {
                time = Integer.valueOf(s[3]);
            } else
                time = Integer.valueOf(s[2]);
        }
        return fstr;
    }

    /**
     * "MMM d kk:mm" splits into three tokens: month, day and time. The loop rejoins every token
     * followed by one space, so the returned text always ends with a trailing space, which callers
     * that trim or compare strings must allow for.
     */
    public static String formatMonthDayTimeText(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY_TIME);
        String fstr = df.format(date);
        Logger.d("dev", "format:" + fstr);
        String[] s = fstr.split(" ");
        Integer time = 0;
        if (s.length > 1) {
            if (s.length == 3) {
                time = Integer.valueOf(s[1]);
            } else
                time = 0;
        }
        String text = "";
        for (int i = 0; i < s.length; i++) {
            text += s[i];
            text = text + " ";
        }

        return text;
    }

    public static String formatWeekdayName(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_WEEKDAY_FULL);
        String fstr = df.format(date);
        Logger.d("dev", "format:" + fstr);

        return fstr;
    }

    /**
     * The pattern "MMM d , yyyy kk:mm" splits into five tokens (month, day, a lone comma, year,
     * time), so s[1] is the day. The rejoin loop keeps the lone comma as its own word and adds a
     * trailing space after the time.
     */
    public static String formatMonthDayYearTimeText(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY_YEAR_TIME);
        String fstr = df.format(date);
        Logger.d("dev", "format:" + fstr);
        String[] s = fstr.split(" ");
        Integer time = 0;
        if (s.length > 1) {
            if (s.length >= 3) {
                time = Integer.valueOf(s[1]);
            } else
                time = 0;
        }
        String text = "";
        for (int i = 0; i < s.length; i++) {
            text += s[i];
            text = text + " ";
        }

        return text;
    }

    /**
     * The double space before the time yields four tokens with an empty third one. Rejoining adds
     * a space after each token, so the empty token keeps the two-space gap and the text ends with
     * a trailing space.
     */
    public static String formatMonthDayTimeSpacedText(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY_TIME_SPACED);
        String fstr = df.format(date);
        Logger.d("dev", "format:" + fstr);
        String[] s = fstr.split(" ");
        Integer time = 0;
        if (s.length > 1) {
            if (s.length >= 3) {
                time = Integer.valueOf(s[1]);
            } else
                time = 0;
        }
        String text = "";
        for (int i = 0; i < s.length; i++) {
            text += s[i];
            text = text + " ";
        }

        return text;
    }

    /**
     * The "d" field prints the day of month without padding, 1 to 31, so the string is always
     * numeric and Integer.valueOf on it does not fail.
     */
    public static String formatDayOfMonth(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_DAY_OF_MONTH);
        String fstr = df.format(date);
        Integer time = Integer.valueOf(fstr);
        return fstr;
    }

    /**
     * Takes seconds, not milliseconds, and multiplies by 1000 before formatting. When
     * HistoryManager.isSameDay reports the same day as now it returns the localized "today"
     * string, otherwise "<month> <day>". For example 1,000 seconds becomes 1,000,000 ms.
     */
    public static String formatRelativeDay(long create_time) {
        long new_createTime = create_time * MILLIS_PER_SECOND;
        String month = formatMonth(new_createTime);
        String day = formatDayOfMonth(new_createTime);
        String time = "";
        boolean isSameday = HistoryManager.isSameDay(System.currentTimeMillis(), new_createTime);

        if (isSameday) {
            time = MyApplication.getInstance().getString(R.string.today);
            Logger.info("CommonUtil>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + new_createTime);
        } else {
            time = month + " " + day;
            Logger.info("CommonUtil>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + new_createTime);
        }

        return time;
    }

    /**
     * Same seconds input and same-day test as formatRelativeDay, but a different day gets the year
     * appended after a comma, giving "<month> <day>, <year>".
     */
    public static String formatRelativeDayWithYear(long create_time) {
        long new_createTime = create_time * MILLIS_PER_SECOND;
        String month = formatMonth(new_createTime);
        String day = formatDayOfMonth(new_createTime);
        String year = formatYear(new_createTime);
        String time = "";
        boolean isSameday = HistoryManager.isSameDay(System.currentTimeMillis(), new_createTime);

        if (isSameday) {
            time = MyApplication.getInstance().getString(R.string.today);
            Logger.info("commonUtil>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + new_createTime);
        } else {
            time = month + " " + day + ", " + year;
            Logger.info("commonUtil>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + new_createTime);
        }

        return time;
    }

    /**
     * Takes seconds and always returns "<month> <day>  <HH:mm>" with two spaces before the time,
     * whether or not the instant falls on today. getRelativeTime and its variants pass createTime
     * / 1000 here because their createTime is in milliseconds.
     */
    public static String formatDayTimeWithLocation(long create_time) {
        long new_createTime = create_time * MILLIS_PER_SECOND;
        String month = formatMonth(new_createTime);
        String day = formatDayOfMonth(new_createTime);
        String year = formatYear(new_createTime);
        String hour_minute = formatHourMinute(new_createTime);
        String time = "";
        boolean isSameDay = HistoryManager.isSameDay(System.currentTimeMillis(), new_createTime);

        time = month + " " + day + "  " + hour_minute;

        Logger.info("commonUtil>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + new_createTime);
        return time;
    }

    /**
     * Unlike formatDayTimeWithLocation this takes milliseconds directly. It returns "<month> <day>
     * , <year>" followed by four spaces and the HH:mm time; the relative-time methods use it for
     * anything a year or more old.
     */
    public static String formatDateWithYearString(long create_time) {

        String month = formatMonth(create_time);
        String day = formatDayOfMonth(create_time);
        String year = formatYear(create_time);
        String hour_minute = formatHourMinute(create_time);
        String time = "";


        time = month + " " + day + " , " + year + "    " + hour_minute;

        Logger.info("commonUtil>>", "time=>>>>>" + time + ",create_time" + create_time + ">>>>" + System.currentTimeMillis() + ",>>>>>" + "");
        return time;
    }


    /**
     * Parses date with the caller's pattern and lets ParseException escape. Today yields the
     * localized "today" string, an earlier day in the current year yields "<month> <day>", and any
     * other year adds ", <year>". Years are compared as formatted strings in the default time
     * zone.
     */
    public static String formatParsedTime(String date, String format) throws ParseException {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(format);
        Date d = sdf.parse(date);
        long create_time = d.getTime();
        long now_time = System.currentTimeMillis();
        String month = formatMonth(create_time);
        String day = formatDayOfMonth(create_time);
        String year = formatYear(create_time);
        String nowYear = formatYear(now_time);
        String time = "";
        boolean isSameday = HistoryManager.isSameDay(System.currentTimeMillis(), create_time);

        if (isSameday) {
            time = MyApplication.getInstance().getString(R.string.today);
            Logger.info("commonUtil>>", "time=>>>>>" + time + ",create_time" + date + ">>>>" + System.currentTimeMillis() + ",>>>>>" + create_time);
        } else {
            if (year.equals(nowYear)) {
                time = month + " " + day;
            } else {
                time = month + " " + day + ", " + year;
            }

            Logger.info("commonUtil>>", "time=>>>>>" + time + ",create_time" + date + ">>>>" + System.currentTimeMillis() + ",>>>>>" + create_time);
        }

        return time;
    }

    /**
     * "MMM d" contains one space, so the split gives two tokens and s[1] is the day; the method
     * still returns the whole formatted string.
     */
    public static String formatMonthDay(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY);
        String fstr = df.format(date);
        Integer time = Integer.valueOf(0);
        String[] s = fstr.split(" ");
        Logger.info("dev", "format::" + fstr + ",,s:" + s.toString());
        if (s.length > 1) {
            if (s.length == 3) {
                time = Integer.valueOf(s[2]);
            } else
                time = Integer.valueOf(s[1]);
        }

        return fstr;
    }

    /**
     * The pattern has two spaces, so the split gives three tokens with an empty middle one;
     * s[s.length - 1] is always the day however many spaces the pattern holds. The formatted
     * string is returned unchanged.
     */
    public static String formatMonthDaySpaced(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_SPACED_DAY);
        String fstr = df.format(date);
        Integer time = Integer.valueOf(0);
        String[] s = fstr.split(" ");
        if (s.length > 1) {
            time = Integer.valueOf(0);
            time = Integer.valueOf(s[s.length - 1]);
        }

        return fstr;
    }

    public static String formatMonthDayShort(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY_SHORT);
        String fstr = df.format(date);
        return fstr;
    }

    public static String formatMonthYear(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_YEAR);
        String fstr = df.format(date);
        return fstr;
    }

    public static String formatMonthDayPlain(long millis) {

        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY);
        String fstr = df.format(date);
        return fstr;
    }


    /**
     * Formats with "MMM d" and parses the token after the first space, so the result is 1 to 31.
     * It returns -1 only if the formatted text has no space at all.
     */
    public static int getDayOfMonth(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY);
        String fstr = df.format(date);
        String[] s = fstr.split(" ");
        int day = -1;
        if (s.length > 1) {
            day = Integer.valueOf(s[1]);
        }
        return day;
    }

    public static String formatMonth(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH);
        String fstr = df.format(date);
        return fstr;
    }

    /**
     * Uses the same FORMAT_MONTH_YEAR pattern as formatMonthYear, so the two return identical
     * text, with two spaces between month and year.
     */
    public static String formatMonthYearSpaced(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_YEAR);
        String fstr = df.format(date);
        return fstr;
    }

    public static String formatMonthFull(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_FULL);
        String fstr = df.format(date);
        return fstr;
    }

    public static String formatYear(long millis) {
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(FORMAT_YEAR);
        String fstr = df.format(date);
        return fstr;
    }

    /**
     * Parses an ISO date time string.
     *
     * @return seconds, or -1 if the string can't be parsed
     */
    public static long parseIsoToSeconds(String time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_ISO_DATE_TIME);
        long seconds;
        try {
            Date date = format.parse(time);
            Logger.verbose("date", "date:" + date.getTime());
            seconds = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            seconds = -1;
        }
        return seconds;
    }

    /**
     * Parses with the caller's pattern in the default time zone unless the pattern includes a zone
     * field. Returns -1 on ParseException, whereas parseTimeWithPattern returns 0 in the same
     * case.
     */
    public static long parseDateMillis(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        long millis;
        try {
            Date date = format.parse(time);
            Log.d("date", "date:" + date.getTime());
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millis = -1;
        }
        return millis;
    }

    /**
     * Millisecond counterpart of parseIsoToSeconds with the same pattern; a parse failure again
     * yields -1.
     */
    public static long parseIsoToMillis(String time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_ISO_DATE_TIME);
        long millis;
        try {
            Date date = format.parse(time);
            Logger.verbose("date", "date:" + date.getTime());
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millis = -1;
        }
        return millis;
    }

    /**
     * 600,000 ms is ten minutes. The difference is not clamped, so a time in the future makes it
     * negative, and that also counts as within ten minutes.
     */
    public static boolean isWithinTenMinutes(long time) {
        return System.currentTimeMillis() - time < 600000;
    }

    /**
     * Works in whole seconds. Zero or negative gives "just now"; 1-59 gives seconds; 60-3599 gives
     * minutes; 3600-86399 gives hours, singular only for exactly 1; then whole days up to 364;
     * then years of 31,536,000 seconds. For example 7,300 s fails the minutes test (121 minutes)
     * and gives 2 hours.
     */
    public static String getRelativeTimeText(Context context, long createTime, String label) {
        long now = System.currentTimeMillis();
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();
        long distance = (now - createTime) / 1000;
        Logger.verbose("time", "now=" + now + " distance=" + distance + " creatTime=" + createTime);
        if (distance <= 0) {
            return builder.append(res.getString(R.string.blast_detail_time_just_now)).toString();
        }
        if (distance > 0 && distance < 60) {
            builder.append(distance + res.getString(R.string.blast_detail_time_seconds));
        } else if (distance >= 60 && distance / 60 < 60) {
            Logger.verbose("time", " min==" + distance / 60);
            builder.append(distance / 60 + res.getString(R.string.blast_detail_time_mins));
        } else if (distance / 60 >= 60 && distance / 3600 < 24) {
            long hours = distance / 3600;
            Logger.verbose("time", " hours==" + hours);
            if (hours == 1) {
                builder.append(hours + res.getString(R.string.blast_detail_time_hour));
            } else {
                builder.append(hours + res.getString(R.string.blast_detail_time_hours));
            }
        } else if (distance / 86400 >= 1 && distance / 86400 < 365) {
            Logger.verbose("time", " day==" + distance / 86400);
            builder.append(distance / 86400 + res.getString(R.string.blast_detail_time_days));
        } else {
            Logger.verbose("time", " years=" + distance / 31536000);
            builder.append(distance / 31536000 + res.getString(R.string.blast_detail_time_years));
        }
        Logger.verbose("time", "str=" + builder.toString());
        return builder.toString();
    }

    /**
     * Has no early return for zero or negative distance. Such values match no branch and leave the
     * builder empty, so the feedback_not_upload_info string is returned. Within a day the text is
     * relative; older items show an absolute date instead. The day branch passes seconds and the
     * year branch passes milliseconds, matching what each formatter expects.
     */
    public static String getRelativeTime(Context context, long createTime) {
        long now = System.currentTimeMillis();
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();
        long distance = (now - createTime) / 1000;
        Logger.verbose("time", "now=" + now + " distance=" + distance + " creatTime=" + createTime);
        if (distance > 0 && distance < 60) {
            builder.append(distance + res.getString(R.string.blast_detail_time_seconds));
        } else if (distance >= 60 && distance / 60 < 60) {
            Logger.verbose("time", " min==" + distance / 60);
            builder.append(distance / 60 + res.getString(R.string.blast_detail_time_mins));
        } else if (distance / 60 >= 60 && distance / 3600 < 24) {
            long hours = distance / 3600;
            Logger.verbose("time", " hours==" + hours);
            if (hours == 1) {
                builder.append(hours + res.getString(R.string.blast_detail_time_hour));
            } else {
                builder.append(hours + res.getString(R.string.blast_detail_time_hours));
            }
        } else if (distance / 86400 >= 1 && distance / 86400 < 365) {
            builder.append(formatDayTimeWithLocation(createTime / 1000));
        } else if (distance / 86400 >= 365) {
            builder.append(formatDateWithYearString(createTime));
        }
        if (TextUtils.isEmpty(builder.toString())) {
            Logger.verbose("time   empty", "str=" + builder.toString());
            builder.append(res.getString(R.string.feedback_not_upload_info));
        }
        Logger.verbose("time", "str=" + builder.toString());
        return builder.toString();
    }

    /**
     * A createTime of 0 returns the empty string before any work. Otherwise it follows
     * getRelativeTime, except that an empty result (zero or negative distance) falls back to the
     * "just now" string instead of the not-uploaded text.
     */
    public static String getRelativeTimeOrJustNow(Context context, long createTime) {
        if (createTime == 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();
        long distance = (now - createTime) / 1000;
        Logger.verbose("time", "now=" + now + " distance=" + distance + " creatTime=" + createTime);
        if (distance > 0 && distance < 60) {
            builder.append(distance + res.getString(R.string.blast_detail_time_seconds));
        } else if (distance >= 60 && distance / 60 < 60) {
            Logger.verbose("time", " min==" + distance / 60);
            builder.append(distance / 60 + res.getString(R.string.blast_detail_time_mins));
        } else if (distance / 60 >= 60 && distance / 3600 < 24) {
            long hours = distance / 3600;
            Logger.verbose("time", " hours==" + hours);
            if (hours == 1) {
                builder.append(hours + res.getString(R.string.blast_detail_time_hour));
            } else {
                builder.append(hours + res.getString(R.string.blast_detail_time_hours));
            }
        } else if (distance / 86400 >= 1 && distance / 86400 < 365) {
            builder.append(formatDayTimeWithLocation(createTime / 1000));
        } else if (distance / 86400 >= 365) {
            builder.append(formatDateWithYearString(createTime));
        }
        if (TextUtils.isEmpty(builder.toString())) {
            Logger.verbose("time   empty", "str=" + builder.toString());
            builder.append(res.getString(R.string.blast_detail_time_just_now));
        }
        Logger.verbose("time", "str=" + builder.toString());
        return builder.toString();
    }

    /**
     * After the early "just now" return every positive distance matches one branch, so the result
     * is never empty. Days under a year are shown as "<month> <day>  <time>" and anything older
     * with the year.
     */
    public static String getRelativeTimeSince(Context context, long createTime) {
        long now = System.currentTimeMillis();
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();
        long distance = (now - createTime) / 1000;
        Logger.verbose("time", "now=" + now + " distance=" + distance + " creatTime=" + createTime);
        if (distance <= 0) {
            return builder.append(res.getString(R.string.blast_detail_time_just_now)).toString();
        }
        if (distance > 0 && distance < 60) {
            builder.append(distance + res.getString(R.string.blast_detail_time_seconds));
        } else if (distance >= 60 && distance / 60 < 60) {
            Logger.verbose("time", " min==" + distance / 60);
            builder.append(distance / 60 + res.getString(R.string.blast_detail_time_mins));
        } else if (distance / 60 >= 60 && distance / 3600 < 24) {
            long hours = distance / 3600;
            Logger.verbose("time", " hours==" + hours);
            if (hours == 1) {
                builder.append(hours + res.getString(R.string.blast_detail_time_hour));
            } else {
                builder.append(hours + res.getString(R.string.blast_detail_time_hours));
            }
        } else if (distance / 86400 >= 1 && distance / 86400 < 365) {
            builder.append(formatDayTimeWithLocation(createTime / 1000));
        } else if (distance / 86400 >= 365) {
            builder.append(formatDateWithYearString(createTime));
        }
        Logger.verbose("time", "str=" + builder.toString());
        return builder.toString();
    }

    /**
     * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and may return null on
     * devices without telephony.
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Returns the full stack trace wrapped in CRLF pairs. If writing the trace throws, the
     * placeholder text set first is returned instead.
     */
    public static String getErrorInfoFromException(Exception e) {
        String info = "bad getErrorInfoFromException";
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            info = "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
        }
        return info;
    }

    /**
     * Adding 0.5 before the cast rounds positive results half up: with density 3.0, 10.5 dp gives
     * 31.5 + 0.5 = 32 px. A null context returns 1 rather than failing.
     */
    public static int dipToPx(Context context, float dpValue) {
        if (context == null) {
            return 1;
        }
        return (int) (getDisplayMetrics2(context).density * dpValue + 0.5f);
    }

    /**
     * Inverse of dipToPx with the same half-up rounding: 32 px at density 3.0 gives 10.67 + 0.5,
     * truncated to 11 dp.
     */
    public static int pxToDip(Context context, float pxValue) {
        return (int) (pxValue / getDisplayMetrics2(context).density + 0.5f);
    }

    /**
     * A null or empty array gives an empty JSONArray, so callers always receive a non-null result.
     */
    public static JSONArray toJsonArray(int[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            for (int value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * HALF_UP rounds 0.125 to "0.13". DecimalFormat uses the default locale's symbols, so the
     * decimal separator may be a comma on some devices.
     */
    public static String formatDecimal2(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /**
     * Two decimals up to 100, one decimal above.
     */
    public static String formatDecimalAdaptive(double value) {
        String result;
        if (value <= 100.0) {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(value);
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(value);
        }
        return result;
    }

    public static String formatDecimal1(double value) {
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /**
     * Minutes are not capped at 59: 125 s gives "02'05\"" and 3,700 s gives "61'40\"". Both parts
     * are zero-padded to at least two digits, with a straight quote after minutes and a double
     * quote after seconds.
     */
    public static String formatMinutesSeconds(long totalSeconds) {
        int minutes = (int) (totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);
        String tag = "'";
        String tag2 = "\"";
        String minutesStr = "" + minutes;
        if (minutes < 10) {
            minutesStr = "0" + minutes;
        }
        minutesStr += tag;
        String secondsStr = "" + seconds;
        if (seconds < 10) {
            secondsStr = "0" + secondsStr;
        }
        secondsStr += tag2;
        return minutesStr + secondsStr;
    }

    /**
     * 3,725 s splits into 1 hour, 2 minutes and 5 seconds and prints "01:02:05". Each part is
     * padded to two digits only when below 10, so 100 hours prints as "100:00:00".
     */
    public static String formatHoursMinutesSeconds(long totalSeconds) {
        StringBuilder builder = new StringBuilder();
        int hours = (int) (totalSeconds / 3600);
        int mins = (int) (totalSeconds % 3600) / 60;
        int seconds = (int) (totalSeconds % 60);
        if ((hours) < 10) {
            String res = "0" + hours + ":";
            builder.append(res);
        } else {
            builder.append((hours) + ":");
        }

        if ((mins) < 10) {
            String res = "0" + mins + ":";
            builder.append(res);
        } else {
            builder.append((mins) + ":");
        }

        if ((seconds) < 10) {
            String res = "0" + seconds + "";
            builder.append(res);
        } else {
            builder.append((seconds) + "");
        }
        return builder.toString();
    }

    /**
     * @section  格式化为 MMM d 的格式，秒或毫秒均可
     */
    public static String formatMonthDayFromSeconds(long createdAt) {
        DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY);
        Logger.verbose("time", "格式化时间：" + createdAt);
        if (createdAt < 10000000000l)//秒级
        {
            createdAt *= 1000;
        }
        String fstr = df.format(new Date(createdAt));
        String[] s = fstr.split(" ");
        Integer time;
        if (s.length > 1) {
            if (s.length == 3) {
                time = Integer.valueOf(s[2]);
            } else
                time = Integer.valueOf(s[1]);
        }
        return fstr;
    }

    /**
     * Strictly greater than 86,400,000 ms: a time exactly one day ago returns false. Future times
     * give a negative difference and also return false.
     */
    public static boolean isOlderThanOneDay(long time) {
        long nowTime = System.currentTimeMillis();
        long temp = nowTime - time;
        if (temp > (MILLIS_PER_DAY)) {
            Logger.verbose("time", "一天前");
            return true;
        }
        Logger.verbose("time", "一天内");
        return false;
    }

    /**
     * 判断是否与今天在同一天
     */
    public static boolean isSameDay(long time) {
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//等同按天算
        String df1 = sdf.format(now);
        String df2 = sdf.format(time);
        if (df1.equals(df2)) {
            return true;
        }
        return false;
    }

    /**
     * True when now minus time exceeds WEIGHT_CUTOFF_TIMESTAMP; the constant is used as a span,
     * not compared with time itself.
     */
    public static boolean isOlderThanCutoff(long time) {

        long nowTime = System.currentTimeMillis();
        long temp = nowTime - time;
        if (temp > (WEIGHT_CUTOFF_TIMESTAMP)) {
            return true;
        }

        return false;
    }

    /**
     * Draws an opaque rounded rectangle with corner radii width / ratio and height / ratio, then
     * draws the source with SRC_IN so only pixels inside that shape survive. A 200x100 bitmap with
     * ratio 2 gets radii 100 and 50, which gives an oval. A null source returns null.
     */
    public static Bitmap toRoundedBitmap(Bitmap sourceBitmap, float ratio) {
        if (sourceBitmap == null) {
            return null;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, sourceBitmap.getWidth() / ratio, sourceBitmap.getHeight() / ratio, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);

        return targetBitmap;
    }

    /**
     * Returns "" when the package lookup fails, which for the app's own package should not happen
     * in practice.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Logger.verbose("version", "当前版本号：" + packageInfo.versionName);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    /**
     * Builds "model,width*height,android:release" from the screen size held by MyApplication, not
     * from current DisplayMetrics.
     */
    public static String getDeviceInfo() {
        String deviceInfo = Build.MODEL + "," + MyApplication.getInstance().getScreenWidth() + "*" + MyApplication.getInstance().getScreenHeight() + "," + "android:" + android.os.Build.VERSION.RELEASE;
        return deviceInfo;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * A manually chosen language wins. Otherwise Chinese uses the full locale, such as "zh_cn",
     * with "zh_hk" and "zh_tw" (also with a script suffix) mapped to "zh_tw". Any other language
     * not in languages_code_list becomes "en".
     */
    public static String getAppLanguage() {
        String language;

        if (!SharePreUtil.getInstance(MyApplication.getInstance()).hasAppLanguage()) {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage().toLowerCase();

            if (language.equalsIgnoreCase("zh")) {
                language = locale.toString().toLowerCase();
                if (language.startsWith("zh_hk") || language.startsWith("zh_tw")) {
                    language = "zh_tw";
                }
            } else {
                List<String> list = Arrays.asList(MyApplication.getInstance().getResources().getStringArray(R.array.languages_code_list));
                if (!list.contains(language)) {
                    language = "en";
                }
            }


        } else {  // 手动设置语言
            language = SharePreUtil.getInstance(MyApplication.getInstance()).getAppLanguage();
        }

        return language;
    }

    /**
     * Does nothing without a network connection, and nothing on request errors or a null response.
     * State 1 clears the session flag and shows the optional update dialog. State 2 sets the flag,
     * stores the forced version and shows a single-button dialog. Any other state clears the flag.
     */
    public static void checkAppVersion(final Context context, final CheckCallBack callback) {
        if (NetUtil.isNetworkConnected(context)) {
            String sysVersion = android.os.Build.VERSION.RELEASE;
            Logger.verbose("version", " sys_version=" + sysVersion);
            String appVersion = getAppVersionName(context);
            GetVersionInfoTask versionInfoTask = new GetVersionInfoTask(appVersion, sysVersion);
            versionInfoTask.doJsonRequest(0, context, VersionBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String responseTo) {
                    VersionBean bean = (VersionBean) t;
                    if (bean != null) {
                        if (bean.getState() == 1) {
                            SharePreUtil.getInstance(context).setSessionFlag(false);

                            AppRater.showUpdateDialog(bean, context);
                        } else if (bean.getState() == 2) {

                            SharePreUtil.getInstance(context).setSessionFlag(true);
                            String forceTitle = String.format(MyApplication.getInstance().getString(R.string.activity_about_us_update_version), bean.getApp_version());
                            SharePreUtil.getInstance(context).setForceVersion(bean.getApp_version());
                            DialogUtil.showSingleButtonDialog(context,
                                    forceTitle,
                                    context.getString(R.string.force_update),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            // Opens the store listing through a market URI. If no
                                            // installed app handles that scheme, startActivity
                                            // throws ActivityNotFoundException.
                                            i.setData(Uri.parse("market://details?id=net.tortara"));
                                            context.startActivity(i);
                                        }
                                    });
                        } else {
                            SharePreUtil.getInstance(context).setSessionFlag(false);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T t, String responseTo) {

                }
            });
        }
    }

    /**
     * Linear, case-insensitive scan over every installed package. It only finds packages that the
     * platform lets this app see.
     */
    private static boolean isPackageInstalled(Context context, String packagename) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        boolean packageFound = false;
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packagename)) {
                packageFound = true;
                break;
            }
        }

        return packageFound;
    }

    /**
     * Sets NetUtil's header to "Bearer " plus the stored access token. With no user in
     * MyApplication it returns without touching the existing header.
     */
    public static void refreshAuthHeader() {
        if (MyApplication.getUserInfo() != null) {
            String authHeader = "Bearer " + MyApplication.getUserInfo().getAccess_token();
            NetUtil.setAuthHeader(authHeader);
        }
    }

    /**
     * The field must be focusable and focused before showSoftInput, otherwise the input method
     * ignores the request. If the view is not yet attached to a window the request can still be
     * ignored.
     */
    public static void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        Logger.verbose("detail", "showSoftInput");
    }

    /**
     * is_follow values 1 and 3 send the follow action and every other value sends unfollow. The
     * raw value travels in "flag" so receivers can tell 1 from 3.
     */
    public static void sendFollowBroadcast(Context context, int user_id, int is_follow) {
        Intent intent = new Intent();
        if (1 == is_follow || 3 == is_follow) {
            intent.setAction("net.blast.app.follow.success.action");
        } else {
            intent.setAction("net.blast.app.unfollow.success.action");
        }
        Logger.verbose("follow", "action =" + intent.getAction());
        intent.putExtra("follow_user_id", user_id);
        intent.putExtra("flag", is_follow);
        context.sendBroadcast(intent);
    }

    public static void sendDeleteBlastBroadcast(Context context, FeedDetail bean) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.delete.blast.success.action");
        intent.putExtra("bean", bean);
        context.sendBroadcast(intent);
    }

    public static void sendRefreshBlastListBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.need.refresh.blast.list.action");
        context.sendBroadcast(intent);
    }

    /**
     * Keeps the result at exactly length characters: length 10 on a 14-character string gives the
     * first 7 characters plus "...". length must be at least 3, because a smaller value makes
     * substring throw; null and short strings pass through.
     */
    public static String truncateString(int length, String s) {
        if (s != null && s.length() > length) {
            s = s.substring(0, length - 3) + "...";
        }
        return s;
    }

    /**
     * Names under 20 characters are returned unchanged unless isMyblast is set. Otherwise the
     * first 20 characters (or the whole short name) are broken at their last space. Text past 20
     * is appended, cut to 17 characters plus "..." beyond 40. For example the 29-character
     * "Morning run by the lake today" becomes "Morning run by the\nlake today". A short own name
     * without a space, such as "Run", becomes "Run\n".
     */
    public static String formatBlastName(String name, boolean isMyblast) {
        if (name != null) {
            StringBuilder builder = new StringBuilder();
            Logger.verbose("name", "\u540D\u5B57\u957F\u5EA6 " + name.length() + "isMyablast=" + isMyblast);
            String firstLine;
            if (name.length() >= 20) {
                firstLine = name.substring(0, 20);
            } else if (isMyblast) {
                firstLine = name;
            } else {
                return name;
            }

            Logger.verbose("name", "\u770B\u662F\u5426\u8981\u6362\u884C:" + firstLine.contains(" ") + " firstLine=" + firstLine);
            if (firstLine.contains(" ")) {
                int index = firstLine.lastIndexOf(" ");
                builder.append(firstLine.substring(0, index));
                builder.append("\n");
                builder.append(firstLine.substring(index + 1));
            } else {
                builder.append(firstLine);
                builder.append("\n");
            }
            Logger.verbose("name", "\u4FEE\u6539\u540D\u7684\u540D\u5B57\uFF1A" + builder.toString());
            if (name.length() > 40) {
                builder.append(name.substring(20, 37));
                builder.append("...");
            } else if (name.length() > 20) {
                builder.append(name.substring(20));
            }
            Logger.verbose("name", "\u6700\u540E\u7684\u540D\u5B57\uFF1A" + builder.toString());
            name = builder.toString();
        }
        return name;
    }

    /**
     * Scans from the end of the list and returns the first positive blast id, so trailing entries
     * with id 0 are skipped. A null or empty list, or no positive id, gives 0.
     */
    public static long getLastBlastId(List<FeedDetail> blastFeeds) {
        long blastIdRet = 0;
        if (blastFeeds != null && blastFeeds.size() > 0) {
            for (int i = blastFeeds.size() - 1; i >= 0; i--) {
                long blastId = blastFeeds.get(i).getBlast_id();
                if (blastId > 0) {
                    blastIdRet = blastFeeds.get(i).getBlast_id();
                    break;
                }
            }
        }
        return blastIdRet;
    }

    /**
     * Same backward scan as getLastBlastId but over sort keys; 0 when no entry has a positive key.
     */
    public static long getLastSortKey(List<FeedDetail> blastFeeds) {
        long key = 0;
        if (blastFeeds != null && blastFeeds.size() > 0) {
            for (int i = blastFeeds.size() - 1; i >= 0; i--) {
                if (blastFeeds.get(i).getSort_key() > 0) {
                    key = blastFeeds.get(i).getSort_key();
                    break;
                }
            }
        }
        return key;
    }

    /**
     * Expects text such as 5'11" and returns 5 * 12 + 11 = 71 inches. If either the foot or the
     * inch mark is missing it returns 0. Non-numeric parts throw NumberFormatException, and a null
     * value throws NullPointerException.
     */
    public static int parseFeetInchesToInches(String value) {
        int allInch = 0;
        int f = value.indexOf("'");
        int i = value.indexOf("\"");
        if (f != -1 && i != -1) {
            Integer feet = Integer.valueOf(value.substring(0, f));
            Integer inch = Integer.valueOf(value.substring(f + 1, i));
            Logger.verbose("measure", "value=" + value + " feet=" + feet + " inch=" + inch);
            allInch = feet * 12 + inch;
        }
        return allInch;
    }

    /**
     * Truncates the float before splitting, so 71.9 inches becomes 71 and prints 5'11".
     */
    public static String formatFeetInches(float inches) {
        int feet = ((int) inches) / 12;
        int inch = ((int) inches) % 12;
        String value = String.format("%d'%d\"", feet, inch);
        return value;
    }

    /**
     * 71 inches times 2.54 is 180.34 cm, which rounds to 180.
     */
    public static int inchesToCm(float inches) {
        double cm = inches * 2.54d;
        return (int) Math.round(cm);
    }

    /**
     * Uses 30.48 cm per foot and 2.54 cm per inch on the parsed parts: 5'11" gives 152.4 + 27.94 =
     * 180.34, which rounds to 180. Missing marks give 0, as in parseFeetInchesToInches.
     */
    public static int feetInchesToCm(String value) {
        int cmvalue = 0;
        int f = value.indexOf("'");
        int i = value.indexOf("\"");
        if (f != -1 && i != -1) {
            Integer feet = Integer.valueOf(value.substring(0, f));
            Integer inch = Integer.valueOf(value.substring(f + 1, i));
            cmvalue = (int) Math.round((feet * 30.48) + (inch * 2.54));
        }

        return cmvalue;
    }

    /**
     * 180 cm is 70.87 inches, so feet = floor(5.9) = 5 and inches = round(10.87) = 11, giving
     * 5'11". Rounding can reach 12 inches, for example at 182.5 cm, and the carry below turns that
     * into 6'0".
     */
    public static String cmToFeetInches(float cm) {
        int feet = (int) Math.floor(cm / 2.54 / 12);
        int inch = (int) Math.round(cm / 2.54 - feet * 12);

        if (inch > 11) {
            inch = 0;
            feet += 1;
        }

        String value = "" + String.valueOf(feet) + "'" + String.valueOf(inch) + "\"";
        return value;
    }

    /**
     * Converts pounds to kilograms, clamps to 30-299.9 and rounds to one decimal: 154 lb gives
     * 69.85, shown as "69.9", while 20 lb is raised to "30.0". String.format follows the default
     * locale, so a comma separator is replaced with a dot. If the result still does not parse as a
     * float, "70" is returned.
     */
    public static String formatWeightKg(float lb) {
        float kg = lb / 2.2046f;
        if (kg < 30) {
            kg = 30;
        }
        if (kg > 299.9f) {
            kg = 299.9f;
        }

        float value = Math.round(kg * 10) / 10.0f;
        Logger.verbose("数字", "数字：" + value);
        String result;
        try {
            result = String.format("%.1f", value);
            if (result.contains(",")) {
                result = result.replace(',', '.');
            }
            float real = Float.valueOf(result);
        } catch (Exception e) {
            result = "70";
        }
        return result;
    }

    /**
     * Kilograms to pounds with no clamping: 70 kg gives 154.32, which rounds to "154.3". Separator
     * handling matches formatWeightKg, and the fallback value is "110".
     */
    public static String formatWeightLb(float kg) {
        float lb = kg * 2.2046f;

        float value = Math.round(lb * 10) / 10.0f;
        Logger.verbose("数字", "数字：" + value);
        String result;
        try {
            result = String.format("%.1f", value);
            if (result.contains(",")) {
                result = result.replace(',', '.');
            }
            float real = Float.valueOf(result);
        } catch (Exception e) {
            result = "110";
        }
        return result;
    }

    /**
     * Edits the caller's list in place and returns that same list. Entries whose is_delete is -1
     * are collected first and removed afterwards, which avoids changing the list while iterating
     * over it. A null list is returned as null.
     */
    public static List<FeedDetail> removeDeletedFeeds(List<FeedDetail> blastFeeds) {
        List<FeedDetail> deletedFeeds = new ArrayList<FeedDetail>();
        if (blastFeeds != null && blastFeeds.size() > 0) {
            for (FeedDetail bean : blastFeeds) {
                Logger.verbose("blast", "is_delete=" + bean.getIs_delete());
                if (bean.getIs_delete() == -1) {
                    deletedFeeds.add(bean);
                }
            }
        }

        if (deletedFeeds != null && deletedFeeds.size() > 0) {
            blastFeeds.removeAll(deletedFeeds);
        }
        return blastFeeds;
    }

    /**
     * Looks for the process named after the package and reports background only when its
     * importance is exactly IMPORTANCE_BACKGROUND; every other importance counts as foreground. If
     * the process is not in the list, false is returned.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        isInBackground = true;
                        Logger.info("后台", processInfo.processName);
                    } else {
                        Logger.info("前台", processInfo.processName);
                    }
                    break;
                }
            }
        }
        return isInBackground;
    }

    public static void sendRepostSuccessBroadcast(Context context, FeedDetail bean) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.repost.blast.success.action");
        intent.putExtra("bean", bean);
        context.sendBroadcast(intent);
    }

    public static void sendPostSuccessBroadcast(Context context, FeedDetail bean) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.post.blast.success.action");
        intent.putExtra("bean", bean);
        context.sendBroadcast(intent);
    }

    /**
     * Counts under 100,000 print in full. Up to 999,999 the count is divided by 1000 and followed
     * by "k " with a trailing space: 123,456 gives "123.5k ". Larger counts use "m".
     * DecimalFormat's default HALF_EVEN rounding makes 1,250,000 print "1.2m".
     */
    public static String formatCount(int count) {
        String result = "";
        if (count < 100000) {
            result = String.valueOf(count);
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            if (count < 1000000) {
                result = df.format(count / 1000.0f) + "k ";
            } else {
                result = df.format(count / 1000000.0f) + "m";
            }
        }
        return result;
    }

    /**
     * All three conditions must hold: a network connection, the app not in the background, and the
     * GPS service not running.
     */
    public static boolean needRunMessageService(Context context) {
        boolean need = false;
        if (NetUtil.isNetworkConnected(context)
                && !CommonUtil.isAppInBackground(context)
                && !Constans.isGpsServiceRunning(context)) {
            Logger.verbose("messageService", "need to run");
            need = true;
        }
        return need;
    }

    /**
     * Asks PackageManager directly, so any installed package name can be checked. An empty or null
     * name returns false without a lookup.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        boolean installed = false;
        if (!TextUtils.isEmpty(packagename)) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(packagename,
                                PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

    /**
     * Detects whether the Facebook app is installed by looking up its package, then hands the
     * static shareBitmap, the post text, the blast id and the JPEG path to
     * ShareUtil.shareWithStory. A null util or bean does nothing.
     */
    private static void shareToFacebook(Context activity, FeedDetail bean, ShareUtil shareUtil) {
        Logger.verbose("share", "util=" + shareUtil + " bean=" + bean);
        if (shareUtil != null && bean != null) {
            ApplicationInfo info = null;
            try {
                info = activity.getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
            }

            boolean isInstallFacebook = false;
            if (info != null) {
                isInstallFacebook = true;
            }
            Logger.verbose("share", "shareBitmap=" + shareBitmap + " isInstallFacebook=" + isInstallFacebook + " bean.getPic_jpeg()=" + bean.getPic_jpeg());
            shareUtil.shareWithStory(bean.getContent(), shareBitmap, bean.getBlast_id(), isInstallFacebook, bean.getPic_jpeg());
        }
    }

    /**
     * Writes shareBitmap to "ins_<blastId>.jpeg" in the share folder and shares that file. A null
     * bitmap or a failed write makes saveBitmapToFile return null, which shows the share_fail
     * toast.
     */
    private static void shareToInstagram(Context activity, FeedDetail bean) {
        File file = new File(FilePathConstants.getSharePath(activity) + "/ins_" + bean.getBlast_id() + ".jpeg");
        String path = file.getPath();
        path = saveBitmapToFile(shareBitmap, file, activity);

        if (path != null) {
            ShareUtil.shareToInstagram(activity, path);
        } else {
            ToastUtils.showToastRes(activity, R.string.share_fail);
        }
    }

    /**
     * Uses the same "ins_<blastId>.jpeg" file as shareToInstagram, so the two overwrite each
     * other's output. The share text is the post content followed by a newline and the download
     * link, or the link alone when there is no content.
     */
    private static void shareToTwitter(Context activity, FeedDetail bean) {
        File file = new File(FilePathConstants.getSharePath(activity) + "/ins_" + bean.getBlast_id() + ".jpeg");
        String path = file.getPath();
        path = saveBitmapToFile(shareBitmap, file, activity);

        if (path != null) {
            Logger.verbose("reply", "path is not null");
            if (bean.getContent() != null) {
                ShareUtil.shareToTwitter(activity, path, bean.getContent() + "\nhttp://app.fitness.example/download");
            } else {
                ShareUtil.shareToTwitter(activity, path, "http://app.fitness.example/download");
            }
        } else {
            ToastUtils.showToastRes(activity, R.string.share_fail);
        }
    }

    /**
     * Needs the wechat_share banner, shareBitmap and bean; if any is null it shows the share_fail
     * toast. Otherwise composeWechatImage stacks the image over the banner, the result is saved as
     * "blast_whechat_<id>.jpeg" and type is passed through to ShareUtil.
     */
    private static void shareToWechat(Context activity, int type, FeedDetail bean) {
        Bitmap bottom = BitmapUtil.loadBitmapFromResource(activity.getResources(), R.drawable.wechat_share);
        if (bottom == null || shareBitmap == null || bean == null) {
            ToastUtils.showToastRes(activity, R.string.share_fail);
            return;
        }

        File pathFile = new File(FilePathConstants.getSharePath(activity) + "/blast_whechat_" + bean.getBlast_id() + ".jpeg");
        String path = CommonUtil.saveBitmapToFile(CommonUtil.composeWechatImage(activity, shareBitmap, bottom), pathFile, activity);
        Logger.verbose("reply", "path =" + path);

        if (path != null) {
            ShareUtil.shareImageToWeChat(activity, path, type);
        } else {
            ToastUtils.showToastRes(activity, R.string.share_fail);
        }
    }

    /**
     * Same flow as shareToWechat, but the upper image is a fresh capture of shareView instead of
     * shareBitmap, and it writes to the same file name.
     */
    private static void shareToWechatFromView(Context activity, int type, FeedDetail bean, View shareView) {
        Bitmap bottom = BitmapUtil.loadBitmapFromResource(activity.getResources(), R.drawable.wechat_share);
        Bitmap top = CommonUtil.captureView(shareView);
        if (bottom == null || top == null || bean == null) {
            ToastUtils.showToastRes(activity, R.string.share_fail);
            return;
        }

        File pathFile = new File(FilePathConstants.getSharePath(activity) + "/blast_whechat_" + bean.getBlast_id() + ".jpeg");
        String path = CommonUtil.saveBitmapToFile(CommonUtil.composeWechatImage(activity, top, bottom), pathFile, activity);
        Logger.verbose("reply", "path =" + path);

        if (path != null) {
            ShareUtil.shareImageToWeChat(activity, path, type);
        } else {
            ToastUtils.showToastRes(activity, R.string.share_fail);
        }
    }


    /**
     * 长图分享
     */
    public static DialogUtil.ShareAction createHistoryShareAction(final BaseCompatActivity activity, CallbackManager callbackManager, View view, final HistoryList history) {
        // Captures the view once, when the action is built, and saves it to the GPS photo path.
        // Every button then reuses that bitmap and path, so later changes to the view are not
        // shared. captureView returns a copy, so disabling the drawing cache right after does not
        // affect the captured bitmap.
        final ShareUtil shareUtil = new ShareUtil(activity, callbackManager);
        final Bitmap viewBitmap = CommonUtil.captureView(view);
        final String path = FilePathConstants.getGpsPhotoPath(activity);
        File file = new File(path);
        CommonUtil.saveBitmapToFile(viewBitmap, file, activity);
        view.setDrawingCacheEnabled(false);

        return new DialogUtil.ShareAction() {

            @Override
            public void onWechatClickAction() {
                Bitmap bottom = BitmapUtil.loadBitmapFromResource(activity.getResources(), R.drawable.wechat_share);

                Logger.verbose("share", "bottom=" + bottom);
                if (viewBitmap != null && bottom != null) {
                    // WeChat and Moments compose a new image with the bottom banner, write it to
                    // a separate share file and share that file. Chat passes type 1 and Moments
                    // passes 0.
                    Bitmap bitmap = CommonUtil.composeWechatImage(activity, viewBitmap, bottom);
                    String path = FilePathConstants.getSharePath(activity) + "/history_wechat.jpeg";
                    File file = new File(path);
                    path = CommonUtil.saveBitmapToFile(bitmap, file, activity);

                    Logger.verbose("reply", "path =" + path);
                    if (path != null) {
                        ShareUtil.shareImageToWeChat(activity, path, 1);
                    } else {
                        ToastUtils.showToastRes(activity, R.string.share_fail);
                    }
                }
            }

            @Override
            public void onMomentClickAction() {

                Bitmap bottom = BitmapUtil.loadBitmapFromResource(activity.getResources(), R.drawable.wechat_share);
                if (viewBitmap != null && bottom != null) {
                    Bitmap bitmap = CommonUtil.composeWechatImage(activity, viewBitmap, bottom);
                    String path = FilePathConstants.getSharePath(activity) + "/history_wechat.jpeg";
                    File file = new File(path);
                    path = CommonUtil.saveBitmapToFile(bitmap, file, activity);

                    Logger.verbose("reply", "path =" + path);
                    if (path != null) {
                        ShareUtil.shareImageToWeChat(activity, path, 0);
                    } else {
                        ToastUtils.showToastRes(activity, R.string.share_fail);
                    }
                }
            }

            @Override
            public void onBlaseClickAction() {

                // Opens the new-post screen with the saved capture and the history record, so the
                // post starts from the same image the other buttons share.
                PostNewFeedActivity.launchWithSport(activity, path, history);

            }

            @Override
            public void onFacebookClickAction() {

                if (shareUtil != null) {

                    ApplicationInfo info = null;
                    try {
                        info = activity.getPackageManager()
                                .getApplicationInfo("com.facebook.katana",
                                        PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    boolean isInstallFacebook = false;
                    if (info != null) {
                        isInstallFacebook = true;
                    }
                    // Passes -1 as the blast id because this history share has no post behind it,
                    // and uses the saved capture path as the image path.
                    shareUtil.shareWithStory("", viewBitmap, -1, isInstallFacebook, path);
                }
            }

            @Override
            public void onTwitterClickAction() {
                if (path != null) {
                    Logger.verbose("reply", "path is not null");
                    ShareUtil.shareToTwitter(activity, path, activity.getString(R.string.app_share_title));
                } else {
                    ToastUtils.showToastRes(activity, R.string.share_fail);
                }

            }

            @Override
            public void onInsClickAction() {
                if (path != null) {
                    ShareUtil.shareToInstagram(activity, path);
                } else {
                    ToastUtils.showToastRes(activity, R.string.share_fail);
                }
            }
        };
    }

    /**
     * 普通分享
     */
    public static DialogUtil.ShareAction createFeedShareAction(final BaseCompatActivity context, CallbackManager callbackManager, final FeedDetail bean, final ICallBack callback) {
        // Clears shareBitmap and starts loading the post image sized to the screen width minus two
        // list margins, with -2 as the height argument. When the load finishes, a watermarked copy
        // becomes shareBitmap. A button pressed before that still sees null and starts its own
        // load.
        final ShareUtil shareUtil = new ShareUtil(context, callbackManager);
        shareBitmap = null;
        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    shareBitmap = addWatermark(context, loadedImage);
                }
            }
        });

        return new DialogUtil.ShareAction() {

            @Override
            public void onWechatClickAction() {
                Logger.verbose("reply", "bean =" + bean);
                if (bean != null) {
                    // Reached when the initial load has not finished. This path stores the
                    // reloaded image as is, without addWatermark, and then shares it.
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToWechat(context, 1, bean);
                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToWechat(context, 1, bean);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onMomentClickAction() {
                if (bean != null) {
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToWechat(context, 0, bean);
                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToWechat(context, 0, bean);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onBlaseClickAction() {
                // For a repost, it reposts only when the original author is not the current user.
                // For an original post, it reposts only when the post's author is not the current
                // user. Posts owned by the current user therefore do nothing here.
                if (bean != null && bean.getReblast() != null) // 转发的，原图是 被转发的图；
                {
                    if (bean != null && bean.getReblast() != null && MyApplication.getUserInfo() != null && bean.getReblast().getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_blast));
                        FeedManager.reblastFeed(context, callback, bean);
                    }
                } else if (bean != null && MyApplication.getUserInfo() != null && bean.getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                    if (bean != null && bean.getReblast() != null && MyApplication.getUserInfo() != null && bean.getReblast().getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_blast));
                    }
                    FeedManager.reblastFeed(context, callback, bean);
                }


            }

            @Override
            public void onFacebookClickAction() {
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_fb));
                if (bean != null) {
                    Logger.verbose("share", "facebook=" + shareBitmap);
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToFacebook(context, bean, shareUtil);
                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToFacebook(context, bean, shareUtil);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onTwitterClickAction() {
                Logger.verbose("reply", "twitter");
                if (bean != null) {
                    Logger.verbose("reply", "bean is not null");
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToTwitter(context, bean);

                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToTwitter(context, bean);

                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }


            }

            @Override
            public void onInsClickAction() {
                if (bean != null) {
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToInstagram(context, bean);

                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToInstagram(context, bean);

                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }
        };
    }

    public static Bitmap addWatermark(Context context, Bitmap source) {
        Bitmap bm;
        // Decodes the watermark drawable and passes its width and height as fractions of the
        // screen width to ImageUtil.overlayBitmapKeepSource, which does the actual drawing.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pic_watermark);
        float width = MyApplication.getInstance().getScreenWidth();

        float ratio_w = (float) (logo.getWidth() / 1.0 / width);
        float ratio_h = (float) (logo.getHeight() / 1.0 / width);
        bm = ImageUtil.overlayBitmapKeepSource(context, true, source, logo, ratio_w, ratio_h);

        return bm;
    }

    /**
     * 添加的直接分享自己拍照片的分享
     */
    public static DialogUtil.ShareAction createFeedBlastShareView(final BaseCompatActivity context, CallbackManager callbackManager, final FeedDetail bean, Bitmap bit, final ICallBack callback) {
        // Uses the caller's bitmap directly as shareBitmap and never loads anything, so a null
        // bitmap makes every image button show share_fail.
        final ShareUtil shareUtil = new ShareUtil(context, callbackManager);

        shareBitmap = bit;

        return new DialogUtil.ShareAction() {

            @Override
            public void onWechatClickAction() {
                FlurryTypes.logEvent("History_detail_Note Tab_大图浏览_分享WeChat");
                Logger.verbose("reply", "bean =" + bean);
                if (bean != null) {
                    if (shareBitmap == null) {
                        ToastUtils.showToastRes(context, R.string.share_fail);
                    } else {
                        shareToWechat(context, 1, bean);

                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onMomentClickAction() {
                FlurryTypes.logEvent("History_detail_Note Tab_大图浏览_分享Moment");
                if (bean != null) {
                    if (shareBitmap == null) {
                        ToastUtils.showToastRes(context, R.string.share_fail);
                    } else {
                        shareToWechat(context, 0, bean);

                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onBlaseClickAction() {
                FlurryTypes.logEvent("History_detail_Note Tab_大图浏览_分享runtopia");
                if (bean != null && bean.getReblast() != null) // 转发的，原图是 被转发的图；
                {
                    if (bean != null && bean.getReblast() != null && MyApplication.getUserInfo() != null && bean.getReblast().getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_blast));
                        FeedManager.reblastFeed(context, callback, bean);
                    }
                } else if (bean != null && MyApplication.getUserInfo() != null && bean.getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                    if (bean != null && bean.getReblast() != null && MyApplication.getUserInfo() != null && bean.getReblast().getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_blast));
                    }
                    FeedManager.reblastFeed(context, callback, bean);
                } else if (bean.issharetoblast) {
                    String path = saveBitmapToFile(shareBitmap, new File(FilePathConstants.getSharePath(context) + "/runtopia_" + bean.getBlast_id() + ".jpeg"), context);
                    PostNewFeedActivity.launch(context, path, 0);
                }
            }

            @Override
            public void onFacebookClickAction() {
                FlurryTypes.logEvent("History_detail_Note Tab_大图浏览_分享facobook");
                if (bean != null) {
                    Logger.verbose("share", "facebook=" + shareBitmap);
                    if (shareBitmap == null) {
                        ToastUtils.showToastRes(context, R.string.share_fail);
                    } else {
                        shareToFacebook(context, bean, shareUtil);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onTwitterClickAction() {
                FlurryTypes.logEvent("History_detail_Note Tab_大图浏览_分享twitter");
                Logger.verbose("reply", "twitter");
                if (bean != null) {
                    Logger.verbose("reply", "bean is not null");
                    if (shareBitmap == null) {
                        ToastUtils.showToastRes(context, R.string.share_fail);
                    } else {
                        shareToTwitter(context, bean);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onInsClickAction() {
                FlurryTypes.logEvent("History_detail_Note Tab_大图浏览_分享instergram");
                if (bean != null) {
                    if (shareBitmap == null) {
                        ToastUtils.showToastRes(context, R.string.share_fail);
                    } else {
                        shareToInstagram(context, bean);

                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }
        };
    }

    public static DialogUtil.ShareAction createFeedShareActionWithView(final BaseCompatActivity context, CallbackManager callbackManager, final FeedDetail bean, final ICallBack callback, final View shareView, boolean isAssistant) {
        // Unlike createFeedShareAction this does not clear shareBitmap first, so a bitmap left by
        // an earlier action stays in use until this load completes, and the loaded image is stored
        // without a watermark. The WeChat buttons share a capture of shareView, while the other
        // image buttons share shareBitmap.
        final ShareUtil shareUtil = new ShareUtil(context, callbackManager);
        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    shareBitmap = loadedImage;
                }
            }
        });

        return new DialogUtil.ShareAction() {

            @Override
            public void onWechatClickAction() {
                Logger.verbose("reply", "bean =" + bean);
                if (bean != null) {
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToWechatFromView(context, 1, bean, shareView);
                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToWechatFromView(context, 1, bean, shareView);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onMomentClickAction() {
                if (bean != null) {
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToWechatFromView(context, 0, bean, shareView);
                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToWechatFromView(context, 0, bean, shareView);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onBlaseClickAction() {
                if (bean != null && bean.getReblast() != null) // 转发的，原图是 被转发的图；
                {
                    if (bean != null && bean.getReblast() != null && MyApplication.getUserInfo() != null && bean.getReblast().getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_blast));
                        FeedManager.reblastFeed(context, callback, bean);
                    }
                } else if (bean != null && MyApplication.getUserInfo() != null && bean.getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                    if (bean != null && bean.getReblast() != null && MyApplication.getUserInfo() != null && bean.getReblast().getUser().getUser_id() != MyApplication.getUserInfo().getUser_id()) {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_blast));
                    }
                    FeedManager.reblastFeed(context, callback, bean);
                }
            }

            @Override
            public void onFacebookClickAction() {
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_fb));
                if (bean != null) {
                    Logger.verbose("share", "facebook=" + shareBitmap);
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToFacebook(context, bean, shareUtil);
                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToFacebook(context, bean, shareUtil);
                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }

            @Override
            public void onTwitterClickAction() {
                Logger.verbose("reply", "twitter");
                if (bean != null) {
                    Logger.verbose("reply", "bean is not null");
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToTwitter(context, bean);

                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToTwitter(context, bean);

                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }


            }

            @Override
            public void onInsClickAction() {
                if (bean != null) {
                    if (shareBitmap == null) {
                        ImageLoaderUtil.displayImageSized(bean.getPic_jpeg(), (CommonUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.balst_list_item_margin) * 2), -2, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    shareBitmap = loadedImage;
                                    shareToInstagram(context, bean);

                                } else {
                                    ToastUtils.showToastRes(context, R.string.share_fail);
                                }
                            }
                        });
                    } else {
                        shareToInstagram(context, bean);

                    }
                } else {
                    ToastUtils.showToastRes(context, R.string.share_fail);
                }
            }
        };
    }

    /**
     * Returns the existing "blast_whechat_<id>.jpeg" as soon as it exists, so a share image is
     * built once per blast id. Otherwise the width is raised to at least the
     * whechat_share_pic_min_width dimension, a banner and bottom image are built, and the result
     * is composed and saved. A null top image returns null.
     */
    public static String saveWechatShareImage(Context activity, Bitmap top, int blastId) {
        File path = new File(FilePathConstants.getSharePath(activity) + "/blast_whechat_" + blastId + ".jpeg");

        if (path.exists()) {
            return path.getPath();
        } else {
            Bitmap bottom = null;
            int top_w = 0;

            if (top != null) {
                top_w = top.getWidth();
            }

            int dMinWidth = (int) activity.getResources()
                    .getDimension(R.dimen.whechat_share_pic_min_width);

            Logger.verbose("reply", "width=" + top_w + " minWidth=" + dMinWidth);

            if (top_w < dMinWidth) {
                top_w = dMinWidth;
            }


            Bitmap top_1 = createTopBanner(activity, top_w);
            bottom = loadWechatShareBitmap(activity, activity.getString(R.string.app_download_url), top_w);

            Logger.verbose("reply", "top width=" + top_1.getWidth() + " bottomWidth=" + bottom.getWidth());

            if (top != null && top_1 != null && bottom != null) {
                // saveComposedImage passes top_1 as the top part, but composeThreePartImage lays
                // out only the center (here the caller's image) and the bottom, so the saved file
                // is the image over the bottom banner.
                String pathFile = CommonUtil.saveComposedImage(activity, top_1, top, bottom, path);
                return pathFile;
            } else {
                return null;
            }
        }
    }

    /**
     * Personal homepages reuse the layout file written by saveLayoutImage; other callers capture
     * layoutView now. Either bitmap then goes through saveWechatShareImage, which returns a cached
     * file for the blast id if one exists.
     */
    public static String saveWechatShareFromView(Context activity,
                                                 View layoutView, boolean isPersonalHomepage, int blastId) {
        Bitmap top = loadOrCaptureLayout(activity, layoutView, isPersonalHomepage,
                blastId);
        return saveWechatShareImage(activity, top, blastId);
    }

    /**
     * Names the file after the current millisecond count. These all-digit names are exactly what
     * deleteShareFiles matches, so these files are cleared while the other share files stay.
     */
    public static String saveShareBitmap(Context context, Bitmap top) {
        File path = new File(FilePathConstants.getSharePath(context) + "/" + System.currentTimeMillis() + ".jpeg");

        if (path.exists()) {
            path.delete();
        }
        String pathFile = saveComposedImage(context,
                createTopBanner(context, top.getWidth()), top,
                loadWechatShareBitmap(context, context.getString(R.string.app_download_url), top.getWidth()),
                path);
        return pathFile;
    }

    /**
     * Fills a bitmap of the given width and the wechat_share_pic_top_height dimension with the
     * selected-tab color, then draws the logo at the left margin, centered vertically. With height
     * 120 and a logo 80 tall the logo sits at y 20. The banner is also written to top.jpeg, after
     * deleting any previous file.
     */
    public static Bitmap createTopBanner(Context activity, int dWidth) {
        File pathFile = new File(FilePathConstants.getSharePath(activity) + TOP_IMAGE_FILE_NAME);
        if (pathFile.exists()) {
            pathFile.delete();
        }

        int dHeight = (int) activity.getResources().getDimension(
                R.dimen.wechat_share_pic_top_height);
        int left_margin = (int) activity.getResources().getDimension(
                R.dimen.wechat_share_pic_top_left_margin);
        Bitmap bitmap = Bitmap.createBitmap(dWidth, dHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int color = activity.getResources()
                .getColor(R.color.tab_selected_color);
        canvas.drawColor(color);

        int drawableResId = R.drawable.share_blast_logo;
        Bitmap logoBitmap = BitmapFactory.decodeResource(
                activity.getResources(), drawableResId);

        int bitmapHeight = logoBitmap.getHeight();
        Logger.verbose("pic", "图片高：" + bitmapHeight + " height=" + dHeight);
        canvas.drawBitmap(logoBitmap, left_margin, (dHeight - bitmapHeight) / 2, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        saveBitmapToFile(bitmap, pathFile, activity);

        return bitmap;
    }

    /**
     * Homepage mode only reads "layout_<id>.jpeg" from the center folder and returns null if it is
     * missing, without capturing. Other callers capture and compress layoutView.
     */
    public static Bitmap loadOrCaptureLayout(Context activity,
                                             View layoutView, boolean isPersonalHomepage, int blastId) {
        Bitmap bitmap = null;
        if (isPersonalHomepage) {
            File path = new File(FilePathConstants.getCenterPath(activity) + LAYOUT_FILE_PREFIX + blastId + ".jpeg");
            if (path.exists()) {
                bitmap = BitmapFactory.decodeFile(path.getPath());
            }
        } else {
            bitmap = captureViewCompressed(layoutView);
        }
        return bitmap;
    }

    /**
     * Captures the view's drawing cache, sends it through compressBitmap and writes it to the
     * center folder as "layout_<id>.jpeg", the file that loadOrCaptureLayout reads later. A view
     * that yields no cache bitmap writes nothing.
     */
    public static void saveLayoutImage(Context activity,int blastId, View view) {
        Bitmap bitmap = captureViewDrawingCache(view);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

        if (baos.toByteArray().length / 1024 > 300) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        }
        File file = new File(FilePathConstants.getCenterPath(activity) + LAYOUT_FILE_PREFIX + blastId + ".jpeg");
        bitmap = compressBitmap(bitmap);

        saveBitmapToFile(bitmap, file, activity);
    }

    /**
     * The drawing-cache bitmap belongs to the view and can be recycled or redrawn when the cache
     * is rebuilt or disabled. Bitmap.createBitmap(tmp) makes an independent copy that callers can
     * keep.
     */
    public static Bitmap captureView(View layoutView) {

        Logger.verbose("share", "view=" + layoutView);
        Bitmap tmp = captureViewDrawingCache(layoutView);
        Logger.verbose("share", "tmp=" + tmp);
        Bitmap bitmap = null;
        if (tmp != null) {
            bitmap = Bitmap.createBitmap(tmp);
        }
        return bitmap;
    }

    /**
     * Hides the follow button (if the view has one) before capture so it does not appear in the
     * image; it is not made visible again here. Measuring with UNSPECIFIED lets the view take its
     * own wanted size, and layout places it at 0,0 so even a detached view can be drawn into the
     * cache.
     */
    private static Bitmap captureViewDrawingCache(View layoutView) {
        Bitmap bitmap = null;
        if (layoutView != null) {
            View tv = layoutView
                    .findViewById(R.id.mTvBlastItemFollowAction);
            if (tv != null) {
                boolean isVisible = tv.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    tv.setVisibility(View.INVISIBLE);
                }
            }
            layoutView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            layoutView.layout(0, 0, layoutView.getMeasuredWidth(),
                    layoutView.getMeasuredHeight());
            layoutView.setDrawingCacheEnabled(true);
            layoutView.buildDrawingCache();
            bitmap = layoutView.getDrawingCache();
            Logger.verbose("share", "getDrawCache bitmap=" + bitmap);
        }
        return bitmap;
    }

    /**
     * Encodes to JPEG at quality 80 and re-encodes at 60 when the result exceeds 300 KB. The first
     * decode with inJustDecodeBounds only reads sizes and returns no pixels. The second decode
     * builds the returned bitmap, using ARGB_4444 if the data is still over 300 KB. The output
     * carries JPEG loss and no alpha.
     */
    private static Bitmap compressBitmap(Bitmap bitmap) {
        Logger.verbose("图片", "大小：" + bitmap.getByteCount());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        Logger.verbose("图片", "大小：80==" + baos.toByteArray().length);
        if (baos.toByteArray().length / 1024 > 300) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        }
        Logger.verbose("图片", "大小：60==" + baos.toByteArray().length);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        newOpts.inJustDecodeBounds = false;
        if (baos.toByteArray().length / 1024 > 300) {
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }

        isBm = new ByteArrayInputStream(baos.toByteArray());
        Logger.verbose("图片", "大小：4444==" + baos.toByteArray().length);
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }

    /**
     * Captures a view and compresses it to jpeg.
     *
     * @param layoutView view to be captured
     * @return a bitmap to share
     */
    public static Bitmap captureViewCompressed(View layoutView) {
        Bitmap bitmap = null;
        Bitmap tmp = captureViewDrawingCache(layoutView);
        if (tmp != null) {
            bitmap = compressBitmap(tmp);
        }
        return bitmap;
    }

    /**
     * Combines an image and a bottom banner for wechat share.
     *
     * @return the combined bitmap
     */
    public static Bitmap composeWechatImage(Context context, Bitmap top,
                                            Bitmap bottom) {
        // The canvas is 90 percent of the screen width, for example 972 px on a 1080 px screen.
        // Its height is the top height + 2 + bottom height + divider height. The top image is
        // stretched to that width at its own height. The divider line is drawn at y = top height +
        // 2, and the bottom starts at top height + divider + 2.
        int wechatDivideHeight = (int) context.getResources().getDimension(
                R.dimen.wechat_share_pic_divider_height);

        int width = (int) (CommonUtil.getScreenWidth(context) * 0.9);

        Bitmap bitmap = Bitmap.createBitmap(width, top.getHeight()
                + 2 + bottom.getHeight() + wechatDivideHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(context.getResources().getColor(R.color.white));

        canvas.drawBitmap(top, null, new Rect(0, 0, width, top
                .getHeight()), null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(context.getResources().getColor(R.color.wechat_share_divider_color));
        paint.setStrokeWidth(wechatDivideHeight);
        canvas.drawLine(0, top.getHeight() + 2, top.getWidth(), top
                .getHeight() + 2, paint);
        Logger.d("Dev", "bottom:" + bottom);
        canvas.drawBitmap(bottom, 0, top.getHeight() + wechatDivideHeight + 2,
                null);


        int bottomY = top.getHeight() + wechatDivideHeight + 2;

        canvas.drawBitmap(bottom, null, new Rect(0, bottomY,
                width, bottomY + bottom.getHeight()), null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * Stacks the center image, a divider and the bottom image for wechat share.
     *
     * @return the combined bitmap
     */
    public static Bitmap composeThreePartImage(Context context, Bitmap top,
                                               Bitmap center, Bitmap bottom) {
        // Width comes from center and the top argument does not take part in the layout. Center is
        // drawn at y 0, the divider line at center height + 2 and the bottom at center height +
        // divider + 2. With a center 1000 tall and a divider of 4, the bottom starts at 1006.
        int topHeight = 0;
        int topWidth = center.getWidth();
        int topHeight1 = center.getHeight();
        int bottomHeight = 0;
        int bottomWidth = 0;
        if (bottom != null) {
            bottomHeight = bottom.getHeight();
            bottomWidth = bottom.getWidth();
        }

        int wechatDivideHeight = (int) context.getResources().getDimension(
                R.dimen.wechat_share_pic_divider_height);

        Logger.verbose("reply", "topWidth=" + topWidth + " centerWidth=" + center.getWidth() + " bottomWidth=" + bottom.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(topWidth, topHeight + topHeight1 + 2
                + bottomHeight + wechatDivideHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(context.getResources().getColor(R.color.white));

        int left = 0;
        if (center.getWidth() < topWidth) {
            left = (topWidth - center.getWidth()) / 2;
        }
        Logger.verbose("reply", "centerX=" + left);
        canvas.drawBitmap(center, left, topHeight, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(context.getResources().getColor(R.color.wechat_share_divider_color));
        paint.setStrokeWidth(wechatDivideHeight);
        canvas.drawLine(0, topHeight + topHeight1 + 2, center.getWidth(),
                topHeight + topHeight1 + 2, paint);
        Logger.d("Dev", "bottom:" + bottom);
        canvas.drawBitmap(bottom, 0,
                topHeight + topHeight1 + wechatDivideHeight + 2, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    public static String saveComposedImage(Context context, Bitmap top,
                                           Bitmap center, Bitmap bottom, File path) {
        Bitmap bitmap = composeThreePartImage(context, top, center, bottom);
        return saveBitmapToFile(bitmap, path, context);
    }

    public static String saveBitmapToFile(Bitmap bitmap, File path,
                                           Context context) {

        // The context is cast to Activity, so passing an Application or Service context throws
        // ClassCastException. Any existing file is deleted and the bitmap is written as JPEG at
        // quality 90.
        FilePathConstants.requestStoragePermission((Activity) context);

        String pathFile = null;
        if (bitmap != null && path != null) {
            if (path.exists()) {
                path.delete();
            }
            try {

                FileOutputStream fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                Logger.verbose("file", "保存图片成功");
            } catch (FileNotFoundException e) {
                Logger.verbose("file", "保存图片失败");
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                Logger.verbose("file", "保存图片失败");
                e.printStackTrace();
                return null;
            }
            // The path is returned once the bitmap is written. Null comes back for a null bitmap
            // or path, or when opening or writing the stream failed.
            pathFile = path.getPath();
        }
        return pathFile;
    }

    /**
     * Always decodes the wechat_share drawable; the result does not depend on qrcode or width.
     */
    public static Bitmap loadWechatShareBitmap(Context context, String qrcode, int width) {
        Bitmap bitmap = null;

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wechat_share);

        return bitmap;
    }

    /**
     * descent - ascent is the full line height. With ascent -28 and descent 7 that is 35, rounded
     * up and then increased by 2 to give 37.
     */
    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (Math.ceil(fm.descent - fm.ascent) + 2);
    }

    /**
     * Returns a token only when both the token and the secret are stored; if either is missing,
     * the result is null.
     */
    public static AccessToken loadTwitterToken(Context context) {
        AccessToken token = null;

        SharedPreferences prefs = context.getSharedPreferences(TWITTER_ACCESS_TOKEN_PREF, Context.MODE_PRIVATE);
        String accessToken = prefs.getString(ACCESS_TOKEN_KEY, null);
        String accessTokenSecret = prefs.getString(ACCESS_TOKEN_SECRET_KEY, null);

        if (accessToken != null && accessTokenSecret != null) {
            token = new AccessToken(accessToken, accessTokenSecret);
        }
        return token;
    }

    /**
     * Clears the whole file first, so stale keys never survive. putString with a null value
     * removes that key, so saving a null secret makes loadTwitterToken return null afterwards.
     */
    public static void saveTwitterToken(Context context, String accessToken, String accessTokenSecret) {
        SharedPreferences prefs = context.getSharedPreferences(TWITTER_ACCESS_TOKEN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

        editor.putString(ACCESS_TOKEN_KEY, accessToken);
        editor.putString(ACCESS_TOKEN_SECRET_KEY, accessTokenSecret);
        editor.commit();
    }

    /**
     * Delete extra spaces at the beginning, middle, and end of a String.
     *
     * @param str the string to be stripped
     */
    public static String trimSpaces(String str) {
        String s = "";

        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).equals(" ")) {
                if (!s.equals("")) {
                    // delete the empty space at the beginning of the string
                    if (!s.equals("")
                            && s.substring(s.length() - 1).equals(" ")) {
                        continue;
                    }
                    s += str.substring(i, i + 1).toString();
                }
            } else {
                s += str.substring(i, i + 1).toString();
            }

            // delete the empty space at the end of the string
            if (i == str.length() - 1 && !s.equals("")
                    && s.substring(s.length() - 1).equals(" ")) {
                s = s.substring(0, s.length() - 1).toString();
            }
        }
        return s;
    }

    /**
     * Deletes only share files whose whole name is digits plus ".jpeg" (those written by
     * saveShareBitmap), plus the QR-code file. Files such as "ins_<id>.jpeg",
     * "blast_whechat_<id>.jpeg" and the top banner are kept.
     */
    public static void deleteShareFiles(Context context) {
        File[] files = new File(FilePathConstants.getSharePath(context) + "/").listFiles();
        File qrCodeFile = new File(FilePathConstants.getSharePath(context) + QRCODE_FILE_NAME);
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("\\d+\\.jpeg")) {
                    file.delete();
                }
            }
        }
        if (qrCodeFile.exists()) {
            qrCodeFile.delete();
        }
    }

    public static void sendRepostFailBroadcast(Context context, FeedDetail bean) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.repost.blast.fail.action");
        intent.putExtra("bean", bean);
        context.sendBroadcast(intent);
    }

    /**
     * Measures a view unconstrained.
     *
     * @return an array of measured width and measured height
     */
    public static int[] measureView(View child) {
        child.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int hei2 = child.getMeasuredHeight();
        int wdt2 = child.getMeasuredWidth();
        Logger.verbose("view", "宽：" + wdt2 + " 高：" + hei2);

        return new int[]{wdt2, hei2};
    }

    private static int loginState = 0; // 0 未确定，1 登录，2 未登录

    /**
     * 返回是否为匿名状态。
     *
     * @return true 未登录状态；false 已登录状态；
     */
    public static boolean isAnonymous() {
        // Once loginState holds 1, later calls return that answer without looking at
        // MyApplication or the database again. A cached 2 is trusted only while MyApplication has
        // no user. Only the database exception path leaves it at 0, so
        // the next call checks again.
        boolean isAnonymous = false;
        if (loginState == 1) {
            isAnonymous = false;
        } else if (loginState == 2 && MyApplication.getUserInfo() == null) {
            isAnonymous = true;
        } else {
            try {
                Logger.verbose("login", "是否匿名:myapplicaion:" + MyApplication.getUserInfo() + " 数据库：" + DataSupport.findFirst(UserInfo.class));
                if (MyApplication.getUserInfo() == null) {
                    UserInfo user = DataSupport.findFirst(UserInfo.class);

                    // A user found only in the database counts as logged in only when expire_in is
                    // positive. A user held in MyApplication counts as logged in as soon as its
                    // access token is non-null.
                    if (user != null && user.getExpire_in() > 0) {
                        isAnonymous = false;
                        loginState = 1;
                        return isAnonymous;
                    }

                } else if (MyApplication.getUserInfo().getAccess_token() != null) {
                    isAnonymous = false;
                    loginState = 1;
                    return isAnonymous;
                }
                isAnonymous = true;
                loginState = 2;

            } catch (DataSupportException e) {
                e.getStackTrace();
                isAnonymous = true;
            }
        }

        return isAnonymous;
    }

    /**
     * Calls exactly one handler, chosen by isAnonymous; if that handler is null nothing happens.
     * The log line runs its own database query on every call.
     */
    public static void checkAnonymous(OnAnonymous yesHandler, OnUnAnonymous noHandler) {
        Logger.verbose("login", "是否匿名:myapplicaion:" + MyApplication.getUserInfo() + " 数据库：" + DataSupport.findFirst(UserInfo.class));

        if (isAnonymous()) { //is anonymous
            if (yesHandler != null) {
                yesHandler.doWhenAnonymous();
            }
        } else {
            if (noHandler != null) {
                noHandler.doWhenUnAnonymous();
            }
        }
    }

    /**
     * For anonymous users it shows a cancel/sign-in dialog. Sign-in opens the login screen with
     * isTryItOut set and finishes the calling activity when it is an InterMainActivity. Logged-in
     * users go straight to handler.
     */
    public static void checkLoginForFacebook(final Context context, OnUnAnonymous handler) {
        CommonUtil.checkAnonymous(new OnAnonymous() {

            @Override
            public void doWhenAnonymous() {
                String msg = context.getString(R.string.log_in_info_dialog);

                String dialogTitle = context.getString(R.string.log_in_dialog_title);
                String cancle = context.getString(R.string.dialog_cancel);
                String signIn = context.getString(R.string.log_in_info_dialog_login);
                DialogUtil.createCancelOkView(context, dialogTitle, msg, cancle, signIn, null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, FacebookLoginActivityNewUpdate.class);
                        intent.putExtra("isTryItOut", true);
                        context.startActivity(intent);
                        if (context instanceof InterMainActivity) {
                            ((InterMainActivity) context).finish();
                        }
                    }
                });
            }
        }, handler);
    }

    /**
     * Same dialog flow as checkLoginForFacebook with sport wording and an OK button in place of
     * cancel; the calling screen stays open after sign-in.
     */
    public static void checkLoginForSport(final Context context, OnUnAnonymous handler) {
        CommonUtil.checkAnonymous(new OnAnonymous() {

            @Override
            public void doWhenAnonymous() {
                String msg = context.getString(R.string.log_in_sport_dialog);

                String dialogTitle = context.getString(R.string.log_in_dialog_title);


                String signok = context.getString(R.string.ok_button);
                String signIn = context.getString(R.string.signin);
                DialogUtil.createCancelOkView(context, dialogTitle, msg, signok, signIn, null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, FacebookLoginActivityNewUpdate.class);
                        intent.putExtra("isTryItOut", true);
                        context.startActivity(intent);
                    }
                });
            }
        }, handler);
    }

    /**
     * After opening the login screen it calls BaseCompatActivity.finishActivitiesExceptLogin, so
     * the activity stack is cleared down to login.
     */
    public static void checkLoginForSportActivity(final Activity activity, OnUnAnonymous handler) {
        CommonUtil.checkAnonymous(new OnAnonymous() {

            @Override
            public void doWhenAnonymous() {
                String msg = activity.getString(R.string.log_in_sport_dialog);

                String dialogTitle = activity.getString(R.string.log_in_dialog_title);


                String signok = activity.getString(R.string.ok_button);
                String signIn = activity.getString(R.string.signin);
                DialogUtil.createCancelOkView(activity, dialogTitle, msg, signok, signIn, null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, FacebookLoginActivityNewUpdate.class);

                        intent.putExtra("isTryItOut", true);

                        activity.startActivity(intent);
                        BaseCompatActivity.finishActivitiesExceptLogin();
                    }
                });
            }
        }, handler);
    }

    /**
     * Accepts only the two listed scheme prefixes, and the query must hold exactly two key=value
     * pairs. The value of the first is used as the user id and the value of the second as the
     * time, so "user=12&time=345" opens history for user "12" at "345".
     */
    public static void openSportUrl(Context context, String urlStr, FeedDetailSport sportBean) {
        String url = urlStr;
        Logger.verbose("toSport", "url=" + url);
        if (url != null && (url.startsWith("blast://") || url.startsWith("elmetra://"))) {
            String param = url.substring(url.indexOf("?") + 1);
            String[] params = param.split("&");
            if (params != null && params.length == 2) {
                Logger.verbose("toSport", "userTime0=" + params[0] + " userTime1=" + params[1]);
                String[] userTimes = params[0].split("=");
                String[] times = params[1].split("=");
                Logger.verbose("toSport", "time0=" + times[0] + " time1=" + times[1]);
                if (userTimes != null && userTimes.length == 2 && times != null && times.length == 2) {
                    openSportHistory(context, userTimes[1], times[1], sportBean);
                }
            }
        }
    }

    public static void openSportHistory(Context context, String userId, String time, FeedDetailSport sportBean) {
        Logger.verbose("toSport", "time=" + time + " userId=" + userId);
        FromFeedHistoryMapDetailActivity.launch(context, time, userId, sportBean);
    }

    public static void sendBlockUserBroadcast(Context context, int userId) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.block.user.success.action");
        intent.putExtra("userId", userId);
        context.sendBroadcast(intent);
    }

    public static void sendUnblockUserBroadcast(Context context, int userId) {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.unblock.user.success.action");
        intent.putExtra("userId", userId);
        context.sendBroadcast(intent);
    }


    /**
     * user_id is set twice; the value from loginUser.getUser() is set later and wins. A login
     * response without a nested user throws NullPointerException. The time zone comes from the
     * device through UserUtil, not from the server.
     */
    public static UserInfo buildUserInfoWithPhone(LoginUser loginUser, String phoneNum, String countryCode) {
        UserInfo user = new UserInfo();
        user.setLastLoginTime(System.currentTimeMillis());
        user.setAccess_token(loginUser.getAccess_token());
        user.setExpire_in(loginUser.getExpire_in());
        user.setToken_type(loginUser.getToken_type());
        user.setUser_id(loginUser.getUser_id());
        user.setRefresh_token(loginUser.getRefresh_token());
        user.setNew_created(loginUser.isNew_created());

        user.setBack_ground(loginUser.getUser().getBack_ground());
        user.setUser_id(loginUser.getUser().getUser_id());
        user.setGender(loginUser.getUser().getGender());
        user.setAvatar(loginUser.getUser().getAvatar());
        user.setNick(loginUser.getUser().getNick());
        user.setAge(loginUser.getUser().getAge());
        user.setBio(loginUser.getUser().getBio());
        user.setBirthday(loginUser.getUser().getBirthday());
        user.setDevice(loginUser.getUser().getDevice());
        user.setEmail(loginUser.getUser().getEmail());
        user.setHeight(loginUser.getUser().getHeight());
        user.setHeight_type(loginUser.getUser().getHeight_type());
        user.setWeight(loginUser.getUser().getWeight());
        user.setWeight_type(loginUser.getUser().getWeight_type());
        user.setOs(loginUser.getUser().getOs());
        user.setOs_version(loginUser.getUser().getOs_version());
        user.setLanguage(loginUser.getUser().getLanguage());

        user.setTimezone(UserUtil.getTimeZoneName());
        user.setPhoneNum(phoneNum);
        user.setCountryCode(countryCode);
        user.setIs_top_runner(loginUser.getUser().is_top_runner());

        return user;

    }

    /**
     * Copies the same fields as buildUserInfoWithPhone, except that the email from the nested user
     * is then replaced by the email parameter, and no phone fields are set.
     */
    public static UserInfo buildUserInfo(LoginUser loginUser, String email) {
        UserInfo user = new UserInfo();
        user.setLastLoginTime(System.currentTimeMillis());
        user.setAccess_token(loginUser.getAccess_token());
        user.setExpire_in(loginUser.getExpire_in());
        user.setToken_type(loginUser.getToken_type());
        user.setUser_id(loginUser.getUser_id());
        user.setRefresh_token(loginUser.getRefresh_token());
        user.setNew_created(loginUser.isNew_created());

        user.setBack_ground(loginUser.getUser().getBack_ground());
        user.setUser_id(loginUser.getUser().getUser_id());
        user.setGender(loginUser.getUser().getGender());
        user.setAvatar(loginUser.getUser().getAvatar());
        user.setNick(loginUser.getUser().getNick());
        user.setAge(loginUser.getUser().getAge());
        user.setBio(loginUser.getUser().getBio());
        user.setBirthday(loginUser.getUser().getBirthday());
        user.setDevice(loginUser.getUser().getDevice());
        user.setEmail(loginUser.getUser().getEmail());
        user.setHeight(loginUser.getUser().getHeight());
        user.setHeight_type(loginUser.getUser().getHeight_type());
        user.setWeight(loginUser.getUser().getWeight());
        user.setWeight_type(loginUser.getUser().getWeight_type());
        user.setOs(loginUser.getUser().getOs());
        user.setOs_version(loginUser.getUser().getOs_version());
        user.setLanguage(loginUser.getUser().getLanguage());

        user.setTimezone(UserUtil.getTimeZoneName());
        user.setEmail(email);

        return user;

    }

    /**
     * Cuts the URL at the first space and then at the first '?', so "a/b.jpg?x=1 y" loads
     * "a/b.jpg". Gender 3 uses the round avatar options, others the plain ones. On failure the
     * local file is shown only when the URL matches the stored user's avatar. An empty URL sets
     * the default for the gender.
     */
    public static void loadAvatar(final int gender, final ImageView userIcon, String avatarUrl, final Context context) {
        if (avatarUrl != null && !"".equalsIgnoreCase(avatarUrl)) {
            if (avatarUrl.contains(" ")) {
                avatarUrl = avatarUrl.split(" ", -1)[0];
            }
            if (avatarUrl.contains("?")) {
                avatarUrl = avatarUrl.split("\\?")[0];
            }
            Logger.d("initAvatar>>>>", "url=" + avatarUrl);
            final String newAvatarUrl = avatarUrl;
            if (gender == 3) {


                ImageLoaderUtil.displayImageWithOptionsAndListener(avatarUrl, userIcon, ImageLoaderUtil.roundAvatarOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (isCurrentUserAvatar(newAvatarUrl)) {
                            loadLocalAvatar(userIcon, context);
                        }

                    }
                });
            } else {
                ImageLoaderUtil.displayImageWithOptionsAndListener(avatarUrl, userIcon, ImageLoaderUtil.avatarOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (isCurrentUserAvatar(newAvatarUrl)) {
                            loadLocalAvatar(userIcon, context);
                        }
                    }
                });
            }
        } else {
            setDefaultAvatar(gender, userIcon);
        }
    }

    /**
     * Case-insensitive match against the avatar of the first stored UserInfo; with no stored user
     * it returns false.
     */
    public static boolean isCurrentUserAvatar(String avatarUrl) {
        return ((UserUtil.findFirstUserInfo() != null) &&
                (UserUtil.findFirstUserInfo().getAvatar().equalsIgnoreCase(avatarUrl)));
    }

    /**
     * Prefers the cropped image path over the raw temp path and loads it without caching. If
     * neither file exists the view keeps whatever it already shows.
     */
    private static void loadLocalAvatar(ImageView view, Context context) {

        Logger.d("loadLocalAvatar   outdoor", SharePreUtil.getInstance(context).getTempCutPath());
        File file = new File(SharePreUtil.getInstance(context).getTempCutPath());
        File tmpFile = new File(SharePreUtil.getInstance(context).getTempPath());
        if (file.exists()) {
            Logger.d("loadLocalAvatar   indoor>>>>", Uri.fromFile(file).toString());
            ImageLoaderUtil.displayFileImage(SharePreUtil.getInstance(context).getTempCutPath(), view, ImageLoaderUtil.uncachedRoundOptions, null);
        } else if (tmpFile.exists()) {
            Logger.d("loadLocalAvatar   indoor  temp>>>>", Uri.fromFile(tmpFile).toString());
            ImageLoaderUtil.displayFileImage(SharePreUtil.getInstance(context).getTempPath(), view, ImageLoaderUtil.uncachedRoundOptions, null);
        }
    }

    /**
     * Always uses the cached round options, whatever the gender; gender only picks the default
     * image when the URL is empty.
     */
    public static void loadLoginAvatar(final int gender, final ImageView userIcon, String avatarUrl, final Context context) {
        if (avatarUrl != null && !"".equalsIgnoreCase(avatarUrl)) {
            if (avatarUrl.contains(" ")) {
                avatarUrl = avatarUrl.split(" ", -1)[0];
            }
            if (avatarUrl.contains("?")) {
                avatarUrl = avatarUrl.split("\\?")[0];
            }
            Logger.d("initLoginAvatar>>>>", "url=" + avatarUrl);
            final String newAvatarUrl = avatarUrl;
            ImageLoaderUtil.displayImageWithOptionsAndListener(avatarUrl, userIcon, ImageLoaderUtil.cachedRoundOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    if (isCurrentUserAvatar(newAvatarUrl)) {
                        loadLocalAvatar(userIcon, context);
                    }
                }
            });

        } else {
            setDefaultAvatar(gender, userIcon);
        }
    }

    /**
     * 2 selects the woman avatar, 1 the man avatar, and any other value, including 0 and 3, the
     * neutral default.
     */
    public static void setDefaultAvatar(int gender, ImageView userIcon) {
        if (2 == gender) {
            userIcon.setImageResource(R.drawable.avatar_woman);
        } else if (1 == gender) {
            userIcon.setImageResource(R.drawable.avatar_man);
        } else {
            userIcon.setImageResource(R.drawable.avatar_default);
        }

    }

    /**
     * Returns a 12-hour "hh:mm" time without an AM/PM marker, so morning and evening look the
     * same; a string that fails to parse gives null.
     */
    public static String formatIsoTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat();
        String startTime = null;
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            Date date = format.parse(time);
            format = new SimpleDateFormat("hh:mm");
            startTime = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    /**
     * The crop intent reads and writes the same file, since outputUri is both the data and
     * EXTRA_OUTPUT. Keep width and height at 2:1 to match the aspect extras. Devices without an
     * activity for this action throw ActivityNotFoundException.
     */
    public static void cropImage(Activity activity, String fileName, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(fileName);
        Uri outputUri = Uri.fromFile(file);
        intent.setDataAndType(outputUri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.WEBP.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * flagName is the preference file name and every flag uses the same "isClick" key, so each
     * flag lives in its own file.
     */
    public static void setClickedFlag(Context context, String flagName) {
        SharedPreferences sp = context.getSharedPreferences(flagName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isClick", true);
        editor.commit();
    }

    public static boolean isClicked(Context context, String flagName) {
        SharedPreferences sp = context.getSharedPreferences(flagName, Context.MODE_PRIVATE);
        boolean isClick = sp.getBoolean("isClick", false);
        return isClick;
    }

    /**
     * This setter and the getters and setters that follow share one preference file.
     * setStartTime(0) also resets the pause time. isIndoor defaults to true and isIncomplete to
     * false when nothing has been stored.
     */
    public static void setPauseTime(Context context, int pauseTime) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pauseTime", pauseTime);
        editor.commit();
    }

    public static int getPauseTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        return sp.getInt("pauseTime", 0);
    }

    public static void setIndoor(Context context, boolean isIndoor) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("indoor", isIndoor);
        editor.commit();
    }

    public static void setIncomplete(Context context, boolean isIncomplete) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("incomplete", isIncomplete);
        editor.commit();
    }

    public static boolean isIncomplete(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        boolean isIncomplete = sp.getBoolean("incomplete", false);
        return isIncomplete;
    }

    public static boolean isIndoor(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        boolean isIndoor = sp.getBoolean("indoor", true);
        return isIndoor;
    }

    public static void setStartTime(Context context, long startTime) {
        if (startTime == 0) {
            setPauseTime(context, 0);
        }
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("start_time", startTime);
        editor.commit();
    }

    public static long getStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        return sp.getLong("start_time", 0);
    }

    public static void saveAutoSaveTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastautosave", System.currentTimeMillis());
        editor.commit();
    }

    public static long getLastAutoSaveTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
        return sp.getLong("lastautosave", 0);
    }

    /**
     * True only for a logged-in user with 1 to 5 feeds, who has not tapped the Facebook like
     * prompt and has no feed already marked as liked. A null list counts as 0 feeds and returns
     * false.
     */
    public static boolean shouldShowLikeDialog(Context context, List<FeedDetail> feeds) {
        boolean isClick = CommonUtil.isClicked(context, LIKE_ON_FACEBOOK_KEY);
        int size = 0;
        if (feeds != null) {
            size = feeds.size();
        }

        boolean isHave = hasLikedOrRated(feeds, true);
        return (!isAnonymous() && size >= 1 && size <= 5 && !isClick && !isHave);
    }

    /**
     * isLike picks the flag to look for: like-on-Facebook when true, rate-on-market when false.
     * Stops at the first match; a null list returns false.
     */
    private static boolean hasLikedOrRated(List<FeedDetail> feeds, boolean isLike) {
        boolean isHave = false;
        if (feeds != null) {
            if (isLike) {
                for (FeedDetail feed : feeds) {
                    if (feed.isLikeOnFacebook()) {
                        isHave = true;
                        break;
                    }
                }
            } else {
                for (FeedDetail feed : feeds) {
                    if (feed.isRateOnMarket()) {
                        isHave = true;
                        break;
                    }
                }
            }
        }
        return isHave;
    }


    /**
     * Requires exactly three stored histories, not at least three, so a fourth history makes this
     * false again.
     */
    public static boolean hasThreeHistories() {
        int historySize = DataSupport.count(HistoryList.class);
        return (3 == historySize);
    }

    public static boolean hasFeedDetailDb() {
        int feedDetailSize = DataSupport.count(FeedDetailDB.class);
        return (feedDetailSize >= 1);
    }

    public static boolean hasBlastComments() {
        int blastCommentSize = DataSupport.count(BlastComments.class);
        return (blastCommentSize >= 1);
    }

    /**
     * True only for a logged-in user with 7 to 12 feeds, none marked as rated, who has not tapped
     * the rate prompt, and who has stored comments, stored feed details or exactly three
     * histories.
     */
    public static boolean shouldShowRateOnMarket(Context context, List<FeedDetail> feeds) {
        boolean isClickedBlast = CommonUtil.isClicked(context, RATE_ON_MARKET_KEY);
        boolean isHaveBlast = hasLikedOrRated(feeds, true);

        int blastCount = 0;
        if (feeds != null) {
            blastCount = feeds.size();
        }

        boolean isHaveRate = hasLikedOrRated(feeds, false);
        Logger.d("isNeedAddRateOnMarket", "isAnonymous=" + (!isAnonymous()) + ",>>>isHas=" + (!isHaveRate) + ",>>>>count=" + (blastCount) + ",>>isClick=" + (!isClickedBlast) + ">>>>>>" + (hasBlastComments() || hasFeedDetailDb() || hasThreeHistories()));

        return (!isAnonymous() && !isHaveRate && blastCount >= 7 && blastCount <= 12 && (!isClickedBlast) && (hasBlastComments() || hasFeedDetailDb() || hasThreeHistories()));
    }

    public interface OnAnonymous {
        void doWhenAnonymous();
    }

    public interface OnUnAnonymous {
        void doWhenUnAnonymous();
    }


    /**
     * Sunday-first letters; buildWeekCheckIns walks its week from Sunday, so index 0 must stay
     * Sunday.
     */
    private static String[] WEEK_DAY_LETTERS = {"S", "M", "T", "W", "T", "F", "S"};


    /**
     * Returns a value in [start, start + range). range must be positive or Random.nextInt throws
     * IllegalArgumentException.
     */
    public static int randomInt(int range, int start) {
        Random random = new Random();
        return random.nextInt(range) + start;
    }


    /**
     * Comparison ignores case. Codes 01, 02 and 10 have separate day and night images, while the
     * other codes share one image for both suffixes. Null, empty or unknown codes return -1, which
     * callers must not pass to setImageResource.
     */
    public static int getWeatherIconRes(String iconCode) {
        Logger.verbose("weather", "icon=" + iconCode);
        if (iconCode != null && iconCode.length() > 0) {
            if (iconCode.equalsIgnoreCase("01d")) {
                return R.drawable.clear_sky_day;
            } else if (iconCode.equalsIgnoreCase("01n")) {
                return R.drawable.clear_sky_night;
            } else if (iconCode.equalsIgnoreCase("02d")) {
                return R.drawable.few_clouds_day;
            } else if (iconCode.equalsIgnoreCase("02n")) {
                return R.drawable.few_clouds_night;
            } else if (iconCode.equalsIgnoreCase("03n") || iconCode.equalsIgnoreCase("03d")) {
                return R.drawable.scattered_clouds;
            } else if (iconCode.equalsIgnoreCase("04n") || iconCode.equalsIgnoreCase("04d")) {
                return R.drawable.broken_clouds;
            } else if (iconCode.equalsIgnoreCase("09n") || iconCode.equalsIgnoreCase("09d")) {
                return R.drawable.shower_rain;
            } else if (iconCode.equalsIgnoreCase("10d")) {
                return R.drawable.rain_day;
            } else if (iconCode.equalsIgnoreCase("10n")) {
                return R.drawable.rain_night;
            } else if (iconCode.equalsIgnoreCase("11n") || iconCode.equalsIgnoreCase("11d")) {
                return R.drawable.thunderstorm;
            } else if (iconCode.equalsIgnoreCase("13n") || iconCode.equalsIgnoreCase("13d")) {
                return R.drawable.snow;
            } else if (iconCode.equalsIgnoreCase("50n") || iconCode.equalsIgnoreCase("50d")) {
                return R.drawable.mist;
            }
        }

        return -1;
    }

    /**
     * Loads a remote or local image; a local path may carry the file:// prefix or not.
     */
    public static void loadImage(ImageView iv, String url) {
        Logger.verbose("图片", "iv=" + iv + " url=" + url);
        if (url != null) {
            if (url.startsWith("file://")) {
                url = url.substring("file://".length());
            }
            if (url.startsWith("http")) {
                ImageLoaderUtil.displayImageWithListener(url, iv, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadingFailed(imageUri, view, failReason);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (loadedImage != null) {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }



                });
            } else {
                ImageLoaderUtil.displayImageWithListener("file://" + url, iv, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                        }
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                        }
                        super.onLoadingFailed(imageUri, view, failReason);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (loadedImage != null) {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }



                });
            }


        }
    }

    /**
     * 用glide去加载图片。
     */
    private static void loadImageWithGlide(final ImageView iv,final String url,Context context){
        // The tag records the URL this view last requested. When a recycled view is asked for
        // another image, a late result for the old URL fails the tag comparison and is not
        // displayed.
        iv.setTag(url);
        GlideLoaderUtil.loadTargetNoMemory(url, context, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                handleResourceReady((GlideDrawable) resource,glideAnimation);
            }

            public void handleResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                Logger.d("图片", "glideLoadPic  onResourceReady  outer");
                if (resource != null) {
                    Logger.d("图片", "glideLoadPic  onResourceReady  inside");
                    if (iv instanceof ImageView) {
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        String imgUrl = (String)iv.getTag();
                        if(TextUtils.equals(imgUrl,url))
                            iv.setImageDrawable(resource);
                    }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (iv instanceof ImageView) {
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                }
                super.onLoadStarted(placeholder);
                Logger.d("图片", "glideLoadPic  start");
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (iv instanceof ImageView) {
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                }
                super.onLoadFailed(e, errorDrawable);
                Logger.d("图片", "glideLoadPic  fail");
            }

        });

    }


    /**
     * 用glide加载网络或本地图片。
     */
    public static void loadImageGlide(final ImageView iv, String url,Context context) {
        Logger.verbose("图片", "iv=" + iv + " url=" + url);
        if (url != null) {
            if (url.startsWith("http")) {
                Logger.d("图片","网上的>>>>>"+url);
                loadImageWithGlide(iv,url,context);

            } else if (url.startsWith("file://")) {
                loadImageWithGlide(iv,url,context);

            } else {
                url ="file://" + url;
                Logger.d("图片", "本地的>>>>>" + url);


                loadImageWithGlide(iv,url,context);

            }


        }
    }



    /**
     * True unless the default locale's country code is one of the three codes that
     * isNotSpecialCountryCode excludes; an empty country code counts as default.
     */
    public static boolean isDefaultCountry() {
        Locale locale = Locale.getDefault();
        String currentCountry = locale.getCountry();
        return isNotSpecialCountryCode(currentCountry);
    }

    /**
     * A stored or default temperature value of 0 means Fahrenheit here.
     */
    public static boolean isFahrenheit(Context context) {
        return (getTemperatureUnit(context) == 0);
    }

    /**
     * Check if is not a country whose unit is different from default setting.
     */
    public static boolean isNotSpecialCountryCode(String countryCode) {
        return (!countryCode.equalsIgnoreCase("ly"))
                && (!countryCode.equalsIgnoreCase("mm"))
                && (!countryCode.equalsIgnoreCase("us"));
    }

    /**
     * A space becomes U+3000. Every other char below '\177' is shifted up by 65248, and chars from
     * '\177' upward are left as they are. A null input throws NullPointerException.
     */
    public static String toFullWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * Fetch weather info for a location.
     */
    public static void fetchWeather(final Location location, final Context context) {
        // Does nothing when location is null or there is no network. Otherwise a new thread issues
        // the request, and the response is parsed with Gson into Constans.currentWeather. A parse
        // failure is only logged and leaves the previous weather in place.
        Logger.verbose("weather", "Constans.location=" + Constans.lastLocation);

        if (location != null && NetUtil.isNetworkConnected(context)) {
            Logger.verbose("weather", "获取天气");


            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    GetWeatherTask weatherTask = new GetWeatherTask(location.getLatitude(),
                            location.getLongitude());
                    weatherTask.doJsonRequest(0, context, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Logger.verbose("weather", "repsone :" + response.toString());
                            Gson gson = new Gson();

                            try {
                                Constans.currentWeather = gson.fromJson(response.toString(), WeatherJson.class);
                            } catch (Exception e) {
                                Logger.d("dsfs", "get weather error");
                            }
                        }
                    });
                }
            });
            thread.start();
        }
    }


    /**
     * Lets one call through per second, measured from the last call that got through. Calls at 0,
     * 500 and 1200 ms return false, true and false. A throttled call does not move the window.
     */
    public static boolean isThrottled() {
        long time = System.currentTimeMillis();
        Logger.verbose("time", "time=" + time + " last=" + lastThrottleTime);
        if (time - lastThrottleTime < 1000) {
            return true;
        } else {
            lastThrottleTime = time;
            return false;
        }

    }

    /**
     * Comments take priority over likes, and nothing opens when both counts are zero. The
     * analytics event is logged in every case.
     */
    public static void openCommentsOrLikes(Context context, int comment, int like) {
        if (comment > 0) {
            UserAllCommentsActivity.launch(context, 0);
        } else if (like > 0) {
            UserAllLikesActivity.launch(context, 0);
        }
        FlurryTypes.logEvent(context.getResources().getString(R.string.personal_my_comments));
    }

    /**
     * Only the three string values checked here map to 1; anything else, including null or empty,
     * stores 0. Storing goes through setUnitSetting, so the stored unit labels are rewritten as
     * well.
     */
    public static int saveUnitSetting(Context context, String weight) {
        int newUnit = 0;
        if (!TextUtils.isEmpty(weight) && ("1".equals(weight) || "231".equals(weight) || "95".equals(weight))) {
            newUnit = 1;
        }

        setUnitSetting(context, newUnit);

        return newUnit;
    }

    /**
     * True when the model name contains "sm" and the first pedometer reports support, or contains
     * "mi" and the second does. The third pedometer is checked for every model. The model name is
     * lowercased before matching.
     */
    public static boolean isSupportedPedometer(Context context) {
        String mode = Build.MODEL;

        return (!StringUtil.isEmpty(mode) && mode.toLowerCase().contains("sm") && PedometerSamsung.getInstance(context).isSupport())
                || (!StringUtil.isEmpty(mode) && mode.toLowerCase().contains("mi") && PedometerXiaomi.getInstance(context).isSupport())
                || PedometerElmetra.getInstance(context).isSupport();
    }

    /**
     * Formats with the default locale, so the separator may be a comma; returns "" if formatting
     * throws.
     */
    public static String formatDecimal2Safe(double value) {
        String ret = "";
        try {
            ret = String.format("%.2f", value);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 0: metric; others: inches/feet/pounds
     */
    public static int getUnitSetting(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                USER_CONFIG_UNIT_FILE, Context.MODE_PRIVATE);
        // Defaults to 0, metric, when the unit file has no value.
        int unit = sp.getInt(IS_ENGLISH_KEY, 0);

        Logger.verbose("measure", "获取 单位值：" + unit);
        return unit;
    }

    public static int getTemperatureUnit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                USER_CONFIG_TEMPERATURE_FILE, Context.MODE_PRIVATE);
        int unit = sp.getInt(IS_FAHRENHEIT_KEY, 0);

        return unit;
    }

    public static void setTemperatureUnit(Context context, int unit) {
        SharedPreferences sp = context.getSharedPreferences(
                USER_CONFIG_TEMPERATURE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(IS_FAHRENHEIT_KEY, unit);
        editor.commit();
    }

    /**
     * Stores the int and then rewrites the pace, speed, distance and height labels. Only 1 selects
     * the mile and foot labels; any other value, not only 0, selects metric. The metric speed
     * label is upper-cased.
     */
    public static void setUnitSetting(Context context, int unit) {
        Logger.verbose("measure", "保存 单位值：" + unit);
        SharedPreferences sp = context.getSharedPreferences(
                USER_CONFIG_UNIT_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(IS_ENGLISH_KEY, unit);
        editor.commit();

        if (unit == 1) {
            SharePreUtil.getInstance(context).setPaceUnit(context.getString(R.string.min_mi));
            SharePreUtil.getInstance(context).setSpeedUnit(context.getString(R.string.min_h));
            SharePreUtil.getInstance(context).setKmMi(context.getString(R.string.mi));
            SharePreUtil.getInstance(context).setMeterUnit(context.getString(R.string.ft));
        } else {
            SharePreUtil.getInstance(context).setPaceUnit(context.getString(R.string.min_km));
            SharePreUtil.getInstance(context).setSpeedUnit(context.getString(R.string.km_h).toUpperCase());
            SharePreUtil.getInstance(context).setKmMi(context.getString(R.string.km));
            SharePreUtil.getInstance(context).setMeterUnit(context.getString(R.string.meter));
        }
    }

    public static Account[] getGoogleAccounts(Context context) {
        AccountManager manager = AccountManager.get(context);

        // Returns only accounts of the Google type, possibly an empty array, depending on what the
        // platform lets this app see.
        return manager.getAccountsByType("com.google");
    }

    /**
     * Find an Account by name.
     *
     * @return null if no such account name exists
     */
    public static Account findAccountByName(String accountName, Account[] accounts) {
        // Name matching ignores case and the first match wins; a null name or empty array returns
        // null.
        Account user = null;

        if (accountName != null && accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                if (accountName.equalsIgnoreCase(account.name)) {
                    user = account;
                    break;
                }
            }
        }
        return user;
    }

    public static AccountManagerFuture<Bundle> getGoogleAuthToken(String accountName,
                                                                  Account[] accounts, Activity activity) {
        // findAccountByName returns null for an unknown name, and AccountManager rejects a null
        // account with IllegalArgumentException. Passing the activity lets the platform show its
        // own consent screen when the token needs approval.
        AccountManager manager = AccountManager.get(activity);
        Account user = findAccountByName(accountName, accounts);

        return manager.getAuthToken(user, "oauth2:https://www.googleapis.com/auth/userinfo.email",
                null, activity, null, null);
    }

    public static AccountManagerFuture<Bundle> getGooglePlusAuthToken(Account account, Activity activity) {
        AccountManager manager = AccountManager.get(activity);

        return manager.getAuthToken(account, "oauth2:https://www.googleapis.com/auth/plus.login",
                null, activity, null, null);
    }

    /**
     * Startservice for new message service.
     */

    public static void startNewMessageService(Context context) {
        // Passes 180000 as the "feed_interval" extra; the service decides how to use it.
        Intent intent = new Intent(context, NewMessageService.class);
        intent.putExtra("feed_interval", 180000);
        context.startService(intent);
    }

    /**
     * Start auto upload service.
     */
    public static void startAutoUploadService(Context context) {
        context.startService(new Intent(context, AutoUploadService.class));
    }

    /**
     * Needs at least two query pairs and parses the value of the second as the blast id:
     * "a=1&id=57" opens blast 57. A non-numeric value throws NumberFormatException.
     */
    public static void openFeedDetailFromUrl(Context context, String url) {
        Logger.verbose("toSport", "url=" + url);
        if (url != null && url.startsWith("blast://")) {
            String param = url.substring(url.indexOf("?") + 1);
            String[] params = param.split("&");
            if (params != null && params.length > 1) {
                String[] userTimes = params[0].split("=");
                String[] times = params[1].split("=");
                Logger.verbose("toSport", "time0=" + times[0] + " time1=" + times[1]);
                FeedDetailActivityNew.startWithBlastId(context, Integer.valueOf(times[1]));
            }
        }
    }

    /**
     * Same parsing as openFeedDetailFromUrl, but returns the Intent rather than starting it, and
     * returns null when the URL does not match.
     */
    public static Intent buildFeedDetailIntent(Context context, String url) {
        Logger.verbose("toSport", "url=" + url);
        if (url != null && url.startsWith("blast://")) {
            String param = url.substring(url.indexOf("?") + 1);
            String[] params = param.split("&");
            if (params != null && params.length > 1) {
                String[] userTimes = params[0].split("=");
                String[] times = params[1].split("=");
                Logger.verbose("toSport", "time0=" + times[0] + " time1=" + times[1]);
                return FeedDetailActivityNew.buildBlastIntent(context, Integer.valueOf(times[1]));
            }
        }

        return null;
    }

    /**
     * With no '?', indexOf returns -1 and the +1 makes the whole URL act as the query. Only the
     * first pair is read: "x?type=8&id=5" gives "8", and a first pair without '=' gives null.
     */
    public static String parseUrlParamValue(Context context, String url) {
        String value = null;
        if (url != null && url.length() > 0) {
            String param = url.substring(url.indexOf("?") + 1);
            String[] params = param.split("&");
            if (params != null && params.length > 0) {
                String[] pair = params[0].split("=");
                if (pair != null && pair.length >= 2) {
                    value = pair[1];
                }
            }
        }
        return value;
    }

    /**
     * http URLs go to the web view with the URL as an extra. URLs starting with "blast" whose
     * first parameter is 8 go to feed detail. Everything else returns null, and
     * buildPushNotification then builds no notification.
     */
    public static Intent buildIntentForUrl(Context context, String url) {
        if (url != null && url.length() > 0) {
            if (url.startsWith("http")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", url);
                return intent;
            } else if (url.startsWith("blast")) {
                String type = parseUrlParamValue(context, url);
                if (type != null && type.equalsIgnoreCase("8")) {
                    return buildFeedDetailIntent(context, url);
                }
            }
        }
        return null;
    }

    /**
     * Starts the screens that buildIntentForUrl would describe; an unmatched URL does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (url != null && url.length() > 0) {
            if (url.startsWith("http")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", url);
                context.startActivity(intent);
            } else if (url.startsWith("blast")) {
                String type = parseUrlParamValue(context, url);
                if (type != null && type.equalsIgnoreCase("8")) {
                    openFeedDetailFromUrl(context, url);
                }
            }
        }
    }

    /**
     * unitEn is the unit value is already in. If it matches the current setting, the value is
     * printed as is: whole cm, feet-inches, or the raw float before "KG" or "LB". If not, it is
     * converted. With setting 1, value 180 and unitEn 0 for height, the result is 5'11".
     */
    public static String formatWeightByUnit(Context context, float value, int unitEn, boolean isHeight) {
        String text = "";
        int unit = CommonUtil.getUnitSetting(context);
        if (unit == unitEn) {
            if (isHeight) {
                if (unit == 0) // cm
                {
                    text = (int) value + " " + context.getString(R.string.CM);
                } else {
                    text = CommonUtil.formatFeetInches(value);
                }
            } else {
                if (unit == 0) // kg
                {
                    text = value + " " + context.getString(R.string.KG);
                } else {
                    text = value + " " + context.getString(R.string.LB);
                }
            }
        } else {
            if (isHeight) {
                if (unit == 1) {
                    text = CommonUtil.cmToFeetInches(value);
                } else {
                    int cm = CommonUtil.inchesToCm(value);
                    text = cm + " " + context.getString(R.string.CM);
                }
            } else {
                if (unit == 1) {
                    String lb = CommonUtil.formatWeightLb(value);
                    text = lb + " " + context.getString(R.string.LB);
                } else {
                    String kg = CommonUtil.formatWeightKg(value);
                    text = kg + " " + context.getString(R.string.KG);
                }
            }
        }
        return text;
    }

    public static String toFileUrl(String path) {
        String url = path;
        if (!path.startsWith("http")) {
            url = "file://" + path;
        } else if (path.contains(",")) {
            int indexOfComma = path.indexOf(",");
            url = path.substring(0, indexOfComma);
        }

        return url;
    }

    public static int roundFloat(float value) {
        return Math.round(value);
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array. The names are
     * fixed English and do not follow the device locale.
     */
    public static String formatDayOfWeekAbbrev(long time) {
        String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int position = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return DAYS[position >= 0 ? position : 0];
    }

    /**
     * scaledDensity includes the user's font-size setting, so the same sp gives more pixels when
     * large text is on; +0.5 rounds half up.
     */
    public static int spToPx(Context context, int sp) {
        Resources res = context.getResources();
        return (int) (sp * res.getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Returns dividend / divisor rounded half up for positive quotients: divideToInt(3, 10) is
     * 3.33 + 0.5, truncated to 3. The first argument is the divisor.
     */
    public static int divideToInt(float divisor, float dividend) {
        return (int) (dividend / divisor + 0.5f);
    }

    /**
     * Converts metres to kilometres, then to miles when the unit setting is 1, and formats with
     * formatDecimal2: 1234 m gives "1.23". An exact 0 returns the literal "0.00" without locale
     * formatting.
     */
    public static String formatDistanceKm(Context context, float distance) {
        String distanceText = "0.00";
        if (distance != 0) {
            float floatDistance = (float) (distance / 1000.0f);
            if (CommonUtil.getUnitSetting(context) == 1) // miles
            {
                floatDistance = (float) Constans.kmToMiles(floatDistance);

            }
            distanceText = CommonUtil.formatDecimal2(floatDistance);
        }
        return distanceText;
    }

    public static String getLanguageCode(Context context) {
        // Reads the distance label that setUnitSetting stored (the km or mi string) and lowercases
        // it.
        String languageCodeStr = SharePreUtil.getInstance(context).getKmMi();
        languageCodeStr = languageCodeStr.toLowerCase();

        return languageCodeStr;
    }

    public static boolean isEmptyList(List<? extends Object> list) {
        return list == null || list.size() == 0;
    }

    public static String formatTimestamp(String format, long timestamp) {
        SimpleDateFormat dateformat = new SimpleDateFormat(format);
        Date date = new Date(timestamp + 0);
        return dateformat.format(date);
    }

    /**
     * Returns 0 when parsing fails, whereas parseDateMillis returns -1, so callers must check for
     * the value this method uses.
     */
    public static long parseTimeWithPattern(String pattern, String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        long time = 0;
        try {
            time = format.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Going through String.valueOf makes the double equal to the float's shortest decimal, so 1.1f
     * becomes 1.1 and prints "1.10". DOWN truncates, so 2.999f prints "2.99".
     */
    public static String formatFloatRoundDown(float value) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(Double.valueOf(String.valueOf(value)));
    }

    public static Notification buildPushNotification(Context context, PushInfo pushInfo) {
        Notification notification = null;
        // Builds a notification only when the push URL maps to a screen through buildIntentForUrl;
        // otherwise it returns null and callers must skip posting.
        Intent intent = buildIntentForUrl(context, pushInfo.getRef_url());
        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0x08000000);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification = new NotificationCompat.Builder(context)
                    .a(R.drawable.ic_sys_notice)  // the status icon
                    .a((CharSequence) context.getString(R.string.app_name))  // the label of the entry
                    .b((CharSequence) pushInfo.getContent())  // the contents of the entry
                    .e(true)
                    .a(alarmSound)
                    .a(pendingIntent)  // The intent to send when the entry is clicked
                    .b();
        }
        return notification;
    }

    /**
     * contentRefId must be a string resource id; the text is read from it, and the notification
     * carries no tap intent.
     */
    public static Notification buildNotification(Context context, int contentRefId) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(context)
                .a(R.drawable.ic_sys_notice)  // the status icon
                .a((CharSequence) context.getString(R.string.app_name))  // the label of the entry
                .b((CharSequence) context.getString(contentRefId))  // the contents of the entry
                .e(true)
                .a(alarmSound)
                .b();
    }

    public static String formatTimeAmPmDate(long millis) {
        return new SimpleDateFormat(FORMAT_TIME_AMPM_DATE).format(new Date(millis));
    }

    public static String formatHourMinute24(long millis) {
        return new SimpleDateFormat(FORMAT_HOUR_MINUTE_SECOND_PAD).format(new Date(millis));
    }

    /**
     * Holds one "MM-dd" formatter per thread, because SimpleDateFormat keeps mutable state and is
     * not safe to share. A parsed "MM-dd" string has no year, so parseDate returns a date in 1970.
     */
    private static ThreadLocal<DateFormat> dateFormatCache = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createDateFormat();
        }

        protected DateFormat createDateFormat() {
            return new SimpleDateFormat("MM-dd");
        }
    };

    public static String formatDateCached(long timeInMillis) {
        return dateFormatCache.get().format(new Date(timeInMillis));
    }

    public static Date parseDate(String date) throws ParseException {
        return dateFormatCache.get().parse(date);
    }

    public static String formatDateDefault(Date date) {
        return dateFormatCache.get().format(date);
    }

    /**
     * Returns the literal "formatError" if formatting throws.
     */
    public static String formatMonthDayQuiet(long timeInMills) {
        Logger.d("formatRewardLogTime>>", "time====" + timeInMills);
        String timeStr = "formatError";
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("MM-dd");

        try {
            timeStr = sdf.format(new Date(timeInMills));
        } catch (Exception e) {
            Logger.d("formatRewardLogTime>>", e.getLocalizedMessage());
        }
        return timeStr;
    }

    public static boolean isProductionServer() {
        return !"https://api.server.example/api".equals(ServerUrl.baseUrl);
    }

    /**
     * @section 产生count个不重复的范围在[min, max)之间的随机数;
     * @param min range min
     * @param max range max
     * @param count numbers to produce
     */
    public static int[] randomDistinctInts(final int min, final int max, final int count) {
        // Returns null when max < min or when count exceeds max - min.
        if (count > (max - min) || max < min)
            return null;
        final int[] result = new int[count];
        int index = 0;
        while (index < count) {
            final int num = (int) (Math.random() * (max - min)) + min;
            boolean unique = true;
            for (int i = 0; i < index; i++)
                if (num == result[i]) {
                    unique = false;
                    break;
                }
            if (unique) {
                result[index] = num;
                index ++;
            }
        }
        return result;
    }


    /**
     * A Sunday is first moved back one day, so a Sunday input logs the previous Sunday-to-Saturday
     * week. For any other day, subtracting its DAY_OF_WEEK from Sunday's value finds that week's
     * Sunday, and six days later is Saturday. The method only writes to the log.
     */
    public static void logWeekRange(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        if (1 == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DATE, -1);
        }

        Logger.d("convertWeekByDate>>", "要计算日期为:" + sdf.format(cal.getTime())); // 输出要计算日期

        // 设置一个星期的第一天为星期日
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        // 获得当前日期是星期几

        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);

        Logger.d("convertWeekByDate>>", "所在周星期日的日期：" + sdf.format(cal.getTime()));
        cal.add(Calendar.DATE, 6);
        Logger.d("convertWeekByDate>>", "所在周星期六的日期：" + sdf.format(cal.getTime()));
    }

    /**
     * Builds five weeks, oldest first, by stepping back 4, 3, 2, 1 and 0 weeks. The int product i
     * * 604,800 stays small enough before the 1000L multiplication widens it to long.
     */
    public static List<ArrayList<CheckInBean>> buildFiveWeeks(Date date) {
        List<ArrayList<CheckInBean>> weeks = new ArrayList();
        for (int i = 4; i >= 0; i--) {
            long delta = i * 60 * 60 * 24 * 7 * 1000L;
            long timeMillis = date.getTime() - delta;
            Logger.info("gen5weeksData>>>weekSeconds", delta + ",>>>>Time.getTime=" + date.getTime() + ",>>>>>>createSeconds" + timeMillis);
            weeks.add(buildWeekCheckIns(new Date(timeMillis)));
        }

        Logger.info("gen5weeksData", weeks.size() + ">>>>");
        return weeks;
    }

    /**
     * Returns seven beans from Sunday to Saturday for the week containing date, each paired with
     * its letter. Unlike logWeekRange, a Sunday input stays in its own week: a Wednesday (day 4)
     * moves back 3 days to that week's Sunday.
     */
    public static ArrayList<CheckInBean> buildWeekCheckIns(Date date) {
        ArrayList<CheckInBean> monthList = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Logger.info("getWeek>>", "要计算日期为:" + sdf.format(cal.getTime())); // 输出要计算日期

        // 设置一个星期的第一天为星期日
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        // 获得当前日期是星期几，目的是为算出本周起始的日历
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        Logger.info("getWeek>>", "所在周星期日的日期：" + sdf.format(cal.getTime()));


        monthList.add(new CheckInBean(WEEK_DAY_LETTERS[0], cal.getTime()));

        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DATE, 1);// 增加一天
            String imptimeEnd = sdf.format(cal.getTime());
            monthList.add(new CheckInBean(WEEK_DAY_LETTERS[i + 1], cal.getTime()));
            Logger.info("getWeek>>", "当前日期日期：i=" + i + ",>>>" + imptimeEnd);// 输出日期结果
        }

        return monthList;
    }

    /**
     * Returns null for null or empty input. A token that fails to parse stops the loop, and the
     * remaining slots keep 0, so "1,x,3" gives [1, 0, 0].
     */
    public static long[] parseLongArray(String input) {
        long[] output = null;
        if (!TextUtils.isEmpty(input)) {
            String[] strArray = input.split(",");
            output = new long[strArray.length];
            try {
                for (int i = 0; i < strArray.length; i++) {
                    output[i] = Long.parseLong(strArray[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Upper-cases the first char and lower-cases the rest, so "hELLO" gives "Hello". An empty
     * string returns "", and null throws NullPointerException.
     */
    public static String capitalize(String input) {
        char[] cs = input.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (i == 0) {
                cs[0] = Character.toUpperCase(cs[0]);
            } else {
                cs[i] = Character.toLowerCase(cs[i]);
            }
        }
        StringBuffer sb = new StringBuffer().append(cs);
        return sb.toString();
    }

    /**
     * Re-saves the current unit, which makes setUnitSetting fetch the unit label strings again
     * from the current resources.
     */
    public static void refreshUnitSetting(Context context) {
        int currentunit = getUnitSetting(context);
        setUnitSetting(context, currentunit);
    }

    /**
     * lastScreenCheckTime and screenOn form a one-second cache for isScreenOn; screenOn starts
     * true, so a call within the first second of process time reports the screen as on.
     */
    private static long lastScreenCheckTime = 0;
    private static boolean screenOn = true;

    /**
     * Within one second of the last real check it returns the cached value. On API 20 and above,
     * any display not in STATE_OFF counts as on, so doze and similar states count as on. Older
     * versions ask PowerManager.
     */
    public static boolean isScreenOn(Context context) {
        final long time = System.currentTimeMillis();
        if (time - lastScreenCheckTime < 1000) {
            return screenOn;
        }
        lastScreenCheckTime = time;
        boolean isScreenOn = false;
        if (Build.VERSION.SDK_INT >= 20) {
            // If any display on, screen is considered on
            DisplayManager display = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            for (final Display internalDisplay : display.getDisplays()) {
                if (internalDisplay.getState() != Display.STATE_OFF) {
                    isScreenOn = true;
                    break;
                }
            }
            screenOn = isScreenOn;
        } else {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenOn = power.isScreenOn();
            isScreenOn = power.isScreenOn();
        }
        return isScreenOn;
    }

    /**
     * Uses the platform's EMAIL_ADDRESS pattern on the whole input; null gives false.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static int getContentTop(Activity activity) {
        // The content view's top is 0 until layout has run.
        int contentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return contentTop;
    }

    /**
     * Callback type taken by checkAppVersion; the version check shown here does not call either
     * method.
     */
    public static interface CheckCallBack {
        public void checkFinished(boolean finish);
        public void finishApp();
    }

    /**
     * Shows one icon and label per package name from the given set. The set is copied into a list,
     * so the order follows the set's iteration order.
     */
    static class ListItemAdapter extends BaseAdapter {

        private Context context;
        private List<String> installedApps;
        private LayoutInflater inflater;


        public ListItemAdapter(Context context, Set<String> appSet) {
            installedApps = new ArrayList<>();
            this.context = context;
            inflater = LayoutInflater.from(context);
            installedApps.addAll(appSet);
        }

        @Override
        public int getCount() {
            return installedApps.size();
        }

        @Override
        public Object getItem(int position) {
            return installedApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and looks up the package info again for the icon
            // and the label.
            View view  = inflater.inflate(R.layout.update_grid_item, null);
            ImageView iconImageView = (ImageView) view.findViewById(R.id.main_grid_item_iv);
            PackageManager pm  = context.getPackageManager();
            Drawable appIcon = pm.getApplicationIcon(getPackageInfoSafe(installedApps.get(position)).applicationInfo);
            iconImageView.setImageDrawable(appIcon);
            TextView textView = (TextView) view.findViewById(R.id.main_grid_item_tv);
            try {
                String appName = getPackageInfoSafe(installedApps.get(position)).applicationInfo.loadLabel(pm).toString();
                textView.setText(appName);
            } catch (Exception e) {

            }
            return view;
        }

        /**
         * Returns null when the package is not installed, instead of throwing
         * NameNotFoundException.
         */
        private PackageInfo getPackageInfoSafe(String packageName) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {

            }

            return packageInfo;
        }
    }
}
