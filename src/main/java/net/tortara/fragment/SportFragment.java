/*
 * Drives the in-run screen: three stat slots whose shown quantity the user picks from a grid,
 * pause, resume and stop buttons, a settings panel for voice and auto-pause, and a GPS signal
 * indicator. Stat values arrive as SportInfoUpdateEvent through EventBus, and elapsed time arrives
 * through updateElapsedTime. Once applySlotType has run for a slot, its TextView carries a tag
 * holding the mapped type index, and updateStats, updateElapsedTime and formatSlotValue dispatch
 * on that tag. applySlotType saves and displays into whichever slot the currentSlot field names,
 * so currentSlot must be set before each call. The paused field is shared by button clicks,
 * setPauseState, setResumeState and onResume, and the activity's pedometer and GPS services are
 * read directly for immediate values.
 */
package net.tortara.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;

import net.tortara.R;
import net.tortara.adapter.sports.SportsTypeAdapter;
import net.tortara.modle.SportInfoUpdateEvent;
import net.tortara.ui.SportsMainActivity;
import net.tortara.util.AnimationUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnClickListener itself so the three slot views and the three control buttons share
 * one onClick dispatch by view id.
 */
public class SportFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = SportFragment.class.getSimpleName();
    /**
     * Filled by SportFragment$$ViewBinder in onCreateView and nulled in onDestroyView, so these
     * four are usable only while a view exists.
     */
    @Bind(R.id.close_setting)
    CheckBox closeSetting;
    @Bind(R.id.mCkautoPause)
    CheckBox autoPauseCheck;
    @Bind(R.id.tv_speak)
    TextView tvSpeak;
    @Bind(R.id.tv_autopause)
    TextView tvAutopause;

    ImageButton pauseButton;
    private GridView typeGrid;
    private SportsTypeAdapter typeAdapter;
    private TextView distanceText;
    private CheckBox settingBtn;
    private CheckBox speakCheck;
    private ImageView gpsStatusIcon;
    private ImageButton flipButton;
    private ImageButton indoorFlip;
    private TextView timeText;
    private TextView avgPaceText;
    private TextView unit1Text;
    private TextView unit2Text;
    private TextView unit3Text;
    private View typeLayout;
    private View typeLayout1;
    private View typeLayout2;

    /**
     * Guards the pause and resume calls made from onClick, setPauseState(false),
     * setResumeState(false) and onResume, so each transition reaches the activity once;
     * setPauseState(true) and setResumeState(true) call the activity without checking or changing
     * it.
     */
    private boolean paused;
    private boolean pending = false;
    ImageButton resumeButton;
    ImageButton stopButton;
    private TextView gpsStatusText;
    private RelativeLayout indoorLayout;

    public StringBuilder net_test = new StringBuilder();
    private SportsMainActivity activity;
    private LinearLayout guideLayout;
    /**
     * Last nonzero value passed to updateElapsedTime; it is the divisor of the average speed in
     * updateStats and applySlotType and stays 0 until the first tick.
     */
    private long elapsedTime;
    private String timeString;
    /**
     * Shared across instances: set by the stop button, read and cleared in onResume, and reset in
     * onCreate.
     */
    public static boolean sportStopped = false;
    /**
     * Label for slot 1 when it shows distance, chosen from the unit setting in initViews.
     */
    private String distanceUnit;

    /**
     * Runs on every onCreateView, including when the cached rootView is reused, so listeners are
     * reattached each time; slot defaults are written only for a newly created fragment. It reads
     * activity.isIndoor, so activity must already be set by onCreate.
     */
    private void initViews(View rootView) {
        pauseButton = (ImageButton) rootView.findViewById(R.id.mSportPause);
        resumeButton = (ImageButton) rootView.findViewById(R.id.mSportResume);
        stopButton = (ImageButton) rootView.findViewById(R.id.mSportStop);

        typeLayout = rootView.findViewById(R.id.layoutType);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeLayout.setVisibility(View.GONE);
            }
        });
        typeGrid = (GridView) rootView.findViewById(R.id.gvtype);
        // The adapter's icons and names arrays are indexed by type index in applySlotType, so any
        // stored order must be a valid index into them.
        typeAdapter = new SportsTypeAdapter(activity, activity.isIndoor);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeLayout.setVisibility(View.GONE);
                // currentSlot was set by onClick when the grid opened, so the chosen type lands in
                // the slot that was tapped.
                applySlotType(position);
            }
        });

        unit1Text = (TextView) rootView.findViewById(R.id.mTvUnit1);
        unit2Text = (TextView) rootView.findViewById(R.id.mTvUnit2);
        unit3Text = (TextView) rootView.findViewById(R.id.mTvUnit3);

        // Unit setting 0 labels distance in kilometres; any other value selects miles, and
        // updateStats and formatSlotValue convert when the value is 1.
        if(CommonUtil.getUnitSetting(activity) == 0)
        {
            distanceUnit = getString(R.string.TOTAL_KILOMETERS);
            unit1Text.setText(R.string.TOTAL_KILOMETERS);
        }
        else
        {
            distanceUnit = getString(R.string.TOTAL_MILES);
            unit1Text.setText(R.string.TOTAL_MILES);
        }


        settingsPanel = (FrameLayout) rootView.findViewById(R.id.sportsettings);
        settingBtn = (CheckBox) rootView.findViewById(R.id.mSettingBtn);
        settingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent("Run_indoor_运动中_设置");
                // Made visible before the fade so the 250 ms alpha animation from 0 to 1 is seen;
                // hideSettingsPanel reverses it.
                settingsPanel.setVisibility(View.VISIBLE);
                AnimationUtil.animateAlpha(settingsPanel, 0, 1, 250, null);
            }
        });
        settingsPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSettingsPanel();
            }
        });
        closeSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSettingsPanel();
            }
        });

        speakCheck = (CheckBox) rootView.findViewById(R.id.mCkSpeak);
        // The initial checked state is set before the listener is attached, so restoring it
        // neither logs an event nor writes the preference back.
        if (SharePreUtil.getInstance(activity).isGpsSpeak()) {
            speakCheck.setChecked(true);
            tvSpeak.setText(buildUnitSpan(R.string.speakeron));
        } else {
            speakCheck.setChecked(false);
            tvSpeak.setText(R.string.speakeroff);
        }
        speakCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (speakCheck.isChecked()) {
                    tvSpeak.setText(buildUnitSpan(R.string.speakeron));
                    if (activity.isIndoor) {
                        FlurryTypes.logEvent("Run_indoor_运动中_设置_开启语音");
                    } else {
                        FlurryTypes.logEvent("Run_outdoor_运动中_设置_开启语音");
                    }
                    SharePreUtil.getInstance(activity).setGpsSpeak(true);
                } else {
                    tvSpeak.setText(R.string.speakeroff);
                    if (activity.isIndoor) {
                        FlurryTypes.logEvent("Run_indoor_运动中_设置_关闭语音");
                    } else {
                        FlurryTypes.logEvent("Run_outdoor_运动中_设置_关闭语音");
                    }
                    SharePreUtil.getInstance(activity).setGpsSpeak(false);
                }
            }
        });
        // The label starts in its on form; setChecked at the end runs the listener only if the
        // stored value differs from the box's current state, and that run also logs an event and
        // rewrites the preference.
        tvAutopause.setText(buildUnitSpan(R.string.autopauseon));
        autoPauseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (autoPauseCheck.isChecked()) {
                    tvAutopause.setText(buildUnitSpan(R.string.autopauseon));
                    if (activity.isIndoor) {
                        FlurryTypes.logEvent("Run_indoor_运动中_设置_开启自动暂停");
                    } else {
                        FlurryTypes.logEvent("Run_outdoor_运动中_设置_开启自动暂停");
                    }
                    SharePreUtil.getInstance(activity).setAutoPause(true);
                } else {
                    tvAutopause.setText(R.string.autopauseoff);
                    if (activity.isIndoor) {
                        FlurryTypes.logEvent("Run_indoor_运动中_设置_关闭自动暂停");
                    } else {
                        FlurryTypes.logEvent("Run_outdoor_运动中_设置_关闭自动暂停");
                    }
                    SharePreUtil.getInstance(activity).setAutoPause(false);
                }
            }
        });
        autoPauseCheck.setChecked(SharePreUtil.getInstance(activity).isAutoPause());
        gpsStatusIcon = (ImageView) rootView.findViewById(R.id.mIvGpsStatus);
        gpsStatusText = (TextView) rootView.findViewById(R.id.gpsstatusTv);
        // Resets the shared signal value that updateGpsStatus grades; -1 is not above 0, so it
        // grades as lost (-1).
        Constans.NO_SELECTION = -1;
        flipButton = (ImageButton) rootView.findViewById(R.id.mBtnFilp);
        flipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map fragment gets the button's screen position and measured size as its flip
                // origin only when its flipState is -1; otherwise the click only toggles the map.
                if (activity.mapFragment != null && activity.mapFragment.flipState == -1) {
                    int[] xyf = new int[2];
                    flipButton.getLocationOnScreen(xyf);
                    activity.mapFragment.setFlipOrigin(xyf, flipButton.getMeasuredWidth(), flipButton.getMeasuredHeight());
                }
                Flip();
            }
        });
        indoorLayout = (RelativeLayout) rootView.findViewById(R.id.mIndoorRlView);
        // Hidden first and shown only indoors, where the GPS icon, GPS text and map flip button
        // become INVISIBLE, which keeps their space in the layout.
        indoorLayout.setVisibility(View.GONE);
        if (activity.isIndoor) {
            indoorLayout.setVisibility(View.VISIBLE);
            gpsStatusIcon.setVisibility(View.INVISIBLE);
            gpsStatusText.setVisibility(View.INVISIBLE);
            flipButton.setVisibility(View.INVISIBLE);
        }
        indoorFlip = (ImageButton) rootView.findViewById(R.id.mIndoorFlip);
        indoorFlip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.toggleIndoorView();
            }
        });
        distanceText = (TextView) rootView.findViewById(R.id.mTvDistance);
        avgPaceText = (TextView) rootView.findViewById(R.id.mTvAvgPace);
        timeText = (TextView) rootView.findViewById(R.id.mTvTime);
        typeLayout1 = rootView.findViewById(R.id.mLltype1);
        typeLayout2 = rootView.findViewById(R.id.mLltype2);
        // Tapping any of the three slots opens the type grid through onClick, which records which
        // slot was tapped.
        distanceText.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);

        // The font is loaded from assets on every initViews call, including when the cached
        // rootView is reused.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/DINCondensed.ttf");
        timeText.setTypeface(font);
        distanceText.setTypeface(font);
        avgPaceText.setTypeface(font);
        guideLayout = (LinearLayout) rootView.findViewById(R.id.mLlGuide);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                SharePreUtil.getInstance(activity).setGuideSport(true);
            }
        });
        // The guide shows only outdoors, and only until a tap on it persists isGuideSport as true.
        if (!SharePreUtil.getInstance(activity).isGuideSport() && !activity.isIndoor) {
            guideLayout.setVisibility(View.VISIBLE);
        }

        // Writes the default slot orders (0, 1 and 3 indoor or 4 outdoor) only for a newly created
        // fragment, so a recreated view keeps the user's stored choices.
        if (slotDefaultsPending) {
            slotDefaultsPending = false;
            saveSlotDefaults();
        }

        // Each stored order is reapplied with currentSlot set first, since applySlotType saves and
        // displays into whichever slot currentSlot names; none of it takes effect while the
        // activity's pedometerService is null, because applySlotType checks that first.
        int order = SharePreUtil.getInstance(activity).getOrder(1);
        currentSlot = 1;
        applySlotType(order);
        order = SharePreUtil.getInstance(activity).getOrder(2);
        currentSlot = 2;
        applySlotType(order);
        order = SharePreUtil.getInstance(activity).getOrder(3);
        currentSlot = 3;
        applySlotType(order);
        pauseButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    /**
     * Colors the last two characters of the string resource with a fixed ARGB color; a
     * 10-character string, for example, gets the span over indices 8 and 9, so the resource must
     * have at least two characters.
     */
    private SpannableStringBuilder buildUnitSpan(final int unitResId) {
        String unit = getString(unitResId);
        SpannableStringBuilder builder = new SpannableStringBuilder(unit);
        ForegroundColorSpan span = new ForegroundColorSpan(0xfffa8a25);
        builder.setSpan(span, unit.length() - 2, unit.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The type indexes follow the event labels in applySlotType: 0 is distance, 1 is duration, and
     * 3 is current pace (indoors) or 4 is average pace (outdoors).
     */
    private void saveSlotDefaults() {
        SharePreUtil.getInstance(activity).setOrder(1, 0);
        SharePreUtil.getInstance(activity).setOrder(2, 1);
        if (activity.isIndoor) {
            SharePreUtil.getInstance(activity).setOrder(3, 3);
        } else {
            SharePreUtil.getInstance(activity).setOrder(3, 4);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four bound fields; rootView stays cached, and onCreateView binds them again
        // when the view is reused.
        ButterKnife.unbind(this);
    }

    /**
     * Returns without effect until initViews has found the three buttons. With true, resume and
     * stop are enabled and pause is disabled before they expand; with false, the reverse happens
     * and they collapse. transform is passed to AnimationUtil unchanged.
     */
    public void setControlsEnabled(final boolean enable, final boolean transform) {
        if (resumeButton == null || stopButton == null || pauseButton == null) {
            return;
        }

        if (enable) {
            resumeButton.setEnabled(true);
            stopButton.setEnabled(true);
            pauseButton.setEnabled(false);
            AnimationUtil.expandButtons(resumeButton, stopButton, pauseButton, transform);
        } else {
            resumeButton.setEnabled(false);
            stopButton.setEnabled(false);
            pauseButton.setEnabled(true);
            AnimationUtil.collapseButtons(resumeButton, stopButton, pauseButton, transform);
        }
    }

    public void setPauseState(boolean pause) {
        if (pause) {
            // A true argument goes straight to the activity; then the signal value is reset and
            // the indicator is forced to the lost level, without touching paused.
            activity.pauseGpsRecording(pause);
            Constans.NO_SELECTION = -1;
            updateGpsStatus(false);
        } else {
            // The false path is posted to gpsHandler, so it runs on the looper of the thread that
            // created the fragment, whatever thread calls this.
            gpsHandler.post(new Runnable() {
                @Override
                public void run() {
                    showControls(false);
                    if (!paused) {
                        paused = true;
                        activity.pauseGpsRecording(false);
                    }
                }
            });
        }
    }

    public void setResumeState(boolean resume) {
        if (resume) {
            // A true argument restarts GPS directly and leaves paused and the buttons unchanged.
            activity.restartGps();
        } else {
            // Mirrors setPauseState: posted to gpsHandler, it collapses the controls and restarts
            // GPS only if this fragment had paused.
            gpsHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideControls(false);
                    if (paused) {
                        activity.restartGps();
                        paused = false;
                    }
                }
            });
        }

    }

    private void showControls(boolean transform) {
        setControlsEnabled(true, transform);
    }

    private void hideControls(boolean transform) {
        setControlsEnabled(false, transform);
    }

    public FrameLayout settingsPanel;

    @Override
    public void onResume() {
        super.onResume();
        // The indoor guide view is toggled once; the flag written afterwards stops it from being
        // toggled on later resumes.
        if (activity.isIndoor && !SharePreUtil.getInstance(activity).isIndoorGuideSport()) {
            activity.toggleIndoorView();
            SharePreUtil.getInstance(activity).setIndoorGuideSport(true);
        }
        // Set when the stop button was pressed
        if (sportStopped) {
            // Coming back after the stop button, there are three cases. A session that had
            // auto-paused but no longer is goes to onGpsWeak. One that is not auto-paused
            // collapses the controls and continues if this fragment paused it. One still
            // auto-paused is refreshed. The flag is cleared in every case.
            if (activity.hasAutoPaused && !activity.autoPaused) {
                activity.onGpsWeak();
            } else if (!activity.autoPaused) {
                hideControls(true);
                if (paused) {
                    activity.continueSport();
                    paused = false;
                }
            } else {
                activity.refreshSport();
            }
            sportStopped = false;
        }
    }

    public void hideSettingsPanel() {
        // Fades the panel from alpha 1 to 0 over 250 ms and sets it GONE only when the animation
        // ends, so it stays visible and takes touches during the fade.
        AnimationUtil.animateAlpha(settingsPanel, 1, 0, 250, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settingsPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Handles the levels posted by updateGpsStatus: -1 and 0 show the weak icon with a colored
     * message, while 3 and 4 show their own icons and hide the message; any other what value is
     * ignored.
     */
    private Handler gpsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_weak);
                    gpsStatusText.setTextColor(0xffff4141);
                    gpsStatusText.setVisibility(View.VISIBLE);
                    gpsStatusText.setText(R.string.gps_is_lost);
                    break;
                case 0:
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_weak);
                    gpsStatusText.setTextColor(0xfffab525);
                    gpsStatusText.setVisibility(View.VISIBLE);
                    gpsStatusText.setText(R.string.gps_is_weak);
                    break;
                case 3:
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_general);
                    gpsStatusText.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    gpsStatusIcon.setBackgroundResource(R.drawable.gps_strong);
                    gpsStatusText.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };
    /**
     * Last level posted; starting at -1 means an initial lost grade is not posted, so the
     * indicator keeps its layout state until the level first changes.
     */
    private int gpsLevel = -1;
    /**
     * Slot 1, 2 or 3 that applySlotType writes to; set by initViews and by the slot taps in
     * onClick.
     */
    private int currentSlot;
    /**
     * True only when onCreate had no saved state, so the default slot orders are written once per
     * fresh fragment.
     */
    private boolean slotDefaultsPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the fragment's whole life, from onCreate to onDestroy, not just while a
        // view exists.
        EventBus.getDefault().register(this);
        sportStopped = false;
        Logger.info("tag", "SportFragment onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // The cast requires the host to be SportsMainActivity.
        activity = (SportsMainActivity) getActivity();
        slotDefaultsPending = savedInstanceState == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "SportFragment onCreateView");
        // The inflated view is kept across view destruction and reused; it is removed from any
        // earlier parent first, because a view can have only one parent when it is attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_running_sport, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding must come before initViews, which uses the four bound fields.
        ButterKnife.bind(this, rootView);
        initViews(rootView);
        return rootView;
    }

    /**
     * Stores the session start time under "start_time", from the pedometer service indoors or the
     * GPS service outdoors; nothing is stored when that service is null, and a failure reading the
     * GPS value is only logged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.error(TAG, "sportfragment onSaveInstanceState :" + outState);
        if (activity.isIndoor) {
            if (activity.pedometerService != null){
                outState.putLong("start_time", activity.pedometerService.sportData.getStartTime());
            }
        } else {
            if (activity.gpsService != null) {
                try {
                    outState.putLong("start_time", activity.gpsService.startTime);
                } catch (Exception e) {
                    Logger.error(TAG, "gps service null!");
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.error(TAG, "sportfragment onActivityCreated :" + savedInstanceState);
    }


    /**
     * 更新GPS状态
     *
     * @param gpsAlive GPS服务是否存活，false时更新为丢失状态
     */
    public void updateGpsStatus(boolean gpsAlive) {
        // Grades the shared Constans.NO_SELECTION value, where higher means weaker: above 200
        // gives 0, above 30 gives 3, above 0 gives 4, and 0 or less, or a dead service, gives -1.
        // For example, 250 gives 0, 100 gives 3 and 10 gives 4. Only a change of grade posts to
        // gpsHandler and reports the level to the activity.
        int g = -1;
        if (gpsAlive) {
            if (Constans.NO_SELECTION > 200) {
                g = 0;
            } else if (Constans.NO_SELECTION > 30) {
                g = 3;
            } else if (Constans.NO_SELECTION > 0) {
                g = 4;
            }
        }
        if (gpsLevel != g) {
            gpsLevel = g;
            gpsHandler.sendEmptyMessage(g);
            activity.reportPushArrive(gpsLevel);
        }
    }

    /**
     * Does nothing before onCreate has set activity.
     */
    public void Flip() {
        if (activity != null) {
            activity.toggleMapView();
        }
    }

    /**
     * Runs only once initViews has found timeText, and refreshes the GPS grade on every call. A
     * zero elapsed value changes nothing else; otherwise the formatted time goes to every slot
     * tagged 1 (duration), and timeText also gets it while it has no tag.
     */
    public void updateElapsedTime(long elapsed) {
        if (timeText != null) {
            updateGpsStatus(true);
            if (!pending) {
                if (activity != null && !activity.isGpsReady()) {
                }
            }
            if (elapsed != 0) {
                elapsedTime = elapsed;
                timeString = CommonUtil.formatHoursMinutesSeconds(elapsed);
                Object tag = timeText.getTag();
                if (tag != null) {
                    int iTag = (Integer) tag;
                    if (iTag == 1) {
                        timeText.setText(timeString);
                    }
                } else {
                    timeText.setText(timeString);
                }

                // The map fragment gets avgPaceValue, which updateStats fills with the formatted
                // distance, together with the time string.
                if (activity != null && activity.mapFragment != null) {
                    activity.mapFragment.updateInfo(avgPaceValue, timeString);
                }
                Object tag1 = distanceText.getTag();
                if (tag1 != null) {
                    int iTag = (Integer) tag1;
                    if (iTag == 1) {
                        // A distance slot showing duration is forced to text size 100, the same
                        // size applySlotType gives it for other types.
                        distanceText.setTextSize(100);
                        distanceText.setText(timeString);
                    }
                }
                Object tag2 = avgPaceText.getTag();
                if (tag2 != null) {
                    int iTag = (Integer) tag2;
                    if (iTag == 1) {
                        avgPaceText.setText(timeString);
                    }
                }

            }
        }
    }

    /**
     * EventBus delivers each SportInfoUpdateEvent here; with the default thread mode it runs on
     * the posting thread.
     */
    @Subscribe
    public void onSportInfoUpdate(SportInfoUpdateEvent event) {
        updateStats(event.avgPace, event.sum, event.currentSpeed, event.currentPace, event.maxSpeed, event.maxPace, event.total_calories);
    }

    /**
     * Holds distance, not pace: updateStats sets it to the total divided by 1000, after applying
     * the 0.62137 factor when the unit setting is 1, formatted by formatDecimal2.
     */
    private String avgPaceValue = "0.00";

    public void updateStats(long avgPace, int sum, float currentSpeed, float currentPace, float maxSpeed, float maxPace, float total_calories) {
        // Average speed from total and elapsed time: for example, sum 5000 with elapsedTime 1800
        // gives 5000*3600/1000.0/1800 = 10.0. It is not unit converted.
        double speed = sum * 3600 / 1000.0 / elapsedTime;
        int unit = CommonUtil.getUnitSetting(activity);
        // For example, sum 5000 with unit 1 gives 3106.85, so avgPaceValue gets 3.10685 formatted
        // to two decimals.
        double sumdistance = unit == 1 ? 0.62137 * sum : sum;

        avgPaceValue = CommonUtil.formatDecimal2(sumdistance / 1000);

        // A zero total or zero average pace leaves that slot's previous text in place; an untagged
        // slot falls back to the distance text or the average pace text.
        if (sum != 0) {
            Object tag = distanceText.getTag();
            if (tag != null) {
                int iTag = (Integer) tag;
                updateSlotValue(distanceText, iTag, avgPace, sum, currentSpeed, currentPace, maxSpeed, maxPace, speed, total_calories);
            } else {
                distanceText.setText(avgPaceValue);
            }
        }
        if (avgPace != 0) {
            Object tag = avgPaceText.getTag();
            if (tag != null) {
                int iTag = (Integer) tag;
                updateSlotValue(avgPaceText, iTag, avgPace, sum, currentSpeed, currentPace, maxSpeed, maxPace, speed, total_calories);
            } else {
                avgPaceText.setText(CommonUtil.formatMinutesSeconds(avgPace));
            }
        }

        // timeText is skipped when tagged 1 because updateElapsedTime writes duration; an untagged
        // timeText is left alone here too.
        Object tag = timeText.getTag();
        if (tag != null) {
            int iTag = (Integer) tag;
            if (iTag != 1) {
                updateSlotValue(timeText, iTag, avgPace, sum, currentSpeed, currentPace, maxSpeed, maxPace, speed, total_calories);
            }
        }
    }

    /**
     * Last outdoor pace and speed accepted by updateSlotValue; both start at 0, so a low reading
     * before any accepted one shows 0.
     */
    float savedPace = 0;
    float savedSpeed = 0;

    /**
     * Only the outdoor path replaces curPace and curSpeed; every other value passes through
     * unchanged in both modes.
     */
    private void updateSlotValue(TextView slotText, int slotIndex, long avgPace, int sum, float
            curSpeed, float curPace, float maxSpeed, float maxPace, double speed, float total_calories) {
        if (activity.isIndoor) {
            formatSlotValue(slotText, slotIndex, avgPace, sum, curSpeed, curPace, maxSpeed, maxPace, speed, total_calories);
        } else {
            // Outdoors, a current pace below 180 (curPace/60 < 3) is replaced by the last
            // accepted pair. For example, 400 is kept, and a following 150 shows 400 again.
            if (curPace / 60 >= 3f) {
                savedPace = curPace;
                savedSpeed = curSpeed;
            } else {
                curPace = savedPace;
                curSpeed = savedSpeed;
            }
            formatSlotValue(slotText, slotIndex, avgPace, sum, curSpeed, curPace, maxSpeed, maxPace, speed, total_calories);
        }
    }

    private void formatSlotValue(TextView slotText, int slotIndex, long avgPace, int sum, float
            curSpeed, float curPace, float maxSpeed, float maxPace, double speed, float total_calories) {
        // Dispatches on the mapped type index; 1 (duration) has no case and falls to default, so a
        // duration slot is written only by updateElapsedTime.
        switch (slotIndex) {
            case 0: {
                Logger.debug("sportlog", "update distance:" + sum);
                // sum is divided by 1000, then converted through Constans.kmToMiles when the unit
                // setting is 1; for example, 2500 gives 2.5 before any conversion.
                float distance = sum / 1000f;
                if(CommonUtil.getUnitSetting(activity) == 1)
                {
                    distance = (float)Constans.kmToMiles(distance);
                }
                slotText.setText(CommonUtil.formatDecimal2(distance));
            }
            break;
            case 4:
                slotText.setText(CommonUtil.formatMinutesSeconds(avgPace));
                break;
            case 2:
                Logger.debug("sportlog", "update Calories:" + total_calories);
                // Calories are truncated toward zero by the int cast; for example, 123.9 shows as
                // 123.
                slotText.setText(((int) total_calories) + "");
                break;
            case 3:
                // Paces are cast to long and formatted as minutes and seconds by CommonUtil, while
                // speeds are formatted with one decimal.
                slotText.setText(CommonUtil.formatMinutesSeconds((long) curPace));
                break;
            case 5:
                slotText.setText(CommonUtil.formatMinutesSeconds((long) maxPace));
                break;
            case 6:
                slotText.setText(CommonUtil.formatDecimal1((double) curSpeed));
                break;
            case 7:
                slotText.setText(CommonUtil.formatDecimal1(speed));
                break;
            case 8:
                slotText.setText(CommonUtil.formatDecimal1((double) maxSpeed));
                break;

            default:
                break;
        }
    }

    /**
     * Only indoor mode remaps, and only indexes above 2; for example, indoor 6 becomes 0 and shows
     * distance, while outdoor 6 stays 6.
     */
    private int mapSlotIndex(int slotIndex) {
        if (activity.isIndoor) {
            if (slotIndex > 2) {
                // 坐标为3的pace在室内模式下在坐标为4上优先显示
                if (slotIndex == 3) {
                    slotIndex = 4;
                } else if (slotIndex == 4) {
                    // 室内模式下坐标为4的avg speed显示时实际获取的是坐标为7的值
                    slotIndex = 7;
                } else {
                    // 其余的都是distance优先显示
                    slotIndex = 0;
                }
            }

        }
        return slotIndex;
    }

    private int modeSlot;
    private int sportSlot;
    private int[] slotModes = new int[]
            {
                    0, 1, 4
            };

    /**
     * Nothing happens, not even saving the order, while the activity's pedometerService is null,
     * in either mode. Otherwise it logs the chosen type, reads its name from the adapter by
     * typeIndex (which must be in range), saves the type as currentSlot's order, tags that slot's
     * TextView with the mapped index, and fills it at once from live service data.
     */
    private void applySlotType(int typeIndex) {
        if (activity.pedometerService != null) {
            if (activity.isIndoor) {
                switch (typeIndex) {
                    case 0:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Distance");
                        break;
                    case 1:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Duration");
                        break;
                    case 2:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Calories");
                        break;
                    case 3:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Current Pace");
                        break;
                    case 4:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Avg Pace");
                        break;
                    case 5:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Max Pace");
                        break;
                    case 6:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Current Speed");
                        break;
                    case 7:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Avg Speed");
                        break;
                    case 8:
                        FlurryTypes.logEvent("Run_indoor_运动中_换数据_Max Speed");
                        break;
                }
            } else {
                switch (typeIndex) {
                    case 0:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Distance");
                        break;
                    case 1:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Duration");
                        break;
                    case 2:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Calories");
                        break;
                    case 3:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Current Pace");
                        break;
                    case 4:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Avg Pace");
                        break;
                    case 5:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Max Pace");
                        break;
                    case 6:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Current Speed");
                        break;
                    case 7:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Avg Speed");
                        break;
                    case 8:
                        FlurryTypes.logEvent("Run_outdoor_运动中_换数据_Max Speed");
                        break;
                }
            }
            int[] icons = typeAdapter.icons;
            int drawable = icons[typeIndex];
            String[] names = typeAdapter.names;
            String strId = names[typeIndex];
            // Average speed for the immediate fill: indoors from sportData, outdoors the GPS
            // distance over elapsedTime, computed the same way as in updateStats; it stays 0 if
            // neither applies.
            double speed = 0f;
            if (activity != null) {
                if (activity.isIndoor) {
                    speed = activity.pedometerService.sportData.getAvcSpeed();
                } else if (activity.gpsService != null) {
                    speed = activity.gpsService.distance * 3600 / 1000.0F / elapsedTime;
                }
            }
            switch (currentSlot) {
                case 1:
                    SharePreUtil.getInstance(activity).setOrder(1, typeIndex);
                    // Slot 1 shows the distance unit label instead of the type name when it shows
                    // distance.
                    if(typeIndex!=	0)
                    {
                        unit1Text.setText(strId);
                    }
                    else
                    {
                        unit1Text.setText(distanceUnit);
                    }
                    // The tag stores the mapped index, so later updates dispatch on the same value
                    // formatSlotValue uses here.
                    distanceText.setTag(mapSlotIndex(typeIndex));
                    if (typeIndex != 1) {
                        distanceText.setTextSize(100);
                    }
                    if (activity != null) {
                        if (activity.isIndoor) {
                            // Indoor distance is divided by 100 before being passed as sum; for
                            // example, 250000 becomes 2500, which formatSlotValue then divides by
                            // 1000 to get 2.5.
                            formatSlotValue(distanceText, mapSlotIndex(typeIndex), activity.pedometerService.sportData.getDisplayAvgPace(), (int) (activity.pedometerService.sportData.getDistance() / 100.0F), activity.pedometerService.sportData.getCurSpeed(), activity.pedometerService.sportData.getCurPace(), activity.pedometerService.sportData.getMaxSpeed(), activity.pedometerService.sportData.getMaxPace(), activity.pedometerService.sportData.getAvcSpeed(), activity.pedometerService.sportData.getCal());
                        } else {
                            // Outdoors, the immediate fill is skipped until gpsService exists; the
                            // order and tag are already saved by then.
                            if (activity.gpsService != null) {
                                formatSlotValue(distanceText, mapSlotIndex(typeIndex), activity.gpsService.getAvgPace(), activity.gpsService.distance, activity.gpsService.curSpeed, activity.gpsService.curPace, activity.gpsService.maxSpeed, activity.gpsService.maxPace, speed, activity.gpsService.calories);
                            }
                        }
                    }
                    break;
                case 2:
                    SharePreUtil.getInstance(activity).setOrder(2, typeIndex);
                    timeText.setTag(mapSlotIndex(typeIndex));
                    unit2Text.setText(strId);
                    if (activity != null) {
                        if (activity.isIndoor) {

                            formatSlotValue(timeText, mapSlotIndex(typeIndex), activity.pedometerService.sportData.getDisplayAvgPace(), (int) (activity.pedometerService.sportData.getDistance() / 100.0F), activity.pedometerService.sportData.getCurSpeed(), activity.pedometerService.sportData.getCurPace(), activity.pedometerService.sportData.getMaxSpeed(), activity.pedometerService.sportData.getMaxPace(), activity.pedometerService.sportData.getAvcSpeed(), activity.pedometerService.sportData.getCal());
                        } else {
                            if (activity.gpsService != null) {
                                formatSlotValue(timeText, mapSlotIndex(typeIndex), activity.gpsService.getAvgPace(), activity.gpsService.distance, activity.gpsService.curSpeed, activity.gpsService.curPace, activity.gpsService.maxSpeed, activity.gpsService.maxPace, speed, activity.gpsService.calories);
                            }
                        }
                    }
                    break;
                case 3:
                    SharePreUtil.getInstance(activity).setOrder(3, typeIndex);
                    avgPaceText.setTag(mapSlotIndex(typeIndex));
                    unit3Text.setText(strId);
                    if (activity != null) {
                        if (activity.isIndoor) {
                            formatSlotValue(avgPaceText, mapSlotIndex(typeIndex), activity.pedometerService.sportData.getDisplayAvgPace(), (int) (activity.pedometerService.sportData.getDistance() / 100.0F), activity.pedometerService.sportData.getCurSpeed(), activity.pedometerService.sportData.getCurPace(), activity.pedometerService.sportData.getMaxSpeed(), activity.pedometerService.sportData.getMaxPace(), activity.pedometerService.sportData.getAvcSpeed(), activity.pedometerService.sportData.getCal());
                        } else {
                            if (activity.gpsService != null) {
                                formatSlotValue(avgPaceText, mapSlotIndex(typeIndex), activity.gpsService.getAvgPace(), activity.gpsService.distance, activity.gpsService.curSpeed, activity.gpsService.curPace, activity.gpsService.maxSpeed, activity.gpsService.maxPace, speed, activity.gpsService.calories);
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Slot taps record the slot in currentSlot and preselect its stored type in the grid; the
     * grid's item click then calls applySlotType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvDistance: {
                currentSlot = 1;
                int order = SharePreUtil.getInstance(activity).getOrder(1);
                typeAdapter.setSelectedIndex(order);
                typeLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mLltype1: {
                currentSlot = 2;
                int order = SharePreUtil.getInstance(activity).getOrder(2);
                typeAdapter.setSelectedIndex(order);
                typeLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mLltype2: {
                currentSlot = 3;
                int order = SharePreUtil.getInstance(activity).getOrder(3);
                typeAdapter.setSelectedIndex(order);
                typeLayout.setVisibility(View.VISIBLE);
            }
            break;
            // Resume collapses the controls, continues the sport only if this fragment paused it,
            // and also refreshes when the activity is auto-paused.
            case R.id.mSportResume:
                hideControls(false);
                if (paused) {
                    activity.continueSport();
                    paused = false;
                }
                if (activity.autoPaused) {
                    activity.refreshSport();
                }
                break;
            case R.id.mSportStop:
                // The static flag lets onResume act on the session if this fragment resumes after
                // the stop flow.
                sportStopped = true;
                FlurryTypes.logEvent(getResources().getString(R.string.sport_end));
                activity.finishSport();
                break;
            case R.id.mSportPause:
                // Pause expands resume and stop, and calls pauseSport only on the first press.
                showControls(false);
                if (!paused) {
                    paused = true;
                    Logger.warn("sportlog", "手动暂停");
                    activity.pauseSport();
                }
                break;

        }
    }

}
