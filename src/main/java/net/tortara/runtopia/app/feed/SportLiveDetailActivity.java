/*
 * Shows one live run from a LiveListItemBean passed in the intent: the runner's avatar and name,
 * distance, duration and average pace. The user can also challenge that run. onCreate binds views,
 * reads the bean and asks SportLivePresenter for the detail; the presenter answers through showUI,
 * respondChalleng or respondError. While the run is not finished, showUI schedules LiveHandler to
 * reload the detail every 15 seconds. The handler's pending message is replaced on each refresh
 * and cleared in onDestroy.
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
import net.tortara.runtopia.app.feed.model.GpsLiveChallengeBean;
import net.tortara.runtopia.app.feed.model.GpsLiveDetailBean;
import net.tortara.runtopia.app.feed.model.GpsLiveDetailItem;
import net.tortara.runtopia.app.feed.model.LiveListItemBean;
import net.tortara.runtopia.app.feed.presenter.SportLivePresenter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.BaseMvpActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class SportLiveDetailActivity extends BaseMvpActivity<SportLivePresenter> implements SportLiveDetailViewInf {
    @Bind(R.id.complete_avgpace)
    public TextView completeAvgPaceText;
    @Bind(R.id.complete_distance)
    public TextView completeDistanceText;
    @Bind(R.id.complete_duration)
    public TextView completeDurationText;
    @Bind(R.id.mTvChallengeAction)
    public TextView challengeActionText;
    @Bind(R.id.mToolbar)
    public Toolbar commonToolbar;
    public LiveListItemBean liveItem;
    @Bind(R.id.mIvAvatar)
    public ImageView avatarImage;
    @Bind(R.id.mTvUserName)
    public TextView userNameText;
    @Bind(R.id.mTvRunLiveStatus)
    public TextView runLiveStatusText;
    @Bind(R.id.mTvRunLiveStatusIcon)
    public TextView runLiveStatusIconText;
    /**
     * Despite its name, the extra under this key carries the whole LiveListItemBean written by
     * start and read back in initData.
     */
    public static String EXTRA_GPS_LIVE_ID = "GPS_LIVE_ID_NAME";
    public static final int REFRESH_INTERVAL_MILLIS = 15000;
    public LiveHandler liveHandler = new LiveHandler();
    public SportLivePresenter presenter;
    /**
     * Reads the user id that initView stored as a Long tag on the avatar and opens that user's
     * feed; the tag must be a Long, or the cast fails.
     */
    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long longValue = ((Long) view.getTag()).longValue();
            SportLiveDetailActivity sportLiveDetailActivity = SportLiveDetailActivity.this;
            sportLiveDetailActivity.startActivity(MyFeedActivity.buildUserIdIntent(sportLiveDetailActivity, longValue));
        }
    };

    // Reloads the live detail periodically while the run is still going
    private static class LiveHandler extends Handler {

        /**
         * Set by configure; handleMessage uses it without a null check, so no message may be
         * delivered before configure has run.
         */
        public SportLivePresenter presenter;

        public long gpsLiveId;

        public void configure(SportLivePresenter sportLivePresenter, long gpsLiveId) {
            this.presenter = sportLivePresenter;
            this.gpsLiveId = gpsLiveId;
        }

        /**
         * Each delivery reloads the detail and posts the next message itself, so polling continues
         * every 15000 ms even if a response never arrives; showUI removes and reposts message 0,
         * which keeps at most one tick pending.
         */
        @Override
        public void handleMessage(Message message) {
            this.presenter.loadRunLiveDetail(this.gpsLiveId);
            sendEmptyMessageDelayed(0, 15000L);
        }
    }

    private void initData() {
        this.liveItem = (LiveListItemBean) getIntent().getParcelableExtra(EXTRA_GPS_LIVE_ID);
    }

    private void initView() {
        initBlackActionBar(getString(R.string.explore_run_live), this.commonToolbar);
        setTransBg4ToolBar();
        // With no bean in the intent, only the toolbar is set up, and neither the detail load nor
        // the handler is configured.
        if (this.liveItem == null) {
            return;
        }
        CommonUtil.loadAvatarImage(3, this.avatarImage, this.liveItem.getAvatar(), MyApplication.getInstance());
        this.avatarImage.setOnClickListener(this.avatarClickListener);
        this.avatarImage.setTag(Long.valueOf(this.liveItem.getUser_id()));
        // The presenter field is assigned only in getPresenter, so getPresenter must have run
        // before this line; otherwise the handler would poll with a null presenter.
        this.liveHandler.configure(this.presenter, this.liveItem.getGps_live_id());
        if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            showProgreessDialog("", true);
            this.presenter.loadRunLiveDetail(this.liveItem.getGps_live_id());
            return;
        }
        ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.no_net);
    }

    /**
     * This method is also reached through the generated ViewBinder's listener on the challenge
     * action view.
     */
    @OnClick({2131298685})
    public void onBindClick(View view) {
        // Without the bean there is no gps_live_id to submit, so the tap is ignored.
        if (this.liveItem == null) {
            return;
        }
        if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            showProgreessDialog("", true);
            this.presenter.submitChallengeDistance(this.liveItem.getGps_live_id());
        } else {
            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.no_net);
        }
    }

    public static void start(Context context, LiveListItemBean liveListItemBean) {
        Intent intent = new Intent(context, SportLiveDetailActivity.class);
        intent.putExtra(EXTRA_GPS_LIVE_ID, liveListItemBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sport_live);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending refresh so that the presenter is not asked to load after the activity
        // is gone.
        this.liveHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void respondChalleng(GpsLiveChallengeBean gpsLiveChallengeBean) {
        dismissProgressDialog();
        // Only state 0 leaves the screen: it records the challenged live id in shared preferences,
        // opens the PK detail screen and finishes this activity. States 1 to 4 show a matching
        // toast, and any other state only dismisses the dialog.
        switch (gpsLiveChallengeBean.getState()) {
            case 0:
                SharePreUtil.getInstance(MyApplication.getInstance()).setPkGpsLiveId(gpsLiveChallengeBean.getGps_live_id());
                SportLivePkDetailActivity.start(this, this.liveItem);
                finish();
                return;
            case 1:
                ToastUtils.showResourceToast(this, R.string.challenge_failed);
                return;
            case 2:
                ToastUtils.showResourceToast(this, R.string.challenge_other);
                return;
            case 3:
                ToastUtils.showResourceToast(this, R.string.challenge_not_end);
                return;
            case 4:
                ToastUtils.showResourceToast(this, R.string.challenge_failed_you_running);
                return;
            default:
                return;
        }
    }

    @Override
    public void respondError(Throwable th) {
        dismissProgressDialog();
        ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.Something_goes_wrong);
    }

    @Override
    public void showUI(GpsLiveDetailBean gpsLiveDetailBean) {
        dismissProgressDialog();
        GpsLiveDetailItem gps_live = gpsLiveDetailBean.getGps_live();
        this.userNameText.setText(gps_live.getNick());
        // The total length is divided by 1000 and treated as kilometres, for example 5230 becomes
        // 5.23; when the unit preference is 1 it is converted to miles before display.
        float total_length = gps_live.getTotal_length() / 1000.0f;
        if (CommonUtil.getUnitPreference(this) == 1) {
            total_length = Constans.kmToMiles(total_length);
        }
        this.completeDistanceText.setText(CommonUtil.formatTwoDecimalsFloor((double) total_length));
        this.completeDurationText.setText(CommonUtil.formatElapsedHms(gps_live.getTotal_time()));
        long average_pace = gps_live.getAverage_pace();
        if (CommonUtil.getUnitPreference(this) == 1) {
            // Converts pace per kilometre to pace per mile by dividing by the miles-per-km factor;
            // for example, 300 becomes 300 / 0.62137 ≈ 482.8, which truncates to 482.
            average_pace = (long) (average_pace / 0.62137d);
        }
        this.completeAvgPaceText.setText(CommonUtil.formatPaceMinSecAlt(average_pace));
        // Clears any queued tick before deciding, so a refresh that arrives while a tick is still
        // pending does not leave two polling chains running.
        this.liveHandler.removeMessages(0);
        int state = gps_live.getState();
        // States 2 and 3 count as ended: the status icon and the challenge button are hidden and
        // no further refresh is scheduled, which stops the polling.
        if (state == 2 || state == 3) {
            this.runLiveStatusIconText.setVisibility(View.GONE);
            this.challengeActionText.setVisibility(View.GONE);
            this.runLiveStatusText.setText(R.string.run_live_end);
            return;
        }
        this.liveHandler.sendEmptyMessageDelayed(0, 15000L);
    }

    @Override
    public SportLivePresenter getPresenter() {
        // Builds a new presenter on every call and also stores it in the field that initView,
        // onBindClick and LiveHandler use.
        this.presenter = new SportLivePresenter(this);
        return this.presenter;
    }
}
