/*
 * Runs a timed gait test. A 3-2-1 countdown with a pulsing number leads into a 30-second progress
 * bar, while GenieManager streams real-time samples into a list. When the bar ends, the samples
 * are averaged and an analysing spinner turns for 3 s before routing on. Control passes creatView
 * → startTimeCount → runnableTimeCount → startTesting → onAnimationEnd → startAnalysis →
 * calcResult, plus a delayed route. Each delayed step checks hasDestroyView. All posted work goes
 * through one handler, and onDestroyView clears that handler and cancels the animators.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieGuideActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieVideoBean;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.GenieStateCallback;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.OnRouteListener;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.net.GenieApi;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.widget.GenieProgressBar;

public class GenieGuideTestingFragment extends BaseGenieFragment {
    @Bind(R.id.layout_timecounter)
    public FrameLayout layoutTimeCounter;
    @Bind(R.id.tv_timecount)
    public TextView tvTimeCount;
    @Bind(R.id.progress_bar)
    public GenieProgressBar progressBar;
    @Bind(R.id.tv_time_testing)
    public TextView tvTestingTime;
    @Bind(R.id.layout_analysising)
    public LinearLayout layoutAnalysising;
    @Bind(R.id.iv_analysising)
    public ImageView ivAnalysising;
    @Bind(R.id.iv_video)
    public ImageView ivImgGif;

    /**
     * Every countdown tick, pulse and routing delay is posted here, so
     * removeCallbacksAndMessages(null) in onDestroyView drops them all at once.
     */
    public Handler handler = new Handler();
    /**
     * Seconds still to show. Starting at 3, the countdown shows "3" at 100 ms, "2" at 1100 ms and
     * "1" at 2100 ms. At 3100 ms it finds 0 and starts the test.
     */
    public int curTimeCount = 3;
    /**
     * Progress range for the test bar. Over 30 s it rises by about 333 units a second.
     */
    public int max = 10000;
    /**
     * Test length in seconds. The progress animation lasts during * 1000 = 30000 ms, and the
     * remaining-time label counts down from this value.
     */
    public int during = 30;
    public AnimatorSet animatorSet;
    public ObjectAnimator animatorAnalysis;
    public ObjectAnimator animatorTesting;
    /**
     * Set false in creatView and true in onDestroyView. Runnables and animator callbacks read it
     * so they do nothing once the views are gone.
     */
    public boolean hasDestroyView;
    /**
     * Set by calcResult. It stays null, or keeps an earlier result, when no samples were
     * collected.
     */
    public RuntopiaGenieRealTimeData reultGenieBean;
    public List<RuntopiaGenieRealTimeData> genieRealTimeDataList = new ArrayList<>();

    public static GenieGuideTestingFragment newInstance(OnRouteListener onRouteListener) {
        GenieGuideTestingFragment fragment = new GenieGuideTestingFragment();
        fragment.setOnRouteListener(onRouteListener);
        return fragment;
    }

    public Runnable runnableTimeCount = new Runnable() {

        @Override
        public void run() {
            if (hasDestroyView) {
                return;
            }
            if (curTimeCount == 0) {
                layoutTimeCounter.setVisibility(View.GONE);
                startTesting();
                return;
            }
            // Post-decrement shows the current value and then lowers it, so "3" is displayed and
            // curTimeCount becomes 2 before the next tick 1000 ms later.
            tvTimeCount.setText(String.valueOf(curTimeCount--));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * First runs at 800 ms, then every 1000 ms. Each run replays the 600 ms pulse, which fades the
     * number out by 1100 ms, just as the text changes, and brings it back by 1400 ms. A second
     * pulse runs at 1800 ms. By 2800 ms curTimeCount is 0, so the loop stops without rescheduling.
     */
    public Runnable runnableAnimtor = new Runnable() {

        @Override
        public void run() {
            if (hasDestroyView) {
                return;
            }
            if (curTimeCount == 0) {
                return;
            }
            animatorSet.start();
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * Null samples and samples with zero steps never enter the list. The callback stays registered
     * until onDestroyView, but the list is cleared when the test starts, so countdown samples are
     * discarded.
     */
    public GenieStateCallback genieStateCallback = new GenieStateCallback() {
        @Override
        public void onRealTimeData(RuntopiaGenieRealTimeData genieRealTimeData) {
            if (genieRealTimeData == null || genieRealTimeData.steps == 0) {
                return;
            }
            Log.i("info2",genieRealTimeData.toString());
            genieRealTimeDataList.add(genieRealTimeData);
        }
    };



    @Override
    public int layoutView() {
        return R.layout.fragment_genie_guide_testing;
    }

    @Override
    public void creatView(View view) {
        // Views must be bound before startTimeCount, because the animator and the countdown
        // runnable use tvTimeCount.
        ButterKnife.bind(this, view);
        GenieManager.getInstance().register(genieStateCallback);
        hasDestroyView = false;
        // Resetting the flag and the count lets a recreated view run the countdown from 3 again.
        curTimeCount = 3;
        startTimeCount();
        // Fetches the guide image for video type 4 and loads it into ivImgGif. Both failure
        // callbacks leave the image empty and do not affect the test.
        GenieApi.getVideoUrl( 4, new RespCallback<GenieVideoBean>() {
            @Override
            public void onSuccess(String url, GenieVideoBean data, String msg) {
                GlideLoaderUtil.loadPlainImage(data.getUrl(),getActivity(),ivImgGif);
            }

            @Override
            public void onDataError(String url, Object data, String msg) {

            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    @Override
    public void initView(View view) {

    }

    private void startTimeCount() {
        // The set must exist before runnableAnimtor calls animatorSet.start().
        buildAnimator();
        // View.post defers scheduling both timers until tvTimeCount's UI-thread queue runs this
        // runnable.
        tvTimeCount.post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(runnableTimeCount, 100);
                handler.postDelayed(runnableAnimtor, 800);
            }
        });
    }

    private void startTesting() {
        if (hasDestroyView) {
            return;
        }
        // Clearing first means only samples that arrive after setStartSport are averaged.
        genieRealTimeDataList.clear();
        GenieManager.getInstance().setStartSport();
        progressBar.setMax(max);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, max);
        animatorTesting = objectAnimator;
        objectAnimator.setDuration(during * 1000);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Whole elapsed seconds are subtracted from during. At 12.4 s of play, useSecond
                // is 12 and the label shows 18.
                int useSecond = (int) (animation.getCurrentPlayTime() / 1000);
                int leftSecond = during - useSecond;
                tvTestingTime.setText(String.valueOf(leftSecond));
            }
        });
        // onAnimationEnd also fires when the animator is cancelled. onDestroyView relies on the
        // hasDestroyView check in startAnalysis for that case.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                GenieManager.getInstance().setStopSport();
                startAnalysis();
            }
        });
    }

    private void startAnalysis() {
        if (hasDestroyView) {
            return;
        }
        layoutAnalysising.setVisibility(View.VISIBLE);
        if (animatorAnalysis == null) {
            // A full turn every 800 ms. A repeat count of -1 repeats without end until
            // onDestroyView cancels it.
            animatorAnalysis = ObjectAnimator.ofFloat(ivAnalysising, "rotation", 0.0f, 360.0f);
            animatorAnalysis.setDuration(800);
            animatorAnalysis.setRepeatCount(-1);
        }
        animatorAnalysis.start();

        // Routes after 3000 ms. It goes to fragment 4 when no samples were collected. Otherwise it
        // hands reultGenieBean to GenieGuideActivity, when that is the host, and routes to
        // fragment 3.
        handler.postDelayed(() -> {
            if (hasDestroyView) {
                return;
            }
            if (onRouteListener != null) {

                if (reultGenieBean != null){
                    Log.i("info1",reultGenieBean.toString());
                }
                if (genieRealTimeDataList.size() == 0){
                    onRouteListener.onRouteFragment(4);
                    return;
                }

                if (getActivity() instanceof GenieGuideActivity) {
                    ((GenieGuideActivity) getActivity()).genieRealTimeData = reultGenieBean;
                }
                onRouteListener.onRouteFragment(3);
            }
        }, 3000);
        // Runs synchronously before the delayed route, so reultGenieBean is already set when the
        // route reads it.
        calcResult();
    }

    // Averages all collected samples into reultGenieBean
    private void calcResult() {
        float frontSolePercent = 0f;
        float horizontalPercent = 0f;
        float heelPercent = 0f;
        float impactForce = 0f;
        float distance = 0f;
        int touchDownTime = 0;
        int soaringTime = 0;
        int power = 0;
        int overpronation = 0;
        int steps = 0;
        int internalRotation = 0;
        for (int i = 0; i < genieRealTimeDataList.size(); i++) {
            RuntopiaGenieRealTimeData genieRealTimeData = genieRealTimeDataList.get(i);
            frontSolePercent += genieRealTimeData.frontSolePercent;
            horizontalPercent += genieRealTimeData.horizontalPercent;
            heelPercent += genieRealTimeData.heelPercent;
            impactForce += genieRealTimeData.impactForce;
            distance += genieRealTimeData.distance;
            touchDownTime += genieRealTimeData.touchDownTime;
            soaringTime += genieRealTimeData.soaringTime;
            power += genieRealTimeData.power;
            overpronation += genieRealTimeData.overpronation;
            steps += genieRealTimeData.steps;
            internalRotation += genieRealTimeData.internalRotation;
        }

        int count = genieRealTimeDataList.size();
        // Nothing is averaged for an empty list, which also avoids dividing by zero.
        // reultGenieBean is left as it was.
        if ( count == 0) {
            return;
        }

        // productId and sportStatus are taken from the first sample, not averaged.
        String productId = genieRealTimeDataList.get(0).productId;
        RuntopiaGenieRealTimeData.SportStatus sportStatus = genieRealTimeDataList.get(0).sportStatus;

        frontSolePercent = frontSolePercent / count;
        horizontalPercent = horizontalPercent / count;
        heelPercent = heelPercent / count;
        impactForce = impactForce / count;
        distance = distance / count;
        // The integer fields use integer division, which truncates. For example, steps of 5 and 6
        // give 11 / 2 = 5.
        touchDownTime = touchDownTime / count;
        soaringTime = soaringTime / count;
        power = power / count;
        overpronation = overpronation / count;
        steps = steps / count;
        internalRotation = internalRotation / count;
        reultGenieBean = new RuntopiaGenieRealTimeData(productId,sportStatus,frontSolePercent,horizontalPercent,heelPercent,impactForce,touchDownTime,soaringTime,
                power,overpronation,steps,distance,internalRotation);
    }

    /**
     * Built once per view. It shrinks tvTimeCount to half size while fading it out over 300 ms, then
     * restores it over 300 ms, 600 ms in all.
     */
    private void buildAnimator() {
        // onDestroyView nulls animatorSet, so a recreated view builds a fresh set that targets the
        // new tvTimeCount.
        if (animatorSet != null) {
            return;
        }
        animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(tvTimeCount, "scaleX", 1.0f, 0.5f).setDuration(300);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(tvTimeCount, "scaleY", 1.0f, 0.5f).setDuration(300);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(tvTimeCount, "alpha", 1.0f, 0.0f).setDuration(300);

        ObjectAnimator objectAnimator2ScaleX = ObjectAnimator.ofFloat(tvTimeCount, "scaleX", 0.5f, 1.0f).setDuration(300);
        ObjectAnimator objectAnimator2ScaleY = ObjectAnimator.ofFloat(tvTimeCount, "scaleY", 0.5f, 1.0f).setDuration(300);
        ObjectAnimator objectAnimator2Alpha = ObjectAnimator.ofFloat(tvTimeCount, "alpha", 0.0f, 1.0f).setDuration(300);

        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet1.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet2.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet1.playTogether(objectAnimatorScaleX, objectAnimatorScaleY, objectAnimatorAlpha);
        animatorSet2.playTogether(objectAnimator2ScaleX, objectAnimator2ScaleY, objectAnimator2Alpha);

        // Shrink-and-fade runs first, then grow-and-show, each with acceleration and deceleration.
        animatorSet.playSequentially(animatorSet1, animatorSet2);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // Without a route listener, the back click does nothing.
            if (onRouteListener == null) {
                return;
            }
            onRouteListener.onPopBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The device is told to stop and the callback is removed even if the test never started.
        GenieManager.getInstance().setStopSport();
        GenieManager.getInstance().unRegister(genieStateCallback);
        // The flag is set before the test animator is cancelled. Its onAnimationEnd then calls
        // startAnalysis, which returns early instead of touching the destroyed views.
        hasDestroyView = true;
        handler.removeCallbacksAndMessages(null);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // Nulling the set makes buildAnimator rebuild it for the next view.
        animatorSet = null;
        if (animatorTesting != null && animatorTesting.isRunning()) {
            animatorTesting.cancel();
        }
        if (animatorAnalysis != null && animatorAnalysis.isRunning()) {
            animatorAnalysis.cancel();
        }
    }
}
