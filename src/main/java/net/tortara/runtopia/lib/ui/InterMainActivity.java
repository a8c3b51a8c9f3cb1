/*
 * Runs the app's five-tab main screen and coordinates startup, background sync and cross-screen
 * navigation around it. showChildUI runs once per creation. It injects dependencies, builds views
 * and fragments through initViews and initFragments, registers broadcast receivers and an image
 * observer, and queues log uploads, data checks and accessory lookups on the shared ThreadPool.
 * Tab buttons and EventBus UserEvent types both lead to the select…Tab methods. These flip button
 * selection and call switchFragment, the single place that hides and shows tab fragments and
 * tracks currentFragment. Lifecycle callbacks work in pairs: receivers registered at creation are
 * released in onDestroy, fragments dropped by releaseFragments are rebuilt in onResume, and onStop
 * saves the foreground flag that onResume compares against.
 */
package net.tortara.runtopia.lib.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.L2F;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.event.BluetoothEvent;
import net.tortara.runtopia.app.feed.FeedFragment;
import net.tortara.runtopia.app.feed.inter.SportLiveUploadListener;
import net.tortara.runtopia.app.feed.manager.old.HashTagManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.UploadGpsLiveData;
import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.feed.presenter.SportLiveUploadPresenter;
import net.tortara.runtopia.app.home.AppInitManager;
import net.tortara.runtopia.app.home.HomeFragment;
import net.tortara.runtopia.app.home.calorieCoin.data.CoinConfigManager;
import net.tortara.runtopia.app.home.calorieCoin.event.CommentGuideEvent;
import net.tortara.runtopia.app.home.calorieCoin.event.FrontBackEvent;
import net.tortara.runtopia.app.home.event.GpsPermissionEvent;
import net.tortara.runtopia.app.home.event.RefreshAccessoryRedEvent;
import net.tortara.runtopia.app.home.event.SportActionEvent;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.app.login.OpenScreen.OpenScreenUtil;
import net.tortara.runtopia.app.login.service.TwitterManager;
import net.tortara.runtopia.app.me.MeFragment;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.media.camera.manager.MusicManager;
import net.tortara.runtopia.app.media.camera.manager.WaterMarkManager;
import net.tortara.runtopia.app.media.video.event.DownloadPicEvent;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.spc.SpcFragment;
import net.tortara.runtopia.app.spc.event.RecommendRefreshEvent;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.spc.model.RecommendTaskBean;
import net.tortara.runtopia.app.sports.event.SportBaseDataEvent;
import net.tortara.runtopia.app.sports.running.SportFragment;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.service.GpsManager;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.sportsData.SportDataFragmentNew;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.app.user.manager.QuestionResultManager;
import net.tortara.runtopia.app.user.manager.UserPrivacyManager;
import net.tortara.runtopia.app.util.CytaTroInit;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.AlarmJobService;
import net.tortara.runtopia.lib.common.event.HomeInfoRefreshed;
import net.tortara.runtopia.lib.common.event.RefreshHomeInfo;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.file_log.GenieLogRecorder;
import net.tortara.runtopia.lib.common.file_log.IMLogRecorder;
import net.tortara.runtopia.lib.common.file_log.NetWorkLogRecorder;
import net.tortara.runtopia.lib.common.file_log.SmartVoiceLogRecorder;
import net.tortara.runtopia.lib.common.file_log.SportLostLogRecorder;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.localImage.ImageContentObserver;
import net.tortara.runtopia.lib.common.util.location.GpsLocationReceiver;
import net.tortara.runtopia.lib.common.util.mood.MoodLoader;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.push.gcm.PushInfo;
import net.tortara.runtopia.lib.util.PermissionUtilsKt;
import net.tortara.runtopia.lib.view.HistorySports.MyButton;
import net.tortara.runtopia.lib.view.dialog.GuideCommentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 *
 * 国际版
 */

@RuntimePermissions
public class InterMainActivity extends BasePremiumActivity implements View.OnClickListener, StatusListener, SportLiveUploadListener, MeInfoManager.OnUserInfoCallBack {
    public static final String TAG = "InterMainActivity";
    /**
     * Request code checked in onActivityResult; results with this code go to callbackManager in
     * the first check, and results with any other code reach it in the last check.
     */
    public static final int FACEBOOK_REQUEST_CODE = 129;
    public ImageButton meButton;
    public ImageButton dataButton;
    public ImageButton spcButton;
    public ImageButton blastButton;
    public ImageButton homeButton;
    public TextView msgFlagDotView;
    public MeFragment meFragment;
    public FeedFragment feedFragment;
    public HomeFragment homeFragment;
    public SportDataFragmentNew sportDataFragment;
    public SpcFragment spcFragment;
    /**
     * Holds every fragment created by initFragments. releaseFragments empties it and sets it to
     * null, and isFragmentsEmpty treats null, empty or released as "no tabs available".
     */
    public HashSet<Fragment> fragments = new HashSet<>();
    public CallbackManager callbackManager;
    /**
     * Registered for Bluetooth state changes near the end of showChildUI and unregistered in
     * onDestroy, so its lifetime matches one activity instance.
     */
    public BluetoothBroadcastReceiver bluetoothReceiver = new BluetoothBroadcastReceiver();
    public GpsManager gpsManager;
    /**
     * Time of the back press that last showed the exit toast; exitApp finishes the activity only
     * if the next press comes within 2000 ms of this value.
     */
    public long lastBackPressTime = 0L;
    /**
     * The four unread counters are refreshed by updateMessageBadge from preferences and the IM
     * session, and their sum decides how the message badge is drawn.
     */
    public int unReadNotificationNum = 0;
    public int unReadCommentsNum = 0;
    public int unReadLikesNum = 0;
    public int unReadMsgNum = 0;
    /**
     * Set by UserEvent type 50 and carried in the UserEvent 25 that switchFragment posts on every
     * tab change, so subscribers can tell a refresh is wanted.
     */
    public boolean pendingRefresh = false;
    /**
     * Assigned this activity in showChildUI before initViews runs, because the posted GPS
     * runnable, loadHomeInfo, updateMessageBadge and getCurrentContext all read it; it is null
     * before that point.
     */
    public Context context;
    public MyButton myButton;
    public View spcRedDotView;
    /**
     * Snapshot of the application user taken in initViews; updateMessageBadge asks the IM session
     * for unread messages only while it is non-null.
     */
    public UserInfo userInfo;



    /**
     * Registered together with the language-change action for languageChangeReceiver, which acts
     * only on the language action.
     */
    public static final String UNBIND_SERVICE_ACTION = "unbindserviceaction";

    /**
     * Filled by the app component injection at the start of showChildUI, so it is null until that
     * call; onResume and hasUncompletedTodayPlan check for null, the other getters do not.
     */
    @Inject
    public TrainingManager trainingManager;

    /**
     * Created in registerImageObserver and unregistered through unregisterImageObserver in
     * onDestroy; the null check there covers destruction before registration happened.
     */
    public ImageContentObserver imageContentObserver;


    private void unregisterImageObserver(){
        if(imageContentObserver!=null){
            getContentResolver().unregisterContentObserver(imageContentObserver);
        }
    }



