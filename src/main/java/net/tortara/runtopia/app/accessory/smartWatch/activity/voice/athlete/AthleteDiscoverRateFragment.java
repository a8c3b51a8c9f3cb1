/*
 * Measures the user's heart rate over a 20 second window. Tapping start clears the samples, runs
 * the dial animation from 0 to 360 and asks the connected watch to stream heart data to handler.
 * Each non-zero reading is appended to rate and shown. When the animation ends, calculateRate
 * stops the stream, averages the samples and hands the average to the activity before moving on to
 * AthleteQuietRateFragment. If no samples arrived, it offers a retry instead. isDestroyView keeps
 * the end-of-animation path from running after the view is torn down.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.view.SVDialView;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;

public class AthleteDiscoverRateFragment extends BaseFragment {

    @Bind(R.id.sv_dash_progress)
    public SVDialView dashProgress;
    @Bind(R.id.layout_start_des)
    public LinearLayout layoutStartDes;
    @Bind(R.id.layout_rate)
    public LinearLayout layoutRate;
    @Bind(R.id.tv_rate_cur)
    public TextView tvCurRate;

    /**
     * The current dial animation. While it runs, a new start tap is ignored, and its end
     * (including an end caused by cancel) triggers calculateRate.
     */
    public ObjectAnimator objectAnimator;
    /**
     * Non-zero heart readings collected in the current window, appended by handler on
     * MSG_GET_HEART.
     */
    public List<Integer> rate = new ArrayList<>();
    /**
     * Set before the animator is cancelled in onDestroyView, because cancel also fires
     * onAnimationEnd and calculateRate must then return without touching views or navigating.
     */
    public boolean isDestroyView;
    /**
     * Device picked by doMeasureHeart, kept so cancelMeasureRate can tell the same device to stop
     * streaming; null when no watch was connected.
     */
    public DeviceInfo currentDevice;

    /**
     * Back asks the activity to go back; start begins a measurement. If the activity does not
     * implement OnCallBackListener, back does nothing.
     */
    @OnClick({R.id.iv_back, R.id.layout_start})
    public void onClock(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getActivity() instanceof OnCallBackListener) {
                    ((OnCallBackListener) getActivity()).onBack();
                }
                break;
            case R.id.layout_start:
                // Restarting mid-window would clear rate and replace the running animator, so taps
                // are ignored until the current 20 second run ends.
                if (objectAnimator != null && objectAnimator.isRunning()) {
                    return;
                }
                startMeasure();
                break;
        }
    }

    /**
     * Returns an integer average with truncation. For example, samples 70, 72 and 75 sum to 217,
     * and 217 / 3 gives 72. The next fragment is pushed first, then the value is passed as
     * onData(2, 72).
     */
    private void calculateRate() {
        if (isDestroyView) {
            return;
        }
        // The stream is stopped before averaging so no reading is added to rate while it is
        // summed.
        cancelMeasureRate();
        // An empty list would divide by zero below, so it shows the retry dialog instead.
        if (rate.size() == 0) {
            showErrorDialog();
            return;
        }
        int rateSum = 0;
        for (int i = 0; i < rate.size(); i++) {
            rateSum += rate.get(i);
        }
        int rateV = rateSum / rate.size();
        if (getActivity() instanceof OnCallBackListener) {
            ((OnCallBackListener) getActivity()).onNext(new AthleteQuietRateFragment());
            ((OnCallBackListener) getActivity()).onData(2, rateV);
        }
    }

    /**
     * Sends the heart-data action with false only when currentDevice maps to a Runtopia watch
     * type. The handler is unregistered in every case, even when no device was chosen.
     */
    private void cancelMeasureRate() {
        if(currentDevice != null) {
            if (AccessoryUtils.belongRuntopiaWatch(AccessoryUtils.productID2IntType(currentDevice.getDevice_id()))) {
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_HART_DATA, false, currentDevice.getDevice_id(), handler);
            }
        }
        AccessorySyncManager.getInstance().unRegisterHandler(handler);
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Only MSG_GET_HEART carries a reading;
     * the other listed codes are consumed without action.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AccessoryConst.STATE_CONNECT_FAILED:
                case AccessoryConst.STATE_CONNECT_LOST:
                case AccessoryConst.MSG_SYNC_TIMEOUT:
                case AccessoryConst.MSG_SEARCH_TIME_OUT:
                    break;
                case AccessoryConst.MSG_GET_HEART:
                    // The reading arrives either as an int array, whose first element is used, or
                    // as a boxed Integer.
                    int heartRate = msg.obj instanceof int[] ? ((int[]) msg.obj)[0] : (Integer) msg.obj;
                    // Zero readings are not stored, so they do not pull the average down, and the
                    // label keeps the last non-zero value.
                    if (heartRate != 0) {
                        rate.add(heartRate);
                    }
                    // The panels switch on any heart message, including a zero reading.
                    layoutStartDes.setVisibility(View.GONE);
                    layoutRate.setVisibility(View.VISIBLE);
                    if (heartRate != 0) {
                        tvCurRate.setText(String.valueOf(heartRate));
                    }
                    break;
            }
        }
    };

    /**
     * The first listener retries with another 20 second window; rate is already empty here, so it
     * is not cleared. The second listener returns to the start panel.
     */
    private void showErrorDialog() {
        DialogUtil.createSmartWatchDialog(getActivity(), "", getString(R.string.voice_rate_setting_discoverrate_dialog_error), getString(R.string.voice_rate_setting_discoverrate_dialog_left),
                getString(R.string.voice_rate_setting_discoverrate_dialog_right), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startProgress();
                        startDiscover();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layoutStartDes.setVisibility(View.VISIBLE);
                        layoutRate.setVisibility(View.GONE);
                    }
                });
    }

    private void startDiscover() {
        doMeasureHeart();
    }

    /**
     * Clears the previous window's samples and shows "- -" until the first non-zero reading
     * arrives.
     */
    private void startMeasure() {
        rate.clear();
        startProgress();
        startDiscover();
        layoutStartDes.setVisibility(View.GONE);
        layoutRate.setVisibility(View.VISIBLE);
        tvCurRate.setText("- -");
    }

    private void startProgress() {
        // Animates the dial's "progress" property from 0 to 360 over 20 * 1000 = 20000 ms; this
        // duration is the whole measurement window.
        objectAnimator = ObjectAnimator.ofInt(dashProgress, "progress", 0, 360).setDuration(20 * 1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                calculateRate();
            }
        });
        objectAnimator.start();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_athlete_discover, container, false);
        ButterKnife.bind(this, view);
        // Reset on each view creation so a fragment whose view is recreated can measure and finish
        // again.
        isDestroyView = false;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
        // isDestroyView is already true here, so the onAnimationEnd fired by cancel makes
        // calculateRate return at once.
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        cancelMeasureRate();
    }

    /**
     * 发现心率
     */
    private void doMeasureHeart() {
        // If no watch is connected, nothing is requested and no readings arrive, so after 20 s
        // calculateRate finds rate empty and shows the error dialog.
        currentDevice = getCurrentConnectedHeartDevice();
        if (currentDevice != null) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_HART_DATA, true, currentDevice.getDevice_id(), handler);
        }
    }

    /**
     * Checks three stored watch types in a fixed order, pairing each with its own manager's
     * connection state. It returns the first device that both exists for the current user and
     * whose manager reports a connection.
     */
    private DeviceInfo getCurrentConnectedHeartDevice(){
        DeviceInfo runtopiaX5WatchDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182);
        if (runtopiaX5WatchDevice!=null&&SmartWatchManager.getInstance().isConnect()){
            return runtopiaX5WatchDevice;
        }
        DeviceInfo runtopiaWatchV2Device = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 192);
        if (runtopiaWatchV2Device!=null&&SmartWatchX3Manager.getInstance().isConnect()){
            return runtopiaWatchV2Device;
        }
        DeviceInfo runtopiaWatchDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 199);
        if (runtopiaWatchDevice!=null&&SmartWatchF3Manager.getInstance().isConnect()){
            return runtopiaWatchDevice;
        }
        return null;
    }

}
