/*
 * Application object that sets up process-wide services at start-up and holds caches that the rest
 * of the app reads through static accessors. onCreate stores the instance and a main-thread
 * Handler, then starts Google sign-in, crash handling, image loading, and the Facebook, Flurry and
 * AppsFlyer SDKs, and resets uploading feeds. The user, bind-info, home-info and news-topic caches
 * use synchronized static getters that fall back to a database or util lookup while empty; the
 * paired setters replace the cached value. Screen metrics are read lazily from resources and back
 * the dp/px conversions.
 */
package net.tortara.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import im.fir.sdk.FIR;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tortara.http.OkHttpStack;
import net.tortara.manager.FeedManager;
import net.tortara.modle.MyHomeInfoBean;
import net.tortara.modle.UserExtBindInfo;
import net.tortara.modle.UserInfo;
import net.tortara.news.model.NewsTopicDetailBean;
import net.tortara.news.model.NewsTopicListBean;
import net.tortara.util.CommonUtil;
import net.tortara.util.CrashHandler;
import net.tortara.util.FilePathConstants;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.LanguageUtil;
import net.tortara.util.Logger;
import net.tortara.util.MyHomeInfoUtil;
import net.tortara.util.SharePreUtil;
import net.tortara.util.UserUtil;

import okhttp3.OkHttpClient;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 * Extends LitePalApplication so LitePal has an application context for the DataSupport calls made
 * here and in records such as InDoorSport.
 */
