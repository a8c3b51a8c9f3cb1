/*
 * Drives the in-run screen: three value columns, GPS and accessory status, heart-rate display, the
 * pause, resume and stop buttons, and a live-progress upload loop. The hosting SportsMainActivity
 * and its pedometer, GPS and sport services feed the screen through onSportDataChanged, EventBus
 * events and updateElapsedTime. Each column stores its chosen metric index twice: in SharePreUtil
 * and as the TextView's tag. fillMetricText reads that tag to decide what to draw. View changes
 * from timer, Bluetooth and GPS sources are funnelled through messageHandler. Pause state lives in
 * the pause button's enabled flag together with isPaused, and user actions and control events call
 * back into the activity.
 */
package net.tortara.runtopia.app.sports.running;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;

import java.util.Timer;
import java.util.TimerTask;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.base.view.EquipsItemView;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.feed.inter.SportLiveUploadListener;
import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.app.feed.presenter.SportLiveUploadPresenter;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.sports.sharelocation.ShareLocationHelper;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.common.adapter.sports.SportsTypeAdapter;
import net.tortara.runtopia.lib.common.file_log.SportLostLogRecorder;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.AnimatorUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ViewHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.SportInfoUpdateEvent;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.sport.PedometerService;
import net.tortara.runtopia.lib.sport.SportControlEvent;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ProgressButton;
import net.tortara.runtopia.lib.widget.dialog.SportIndoorDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 跑步运动状态显示Fragment
 */

public class SportFragment extends BaseFragment implements View.OnClickListener, ProgressButton.IPressActionCallBack, SportLiveUploadListener, AccessoryStateManager.AccessoryStateCallback {

    public static final String TAG = SportFragment.class.getSimpleName();

    /**
     * Hosting activity, cast in onCreate. Most methods read its services (pedometerService,
     * gpsService, sportService) and flags (indoor, speechEnabled, pauseRequested) and check it for
     * null before use.
     */
    public SportsMainActivity activity;

    public TextView goalText;//目标值

    public TextView goalDescText; //目标描述字段

    public ProgressBar goalProgress;//目标进度条

    public LinearLayout heartRateContainer;//心率显示控件

    public TextView avgPaceText;
    public TextView unit3Text;
    public TextView distanceText;
    public TextView unit1Text;
    public TextView timeText;
    public TextView unit2Text;
    public TextView heartRateText;

    public View distanceLayout;
    public View timeLayout;
    public LinearLayout heartRateLayout;

    public ImageButton pauseButton;
    public ImageButton resumeButton;
    public ProgressButton stopButton;

    public TextView gpsStatusText; //GPS信号状态文本
    public ImageButton flipButton;

    public View settingsButton;
    public ImageView gpsStatusIcon;//gps信号状态图标
    public RelativeLayout indoorLayout;
    public ImageButton indoorFlipButton;
    public View rootView;

    public View hideActivityView;
    public ViewGroup resumeLayout; // 控制显示和隐藏的view
    public ShareLocationHelper shareLocationHelper;

    public View shareLocationView;
    public DialogUtil.ShareAction shareAction;
    public View shareShadow;
    public View shareView;
    public View equipsLayout;
    public View equipsSignal;
    public ImageView equipsIcon;
    public LinearLayout equipsContainer;
    /**
     * Created lazily by updateEquipsViews, one per device kind, and then kept, so each one is
     * added to equipsContainer at most once.
     */
    public EquipsItemView watchItem, heartBeltItem, genieItem, shoesItem;

    public View typeLayout;
    public GridView typeGrid;

    /**
     * Non-null only while the heartbeat timer runs; startTimer and stopTimer use null as the
     * running flag.
     */
    public Timer timer = null;
    public TimerTask timerTask = new MyTimerTask();
    /**
     * Recomputed by setHeartRateDisplay. It is false while the pause button is disabled, which
     * leaves the heart-rate value text untouched during a pause.
     */
    public boolean showHeartRateValue = true;
    public ImageView heartbeatImage;//心跳显示图像
    public AnimatorSet heartbeatAnimator; //心跳动画

    public LinearLayout goalLayout;

    /**
     * Selects the column updateTabValue writes: 1 is distanceText, 2 is timeText, 3 is
     * avgPaceText. onClick sets it before opening the type grid, and the grid's item listener
     * consumes it.
     */
    public int currentTabType;//要切换的栏位序号(1、2、3)
    public SportsTypeAdapter typeAdapter;
    public SportsGoalList.SportGoal sportGoal;
    /**
     * Seconds between live uploads. It is replaced by the server's interval_time after each
     * successful upload and raised to at least 15 by scheduleUploadMessage.
     */
    public int uploadInterval = 15;

    public TextView heartRateValueText; //心跳值显示文本
    public TextView tapHoldText;
    public TextView logoText; //logo显示文本

    /**
     * Message codes for messageHandler. GPS levels are posted with the level itself as what, so
     * level 0 shares the value of MSG_GPS_GENERAL, and levels 3, 4 and -1 use bare case labels.
     */
    public static final int MSG_GPS_GENERAL = 0;
    public static final int MSG_RESERVED_ONE = 1;
    public static final int MSG_CONNECTED = 5;
    public static final int MSG_CONNECTION_LOST = 6;
    public static final int MSG_UPLOAD_LIVE = 10;

    /**
     * Last index given to setDisplayIndex; passing the same value again is ignored.
     */
    public int displayIndex = 0;
    /**
     * Last nonzero value passed to updateElapsedTime. While it is zero, both average-speed
     * formulas skip the division and leave the speed at 0.
     */
    public long elapsedTime;

    /**
     * Formatted elapsedTime, reused by fillMetricText for the duration metric. While it is null or
     * empty, that metric leaves the text as it was.
     */
    public String timeString;
    public boolean hasTarget = false;
    public StringBuilder textBuilder = new StringBuilder();
    public boolean isAutoPaused = false;
    public LinearLayout runShoesLayout;
    public ImageView runShoesDot;
    public int pendingType;
    public boolean isPaused;

    public int gpsState;
    public long sportTime;
    /**
     * Distance text built by updateSportMetrics, in km or miles with two decimals; it is sent to
     * the map fragment together with timeString.
     */
    public String distanceString = "0.00";
    public float lastDistance;
    public BleConnectionCallback runShoeCallback;
    public int lastHeartRate;//上一次更新的心率

    /**
     * Last level posted by updateGpsSignalLevel. Starting at -1 means a first call that yields -1
     * posts nothing, because only changes are sent.
     */
    public int gpsLevelPrev = -1;
    /**
     * Live session id kept in SharePreUtil. It stays zero until the first successful upload
     * returns one.
     */
    public long gpsLiveId;

