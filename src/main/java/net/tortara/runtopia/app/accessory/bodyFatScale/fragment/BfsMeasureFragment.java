/*
 * Drives one weighing on the scale: it starts or connects the BfsManager stream, shows live weight
 * as it arrives, and on the final reading runs a body analysis from the user's height, age and
 * gender. The int state moves from begin through measure and analysis to over, and onGetWeightData
 * uses it to accept only one final reading. After a 1.5 second dial animation the result is posted
 * through BfsApi; a returned id opens the result screen, while a zero impedance, an incomplete
 * profile or a failed post shows retry or fill-profile buttons. The static goSetting flag lets
 * onResume rerun the analysis after the profile is filled.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsHomeActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsMeasureActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsResultActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsPostResult;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsManager;
import net.tortara.runtopia.app.accessory.bodyFatScale.net.BfsApi;
import net.tortara.runtopia.app.accessory.bodyFatScale.utils.ScalesDataUtils;
import net.tortara.runtopia.app.accessory.smartWatch.view.SVDialView;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity2;
import net.tortara.runtopia.lib.bluetooth.BluetoothChangeEvent;
import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.bluetooth.model.bfs.ScalesReturnInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.usersetting.ProfileSet;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BfsMeasureFragment extends BaseBfsFragment implements View.OnClickListener {
    /**
     * Starts at STATE_BEGIN; startMeasureAgain does not reset it, so after STATE_OVER a new final
     * reading is handled only once a live reading has moved it back to STATE_MEASURE.
     */
    public int state = STATE_BEGIN;
    public static final int STATE_BEGIN = 0;
    public static final int STATE_MEASURE = 1;
    public static final int STATE_ANALYSIS = 2;
    public static final int STATE_OVER = 3;

    // 从哪一页过来
    public int from = 1;

    /**
     * The last final reading, kept so that onResume can rerun the analysis after the profile is
     * filled.
     */
    public volatile BfsInfo lastBfsInfo;

    /**
     * 从填补身体数据后第一次回来返回的时候检测数据用
     */
    public static volatile boolean goSetting = false;

    public ObjectAnimator objectAnimator;

    public SVDialView mMeasureProgress;

    public Button mMeasureAgain;

    public Button mFillData;

    public TextView mFillDataDesc;

    public TextView mMeasureTitle;

    public TextView mMeasureValue;

    public TextView mMeasureUnit;

    /**
     * Declared again here, hiding the base class field of the same name; this one is set in
     * initView while the base one is set in onAttach, which is why onConnSucceed checks it for
     * null.
     */
    public BfsManager bfsManager;

    @Override
    public void initView(View view) {
        if (view == null) {
            return;
        }
        Bundle arg = getArguments();
        if (arg != null) {
            from = arg.getInt("from", 1);
        }
        View close = view.findViewById(R.id.bfs_measure_close);
        close.setOnClickListener(this);
        mMeasureAgain = view.findViewById(R.id.bfs_measure_again);
        mFillData = view.findViewById(R.id.bfs_fill_personal);
        mFillDataDesc = view.findViewById(R.id.bfs_fill_personal_desc);
        mMeasureAgain.setOnClickListener(this);
        mMeasureAgain.setVisibility(View.GONE);
        mFillData.setOnClickListener(this);
        mFillData.setVisibility(View.GONE);
        mFillDataDesc.setVisibility(View.GONE);
        mMeasureTitle = view.findViewById(R.id.bfs_measure_name);
        mMeasureProgress = view.findViewById(R.id.sv_dash_progress);
        mMeasureValue = view.findViewById(R.id.tv_rate_cur);
        mMeasureUnit = view.findViewById(R.id.tv_weight_unit);
        refreshUnitTx();
        bfsManager = BfsManager.getInstance();
        startMeasure();
    }

    private void startMeasure() {
        // When already connected, old clock data is cleared before live data is requested;
        // otherwise connect() is called and onConnSucceed requests live data once the link is up.
        if (bfsManager.isConnect()) {
            bfsManager.cleanClockData();
            bfsManager.getRealTimeData();
        } else {
            bfsManager.connect();
        }
    }

    /**
     * 刷新单位文本
     */
    private void refreshUnitTx() {
        int unit = CommonUtil.getUnitPreference(getContext());
        if (unit == 0) {
            mMeasureUnit.setText("KG");
        } else {
            mMeasureUnit.setText("Lb");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bfs_measure_close:
                if (getActivity() != null) {
                    // Coming from page 1 reopens the home screen before this activity closes;
                    // other values just close it.
                    if (from == 1) {
                        BfsHomeActivity.openActivity(getActivity());
                    }
                    getActivity().finish();
                }
                break;
            case R.id.bfs_measure_again:
                trackAction("体脂秤", "测量", String.valueOf(MyApplication.getUserId()));
                startMeasureAgain();
                break;
            case R.id.bfs_fill_personal:
                // Set before leaving, so that onResume knows on return to check the profile again.
                goSetting = true;
                startActivity(UserLoginInfoSettingActivity2.createIntent(getContext(), "FROM_MODE_BFS", false));
                break;
            default:
                break;
        }
    }


    /**
     * Returns true when the profile is incomplete: the stored profile status reports height and
     * weight not set, or the height or age is zero.
     */
    private boolean checkProfile() {
        ProfileSet profileSetData = ProfileSet.getUserProfileSetStatus(MyApplication.getUserInfo().getUser_id());
        UserInfo info = MyApplication.getUserInfo();
        if ((profileSetData != null && profileSetData.isHeight_weight_not_set())
                || info.getHeight() == 0
                || info.getAge() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onConnFailed() {
        super.onConnFailed();
        // The cast requires the host activity to be a BfsMeasureActivity.
        if (getActivity() != null) {
            ((BfsMeasureActivity) getActivity()).onMeasureFail();
        }
    }

    @Override
    public void onConnSucceed() {
        Logger.error("hero", " BfsMeasureFragment  onConnSucceed ");
        if (bfsManager != null) {
            bfsManager.getRealTimeData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // The listeners are dropped only while the animator is still running, which keeps a late
        // end callback from uploading or touching views after detach.
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.removeAllListeners();
            objectAnimator = null;
        }
    }

    @Subscribe
    public void onEvent(BluetoothChangeEvent event) {
        // Event type 2 shows the bfs_ble_off message; other types are ignored.
        if (event.mType == 2) {
            ToastUtils.showResourceToast(getContext(), R.string.bfs_ble_off);
        }
    }

    @Override
    public void onGetWeightData(BfsInfo info) {
        if (info != null) {
            // Type 1 is a live reading that only updates the number; type 0 is the final one,
            // accepted only from STATE_MEASURE or STATE_BEGIN, so a repeated final reading does
            // not start a second analysis.
            if (info.type == 1) {
                state = STATE_MEASURE;
                showMeasureData(info);
            } else if (info.type == 0) {
                if (state == STATE_MEASURE || state == STATE_BEGIN) {
                    state = STATE_ANALYSIS;
                    showMeasureData(info);
                    showAnalysisData(info);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (goSetting) {
            // Cleared at once, so the check runs only on the first resume after the settings
            // screen.
            goSetting = false;
            if (lastBfsInfo != null && !checkProfile()) {
                showAnalysisData(lastBfsInfo);
            }
        }
    }

    private void startMeasureAgain() {
        if (mMeasureAgain == null) {
            return;
        }
        mMeasureAgain.setVisibility(View.GONE);
        mFillData.setVisibility(View.GONE);
        mFillDataDesc.setVisibility(View.GONE);
        mMeasureTitle.setText(R.string.Measuring_weight);
        startMeasure();
        mMeasureValue.setText("00.00");
        //进度条重置为0
        resetProgressView();
    }

    private void showAnalysisData(BfsInfo info) {
        if (mMeasureValue == null) {
            return;
        }
        if (info.type == 0) {
            lastBfsInfo = info;
            mMeasureTitle.setText(R.string.Analyzing_body_data);
            // Stops reading at the final value; startMeasureAgain calls startMeasure to begin
            // again.
            bfsManager.stopReadData();

            // A zero impedance value skips the body calculation but still plays the animation,
            // which then reports failure.
            if (info.encrypyImpe != 0) {
                UserInfo userInfo = MyApplication.getUserInfo();
                if (userInfo != null) {
                    // Gender 2 maps to 0 and every other value to 1 for the calculation.
                    int sex = (userInfo.getGender() == 2) ? 0 : 1;

                    // With an incomplete profile the fill-profile button shows at once and no
                    // animation runs.
                    if (checkProfile()) {
                        showAnalysisFailedNoData();
                        return;
                    }
                    // Height type 1 means the stored height is in inches, which is converted to
                    // centimetres first; other types pass the height on as stored.
                    ScalesReturnInfo backInfo = ScalesDataUtils.countBodyData(
                            info,
                            userInfo.getHeight_type() == 1 ?
                                    (double) CommonUtil.inchesToCm(userInfo.getHeight()) :
                                    userInfo.getHeight(),
                            sex,
                            userInfo.getAge(),
                            "cf");
                    startAnalysisAnimator(backInfo);
                } else {
                    startAnalysisAnimator(null);
                }
            } else {
                startAnalysisAnimator(null);
            }
        }
    }

    private void startAnalysisAnimator(final ScalesReturnInfo backInfo) {
        // Sweeps the dial progress from 0 to 360 over 1500 ms; the listener, not the caller,
        // chooses between upload and failure when the sweep ends.
        objectAnimator = ObjectAnimator.ofInt(mMeasureProgress, "progress", 0, 360).setDuration(1500L);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // STATE_OVER makes onGetWeightData ignore further final readings until a live
                // reading arrives.
                state = STATE_OVER;
                if (backInfo == null) {
                    showAnalysisFail();
                } else {
                    uploadBfsResult(backInfo);
                }
            }
        });
        objectAnimator.start();
    }

    private void showAnalysisFail() {
        if (mMeasureAgain == null) {
            return;
        }
        mMeasureAgain.setVisibility(View.VISIBLE);
        mMeasureTitle.setText(R.string.Analysis_of_body_composition_failure);
        mFillData.setVisibility(View.GONE);
        mFillDataDesc.setVisibility(View.GONE);
    }

    private void showMeasureData(BfsInfo info) {
        if (mMeasureValue == null) {
            return;
        }
        // The scale's own unit decides the shown value and label: 70.0 with unit 1 becomes 70.0
        // times 2.2046 = 154.322 before formatting, labelled Lb.
        float weight = (float) countUnit(info.weight, info.unit);
        String result = CommonUtil.formatTwoDecimalsDown(weight);
        mMeasureValue.setText(result);
        if (info.unit == 0) {
            mMeasureUnit.setText("KG");
        } else {
            mMeasureUnit.setText("Lb");
        }
    }

    private double countUnit(double currentRate, int type) {
        // Type 0 is kilograms as sent; any other type is multiplied by 2.2046 to give pounds.
        if (type == 0) {
            return currentRate;
        } else {
            return currentRate * 2.2046;
        }
    }


    private void resetProgressView() {
        // A 10 ms animation from 0 to 0 puts the dial back to zero and replaces the previous
        // objectAnimator reference.
        objectAnimator = ObjectAnimator.ofInt(mMeasureProgress, "progress", 0, 0).setDuration(10);
        objectAnimator.start();
    }


    private void showAnalysisFailedNoData() {
        if (mMeasureAgain == null) {
            return;
        }
        // Unlike showAnalysisFail, this hides retry and shows the fill-profile button and text,
        // since checkProfile would stop a new analysis the same way until the profile is filled.
        state = STATE_OVER;
        mMeasureAgain.setVisibility(View.GONE);
        mMeasureTitle.setText(R.string.Analysis_of_body_composition_failure);
        mFillData.setVisibility(View.VISIBLE);
        mFillDataDesc.setVisibility(View.VISIBLE);
    }

    /**
     * 上传分析数据
     */
    private void uploadBfsResult(ScalesReturnInfo info) {
        if (info == null) {
            return;
        }

        BfsApi.postBfsResult(info, new RespCallback<BfsPostResult>() {
            @Override
            public void onSuccess(String msg, BfsPostResult data, String errorCode) {
                Logger.error("hero", "  上传结果 " + data.id);
                // An empty id ends here without saving the time or leaving the screen, so the user
                // stays on the analysing view.
                if (TextUtils.isEmpty(data.id)) {
                    return;
                }

                // The measure time is saved before the attach check, so it is kept even if the
                // fragment has left its activity.
                long recentlyTime = System.currentTimeMillis();
                AccessorySharePreUtils.getInstance(getContext()).setBfsLastMeasureTime(recentlyTime);

                if (getActivity() == null || isDetached()) {
                    return;
                }

                BfsResultActivity.openActivity(getContext(), data.id, from);
                getActivity().finish();
            }

            @Override
            public void onError(RetrofitError error) {
                // Both error paths show the retry button; showAnalysisFail returns early only if
                // initView never set the views.
                showAnalysisFail();
            }

            @Override
            public void onDataError(String msg, Object data, String errorCode) {
                showAnalysisFail();
            }
        });
    }

    @Override
    public int layoutView() {
        return R.layout.fragment_bfs_measure;
    }
}
