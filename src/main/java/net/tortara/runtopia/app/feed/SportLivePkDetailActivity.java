/*
 * Shows a two-runner live race: the viewer's side and the opponent's side are filled from a server
 * detail response and kept current by polling while the opponent has not finished. onCreate reads
 * the live id from the launching intent. initView then wires the toolbar share action, finds the
 * per-runner child views and asks the presenter for the first detail load. Each response arrives
 * in showUI, which binds both runners, picks winner, feedback or start controls from the state
 * codes, and starts or stops the LiveHandler polling chain. onDestroy clears that chain.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.inter.SportLiveDetailViewInf;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.GpsLiveChallengeBean;
import net.tortara.runtopia.app.feed.model.GpsLiveDetailBean;
import net.tortara.runtopia.app.feed.model.GpsLiveDetailItem;
import net.tortara.runtopia.app.feed.model.LiveListItemBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.feed.presenter.SportLivePresenter;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseMvpActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.textview.SimpleCornerTextView;

import org.greenrobot.eventbus.EventBus;

public class SportLivePkDetailActivity extends BaseMvpActivity<SportLivePresenter> implements SportLiveDetailViewInf{

    /**
     * Delay between detail reloads: 15 * 1000 = 15000 ms, used for the first refresh scheduled in
     * showUI and for each rescheduling in LiveHandler.
     */
    public static final int REFRESH_INTERVAL_MS = 15 * 1000;
    public SportLivePresenter presenter ;
    public LiveListItemBean liveItem;
    /**
     * Intent extra keys; when both are present, initData lets the id inside the list item win over
     * the plain id extra.
     */
    public static String EXTRA_GPS_LIVE_ID = "GPS_LIVE_ID_NAME";
    public static String EXTRA_GPS_LIVE_ITEM = "GPS_LIVE_ITEM_NAME";
    public long gpsLiveId;
    public long pkGpsLiveId;

    @Bind(R.id.mToolbar)
    public Toolbar commonToolbar;

    @Bind(R.id.mRunLiveDataContainer)
    public View ownDataContainer;
    /**
     * The child views are found in initView rather than bound, because both containers use the
     * same inner ids; they stay null when there is no live id.
     */
    public ImageView ownAvatar;
    public TextView ownUserName;
    public TextView ownDistance;
    public TextView ownDuration;
    public TextView ownPace;
    public View ownWinIcon;

    @Bind(R.id.mRunLiveDataContainer1)
    public View pkDataContainer;
    public ImageView pkAvatar;
    public TextView pkUserName;
    public TextView pkDistance;
    public TextView pkDuration;
    public TextView pkPace;
    public View pkWinIcon;
    public TextView pkNoStartTip;

    @Bind(R.id.mTvUserDoAction)
    public SimpleCornerTextView actionButton;

    @Bind(R.id.mTvRunLivePkTip)
    public TextView pkTipView;
    public LiveHandler handler = new LiveHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_live_pk_detail);
        // Binding must come before initView, which reads the bound containers, and initData must
        // come before initView so gpsLiveId is known.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @OnClick(R.id.mTvUserDoAction)
    public void onBindClick(View view){
        // Posts the event and closes the screen; showFeedbackButton replaces this listener when
        // the feedback case applies.
        EventBus.getDefault().post(new UserEvent(103));
        finish();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing item and a missing id leave gpsLiveId at 0, which makes initView stop right
        // after the toolbar setup.
        liveItem = intent.getParcelableExtra(EXTRA_GPS_LIVE_ITEM);
        gpsLiveId = intent.getLongExtra(EXTRA_GPS_LIVE_ID, 0);
        if (liveItem != null){
            gpsLiveId = liveItem.getGps_live_id();
        }
    }

    private void initView() {

        initBlackRightActionBar(getString(R.string.explore_run_live),commonToolbar
                ,R.drawable.white_share_selector, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sharing goes out only with a network; the progress dialog shows for a
                        // fixed 700 ms delay before shareLive dismisses it and sends the request.
                        if (NetUtil.isNetworkAvailable(MyApplication.getInstance())){
                            showProgressDialog("",true);
                            commonToolbar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shareLive();
                                }
                            },700);

                        }else{
                            ToastUtils.showResourceToast(SportLivePkDetailActivity.this,R.string.no_net);
                        }
                    }
                });

        setTransBg4ToolBar();

        // With no live id there is nothing to load, so the child view lookup, avatar binding and
        // first request are all skipped.
        if (gpsLiveId == 0){
            return;
        }

        // findById searches only inside the given container, so the same ids resolve to the
        // viewer's widgets here and to the opponent's below.
        ownAvatar = (ImageView) ButterKnife.findById(ownDataContainer, R.id.mIvAvatar1);
        ownUserName = (TextView) ButterKnife.findById(ownDataContainer, R.id.mTvUserName1);
        ownDistance = (TextView) ButterKnife.findById(ownDataContainer, R.id.mTvUserDistance1);
        ownDuration = (TextView) ButterKnife.findById(ownDataContainer, R.id.mTvUserDuration1);
        ownPace = (TextView) ButterKnife.findById(ownDataContainer, R.id.mTvUserPace1);
        ownAvatar.setOnClickListener(avatarClickListener);
        ownWinIcon = ButterKnife.findById(ownDataContainer, R.id.mIvPkWin);

        actionButton.setText(R.string.start);
        pkAvatar = (ImageView) ButterKnife.findById(pkDataContainer, R.id.mIvAvatar1);
        pkUserName = (TextView) ButterKnife.findById(pkDataContainer, R.id.mTvUserName1);
        pkDistance = (TextView) ButterKnife.findById(pkDataContainer, R.id.mTvUserDistance1);
        pkDuration = (TextView) ButterKnife.findById(pkDataContainer, R.id.mTvUserDuration1);
        pkPace = (TextView) ButterKnife.findById(pkDataContainer, R.id.mTvUserPace1);
        pkNoStartTip = (TextView) ButterKnife.findById(pkDataContainer, R.id.mTvUserNoStart);
        pkAvatar.setOnClickListener(avatarClickListener);
        pkWinIcon =  ButterKnife.findById(pkDataContainer, R.id.mIvPkWin);

        // With a list item, avatars and user-id tags are set here; otherwise showUI sets them from
        // the server. Each tag is a Long that avatarClickListener reads.
        if (liveItem != null){
            ownAvatar.setTag(Long.valueOf(liveItem.getUser_id()));
            pkAvatar.setTag(Long.valueOf(liveItem.getPk_user_id()));
            CommonUtil.loadAvatarImage(3,ownAvatar,liveItem.getAvatar(),MyApplication.getInstance());
            CommonUtil.loadAvatarImage(3,pkAvatar,liveItem.getPk_user_avatar(),MyApplication.getInstance());
        }

        // Setup comes before the first load so the presenter and id are in place when showUI
        // schedules the first refresh message.
        handler.setup(presenter,gpsLiveId);
        if (NetUtil.isNetworkAvailable(MyApplication.getInstance())){
            showProgreessDialog("",true);
            presenter.loadRunLiveDetail(gpsLiveId);
        }else{
            ToastUtils.showResourceToast(MyApplication.getInstance(),R.string.no_net);
        }
    }

    /**
     * Polling loop: each handled message reloads the detail and queues another message 15000 ms
     * later. Once started, it repeats until removeCallbacksAndMessages clears the queue, which
     * showUI does for a finished opponent and onDestroy does on every destroy.
     */
    private static class LiveHandler extends Handler {

        public SportLivePresenter presenter;
        public long gpsLiveId;

        public void setup(SportLivePresenter presenter, long gpsLiveId) {
            this.presenter = presenter;
            this.gpsLiveId = gpsLiveId;
        }

        @Override
        public void handleMessage(Message msg) {
            presenter.loadRunLiveDetail(gpsLiveId);
            sendEmptyMessageDelayed(0, REFRESH_INTERVAL_MS);
        }
    }

    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on a view without a tag are ignored; the tag is a Long user id, unboxed by
            // the cast, and it opens that user's feed.
            if (v == null)
                return;
            if (v.getTag() == null)
                return;
            long userId = (long) v.getTag();
            Intent intent = MyFeedActivity.buildUserIdIntent(SportLivePkDetailActivity.this, userId);
            startActivity(intent);
        }
    };

    private void shareLive() {
        dismissProgressDialog();
        // The dialog is dismissed before the request is sent, so no progress shows while it runs;
        // the outcome comes only as a toast, and both error paths show the same failure message.
        FeedApi.postGpsLiveFeed(gpsLiveId, 9, new RespCallback<FeedItemBean>() {
            @Override
            public void onSuccess(String code, FeedItemBean data, String message) {
                ToastUtils.showResourceToast(SportLivePkDetailActivity.this,R.string.gps_live_share_success);
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                ToastUtils.showResourceToast(SportLivePkDetailActivity.this,R.string.gps_live_share_failed);
            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.showResourceToast(SportLivePkDetailActivity.this,R.string.gps_live_share_failed);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void respondError(Throwable e) {
        // Any failed load, including a periodic refresh, dismisses the dialog and shows a generic
        // toast; the polling chain keeps running.
        dismissProgressDialog();
        ToastUtils.showResourceToast(this,R.string.Something_goes_wrong);
    }

    @Override
    public void respondChalleng(GpsLiveChallengeBean challengeBean) {

    }

    @Override
    public void showUI(GpsLiveDetailBean gpsLiveDetailBean) {
        // Runs for the first load and for every refresh, so each step here repeats every 15
        // seconds for as long as polling lasts.
        dismissProgressDialog();
        GpsLiveDetailItem gpsLive = gpsLiveDetailBean.getGps_live();
        // The server's id overwrites the intent's; feedback reads this field, while LiveHandler
        // keeps the id that was given to setup.
        gpsLiveId = gpsLive.getGps_live_id();
        bindUserInfo(gpsLive, ownUserName, ownDistance, ownDuration, ownPace);
        GpsLiveDetailItem pkGpsLive = gpsLiveDetailBean.getPk_live();
        pkGpsLiveId = pkGpsLive.getGps_live_id();
        if (liveItem == null){
            CommonUtil.loadAvatarImage(3,ownAvatar,gpsLive.getAvatar(),MyApplication.getInstance());
            CommonUtil.loadAvatarImage(3,pkAvatar,pkGpsLive.getAvatar(),MyApplication.getInstance());
            ownAvatar.setTag(Long.valueOf(gpsLive.getUser_id()));
            pkAvatar.setTag(Long.valueOf(pkGpsLive.getUser_id()));
        }
        // State codes follow the labels below; any other code leaves the opponent side and the
        // controls as they were.
        switch (pkGpsLive.getState()) {
            case 2:// 结束
            case 3:
                bindUserInfo(pkGpsLive, pkUserName, pkDistance, pkDuration, pkPace);
                handler.removeCallbacksAndMessages(null);// 结束状态 不需要再请求数据
                pkNoStartTip.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                // 判断胜负
                if(gpsLive.getState() == 2 ||
                        gpsLive.getState() == 3) {
                    // Winner marks appear only once both runners have ended. A pk_result of 1
                    // marks that side a winner; otherwise the feedback button shows if that losing
                    // side is the signed-in user. If both sides report 1, the opponent's tip is
                    // set last, so its name is the one shown.
                    if(gpsLive.getPk_result() == 1) {
                        ownWinIcon.setVisibility(View.VISIBLE);
                        showWinnerTip(gpsLive.getNick());
                    } else {
                        ownWinIcon.setVisibility(View.GONE);
                        // 如果是自己，显示反馈按钮
                        if(gpsLive.getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                            showFeedbackButton();
                        }
                    }

                    if(pkGpsLive.getPk_result() == 1) {
                        pkWinIcon.setVisibility(View.VISIBLE);
                        showWinnerTip(pkGpsLive.getNick());
                    } else {
                        pkWinIcon.setVisibility(View.GONE);
                        // 如果是自己，显示反馈按钮
                        if(pkGpsLive.getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                            showFeedbackButton();
                        }
                    }
                }
                break;
            case 0:// 正在进行
            case 1:
                bindUserInfo(pkGpsLive, pkUserName, pkDistance, pkDuration, pkPace);
                // showUI runs on every refresh, so this check stops each response from starting
                // another message chain; without it the number of reload chains would keep
                // multiplying.
                if (!handler.hasMessages(0))
                    handler.sendEmptyMessageDelayed(0, REFRESH_INTERVAL_MS);
                pkNoStartTip.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                break;
            case -1:// 未开始
                if (pkGpsLive.getUser_id() == MyApplication.getUserInfo().getUser_id()) {// 是自己还是对方
                    // The start button and tip show only when the opponent who has not yet started
                    // is the signed-in user; initView set the button text to start.
                    actionButton.setVisibility(View.VISIBLE);
                    pkTipView.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                    pkTipView.setVisibility(View.GONE);
                }
                pkNoStartTip.setVisibility(View.VISIBLE);
                // Only the name is bound for an opponent who has not started; distance, duration
                // and pace keep whatever text they had before.
                pkUserName.setText(pkGpsLive.getNick());
                if (!handler.hasMessages(0))
                    handler.sendEmptyMessageDelayed(0, REFRESH_INTERVAL_MS);
                break;
        }
    }

    public static long getGpsLiveId(SportLivePkDetailActivity sportLivePkDetailActivity) {
        return sportLivePkDetailActivity.gpsLiveId;
    }

    /**
     * Launching with a list item also supplies avatars and user ids up front; the id-only overload
     * and newIntent leave those to showUI.
     */
    public static void start(Context context,LiveListItemBean item){
        Intent intent = new Intent(context,SportLivePkDetailActivity.class);
        intent.putExtra(EXTRA_GPS_LIVE_ITEM,item);
        context.startActivity(intent);
    }

    public static void start(Context context,long gpsLiveId){
        Intent intent = new Intent(context,SportLivePkDetailActivity.class);
        intent.putExtra(EXTRA_GPS_LIVE_ID,gpsLiveId);
        context.startActivity(intent);
    }

    @Override
    public SportLivePresenter getPresenter() {
        // This is the only place the presenter field is assigned, and initView and
        // LiveHandler.setup read it, so it must run before initView; each call makes a new
        // presenter.
        presenter = new SportLivePresenter(this);
        return presenter ;
    }

    public void showWinnerTip(String nick) {
        pkTipView.setText(getString(R.string.gps_pk_winner_tip, nick));
        pkTipView.setTextColor(getResources().getColor(R.color.FFF85D));
        pkTipView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示反馈按钮
     */
    public void showFeedbackButton() {
        // Turns the start button into a feedback button with new text, a solid background and a
        // listener that replaces onBindClick. Tapping it then opens the feedback screen for this
        // live id with type 1 instead of finishing.
        actionButton.setText(R.string.feed_back);
        actionButton.setBackgroundColor(getResources().getColor(R.color.c6e45bc));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostFeedbackActivity.startWithRouteIdAndType(SportLivePkDetailActivity.this, getGpsLiveId(SportLivePkDetailActivity.this),
                        1);
            }
        });
    }

    /**
     * 实时绑定数据
     */
    private void bindUserInfo(GpsLiveDetailItem gpsLive, TextView tvNick,
                              TextView tvDistance, TextView tvDuration,
                              TextView tvPace) {
        tvNick.setText(gpsLive.getNick());
        // total_length is divided by 1000, so 5230 becomes 5.23 before formatting; with unit
        // preference 1 the value is then converted to miles.
        float distance = gpsLive.getTotal_length() / 1000f;
        if(CommonUtil.getUnitPreference(this) == 1) {
            tvDistance.setText(getString(R.string.run_live_distance_mi,
                    CommonUtil.formatDistanceDecimal((float) Constans.kmToMile(distance))));
        } else {
            tvDistance.setText(getString(R.string.run_live_distance,
                    CommonUtil.formatDistanceDecimal(distance)));
        }
        tvDuration.setText(getString(R.string.run_live_duration,
                CommonUtil.formatElapsedHms(gpsLive.getTotal_time())));
        long pace = gpsLive.getAverage_pace();
        if(CommonUtil.getUnitPreference(this) == 1) {
            // Dividing by 0.62137 turns a per-kilometre pace into a per-mile one; 300 becomes 482
            // once the cast drops the .8.
            pace = (long) (pace / 0.62137);
        }
        tvPace.setText(getString(R.string.run_live_pace, CommonUtil.formatPaceMinSec(pace)));
    }

    public static  Intent newIntent(Context context,long gpsLiveId){
        Intent intent = new Intent(context,SportLivePkDetailActivity.class);
        intent.putExtra(EXTRA_GPS_LIVE_ID,gpsLiveId);
        return intent;
    }
}