    public String totalUnitLabel;
    /**
     * Static, so it is shared by every instance. Set when the hide button opens InterMainActivity
     * and cleared in onResume.
     */
    public static boolean isReturningFromHide;
    /**
     * Static flag set by finishSport and checked in onResume, which restores the run state when
     * the screen comes back and then clears it.
     */
    public static boolean isSportStopping;
    public View pauseLayout;
    /**
     * When true, setGpsText trims GPS messages. initView sets it if the status text is wider than
     * a third of the screen.
     */
    public boolean isUnitTextShortened;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and
     * every case touches views. Levels -1, 0, 3 and 4 come from updateGpsSignalLevel, where
     * msg.what equals the level. Messages 5 and 6 carry run shoe connection changes. Message 11
     * comes from MyTimerTask once a second and plays the heartbeat. Message 10 sends the live
     * progress and schedules the next one.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1、0、3、4 为GPS信号等级
            switch (msg.what) {
                // Level 0, meaning accuracy above 200: general icon plus the weak-signal text. The
                // isAdded check guards getResources, which needs the fragment attached.
                case MSG_GPS_GENERAL: {
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_general);
                    gpsStatusText.setTextColor(-346843);
                    gpsStatusText.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        setGpsText(gpsStatusText, getResources().getString(R.string.gps_is_weak));
                    }
                }
                break;
                // Level 3, meaning accuracy 31 to 200: general icon with the message hidden.
                case 3: {
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_general);
                    gpsStatusText.setVisibility(View.INVISIBLE);
                }
                break;
                // Shoe messages only change the shoe row and dot, and only after initView has
                // bound them.
                case MSG_CONNECTED: {
                    if (runShoesLayout != null) {
                        hideRunShoesLayout();
                        runShoesDot.setImageResource(R.drawable.gps_strong);
                    }
                }
                break;
                case MSG_CONNECTION_LOST: {
                    if (runShoesLayout != null) {
                        hideRunShoesLayout();
                        runShoesDot.setImageResource(R.drawable.gps_weak);
                    }
                }
                break;
                // Level 4, meaning accuracy 1 to 30: strong icon with the message hidden.
                case 4: {
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_strong);
                    gpsStatusText.setVisibility(View.INVISIBLE);
                }
                break;
                // Level -1, from an invalid fix or an accuracy of zero or below: weak icon plus
                // the lost-signal text.
                case -1: {
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_weak);
                    gpsStatusText.setTextColor(-48831);
                    gpsStatusText.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        setGpsText(gpsStatusText, getResources().getString(R.string.gps_is_lost));
                    }
                }
                break;
                case 11: {
                    if (heartbeatAnimator != null) {
                        heartbeatAnimator.start();
                    }
                }
                break;
                // Uploads the service's current history record. When anything on that path is null
                // the upload is skipped, but the next one is still scheduled, so the loop runs
                // until cancelDelayedMessage or onDestroy removes the message.
                case MSG_UPLOAD_LIVE: {
                    HistoryList live = activity != null && activity.sportService != null ? activity.sportService.historylist : null;
                    if (live != null) {
                        new SportLiveUploadPresenter(SportFragment.this).submitLiveUpload(gpsLiveId, live.getStart_time(),
                                live.getTotal_length(), live.getTotal_time(), live.getAverage_pace(), 0);
                    }
                    scheduleUploadMessage(uploadInterval);
                }
                break;
            }

        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts message 11, and the handler starts the
     * animation on its own thread. While paused, with the pause button disabled, no beat is
     * posted.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (pauseButton != null && !pauseButton.isEnabled()) {
                return;
            }

            Message message = new Message();
            message.what = 11;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.error(TAG, "sportfragment onActivityCreated :" + savedInstanceState);
    }


    /**
     * Stores the run start time under start_time: from the pedometer service indoors and from the
     * GPS service outdoors. Nothing is stored if the matching service is missing.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Logger.error(TAG, "sportfragment onSaveInstanceState :" + bundle);
        if (activity != null && activity.indoor) {
            //室内
            if (activity.pedometerService != null) {
                bundle.putLong("start_time", activity.pedometerService.sport.getStartTime());
            }
        } else {
            if (activity != null && activity.gpsService != null) {
                // Reading startTime is wrapped so that any exception is logged and state saving
                // still completes.
                try {
                    bundle.putLong("start_time", activity.gpsService.startTime);
                } catch (Exception e) {
                    Logger.error(TAG, "gps service null!");
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "SportFragment onCreateView");
        // The inflated view is cached in rootView and reused when the view is recreated. It must
        // first leave any old parent, because a view can have only one parent and adding it again
        // would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_running_sport2, container, false);
        }
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }
        // initView runs on every creation and rebinds all fields and listeners to the cached
        // views.
        initView(rootView);
        // Also starts the live upload loop with the stored live id.
        loadGpsLiveId();
        AccessoryStateManager.instance().registerStateCallback(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity != null) {
            activity.trackScreen(getScreenName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // The cast requires the host to be SportsMainActivity. The sportGoal read next drives the
        // column defaults and the metric mapping used by initView.
        activity = (SportsMainActivity) getActivity();
        //获取健身目标
        sportGoal = SportSettingsManager.getInstance().getSportGoal(activity);
        isSportStopping = false;
        shareLocationHelper = ShareLocationHelper.getInstance(activity);
    }

    /**
     * Called by stopButton once its press action completes; the link is set in initView through
     * setActionDone.
     */
    @Override
    public void onActionDone() {
        triggerSportStop();
    }

    /**
     * Stops at once when the service is missing or the training is finished. Otherwise it asks the
     * user: the first choice resumes the run and the second finishes it.
     */
    private void triggerSportStop() {
        if (activity == null || activity.sportService == null) {
            SportLostLogRecorder.getInstance().recordLog("SportMainActivity  triggerSportStop 结束跑步 stopSport   有东西为null的  ");
            finishSport();
        } else {
            if (activity.sportService.isTranningFinished()) {
                SportLostLogRecorder.getInstance().recordLog("SportMainActivity  triggerSportStop 结束跑步 stopSport   isTranningFinished ");
                finishSport();
            } else {
                DialogUtil.showTrainingUnfinishDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onResumeClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SportLostLogRecorder.getInstance().recordLog("SportMainActivity  triggerSportStop 结束跑步 stopSport   点击结束onClick ");
                        finishSport();
                    }
                });
            }
        }
    }

    /**
     * Marks the stop as in progress so onResume can restore the run if the screen returns, then
     * pauses without speech and records which sport was ended. Sport types other than the three
     * listed are not tracked.
     */
    private void finishSport() {
        isSportStopping = true;
        if (activity != null) {
            activity.pauseRunNoSpeecher();
        }
        String label = MyApplication.getUserId() + "";
        SportsDataType type = sportGoal.getSportsType();
        switch (type) {
            case Run:
                trackAction("运动v3.2", "点击结束跑步", label);
                break;
            case Walk:
                trackAction("运动v3.2", "点击结束健走", label);
                break;
            case Riding:
                trackAction("运动v3.2", "点击结束骑行", label);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the running buttons first. It resumes the activity only if this fragment paused it
     * (isPaused), and separately resumes through sportCallBack when the activity has its own pause
     * request pending.
     */
    private void resumeSport() {
        setResumeState(false);
        if (isPaused) {
            if (activity != null) {
                activity.resumeRun();
            }
            isPaused = false;
        }
        if (activity != null && activity.pauseRequested) {
            //resume sport
            activity.sportCallBack.resumeSport(false);
        }
    }

    /**
     * A stored id of zero lets the first upload response supply one; see uploadLiveDataSuccess.
     */
    private void loadGpsLiveId() {
        gpsLiveId = SharePreUtil.getInstance(MyApplication.getInstance()).getPkGpsLiveId();
        scheduleUploadMessage(uploadInterval);
    }

    /**
     * Keeps at most one upload pending by removing any queued one first, and never waits less than
     * 15 seconds. Example: 5 becomes 15 s; 30 stays 30 s, sent as 30000 ms.
     */
    public void scheduleUploadMessage(int duration) {
        if (duration < 15) {
            duration = 15;
        }
        messageHandler.removeMessages(MSG_UPLOAD_LIVE);
        messageHandler.sendEmptyMessageDelayed(MSG_UPLOAD_LIVE, duration * 1000);
    }

    /**
     * Turns a stored column index into the fillMetricText case. For riding, 3 to 5 move up by 3 (3
     * to 6, 4 to 7, 5 to 8), and other riding indices come out unchanged. For other indoor goals,
     * 4 becomes 7 and 3 becomes 4. Indices 0 to 2 always pass through.
     */
    private int mapRunningType(int displayIndex) {
        if (sportGoal.getSportsType() == SportsDataType.Riding && displayIndex > 2 && displayIndex < 6) {
            displayIndex += 3;
        } else if (sportGoal.getSportIndoorOrOut() == 1) {
            //室内运动
            if (displayIndex == 4) {
                displayIndex = 7;
            } else if (displayIndex == 3) {
                displayIndex = 4;
            }
        }
        return displayIndex;
    }

    @Override
    public void trackAction(String... params) {
        if (activity != null) {
            activity.trackAction(params);
        }
    }

    /**
     * Trims only when isUnitTextShortened is set. Text longer than 7 characters keeps its first 7
     * plus ..., so an 11-character message becomes 10 characters. Text of 7 or fewer becomes just
     * .... A null view or text is ignored.
     */
    private void setGpsText(TextView gpsText, String text) {
        if (gpsText == null || text == null) {
            return;
        }
        if (!isUnitTextShortened) {
            gpsStatusText.setText(text);
        } else {
            String shortText = "...";
            if (text.length() > 7) {
                shortText = text.substring(0, 7) + shortText;
            }
            gpsStatusText.setText(shortText);
        }
    }

    /**
     * Binds every view and listener, then sets up the three columns. saveRunningOrders writes
     * defaults, saveRunningOrderByTarget overrides them for the goal, and restoreRunningOrders
     * reads them back and fills the columns. Because the defaults are written first, any earlier
     * column choice is replaced each time the view is created.
     */
    private void initView(View rootView) {
        heartbeatImage = (ImageView) rootView.findViewById(R.id.heartbeatimg);
        heartbeatAnimator = AnimationUtil.createPraiseAnimation(heartbeatImage);
        heartRateContainer = (LinearLayout) rootView.findViewById(R.id.ly_heartrate);
        heartRateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showHeartRate();
            }
        });
        heartRateValueText = (TextView) rootView.findViewById(R.id.heartrate_tv);
        goalProgress = (ProgressBar) rootView.findViewById(R.id.goal_progress);
        goalText = (TextView) rootView.findViewById(R.id.goal_tv);
        goalDescText = (TextView) rootView.findViewById(R.id.goal_tv_desc);
        goalText.setText(SportSettingsManager.getInstance().getGoalText(getActivity()));
        goalLayout = (LinearLayout) rootView.findViewById(R.id.goal_layout);
        shareLocationView = rootView.findViewById(R.id.mShare_location);
        hideActivityView = rootView.findViewById(R.id.sport_hide_activity);
        resumeLayout = (ViewGroup) rootView.findViewById(R.id.sport_resume_layout);
        shareShadow = rootView.findViewById(R.id.mShare_shadow);
        shareView = rootView.findViewById(R.id.mShare_view);
        equipsLayout = rootView.findViewById(R.id.mEquips_ll);
        shareShadow.setOnClickListener(this);
        shareView.setOnClickListener(this);
        rootView.findViewById(R.id.mShare_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.mShare_messenger).setOnClickListener(this);
        rootView.findViewById(R.id.mShare_twitter).setOnClickListener(this);
        rootView.findViewById(R.id.mShare_message).setOnClickListener(this);
        // The messenger button stays visible only when ShareService reports flag 5 as set.
        if (!ShareService.getInstance().isShareFlagSet(5)) {
            rootView.findViewById(R.id.mShare_messenger).setVisibility(View.GONE);
        }
        shareLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("跑步中页","点击","分享位置");
                // The share panel opens only after the share data loads, and the equipment panel
                // is hidden so the two never show together. A failed load leaves the screen
                // unchanged.
                shareLocationHelper.loadShareBean(activity, new ShareLocationHelper.OnShareBeanLoadSuccess() {
                    @Override
                    public void onLoadSuccess() {
                        shareAction = ShareHelper.createLocationShareAction(activity, shareLocationHelper.getShareBean());
                        AnimatorUtils.fadeInShow(shareView, 200);
                        AnimatorUtils.fadeInShow(shareShadow, 200);
                        AnimatorUtils.fadeOutHide(equipsLayout, 200);
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
            }
        });
        equipsIcon = (ImageView) rootView.findViewById(R.id.mEquips_iv);
        equipsSignal = rootView.findViewById(R.id.mEquips_signal);
        heartRateLayout = (LinearLayout) rootView.findViewById(R.id.mEquips_heart_rate_ll);
        heartRateText = (TextView) rootView.findViewById(R.id.mEquips_heart);
        equipsContainer = (LinearLayout) rootView.findViewById(R.id.mEquips_container);
        // Refreshes the device list before showing the equipment panel, and hides the share panel
        // in its place.
        equipsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEquipsViews();
                AnimatorUtils.fadeOutHide(shareView, 200);
                AnimatorUtils.fadeInShow(equipsLayout, 200);
                AnimatorUtils.fadeInShow(shareShadow, 200);
            }
        });
        equipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimatorUtils.fadeOutHide(equipsLayout, 200);
                AnimatorUtils.fadeOutHide(shareShadow, 200);
            }
        });
        // The equipment icon and signal show only while some accessory is connected;
        // updateEquipsViews repeats this check on later refreshes.
        if (AccessoryStateManager.instance().isAnyEquipsConn()) {
            equipsIcon.setVisibility(View.VISIBLE);
            equipsSignal.setVisibility(View.VISIBLE);
        } else {
            equipsIcon.setVisibility(View.GONE);
            equipsSignal.setVisibility(View.GONE);
        }

        hideActivityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("跑步中页","点击","隐藏");
                Intent intent = new Intent(activity, InterMainActivity.class);
                startActivity(intent);
                // Set after starting InterMainActivity; onResume clears it when this screen
                // returns.
                isReturningFromHide = true;
            }
        });
        // With speech enabled, the goal line is shown but emptied, and updateResult keeps it
        // blank. Otherwise any nonzero target type shows the goal line without its description.
        // The hasTarget value set here later locks the first column.
        if (activity != null && activity.speechEnabled) {
            goalText.setText("");
            hasTarget = true;
            goalLayout.setVisibility(View.VISIBLE);
        } else {
            // 有目标显示有目标的进度条和文本
            if (sportGoal.getTargetType() != 0) {
                hasTarget = true;
                goalLayout.setVisibility(View.VISIBLE);
                goalDescText.setVisibility(View.GONE);
            }
        }

        pauseButton = (ImageButton) rootView.findViewById(R.id.mSportPause);
        resumeButton = (ImageButton) rootView.findViewById(R.id.mSportResume);
        stopButton = (ProgressButton) rootView.findViewById(R.id.mSportStop);
        tapHoldText = rootView.findViewById(R.id.tv_taphold);
        pauseLayout = rootView.findViewById(R.id.mSportPause_layout);
        typeLayout = rootView.findViewById(R.id.layoutType);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeLayout.setVisibility(View.GONE);
            }
        });
        typeGrid = (GridView) rootView.findViewById(R.id.gvtype);
        // The adapter gets the indoor flag and supplies the labels that updateTabValue looks up by
        // mapped index.
        typeAdapter = new SportsTypeAdapter(activity, activity.indoor);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeLayout.setVisibility(View.GONE);
                updateTabValue(position);
            }
        });
        unit1Text = (TextView) rootView.findViewById(R.id.mTvUnit1);
        unit2Text = (TextView) rootView.findViewById(R.id.mTvUnit2);
        unit3Text = (TextView) rootView.findViewById(R.id.mTvUnit3);


        //设置单位文本
        if (CommonUtil.getUnitPreference(activity) == 0) {
            totalUnitLabel = getString(R.string.TOTAL_KILOMETERS);
        } else {
            totalUnitLabel = getString(R.string.TOTAL_MILES);
        }
        unit1Text.setText(CommonUtil.getUnitPreference(activity) != 0 ? R.string.TOTAL_MILES : R.string.TOTAL_KILOMETERS);
        settingsButton = rootView.findViewById(R.id.mSettingBtn);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.toggleSportSetting((Activity) getActivity(), (CompoundButton.OnCheckedChangeListener) null,false);
            }
        });
        gpsStatusIcon = (ImageView) rootView.findViewById(R.id.mIvGpsStatus);
        gpsStatusText = (TextView) rootView.findViewById(R.id.gpsstatusTv);
        // Resets the shared accuracy, so the GPS level reads as lost until a new accuracy is
        // stored.
        Constans.NUMBER_PA_NEG = -1;
        flipButton = (ImageButton) rootView.findViewById(R.id.mBtnFilp);
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first press, when the map fragment has no centre yet (centerX is -1),
                // this button's screen position and size become the centre before the map is
                // toggled.
                if (activity != null && activity.mapFragment != null && activity.mapFragment.centerX == -1) {
                    int[] location = new int[2];
                    flipButton.getLocationOnScreen(location);
                    activity.mapFragment.setCenter(location, flipButton.getMeasuredWidth(), flipButton.getMeasuredHeight());
                }
                requestStopSport();
            }
        });

        runShoesDot = (ImageView) rootView.findViewById(R.id.iv_runshoes_dot);
        runShoesLayout = (LinearLayout) rootView.findViewById(R.id.ly_runshoes);
        logoText = (TextView) rootView.findViewById(R.id.logo);
        // With bound shoes, compares the GPS text width against a third of the screen width to
        // decide whether GPS messages must be trimmed. It also starts with the shoe row hidden and
        // colours the dot from the shoe status: 3 gives the strong icon, anything else the weak
        // one.
        if (RunShoeSyncManager.getInstance(getActivity()).isBindShoes()) {

            final int maxvalue = CommonUtil.getScreenWidth(getActivity());
            String gpsBuff = gpsStatusText.getText().toString();
            int strSize = ViewHelper.measureTextWidth(getActivity(), gpsBuff, (int) gpsStatusText.getTextSize(), maxvalue);
            if (strSize > maxvalue / 3) {
                isUnitTextShortened = true;
                setGpsText(gpsStatusText, gpsBuff);
            }


            hideRunShoesLayout();//初始不显示runshoes的部分
            // The cast requires the shoe row's background to be a GradientDrawable.
            GradientDrawable gd = (GradientDrawable) runShoesLayout.getBackground();
            gd.setColor(getResources().getColor(R.color.run_shoes_state_bg2));

            if (RunShoeSyncManager.getInstance(getActivity()).getShoeStatus() == 3) {
                runShoesDot.setImageResource(R.drawable.gps_strong);
            } else {
                runShoesDot.setImageResource(R.drawable.gps_weak);
            }
        } else {
            showNoRunShoes();
        }
        // Shoe connection changes are relayed as messages 5 and 6, so the views change on
        // messageHandler's thread. onDestroy removes this callback again.
        runShoeCallback = new BleConnectionCallback() {

            @Override
            public void onConnected(String devtype, String devicename) {
                messageHandler.sendEmptyMessage(MSG_CONNECTED);
            }

            @Override
            public void onConnectionLost() {
                messageHandler.sendEmptyMessage(MSG_CONNECTION_LOST);
            }
        };
        RunShoeSyncManager.getInstance(getActivity()).setRunShoeCallback(runShoeCallback);

        indoorLayout = (RelativeLayout) rootView.findViewById(R.id.mIndoorRlView);
        indoorLayout.setVisibility(View.GONE);
        // Indoors the GPS icon, GPS text and map button become invisible but keep their space, and
        // the indoor panel is shown.
        if (this.activity.indoor) {
            indoorLayout.setVisibility(View.VISIBLE);
            gpsStatusIcon.setVisibility(View.INVISIBLE);
            gpsStatusText.setVisibility(View.INVISIBLE);
            flipButton.setVisibility(View.INVISIBLE);
        }
        indoorFlipButton = (ImageButton) rootView.findViewById(R.id.mIndoorFlip);
        indoorFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportIndoorDialog dialog = new SportIndoorDialog(getActivity());
                dialog.show();
            }
        });
        distanceText = (TextView) rootView.findViewById(R.id.mTvDistance);
        avgPaceText = (TextView) rootView.findViewById(R.id.mTvAvgPace);
        timeText = (TextView) rootView.findViewById(R.id.mTvTime);

        distanceLayout = rootView.findViewById(R.id.mLltype1);
        timeLayout = rootView.findViewById(R.id.mLltype2);

        //有目标时隐藏第一栏单位并禁止点击切换
        if (hasTarget) {
            unit1Text.setVisibility(View.GONE);
            distanceText.setOnClickListener(null);
        } else {
            unit1Text.setVisibility(View.VISIBLE);
            distanceText.setOnClickListener(this);
        }
        distanceLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        //操作指引
        guideLayout = (LinearLayout) rootView.findViewById(R.id.mLlGuide);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                SharePreUtil.getInstance(activity).saveGuideSport(true);
            }
        });
        // After 3000 ms the guide hides itself if still shown and is marked as seen. The
        // visibility check keeps a guide that never appeared from being marked.
        guideLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guideLayout.getVisibility() == View.VISIBLE) {
                    guideLayout.setVisibility(View.GONE);
                    SharePreUtil.getInstance(activity).saveGuideSport(true);
                }

            }
        }, 3000);

        //判断是否读取过操作指引
        if (!SharePreUtil.getInstance(activity).getIsGuideSport() && !activity.indoor) {
            guideLayout.setVisibility(View.VISIBLE);
        }
        // Order matters: defaults first, then goal overrides, then restore, which also draws the
        // columns.
        saveRunningOrders();
        saveRunningOrderByTarget();
        restoreRunningOrders();

        pauseButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        stopButton.setActionDone(this);
    }


    public LinearLayout guideLayout;

    /**
     * 保存默认显示顺序
     */
    private void saveRunningOrders() {
        SharePreUtil.getInstance(activity).saveRunningOrder(1, 0);
        SharePreUtil.getInstance(activity).saveRunningOrder(2, 1);

        if (activity.indoor) {
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 3);
        } else {
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 4);
        }
    }

    /**
     * 根据目标保存默认显示顺序
     */
    private void saveRunningOrderByTarget() {
        int targetType = sportGoal.getTargetType();
        if (targetType == 1) {
            SharePreUtil.getInstance(activity).saveRunningOrder(1, 0);
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 1);
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 4);
        } else if (targetType == 3) {
            if (activity.indoor) {
                SharePreUtil.getInstance(activity).saveRunningOrder(1, 3);
            } else {
                SharePreUtil.getInstance(activity).saveRunningOrder(1, 4);
            }
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 0);
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 1);
        } else if (targetType == 2){
            SharePreUtil.getInstance(activity).saveRunningOrder(1, 1);
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 0);
            if (activity.indoor) {
                SharePreUtil.getInstance(activity).saveRunningOrder(3, 3);
            } else {
                SharePreUtil.getInstance(activity).saveRunningOrder(3, 4);
            }
        } else if (targetType == 4) {
            SharePreUtil.getInstance(activity).saveRunningOrder(1, 7);
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 6);
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 0);
        } else if (sportGoal.getSportsType() == SportsDataType.Riding) {
            //骑行
            SharePreUtil.getInstance(activity).saveRunningOrder(1, 6);
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 7);
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 0);
        }

        if (sportGoal.getSportsType() == SportsDataType.Riding && targetType == 1) {
            SharePreUtil.getInstance(activity).saveRunningOrder(1, 0);
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 6);
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 7);
        } else if (sportGoal.getSportsType() == SportsDataType.Riding && targetType == 2) {
            SharePreUtil.getInstance(activity).saveRunningOrder(1, 1);
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 6);
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 7);
        } else if (sportGoal.getSportsType() == SportsDataType.Riding && targetType == 4) {
            SharePreUtil.getInstance(activity).saveRunningOrder(1, 7);
            SharePreUtil.getInstance(activity).saveRunningOrder(2, 6);
            SharePreUtil.getInstance(activity).saveRunningOrder(3, 0);
        }
    }


    /**
     * 恢复显示顺序
     */
    public void restoreRunningOrders() {
        //{第一项}
        int order = SharePreUtil.getInstance(activity).getRunningOrder(1);
        currentTabType = 1;
        updateTabValue(order);

        //{第二项}
        order = SharePreUtil.getInstance(activity).getRunningOrder(2);
        currentTabType = 2;
        updateTabValue(order);

        //{第三项}
        order = SharePreUtil.getInstance(activity).getRunningOrder(3);
        currentTabType = 3;
        updateTabValue(order);

        updateEquipsViews();
    }

    /**
     * Tapping a column sets currentTabType, marks that column's index in the grid and opens the
     * grid. adjustRunningType undoes the riding shift, so a stored 6 to 8 points at grid items 3
     * to 5. The pick itself is handled by the grid's item listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mSportResume:
                onResumeClicked();
                break;
            case R.id.mSportPause:
                onPauseClicked();
                break;
            case R.id.mTvDistance:
                currentTabType = 1;
                int order = SharePreUtil.getInstance(activity).getRunningOrder(1);
                typeAdapter.setSelectedIndex(adjustRunningType(order));
                typeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.mLltype1:
                currentTabType = 2;
                order = SharePreUtil.getInstance(activity).getRunningOrder(2);
                typeAdapter.setSelectedIndex(adjustRunningType(order));
                typeLayout.setVisibility(View.VISIBLE);
                trackAction("运动中", "换数据", getMetricLabel(order));
                break;
            case R.id.mLltype2:
                currentTabType = 3;
                order = SharePreUtil.getInstance(activity).getRunningOrder(3);
                typeAdapter.setSelectedIndex(adjustRunningType(order));
                typeLayout.setVisibility(View.VISIBLE);
                trackAction("运动中", "换数据", getMetricLabel(order));
                break;
            // Share buttons act only once a share action has loaded, and then close the panel.
            case R.id.mShare_facebook:
                if (shareAction != null) {
                    shareAction.onFacebookClickAction();
                    AnimatorUtils.fadeOutHide(shareView, 200);
                    AnimatorUtils.fadeOutHide(shareShadow, 200);
                }
                break;
            case R.id.mShare_messenger:
                if (shareAction != null) {
                    shareAction.onMessengerClickAction();
                    AnimatorUtils.fadeOutHide(shareView, 200);
                    AnimatorUtils.fadeOutHide(shareShadow, 200);
                }
                break;
            case R.id.mShare_twitter:
                if (shareAction != null) {
                    shareAction.onTwitterClickAction();
                    AnimatorUtils.fadeOutHide(shareView, 200);
                    AnimatorUtils.fadeOutHide(shareShadow, 200);
                }
                break;
            case R.id.mShare_message:
                if (shareAction != null) {
                    shareAction.onMessageClickAction();
                    AnimatorUtils.fadeOutHide(shareView, 200);
                    AnimatorUtils.fadeOutHide(shareShadow, 200);
                }
                break;
            // Tapping the shadow closes both the share and equipment panels.
            case R.id.mShare_shadow:
                AnimatorUtils.fadeOutHide(shareView, 200);
                AnimatorUtils.fadeOutHide(shareShadow, 200);
                AnimatorUtils.fadeOutHide(equipsLayout, 200);
                break;
        }
    }

    /**
     * Shows the paused buttons. Only on the first pause does it stop the live upload loop and
     * pause the activity; a repeated call only redraws.
     */
    private void onPauseClicked() {
        updatePauseUi(false);
        if (!isPaused) {//已经不是running状态
            isPaused = true;
            Logger.debug("mira","手动暂停");
            cancelDelayedMessage();
            if (activity != null) {
                activity.pauseRun();
            }
        }
    }

    /**
     * Restarts the upload loop that onPauseClicked cancelled, then resumes.
     */
    private void onResumeClicked() {
        scheduleUploadMessage(uploadInterval);
        resumeSport();
    }

    private void onStopRequested() {
        triggerSportStop();
    }

    /**
     * Returns the index unchanged for use as the column's tag; readers cast the tag back to int.
     */
    private int toRunningOrder(int v) {
        return v;
    }


    /**
     * Always draws the paused buttons; the argument only passes through as isLongPress.
     */
    private void updatePauseUi(boolean isLongPress) {
        setPauseUi(true, isLongPress);
    }

    /**
     * The pause button is disabled exactly while setPauseUi shows the paused buttons, so this
     * serves as the paused test for incoming data.
     */
    public boolean isPauseButtonDisabled() {
        return pauseButton != null && !pauseButton.isEnabled();
    }

    /**
     * Writes the index into column 1 by switching currentTabType to 1 for the call and restoring
     * it afterwards, so a pick in progress for another column is not redirected.
     */
    public void setDisplayIndex(int displayIndex) {
        if (displayIndex == this.displayIndex) return;
        int previousTabType = this.currentTabType;
        this.currentTabType = 1;
        this.displayIndex = displayIndex;
        updateTabValue(this.displayIndex);
        this.currentTabType = previousTabType;
    }
    /**
     * Saves the index for the current column, sets the unit label and stores the index as the
     * view's tag so later updates know what to draw. It then fills the value from the pedometer
     * indoors or the GPS service outdoors. It returns without change while the pedometer service
     * or the views are missing, even outdoors.
     */
    private void updateTabValue( final int typePosition) {
        if (activity == null || activity.pedometerService == null) {
            return;
        }
        if (unit1Text == null) {
            return;
        }
        // Labels are looked up with the mapped index; in columns 1 and 2, index 0 shows the
        // distance unit instead.
        final String label = typeAdapter.sportsLabels[mapRunningType(typePosition)];
        double avgSpeed = 0; //平均速度
        if (activity.indoor) {
            avgSpeed = activity.pedometerService.sport.getAvcSpeed();
        } else {
            if (activity.gpsService != null && elapsedTime != 0) {
                // Outdoor average speed: totalDistance 1000 and elapsedTime 360 give 1000 × 3.6 /
                // 360 = 10.0.
                avgSpeed = activity.gpsService.totalDistance * 3.6 / elapsedTime;
            }
        }
        switch (currentTabType) {
            case 1:
                //设置第一栏显示
                SharePreUtil.getInstance(activity).saveRunningOrder(1, typePosition);
                unit1Text.setText(typePosition == 0 ? totalUnitLabel : label);
                distanceText.setTag(toRunningOrder(typePosition));
                if (activity != null) {
                    if (activity.indoor) {
                        PedometerService sportService = activity.pedometerService;
                        // Indoor distance is divided by 100 and truncated to int before
                        // fillMetricText divides it by 1000.
                        fillMetricText(distanceText, typePosition, sportService.sport.getDisplayAvgPace(),
                                (int) (sportService.sport.getDistance()/100.0F),
                                sportService.sport.getCurSpeed(), sportService.sport.getCurPace(),
                                sportService.sport.getMaxSpeed(),sportService.sport.getMaxPace()
                                ,sportService.sport.getAvcSpeed()
                                ,sportService.sport.getCal());

                    } else if (activity.gpsService != null) {
                        // The return value of updateDistanceAndPace is used as the average pace.
                        fillMetricText(distanceText, typePosition,activity.gpsService.updateDistanceAndPace()
                                ,activity.gpsService.totalDistance,activity.gpsService.currentSpeed,activity.gpsService.pace,
                                activity.gpsService.maxSpeed,activity.gpsService.minPace,avgSpeed,activity.gpsService.calories);
                    }
                }
                break;
            case 2:
                //设置第二栏显示
                SharePreUtil.getInstance(activity).saveRunningOrder(2, typePosition);
                unit2Text.setText(typePosition == 0 ? totalUnitLabel : label);
                timeText.setTag(toRunningOrder(typePosition));
                if (activity != null) {
                    if (activity.indoor) {
                        PedometerService sportService = activity.pedometerService;

                        fillMetricText(timeText, typePosition, sportService.sport.getDisplayAvgPace(),
                                (int) (sportService.sport.getDistance()/100.0F),
                                sportService.sport.getCurSpeed(), sportService.sport.getCurPace(),
                                sportService.sport.getMaxSpeed(),sportService.sport.getMaxPace()
                                ,sportService.sport.getAvcSpeed()
                                ,sportService.sport.getCal());
                    } else if (activity.gpsService != null){
                        fillMetricText(timeText, typePosition,activity.gpsService.updateDistanceAndPace()
                                ,activity.gpsService.totalDistance,activity.gpsService.currentSpeed,activity.gpsService.pace,
                                activity.gpsService.maxSpeed,activity.gpsService.minPace,avgSpeed,activity.gpsService.calories);

                    }
                }
                break;
            case 3:
                //设置第三栏显示
                SharePreUtil.getInstance(activity).saveRunningOrder(3,typePosition);
                avgPaceText.setTag(toRunningOrder(typePosition));
                unit3Text.setText(label);
                if (activity != null) {
                    if (activity.indoor) {
                        PedometerService sportService = activity.pedometerService;
                        fillMetricText(avgPaceText, typePosition, sportService.sport.getDisplayAvgPace(),
                                (int) (sportService.sport.getDistance()/100.0F),
                                sportService.sport.getCurSpeed(), sportService.sport.getCurPace(),
                                sportService.sport.getMaxSpeed(),sportService.sport.getMaxPace()
                                ,sportService.sport.getAvcSpeed()
                                ,sportService.sport.getCal());
                    } else if (activity.gpsService != null) {
                        fillMetricText(avgPaceText, typePosition,activity.gpsService.updateDistanceAndPace()
                                ,activity.gpsService.totalDistance,activity.gpsService.currentSpeed,activity.gpsService.pace,
                                activity.gpsService.maxSpeed,activity.gpsService.minPace,avgSpeed,activity.gpsService.calories);

                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds ButterKnife and restores the share helper's state. rootView itself is kept for
        // the next onCreateView.
        ButterKnife.unbind(this);
        shareLocationHelper.restoreState();
    }

    @Override
    public void onDestroy() {
        // Stops the heartbeat timer and drops every pending handler message, which ends the upload
        // loop. It then detaches the shoe callback and unregisters from EventBus.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask.cancel();
        }

        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (runShoeCallback != null) {
            RunShoeSyncManager.getInstance(getActivity()).removeRunShoeCallback(runShoeCallback);
        }
        EventBus.getDefault().unregister(this);
        runShoeCallback = null;
    }

    /**
     * When a stop was started but the screen came back, restores the run. If auto-paused without a
     * user pause, it returns to the weak-GPS state. If a user pause is pending, it resumes through
     * sportCallBack. Otherwise the running buttons return and a fragment pause is undone. With no
     * activity nothing changes, and the flag is cleared in every case.
     */
    @Override
    public void onResume() {
        super.onResume();
        isReturningFromHide = false;
        if (isSportStopping) {
            if (activity != null
                    && activity.autoPaused
                    && !activity.pauseRequested) {
                activity.onGpsWeak();
            } else if (activity == null || activity.pauseRequested) {
                if (activity != null) {
                    activity.sportCallBack.resumeSport(false);
                }
            } else {
                setResumeState(true);
                if (isPaused) {
                    // activity is non-null here, since the branch above takes the null case.
                    activity.resumeRun();
                    isPaused = false;
                }
            }
            isSportStopping = false;
        }
        updateEquipsViews();
    }

    @Override
    public String getScreenName() {
        return SportFragment.class.getSimpleName();
    }

    /**
     * The first returned id is kept in memory and stored; later responses only change the
     * interval, which applies at the next scheduling. A null result changes nothing.
     */
    @Override
    public void uploadLiveDataSuccess(UploadLiveRetBean retBean) {
        if (retBean != null) {
            if (gpsLiveId == 0) {
                gpsLiveId = retBean.getGps_live_id();
                SharePreUtil.getInstance(MyApplication.getInstance()).setPkGpsLiveId(gpsLiveId);
            }
            uploadInterval = retBean.getInterval_time();
        }
    }

    /**
     * Maps the shared accuracy to a level: above 200 gives 0, 31 to 200 gives 3, 1 to 30 gives 4,
     * and zero, negative or valid false give -1. Example: 50 gives 3. Only a change is posted to
     * the handler and reported to the activity.
     */
    public void updateGpsSignalLevel(boolean valid) {
        int gpsSignalLevel = -1;
        if (valid) {
            int accuracy = Constans.NUMBER_PA_NEG;
            if (accuracy > 200) {
                gpsSignalLevel = 0;
            } else if (accuracy > 30) {
                gpsSignalLevel = 3;
            } else if (accuracy > 0) {
                gpsSignalLevel = 4;
            }
        }
        if (gpsLevelPrev != gpsSignalLevel) {
            gpsLevelPrev = gpsSignalLevel;
            messageHandler.sendEmptyMessage(gpsSignalLevel);
            if (activity != null) {
                activity.setGpsSignal(gpsSignalLevel);
            }
        }
    }

    /**
     * A pause only asks the activity for GPS status. A resume is posted to the handler so the
     * buttons change on its thread; it asks for GPS status and clears isPaused only if this
     * fragment had paused.
     */
    public void updateSportPauseState(boolean paused) {
        if (paused) {
            if (activity != null) {
                activity.requestGpsStatus();
            }
        } else {//恢复跑步
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    setResumeState(false);
                    if (isPaused) {
                        if (activity != null) {
                            activity.requestGpsStatus();
                        }
                        isPaused = false;
                    }
                }
            });

        }
    }

    /**
     * Data is dropped while paused, so the columns keep their values from the moment of the pause.
     */
    public void onSportDataChanged(long avgPace, int sum, float currentSpeed, float currentPace,
                                   float maxSpeed, float maxPace, float total_calories,int heartrate) {
        if (isPauseButtonDisabled()) {
            return;
        }
        updateSportMetrics(avgPace, sum, currentSpeed, currentPace,
                maxSpeed, maxPace, total_calories);
        updateHeartRate(heartrate);
    }

    /**
     * Delivered on the main thread: action 1 resumes, 2 pauses and 3 starts the stop flow. Other
     * actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSportControlEvent(SportControlEvent event){
        final int action = event.action;
        if(action == 1){
            onResumeClicked();
        }else if(action == 2){
            onPauseClicked();
        }else if(action == 3){
            onStopRequested();
        }
    }

    /**
     * Unlike onSportDataChanged, this path updates the columns without checking the pause state.
     */
    @Subscribe
    public void onSportInfoUpdate(SportInfoUpdateEvent event) {
        updateSportMetrics(event.avgPace,event.sum,event.currentSpeed,event.currentPace,event.maxSpeed,event.maxPace,event.total_calories);
        updateHeartRate(event.heartRate);

    }

    /**
     * The value -999 means no reading and shows --. The row appears only if a heart-rate device is
     * connected, and the text is set only when the value changes. With the panel hidden, a real
     * reading refreshes the device list instead.
     */
    public void updateHeartRate(int heartrate) {
        if (equipsLayout == null) {
            return;
        }
        if (equipsLayout.getVisibility() == View.VISIBLE) {
            if (heartRateLayout.getVisibility() == View.GONE) {
                if (!AccessoryStateManager.instance().haveHeartEquipsConn()) {
                    return;
                }
                heartRateLayout.setVisibility(View.VISIBLE);
            }
            if (heartrate == -999) {
                heartRateText.setText("--");
            } else {
                if (lastHeartRate != heartrate) {
                    heartRateText.setText("" + heartrate);
                    lastHeartRate = heartrate;
                }
            }
        } else {
            if (heartrate != -999) {
                updateEquipsViews();
            }
        }
    }

    /**
     * Returns early until the views are bound. It shows the icon only while some device is
     * connected and adds one item per connected kind, each 20 dp from its left neighbour. Items
     * are created at most once. Both watch kinds share watchItem, so only the first kind seen sets
     * its look. This method only adds items.
     */
    private void updateEquipsViews() {
        AccessoryStateManager manager = AccessoryStateManager.instance();
        if (equipsIcon == null) {
            return;
        }
        boolean anyConnect = manager.isAnyEquipsConn();
        if (!anyConnect) {
            equipsIcon.setVisibility(View.GONE);
            equipsSignal.setVisibility(View.GONE);
        } else {
            equipsIcon.setVisibility(View.VISIBLE);
            equipsSignal.setVisibility(View.VISIBLE);
            if (manager.haveHeartEquipsConn()) {
                heartRateLayout.setVisibility(View.VISIBLE);
            } else {
                heartRateLayout.setVisibility(View.GONE);
            }
            if (manager.isHeartRateBeltConn() && heartBeltItem == null) {
                heartBeltItem = new EquipsItemView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = CommonUtil.dpToPxRounded(MyApplication.getInstance(),20.0F);
                heartBeltItem.setLayoutParams(params);
                heartBeltItem.setEquipsLogo(R.drawable.ic_heart_xx);
                heartBeltItem.setEquipsSignal(true);
                equipsContainer.addView(heartBeltItem);
            }
            if (manager.isRuntopiaWatchX3Conn()) {
                if (watchItem == null) {
                    watchItem = new EquipsItemView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtil.dpToPxRounded(MyApplication.getInstance(),20.0F);
                    watchItem.setLayoutParams(params);
                    watchItem.setEquipsLogo(R.drawable.ic_watch_xx);
                    watchItem.setEquipsSignal(true);
                    equipsContainer.addView(watchItem);
                }
            } else if (manager.isRuntopiaWatchConn()) {
                if (watchItem == null) {
                    watchItem = new EquipsItemView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtil.dpToPxRounded(MyApplication.getInstance(),20.0F);
                    watchItem.setLayoutParams(params);
                    watchItem.setEquipsLogo(R.drawable.ic_watch_xx);
                    watchItem.setEquipsSignal(true);
                    equipsContainer.addView(watchItem);
                }
            }
            if (manager.isGenieConn()) {
                if (genieItem == null) {
                    genieItem = new EquipsItemView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtil.dpToPxRounded(MyApplication.getInstance(),20.0F);
                    genieItem.setLayoutParams(params);
                    genieItem.setEquipsLogo(R.drawable.ic_genie_xx);
                    genieItem.setEquipsSignal(true);
                    equipsContainer.addView(genieItem);
                }
            }
            if (manager.isShoesConn()) {
                if (shoesItem == null) {
                    shoesItem = new EquipsItemView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtil.dpToPxRounded(MyApplication.getInstance(),20.0F);
                    shoesItem.setLayoutParams(params);
                    shoesItem.setEquipsLogo(R.drawable.ic_shoe_xx);
                    shoesItem.setEquipsSignal(true);
                    equipsContainer.addView(shoesItem);
                }
            }
        }
    }

    /**
     * Each call first refreshes the GPS level from the stored accuracy. For a nonzero value it
     * then formats the time and writes it into every column whose tag is 1 (duration); timeText
     * also gets it while untagged. The distance, time and pace texts are passed on to the map
     * fragment.
     */
    public void updateElapsedTime(long value) {
        if (timeText == null) {
            return;
        }
        updateGpsSignalLevel(true);
        if (value != 0) {
            elapsedTime = value;
            timeString = CommonUtil.formatElapsedHms(elapsedTime);
            Object tag = timeText.getTag();
            if(tag != null){
                int intValue = (int) tag;
                if(intValue == 1){
                    timeText.setText(timeString);
                }
            }else{
                timeText.setText(timeString);
            }
            if (activity != null && activity.mapFragment != null) {
                activity.mapFragment.updateDis(distanceString, timeString, avgPaceText.getText().toString());
            }
            tag = distanceText.getTag();
            if(tag != null){
                int intValue = (int) tag;
                if(intValue == 1){
                    distanceText.setText(timeString);
                }
            }
            tag = avgPaceText.getTag();
            if(tag != null){
                int intValue = (int) tag;
                if(intValue == 1){
                    avgPaceText.setText(timeString);
                }
            }
        }
    }

    /**
     * Reverses the riding shift of mapRunningType for the grid selection: 6, 7 and 8 become 3, 4
     * and 5; other values pass through.
     */
    private int adjustRunningType(int runningType) {
        if (sportGoal.getSportsType() == SportsDataType.Riding && runningType > 5) {
            runningType = runningType - 3;
        }
        return runningType;
    }

    /**
     * Computes the average speed and the distance text, sets out-of-range paces to 0, then redraws
     * each column according to its tag. The distance and pace columns change only for nonzero
     * values. The time column is skipped while it shows duration, which updateElapsedTime writes.
     */
    public void updateSportMetrics(long avgPace,int distanceValue, float curSpeedValue,
                                   float curPaceValue, float maxSpeedValue, float maxPaceValue,
                                   float caloriesValue) {
        if (distanceText == null || avgPaceText == null || timeText == null) {
            return;
        }
        double avgSpeed = 0;
        if (elapsedTime != 0) {
            // Example: 5000 and 1800 give 5000 × 3600 / 1000 / 1800 = 10.0.
            avgSpeed = distanceValue * 3600 / 1000. / elapsedTime; //平均速度
        }

        double distance = distanceValue;
        // Unit preference 1 converts with 0.62137: 5000 becomes 3106.85, shown as 3.10 after
        // flooring to two decimals.
        if (CommonUtil.getUnitPreference(activity) == 1) { //英制
            distance *= 0.62137;
        }
        distanceString = CommonUtil.formatTwoDecimalsFloor(distance / 1000.d);
        // Paces above these bounds are shown as zero: 100000 for average and current pace, 10000
        // for fastest pace.
        if (avgPace > 100000L) {
            avgPace = 0;
        }

        if (curPaceValue > 100000.0F) {
            curPaceValue = 0;
        }

        if (maxPaceValue > 10000.0F) {
            maxPaceValue = 0;
        }
        // An untagged distance column falls back to distanceString, and an untagged pace column
        // falls back to the formatted average pace.
        if (distanceValue != 0) {
            lastDistance = distanceValue;
            Object tag = distanceText.getTag();
            if (tag != null) {
                int intValue = (Integer) tag;
                fillMetricText(distanceText,intValue,avgPace,distanceValue,curSpeedValue
                        ,curPaceValue,maxSpeedValue,maxPaceValue,avgSpeed,caloriesValue);
            } else {
                distanceText.setText(distanceString);
            }
        }
        if (avgPace != 0) {
            //本次上报不为0才更新运动数据
            sportTime = avgPace;
            Object tag = avgPaceText.getTag();
            if (tag != null) {
                int intValue = (Integer) tag;
                fillMetricText(avgPaceText,intValue,avgPace,distanceValue,curSpeedValue
                        ,curPaceValue,maxSpeedValue,maxPaceValue,avgSpeed,caloriesValue);
            } else {
                avgPaceText.setText(CommonUtil.formatPaceMinSecAlt(sportTime));
            }
        }
        // The time column is redrawn only when it holds something other than duration (tag 1).
        Object tag = timeText.getTag();
        if(tag != null){
            int intValue = (int) tag;
            if(intValue != 1){
                fillMetricText(timeText,intValue,avgPace,distanceValue,curSpeedValue
                        ,curPaceValue,maxSpeedValue,maxPaceValue,avgSpeed,caloriesValue);
            }
        }
    }

    /**
     * 填充文字
     * @param textView 文本控件
     * @param type 显示类型
     * @param avgPace 平均配速
     * @param distanceValue 距离
     * @param curSpeedValue 当前速度
     * @param curPaceValue 当前配速
     * @param maxSpeedValue 最大速度
     * @param maxPaceValue 最快配速
     * @param avgSpeed 平均速度
     * @param caloriesValue 卡路里
     */

    private void fillMetricText(TextView textView,int type,long avgPace, int distanceValue, float curSpeedValue,
                                float curPaceValue, float maxSpeedValue, float maxPaceValue,double avgSpeed, float caloriesValue) {
        // The type is the column's stored index, mapped here once. Distance is divided by 1000 and
        // converted to miles for unit preference 1. Speeds below zero are shown as 1.0, and
        // unknown types leave the text unchanged.
        type = mapRunningType(type);
        switch (type) {
            case 0: {
                //距离
                float distance = distanceValue / 1000.0F;
                textView.setText(CommonUtil.formatTwoDecimalsFloor((double) (CommonUtil.getUnitPreference(activity) == 1
                        ? Constans.kmToMiles(distance) : distance)));
                break;
            }
            case 1:
                //时长
                if (!TextUtils.isEmpty(timeString)) {
                    textView.setText(timeString);
                }
                break;
            case 2:
                //卡路里
                textView.setText("" + (int) caloriesValue);
                break;
            case 3:
                //当前配速
                textView.setText(CommonUtil.formatPaceMinSecAlt((long) curPaceValue));
                break;
            case 4:
                //平均配速
                textView.setText(CommonUtil.formatPaceMinSecAlt(avgPace));
                break;
            case 5:
                //最快配速
                textView.setText(CommonUtil.formatPaceMinSecAlt((long) maxPaceValue));
                break;
            case 6:
                //当前速度
                textView.setText(CommonUtil.formatOneDecimalFloor((double) (curSpeedValue < 0.0F ? 1.0F : curSpeedValue)));
                break;
            case 7:
                //平均速度
                textView.setText(CommonUtil.formatOneDecimalFloor(avgSpeed < 0.0 ? 1.0 : avgSpeed));
                break;
            case 8:
                //最大速度
                textView.setText(CommonUtil.formatOneDecimalFloor((double) (maxSpeedValue < 0.0F ? 1.0F : maxSpeedValue)));
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the tracking label for an index. Indoors, indices 3 and 4 name average pace and
     * average speed, matching what mapRunningType makes of them for an indoor goal. Any other
     * index falls back to distance.
     */
    public String getMetricLabel(int metric) {
        //是否为室内运动
        boolean indoorSport = activity != null && activity.indoor;
        //室内运动只有距离 时长 平均速度 平均配速 卡路里
        if (indoorSport) {
            switch (metric) {
                case 0:
                    return "距离";
                case 1:
                    return "时长";
                case 2:
                    return "卡路里";
                case 3:
                    return "平均配速";
                case 4:
                    return "平均速度";
                default:
                    return "距离";
            }
        }

        switch (metric) {
            case 0:
                return "距离";
            case 1:
                return "时长";
            case 2:
                return "卡路里";
            case 3:
                return "当前配速";
            case 4:
                return "平均配速";
            case 5:
                return "最大配速";
            case 6:
                return "当前速度";
            case 7:
                return "平均速度";
            case 8:
                return "最大速度";
            default:
                return "距离";
        }
    }

    /**
     * Decides on the caller's thread whether the value may be written, then posts the view
     * changes. A reachable sensor shows SportsMainActivity.legacyValue, or - - when it is 0, and
     * starts the beat timer. Otherwise the timer stops and the grey style returns.
     */
    public void setHeartRateDisplay(final boolean isAccessible) {
        showHeartRateValue = true;
        if (pauseButton != null && !pauseButton.isEnabled()) {
            showHeartRateValue = false;
        }

        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAccessible) {
                    heartRateContainer.setBackgroundResource(R.drawable.heart_pink_round_bg);
                    if (showHeartRateValue) {
                        if (SportsMainActivity.legacyValue != 0) {
                            heartRateValueText.setText(SportsMainActivity.legacyValue + "");
                        } else {
                            heartRateValueText.setText("- -");
                        }
                    }

                    heartRateValueText.setTextColor(-43177);
                    heartbeatImage.setImageResource(R.drawable.heartrate_red);
                    startTimer();
                } else {
                    stopTimer();
                    heartRateContainer.setBackgroundResource(R.drawable.heart_grey_round_bg);
                    if (showHeartRateValue) {
                        heartRateValueText.setText("- -");
                    }
                    heartRateValueText.setTextColor(-10197895);
                    heartbeatImage.setImageResource(R.drawable.heartrate_grey);
                }

            }
        });
    }

    public void hideLogoIfShown() {
        // The logo is hidden while the shoe row is visible.
        if (runShoesLayout != null && runShoesLayout.getVisibility() == View.VISIBLE) {
            logoText.setVisibility(View.INVISIBLE);
        }
        if (heartRateContainer != null) {
            heartRateContainer.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Creates a fresh task each time, because a cancelled TimerTask cannot be scheduled again.
     * Beats start at once and repeat every 1000 ms, and a call while the timer runs does nothing.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timerTask = new MyTimerTask();
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    private void stopTimer() {
        // Cancels and purges the timer, then clears it so startTimer can create a new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask.cancel();
        }
    }


    public void showNoRunShoes() {
        runShoesLayout.setVisibility(View.GONE);
        logoText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the shoe row, and also the logo while the heart-rate container is shown.
     */
    public void hideRunShoesLayout() {
        runShoesLayout.setVisibility(View.GONE);
        if (heartRateContainer.getVisibility() == View.VISIBLE) {
            logoText.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the paused buttons: resume enabled, pause disabled and the metronome stopped.
     * false reverses this and updates the metronome. Nothing happens until all three buttons are
     * bound. MyTimerTask and isPauseButtonDisabled read the pause button's enabled state set here.
     */
    public void setPauseUi(boolean pause, boolean isLongPress) {
        if (resumeButton != null && stopButton != null && pauseButton != null) {
            if (pause) {
                if (activity != null && activity.pedometerService != null) {
                    activity.pedometerService.metronome.stopIfRunning();
                }
                resumeButton.setEnabled(true);
                pauseLayout.setEnabled(true);
                pauseButton.setEnabled(false);
                AnimationUtil.showPausedButtons(resumeButton, stopButton, pauseButton, tapHoldText, resumeLayout, pauseLayout, isLongPress);
            } else {
                if (activity != null && activity.pedometerService != null) {
                    activity.pedometerService.updateMetronome();
                }
                resumeButton.setEnabled(false);
                pauseLayout.setEnabled(false);
                pauseButton.setEnabled(true);
                AnimationUtil.showRunningButtons(resumeButton, stopButton, pauseButton, tapHoldText, resumeLayout, pauseLayout, isLongPress);
            }
        }
    }

    private void setResumeState(boolean isLongPress) {
        setPauseUi(false, isLongPress);
    }


    /**
     * Colours the last two characters: for a 6-character string the span covers positions 4 and 5.
     */
    private SpannableStringBuilder buildColoredHint(int resId) {
        String fullText = getString(resId);
        SpannableStringBuilder text = new SpannableStringBuilder(fullText);
        ForegroundColorSpan span = new ForegroundColorSpan(-357851);
        int start = fullText.length() - 2;
        text.setSpan(span, start, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * true records GPS as paused, clears the accuracy and forces level -1, which is posted only if
     * it is a change. false posts a redraw of the paused buttons and, once, sets isPaused and
     * calls setGpsRecording(false).
     */
    public void setPausedInternal(boolean paused) {
        if (paused) {
            if (activity != null) {
                activity.setGpsRecording(paused);
            }
            Constans.NUMBER_PA_NEG = -1;
            updateGpsSignalLevel(false);

        } else {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    updatePauseUi(false);
                    if (!isPaused) {//已经不是running状态
                        isPaused = true;
                        if (activity != null) {
                            activity.setGpsRecording(false);
                        }
                    }
                }
            });
        }
    }

    public void hideHeartRateContainer() {
        if (heartRateContainer == null) {
            return;
        }
        // Posted to the container so it runs on the UI thread; before the view is bound the call
        // does nothing.
        heartRateContainer.post(new Runnable() {
            @Override
            public void run() {
                heartRateContainer.setVisibility(View.GONE);
            }
        });
    }

    public void cancelDelayedMessage() {
        // Stops the live upload loop; scheduleUploadMessage restarts it.
        messageHandler.removeMessages(MSG_UPLOAD_LIVE);
    }

    /**
     * Training step texts; the layout has none, so the activity finds them null.
     */
    public TextView curStepText;
    public TextView nextStepText;

    /**
     * The share panel counts as a dialog while it is shown.
     */
    public boolean isDialogShowing() {
        return shareView != null && shareView.getVisibility() == View.VISIBLE;
    }

    /**
     * After signing in from the running page, live upload starts with the stored live id.
     */
    public void onLoginResult() {
        loadGpsLiveId();
    }

    /**
     * Shows the connected devices again.
     */
    public void onDeviceBound() {
        updateEquipsViews();
    }

    /**
     * Refreshes the goal line when the goal or plan progress reports a result.
     */
    public void updateResult(int result) {
        // The text is re-read from settings and left blank while speech is enabled, matching
        // initView.
        if (goalText != null && !(activity != null && activity.speechEnabled)) {
            goalText.setText(SportSettingsManager.getInstance().getGoalText(getActivity()));
        }
    }

    public void onSportFinished() {

    }

    public void requestStopSport() {
        // Only toggles the map in the activity.
        if (activity != null) {
            activity.toggleMap();
        }
    }

    @Override
    public void onDeviceAdd(String msg) {
    }

    @Override
    public void onError() {
    }
}
