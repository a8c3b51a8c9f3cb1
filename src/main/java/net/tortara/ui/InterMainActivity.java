/*
 * Runs the app's main screen: four tab fragments swapped inside one container, a bottom sheet for
 * choosing an indoor or outdoor run, a pager of reward and marathon cards fetched from the server,
 * a blurred overlay listing news topics, and an unread-message badge. At startup, onCreate either
 * relaunches an interrupted workout or, on a background thread, uploads locally stored workouts
 * that were never sent and pulls the server's history when the local table is empty. The card
 * pager shares sportEvent, pageViews, holderMap and selectedEvent among applyLocale,
 * reportPushArrive and the join callbacks, so those fields have to stay consistent with one
 * another. The history sync shares mSync, syncCallbackCount, syncFailed and pendingSaveList
 * between fetchGpsHistory and its two request callbacks. UserEvent and GradeAfterSport messages
 * arriving through EventBus drive tab switches, badge refreshes and the topic overlay.
 */
package net.tortara.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import net.tortara.R;
import net.tortara.event.MrathonResultBean;
import net.tortara.event.SportEvent;
import net.tortara.event.UserEvent;
import net.tortara.gcm.PushInfo;
import net.tortara.gcm.RegistrationIntentService;
import net.tortara.http.GetLocalPushTast;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.GetUserEventAndTaskTask;
import net.tortara.http.task.reward.MarathonjoinTask;
import net.tortara.http.task.sport.GetGpsListTask;
import net.tortara.http.task.sport.GpsUploadTask;
import net.tortara.im.model.session.ImSession;
import net.tortara.im.service.ImService;
import net.tortara.manager.FeedManager;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.manager.GpsManager;
import net.tortara.manager.HashTagManager;
import net.tortara.manager.HistoryManager;
import net.tortara.manager.LocalPushManager;
import net.tortara.manager.TwitterManager;
import net.tortara.manager.WaterMarkManager;
import net.tortara.manager.reward.RewardManager;
import net.tortara.manager.user.UserPrivacyManager;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.modle.StatisticItem;
import net.tortara.modle.UserInfo;
import net.tortara.modle.grade.GradeAfterSport;
import net.tortara.modle.reward.MRewardAct;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.news.actfrag.CollectionFragment;
import net.tortara.news.adapter.TagRecycleAdapter;
import net.tortara.news.manager.NewsManager;
import net.tortara.news.model.NewsTopicDetailBean;
import net.tortara.news.model.NewsTopicListBean;
import net.tortara.service.GpsService;
import net.tortara.ui.event.EventsFragment;
import net.tortara.ui.feed.FeedFragment;
import net.tortara.ui.me.MeFragment;
import net.tortara.util.AnimationUtil;
import net.tortara.util.AppRater;
import net.tortara.util.Blur;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.GpsUtil;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.FastScrollLinearLayoutManager;
import net.tortara.view.FlipImageView;
import net.tortara.view.HistorySports.MyButton;
import net.tortara.view.ProgressHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own click listener for the three sport-panel controls, as a foreground listener that
 * reloads hashtags whenever the app returns to the foreground, and as the flip listener whose
 * onClick opens the sport panel.
 */