    /**
     * Received after a picture download attempt. Whatever the event code, the progress dialog
     * opened by downloadPicWithPermission is dismissed and isDownloading is cleared.
     */
    @Subscribe
    public void onDownloadPic(DownloadPicEvent event) {
       if(event.code==1 && isDownloading){
           dismissProgressDialog();
           isDownloading = false;
       }else{
           dismissProgressDialog();
           isDownloading = false;
       }
    }

    /**
     * Turns the system Bluetooth state broadcast into a BluetoothEvent on the default EventBus, so
     * other screens can subscribe without registering their own receiver.
     */
    class BluetoothBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_STATE falls back to 0 when the broadcast carries no state value.
            int bluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            EventBus.getDefault().post(new BluetoothEvent(bluetoothStatus));
        }
    }

    /**
     * Sends the device language, the country code and the user id through
     * UserHeightWeightSettingTask; success is only logged, and data errors and network errors are
     * ignored.
     */
    private void syncUserHeightWeight() {
        // Starts with the bare language code, e.g. "en", and on API 21 and up replaces it with the
        // full language tag, e.g. "en-US"; if that call throws, the bare code is kept.
        String language = Locale.getDefault().getLanguage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                language = Locale.getDefault().toLanguageTag();
            } catch (Exception e) {
            }
        }
        final UserInfo userInfo = MyApplication.getUserInfo();
        // With no logged-in user or no country code the method returns without sending anything.
        if(userInfo == null){
            return;
        }
        String code = CountryCodeUtil.getCountryCode(this);
        if (code == null) {
            return;
        }
        new UserHeightWeightSettingTask(language, code, userInfo.getUser_id(), true).doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T var, String msg) {
                Logger.debug("dsfs9", "update user succes");
            }

            @Override
            public <T> void onDataError(T var, String msg) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Shared by showChildUI and onBecameForeground, so hashtags are synced when the screen is
     * first built and again on every return to the foreground.
     */
    private void handleForeground() {
        Logger.info(TAG, "onBecameForeground   isForeground" );
        HashTagManager.getInstance().syncTagsIfNeeded(this);
    }


    /**
     * StatusListener callback, enabled by setStatusListener in setMaskType; it asks VideoManager
     * for all info with mode 1, while createStatus and downloadPicWithPermission pass 0.
     */
    @Override
    public void becameForegroundStatus() {
        Logger.debug(TAG, "becameForegroundStatus");
        VideoManager.getInstance().requestAllInfo(this,1);
    }

    @Override
    public void changeLanguageStatus() {
        // Zeroes both VideoManager retry counters so requests made after a language change start
        // with a fresh retry budget.
        VideoManager.getInstance().setNormalRetryCount(0);
        VideoManager.getInstance().foregroundRetryCount = 0;
        Logger.debug(TAG, "changeLanguageStatus");
    }

    /**
     * Called by the status mechanism on creation; it requests video info with mode 0 and then
     * initializes CytaTroInit.
     */
    @Override
    public void createStatus() {
        Logger.debug(TAG, "createStatus");
        VideoManager.getInstance().requestAllInfo(this,0);
        CytaTroInit.Companion.initialize();
    }

    /**
     * Only broadcasts UserEvent 32; the reaction to the restored network is left to whichever
     * subscribers handle that type.
     */
    @Override
    public void networkSuccessStatus() {
        Logger.debug(TAG, "networkSuccessStatus");
        EventBus.getDefault().post(new UserEvent(32));
    }


    /**
     * Central dispatcher for UserEvent types. Navigation types start this activity with
     * FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above it in the task and brings it to the
     * front, and then select a tab and a sub-page. They return early while the fragments are
     * released, because the tab methods need the fragment fields. Types outside the navigation set
     * fall through to the badge, rate-us and refresh checks further down.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        if (event.getType() == 103) {//HOME
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Object extra = event.getExtra();
            // A missing extra defaults to SportsDataType.Run; a non-null extra has to be a
            // SportsDataType, otherwise the cast throws ClassCastException.
            SportsDataType sportsDataType = (SportsDataType) (extra == null ? SportsDataType.Run : extra);
            // Here the sport sub-tab is chosen before the home tab is shown, while type 108
            // switches tabs first and then picks sub-tab 1.
            homeFragment.selectSportTab(0, sportsDataType);
            selectHomeTab();
        } else if (event.getType() == 108) {
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            selectHomeTab();
            homeFragment.selectSportTab(1, null);
        } else if (event.getType() == 1009) {
            // Checking unuploaded sport data is queued on the thread pool, so it does not run on
            // the thread that posted the event.
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    Logger.error(TAG, "uploadGpsData");
                    SportManager.getInstance().checkUnuploadedData();
                }
            });
        } else if (event.getType() == 109) {//数据
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Types 109 to 112 differ only in the page index passed to jumpToPage: 109 gives 0,
            // 110 gives 1, 111 gives 2 and 112 gives 3.
            selectDataTab();
            sportDataFragment.jumpToPage(0);
        } else if (event.getType() == 110) {
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            selectDataTab();
            sportDataFragment.jumpToPage(1);
        } else if (event.getType() == 111) {
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            selectDataTab();
            sportDataFragment.jumpToPage(2);
        }else if (event.getType() == 112) {
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            selectDataTab();
            sportDataFragment.jumpToPage(3);
        } else if (event.getType() == 113) {
            if (isFragmentsEmpty()) {
                return;
            }
            // subType -1 selects no task tab, -10000 asks the plan fragment to refresh its tasks,
            // and any other value, e.g. 2, goes to selectTaskTab before the plan tab is shown.
            int mode = event.getSubType();
            if (mode != -1 && mode != -10000 && spcFragment != null) { //进入plan
                spcFragment.selectTaskTab(mode);
            } else if (mode == -10000 && spcFragment != null) {
                spcFragment.refreshTask();
            }

            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            selectSpcTab();
        }

        // This is a second, independent chain. Each event has one type, so at most one branch
        // across both chains runs for any event.
        if (event.getType() == 4001) {
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            doNothing();
        } else if (event.getType() == 5002) {
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            selectBlastTab();
            feedFragment.selectPagerItem(1);
        } else if (event.getType() == 5004) {
            if (isFragmentsEmpty()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), InterMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            selectBlastTab();
            feedFragment.selectPagerItem(0);
        } else if (event.getType() == 4002) {
            selectSpcTab();
            if (spcFragment != null) {
                spcFragment.setCurrentPage(1);
            }
        } else if (event.getType() == 4003) {
            selectMeTab();
        }
        // Type 20 recounts all unread sources and redraws the message badge.
        if (event.getType() == 20) {
            updateMessageBadge();

        }
        Logger.debug(TAG, "OnUserEvent>>>" + event.getType());

        // Type 2020 is posted by checkRatePrompt. It arms rateUsPending only if the user has not
        // rated and at least 7 days have passed since the stored rate-us time, and it restamps
        // that time when it arms. E.g. with the last time at day 0, an event on day 6 does nothing
        // and an event on day 7 arms the flag.
        if (event.getType() == 2020){
            if (SharePreUtil.getInstance(this) == null)
                return;
            if (SharePreUtil.getInstance(this).getRated())
                return;
            long now = System.currentTimeMillis();
            long lastTime = SharePreUtil.getInstance(this).getRateUsTime();
            if (now - lastTime >= TimeUnit.DAYS.toMillis(7)){
                SharePreUtil.getInstance(this).setRateUsTime(System.currentTimeMillis());
                rateUsPending=true;
            }
        }

        if (event.getType() == 50){
            pendingRefresh=true;
        }
    }

    /**
     * Builds a plain intent for this activity with no extras or flags; launch() builds the same
     * intent and starts it right away.
     */
    public static Intent genIntent(final Context context) {
        return new Intent(context, InterMainActivity.class);
    }

    /**
     * Creates any missing tab fragment, adds it to fragments, and places the start tab into
     * content_frame with replace. Fragments that already exist are kept. After releaseFragments
     * has nulled every field, a call rebuilds all five tabs.
     */
    private void initFragments() {
        if (fragments == null) {
            fragments = new HashSet<>();
        }
        fragmentsReleased = false;
        boolean defaultSpc = false;
        // Placeholder so currentFragment is non-null even when the activity is already destroyed
        // and no transaction runs below.
        currentFragment = new Fragment();
        if (meFragment == null) {
            meFragment = new MeFragment();
            fragments.add(meFragment);
        }
        if (feedFragment == null) {
            feedFragment = new FeedFragment();
            fragments.add(feedFragment);
        }
        if (homeFragment == null) {
            //点击计划购买通知栏跳转
            if (getIntent().getBooleanExtra("tp_plan_notification", false)) {
                SharePreUtil.getInstance(this).setHomeTab(1);
            }
            homeFragment = HomeFragment.newInstance(this);
            fragments.add(homeFragment);
        }
        if (sportDataFragment == null) {
            sportDataFragment = SportDataFragmentNew.newInstance();
            fragments.add(sportDataFragment);
        }
        if (spcFragment == null) {
            spcFragment = SpcFragment.newInstance();
            fragments.add(spcFragment);
        }

        // A launch intent with the tp_spc_notification action opens on the plan tab instead of the
        // home tab.
        if (getIntent()!=null && "tp_spc_notification".equals(getIntent().getAction())&& spcFragment!=null){
            defaultSpc = true;
        }

        if (!isActDestoryed) {
            if(defaultSpc){
                //训练计划通知栏点击跳转
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, spcFragment).commitAllowingStateLoss();
                currentFragment = spcFragment;
            }else {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment).commitAllowingStateLoss();
                currentFragment = homeFragment;
            }

        }
    }

    /**
     * Identity comparison against currentFragment, so only the exact instance currently shown
     * returns true.
     */
    public boolean isCurrentFragment(final Fragment fragment) {
        return currentFragment == fragment;
    }

    public Fragment currentFragment;

    /**
     * Hides from and then adds to on its first visit or shows it on later visits.
     * commitNowAllowingStateLoss applies the change synchronously, before UserEvent 25 is posted.
     * currentFragment is updated before the destroyed check, so it changes even when no
     * transaction is committed. Selecting the tab that is already current only logs.
     */
    public void switchFragment(Fragment from, Fragment to) {
        // A null target happens while fragments are released, since the selectors pass the nulled
        // fields straight through.
        if (to == null) {
            return;
        }
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                if (!isActDestoryed) {
                    transaction.hide(from).add(R.id.content_frame, to).commitNowAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
                }
            } else {
                if (!isActDestoryed)
                    transaction.hide(from).show(to).commitNowAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            // Subscribers receive the newly shown fragment together with the current
            // pendingRefresh value.
            EventBus.getDefault().post(new UserEvent(25, to, pendingRefresh));

        } else {
            Logger.debug("switchContent", to.getClass().getName());
        }
    }

    /**
     * True from releaseFragments until initFragments runs again, usually from onResume.
     */
    public boolean fragmentsReleased = false;

    /**
     * Removes each added fragment in its own transaction; one failing remove is logged and the
     * others still run. It then nulls every fragment field, the set and currentFragment. After
     * this, onClick and the navigation events do nothing until onResume calls initFragments.
     */
    public void releaseFragments() {
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                try {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        fragmentsReleased = true;
        meFragment = null;
        feedFragment = null;
        homeFragment = null;
        sportDataFragment = null;
        spcFragment = null;
        fragments.clear();
        fragments = null;
        currentFragment = null;
    }

    /**
     * Returns true when fragments were released, the set is null or it holds no fragments, which
     * are the three states that releaseFragments and a fresh instance can leave.
     */
    private boolean isFragmentsEmpty() {
        if (fragmentsReleased || fragments == null || fragments.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Forwards the window attach to the current tab, but only when it is a BaseFragment; the
     * placeholder from initFragments is a plain Fragment and is skipped.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).onActivityAttachToWindow();
        }

    }

    /**
     * Runs when an existing instance receives a new intent, including the CLEAR_TOP starts from
     * OnUserEvent, and refreshes the news topics each time.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent>>>");
        NewsManager.getInstance().refreshTopics(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }



    /**
     * Stops GPS and removes any pending gpsInitRunnable before super.onDestroy, so no retry fires
     * on a destroyed activity. myButton is assigned in initViews, so this expects showChildUI to
     * have run. Both receivers registered in showChildUI are unregistered here.
     */
    @Override
    public void onDestroy() {
        if (gpsManager != null) {
            gpsManager.stopLocating();
        }
        myButton.removeCallbacks(gpsInitRunnable);
        GpsLocationReceiver.unregister(this, gpsLocationReceiver);
        super.onDestroy();

        RunShoeSyncManager.getInstance(this).setShowShoePop(true);

        MyApplication.firstLaunchFlag = false;

        if (null != languageChangeReceiver) {
            unregisterReceiver(languageChangeReceiver);
        }
        unregisterReceiver(bluetoothReceiver);

        // 在线时长超过30min时上报状态
        if (SharePreUtil.getInstance(MyApplication.getInstance()).isOnLine30Min()) {
            // Uses the same request type 64 and the same online flag check as onFrontBackEvent.
            SpcNetManager.getInstance().requestByType(InterMainActivity.this, 64, null);
        }
        clearActivitys();
        unregisterImageObserver();
    }

    /**
     * The back key is always consumed here; exitApp decides between showing the toast and
     * finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Double-press to exit. A press more than 2000 ms after the last toast shows the toast again,
     * restamps the time and flushes the file log. E.g. presses at 10,000 ms and 11,500 ms exit,
     * while presses at 10,000 ms and 12,500 ms show the toast twice.
     */
    private void exitApp() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.showShortToast(this, R.string.Press_again_to_exit);
            lastBackPressTime = System.currentTimeMillis();
            L2F.flush();
        } else {
            Log.e(TAG, "exit application");
            finish();
            MyApplication.firstLaunchFlag = false;
        }
    }


    /**
     * Fetches the watermark configuration on the thread pool; showChildUI calls it only for
     * non-anonymous users.
     */
    private void refreshWaterMark() {

        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                //启动时获取水印
                WaterMarkManager.getInstance().fetchWaterConfig();
            }
        });
    }


    /**
     * Returns the CallbackManager created in showChildUI; it is null before that call.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }


    @Override
    public void onBecameBackground() {

    }

    @Override
    public void onError() {
    }

    @Subscribe
    public void onRefreshHomeInfo(RefreshHomeInfo refreshHomeInfo) {
        Logger.debug("hero", " 测试 请求刷新homeInfo  ");
        loadHomeInfo();
    }

    /**
     * Tells the plan fragment it is no longer visible; every tab selector except selectSpcTab
     * calls this first.
     */
    private void stopSpcFragment() {
        if (spcFragment != null) {
            spcFragment.onVisibilityChanged(false);
        }
    }

    /**
     * Shows the plan tab's red dot when the cached recommendation type is 1 or 3 and hides it for
     * any other type; while no recommendation is cached, nothing changes.
     */
    @Subscribe
    public void onRecommendRefresh(RecommendRefreshEvent recommendRefreshEvent) {
        RecommendTaskBean mRecommendBean = SpcNetManager.getInstance().getRecommendTaskBean();
        if (null == mRecommendBean) {
            return;
        }
        spcRedDotView.setVisibility(mRecommendBean.type == 3 || mRecommendBean.type == 1 ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onGradeAfterSport(GradeAfterSport gradeAfterSport) {
        Logger.debug("pb", "InterMainActivity 收到了pv的event   ");
        deliveryGradeEvent(gradeAfterSport);
    }

    /**
     * Runs on the main thread for both directions: it reports online status when the 30-minute
     * flag is set, and on FRONT it triggers the watch sync and the Genie sync with the same
     * timestamp. Each sync is throttled by its own stored start time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFrontBackEvent(FrontBackEvent event) {
        if (SharePreUtil.getInstance(MyApplication.getInstance()).isOnLine30Min()) {
            SpcNetManager.getInstance().requestByType(MyApplication.getInstance(), 64, null);
        }
        Logger.debug("frontBack"," 前后台切换 "+event.getState());
        if (event.getState() == FrontBackEvent.FRONT) {
            long now = System.currentTimeMillis();
            syncSmartWatch(now);
            syncGenieOnSwitch(now);
        }
    }

    /**
     * Syncs the Genie only when more than 60,100,000 ms, about 16 h 42 min, have passed since its
     * last start. The time is stamped only if the device is connected, so a disconnected Genie is
     * tried again on the next switch to the foreground. E.g. last start 0, now 60,200,000 and
     * connected: it syncs and stamps.
     */
    private void syncGenieOnSwitch(long now) {
        long genieLastStartSyncTime = AccessorySharePreUtils.getInstance(this).getGenieLastStartSyncTime();
        long startDiff = now - genieLastStartSyncTime;

        Logger.debug("frontBack"," 前后台切换 精灵 "+startDiff);
        if (startDiff > 60100000L) {
            //精灵
            boolean connect = GenieManager.getInstance().isConnect();
            if (connect) {
                GenieManager.getInstance().doSportSync();

                AccessorySharePreUtils.getInstance(this).setGenieLastStartSyncTime(now);
            }
        }
    }

    /**
     * Uses the same 60,100,000 ms threshold with a separate stored time. All three watch managers
     * get doSportSync(null), and the time is stamped whether or not any watch is connected, so the
     * next attempt waits the full interval.
     */
    private void syncSmartWatch(long now) {

        long intervalLast = now - AccessorySharePreUtils.getInstance(this).getEquipsLastStartSyncTime();
        Logger.debug("frontBack"," 前后台切换 手表 "+intervalLast);

        if (intervalLast > 60100000L) {
            SmartWatchManager.getInstance().doSportSync(null);
            SmartWatchX3Manager.getInstance().doSportSync(null);
            SmartWatchF3Manager.getInstance().doSportSync(null);
            AccessorySharePreUtils.getInstance(InterMainActivity.this).setEquipsLastStartSyncTime(now);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSportAction(SportActionEvent sportActionEvent) {
        Log.i("info1", "onEvent: ");
    }

    public GuideCommentDialog guideCommentDialog;

    /**
     * Shows the rating guide after a version upgrade, or when the dialog status is 2 and the
     * three-later flag is set. The dialog is created once and reused, and show is skipped while it
     * is visible. Each trigger is then written back: the current version code is stored as the
     * latest shown, and the three-later flag is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentGuide(CommentGuideEvent commentGuideEvent) {
        boolean isShowMainDialog = SharePreUtil.getInstance(this).isUpgradeVersion(this);
        boolean isShowThreeLaterDialog = SharePreUtil.getInstance(this).getDialogCurStatus() == 2 && SharePreUtil.getInstance(this).isThreeLater();
        if (isShowMainDialog || isShowThreeLaterDialog) {
            if (guideCommentDialog == null) {
                guideCommentDialog = new GuideCommentDialog(InterMainActivity.this, null);
            }
            if (!guideCommentDialog.isShowing()) {
                guideCommentDialog.show();
            }
            //证明已经在本次版本展示过
            if (isShowMainDialog) {
                int curVersion = SharePreUtil.getInstance(this).getCurVersionCode(this);
                SharePreUtil.getInstance(this).setLatestVersionCode(curVersion);//记录展示过的版本号
            }
            if (isShowThreeLaterDialog) {
                SharePreUtil.getInstance(this).setThreeLater(false);//重置稍后再说的展示
            }
        }
    }

    /**
     * Creates MeInfoManager on first use and requests MyHomeInfoBean for the current user. This
     * activity registers itself as the callback, so the result arrives in onUserInfoSuccess.
     */
    private void loadHomeInfo() {
        if (meInfoManager == null) {
            meInfoManager = new MeInfoManager();
        }
        meInfoManager.setUserInfoCallBack(this);
        meInfoManager.loadUserInfo(context, MyApplication.getUserId(), MyHomeInfoBean.class);
    }

    /**
     * Starts locating only while Constans.lastLocation is null. The restart is posted on myButton
     * so it runs on the UI thread, and gpsInitRunnable calls this method again 55,000 ms later.
     * Locating therefore restarts every 55 s until a location is known or onDestroy removes the
     * callback.
     */
    private void initGpsManager() {
        if (Constans.lastLocation != null) {
            return;
        }
        myButton.post(new Runnable() {
            @Override
            public void run() {
                if (gpsManager != null) {
                    gpsManager.stopLocating();
                }
                gpsManager = new GpsManager(context);
                gpsManager.setUploadLocation(true);
                gpsManager.startLocating();
            }
        });
        myButton.postDelayed(gpsInitRunnable, 55 * 1000);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * The static accessors expose the GPS manager, the GPS start and the context to code that
     * holds an InterMainActivity reference.
     */
    public static GpsManager getGpsManager(InterMainActivity activity) {
        return activity.gpsManager;
    }

    public static GpsManager setGpsManager(InterMainActivity activity, GpsManager gpsManager) {
        activity.gpsManager = gpsManager;
        return gpsManager;
    }

    public static void runInitGpsManager(InterMainActivity activity) {
        activity.initGpsManager();
    }


    /**
     * Called by the base activity before the UI is built; it sets mask type 0 and registers this
     * activity as StatusListener, so the status callbacks above reach this class.
     */
    @Override
    public void setMaskType() {
        mMaskType = 0;
        setStatusListener(this);
    }

    /**
     * Main creation path, and its order matters. Injection comes before any use of
     * trainingManager. context is set before initViews because the posted GPS runnable reads it.
     * setContentView comes before initViews so findViewById finds the tab buttons. meButton, used
     * for the delayed advert request, exists only after initViews.
     */
    @Override
    public void showChildUI(Bundle savedInstanceState) {

        MyApplication.getAppComponent(this).inject(this);
        GpsLocationReceiver.register(this, gpsLocationReceiver);
        MoodLoader.getInstance().loadLocalExpressions();
        CoinConfigManager.getInstance().fetchCoinConfig();
        MyApplication.firstLaunchFlag = true;
        context = this;

        setContentView(R.layout.activity_international_main);
        callbackManager = CallbackManager.Factory.create();
        initViews(null);

        SpcNetManager.getInstance().refreshRecommendTask(this);
        handleForeground();

        // Background startup work: uploads five log recorders, retries failed live-GPS uploads and
        // fetches third-party history. A pending say_hi feed is posted and its flag cleared only
        // on success, so a failure is retried at the next launch. Music and accessory bindings are
        // refreshed last.
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                //上传本地日志
                IMLogRecorder.getInstance().uploadLog();
                SportLostLogRecorder.getInstance().uploadLog();
                NetWorkLogRecorder.getInstance().uploadLog();
                SmartVoiceLogRecorder.getInstance().uploadLog();
                GenieLogRecorder.getInstance().uploadLog();
                uploadFailedGpsData();
                HistoryManager.fetchThirdPartyHistory(InterMainActivity.this);
                boolean iSayHi = SharePreUtil.getInstance(getCurrentContext(InterMainActivity.this)).isSayHi();
                if (iSayHi) {
                    FeedApi.postSpecialFeed("say_hi", new RespCallback<FeedItemBean>() {
                        @Override
                        public void onSuccess(String result, FeedItemBean data, String message) {
                            SharePreUtil.getInstance(getCurrentContext(InterMainActivity.this)).setSayHi(false);
                        }

                        @Override
                        public void onDataError(String result, Object data, String message) {

                        }

                        @Override
                        public void onError(RetrofitError error) {

                        }
                    });
                }

                MusicManager.getInstance().refreshMusic();

                AccessoryNetManager.getInstance().checkAccessoryBindList();
                AccessoryNetManager.getInstance().getBindThirdDevices(InterMainActivity.this);
            }
        });

        //如果正在运行中
        if (CommonUtil.getSportStartTime(this) > 0) {
            SportsMainActivity.launch(context, true);
        } else {
            //如果正在步行中
            boolean walking = Constans.isWalking(this);
            boolean freeWalking = Constans.isFreeWalking(this);
            if (walking || freeWalking) {
                SportsMainActivity.launch(context, false);
            }

            // networkFlag keeps a second copy of this job from being queued while one is pending;
            // it is cleared right after checkUnuploadedData, before the history check.
            if (!MyApplication.networkFlag) {
                MyApplication.networkFlag = true;
                ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                    @Override
                    public void asyncRun() {
                        SportManager.getInstance().checkUnuploadedData();
                        MyApplication.networkFlag = false;

                        List<HistoryList> all = DataSupport.findAll(HistoryList.class);
                        List<HistoryList> unUploadList = DataSupport.where("isUpload = ?", "0").find(HistoryList.class);
                        // Deletes all local history only when records exist, none wait for upload
                        // (isUpload = 0), and neither the cleared flag nor the updated-from-zero
                        // flag is set. Setting the cleared flag makes this a one-time wipe.
                        // incrementalUpdate(true) runs afterwards in every case.
                        if (all != null && all.size() > 0 && (unUploadList == null || unUploadList.size() == 0)) {

                            boolean isCleanedAll = SportSharePreUtils.getInstance(MyApplication.getInstance()).isHaveClearSportData();
                            boolean isUpdatedFromZero = SportSharePreUtils.getInstance(MyApplication.getInstance()).isHaveUpdateSportData();

                            if (isCleanedAll || isUpdatedFromZero) {
                                Logger.debug("sportData", "  已经执行过清除操作 或者执行过从0开始的更新操作了 " + isCleanedAll + "  " + isUpdatedFromZero);
                            } else {
                                DataSupport.deleteAll(HistoryList.class);
                                Logger.debug("sportData", "  啊啊啊啊 执行了清除本地所有数据的操作哦哦哦哦 ");
                                SportSharePreUtils.getInstance(MyApplication.getInstance()).setHaveClearSportData(true);
                            }
                        } else {
                            Logger.debug("sportData", " 本地没有数据 或者 有未上传的数据 all：" + all.size() + "   unUploadList: " + unUploadList);
                        }

                        SportBaseDataManager.getInstance().incrementalUpdate(true);
                    }
                });
            }
        }

        // One receiver serves both actions; it is unregistered in onDestroy only when the field is
        // non-null.
        IntentFilter filter2 = new IntentFilter(UNBIND_SERVICE_ACTION);
        filter2.addAction("net.blast.app.set.language_change.action");
        registerReceiver(languageChangeReceiver, filter2);

        // Both version-check callbacks only log, so neither finishing the check nor declining the
        // update changes this screen.
        CommonUtil.checkAppVersion(this, new CommonUtil.CheckCallBack() {
            @Override
            public void checkFinished(boolean checkResult) {

                Logger.debug("更新", "更新后的步骤");
            }

            @Override
            public void finishApp() {
                Logger.debug("更新", "未选择更新，关闭应用");
            }
        });
        QuestionResultManager.loadQuestionInfo(MyApplication.getUserId());

        UserPrivacyManager.loadPrivacy(this, MyApplication.getUserId());

        UserInfo userInfo = this.userInfo;
        BluetoothService.startBluetoothService(this);

        // Anonymous users skip the watermark fetch and the push sync.
        if (!CommonUtil.isAnonymous()) {
            refreshWaterMark();
            syncPushInfos();
        }
        NewsManager.getInstance().refreshTopics(this);
        // Stores the current foreground state so the first onResume can compare against it and
        // post UserEvent 104 on a change.
        lastForegroundState = ForegroundDetector.getInstance().isForeground();
        syncUserHeightWeight();
        loadHomeInfo();
        // The advert request runs 3000 ms after creation, posted on a tab button's message queue.
        meButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenScreenUtil.requestAdvertise();
            }
        }, 3000);
        //版本升级时将warning相关标志位归位
        if (SharePreUtil.getInstance(this).isUpgradeVersion(InterMainActivity.this)){
            AlermUtil.scheduleTrainPlanAlarm(this);
            SharePreUtil.getInstance(this).initDialogFirstShow();
            SharePreUtil.getInstance(this).setThreeLater(false);
        }
        CommonUtil.saveUnitFromPreference(this);
        AppInitManager.syncHeightWeight(this,null);

        //埋点权限开启情况相关
        trackAction("权限开启状态v2.25", PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? "定位已开启" : "定位未开启", String.valueOf(MyApplication.getUserId()));
        trackAction("权限开启状态v2.25", PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "储存已开启" : "储存未开启", String.valueOf(MyApplication.getUserId()));
        trackAction("权限开启状态v2.25", PermissionUtils.isNotificationEnabled(context) ? "通知开启状态-已开启" : "通知开启状态-未开启", String.valueOf(MyApplication.getUserId()));
        // 注册蓝牙变化广播
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);

        registerImageObserver();
        // Sets the crash report user id to the current user id as a string.
        CrashReport.setUserId("" + MyApplication.getUserId());

    }

    /**
     * Watches the external images collection with a Handler bound to the creating thread's looper.
     * notifyForDescendants is false, so only changes reported for that URI or its ancestors are
     * delivered.
     */
    private void registerImageObserver() {

        imageContentObserver = new ImageContentObserver(new Handler());
        // 监听系统默认照片存放地
        Uri BooKMarkImg = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        getContentResolver().registerContentObserver(BooKMarkImg, false, imageContentObserver);

    }


    /**
     * Acts only on the language-change action. When the network is connected it resets the train
     * plan and fetches it again, and it always calls recreate, which destroys the activity and
     * runs the whole creation path again.
     */
    public BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("net.blast.app.set.language_change.action".equalsIgnoreCase(intent.getAction())) {

                if (NetUtil.isNetworkConnected(getCurrentContext(InterMainActivity.this))){

                    trainingManager.resetTrainPlan();
                    trainingManager.getTrainPlanFromServer();
                }
                recreate();
            }
        }
    };

    /**
     * Requests push entries using the current time, formatted as yyyy-MM-dd'T'HH:mm:ss, as the
     * sync point. On success it needs a user and falls back to the locally stored one. It collects
     * the ids of stored PushInfo rows into mIds, which stays null when nothing is stored.
     */
    public void syncPushInfos() {
        String lastsync = CommonUtil.formatWithPatternDate("yyyy-MM-dd'T'HH:mm:ss",
                System.currentTimeMillis());
        HomeApi.getPushList(lastsync, new RespCallback<List<PushInfo>>() {
            @Override
            public void onSuccess(String result, List<PushInfo> data, String message) {
                UserInfo userInfo = MyApplication.getUserInfo();
                userInfo = userInfo == null ? UserUtil.getLocalUserInfo() : userInfo;
                if (userInfo == null) {
                    return;
                }
                List<PushInfo> intenalPushInfos = DataSupport.findAll(PushInfo.class);
                HashSet<Object> mIds = null;
                if (intenalPushInfos != null && intenalPushInfos.size() > 0
                        ) {

                    mIds = new HashSet<Object>();
                    for (PushInfo info : intenalPushInfos) {
                        mIds.add(info.getId());
                    }
                }

                for (PushInfo pushInfo : data) {
                    if (mIds != null) {
                        mIds.contains(pushInfo.getId());
                    }
                }
            }

            @Override
            public void onDataError(String result, Object data, String message) {

            }

            @Override
            public void onError(RetrofitError error) {

            }

        });
    }

    /**
     * initFragments runs first, and myButton must be found before initGpsManager posts on it. Home
     * starts selected to match the default tab chosen in initFragments.
     */
    private void initViews(@Nullable Bundle savedInstanceState) {
        initFragments();
        myButton = (MyButton) findViewById(R.id.myButton);
        initGpsManager();

        msgFlagDotView = (TextView) findViewById(R.id.mMainMsgFlagDotTv);

        userInfo = MyApplication.getUserInfo();

        meButton = (ImageButton) findViewById(R.id.rbMe);
        meButton.setOnClickListener(this);
        meButton.setSelected(false);

        blastButton = (ImageButton) findViewById(R.id.rbBlast);
        blastButton.setOnClickListener(this);
        blastButton.setSelected(false);

        homeButton = (ImageButton) findViewById(R.id.rbHome);
        homeButton.setOnClickListener(this);
        homeButton.setSelected(true);

        dataButton = (ImageButton) findViewById(R.id.rbData);
        dataButton.setOnClickListener(this);
        dataButton.setSelected(false);

        spcButton = (ImageButton) findViewById(R.id.rbSpc);
        spcButton.setOnClickListener(this);
        spcButton.setSelected(false);

        spcRedDotView = findViewById(R.id.spc_red_dot);
        ShareService.getInstance().initCallbackManager();
    }

    /**
     * The total is comments + notifications + likes + unread IM messages. A total of 0 without the
     * influencer flag sets the badge to GONE. A total of 0 with the flag applies the small dot
     * style but leaves it INVISIBLE. A positive total shows the number, e.g. 3 + 1 + 0 + 2 = 6
     * shows "6", and 100 or more shows the msg_num_dot string in smaller text.
     */
    private void updateMessageBadge() {
        //新增需求 我的消息模块红点
        unReadCommentsNum = SharePreUtil.getInstance(context).getUnReadCommentsNum();
        unReadNotificationNum = SharePreUtil.getInstance(context).getUnReadNotificationNum();
        unReadLikesNum = SharePreUtil.getInstance(context).getUnReadLikesNum();

        boolean isShowInfluencer = SharePreUtil.getInstance(context).getIsShowInfluencer();
        boolean mWatchStatusMe = AccessorySharePreUtils.getInstance(context).getWatchStatusMe();
        boolean mIsShowRedPoint = AccessorySharePreUtils.getInstance(context).isShowRedPoint();
        Logger.info(TAG, "mNewCommentNum=" + unReadCommentsNum + ",mNewNotificationNum>>>>" + unReadNotificationNum);
        // Without a user snapshot, unReadMsgNum keeps whatever value it held before.
        if (userInfo != null) {
            unReadMsgNum = ImSession.getMyUnreadMsgsCount(userInfo.getUser_id());
        }

        Logger.info(TAG, "mUnReadMsgNum="+unReadMsgNum);
        int totalNum = unReadCommentsNum + unReadNotificationNum + unReadLikesNum + unReadMsgNum;
        if (totalNum == 0 && !isShowInfluencer) {
            msgFlagDotView.setVisibility(View.GONE);
        } else {
            FrameLayout.LayoutParams mFlameLayoutParams = (FrameLayout.LayoutParams) msgFlagDotView.getLayoutParams();
            if (totalNum == 0) {
                msgFlagDotView.setVisibility(View.INVISIBLE);
                msgFlagDotView.setText("");
                msgFlagDotView.setBackgroundResource(R.drawable.orange_ball_bg);
                mFlameLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_6);
                mFlameLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.common_6);
                mFlameLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
                mFlameLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
            } else {
                msgFlagDotView.setVisibility(View.VISIBLE);
                msgFlagDotView.setBackgroundResource(R.drawable.shape_message_dot);
                mFlameLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                mFlameLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                mFlameLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.common_35);
                mFlameLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_5);
                if (totalNum >= 100) {
                    msgFlagDotView.setText(getString(R.string.msg_num_dot));
                    msgFlagDotView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_8sp));
                } else {
                    msgFlagDotView.setText(String.valueOf(totalNum));
                    msgFlagDotView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_10sp));
                }
            }
        }
    }


    /**
     * Loads stored failed live-GPS uploads asynchronously and sends each one again through a
     * single SportLiveUploadPresenter, with this activity as listener. Rows are removed only in
     * uploadLiveDataSuccess, so uploads that fail again stay stored for the next launch.
     */
    public void uploadFailedGpsData() {
        DataSupport.findAllAsync(UploadGpsLiveData.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (t == null || t.size() <= 0) {
                    return;
                }
                // The cast matches the class passed to findAllAsync.
                List<UploadGpsLiveData> uploadGpsLiveDatas = (List<UploadGpsLiveData>) t;

                SportLiveUploadPresenter uploadPresenter = new SportLiveUploadPresenter(InterMainActivity.this);
                Logger.debug(TAG, "getFailedGpsLiveData>>done  uploadGpsLiveDatas.size:" + uploadGpsLiveDatas.size());
                //循环上传
                for (UploadGpsLiveData uploadGpsLiveData : uploadGpsLiveDatas) {
                    uploadPresenter.uploadLive(uploadGpsLiveData);
                }
            }
        });

    }

    /**
     * Deletes every stored UploadGpsLiveData row whose gps_live_id equals the one the server
     * confirmed.
     */
    @Override
    public void uploadLiveDataSuccess(UploadLiveRetBean bean) {
        Logger.debug(TAG, "reupload uploadLiveDataSuccess");
        DataSupport.deleteAll(UploadGpsLiveData.class, "gps_live_id=" + bean.getGps_live_id());
    }

    /**
     * Retry hook scheduled by initGpsManager; onDestroy removes it from myButton's queue.
     */
    public Runnable gpsInitRunnable = new Runnable() {
        @Override
        public void run() {
            initGpsManager();
        }
    };

    /**
     * Several steps run before super.onResume. It opens the sports screen when a sport is in
     * progress and SportFragment is not returning from hide, posts UserEvent 104 when the
     * foreground state changed, rebuilds released fragments, checks the train plan, and handles a
     * plan-purchase notification. After super it redraws the badge, runs the rate prompt on the
     * first resume only, and checks records and medals.
     */
    @Override
    public void onResume() {

        if (guideCommentDialog != null) {
            guideCommentDialog.checkRatingSubmitted();
        }

        //有数据 且 sportFragment 没有处于展示的状态 我们才进行跳转，防止多次进入sportFragment
        if (CommonUtil.getSportStartTime(context) > 0 && !SportFragment.isReturningFromHide) {
            //如果sportRunning大于0，说明在运动中，直接forward到运动界面
            Intent intent = new Intent(context, SportsMainActivity.class);
            context.startActivity(intent);
        }

        if (lastForegroundState != ForegroundDetector.getInstance().isForeground()) {
            EventBus.getDefault().post(new UserEvent(104));
        }

        if (fragments == null || fragments.size() == 0 || fragmentsReleased) {
            initFragments();
        }

        //初始化
        if (null != trainingManager) {
            trainingManager.checkInit();
            trainingManager.checkTrainPlanStatus();
        }

        //点击计划购买通知栏跳转
        if (getIntent() != null && "tp_plan_notification".equals(getIntent().getAction()) && homeFragment != null) {
            selectHomeTab();
            homeFragment.selectSportTab(1, null);
            // Clearing the action means the same intent does not reselect the plan sub-tab on
            // later resumes.
            getIntent().setAction(null);
        }
        CommonUtil.saveUnitFromPreference(this);
        checkForceUpdate();
        clearRateUsFlag();
        super.onResume();
        updateMessageBadge();
        if (isFirstResume) {
            isFirstResume = false;
            if (! SharePreUtil.getInstance(getApplication()).isMoreThanSecondOpen()) {
                checkRatePrompt();
            }
        }
        checkPbAndMedals();
    }

    /**
     * Runs on the thread pool after a 200 ms pause. When preferences report a second open and no
     * rating yet, it posts UserEvent 2020 for OnUserEvent to evaluate. The open count is recorded
     * either way.
     */
    private void checkRatePrompt() {
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                try {
                    Thread.sleep(200);
                    Logger.debug(getLogTag(), " 判定是否弹框 " + SharePreUtil.getInstance(getApplication()).isSecondOpen() + "   " + (! SharePreUtil.getInstance(getApplication()).getRated()));

                    if (SharePreUtil.getInstance(getApplication()) == null)
                        return;

                    if (SharePreUtil.getInstance(getApplication()).isSecondOpen()) {
                        if (!SharePreUtil.getInstance(getApplication()).getRated()) {
                            EventBus.getDefault().post(new UserEvent(2020));
                        }
                    }
                    SharePreUtil.getInstance(getApplication()).setOpenCount();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * While the force-update flag is set, every resume shows a two-button alert naming the
     * required version; the confirming button opens the store listing through a market: URI.
     */
    private void checkForceUpdate() {
        if (SharePreUtil.getInstance(this).getForceUpdate()) {// Force Update
            String version = SharePreUtil.getInstance(this).getForceUpdateVersion();
            DialogUtil.createTwoButtonAlert(this, null, String.format(getString(R.string.activity_about_us_update_version), version), null, getString(R.string.force_update), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.tortara")));
                }
            });
        }
    }

    /**
     * Resets rateUsPending on each resume, so the flag armed by UserEvent 2020 only lasts until
     * the next onResume.
     */
    private void clearRateUsFlag() {
        if (!rateUsPending)
            return;
        rateUsPending = false;
    }

    /**
     * Written in showChildUI and onStop, and compared in onResume to detect a foreground change.
     */
    public boolean lastForegroundState = false;
    /**
     * Makes the rate prompt check run on the first onResume of an instance only.
     */
    public boolean isFirstResume = true;
    /**
     * Registered in showChildUI and unregistered in onDestroy through the GpsLocationReceiver
     * helpers.
     */
    public GpsLocationReceiver gpsLocationReceiver = new GpsLocationReceiver();

    public float touchOffset = 0;
    public MeInfoManager meInfoManager;
    public boolean rateUsPending=false;

    /**
     * Routes activity results. FACEBOOK_REQUEST_CODE goes to callbackManager in the first check,
     * and a successful request code 10 also goes to TwitterManager. Every other code reaches
     * callbackManager in the last check, so callbackManager sees each result exactly once when it
     * exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null && FACEBOOK_REQUEST_CODE == requestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Twitter
        if (resultCode == RESULT_OK && requestCode == 10) {
            TwitterManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
        if (FACEBOOK_REQUEST_CODE != requestCode) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores false under isAllowShowNotification before the superclass saves the rest of the
        // state.
        outState.putBoolean("isAllowShowNotification", false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Saved before super.onStop so onResume can detect a change. On API 21 and up the method
        // then stops AlarmJobService; on older versions it returns first.
        lastForegroundState = ForegroundDetector.getInstance().isForeground();
        super.onStop();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Intent intent = new Intent(this, AlarmJobService.class);

        stopService(intent);
    }

    /**
     * After the shared foreground handling, the feed refreshes its current tab, but only if the
     * feed tab is the selected one.
     */
    @Override
    public void onBecameForeground() {
        super.onBecameForeground();
        handleForeground();
        if (blastButton.isSelected() && feedFragment != null) {
            feedFragment.refreshCurrentTab();
        }
    }

    /**
     * Taps are ignored while fragments are released, so every button keeps its previous selection.
     * Otherwise the matching tab is selected, and the tapped view is marked selected again.
     */
    @Override
    public void onClick(View v) {
        if (isFragmentsEmpty()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rbBlast:
                selectBlastTab();
                break;
            case R.id.rbHome:
                selectHomeTab();
                break;
            case R.id.rbData:
                selectDataTab();
                break;
            case R.id.rbSpc:
                selectSpcTab();
                break;
            case R.id.rbMe:
                selectMeTab();
                break;
            default:
                break;
        }
        v.setSelected(true);
    }

    /**
     * Each selector marks exactly one tab button selected, stops the plan fragment and switches
     * from the current fragment to its own.
     */
    private void selectBlastTab() {
        stopSpcFragment();
        meButton.setSelected(false);
        dataButton.setSelected(false);
        spcButton.setSelected(false);
        blastButton.setSelected(true);
        homeButton.setSelected(false);
        switchFragment(currentFragment, feedFragment);
    }

    private void selectHomeTab() {
        stopSpcFragment();
        meButton.setSelected(false);
        dataButton.setSelected(false);
        spcButton.setSelected(false);
        blastButton.setSelected(false);
        homeButton.setSelected(true);
        switchFragment(currentFragment, homeFragment);
    }

    private void selectMeTab() {
        stopSpcFragment();
        meButton.setSelected(true);
        dataButton.setSelected(false);
        spcButton.setSelected(false);
        blastButton.setSelected(false);
        homeButton.setSelected(false);
        switchFragment(currentFragment, meFragment);
    }

    private void selectDataTab() {
        stopSpcFragment();
        meButton.setSelected(false);
        dataButton.setSelected(true);
        spcButton.setSelected(false);
        blastButton.setSelected(false);
        homeButton.setSelected(false);
        switchFragment(currentFragment, sportDataFragment);
    }

    /**
     * Skips stopSpcFragment because the plan tab becomes visible, and hides the red dot that
     * onRecommendRefresh may have shown.
     */
    private void selectSpcTab() {
        meButton.setSelected(false);
        dataButton.setSelected(false);
        spcButton.setSelected(true);
        blastButton.setSelected(false);
        homeButton.setSelected(false);
        spcRedDotView.setVisibility(View.GONE);
        switchFragment(currentFragment, spcFragment);
    }

    /**
     * Target of navigation type 4001, which brings this activity to the front without changing
     * tabs.
     */
    private void doNothing() {

    }


    /**
     * Stores a non-null home info on the application and broadcasts HomeInfoRefreshed; a null
     * result changes nothing.
     */
    @Override
    public void onUserInfoSuccess(MyHomeInfoBean myHomeInfoBean) {
        if (myHomeInfoBean != null) {
            Logger.debug("hero", "HomeInfo 返回了数据  " + myHomeInfoBean.getKol());
            MyApplication.setMyHomeInfo(myHomeInfoBean);
            EventBus.getDefault().post(new HomeInfoRefreshed(myHomeInfoBean));
        }
    }

    @Subscribe
    public void onEvent(GenieEvent event) {
        // GenieEvent type 23 opens the Genie home screen; other types are ignored here.
        if (event.type == 23) {
            GenieHomeActivity.openActivity(this);
        }
    }

    /**
     * Passes results to the PermissionsDispatcher-generated class, which calls the matching
     * annotated method below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        InterMainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once READ_EXTERNAL_STORAGE is granted. It checks the permission again, requests all
     * video info with mode 0, marks the download as running and shows a progress dialog that
     * onDownloadPic later dismisses.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void downloadPicWithPermission() {


        if(!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            DialogUtil.showPermissionDialogById(context, R.string.nopermission_storage);
            return;
        }
        VideoManager.getInstance().requestAllInfo(this,0);
        isDownloading = true;
        showProgreessDialog("",false);

    }



    /**
     * volatile, so a write made on one thread is visible to reads made on another.
     */
    public volatile boolean isDownloading =false;

    /**
     * Entry point for other screens; the generated dispatcher checks the permission and either
     * runs downloadPicWithPermission or starts the request.
     */
    public void requestStoragePermissions() {
        InterMainActivityPermissionsDispatcher.downloadPicWithPermissionWithPermissionCheck(this);
    }

    /**
     * The rationale step continues the request at once, without showing any explanation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showRationaleForStorage(PermissionRequest request) {
        request.proceed();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage() {
        // When the user has chosen never to be asked again, only the storage permission dialog is
        // shown.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }


    /**
     * Checks location permission again and shows the GPS dialog when it is missing. Otherwise it
     * posts GpsPermissionEvent, but only once HomeFragment exists.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    public void locateWithPermission() {
        if(!PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
            DialogUtil.showPermissionDialogById(context, R.string.nopermission_gps);
            return;
        }
        if (homeFragment!=null){
            EventBus.getDefault().post(new GpsPermissionEvent());
        }
    }

    /**
     * The callback calls locateWithPermission whatever the granted value is, and that method
     * repeats the permission check itself.
     */
    public void checkLocationPermission() {
        PermissionUtilsKt.requestForBle(this, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean granted) {
                locateWithPermission();
                return null;
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showDeniedForLocation() {
        Log.e(TAG, "---用户拒绝给读取Gps的权限");
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showNeverAskForLocation() {
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_gps);
    }

    /**
     * Returns the context field, which is null before showChildUI has run.
     */
    public static Context getCurrentContext(InterMainActivity mainActivity) {
        return mainActivity.context;
    }

    /**
     * Reads trainingManager directly, so this needs the injection in showChildUI to have run; the
     * same holds for getTodayTrainPlan.
     */
    public TrainPlanInfo getTrainPlan() {
        return trainingManager.getTrainPlan();
    }

    public TrainingManager getTrainingManager() {
        return trainingManager;
    }

    public TrainPlanJoinedInfo getTodayTrainPlan() {
        return trainingManager.getTodayTrainPlan();
    }

    /**
     * Returns true only when a manager exists, today's plan exists, today is a training day and
     * the plan is not completed; every other case returns false.
     */
    public boolean hasUncompletedTodayPlan() {
        if (trainingManager == null) {
            return false;
        }
        TrainPlanJoinedInfo todayPlan = trainingManager.getTodayTrainPlan();
        if (todayPlan == null) {
            return false;
        }
        if (todayPlan.isTrainingDay()) {//是否是训练日
            if (todayPlan.isCompleted()) {//是否完成
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, InterMainActivity.class);
        context.startActivity(intent);
    }

    @Subscribe
    public void onRefreshAccessoryRed(RefreshAccessoryRedEvent event) {
        // Only red type 0 triggers a badge redraw; other types are ignored here.
        if (event.redType == 0) {
            updateMessageBadge();
        }
    }

    @Subscribe
    public void onSportBaseData(SportBaseDataEvent sportBaseDataEvent) {
        // Type 1 fetches third-party history on the thread pool; other types are ignored.
        if(sportBaseDataEvent.type==1){
            Logger.debug("refreshData", "  InterMainActivity 刷新数据哟 " + sportBaseDataEvent);
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    HistoryManager.fetchThirdPartyHistory(InterMainActivity.this);
                }
            });

        }
    }


    /**
     * Like the storage rationale, the location rationale continues the request at once.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showRationaleForLocation(PermissionRequest request) {
        request.proceed();
    }

}