public class MyApplication extends LitePalApplication implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * volatile, so other threads that read it see the Handler assigned in onCreate.
     */
    public static volatile Handler mainHandler;
    /**
     * Assigned in onCreate; getInstance returns null before that. Static helpers such as isPremium
     * and InDoorSport's unit checks depend on it.
     */
    private static MyApplication instance;
    public static final String flurryApiKey = "YOUR_FLURRY_API_KEY";
    public static final String appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
    private static final String TAG = MyApplication.class.getSimpleName();
    private static UserInfo userInfo = null;
    private static UserExtBindInfo userExtBindInfo = null;
    private static MyHomeInfoBean homeInfo = null;
    private static NewsTopicListBean newsTopicListBean;
    private static ArrayList<String> stringList = new ArrayList<>();
    public static int defaultInterval = 60;
    public static boolean flagA = false;
    public static GoogleApiClient googleApiClient=null;
    public static boolean flagB = false;
    public static boolean flagC = false;
    public static boolean flagD= false;
    public static boolean flagE= false;
    public static boolean flagF = false;
    public static boolean flagG = false;
    public static String suffix="";

    /**
     * True when CommonUtil reports a premium user for this application; otherwise the result is
     * whatever flagD currently holds.
     */
    public static boolean isPremium(){
        if(CommonUtil.isPremiumUser(MyApplication.getInstance())){
            return true;
        }else{
            return flagD;
        }
    }


    private RequestQueue requestQueue;
    private File avatarTmpFile = new File(FilePathConstants.getTempDir(), "avatar_tmp.jpg");

    private DisplayMetrics displayMetrics = null;

    public RequestQueue getRequestQueue() {
        // Built on the first call with an OkHttp-backed stack, then reused for every later call.
        if (requestQueue == null) {
            OkHttpClient client = (new OkHttpClient.Builder()).build();
            OkHttpStack stack = new OkHttpStack(client);
            requestQueue = Volley.newRequestQueue(this.getApplicationContext(), stack);
        }
        return requestQueue;
    }


    public static MyApplication getInstance() {
        return instance;
    }

    private void initGoogleSignIn(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .b()
                .build();
        // Calls getInstance, so this must run after instance is assigned in onCreate. connect()
        // returns before the connection completes, and the client is kept in the static
        // googleApiClient.
        googleApiClient = new GoogleApiClient.Builder(MyApplication.getInstance())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onCreate() {
        // FIR.init runs before super.onCreate, so it comes ahead of LitePal's own start-up.
        FIR.init(this);
        super.onCreate();
        // Assigned before anything below uses getInstance, including initGoogleSignIn and
        // FacebookSdk.sdkInitialize.
        instance = this;
        mainHandler = new Handler(instance.getMainLooper());

        // 前后台监听
        new ForegroundDetector(this);
        // google 账号单例初始化
        initGoogleSignIn();


        Logger.info("app", "app init");

        CrashHandler.getInstance().init(this);

        Fresco.initialize(this);
        ImageLoaderUtil.init(this);
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(instance, 60000);
        }

        FlurryAgent.init(this, flurryApiKey);

        // Runs once per process start, before any activity can begin an upload.
        FeedManager.resetUploadingFeeds();

        AppsFlyerLib.getInstance().startTracking(MyApplication.this, appsFlyerKey);
        initAvatarPath();
        LanguageUtil.initLocale(Locale.getDefault());
    }

    private void initAvatarPath() {
        // Stores the temp avatar path in shared preferences so other code can read it from there.
        SharePreUtil.getInstance(this).setTempPath(avatarTmpFile.getPath());
    }

    public static synchronized UserInfo getUserInfo() {

        if (userInfo == null) {
            // If the lookup returns null, the cache stays null and the lookup runs again on the
            // next call.
            userInfo = UserUtil.findFirstUserInfo();
        }
        return userInfo;
    }

    public static synchronized void setUserInfo(UserInfo userInfo) {
        MyApplication.userInfo = userInfo;
    }

    public static synchronized UserExtBindInfo getUserExtBindInfo() {
        if (userExtBindInfo == null) {
            userExtBindInfo = UserUtil.findLastExtBindInfo();
        }
        return userExtBindInfo;
    }

    public static synchronized void setUserExtBindInfo(UserExtBindInfo userExtBindInfo) {
        MyApplication.userExtBindInfo = userExtBindInfo;
    }

    public static synchronized MyHomeInfoBean getHomeInfo() {
        // Unlike getUserInfo, a value loaded from MyHomeInfoUtil is not stored, so every call
        // repeats the lookup while the cache is empty; only setHomeInfo fills it.
        MyHomeInfoBean homeInfo = null;
        if (MyApplication.homeInfo != null) {
            homeInfo = MyApplication.homeInfo;
        } else {
            homeInfo = MyHomeInfoUtil.getHomeInfo();
        }
        return homeInfo;
    }

    public static synchronized void setHomeInfo(MyHomeInfoBean homeInfo) {
        MyApplication.homeInfo = homeInfo;
    }

    public static synchronized NewsTopicListBean getNewsTopicList() {
        NewsTopicListBean topicList = null;
        if (MyApplication.newsTopicListBean != null) {
            topicList = MyApplication.newsTopicListBean;
        } else {
            // Loads every stored NewsTopicDetailBean row through LitePal and caches the wrapped
            // list, so later calls skip the database until setNewsTopicList replaces it.
            List<NewsTopicDetailBean> list = DataSupport.findAll(NewsTopicDetailBean.class);
            topicList = new NewsTopicListBean(list);
            setNewsTopicList(topicList);
        }
        return topicList;
    }

    public static synchronized void setNewsTopicList(NewsTopicListBean newsTopicList) {
        MyApplication.newsTopicListBean = newsTopicList;
    }

    public static synchronized ArrayList<String> getStringList() {
        // Returns the shared list itself, so callers that change it change the cache, outside this
        // class's lock.
        return stringList;
    }

    public static synchronized void addStringToList(String source, int size) {
        // Null and blank strings are skipped, and once the list holds size items further strings
        // are dropped. The limit is given per call, so a smaller limit later does not trim items
        // already stored.
        if (source != null && source.trim().length() > 0 && stringList.size() < size) {
            stringList.add(source);
        }
        if (stringList.size() > size) {

        }
    }

    public static synchronized void clearStringList() {
        if (stringList != null) {
            stringList.clear();
        }
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public int getScreenHeight() {
        // Read from resources on the first call to any of the three metric getters and kept
        // afterwards; setDisplayMetrics can replace it.
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }
    public int getScreenWidth() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    public float getDensity() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.density;
    }

    public int dpToPx(float dp) {
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, density 2.0 and
        // 10.3 dp give 20.6 + 0.5 = 21.1, so 21.
        return (int) (0.5f + getDensity() * dp);
    }

    public int pxToDp(float px) {
        return (int) (px / getDensity() + 0.5f);
    }

    public String getFilesDirPath() {
        return getFilesDir().getAbsolutePath();
    }

    public String getCacheDirPath() {
        return getCacheDir().getAbsolutePath();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the result; no recovery is attempted.
        Logger.info(TAG,connectionResult.toString());
    }
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing here lets classes in secondary dex
        // files load during start-up.
        MultiDex.install(this);
    }
}