public class InterMainActivity extends BaseCompatActivity implements View.OnClickListener,
        ForegroundDetector.Listener, FlipImageView.OnFlipListener {

    private static final String TAG = InterMainActivity.class.getSimpleName();
    private static float sSavedOffsetX = 0f;
    private static float sSavedOffsetY = 0f;
    /**
     * Added to the receiver's filter in onCreate, but languageChangeReceiver acts only on the
     * language-change action; this action just reaches its log line.
     */
    public static final String UNBIND_SERVICE_ACTION = "unbindserviceaction";
    /**
     * onResume reads an int extra under this key from the launching intent; when it equals
     * JUMP_TYPE_REWARD, the Collections tab is shown.
     */
    public static final String JUMP_TYPE_KEY = "jump_type";
    public static final int JUMP_TYPE_REWARD = 4;
    /**
     * onActivityResult forwards every request code to the CallbackManager except this one.
     */
    public static final int REQUEST_CODE_NON_FACEBOOK = 129;
    private static final int DEFAULT_REQUEST_CODE = 100;
    public View shadeView;
    public RelativeLayout shadeLayout;
    public TextView trackBlastText;
    public int pageState;
    private Context context;
    private ImageView tagBgImage;
    private ImageButton tagCloseButton;
    private RelativeLayout tagLayout;
    private View drawerView;
    private Bitmap blurredBitmap;
    private ImageView tagBlurImage;
    /**
     * Time of the last back press that showed the exit toast. Starting at zero makes the first
     * press always show the toast, because the current time minus zero is far above 2000 ms.
     */
    private long lastPressTime = 0;
    private int mUnReadMsgNum = 0;
    private int mNewCommentNum = 0;
    private int mNewLikeNum = 0;
    private int mNewNotificationNum = 0;
    /**
     * Feed that uploadFeed sends and updates from its callbacks. Callers set it through
     * setPendingFeed before calling uploadFeed, because the upload reads this field rather than
     * the method argument.
     */
    public FeedDetailDB pendingFeed;
    private boolean flag = false;
    private final int initialCode = 111;
    private TagRecycleAdapter adapter;
    private NewsTopicListBean topicListBean;
    private TextView messageFlagDot;
    private RecyclerView tagRecyclerView;
    private Button blastTabButton;
    private Button rewardTabButton;
    private Button meTabButton;
    private Button eventTabButton;
    private Button hideSportPanelButton;
    private CollectionFragment collectionFragment;
    private GpsService.MyBinder gpsBinder;
    private long timestamp;
    private List<HistoryList> historyCache = new ArrayList<>();
    /**
     * Each tab branch clears the other three buttons before swapping fragments, so exactly one tab
     * looks selected. The reward branch returns early because showCollectionsTab selects its own
     * button.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rbMe:
                    FlurryTypes.logEvent("Nav Me");
                    blastTabButton.setSelected(false);
                    eventTabButton.setSelected(false);
                    rewardTabButton.setSelected(false);
                    switchFragment(currentFragment, meFragment);
                    break;
                case R.id.rbBlast:
                    FlurryTypes.logEvent("Nav Feed");
                    meTabButton.setSelected(false);
                    eventTabButton.setSelected(false);
                    rewardTabButton.setSelected(false);
                    switchFragment(currentFragment, feedFragment);
                    break;
                case R.id.rbEvent:
                    showEventsTab(true);
                    break;
                case R.id.rbReward:
                    showCollectionsTab();
                    return;
                default:
                    break;
            }
            // Reached by the Me, Feed and Events branches, and by any id that falls through to
            // default.
            v.setSelected(true);
        }
    };
    /**
     * Shared by the reward tab button and by onResume when the launching intent asks for the
     * reward jump.
     */
    private void showCollectionsTab() {
        FlurryTypes.logEvent(getString(R.string.Nav_Collections));
        meTabButton.setSelected(false);
        eventTabButton.setSelected(false);
        blastTabButton.setSelected(false);
        switchFragment(currentFragment, collectionFragment);
        rewardTabButton.setSelected(true);
    }

    /**
     * Called with true from the Events tab button and with false when a UserEvent of type 9
     * arrives.
     */
    private void showEventsTab(boolean isFirst) {
        FlurryTypes.logEvent("Nav Events");
        meTabButton.setSelected(false);
        blastTabButton.setSelected(false);
        rewardTabButton.setSelected(false);
        if (isFirst) {
            switchFragment(currentFragment, eventsFragment);
        } else {
            switchFragment(currentFragment, eventsFragment);
        }
        eventTabButton.setSelected(true);
    }

    private MeFragment meFragment;
    private EventsFragment eventsFragment;
    private FeedFragment feedFragment;
    public FlipImageView flipImage;
    private MyButton myButton;
    private UserInfo userInfo;


    /**
     * Does not call super, so nothing is written into outState from here or from the base classes;
     * initFragments builds new fragments on every onCreate in any case.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }



    private ViewPager rewardViewPager;
    private LinearLayout marathonButtonLayout;
    private ViewGroup indoorActionLayout;
    private ViewGroup outdoorActionLayout;
    private TextView rewardDetailText;
    private Fragment currentFragment;
    private CallbackManager callbackManager;
    /**
     * Card currently shown in the pager, set by reportPushArrive. The distance buttons and
     * joinMarathon read it to decide which marathon a tap applies to.
     */
    private SportEvent.UserEventBean selectedEvent;
    SportEvent sportEvent;
    /**
     * Views for the pager, rebuilt by every successful applyLocale. Reward cards always come
     * before marathon cards, which is the order the index arithmetic in reportPushArrive depends
     * on.
     */
    List<View> pageViews;
    private ViewGroup sportSelectPanel;
    private ViewGroup overlayView;
    private Button marathon5kmButton;
    private Button marathon10kmButton;
    private Button marathonHalfButton;
    private Button marathonFullButton;
    private ViewGroup eventFlyLayout;

    /**
     * The order matters here: fragments and tab buttons are bound first, then recovery and uploads
     * start, then the receiver is registered and network tasks begin. bindRewardViews runs before
     * any panel opening can call applyLocale, which needs rewardViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(InterMainActivity.TAG, "InterMainActivity onCreate");
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy and when the double back press finishes the activity.
        MyApplication.isMainForeground = true;
        setContentView(R.layout.activity_international_main);
        this.context = InterMainActivity.this;
        callbackManager = CallbackManager.Factory.create();
        initFragments(savedInstanceState);
        // Rebuilds history on a worker thread so the database reads stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryManager.refreshHistory();
            }
        }).start();

        // 运动中的被杀后引导重新进入运动界面
        if (CommonUtil.getStartTime(context) > 0) {
            // The two relaunch paths are exclusive. When a start time is stored, the pending-GPS
            // upload in the else branch is skipped for this launch.
            SportsMainActivity.launchSportActivity(context, CommonUtil.isIndoor(this), true);
        } else {
            // 运动中的服务被后台杀死

            if (Constans.isPedometerServiceRunning(this) || Constans.isGpsServiceRunning(this)) {
                SportsMainActivity.launchSportActivity(context, CommonUtil.isIndoor(this), false);
            }
            // 上传gps点
            // 同时只能有一个线程做上传处理
            if (!MyApplication.isUploadingGps) {
                // The flag lives on MyApplication, so it is shared by every instance of this
                // activity. It is cleared as soon as uploadGpsData returns, which happens once its
                // database work and request dispatch are done.
                MyApplication.isUploadingGps = true;
                new Thread() {
                    @Override
                    public void run() {
                        uploadGpsData();
                        MyApplication.isUploadingGps = false;
                    }
                }.start();
            }
        }
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired.
        IntentFilter intentFilter = new IntentFilter(UNBIND_SERVICE_ACTION);
        intentFilter.addAction("net.blast.app.set.language_change.action");
        registerReceiver(languageChangeReceiver, intentFilter);

        if (!sEnabled) {
        }
        // Both callbacks only log, so the version check never changes this activity's flow.
        CommonUtil.checkAppVersion(this, new CommonUtil.CheckCallBack() {
            @Override
            public void finishApp() {
                Logger.debug("更新", "未选择更新，关闭应用");
            }

            @Override
            public void checkFinished(boolean isForceUpdate) {
                Logger.debug("更新", "更新后的步骤");
            }
        });
        UserPrivacyManager.loadPrivacy(this, MyApplication.getUserInfo().getUser_id());

        ImService.startIm(this);
        // The registration service starts only when checkPlayServices reports true.
        if (checkPlayServices()) {

            Logger.debug("huan", "Start IntentService to register this application with GCM");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // Anonymous users skip the watermark download and the scheduling of server-sent local
        // reminders.
        if (!CommonUtil.isAnonymous()) {
            startWaterMarkTask();
            pushLocalNotifications();
        }
        initRewardInfo();

        // The topic list fetched here is read later by showTopicBlur through
        // MyApplication.getNewsTopicList; onNewIntent requests it again.
        NewsManager.getInstance().requestTopicList(this);

        bindRewardViews();
        tagLayout = (RelativeLayout) findViewById(R.id.mTagRLayout);
        tagBlurImage = (ImageView) findViewById(R.id.mTagBlurIv);
        tagBgImage = (ImageView) findViewById(R.id.mTagBgIv);
        drawerView = findViewById(R.id.drawer_layout);
        tagCloseButton = (ImageButton) findViewById(R.id.mTagCloseIBtn);
        tagCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(new UserEvent(23));
            }
        });
        tagRecyclerView = (RecyclerView) findViewById(R.id.mTagRecyclerView);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(context);
        layoutManager.b(1);
        tagRecyclerView.setLayoutManager(layoutManager);
        tagRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TagRecycleAdapter(this);
        tagRecyclerView.setAdapter(adapter);
        // Must run after tagRecyclerView is assigned, because it installs the layout animation on
        // that view.
        setupTagAnimation();
        ForegroundDetector.getInstance().addListener(this);
    }

    @Override
    public void onBecameForeground() {
        // Runs on every return of the app to the foreground, so hashtags are requested again each
        // time.
        refreshHashTags();
    }

    @Override
    public void onBecameBackground() {

    }

    private void refreshHashTags() {
        Logger.info(InterMainActivity.TAG, "onBecameForeground   isForeground");
        HashTagManager.getInstance().requestHashTags(this);
    }

    /**
     * The placeholder is set before any load, so the view shows it even when the destroyed check
     * skips the Glide request.
     */
    private void loadImage(String url, ImageView target, int placeHolderRes) {
        target.setImageResource(placeHolderRes);
        if (!destroyed) {
            Glide.with(InterMainActivity.this)
                    .load(url)
                    .c(placeHolderRes)
                    .e(placeHolderRes)
                    .into(target);
        }
    }

    /**
     * Re-fetches the event cards each time the sport panel opens, through applyLocale.
     */
    private void refreshRewards() {
        applyLocale();
    }

    /**
     * Called on every page change and once after each reload. It hides the distance buttons left
     * open by a previous card and sets selectedEvent for the distance listener.
     */
    public void reportPushArrive(int index) {
        FlurryTypes.logEvent("Today‘s Events_划动浏览");
        marathonButtonLayout.setVisibility(View.GONE);
        if (sportEvent != null) {

            // Page indices run over reward cards first and marathon cards after. An index below
            // the number of reward pages shown picks a reward; any other index picks marathon
            // (index − that number). Example: with 2 rewards and 3 marathons, index 3 selects
            // marathon 1.
            int rewardCount = pageViews.size() - sportEvent.getMarathon_list().size();

            if (index < rewardCount) {
                showRewardDetail(sportEvent.getReward_list().get(index).getDescription());
                selectedEvent = sportEvent.getReward_list().get(index);
            } else {
                EventHolder holder = holderMap.get(sportEvent.getMarathon_list().get(index - rewardCount).getId());
                // Brings back a join button that marathonClickListener made invisible when the
                // user opened the distance choice.
                if (holder != null) {
                    if (holder.joinButton != null)
                        holder.joinButton.setVisibility(View.VISIBLE);
                }
                // A marathon the user has not joined shows no detail text; a joined one shows its
                // description.
                if (sportEvent.getMarathon_list().get(index - rewardCount).getIs_joined() == 0) {
                    rewardDetailText.setVisibility(View.GONE);
                } else {
                    showRewardDetail(sportEvent.getMarathon_list().get(index - rewardCount).getDesc(this));
                }
                selectedEvent = sportEvent.getMarathon_list().get(index - rewardCount);
            }
        }
    }

    /**
     * Null or empty text hides the detail line instead of leaving an empty gap in the layout.
     */
    private void showRewardDetail(String text) {
        if (!TextUtils.isEmpty(text)) {
            rewardDetailText.setText(text);
            rewardDetailText.setVisibility(View.VISIBLE);
        } else {
            rewardDetailText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing offline. On success it replaces sportEvent, pageViews and holderMap together
     * and installs a new adapter. Errors are ignored, so the previous cards stay on screen.
     */
    public void applyLocale() {
        if (NetUtil.isNetworkConnected(context)) {
            new GetUserEventAndTaskTask().doJsonRequest(Request.Method.GET, context, SportEvent.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T response, String msg) {
                    sportEvent = (SportEvent) response;
                    getLayoutInflater();
                    LayoutInflater inflater = LayoutInflater.from(InterMainActivity.this);
                    pageViews = new ArrayList<View>();
                    holderMap = new HashMap<>();
                    // 当天已完成过任务时不再显示任务卡片
                    if (!HistoryManager.isSameDay(System.currentTimeMillis(), sportEvent.getLast_complete_reward_time() * 1000L)) {
                        for (int i = 0; i < sportEvent.getReward_list().size(); i++) {
                            View view = inflater.inflate(R.layout.layout_eventmatch, null);
                            UserRewardViewHolder holder = new UserRewardViewHolder(sportEvent.getReward_list().get(i), view, rewardClickListener);
                            holderMap.put(sportEvent.getReward_list().get(i).getId(), holder);
                            pageViews.add(view);
                        }
                    }

                    for (int i = 0; i < sportEvent.getMarathon_list().size(); i++) {
                        View view = inflater.inflate(R.layout.layout_eventmatch, null);
                        UserMarathonViewHolder holder = new UserMarathonViewHolder(sportEvent.getMarathon_list().get(i), view, marathonClickListener);
                        holderMap.put(sportEvent.getMarathon_list().get(i).getId(), holder);
                        pageViews.add(view);
                    }
                    // With no pages at all, the old adapter and indicator are left untouched.
                    if (pageViews.size() > 0) {
                        MyViewPagerAdapter adapter = new MyViewPagerAdapter(pageViews);
                        rewardViewPager.setAdapter(adapter);
                        CircleIndicator defaultIndicator = (CircleIndicator) InterMainActivity.this.findViewById(R.id.indicator);
                        defaultIndicator.setViewPager(rewardViewPager);
                        // The indicator uses INVISIBLE rather than GONE for a single page, so it
                        // keeps its space in the layout.
                        if (pageViews.size() > 1) {
                            defaultIndicator.setVisibility(View.VISIBLE);
                        } else {
                            defaultIndicator.setVisibility(View.INVISIBLE);
                        }
                        // Setting an adapter does not fire onPageSelected for the first page, so
                        // the detail text and selectedEvent are synced to page 0 here.
                        reportPushArrive(0);
                        // The fly-in card layout is shown only while the sport panel overlay is
                        // open; onClick(FlipImageView) hides it again before the panel reopens.
                        if (overlayView != null && overlayView.getVisibility() != View.GONE) {
                            eventFlyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T errResponse, String message) {

                }
            });
        }
    }

    private void bindRewardViews() {
        rewardViewPager = (ViewPager) findViewById(R.id.rewardviewpager);
        // Page changes go through reportPushArrive, which keeps selectedEvent in step with the
        // visible card.
        rewardViewPager.addOnPageChangeListener(pageChangeListener);
        rewardDetailText = (TextView) findViewById(R.id.rewardDetaild);
        marathonButtonLayout = (LinearLayout) findViewById(R.id.marathonBtnLy);
        marathon5kmButton = (Button) findViewById(R.id.marathon5km);
        marathon10kmButton = (Button) findViewById(R.id.marathon10km);
        marathonHalfButton = (Button) findViewById(R.id.marathonhalf);
        marathonFullButton = (Button) findViewById(R.id.marathonfull);
        marathon5kmButton.setOnClickListener(marathonDistanceListener);
        marathon10kmButton.setOnClickListener(marathonDistanceListener);
        marathonHalfButton.setOnClickListener(marathonDistanceListener);
        marathonFullButton.setOnClickListener(marathonDistanceListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int id) {
            reportPushArrive(id);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    View.OnClickListener rewardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // The holder is found through the tag that UserRewardViewHolder.bind puts on its join
            // button.
            if (tag instanceof UserRewardViewHolder) {
                UserRewardViewHolder holder = (UserRewardViewHolder) tag;
                joinReward(holder.reward.getId());
            }
        }
    };

    public void joinReward(long reward_id) {
        FlurryTypes.logEvent("Today‘s Events_参加任务");
        // The result arrives through rewardJoinCallback, which is set on the shared RewardManager
        // instance.
        RewardManager.getInstance().joinRewardAct(this, reward_id);
        RewardManager.getInstance().setJoinActCallBack(rewardJoinCallback);
    }

    /**
     * Posts the chosen marathon and distance. On success it marks the model as joined and updates
     * that card's button and detail text; errors only show a toast.
     */
    public void joinMarathon(long marathonId, int targetType, int distance) {
        FlurryTypes.logEvent("Today‘s Events_选赛段报名马拉松");
        new MarathonjoinTask(marathonId, targetType, distance).doJsonRequest(Request.Method.POST, this, MrathonResultBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String msg) {
                MrathonResultBean result = (MrathonResultBean) response;
                // Rewards and marathons share one map keyed by id. applyLocale puts marathons
                // last, so a marathon replaces a reward that has an equal id, and the instanceof
                // check below guards the cast.
                EventHolder holder = holderMap.get(result.getId());
                for (int i = 0; i < sportEvent.getMarathon_list().size(); i++) {
                    if (result.getId() == sportEvent.getMarathon_list().get(i).getId()) {
                        // Updating the model lets later page changes in reportPushArrive show the
                        // description instead of hiding it.
                        sportEvent.getMarathon_list().get(i).setIs_joined(1);
                        break;
                    }
                }
                if (holder instanceof UserMarathonViewHolder) {
                    holder.joinButton.setVisibility(View.VISIBLE);
                    holder.joinButton.setEnabled(false);
                    holder.joinButton.setText(R.string.joined);
                    // The distance buttons are hidden only if the user is still looking at the
                    // marathon that was just joined.
                    if (selectedEvent instanceof SportEvent.MarathonListBean
                            && ((SportEvent.MarathonListBean) selectedEvent).getId() == result.getId()) {
                        marathonButtonLayout.setVisibility(View.GONE);
                    }
                    showRewardDetail(((UserMarathonViewHolder) holder).marathon.getDesc(InterMainActivity.this));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToastRes(InterMainActivity.this, R.string.net_error);
            }

            @Override
            public <T> void onDataError(T errResponse, String message) {
                ToastUtils.showToast(InterMainActivity.this, message);
            }
        });
    }

    /**
     * Does nothing until a first successful applyLocale has built holderMap. On success it marks
     * the reward as joined in the model, disables its button and shows its description.
     */
    RewardManager.OnRewardJoinActCallBack rewardJoinCallback = new RewardManager.OnRewardJoinActCallBack() {
        @Override
        public void onRJoinActSuccess(MRewardAct mRewardAct) {
            if (holderMap != null) {
                for (int i = 0; i < sportEvent.getReward_list().size(); i++) {
                    if (sportEvent.getReward_list().get(i).getId() == mRewardAct.getId()) {
                        sportEvent.getReward_list().get(i).setJoin_status(1);
                        break;
                    }
                }

                EventHolder holder = holderMap.get(mRewardAct.getId());
                if (holder != null) {
                    if (holder.joinButton != null) {
                        holder.joinButton.setEnabled(false);
                        holder.joinButton.setText(R.string.joined);
                    }
                }
                if (holder instanceof UserRewardViewHolder) {
                    showRewardDetail(((UserRewardViewHolder) holder).reward.getDescription());
                }
            }
        }
    };

    /**
     * Maps an event id to the holder of its card. It is rebuilt in each successful applyLocale and
     * stays null before the first one.
     */
    private HashMap<Long, EventHolder> holderMap;

    /**
     * Holds views that were inflated in advance. instantiateItem adds the stored view itself and
     * returns it as the key, so isViewFromObject can compare by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public MyViewPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Binds one marathon to a card. Tapping the card opens its web page; tapping join goes to
     * marathonClickListener, which finds this holder through the button's tag.
     */
    public class UserMarathonViewHolder extends EventHolder {
        SportEvent.MarathonListBean marathon;

        public UserMarathonViewHolder(SportEvent.MarathonListBean marathon, View view, View.OnClickListener listener) {
            super();
            this.marathon = marathon;
            iconImage = (ImageView) view.findViewById(R.id.reward_icon);
            titleText = (TextView) view.findViewById(R.id.reward_title);
            detailText = (TextView) view.findViewById(R.id.reward_detail);
            joinButton = (Button) view.findViewById(R.id.reward_joinbtn);
            joinButton.setOnClickListener(listener);
            this.itemView = view;
            bind();
        }

        private void bind() {
            // The tag is how marathonClickListener tells marathon cards apart from reward cards.
            joinButton.setTag(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card with no web address ignores taps on its body.
                    if (!TextUtils.isEmpty(marathon.getWeb_url())) {
                        WebViewActivity.start(InterMainActivity.this, marathon.getWeb_url(), "");
                    }
                }
            });
            loadImage(marathon.getPic(), iconImage, R.drawable.hot_default_pic);
            titleText.setText(marathon.getName());
            if (marathon.getIs_joined() == 1) {
                joinButton.setEnabled(false);
                joinButton.setText(R.string.joined);
            } else {
                joinButton.setEnabled(true);
                joinButton.setText(R.string.join);
            }
            // The start time is stored in seconds and converted to milliseconds before formatting.
            detailText.setText(CommonUtil.formatDate(marathon.getStart_time() * 1000L));
        }
    }

    /**
     * Binds one reward to a card: title, picture, formatted maximum bonus and join state. Tapping
     * the card opens its reference page when one is set.
     */
    public class UserRewardViewHolder extends EventHolder {
        SportEvent.RewardListBean reward;

        public UserRewardViewHolder(SportEvent.RewardListBean reward, View view, View.OnClickListener listener) {
            super();
            this.reward = reward;
            iconImage = (ImageView) view.findViewById(R.id.reward_icon);
            titleText = (TextView) view.findViewById(R.id.reward_title);
            detailText = (TextView) view.findViewById(R.id.reward_detail);
            joinButton = (Button) view.findViewById(R.id.reward_joinbtn);
            joinButton.setOnClickListener(listener);
            this.itemView = view;
            bind();
        }

        private void bind() {
            joinButton.setTag(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(reward.getRef_url())) {
                        WebViewActivity.start(InterMainActivity.this, reward.getRef_url(), "");
                    }
                }
            });
            loadImage(reward.getPic(), iconImage, R.drawable.hot_default_pic);
            titleText.setText(reward.getTitle());
            String bonus = "";
            try {
                // 奖金以分为单位，显示为元
                bonus = new DecimalFormat("##0.00").format(reward.getMax_bonus() / 100.0F);
            } catch (Exception e) {
            }
            String bonusText = String.format(InterMainActivity.this.getString(R.string.reward_money_value), bonus);
            detailText.setText(bonusText);
            // Any join status other than 0 counts as joined and disables the button.
            if (reward.getJoin_status() == 0) {
                joinButton.setEnabled(true);
                joinButton.setText(R.string.join);
            } else {
                joinButton.setEnabled(false);
                joinButton.setText(R.string.joined);
            }
        }
    }

    /**
     * Fields shared by both card holders; the subclass constructors fill them from the inflated
     * layout_eventmatch view.
     */
    private class EventHolder {
        protected View itemView;
        public Button joinButton;
        public ImageView iconImage;
        public TextView titleText;
        public TextView detailText;
    }

    /**
     * Hides the tapped join button with INVISIBLE, so the card layout does not shift, and opens
     * the four distance buttons with all of them enabled. reportPushArrive makes the join button
     * visible again on the next page change.
     */
    View.OnClickListener marathonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setVisibility(View.INVISIBLE);
            Object tag = v.getTag();
            if (tag instanceof UserMarathonViewHolder) {
                marathon5kmButton.setEnabled(true);
                marathon10kmButton.setEnabled(true);
                marathonHalfButton.setEnabled(true);
                marathonFullButton.setEnabled(true);
                marathonButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Acts only while a marathon card is selected. Every button is enabled again and then the
     * tapped one is disabled to mark the choice; the model keeps the value as a string, and the
     * join request is sent.
     */
    View.OnClickListener marathonDistanceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int distance = 0;
            if (selectedEvent != null && selectedEvent instanceof SportEvent.MarathonListBean) {
                marathon5kmButton.setEnabled(true);
                marathon10kmButton.setEnabled(true);
                marathonHalfButton.setEnabled(true);
                marathonFullButton.setEnabled(true);
                // For example, tapping the half button gives 21000, which is stored as "21000" and
                // sent to joinMarathon with the marathon's target type.
                switch (v.getId()) {
                    case R.id.marathon5km:
                        distance = 5000;
                        marathon5kmButton.setEnabled(false);
                        break;
                    case R.id.marathon10km:
                        distance = 10000;
                        marathon10kmButton.setEnabled(false);
                        break;
                    case R.id.marathonhalf:
                        distance = 21000;
                        marathonHalfButton.setEnabled(false);
                        break;
                    case R.id.marathonfull:
                        distance = 42000;
                        marathonFullButton.setEnabled(false);
                        break;
                }
                // An id that matches no case leaves distance at 0, and no request is sent.
                if (distance != 0) {

                    SportEvent.MarathonListBean rrd = (SportEvent.MarathonListBean) selectedEvent;
                    rrd.setChosed_target_value("" + distance);
                    joinMarathon(rrd.getId(), rrd.getTarget_type(), distance);
                }
            }
        }
    };

    /**
     * Only on versions above KitKat: each item slides in from one full width to its right over 100
     * ms. The delay factor of 0.5 of that duration starts each item 50 ms after the previous one.
     */
    private void setupTagAnimation() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            //设置Item增加、移除动画
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(100);
            animation.setInterpolator(new DecelerateInterpolator());
            LayoutAnimationController controller = new LayoutAnimationController(animation, 0.5f);
            tagRecyclerView.setLayoutAnimation(controller);
        }
    }

    private void initRewardInfo() {
        Logger.warn(TAG, "initRewardInfo4Net   outside");
        // The account fetch runs only for users who are not anonymous; the two log lines show
        // whether the check passed.
        if (!CommonUtil.isAnonymous()) {
            Logger.warn(TAG, "initRewardInfo4Net   inner");
            RewardManager.getInstance().fetchAccountInfo(this, MRewardInfo.class);
        }
    }

    private void startWaterMarkTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread so the watermark download never blocks onCreate.
                WaterMarkManager.getInstance().fetchWaterMarks();
            }
        }).start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {

        // getIntent keeps returning the launching intent, because onNewIntent does not replace it.
        // While that intent carries the reward jump, every resume reselects the Collections tab.
        if (getIntent().getExtras() != null && getIntent().getExtras().getInt(JUMP_TYPE_KEY) == JUMP_TYPE_REWARD) {
            showCollectionsTab();
        }

        CommonUtil.refreshUnitSetting(this);
        showForceUpdateDialog();
        // The stored grade is shown once and then cleared, so later resumes do not show the dialog
        // again.
        if (pendingGrade != null) {
            showLevelUpDialog(pendingGrade);
            pendingGrade = null;
        }
        AppRater.appLaunched(this);

        super.onResume();

    }

    private void showForceUpdateDialog() {
        // The dialog is shown on every resume for as long as the session flag stays set; its
        // button opens the store page for the app.
        if (SharePreUtil.getInstance(this).isSessionFlag()) {
            String forceVersion = SharePreUtil.getInstance(this).getForceVersion();
            DialogUtil.showMessageAlertWithListener(this, String.format(MyApplication.getInstance().getString(R.string.activity_about_us_update_version), forceVersion), getString(R.string.force_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.tortara"));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last blurred screenshot that showTopicBlur created.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
        }
        MyApplication.isMainForeground = false;
        Logger.warn(TAG, "onDestroy");
        if (languageChangeReceiver != null) {
            unregisterReceiver(languageChangeReceiver);
        }

        clearActivityStack();
    }

    /**
     * Only the Me fragment is committed at startup. The other three are added the first time
     * switchFragment reaches them, after which they are shown and hidden instead of being
     * recreated.
     */
    private void initFragments(Bundle savedInstanceState) {
        currentFragment = new Fragment();
        if (this.meFragment == null)
            this.meFragment = new MeFragment();
        if (this.eventsFragment == null)
            this.eventsFragment = new EventsFragment();
        if (this.feedFragment == null)
            this.feedFragment = new FeedFragment();
        if (this.collectionFragment == null) {
            this.collectionFragment = new CollectionFragment();
        }
        if (!destroyed)
            this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                    this.meFragment).commitAllowingStateLoss();
        currentFragment = meFragment;

        flipImage = (FlipImageView) findViewById(R.id.imageview);
        flipImage.setOnFlipListener(this);

        // myButton must be bound before schedulePrewarmGps, which posts its runnables through this
        // view.
        myButton = (MyButton) findViewById(R.id.myButton);

        schedulePrewarmGps();
        messageFlagDot = (TextView) findViewById(R.id.mMainMsgFlagDotTv);

        userInfo = MyApplication.getUserInfo();

        meTabButton = (Button) findViewById(R.id.rbMe);
        meTabButton.setOnClickListener(this.navClickListener);
        meTabButton.setSelected(true);

        blastTabButton = (Button) findViewById(R.id.rbBlast);
        blastTabButton.setOnClickListener(this.navClickListener);
        blastTabButton.setSelected(false);

        eventTabButton = (Button) findViewById(R.id.rbEvent);
        eventTabButton.setOnClickListener(this.navClickListener);
        eventTabButton.setSelected(false);

        rewardTabButton = (Button) findViewById(R.id.rbReward);
        rewardTabButton.setOnClickListener(this.navClickListener);
        rewardTabButton.setSelected(false);

        shadeLayout = (RelativeLayout) findViewById(R.id.mRlShade);
        // An empty listener makes the shade clickable, so it consumes taps that would otherwise
        // reach the views behind it.
        shadeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        trackBlastText = (TextView) findViewById(R.id.mTvTrackBlast);
        shadeView = findViewById(R.id.mViewShade);
        sportSelectPanel = (ViewGroup) findViewById(R.id.sportselectpanel);
        eventFlyLayout = (ViewGroup) findViewById(R.id.sporteventfly);
        // Same reason as the shade: this layout swallows taps while it is visible.
        eventFlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The panel's height is known only after layout. The listener removes itself on its first
        // call and then moves the panel down by its full measured height, which starts it
        // off-screen.
        sportSelectPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sportSelectPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    sportSelectPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                sportSelectPanel.setTranslationY(sportSelectPanel.getMeasuredHeight());
            }
        });
        overlayView = (ViewGroup) findViewById(R.id.overlay);
        // Tapping outside the panel, on the dim overlay, closes it.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSportPanel();
            }
        });
        indoorActionLayout = (ViewGroup) findViewById(R.id.indoorActionLy);
        indoorActionLayout.setOnClickListener(this);
        outdoorActionLayout = (ViewGroup) findViewById(R.id.outdooractionLy);
        outdoorActionLayout.setOnClickListener(this);
        hideSportPanelButton = (Button) findViewById(R.id.hideSportPannel);
        hideSportPanelButton.setOnClickListener(this);

    }

    /**
     * Holds the GPS manager from the latest prewarm round, so the next round can stop it before
     * starting a new one.
     */
    private GpsManager googleGpsManager;

    // 没有定位结果时每55秒重新定位一次
    private void schedulePrewarmGps() {
        if (Constans.lastLocation == null) {
            myButton.post(new Runnable() {
                @Override
                public void run() {
                    if (googleGpsManager != null) {
                        googleGpsManager.stopLocation();
                    }
                    googleGpsManager = new GpsManager(context);
                    // Marks the manager to upload its result before location updates start.
                    googleGpsManager.setNeedUpload(true);
                    googleGpsManager.startLocation();
                }
            });
            // Each round stops the previous GpsManager and starts a new one. The loop ends once Constans.lastLocation is
            // non-null. Posting through myButton runs it on that view's message queue.
            myButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    schedulePrewarmGps();
                }
            }, 55000);
        }
    }

    /**
     * An outdoor run with location turned off shows a dialog that leads to the settings screen and
     * does not launch. Otherwise the sport screen opens, with !isOutDoor passed as the indoor
     * flag.
     */
    private void startSport(final boolean isOutDoor) {
        Logger.warn(TAG, "StartSport");
        FlurryTypes.logEvent(getResources().getString(R.string.sport_tab));
        if (!GpsUtil.isGpsOpen(context) && isOutDoor) {
            String msg = getResources().getString(R.string.open_location_msg);
            String btnOkText = getResources().getString(R.string.ok_button);
            String btnCancelText = getResources().getString(R.string.open_location_cancel_button);
            DialogUtil.createCancelOkView(context, null, msg, btnCancelText, btnOkText, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GpsUtil.openGpsSettings(context);
                }
            });
        } else {
            SportsMainActivity.launchSportActivity(context, !isOutDoor, false);
        }
    }


    /**
     * Works like switchFragment but with fade animations. The old fragment is hidden, not removed,
     * so its state survives.
     */
    public void switchFragmentAnimated(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            EventBus.getDefault().post(new UserEvent(25));
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            if (!to.isAdded()) {
                if (!destroyed)
                    ft.hide(from).add(R.id.content_frame, to).commitAllowingStateLoss();
            } else if (!destroyed) {
                ft.hide(from).show(to).commitAllowingStateLoss();
            }
        } else {
            // Choosing the fragment that is already current posts the fragment object itself on
            // EventBus instead of swapping anything.
            Logger.warn("switchContent", to.getClass().getName());
            EventBus.getDefault().post(to);
        }
    }

    /**
     * currentFragment is updated and UserEvent type 25 is posted before the destroyed check, so
     * both happen even when no transaction is committed.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            EventBus.getDefault().post(new UserEvent(25));
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                if (!destroyed)
                    ft.hide(from).add(R.id.content_frame, to).commitAllowingStateLoss();
            } else if (!destroyed) {
                ft.hide(from).show(to).commitAllowingStateLoss();
            }
        } else {
            Logger.warn("switchContent", to.getClass().getName());
            EventBus.getDefault().post(to);
        }
    }

    /**
     * Sends pendingFeed. On success the feed is marked uploaded and gets its server id; on failure
     * it is marked not uploaded. Each outcome is reported to feedFragment only while that fragment
     * is attached.
     */
    public void uploadFeed(FeedDetailDB feedDetailDB) {
        Logger.debug("upload", "上传blast bean =" + feedDetailDB + " pic=" + feedDetailDB.getPics());

        FeedManager.uploadBlast(this, this.pendingFeed, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String msg) {
                //发送成功
                if (feedFragment == null || !feedFragment.isAdded()){
                    // A detached feed fragment skips the update, so on success isUpload and
                    // blast_id are left unchanged.
                    return;
                }
                pendingFeed.setIsUpload(1);

                FeedDetail feedDetail = (FeedDetail) response;

                pendingFeed.setBlast_id(feedDetail.getBlast_id());
                feedFragment.onBlastUploaded(pendingFeed.getId(), pendingFeed.getBlast_id());
            }

            @Override
            public void onError(VolleyError error) {
                pendingFeed.setIsUpload(0);
                if (feedFragment == null || !feedFragment.isAdded()){
                    return;
                }
                feedFragment.onBlastUploadFailed(pendingFeed.getId());
            }

            @Override
            public <T> void onDataError(T errResponse, String message) {
                pendingFeed.setIsUpload(0);
                if (feedFragment == null || !feedFragment.isAdded()){
                    return;
                }
                feedFragment.onBlastUploadFailed(pendingFeed.getId());
            }
        }, new FeedManager.UploadProgressCallback() {
            @Override
            public void onProgress(int percentage) {

                Logger.debug("fragment", "is added? " + feedFragment.isAdded());
                if (feedFragment == null || !feedFragment.isAdded()){
                    return;
                }
                feedFragment.onBlastUploadProgress(pendingFeed.getId(), percentage);
            }
        });
    }

    /**
     * The TwitterManager result is forwarded only for request code 10 with RESULT_OK. Every code
     * except REQUEST_CODE_NON_FACEBOOK also goes to the CallbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("InterMain  post>>>", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data + " result ok=" + RESULT_OK);
        if (resultCode == RESULT_OK && requestCode == 10) {
            TwitterManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
        if (REQUEST_CODE_NON_FACEBOOK != requestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void setPendingFeed(FeedDetailDB feedDetail) {
        this.pendingFeed = feedDetail;
    }
    private List<HistoryList> historyLists;
    /**
     * Runs on the worker thread that onCreate starts. Anonymous users do nothing here. Otherwise
     * one pending record is sent, and when the local table is empty, history is requested from the
     * server.
     */
    private void uploadGpsData() {
        Logger.verbose(TAG, "uploadGpsData");
        // 非匿名才拉取历史数据

        if (!CommonUtil.isAnonymous()) {
            //检查是否有需要上传的数据
            uploadPendingHistory();
            historyLists = DataSupport.findAll(HistoryList.class);
            //本地记录没有数据，从服务器刷取
            if (historyLists != null && historyLists.size() == 0) {
                Logger.info(TAG, "从服务器拉取数据");
                if (NetUtil.isNetworkConnected(InterMainActivity.this) && !CommonUtil.isAnonymous()) {
                    fetchGpsHistory();
                }
            }
        }
    }

    /**
     * Handles only the first row that has isUpload 0. Returns true whenever such a row exists,
     * even when the row is deleted or no request is sent because the device is offline. The upload
     * success callback calls this method again, which walks through the rest one at a time.
     */
    private boolean uploadPendingHistory() {
        boolean result = false;
        //上次有上传失败的数据
        List<HistoryList> pendingHistory = DataSupport.where("isUpload = ?", "0").find(HistoryList.class);
        if (pendingHistory != null && pendingHistory.size() > 0) {
            result = true;
            Logger.verbose(TAG, "有未上传数据：" + pendingHistory.size() + "条");
            HistoryList history = pendingHistory.get(0);
            FlurryTypes.logEvent("android_gpsuploadexception", "有未上传数据： " + history.getStart_time());
            String start_time = history.getStart_time();
            // 距离过短的记录直接删除
            if (history.getTotal_length() >= 10) {
                // Points are linked to a record by the hash code of its start_time string,
                // rendered as text for the query.
                List<GpsPoints> gpsPoints = DataSupport.where("start_time_hashcode = ?", "" + start_time.hashCode()).find(GpsPoints.class);
                //添加是否网络判断
                if (NetUtil.isNetworkConnected(this)) {
                    uploadGpsPoints(history, gpsPoints);
                }
            } else {
                history.delete();
            }
        }
        return result;
    }

    // 从网络端拉取运动数据
    private void fetchGpsHistory() {

        // 发出开始的消息
        EventBus.getDefault().post(new UserEvent(101));

        // mSync stays true until the sync ends. UserEvent 101 and 102 bracket the
        // sync.
        mSync = true;
        // The counters are reset before either request is sent, so a callback can never see values
        // left over from a previous sync.
        syncCallbackCount = 0;
        syncFailed = false;
        pendingSaveList = new ArrayList<>();

        // 开始请求
        GetGpsListTask task = new GetGpsListTask(0, -1, -1);
        Logger.warn("adaad", "getGpsList");
        task.doJsonArrRequest(Request.Method.GET, context, HistoryList.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String msg) {
                if (response != null) {
                    Logger.warn("adaad", "getGpsList  onSuccess " + msg + ">>>>" + response.toString());
                    List<HistoryList> histories_0 = (List<HistoryList>) response;
                    onHistoryLoaded(histories_0);
                } else {
                    onHistoryLoaded(null);
                }

            }

            @Override
            public void onError(VolleyError error) {
                Logger.warn("adaad", "getGpsList  onError " + error.getLocalizedMessage());
                onHistoryFailed();
            }

            @Override
            public <T> void onDataError(T errResponse, String message) {
                Logger.warn("adaad", "getGpsList  onDataError " + message);
                onHistoryFailed();
            }
        });

        // The second request needs no null check of its own, because onHistoryLoaded treats a null
        // list as empty.
        GetGpsListTask task1 = new GetGpsListTask(1, -1, -1);
        task1.doJsonArrRequest(Request.Method.GET, context, HistoryList.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String msg) {
                List<HistoryList> histories_1 = (List<HistoryList>) response;
                onHistoryLoaded(histories_1);
            }

            @Override
            public void onError(VolleyError error) {
                onHistoryFailed();
            }

            @Override
            public <T> void onDataError(T errResponse, String message) {
                onHistoryFailed();
            }
        });
    }


    /**
     * True from the start of fetchGpsHistory until UserEvent type 102 is posted, on either the
     * failure path or the save path.
     */
    public boolean mSync;

    /**
     * Collects rows from both requests until the second callback decides whether to save them.
     */
    private List<HistoryList> pendingSaveList = new ArrayList<>();

    private int syncCallbackCount = 0;

    private boolean syncFailed = false;

    /**
     * A failure still counts as one callback, so the count reaches 2 and the sync always finishes.
     */
    private void onHistoryFailed() {
        syncFailed = true;
        onHistoryLoaded(null);
    }

    /**
     * Counts callbacks from the two history requests started in fetchGpsHistory. Lists from both
     * are pooled in pendingSaveList and written to the database only when the second callback
     * arrives. Failed requests are counted too; if either fails, nothing is saved and the sync ends.
     */
    private void onHistoryLoaded(List<HistoryList> histories) {

        syncCallbackCount++;
        if (histories != null && histories.size() > 0) {
            pendingSaveList.addAll(histories);
        }
        // For example, if the first request returns 3 rows and the second fails, the count reaches
        // 2 with syncFailed set, nothing is saved and type 102 is posted. If the requests return 3
        // and 2 rows, all 5 are saved together.
        if (syncCallbackCount == 2) {
            // both callbacks are received
            if (syncFailed) {
                mSync = false;
                EventBus.getDefault().post(new UserEvent(102));
            } else {
                new DataSaveDBThread(pendingSaveList).start();
            }
        }

    }

    /**
     * Moves the database rewrite off the calling thread. mSync is cleared and type 102 is posted
     * from this thread, and EventBus's default mode delivers on the posting thread.
     */
    public class DataSaveDBThread extends Thread {

        List<HistoryList> histories;

        public DataSaveDBThread(List<HistoryList> his) {
            histories = his;
        }

        @Override
        public void run() {
            // If the list is empty, nothing is replaced, but history is still refreshed and the
            // sync still ends.
            saveHistoryList(histories);
            HistoryManager.refreshHistory();
            mSync = false;
            EventBus.getDefault().post(new UserEvent(102));
        }
    }

    /**
     * With a non-empty list, every local HistoryList and StatisticItem row is replaced by the
     * server's rows. Statistics are regenerated per record after sorting by HistoryList's own
     * ordering. A null or empty list returns false and keeps the local data.
     */
    protected boolean saveHistoryList(List<HistoryList> histories) {
        // 用服务器数据替换本地全部数据
        if (histories != null && histories.size() > 0) {
            DataSupport.deleteAll(StatisticItem.class);
            //先排序
            Collections.sort(histories);
            boolean hasIndoor = false;
            for (HistoryList history : histories) {
                // A single record with sports type 1 is enough to turn on the indoor guide flag.
                if (history.getSports_type() == 1) {
                    hasIndoor = true;
                }
                HistoryManager.generateDayStatistics(history);
                history.setIsUpload(1);
                history.setIsAnonymous(0);
            }
            if (hasIndoor) {
                SharePreUtil.getInstance(this).setIndoorGuideSport(true);
            }

            DataSupport.deleteAll(HistoryList.class);
            DataSupport.saveAll(histories);
            Logger.debug(TAG,"生成完毕");
            EventBus.getDefault().post(new UserEvent(4));

            return true;
        }
        return false;
    }

    //上传运动的gps点
    private void uploadGpsPoints(final HistoryList mHistoryList, List<GpsPoints> gpsPoints) {
        Logger.debug(TAG, "uploadGpsData...............mGpsPoints:" + gpsPoints.toString());
        // Records of sports type 1 are sent even with no points; other types need at least one
        // point.
        if ((gpsPoints == null || gpsPoints.size() <= 0) && mHistoryList.getSports_type() != 1) {
            return;
        }
        // For type 0, the city is looked up from the first point and, if that comes back empty,
        // from the second point.
        if (mHistoryList.getSports_type() == 0) {
            GpsPoints point = gpsPoints.get(0);
            String locality = GoogleGpsManager.getInstance(this).getCityName(point.getLatitude(), point.getLongitude());
            if (TextUtils.isEmpty(locality) && gpsPoints.size() > 1) {
                point = gpsPoints.get(1);
                locality = GoogleGpsManager.getInstance(this).getCityName(point.getLatitude(), point.getLongitude());
            }
            mHistoryList.setLocation(locality);
        }

        new GpsUploadTask(mHistoryList, 0, gpsPoints).doJsonRequest(Request.Method.POST, this, GradeAfterSport.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String msg) {
                Logger.info(TAG, "未上传运动数据上传成功response:" + response.toString() + ",msg:" + msg);
                FlurryTypes.logEvent("android_gpsuploadexception", "未上传运动数据上传成功 " + mHistoryList.getStart_time());
                ContentValues values = new ContentValues();
                values.put("isUpload", "1");
                Intent intent = new Intent("net.blast.app.upload.success");
                intent.putExtra("start_time", mHistoryList.getStart_time());
                sendBroadcast(intent);
                // Every row with a matching start_time is marked uploaded, so uploadPendingHistory
                // moves on to the next row instead of retrying this one.
                DataSupport.updateAll(HistoryList.class, values, "start_time = ?", mHistoryList.getStart_time() + "");
                GradeAfterSport grade = (GradeAfterSport) response;
                // A grade from this background upload is handled without the medal detail view.
                grade.setNeedShowMedalDetail(false);
                InterMainActivity.this.onGradeUploaded(grade);
                boolean uploadPending = uploadPendingHistory();
                // This branch runs fetchGpsHistory even when local rows exist, so the server copy
                // replaces the local table after a batch of pending uploads.
                if (!uploadPending) {
                    if (!CommonUtil.isAnonymous()) {
                        fetchGpsHistory();
                    }
                }
            }

            // A network failure leaves isUpload at 0, so the row is picked up again on a later
            // launch.
            @Override
            public void onError(VolleyError error) {
                FlurryTypes.logEvent("android_gpsuploadexception", "未上传运动数据上传失败 volley " + mHistoryList.getStart_time() + "  " + error.getMessage());
                Logger.warn(TAG, "onError:" + error.toString());
            }

            @Override
            public <T> void onDataError(T errResponse, String message) {
                Double errCode = (Double) errResponse;
                Logger.warn(TAG, "onDataError:" + message + ",response:" + errCode);
                FlurryTypes.logEvent("android_gpsuploadexception", "未上传运动数据上传失败 data " + mHistoryList.getStart_time() + "  " + message);
                // Data error code 202 is also treated as stored, so that row is never sent again.
                if (errCode == 202) {
                    ContentValues values = new ContentValues();
                    values.put("isUpload", "1");
                    DataSupport.updateAll(HistoryList.class, values, "start_time = ?", mHistoryList.getStart_time() + "");
                }
            }
        });
    }


    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Devices that support the pedometer get the indoor/outdoor panel, slid up from its own height
     * to 0, and fresh event cards. Other devices start an outdoor run at once.
     */
    @Override
    public void onClick(FlipImageView view) {
        eventFlyLayout.setVisibility(View.GONE);

        if (CommonUtil.isSupportedPedometer(InterMainActivity.this)) {
            overlayView.setVisibility(View.VISIBLE);
            refreshRewards();
            AnimationUtil.animateTranslationY(sportSelectPanel, sportSelectPanel.getHeight(), 0, null);
        } else {
            startRun(true);
        }
    }

    public void clearGlideCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's disk cache is cleared on a worker thread, because that call may not run
                // on the main thread; the memory cache is cleared on the calling thread.
                Glide.get(InterMainActivity.this).clearDiskCache();
            }
        }).start();
        Glide.get(this).clearMemory();
        ProgressHandler.clear();
    }

    private void startRun(final boolean isOutDoorRun) {
        FlurryTypes.logEvent("Start run 开始运动");
        // The panel is opened only on pedometer devices, so only those devices schedule it to
        // close, 500 ms later.
        if (CommonUtil.isSupportedPedometer(InterMainActivity.this)) {
            overlayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSportPanel();
                }
            }, 500);
        }

        if (isOutDoorRun) {
            // An outdoor run stops here when checkPlayServices fails; an indoor run does not
            // depend on it.
            if (!checkPlayServices()) {
                FlurryTypes.logEvent("Start run Play Service 版本不匹配无法开始室外运动");
                return;
            }
            FlurryTypes.logEvent("Start run_选择室外跑步");
        } else {
            FlurryTypes.logEvent("Start run_选择室内跑步");
        }
        startSport(isOutDoorRun);
    }

    @Override
    public void onFlipStart(FlipImageView view) {
    }

    @Override
    public void onFlipEnd(FlipImageView view) {
    }

    /**
     * Radius passed to Blur.blur for the topic overlay background.
     */
    private float blurRadius = 20;

    /**
     * Back is always consumed. With the topic overlay showing, it performs a click on the close
     * button, which also posts UserEvent type 23; otherwise it goes to exitOnDoubleBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tagLayout.isShown()) {
                tagCloseButton.performClick();
            } else {
                exitOnDoubleBack();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // 双击退出程序
    private void exitOnDoubleBack() {
        // For example, a first press shows the toast and stores the time. A second press 1500 ms
        // later finishes the activity, while a press 2500 ms later shows the toast again and
        // restarts the window.
        if ((System.currentTimeMillis() - lastPressTime) > 2000) {
            ToastUtils.showToastRes(this, R.string.Press_again_to_exit);
            lastPressTime = System.currentTimeMillis();
        } else {
            Log.e(TAG, "exit application");
            finish();
            MyApplication.isMainForeground = false;
        }


    }


    public void pushLocalNotifications() {
        // 拉取云推送通知并设置本地提醒
        new GetLocalPushTast(CommonUtil.formatTimestamp("yyyy-MM-dd'T'HH:mm:ss", System.currentTimeMillis())).doJsonArrRequest(Request.Method.GET, InterMainActivity.this,
                PushInfo.class, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T response, String msg) {
                        UserInfo userInfo = MyApplication.getUserInfo();
                        if (userInfo == null) {
                            // Falls back to the first user row in the database when the
                            // application holds no user; with neither available, nothing is
                            // scheduled.
                            userInfo = UserUtil.findFirstUserInfo();
                        }
                        if (userInfo != null) {
                            int user_id = userInfo.getUser_id();

                            List<PushInfo> rpi = (List<PushInfo>) response;

                            long currentTime = System.currentTimeMillis();

                            for (PushInfo pushInfo : rpi) {
                                // Pushes already stored are skipped, and so are alarms at or
                                // before the current time. Each new one is saved with its server
                                // id copied into push_id before being scheduled.
                                if (!LocalPushManager.isPushExist(pushInfo)) {
                                    long rtcTime = CommonUtil.parseTimeWithPattern("yyyy-MM-dd'T'HH:mm:ss", pushInfo.getAlarm_time());
                                    if (rtcTime > currentTime) {
                                        pushInfo.setRtc_time(rtcTime);
                                        pushInfo.setUser_id(user_id);
                                        pushInfo.setPush_id(pushInfo.getId());
                                        pushInfo.save();
                                        LocalPushManager.schedulePush(InterMainActivity.this, pushInfo);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public <T> void onDataError(T errResponse, String message) {

                    }
                });
    }

    /**
     * EventBus subscriber; the grade is passed on to handleGradeResult.
     */
    @Subscribe
    public void onGradeAfterSport(GradeAfterSport gradeAfterSport) {
        handleGradeResult(gradeAfterSport);
    }

    /**
     * Reacts to UserEvent types 9 (Events tab), 20 (badge refresh), 22 (topic overlay at the
     * event's number) and 24 (close the overlay). Any other type is only logged.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        if (event.getType() == 9) {
            showEventsTab(false);
        }
        if (event.getType() == 20) {
            updateBadgeCounts();
        }
        Logger.warn(TAG, "OnUserEvent>>>" + event.getType());

        if (event.getType() == 22) {
            showTopicBlur(event.getNum());

        }
        if (event.getType() == 24 && tagLayout.isShown()) {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads every unread counter. With all counters at zero the badge is hidden. Unread counts
     * outside chat give a small plain dot; unread chat messages give a numbered badge.
     */
    private void updateBadgeCounts() {
        mNewCommentNum = SharePreUtil.getInstance(context).getUnreadCommentsNum();
        mNewNotificationNum = SharePreUtil.getInstance(context).getUnreadNotificationNum();
        mNewLikeNum = SharePreUtil.getInstance(context).getUnreadLikesNum();
        Logger.info(TAG, "mNewCommentNum=" + mNewCommentNum + ",mNewNotificationNum>>>>" + mNewNotificationNum);
        if (userInfo != null) {
            mUnReadMsgNum = ImSession.getMyUnreadMsgsCount(userInfo.getUser_id());
        }
        Logger.info(TAG, "mUnReadMsgNum=" + mUnReadMsgNum);
        if ((mNewCommentNum + mNewNotificationNum + mNewLikeNum + mUnReadMsgNum) == 0) {
            messageFlagDot.setVisibility(View.GONE);
        } else {
            if (mUnReadMsgNum == 0) {
                messageFlagDot.setVisibility(View.VISIBLE);


                messageFlagDot.setBackgroundResource(R.drawable.orange_ball_bg);

                messageFlagDot.setText("");

                // The plain dot is a 6-unit square with no text, placed 26 units from the left and
                // 9 units from the top.
                RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_6), getResources().getDimensionPixelSize(R.dimen.common_6));
                parm.setMargins(getResources().getDimensionPixelSize(R.dimen.common_26), getResources().getDimensionPixelSize(R.dimen.common_9), 0, 0);
                messageFlagDot.setLayoutParams(parm);

            } else {
                messageFlagDot.setVisibility(View.VISIBLE);
                messageFlagDot.setBackgroundResource(R.drawable.shape_message_dot);
                RelativeLayout.LayoutParams parm = null;
                // For example, 7 unread messages give the narrow badge showing "7", 42 give the
                // wide badge showing "42", and 150 give the wide badge showing the msg_num_dot
                // string.
                if (mUnReadMsgNum >= 10) {
                    parm = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_24), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                } else {
                    parm = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_14_6), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                }
                if (parm != null) {
                    parm.setMargins(getResources().getDimensionPixelSize(R.dimen.common_28), getResources().getDimensionPixelSize(R.dimen.common_6), 0, 0);
                    messageFlagDot.setLayoutParams(parm);
                }

                if (mUnReadMsgNum >= 100) {
                    messageFlagDot.setText(getString(R.string.msg_num_dot));
                } else {
                    messageFlagDot.setText(String.valueOf(mUnReadMsgNum));
                }
            }
        }
    }

    /**
     * Handles the panel's outdoor, indoor and hide controls, which initFragments wires to this
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outdooractionLy:
                startRun(true);
                break;
            case R.id.indoorActionLy:
                startRun(false);
                break;
            case R.id.hideSportPannel:
                hideSportPanel();
                break;
            default:
                break;
        }
    }

    private void hideSportPanel() {
        overlayView.setVisibility(View.GONE);
        // Mirrors the initial offset from initFragments by sliding the panel down by its measured
        // height.
        AnimationUtil.animateTranslationY(sportSelectPanel, 0, sportSelectPanel.getMeasuredHeight(), null);
    }

    /**
     * Selects the given topic in the adapter, puts a blurred screenshot behind the overlay on
     * versions above KitKat, shows the overlay and scrolls to the topic after a delay.
     */
    private void showTopicBlur(int position) {
        topicListBean = MyApplication.getNewsTopicList();
        List<NewsTopicDetailBean> topic_list = null;
        if (topicListBean != null) {
            topic_list = topicListBean.getTopic_list();
            if (topic_list != null && topic_list.size() > 0) {
                adapter.setTagsWithSelection(topic_list, position);
                Logger.warn(TAG, "addBlurImage>>>inside" + position);
            }
            Logger.warn(TAG, "addBlurImage>>>outside" + position);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Bitmap mBitmap = GlideLoaderUtil.captureView(drawerView);
            if (mBitmap == null) {
                // When the screenshot cannot be captured, the method returns before the overlay is
                // made visible.
                return;
            }
            Logger.warn(TAG, "Blur start");
            blurredBitmap = Blur.blur(this, mBitmap, blurRadius);
            tagBlurImage.setImageBitmap(blurredBitmap);
            Logger.warn(TAG, "Blur  end");
            tagBgImage.setBackgroundColor(getResources().getColor(R.color.cE52b2b34));
        } else {
            tagBgImage.setBackgroundColor(getResources().getColor(R.color.cE52b2b34));
        }
        tagLayout.setVisibility(View.VISIBLE);
        startTagLayoutAnimation();
        // The scroll delay grows by 100 ms per topic after the first and stops at 800 ms: 5 topics
        // wait 400 ms, 12 topics wait 800 ms. With no topics there is no scroll.
        if (topic_list != null && topic_list.size() > 0)
            if (topic_list.size() <= 8) {
                scrollTagTo((topic_list.size() - 1) * 100, position);
            } else {
                scrollTagTo(800, position);
            }
    }

    private void startTagLayoutAnimation() {
        // Starts the animation installed by setupTagAnimation, on the same range of versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (!tagRecyclerView.e_2()) {
                tagRecyclerView.startLayoutAnimation();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.warn(TAG, "onNewIntent>>>");
        // The new intent is not stored with setIntent, so onResume still reads the extras of the
        // intent that launched the activity.
        NewsManager.getInstance().requestTopicList(this);
    }

    private void scrollTagTo(final long delayedMillis, final int position) {
        // Posting through the RecyclerView runs the scroll on its message queue after the delay.
        tagRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tagRecyclerView.c(position);
            }
        }, delayedMillis);
    }


    private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "InterMainActivity unbindservice");
            // Only the language-change action recreates the activity so it reloads its strings.
            // The unbind action, also in the filter, reaches the log line and nothing else.
            if ("net.blast.app.set.language_change.action".equalsIgnoreCase(intent.getAction())) {
                recreate();
            }
        }
    };
}
