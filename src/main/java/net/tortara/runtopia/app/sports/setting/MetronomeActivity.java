/*
 * Lets the user pick a running cadence from a wheel of 100 to 200 steps per minute and how many
 * steps make one beat (1, 2 or 4), and previews the choice on the injected metronome as it
 * changes. onCreate injects dependencies, binds views and fills the wheel, then posts initView.
 * initView loads the stored values into the buttons and wheel and ties the metronome's running
 * state to the audio service. Every change of either value goes through updateTempo, which turns
 * the pair into a beat interval and starts playback. save stores both values and enables the
 * metronome setting; back and Close stop the preview and close the screen.
 */
package net.tortara.runtopia.app.sports.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.service.AudioService;
import net.tortara.runtopia.lib.sport.metronome.Metronome;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.wheelview.adapter.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;

import org.greenrobot.eventbus.EventBus;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Allow user to set step per beat and steps per minute
 */
public class MetronomeActivity extends BaseCompatActivity implements WheelView.OnWheelItemSelectedListener {

    @Inject
    public Metronome metronome;

    @Inject
    @Named("mainThread")
    public Scheduler mainScheduler;

    @Inject
    @Named("immediate")
    public Scheduler immediateScheduler;

    @Inject
    @Named("newThread")
    public Scheduler newThreadScheduler;

    @Bind(R.id.step_wheelview)
    public WheelView stepWheel;
    @Bind(R.id.actionbar_img_btn_left)
    public ImageButton leftButton;
    @Bind(R.id.actionbar_txt_view_title)
    public TextView actionbarTitle;
    @Bind(R.id.actionbar_done)
    public TextView doneView;
    @Bind(R.id.tv_cadence)
    public TextView cadenceView;
    @Bind(R.id.tv_stepsperbeat)
    public TextView stepsPerBeatView;
    @Bind(R.id.beat4)
    public Button beat4Button;
    @Bind(R.id.beat2)
    public Button beat2Button;
    @Bind(R.id.beat1)
    public Button beat1Button;
    /**
     * Created with the activity, so the runnables posted to it run on that thread's looper: the
     * delayed initView and the delayed finish after save.
     */
    public Handler mHandler = new Handler();

    public Subscription pendingSubscription;
    /**
     * Both start at 0, which makes updateTempo do nothing until initView has loaded the stored
     * values.
     */
    public int stepsPerBeat = 0;
    public int cadence = 0;
    /**
     * True until the first onItemSelected call, which consumes it without starting playback.
     */
    public boolean setup = true;

    /**
     * Gap between neighbouring cadence choices, so wheel index i maps to 100 + 5 * i; for example,
     * index 16 is 180 steps/min.
     */
    public static final int bpmStep = 5;
    public static final long timeoutMillis = 3000L;
    public static final long animationDuration = 215L;

