/*
 * Application object that starts the app's services when the process starts and then serves as a
 * process-wide store, reached through static fields and the instance saved in onCreate. onCreate
 * sets that instance first because updateGoogleServicesStatus, initGoogleSignIn and the main
 * Handler all read it. Static getters, most of them synchronized, hold the user, bind info, home
 * info, news topics and watermark, and several load from local storage on first read. Instance
 * lists collect medals, personal bests and the level. Further helpers hand over a bitmap, build
 * hash-tag text, buffer pending tags, lazily build the Volley queue and react to memory trims.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentManager;
import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.L2F;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.collection.model.NewsIdsRead;
import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;
import net.tortara.runtopia.app.collection.model.NewsTopicListBean;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.calorieCoin.event.FrontBackEvent;
import net.tortara.runtopia.app.home.calorieCoin.helper.AppFrontBackHelper;
import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.base.FlavorApplication;
import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.common.dagger.AppComponent;
import net.tortara.runtopia.lib.common.dagger.AppModule;
import net.tortara.runtopia.lib.common.dagger.DaggerAppComponent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MyHomeInfoUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.OkHttpStack;
import net.tortara.runtopia.lib.http.encode.CodeUtil;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyLevelBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.UserExtBindInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.WaterMarkAllBean;
import net.tortara.runtopia.lib.netrequest.GzipRequestInterceptor;
import net.tortara.runtopia.lib.netrequest.LoggerInterceptor;
import net.tortara.runtopia.lib.netrequest.NetWorkResponseInterceptor;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class MyApplication extends FlavorApplication implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    public static final String TAG = MyApplication.class.getSimpleName();
    public static MyApplication instance;
    public static UserInfo userInfo;
    public static UserExtBindInfo userExtBindInfo;
    public static MyHomeInfoBean myHomeInfo;
    public static NewsTopicListBean newsTopicList;

    public static boolean pendingSyncFlag;
    public static boolean pendingUploadFlag;
    // Cleared when the older sign-in info screens (LoginInfoSettingActivity and its copy) close.
    public static boolean loginSettingShowing;

    public static boolean debugFlag;

    public AppComponent appComponent;
    public static volatile Handler mainHandler;

    public static ArrayList<String> pendingTags = new ArrayList<>();
    /**
     * addPendingTag does not read this field; it caps the list with its own parameter of the same
     * name.
     */
    public static int maxPendingTags = 60;

    public boolean active = true;

    public static boolean initialized;

    public static boolean googleInitDone = false;

    public static GoogleApiClient googleApiClient = null;
    //图片水印
    public static WaterMarkAllBean waterMark = null;
    /**
     * saveTempPath writes this path to preferences during onCreate.
     */
    public File avatarTempFile = new File(FilePathConstants.getSdcardSubDir("tmp") , "avatar_tmp.jpg");

    public DisplayMetrics displayMetrics = null;
    public static final String apiKey = "YOUR_API_KEY";
    public static final String appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";

    public static boolean firstLaunchFlag = false;
    public static boolean networkFlag = false;

    public static boolean specialUserFlag = false;

    public static boolean releaseFlag = false;
    public static boolean internalFlag;
    public static boolean debugLogEnabled;
    public static boolean reservedFlag;

    public static boolean loggedOut = false;
    public static boolean isSportRunning;
    public static boolean sportPageLaunched;
    public static boolean needShowPromoDialog;

    public boolean isLoggedIn() {
        return loadLoggedOut();
    }

    /**
     * Once loggedOut is true, it is returned without reading preferences again until
     * setLoggedOut(false) clears it. While it is false, every call re-reads the entry stored under
     * the SHA-256 of "isOk". Only a value equal to the hash of "0" yields true. An empty value,
     * the hash of "1" or any other value leaves it false.
     */
    public static synchronized boolean loadLoggedOut() {
        if (!loggedOut) {
            String Key_isOk = CodeUtil.sha256("isOk");
            String cF = SharePreUtil.getInstance(instance).getStr(Key_isOk);
            String s = CodeUtil.sha256("1");
            String f = CodeUtil.sha256("0");
            if (TextUtils.isEmpty(cF)) {
                loggedOut = false;
            } else {
                if (cF.equals(s)) {
                    loggedOut = false;
                } else if (cF.equals(f)) {
                    loggedOut = true;
                } else {
                    loggedOut = false;
                }
            }
        }
        return loggedOut;
    }

    /**
     * The stored premium state, read as the other premium checks read it.
     */
    public static boolean isPaidMember() {
        return loadLoggedOut();
    }

    public static List<String> hashTags;
    public static List<NewsIdsRead> newsIdsRead;

    /**
     * getScreenWidth, getScreenHeight and getScreenDensity share one lazily cached DisplayMetrics.
     * The first of them to run fills it from the resources, and setDisplayMetrics can replace it.
     */
    public int getScreenWidth() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public float getScreenDensity() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.density;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The list is created before the empty check, so hashTags is non-null after any call. Null or
     * empty tags are dropped, while duplicates are kept.
     */
    public static void addHashTag(String tag) {
        if (hashTags == null) {
            hashTags = new ArrayList<>();
        }

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        hashTags.add(tag);
    }

    /**
     * Setting the list to null makes buildHashTagString return null until addHashTag creates a new
     * list.
     */
    public static void clearHashTags() {
        if (hashTags != null) {
            hashTags.clear();
            hashTags = null;
        }
    }

    public boolean isNetworkReady() {
        // Both checks must pass, so a China SIM in a device whose country check fails still
        // returns false.
        return CommonUtil.isSimInChina(this) && CommonUtil.isCountryChinaMobileOrCn(this);
    }

    public static Bitmap sharedBitmap;
    public static WeakReference<Bitmap> bitmapRef;

    /**
     * The previously held bitmap is recycled before the new one is stored, so a caller must not
     * keep using a bitmap it handed in earlier.
     */
    public static void replaceBitmap(Bitmap bitmap) {
        if (sharedBitmap != null) {
            sharedBitmap.recycle();
        }
        sharedBitmap = bitmap;
    }

    /**
     * Ownership passes to the caller: the strong field is cleared, and only a weak reference stays
     * for recycleCachedBitmap. The method returns null when nothing was stored.
     */
    public static Bitmap takeBitmap() {
        bitmapRef = new WeakReference<>(sharedBitmap);
        sharedBitmap = null;
        return bitmapRef.get();
    }

    // 狠狠的回收
    public static void recycleCachedBitmap() {
        // bitmapRef is assigned only in takeBitmap, so this expects takeBitmap to have run at
        // least once before it.
        if (bitmapRef.get() != null) {
            bitmapRef.get().recycle();
        }
    }

    /**
     * Example: ["#run", "fun"] gives "run  #fun  ". Example: ["", "a"] builds "#a  ", and the
     * final strip turns it into "a  ". Each tag keeps two trailing spaces, and a null or empty
     * list returns null.
     */
    public static String buildHashTagString() {
        if ((hashTags == null) || (hashTags.size() <= 0)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < hashTags.size(); i++) {
            String tag = hashTags.get(i);
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            if(tag.startsWith("#")){
                // Only one leading '#' is removed, so "##a" is written as "#a".
                tag=tag.substring(1,tag.length());
            }
            // The first index gets no '#'. If that tag was empty and skipped, the next tag is
            // written with '#', which the check after the loop removes.
            if (i == 0) {
                builder.append(tag);
                builder.append("  ");
            } else {
                builder.append("#").append(tag);
                builder.append("  ");
            }
        }
        String s = builder.toString();
        if (!TextUtils.isEmpty(s)&& s.startsWith("#")) {
            return s.substring(1,s.length());
        }
        return s;
    }

    public static AppComponent getAppComponent(Context context) {
        // The cast requires the context's application to be this class. The component is null
        // until onCreate builds it.
        return ((MyApplication) context.getApplicationContext()).appComponent;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before any class from a secondary dex file is loaded, on
        // platforms without native multidex.
        MultiDex.install(this);
    }

    public RequestQueue requestQueue;

    /**
     * 返回一个RequestQueue对象，如果不存在，先创建一个
     *
     * @return RequestQueue
     */
    public RequestQueue getRequestQueue() {
        // The queue is built once and then reused. Volley sends its requests through OkHttp, whose
        // application interceptors run in the order they are added: logging, then gzip, then
        // response handling.
        if (requestQueue == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new LoggerInterceptor("NetWork", true))
                    .addInterceptor(new GzipRequestInterceptor())
                    .addInterceptor(new NetWorkResponseInterceptor())
                    .build();

            requestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack(okHttpClient));
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BaseFragment reads isVisible() in onHiddenChanged: fragment 1.3's new state manager calls it before a shown
        // fragment's view is made visible, so the fragments keep the earlier order, where the view is shown first.
        FragmentManager.enableNewStateManager(false);
        // This must come before the calls below, because several of them read the static instance
        // through getInstance().
        instance = this;

        L2F.init(this, false);
        AppNotificationManager.init(this);

        updateGoogleServicesStatus();
        preloadClasses();
        initialized = true;

        // This starts as the application's resources; setCurrentActivity later replaces it with
        // each activity's resources.
        this.appResources = this.getResources();
        ViewTarget.setTagId(R.id.tag_glide);
        // initDebugConfig sets Constans.FLAG_D, which decides further down whether the console log
        // adapter is added.
        initDebugConfig();
        initBugly();
        appComponent = DaggerAppComponent.newBuilder().setAppModule(new AppModule(this)).build();
        // Handler bound to the main looper, shared through the static field for posting work to
        // the UI thread.
        mainHandler = new Handler(instance.getMainLooper());

        new ForegroundDetector(this);

        initGoogleSignIn();
        Logger.info("app", "app init");

        ImageLoaderUtil.init(this);

        //初始化faceBook
        FacebookSdk.sdkInitialize(instance);

        FeedModelManager.resetUploadingFeeds();

        initAppsFlyer();

        saveTempPath();

        LanguageUtil.setLocale(Locale.getDefault());

        /**
         * 设置日志打印
         */
        if (Constans.FLAG_D) {
            com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter());
        }

        //对应用的前后台进行监听
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                EventBus.getDefault().post(new FrontBackEvent(FrontBackEvent.FRONT));
            }

            @Override
            public void onBack() {
                EventBus.getDefault().post(new FrontBackEvent(FrontBackEvent.BACK));

            }
        });

        SharePreUtil.getInstance(this).setAppStartTime();
        // After a fresh start the indoor flag is false, so hasPendingSync then depends only on the
        // stored sport start time.
        SportSharePreUtils.getInstance(this).setSportingIndoor(false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels above 15 (TRIM_MEMORY_RUNNING_CRITICAL) cover UI-hidden and background trims,
        // which clear both image caches. Only levels above 20 (TRIM_MEMORY_UI_HIDDEN) are reported
        // to analytics. Any exception is swallowed.
        if (level > 15) {
            try {
                Glide.get(this).clearMemory();
                ImageLoader.getInstance().clearMemoryCache();
                if (getAnalyticsService() != null && level > 20) {
                    getAnalyticsService().sendEvent("系统回收内存 ", "level =" + level);
                }
            } catch (Exception e) {
            }
        }
    }

    private void saveTempPath() {
        SharePreUtil.getInstance(this).setTempPath(avatarTempFile.getPath());
    }

    /**
     * 初始化AppsFlyer
     */
    private void initAppsFlyer() {
        // 初始化SDK
        AppsFlyerLib.getInstance().init(appsFlyerKey, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {

            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        }, getApplicationContext());

        String andId = CommonUtil.getAndroidId(this);
        // The Android ID is passed to AppsFlyer only when it is non-empty. Tracking starts after
        // init and the ID are set.
        if (!TextUtils.isEmpty(andId)) {
            AppsFlyerLib.getInstance().setAndroidIdData(andId);
        }

        // 追踪App下载及启动
        AppsFlyerLib.getInstance().startTracking(this);

    }

    /**
     * 初始化bugly
     */
    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
    }

    /**
     * 初始化 和谷歌登录有关的东西
     */
    private void initGoogleSignIn() {
        // Builds a sign-in client that requests the email and connects at startup. Connection
        // results only reach the logging callbacks below.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
        googleApiClient = new GoogleApiClient.Builder(MyApplication.getInstance())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) MyApplication.this)
                .build();
        googleApiClient.connect();

    }

    public boolean hasPendingSync() {
        // Returns true if either a sport start time greater than zero is stored or the
        // indoor-sport flag is set.
        boolean hasNormalPending = (CommonUtil.getSportStartTime(instance) > 0);
        boolean hasIndoorPending = SportSharePreUtils.getInstance(this).isSportingIndoor();
        return hasNormalPending || hasIndoorPending;
    }

    public static synchronized void setUserInfo(UserInfo uer) {
        userInfo = uer;
        // Signing in or out makes the cached login answer stale.
        CommonUtil.anonymousState = 0;
        if (FlavorsProxy.getInstance().getAnalyticsService() == null) {
            return;
        }
        // The analytics "&uid" field is set to the user id only when it is positive; otherwise it
        // is cleared with null. If there is no analytics service, the method returns after the
        // user and anonymousState are updated.
        if (userInfo != null && userInfo.getUser_id() > 0) {
            FlavorsProxy.getInstance().getAnalyticsService().set("&uid", String.valueOf(userInfo.getUser_id()));
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().set("&uid", null);
        }
    }

    public static synchronized void setWaterMark(WaterMarkAllBean waterMark) {
        MyApplication.waterMark = waterMark;
    }

    public static synchronized WaterMarkAllBean getWaterMark() {
        return waterMark;
    }

    public static synchronized void setUserExtBindInfo(UserExtBindInfo info) {
        userExtBindInfo = info;
    }

    public static synchronized void setLoggedOut(boolean loggedOut) {
        MyApplication.loggedOut = loggedOut;
    }


    public static synchronized UserInfo getUserInfo() {
        // The local store is read again on each call while it has no user, so the result stays
        // null until one is saved.
        if (userInfo == null) {
            userInfo = UserUtil.getLocalUserInfo();
        }
        return userInfo;
    }

    public static synchronized long getUserId() {
        UserInfo userInfo = getUserInfo();
        // Returns 0 when no user can be loaded.
        return userInfo == null ? 0 : userInfo.getUser_id();
    }

    public static synchronized UserExtBindInfo getUserExtBindInfo() {
        if (userExtBindInfo == null) {
            userExtBindInfo = UserUtil.findLastExtBindInfo();
        }
        return userExtBindInfo;
    }

    public static synchronized MyHomeInfoBean getMyHomeInfo() {
        // The fallback from MyHomeInfoUtil is not stored in myHomeInfo, so each call queries it
        // until setMyHomeInfo sets a value.
        if (myHomeInfo != null) {
            return myHomeInfo;
        } else {
            return MyHomeInfoUtil.findHomeInfo();
        }
    }

    public static synchronized void setMyHomeInfo(MyHomeInfoBean info) {
        MyApplication.myHomeInfo = info;
        // A non-null bean is also persisted through its own save(). A null value only clears the
        // cached copy.
        if (info != null) {
            info.save();
        }
    }


    public static synchronized NewsTopicListBean getNewsTopicList() {
        if (newsTopicList != null) {
            return newsTopicList;
        }
        // All stored topic rows are wrapped and cached. An empty table still yields a cached bean,
        // so later calls do not query again until setNewsTopicList replaces it.
        List<NewsTopicDetailBean> list = DataSupport.findAll(NewsTopicDetailBean.class);
        NewsTopicListBean bean = new NewsTopicListBean(list);
        setNewsTopicList(bean);
        return bean;
    }

    public static synchronized void setNewsTopicList(NewsTopicListBean topicList) {
        MyApplication.newsTopicList = topicList;
    }

    public static synchronized void addPendingTag(String tag, int maxPendingTags) {
        // Null or blank tags are ignored, and an accepted tag is stored untrimmed. Once the list
        // reaches the given cap, further tags are dropped. Example: a cap of 60 with 60 stored
        // drops the 61st. Duplicates are allowed.
        if ((tag != null) && (tag.trim().length() > 0)) {
            if (pendingTags.size() < maxPendingTags) {
                pendingTags.add(tag);
            }
        }
        int pendingTagsSize = pendingTags.size();
    }

    public static synchronized ArrayList<String> getPendingTags() {
        // Returns the live list, not a copy, so callers' changes affect the buffer.
        return pendingTags;
    }

    public static synchronized void clearPendingTags() {
        if (pendingTags != null) {
            pendingTags.clear();
        }
    }

    public static void updateGoogleServicesStatus() {
        // This runs at startup. The flag tracks the stored preference only when this is called
        // again after that preference changes.
        googleServicesAvailable = CommonUtil.getUnitPreference(MyApplication.getInstance()) == 0;
    }

    public static boolean googleServicesAvailable;

    public static boolean isGoogleServicesAvailable() {
        return googleServicesAvailable;
    }

    @Override
    public void onConnected(Bundle bundle) {

        Logger.debug(TAG, "  google 链接成功 ");
    }

    @Override
    public void onConnectionSuspended(int i) {

        Logger.debug(TAG, "  google 断开链接了 ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Logger.debug(TAG, "  google 链接失败 "+connectionResult.toString() );

    }

    private void preloadClasses() {
        // All names share one try, so if any class is missing, the names after it are not loaded.
        try {
            Class.forName("net.tortara.runtopia.app.trainplan.manager.TrainingStep");
            Class.forName("net.tortara.runtopia.app.feed.model.FeedItemBean");
            Class.forName("net.tortara.runtopia.lib.model.usersetting.QuestionInfoBean");
            Class.forName("net.tortara.runtopia.lib.model.UserInfo");
            Class.forName("net.tortara.runtopia.lib.model.sport.InDoorSport");
            Class.forName("net.tortara.runtopia.lib.model.sport.GpsPoints");
            Class.forName("net.tortara.runtopia.lib.model.WaterMarkBean");
            Class.forName("net.tortara.runtopia.lib.model.WaterMarkDataBean");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initDebugConfig() {

        try {
            // If the metadata is absent, the exception is swallowed and FLAG_D keeps its previous
            // value.
            ApplicationInfo packageInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            Constans.FLAG_D = packageInfo.metaData.getBoolean("ENABLE_DEBUG_FUNC");
        } catch (Exception e) {
        }

        // With FLAG_D off, FLAG_A is forced true. With it on, FLAG_A stays true once set and
        // otherwise follows the stored release-environment choice.
        if (Constans.FLAG_D) {
            Constans.FLAG_A = Constans.FLAG_A || SharePreUtil.getInstance(this).getReleaseEvn();
        } else {
            Constans.FLAG_A = true;
        }
    }

    public static boolean isSpecialUser() {
        return CommonUtil.isScreenOnCached(MyApplication.getInstance()) || specialUserFlag;
    }


    public static void setLastRefreshTime(long time) {

        long loadTineMillis = System.currentTimeMillis();

        // 超过7天需要刷新
        boolean needRefresh = (loadTineMillis - time * 1000) > 3600 * 24 * 1000 * 7;
        MyApplication.needsRefresh = needRefresh;
    }

    public static Resources appResources = null;

    public static Resources getAppResources() {
        // Lazily falls back to the application's resources if neither onCreate nor
        // setCurrentActivity has set them.
        if (appResources == null) {
            appResources = MyApplication.getInstance().getResources();
        }
        return appResources;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
        // A null activity clears currentActivity but leaves appResources pointing at the previous
        // resources.
        if (this.currentActivity != null) {
            appResources = this.currentActivity.getResources();
        }
    }

    public static boolean needsRefresh = true;

    public Activity currentActivity;

    public static String getExternalPath() {
        String externalPath;
        // When storage is mounted or not removable, the app's external files directory is
        // preferred. The storage root is used when there is no instance or that directory is null.
        // Otherwise the internal files directory is returned, or null when there is no instance.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable())) {
            if (MyApplication.getInstance() == null) {
                externalPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                File extDir = MyApplication.getInstance().getExternalFilesDir("");
                if (extDir == null) {
                    externalPath = Environment.getExternalStorageDirectory().getPath();
                    Logger.debug("externalPath>>>>exception", "cannot get external files dir, external storage " +
                            "state is " + Environment.getExternalStorageState());
                } else {
                    externalPath = extDir.getPath();
                }
            }

        } else {
            externalPath = MyApplication.getInstance() != null ? MyApplication.getInstance().getFilesDir().getPath() : null;
        }
        return externalPath;
    }


    public ArrayList<MyMedalBean> medals = new ArrayList<>();
    public ArrayList<MyPersonalBestBean> personalBests = new ArrayList<>();
    public ArrayList<MyLevelBean> levels = new ArrayList<>();


    public ArrayList<MyMedalBean> getMedals() {
        return medals;
    }

    public ArrayList<MyPersonalBestBean> getPersonalBests() {
        return personalBests;
    }

    public void clearPersonalBests() {
        Logger.debug("pb", "  清除所有的pb" + " " + " size:" + personalBests.size());
        personalBests.clear();
    }

    public void addPersonalBests(List<MyPersonalBestBean> datas, int type) {
        if (datas == null) {
            return;
        }
        if (datas.size() <= 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            MyPersonalBestBean data = datas.get(i);
            // Duplicates are found through contains, which uses the bean's equals. Only newly
            // added items get the source type, and items already in the list keep theirs.
            if (!personalBests.contains(data)) {
                data.setSourceType(type);
                personalBests.add(data);
                Logger.debug("pb", "  往list里面添加pb  " + data.getId());
            } else {
                Logger.debug("pb", "  list里面已经有该pb了  " + data.pb_id);
            }
        }
    }

    public void addMedals(List<MyMedalBean> datas, int type) {

        if (datas == null) {
            return;
        }
        if (datas.size() <= 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            MyMedalBean data = datas.get(i);
            // Uses the same equals-based duplicate check as addPersonalBests; the type is set only
            // on medals that are added.
            if (!medals.contains(data)) {
                data.setSourceType(type);
                medals.add(data);
                Logger.debug("pb", "  往list里面添加medal  " + data.getId());
            } else {
                Logger.debug("pb", "  list里面已经有该medal了  " + data.getId());
            }
        }
    }

    public void clearMedals() {
        Logger.debug("pb", "  清除所有的medal size:" + medals.size());
        medals.clear();
    }

    public ArrayList<MyLevelBean> getLevels() {
        return levels;
    }

    public void clearLevels() {
        Logger.debug("pb", "  清除所有的level" + " " + " size:" + levels.size());
        levels.clear();
    }

    public void setLevel(MyLevelBean levelBean) {
        // The list holds at most one level. A null argument leaves the current level in place.
        if (levelBean == null) {
            return;
        }
        levels.clear();
        levels.add(levelBean);
    }

    public static ControlConfigBean getControlConfig() {
        // When nothing is set, a new default bean is returned on every call and is not stored, so
        // changes made to it are lost.
        return controlConfig == null ? new ControlConfigBean() : controlConfig;
    }

    public static void setControlConfig(ControlConfigBean controlConfig) {
        MyApplication.controlConfig = controlConfig;
    }

    public static ControlConfigBean controlConfig;

    public static AppConfigBean appConfig;

    public static MyApplication getInstance() {
        return instance;
    }

    public IAnalyticsService getAnalyticsService() {
        // Returns null when either the proxy or its analytics service is missing.
        if (FlavorsProxy.getInstance() != null) {
            return FlavorsProxy.getInstance().getAnalyticsService();
        }
        return null;
    }
}
