/*
 * Runs the account settings screen: it shows the user's header, body stats, unit, language and
 * cache size, and onClick routes each row tap to another screen, a browser, a store page or the
 * logout flow. onCreate injects dependencies and binds views with ButterKnife, then calls
 * initView, which fills the rows and wires their listeners. onResume refreshes body stats and the
 * profile prompt and schedules a feedback fetch. A broadcast receiver registered in onCreate and
 * removed in onDestroy refreshes the header or unit text, or closes the screen, when other screens
 * change settings. Facebook login results reach the registered callbacks through callbackManager,
 * which onActivityResult feeds.
 */
package net.tortara.runtopia.app.user.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.collection.model.NewsIdsRead;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.app.user.manager.FeedbackManager;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.common.util.IntentCreateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.usersetting.ProfileSet;
import net.tortara.runtopia.lib.step.StepServiceNew;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.TestActivity;

public class MySettingListActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to the pay screen; onActivityResult uses it to tell the pay result apart
     * from Facebook login results.
     */
    public static final int requestCodePay = 156;
    public ImageButton returnButton;
    public Toolbar toolbar;
    public ImageView avatarImage;
    public ImageView genderImage;
    public LinearLayout postActionLayout;

    public LinearLayout sportHistoryLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout measureLayout;
    public LinearLayout notificationLayout;
    public LinearLayout logoutLayout;
    public LinearLayout blockListLayout;
    public LinearLayout premiumLayout;
    public LinearLayout languageLayout;
    public LinearLayout aboutLayout;
    public RelativeLayout avatarLayout;
    public LinearLayout clearCacheLayout;

    public TextView userNameText;
    public TextView heightText;
    public TextView weightText;
    public TextView cacheSizeText;
    public TextView languageText;
    public TextView nameTitleText;

    /**
     * Set in registerUpdateReceiver during onCreate, and unregistered in onDestroy when non-null.
     */
    public BroadcastReceiver updateReceiver;
    /**
     * Created in onCreate, before any Facebook login can be started from shareToFacebook, so
     * onActivityResult has a manager to forward results to.
     */
    public CallbackManager callbackManager;
    public LinearLayout setProfileLayout;
    
    /**
     * Filled by loadFeedback from the fetched list; publishRequested becomes true when the fetch
     * returned null or an empty list, and false otherwise.
     */
    public ArrayList<Feedback> feedbackList;
    /**
     * Counts read from the launching intent's "commentNum" and "notificationNum" extras, 0 when
     * absent, and passed on when the notification row is tapped.
     */
    public int commentNum = 0;
    public int notificationNum = 0;
    public boolean publishRequested = false;
    public LinearLayout privacyLayout;
    /**
     * Created in onCreate; onResume uses it to delay the feedback fetch.
     */
    public Handler mHandler;
    /**
     * Entry to the test screen; it is hidden together with the fake switches when debug options
     * are hidden.
     */
    public View testView;
    @Bind(R.id.mFakeGpsBtn)
    public CheckBox fakeGpsCheckBox;
    @Bind(R.id.mFakeGpsFast)
    public CheckBox fakeGpsFastCheckBox;
    @Bind(R.id.mFakeHRBtn)
    public CheckBox fakeHrCheckBox;
    @Bind(R.id.mReleaseBtn)
    public CheckBox releaseEnvCheckBox;

    @Bind(R.id.v_red_point)
    public View redPointView;
    /**
     * Injected in onCreate by the app component, before any click can reach the logout path that
     * resets the train plan.
     */
    @Inject
    public TrainingManager trainingManager;
    /**
     * A unit preference of 0 selects the metric label, and any other value selects the English
     * label. Called from initView and whenever the receiver sees a unit or temperature change.
     */
    private void updateUnitText() {
        String unitText = "";
        if (CommonUtil.getUnitPreference(this) == 0) {
            unitText = getString(R.string.activity_set_measure_unit_metrics);
        } else {
            unitText = getString(R.string.activity_set_measure_unit_english);
        }
        TextView tvUnit = (TextView) findViewById(R.id.tv_setlist_unit);
        tvUnit.setText(unitText);
    }

    private void updatePremiumVisibility() {
        if (MyApplication.getInstance().isLoggedIn()) {
            premiumLayout.setVisibility(View.GONE);
        } else {
            premiumLayout.setVisibility(View.GONE);
        }
    }

    private void openBlockedList() {
        BlockedListActivity.startActivity(this);
    }

    /**
     * Opens the pay screen for a result with requestCodePay, so its result lands in
     * onActivityResult and re-runs updatePremiumVisibility.
     */
    private void openPremiumPay() {
        TrainplanPayActivity.openActivityForResult(this, 0, requestCodePay, true);
    }

    private void rateUs() {
        IntentCreateUtils.openMarket(this);
        trackAction("Me设置", "点击评分");
    }

    private void openInstagram() {
        openUrl(getString(R.string.ins_url));
    }

    private void openTwitter() {
        openUrl(getString(R.string.twitter_url));
    }

    /**
     * Results for requestCodePay refresh the premium row. Every other request code is handed to
     * the Facebook CallbackManager, which completes logins started in shareToFacebook and invokes
     * the callback from registerFacebookCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("MySettingListActivity  onActivityResult", "requestCode>>>" + requestCode + ",>>>>resultCode:" + resultCode + ",ISvip:" + MyApplication.loadLoggedOut());
        if (requestCode == requestCodePay) {
            updatePremiumVisibility();
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared click handler for most rows: initView registers this activity as their listener, and
     * the view id picks the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIbReturnAction:
                finish();
                break;
            case R.id.mPremiumLLayout:
                openPremiumPay();
                break;
            // The profile prompt, the avatar row and the avatar image all open the same user
            // settings screen.
            case R.id.mLlSetProfile:
            case R.id.mLlAvatar:
            case R.id.mIvAvatar:
                Intent intent = new Intent(this, UserSettingActivity.class);
                startActivity(intent);
                break;
            // Builds a FollowUser from the in-memory user info, falling back to the locally stored
            // copy; if neither exists, the tap does nothing.
            case R.id.mLlMyPoastAction:
                UserInfo userInfo = MyApplication.getUserInfo();
                if (userInfo == null) {
                    userInfo = UserUtil.getLocalUserInfo();
                }
                if (userInfo != null) {
                    FollowUser followUser = new FollowUser();
                    followUser.setAvatar(userInfo.getAvatar());
                    followUser.setUser_id(userInfo.getUser_id());
                    followUser.setNick(userInfo.getNick());
                    followUser.setBack_ground(userInfo.getBack_ground());
                    followUser.setGender(userInfo.getGender());
                    MyFeedActivity.start(this, followUser);
                }
                break;
            case R.id.mLlMyMeasureAction:
                CommonUtil.startActivityOfClass(this, MyMeasureSettingActivity.class);
                break;
            case R.id.mBlockListLLayout:
                openBlockedList();
                break;
            case R.id.mLlRateUsAction:
                rateUs();
                break;
            case R.id.iv_follow_us_facebook:
                shareToFacebook();
                break;
            case R.id.iv_follow_us_ins:
                openInstagram();
                break;
            case R.id.iv_follow_us_twitter:
                openTwitter();
                break;
            case R.id.mLlMyNotificationAction:
                CommonUtil.openCommentsOrLikes(this, commentNum, notificationNum);
                break;
            case R.id.mLlMyAboutBlastRunningAction:
                CommonUtil.startActivityOfClass(this, AboutBlastRunningActivity.class);
                break;
            case R.id.mLlLogoutAction:
                trackAction("Me设置", "登出");
                // A start time above 0 means a sport session is recorded as running, so logout is
                // refused with a toast.
                long startTime = CommonUtil.getSportStartTime(this);
                if (startTime > 0) {//运动中不可退出
                    ToastUtils.showToastText(this, getResources().getString(R.string.run_live_running));
                } else {
                    // The row is disabled while the logout dialog or request is pending, so
                    // repeated taps cannot open a second dialog. It is re-enabled on cancel, on
                    // the cancel-like data error and in onLogoutFailed, but stays disabled after
                    // success.
                    logoutLayout.setClickable(false);
                    logoutLayout.setEnabled(false);
                    FeedManager.showLogoutDialog(this, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T data, String msg) {
                            // On success the local session is torn down in order: the step service
                            // is stopped, the train plan reset, read news ids and the last route
                            // id cleared, guide flags cleared and sport settings marked logged
                            // out, then cookies are removed before logoutByRequestSuccess runs.
                            Intent stepService = new Intent(MySettingListActivity.this, StepServiceNew.class);
                            stopService(stepService);
                            trainingManager.resetTrainPlan();
                            NewsIdsRead.clearReadIdList();
                            HistoryManager.maxRouteId = 0;
                            SharePreUtil.getInstance(MySettingListActivity.this).clearIsSportGuidePoped();
                            SharePreUtil.getInstance(MySettingListActivity.this).clearNBGuidePoped();
                            SportSettingsManager.getInstance().setUserLoggedIn(false);
                            dismissProgressDialog();
                            // CookieSyncManager.createInstance is called before CookieManager is
                            // used, as older WebView versions require before cookies can be
                            // accessed.
                            CookieSyncManager.createInstance(MyApplication.getInstance());
                            CookieManager.getInstance().removeAllCookie();
                            logoutByRequestSuccess();
                            // Accessories are disconnected only on JELLY_BEAN_MR2 (API 18) and
                            // later; on older devices this step is skipped.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                AccessoryStateManager.instance().disconnectAll();
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            onLogoutFailed();
                        }

                        @Override
                        public <T> void onDataError(T data, String msg) {
                            // no data plus the no-network message means the dialog was cancelled
                            if (data == null && getResources().getString(R.string.no_net).equals(msg)) {
                                logoutLayout.setClickable(true);
                                logoutLayout.setEnabled(true);
                            } else {
                                onLogoutFailed();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            logoutLayout.setClickable(true);
                            logoutLayout.setEnabled(true);
                        }
                    });
                }
                break;
            case R.id.mLlMyRunTestAction:
                // The run test screen is opened with argument 2 only when the network is up;
                // offline the user gets the no-network toast instead.
                if (NetUtil.isNetworkConnected(this)) {
                    MyRunTestActivity.startActivity(this, 2);
                } else {
                    ToastUtils.showResourceToast(this, R.string.no_net);
                }

                break;
            case R.id.mLlMyFeedbackAction:
                // Opens the FAQ page through RouteManager, then hides the red dot and stores in
                // preferences that the FAQ dot is gone.
                RouteManager.getInstance().openUrl(this, UrlEncodeUtil.buildLangShareUrl(this), "FAQ");
                redPointView.setVisibility(View.GONE);
                SharePreUtil.getInstance(this).setFaqPointGone();
                break;
            case R.id.mPrivacyControlLayout:
                MyPrivacyActivity.startActivity(this);
                break;
            case R.id.mLanguageLayout:
                MyLanguageActivity.startActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Shared failure path for logout: closes the progress dialog, shows the failure toast and
     * re-enables the logout row that the click handler disabled.
     */
    public void onLogoutFailed() {
        dismissProgressDialog();
        ToastUtils.showResourceToast(MySettingListActivity.this, R.string.logout_fail);
        logoutLayout.setClickable(true);
        logoutLayout.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getAppComponent(this).inject(this);
        commentNum = getIntent().getIntExtra("commentNum", 0);
        notificationNum = getIntent().getIntExtra("notificationNum", 0);
        setContentView(R.layout.activity_my_setting);
        ButterKnife.bind(this);
        callbackManager = CallbackManager.Factory.create();
        mHandler = new Handler();
        initView();
        registerUpdateReceiver();
        Logger.error("MySettingListActivity   onCreate", "ISvip:" + MyApplication.loadLoggedOut());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Runs on first show and on every return from another screen, so body stats and the profile
     * prompt reflect edits made in user settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBodyStats(MyApplication.getUserInfo());
        updateProfileSetVisibility();
        // The feedback fetch is posted through mHandler to start 70 ms after resume rather than at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFeedback();
            }
        }, 70L);
        
    }

    /**
     * The prompt row is shown only when a user is loaded and their stored profile status says
     * height and weight are not set; a missing user or missing status hides it.
     */
    private void updateProfileSetVisibility() {
        UserInfo userInfo = MyApplication.getUserInfo();
        ProfileSet set = userInfo == null ? null : ProfileSet.getUserProfileSetStatus(userInfo.getUser_id());
        if (set != null && set.isHeight_weight_not_set()) {
            setProfileLayout.setVisibility(View.VISIBLE);
        } else {
            setProfileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs network; offline it only shows a toast. Each callback outcome (success, error or data
     * error) sets this activity as the feedback row's click listener again.
     */
    private void loadFeedback() {
        if (NetUtil.isNetworkConnected(this)) {
            FeedbackManager.fetchFeedbacks(this, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    // Unchecked cast: the callback's data is taken to be an ArrayList of Feedback.
                    feedbackList = (ArrayList<Feedback>) data;
                    if (feedbackList != null && feedbackList.size() > 0) {
                        publishRequested = false;
                    } else {
                        publishRequested = true;
                    }
                    feedbackLayout.setOnClickListener(MySettingListActivity.this);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    feedbackLayout.setOnClickListener(MySettingListActivity.this);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    feedbackLayout.setOnClickListener(MySettingListActivity.this);
                }
            });
        } else {
            ToastUtils.showResourceToast(this, R.string.no_net);
        }
    }

    /**
     * Action strings are compared case-insensitively. Avatar updates refresh the header only when
     * user info is loaded. Unit and temperature changes both refresh the unit text, and a language
     * change closes the screen rather than relabelling it.
     */
    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {
                    Logger.debug("mySetting", "avatar");
                    if (MyApplication.getUserInfo() != null) {
                        updateUserInfo(MyApplication.getUserInfo());
                    }
                } else if ("net.blast.app.set.unit_change.action".equalsIgnoreCase(action)
                        || "net.blast.app.set.temperature_change.action".equalsIgnoreCase(action)) {
                    updateUnitText();
                } else if ("net.blast.app.set.language_change.action".equalsIgnoreCase(action)) {
                    MySettingListActivity.this.finish();
                }
            }
        };

        // The filter lists the same four actions that onReceive checks; an action left out here
        // would never be delivered to the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.set.unit_change.action");
        filter.addAction("net.blast.app.set.temperature_change.action");
        filter.addAction("net.blast.app.set.language_change.action");
        registerReceiver(updateReceiver, filter);
    }

    /**
     * Runs only when a language was explicitly set. The saved code is looked up in
     * languages_code_list, and the name at the same index in languages_list is shown: a code at
     * index 2 shows languages_list[2]. An unknown code gives -1, and the range check then leaves
     * the layout text unchanged.
     */
    private void updateLanguageText() {
        if (SharePreUtil.getInstance(this).checkLanguageSet()) {
            int position = Arrays.asList(
                    getResources().getStringArray(R.array.languages_code_list)).indexOf(SharePreUtil.getInstance(this).getApp_language());
            String[] languages = getResources().getStringArray(R.array.languages_list);
            if (position >= 0 && position < languages.length) {
                languageText.setText(languages[position]);
            }
        }
    }


    /**
     * Shows the formatted size of the external app path with an "M" suffix, and wires the
     * clear-cache row only when that text is not empty; an empty result blanks the size text and
     * adds no listener.
     */
    private void updateCacheSize() {
        final String cachePath = MyApplication.getExternalPath();
        final FileUtils utils = FileUtils.getInstance();
        String cacheFileSize = FileUtils.getFormattedFileSize(cachePath, 3);
        Logger.error("getCacheSize","cacheFileSize = "+cacheFileSize);
        if (!TextUtils.isEmpty(cacheFileSize)) {
            cacheSizeText.setText(cacheFileSize + "M");
            clearCacheLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.createTwoButtonAlert(MySettingListActivity.this, "", getString(R.string.sure_clear_cache),
                            getString(R.string.dialog_cancel), getString(R.string.dialog_ok),
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    trackAction("Me设置", "清理缓存");
                                    showProgreessDialog("", true);
                                    // Deletes everything under the cache path. After a 1000 ms
                                    // delay posted on the size text, it closes the progress dialog
                                    // and calls updateCacheSize again, which recomputes the size
                                    // and re-attaches this listener.
                                    utils.deleteFile(new File(cachePath));
                                    cacheSizeText.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            updateCacheSize();
                                        }
                                    }, 1000);
                                }
                            });
                }
            });
        } else {
            cacheSizeText.setText("");
        }
    }

    /**
     * Skips the update when user info is null or the text views are not yet set; the formatter's
     * last argument is true for height and false for weight.
     */
    private void updateBodyStats(UserInfo userInfo) {
        if (userInfo != null && heightText != null && weightText != null) {
            heightText.setText(CommonUtil.formatWeightWithUnit(this, userInfo.getHeight(), userInfo.getHeight_type(), true));
            weightText.setText(CommonUtil.formatWeightWithUnit(this, userInfo.getWeight(), userInfo.getWeight_type(), false));
        }
    }

    /**
     * Null user info changes nothing. Otherwise it sets the toolbar title and picks the gender
     * icon: 2 is female, 1 is male, and any other value hides it. It then fills the name, body
     * stats and avatar.
     */
    private void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            toolbar = (Toolbar) findViewById(2131297767);
            initActionBar(getString(R.string.my_setting_text), toolbar);
            genderImage.setVisibility(View.VISIBLE);
            if (userInfo.getGender() == 2) {
                genderImage.setImageResource(R.drawable.ic_female);
            } else if (userInfo.getGender() == 1) {
                genderImage.setImageResource(R.drawable.ic_male);
            } else {
                genderImage.setVisibility(View.GONE);
            }
            userNameText.setText(userInfo.getNick());
            updateBodyStats(userInfo);
            String avatarUrl = null;
            if (userInfo.getAvatar() != null) {
                // the avatar field may hold several space-separated urls, the first one is shown
                if (!TextUtils.isEmpty(userInfo.getAvatar()) && userInfo.getAvatar().split(" ", -1).length > 0) {
                    avatarUrl = userInfo.getAvatar().split(" ", -1)[0];
                }
                // An empty avatar string leaves avatarUrl null but still calls the loader with the
                // gender; a null avatar skips loading entirely.
                CommonUtil.loadAvatarImage(userInfo.getGender(), avatarImage, avatarUrl, this);
            }
        }
    }

    /**
     * The Facebook app's presence is detected by looking up its package; a NameNotFoundException
     * leaves info null, which selects the browser branch.
     */
    @SuppressLint("WrongConstant")
    private void shareToFacebook() {
        boolean facebookExist = false;
        ApplicationInfo info = null;
        try {
            info = getPackageManager().getApplicationInfo(
                    "com.facebook.katana",
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {

        }
        facebookExist = info != null;

        PackageManager packageManager = getPackageManager();
        if (facebookExist) {
            // Without a token it registers a read-login callback, starts a read-permission login
            // and returns; a successful login calls this method again. A token lacking
            // publish_actions starts a publish-permission login in the same way.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                Logger.warn("settingList", "fb token null");
                registerFacebookCallback(false);
                LoginManager.getInstance().logInWithReadPermissions(this,
                        Arrays.asList("public_profile", "email", "user_photos", "read_stream"));
                return;
            } else {
                Set<String> set = accessToken.getPermissions();
                if (set == null || !set.contains("publish_actions")) {
                    registerFacebookCallback(true);
                    LoginManager.getInstance().logInWithPublishPermissions(
                            this,
                            Arrays.asList("publish_actions"));
                    Logger.warn("settingList", "The publish_actions permissions are missing, the shareToFriend will fail unless this app was authorized to publish in another installation.");
                    return;
                }
            }

            // Once permissions are in place, the page deep link is resolved and the first matching
            // activity is launched explicitly; no match launches nothing.
            Intent intent = new Intent();
            intent.setData(Uri.parse("fb://page/123456789012345"));
            List list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            Logger.debug("settingList", "size=" + list.size());
            if (list != null && list.size() > 0) {
                intent.setClassName(((ResolveInfo) list.get(0)).activityInfo.packageName, ((ResolveInfo) list.get(0)).activityInfo.name);
                startActivity(intent);
            }
        } else {
            // Without the Facebook app, the page URL goes to a browser: the stock
            // com.android.browser if it is among the handlers, otherwise the first activity the
            // query returned. An empty result launches nothing.
            String facebookUrl = getString(R.string.facebook_url);
            Uri uri = Uri.parse(facebookUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);

            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            boolean hasNativeBrowser = false ;
            Logger.debug("settingList", "resolveInfo size=" + resolveInfo.size());
            if(resolveInfo.size()>0){
                for(int i=0;i<resolveInfo.size();i++){
                    Logger.debug("settingList", "packg: " + (resolveInfo.get(i)).activityInfo.packageName+"  activity:"+(resolveInfo.get(i)).activityInfo.targetActivity
                    + " name:"+((resolveInfo.get(i)).activityInfo.name) );
                    if(resolveInfo.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.browser") ){
                        hasNativeBrowser = true;
                        intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                        startActivity(intent);
                        break ;
                    }
                }
                if(!hasNativeBrowser){
                    intent.setClassName(resolveInfo.get(0).activityInfo.packageName, resolveInfo.get(0).activityInfo.name);
                    startActivity(intent);
                }
            }
        }
        Logger.debug("settingList", "webView");
    }

    /**
     * publishRequest records which login was started. After a read login, any success retries
     * shareToFacebook. After a publish login, it retries only if the granted token now has
     * publish_actions, and otherwise just logs. A cancel is only logged, and an error shows the
     * share-fail toast.
     */
    private void registerFacebookCallback(final boolean publishRequest) {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.info("settingList", loginResult.getRecentlyDeniedPermissions().toString() + loginResult.getRecentlyGrantedPermissions().toString());
                        if (!publishRequest) {
                            shareToFacebook();
                        } else {
                            AccessToken accessToken = loginResult.getAccessToken();
                            Set<String> set = accessToken.getPermissions();
                            if (set != null && set.contains("publish_actions")) {
                                shareToFacebook();
                            } else {
                                Logger.warn("settingList", "The publish_actions permissions are missing, the shareToFriend will fail unless this app was authorized to publish in another installation.");
                                return;
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug("settingList", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        ToastUtils.showResourceToast(MySettingListActivity.this, R.string.share_fail);
                        if (exception.getMessage() != null) {
                            Logger.info("settingList", exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Prefers the stock com.android.browser when it can handle the URL, targeting its activity
     * explicitly; otherwise a fresh implicit VIEW intent lets the system pick the handler.
     */
    @SuppressLint("WrongConstant")
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        boolean hasNativeBrowser = false ;
        Logger.debug("settingList", "resolveInfo size=" + resolveInfo.size());
        for(int i=0;i<resolveInfo.size();i++){
            Logger.debug("settingList", "package:"+(resolveInfo.get(i)).activityInfo.packageName + " class name=" + resolveInfo.get(i).activityInfo.name );
            if(resolveInfo.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.browser") ){
                hasNativeBrowser = true;
                intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                startActivity(intent);
                break ;
            }
        }
        if(!hasNativeBrowser){
            intent = new Intent("android.intent.action.VIEW", uri );
            startActivity(intent);
        }
    }

    /**
     * Caches the layout views in fields and registers this activity as the click listener for each
     * row. It then fills the header, switches, unit, language and cache size; the red dot starts
     * hidden.
     */
    private void initView() {
        returnButton = (ImageButton) findViewById(R.id.mIbReturnAction);
        nameTitleText = (TextView) findViewById(R.id.mTvMyNameTitle);
        setProfileLayout = (LinearLayout) findViewById(R.id.mLlSetProfile);
        avatarLayout = (RelativeLayout) findViewById(R.id.mLlAvatar);
        avatarImage = (ImageView) findViewById(R.id.mIvAvatar);
        genderImage = (ImageView) findViewById(R.id.mIvGender);
        postActionLayout = (LinearLayout) findViewById(R.id.mLlMyPoastAction);
        sportHistoryLayout = (LinearLayout) findViewById(R.id.mLlMySportHistoryAction);
        notificationLayout = (LinearLayout) findViewById(R.id.mLlMyNotificationAction);
        measureLayout = (LinearLayout) findViewById(R.id.mLlMyMeasureAction);
        feedbackLayout = (LinearLayout) findViewById(R.id.mLlMyFeedbackAction);
        privacyLayout = (LinearLayout) findViewById(R.id.mPrivacyControlLayout);
        languageLayout = (LinearLayout) findViewById(R.id.mLanguageLayout);
        testView = findViewById(R.id.mGotoTest);
        findViewById(R.id.mLlMyRunTestAction).setOnClickListener(this);
        languageText = (TextView) findViewById(R.id.tv_setlist_language);

        // The account line is filled only when user info is loaded. The locally stored account
        // name is used first, then the one from the cached home info; otherwise the label is shown
        // with an empty name.
        TextView userAccount = (TextView) findViewById(R.id.mTvUserAccountInfo);
        String account_name = "";
        if (MyApplication.getUserInfo() != null) {
            UserInfo userInfo = UserUtil.getLocalUserInfo();
            if (null != userInfo)
                account_name = userInfo.getAccount_name();
            if (!TextUtils.isEmpty(account_name)) {
                userAccount.setText(getString(R.string.setting_profile_account, "" + account_name));
            } else {
                MyHomeInfoBean myHomeInfoBean = MyApplication.getMyHomeInfo();
                if (null != myHomeInfoBean && null != myHomeInfoBean.getUser()) {
                    account_name = myHomeInfoBean.getUser().getAccount_name();
                    if (!TextUtils.isEmpty(account_name)) {
                        userAccount.setText(getString(R.string.setting_profile_account, "" + account_name));
                    } else {
                        userAccount.setText(getString(R.string.setting_profile_account, ""));
                    }
                } else {
                    userAccount.setText(getString(R.string.setting_profile_account, ""));
                }
            }
        }

        findViewById(R.id.mLlRateUsAction).setOnClickListener(this);
        findViewById(R.id.iv_follow_us_facebook).setOnClickListener(this);
        findViewById(R.id.iv_follow_us_ins).setOnClickListener(this);
        findViewById(R.id.iv_follow_us_twitter).setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.mLlMyAboutBlastRunningAction);
        logoutLayout = (LinearLayout) findViewById(R.id.mLlLogoutAction);
        userNameText = (TextView) findViewById(R.id.mTvUserName);
        heightText = (TextView) findViewById(R.id.mTvUserHeight);
        weightText = (TextView) findViewById(R.id.mTvUserWeight);
        clearCacheLayout = (LinearLayout) findViewById(R.id.mClearCacheLayout);
        cacheSizeText = (TextView) findViewById(R.id.tv_clear_cahe_size);
        blockListLayout = (LinearLayout) findViewById(R.id.mBlockListLLayout);
        premiumLayout = (LinearLayout) findViewById(R.id.mPremiumLLayout);
        premiumLayout.setOnClickListener(this);
        updatePremiumVisibility();

        returnButton.setOnClickListener(this);
        setProfileLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        postActionLayout.setOnClickListener(this);
        sportHistoryLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        measureLayout.setOnClickListener(this);
        blockListLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        updateUserInfo(MyApplication.getUserInfo());
        setupReleaseEnv();
        
        setupFakeOptions();
        updateUnitText();
        updateLanguageText();
        updateCacheSize();

        redPointView.setVisibility(View.GONE);
    }

    /**
     * With debug options hidden, the three fake switches and the test entry are hidden and the
     * method returns before attaching any listener.
     */
    private void setupFakeOptions() {
        if (Constans.HIDE_DEBUG_OPTIONS) {
            fakeGpsCheckBox.setVisibility(View.GONE);
            fakeHrCheckBox.setVisibility(View.GONE);
            fakeGpsFastCheckBox.setVisibility(View.GONE);
            testView.setVisibility(View.GONE);
            return;
        }

        // Initial checked states are set before the listeners are attached, so restoring them does
        // not write the same values back.
        if (SharePreUtil.getInstance(MyApplication.getInstance()).getIsFakeGPS()) {
             fakeGpsCheckBox.setChecked(true);
        } else {
        	fakeGpsCheckBox.setChecked(false);
        }

        // The fast-GPS switch mirrors only the in-memory MyApplication.pendingSyncFlag; it is not
        // saved to preferences.
        fakeGpsFastCheckBox.setChecked(MyApplication.pendingSyncFlag);
        fakeGpsFastCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 MyApplication.pendingSyncFlag = isChecked;
            }
        });
        
        fakeGpsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtil.getInstance(MyApplication.getInstance()).saveFakeGps(isChecked);
            }
        });

        // The heart-rate switch saves the preference and also sets BluetoothService.FAKE, so both
        // the stored value and the static flag change.
        fakeHrCheckBox.setChecked(BluetoothService.FAKE);
        fakeHrCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreUtil.getInstance(MyApplication.getInstance()).saveFakeHR(isChecked);
                BluetoothService.FAKE = isChecked;
            }
        });

        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestActivity.openActivity(MySettingListActivity.this);
            }
        });
    }

    /**
     * The environment switch is shown only when SHOW_RELEASE_ENV_SWITCH is set. Its state comes
     * from the saved release-environment flag, and each toggle saves it back; the listener is
     * attached after the initial setChecked.
     */
    private void setupReleaseEnv() {
        if (Constans.SHOW_RELEASE_ENV_SWITCH) {
            releaseEnvCheckBox.setVisibility(View.VISIBLE);
            releaseEnvCheckBox.setChecked(SharePreUtil.getInstance(MyApplication.getInstance()).getReleaseEvn());
            releaseEnvCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharePreUtil.getInstance(MyApplication.getInstance()).saveReleaseEvn(isChecked);
                }
            });
        } else {
            releaseEnvCheckBox.setVisibility(View.GONE);
        }
    }
}