    /**
     * start a new MetronomeActivity instance.
     *
     * @param context Caller
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MetronomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtil.isIncompleteFlagSet(this);

        isCancelAnimtion = true;

        MyApplication.getAppComponent(this).inject(this);
        setContentView(R.layout.activity_metronomeactivity);
        ButterKnife.bind(this);

        setupWheel();

        // initView runs on the handler after onCreate returns, at least 50 ms later, when the
        // wheel already holds its data, so setSelection has an index to pick.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 50L);
    }

    private void setupWheel() {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.borderColor = getResources().getColor(R.color.white);
        style.selectedTextColor = getResources().getColor(R.color.c0c0f0f);
        style.textColor = getResources().getColor(R.color.c79798e);
        style.selectedTextSize = 30;
        style.backgroundColor = getResources().getColor(R.color.f2f2f4);

        stepWheel.setWheelAdapter(new ArrayWheelAdapter<>(this));

        stepWheel.setWheelSize(7);
        stepWheel.setStyle(style);
        stepWheel.setWheelData(buildCadenceList());
        stepWheel.setOnWhellScrollListener(new WheelView.onWheelScroll() {
            @Override
            public void onScroll(int i) {
                // Tracks the centred value while scrolling without touching the metronome; only
                // onItemSelected changes the tempo.
                cadence = 100 + bpmStep * i;
            }
        });
        stepWheel.setExtraText(getString(R.string.stepmin2),
                getResources().getColor(R.color.c808091),
                CommonUtil.dpToPxRounded(this, 11f),
                CommonUtil.dpToPxRounded(this,
                        60f));

        stepWheel.setOnWheelItemSelectedListener(this);
    }

    private ArrayList<Integer> buildCadenceList() {
        ArrayList<Integer> stepList = new ArrayList<>();
        // Yields 100, 105, ..., 200, which is 21 entries, so valid wheel indices are 0 to 20.
        for (int i = 100; i < 201; i += 5) {
            stepList.add(i);
        }
        return stepList;
    }

    @Override
    public void onItemSelected(int index, Object o) {
        // The wheel hands back the Integer from buildCadenceList, so this is the cadence itself,
        // not its index.
        cadence = (int) o;

        // the first selection comes from the initial setup, not from the user
        if (setup) {
            setup = false;
            return;
        }
        updateTempo();
    }

    @Override
    public void onBackPressed() {
        // Stops the preview whether or not the setting was saved.
        metronome.stopIfRunning();
        finish();
    }

    @Override
    public void onDestroy() {
        // Once save has enabled the setting, the metronome is left alone here; otherwise a preview
        // still running from this screen is stopped.
        if (metronome != null && !SportSettingsManager.getInstance().isMetronomeEnabled()) {
            metronome.stopIfRunning();
        }
        // Ends the running-state subscription so it no longer starts or stops the audio service
        // for a destroyed screen.
        if (audioSubscription != null && !audioSubscription.isUnsubscribed()) {
            audioSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // It may still be null if the screen stops before it is set. Nothing subscribes
        // again on a later onStart.
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
        super.onStop();
    }

    public void Close(View view) {
        metronome.stopIfRunning();
        finish();
    }

    public void save(View view) {
        CommonUtil.isIncompleteFlagSet(this);
        EventBus.getDefault().post(new UserEvent(104));
        ToastUtils.showShortToast(this, R.string.setsucess);
        SportSettingsManager.getInstance().setMetronomeEnabled(true);
        // The preview is stopped before the values last chosen on this screen are stored.
        metronome.stopIfRunning();
        metronome.saveStepsPerBeat(stepsPerBeat);
        metronome.saveStepsPerMinute(cadence);

        // The screen closes 300 ms later rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300L);
    }

    public void onBeat(View view) {
        // The chosen button is disabled and the other two are enabled, so the disabled one marks
        // the current choice and cannot be pressed again. Each case then applies the new tempo
        // through updateTempo.
        switch (view.getId()) {
            case R.id.beat4:
                stepsPerBeat = 4;
                beat4Button.setEnabled(false);
                beat1Button.setEnabled(true);
                beat2Button.setEnabled(true);
                updateTempo();
                break;
            case R.id.beat2:
                stepsPerBeat = 2;
                beat2Button.setEnabled(false);
                beat1Button.setEnabled(true);
                beat4Button.setEnabled(true);
                updateTempo();
                break;
            case R.id.beat1:
                stepsPerBeat = 1;
                beat1Button.setEnabled(false);
                beat2Button.setEnabled(true);
                beat4Button.setEnabled(true);
                updateTempo();
                break;
        }
    }

    public Subscription audioSubscription;

    private void initView() {
        // While the metronome reports running, AudioService is started, and it is stopped when the
        // metronome reports not running. observeOn delivers these calls on the main scheduler, and
        // a failure to start the service is only printed.
        audioSubscription = metronome.getRunning()
                .observeOn(mainScheduler)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean running) {
                        if (running) {
                            try {
                                startService(new Intent(
                                        getApplicationContext(),
                                        AudioService.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            stopService(new Intent(
                                    getApplicationContext(),
                                    AudioService.class));
                        }
                    }
                });

        // Button states mirror onBeat; a stored value other than 1, 2 or 4 leaves all three
        // buttons as they are.
        stepsPerBeat = metronome.getStepsPerBeat();

        if (stepsPerBeat == 1) {
            beat1Button.setEnabled(false);
            beat2Button.setEnabled(true);
            beat4Button.setEnabled(true);
        } else if (stepsPerBeat == 2) {
            beat2Button.setEnabled(false);
            beat1Button.setEnabled(true);
            beat4Button.setEnabled(true);
        } else if (stepsPerBeat == 4) {
            beat4Button.setEnabled(false);
            beat1Button.setEnabled(true);
            beat2Button.setEnabled(true);
        }
        cadence = metronome.getStepsPerMinute();
        // Maps the cadence back to a wheel index: for example, 180 gives (180 - 100) / 5 = 16, and
        // values between steps round down by integer division.
        stepWheel.setSelection((cadence - 100) / bpmStep);
    }

    public void updateTempo() {
        // A value still at 0 means there is no complete choice yet, so nothing plays.
        if (stepsPerBeat != 0 && cadence != 0) {
            // Dividing cadence by steps per beat gives beats per minute: for example, 180
            // steps/min at 2 steps per beat gives 90 bpm, and 60000 / 90 = 666 ms after integer
            // division.
            int bpm = cadence / stepsPerBeat;
            // Guards the next division, since bpm is 0 whenever cadence is below stepsPerBeat.
            if (bpm == 0) return;
            // milliseconds between two beats
            int interval = 60000 / bpm;
            metronome.setInterval(interval);
            metronome.startIfStopped();
        }
    }
}
