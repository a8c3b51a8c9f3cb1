/*
 * Runs a two-step dialog that binds a mobile number to the current user: the user enters a number,
 * gets a verification code, then submits it. Next stores the trimmed number and the current
 * calling code, shows the loading animation and sends the code request; success opens the verify
 * step and its 60 second countdown, and failure goes back to the number step. Resend and Verify
 * reuse the stored number and code. A successful bind updates the in-memory user and its stored
 * row, posts a type-12 UserEvent and dismisses. The calling code comes from the SIM at creation,
 * from setRegionCode, or from a type-16 UserEvent.
 */
package net.tortara.ui.reward;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.login.PhoneRegisterTask;
import net.tortara.http.task.login.SendVerifyCodeTask;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.login.country_code.CountryCodeActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.CountryCodeUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class BindMobileDialog extends Dialog implements View.OnClickListener {

    private BaseCompatActivity activity;
    private LinearLayout phoneLayout;
    private LinearLayout verifyLayout;
    private TextView countryCodeText;
    private EditText mobileEdit;
    private Button mNextButton;
    private TextView verifyTipsText;
    private EditText verifyEdit;
    private TextView timerText;
    private Button resetButton;
    private Button backButton;
    private Button verifyButton;
    /**
     * Created on the first verify step and reused for every later countdown.
     */
    private TimeCount timer;

    /**
     * Set only when Next is pressed. Resend and the success handler of bindPhone use this
     * snapshot, not the live callingCode.
     */
    private String callingCodeText;

    private ImageView waitImage;

    private String regionCode;

    /**
     * Overwritten from the SIM in initViews, so this starting value holds only until onCreate
     * runs.
     */
    private int callingCode = 1;

    private InputMethodManager inputMethodManager;

    /**
     * The trimmed number captured on Next. Resend, bind and the stored phone string all use it.
     */
    private String phoneNumber;
    /**
     * Holds the delayed swap that reveals the resend button. showVerifyStep clears it before each
     * new countdown.
     */
    private Handler handler = new Handler();
    private UserInfo userInfo;

    public BindMobileDialog(BaseCompatActivity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in dismiss() or when the window is detached. cancel()
        // also ends in dismiss().
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        setContentView(R.layout.dialog_bind_phone);
        initViews();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stopping the animation and the countdown here covers every way the dialog
                // closes, since cancel() also ends in dismiss().
                hideLoading();
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
        initWindow();
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.getType()) {
            // The event info is treated as a region code and converted to its calling code. An
            // empty value is ignored.
            case 16:
                Logger.d("COUNTRY_CODE_DONE>>>>", "OnEventHandle>>" + event.getInfo());
                if (!TextUtils.isEmpty(event.getInfo())) {
                    regionCode = event.getInfo();
                    // libphonenumber returns 0 for a region it does not know. showCountryCode maps
                    // only -1 to the default text, so 0 is shown as "+0".
                    callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(event.getInfo());
                    showCountryCode(callingCode);
                }
                break;
        }
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 72dp narrower than the screen. For example, if dpToPx gives 216 px for
        // 72dp, a 1080 px wide screen gets an 864 px wide dialog.
        lp.width = CommonUtil.getScreenWidth(activity) - CommonUtil.dpToPx(activity, 72.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View textView) {
        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * 显示loading动画
     */
    private void showLoading() {
        // The isShown guard makes repeated calls do nothing, so the animation is not restarted.
        // Both input layouts are hidden and the dialog can't be cancelled while a request is
        // running.
        if (!waitImage.isShown()) {
            setCancelable(false);
            phoneLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.GONE);
            waitImage.setVisibility(View.VISIBLE);
            AnimationDrawable mAnimation = (AnimationDrawable) waitImage.getDrawable();
            if (!mAnimation.isRunning()) {
                mAnimation.start();
            }
        }
    }

    /**
     * 隐藏loading动画
     */
    private void hideLoading() {
        // This only hides the spinner. Callers must make a layout visible again themselves, or the
        // dialog is left empty.
        if (waitImage.isShown()) {
            waitImage.setVisibility(View.GONE);
            AnimationDrawable mAnimation = (AnimationDrawable) waitImage.getDrawable();
            if (mAnimation != null) {
                mAnimation.stop();
            }
        }
    }

    /**
     * This reads countryCodeText, which is assigned only in initViews. Call it after onCreate has
     * run, or it fails on a null view.
     */
    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
        callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode);
        showCountryCode(callingCode);
    }

    private void initViews() {
        userInfo = MyApplication.getUserInfo();
        phoneLayout = (LinearLayout) findViewById(R.id.mBDialogPhoneLLayout);
        countryCodeText = (TextView) findViewById(R.id.mBDialogCountryCodeTv);
        mobileEdit = (EditText) findViewById(R.id.mBDialogMobileEdit);
        mNextButton = (Button) findViewById(R.id.mBDialogMobileNextBtn);
        waitImage = (ImageView) findViewById(R.id.mShowWaitIv);
        waitImage.setImageResource(R.drawable.loading_animation);
        // The SIM's calling code and region code are read separately. The region is passed to
        // CountryCodeActivity when the country text is tapped.
        callingCode = CountryCodeUtil.getSimCountryCode(activity);
        showCountryCode(callingCode);
        regionCode = CountryCodeUtil.getSimCountryIsoUpper(activity);

        verifyLayout = (LinearLayout) findViewById(R.id.mBDialogVerifyLLayout);
        verifyTipsText = (TextView) findViewById(R.id.mBDialogVerifyTipsTv);
        verifyEdit = (EditText) findViewById(R.id.mBDialogVerifyEdit);
        timerText = (TextView) findViewById(R.id.mBDialogVerifyTimerTv);
        resetButton = (Button) findViewById(R.id.mBDialogVerifyResetBtn);
        backButton = (Button) findViewById(R.id.mBDialogVerifyBackBtn);
        verifyButton = (Button) findViewById(R.id.mBDialogVerifyBtn);

        mNextButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only for non-blank input.
                String phoneNum = s.toString().trim();
                // Whitespace-only input counts as empty here, so Next stays disabled for it.
                if (!TextUtils.isEmpty(phoneNum)) {
                    mNextButton.setEnabled(true);
                } else {
                    mNextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the number watcher, this does not trim. A code made only of spaces
                // enables Verify, and bindPhone accepts it as non-empty.
                if (TextUtils.isEmpty(s.toString())) {
                    verifyButton.setEnabled(false);
                } else {
                    verifyButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void showCountryCode(int phoneCallingCode) {
        if (phoneCallingCode == -1) {
            countryCodeText.setText("+" + getContext().getString(R.string.default_region_code_edit));
        } else {
            countryCodeText.setText("+" + phoneCallingCode);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so the views and inputMethodManager are
        // ready by the next line.
        super.show();
        mobileEdit.requestFocus();
        // The keyboard request is posted so it runs after show returns, when getCurrentFocus can
        // report the focused number field.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(getCurrentFocus(), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBDialogCountryCodeTv:
                CountryCodeActivity.start(activity, regionCode);
                break;
            case R.id.mBDialogMobileNextBtn:
                // The number and calling code are snapshotted here. Changing the country later
                // does not affect a resend until Next is pressed again.
                phoneNumber = mobileEdit.getText().toString().trim();
                callingCodeText = String.valueOf(callingCode);
                requestVerifyCode(phoneNumber, callingCodeText);
                break;
            case R.id.mBDialogVerifyResetBtn:
                Logger.d("BindMobile", "mBtnVerifyCodeReset");
                resendVerifyCode(phoneNumber, callingCodeText);
                break;
            case R.id.mBDialogVerifyBackBtn:
                Logger.d("mBDialogVerifyBackBtn>>>", "Onclick");
                // The countdown is stopped because the verify layout is being left. A later Next
                // starts it again from 60 seconds.
                if (timer != null) timer.cancel();
                showPhoneStep();
                break;
            case R.id.mBDialogVerifyBtn:
                onVerifyButtonClick();
                break;
        }
    }

    /**
     * 绑定手机按钮点击事件
     */
    private void onVerifyButtonClick() {
        //隐藏键盘
        if (inputMethodManager.isActive(verifyEdit)) {
            // Hiding the keyboard before the request keeps it off the loading view while binding
            // runs.
            hideKeyboard(verifyEdit);
        }
        bindPhone();
    }

    /**
     * 绑定时验证手机
     *
     * @param phoneStr
     * @param codeStr
     */
    private void requestVerifyCode(String phoneStr, String codeStr) {
        if (inputMethodManager.isActive(mobileEdit)) {
            hideKeyboard(mobileEdit);
        }

        // This checks the untrimmed field. phoneStr was trimmed by the caller, and the Next
        // watcher already blocks whitespace-only input.
        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            return;
        }

        // When there is no connection, the helper shows its own toast and the dialog stays on the
        // number step.
        if (NetUtil.isNetworkConnectedOrToast(activity)) {
            showLoading();
            sendVerifyCode(phoneStr, codeStr);
        }
    }

    /**
     * 重发验证码
     *
     * @param phoneStr
     * @param codeStr
     */
    private void resendVerifyCode(String phoneStr, String codeStr) {
        // The old code is cleared so the user can't submit it against the new one. This also
        // disables Verify through the watcher.
        verifyEdit.setText("");
        //隐藏键盘
        if (inputMethodManager.isActive(verifyEdit)) {
            hideKeyboard(verifyEdit);
        }

        if (NetUtil.isNetworkConnectedOrToast(activity)) {
            showLoading();
            resendVerifyCodeRequest(phoneStr, codeStr);
        }
    }

    /**
     * 显示验证界面
     */
    private void showVerifyStep() {
        // The verify step can't be cancelled by back or an outside tap. Leaving it takes the Back
        // button, which calls showPhoneStep and makes the dialog cancellable again.
        setCancelable(false);
        hideLoading();
        if (phoneLayout.isShown()) {
            phoneLayout.setVisibility(View.GONE);
        }
        verifyLayout.setVisibility(View.VISIBLE);
        if (timer == null) {
            timer = new TimeCount(60000, 1000);//60s，回调间隔1s
        }
        // This clears any delayed swap left from an earlier countdown, so the resend button does
        // not appear partway through the new 60 seconds.
        handler.removeCallbacksAndMessages(null);
        // Each entry to this step restarts the full countdown, including the return here after a
        // failed bind.
        timer.start();
        verifyEdit.requestFocus();
    }

    /**
     * 显示输入电话号码界面
     */
    private void showPhoneStep() {
        // The number step can be cancelled again. This undoes both showLoading and showVerifyStep.
        setCancelable(true);
        hideLoading();
        if (verifyLayout.isShown()) {
            verifyLayout.setVisibility(View.GONE);
        }
        phoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定第一步，发送验证码
     *
     * @param phoneNumber
     * @param callingCodeText
     */
    public void sendVerifyCode(final String phoneNumber, final String callingCodeText) {

        if (!NetUtil.isNetworkConnectedOrToast(activity)) {
            return;
        }
        Logger.d("isEmailConfirmAction", "phoneStr=" + phoneNumber + "," + "codeStr=" + callingCodeText);

        // The three arguments are calling code, number and a constant 2. PhoneRegisterTask in
        // bindPhone is given the same 2.
        SendVerifyCodeTask task = new SendVerifyCodeTask(callingCodeText, phoneNumber, 2);
        task.doJsonRequest(1, activity, Integer.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                int resultCode = (Integer) result;
                // Success moves the dialog on to the verify step whatever integer the server
                // returns.
                showVerifyStep();
            }

            @Override
            public void onError(VolleyError error) {
                // A network error and a server-reported error both return to the number step with
                // the loading hidden. The number stays in the field.
                showPhoneStep();
                error.getLocalizedMessage();
                ToastUtils.showToastRes(activity.getApplicationContext(), R.string.Network_anomaly);
            }

            @Override
            public <T> void onDataError(T result, String msg) {
                showPhoneStep();
                ToastUtils.showToast(activity.getApplicationContext(), msg);
            }
        });
    }

    /**
     * 重发验证码
     *
     * @param phoneNumber
     * @param callingCode
     */
    private void resendVerifyCodeRequest(final String phoneNumber, final String callingCode) {

        if (!NetUtil.isNetworkConnectedOrToast(activity)) {
            return;
        }
        Logger.d("verifyCodeResendRequestAction", "phoneStr=" + phoneNumber + "," + "codeStr=" + callingCode);
        SendVerifyCodeTask task = new SendVerifyCodeTask(callingCode, phoneNumber, 2);
        task.doJsonRequest(1, activity, Integer.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                int resultCode = (Integer) result;
                showVerifyStep();
            }

            @Override
            public void onError(VolleyError error) {
                // A failed resend shows the verify step again without restarting the countdown,
                // so the user can retry at once.
                hideLoading();
                // Setting the layout visible directly avoids showVerifyStep, which would restart
                // the countdown and clear the delayed swap.
                verifyLayout.setVisibility(View.VISIBLE);
                error.getLocalizedMessage();
                ToastUtils.showToastRes(activity.getApplicationContext(), R.string.Network_anomaly);
            }

            @Override
            public <T> void onDataError(T result, String msg) {
                hideLoading();
                verifyLayout.setVisibility(View.VISIBLE);
                ToastUtils.showToast(activity.getApplicationContext(), msg);
            }
        });
    }

    /**
     * 绑定第二步，绑定手机
     */
    public void bindPhone() {
        // The code is read untrimmed. An empty field stops here silently, after the network check
        // has had its chance to toast.
        final String code = verifyEdit.getText().toString();
        if (!NetUtil.isNetworkConnectedOrToast(activity)) {
            return;
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }

        // This sends the live callingCode. The phone string saved on success is built from the
        // callingCodeText snapshot taken when Next was pressed.
        PhoneRegisterTask task = new PhoneRegisterTask(phoneNumber, callingCode + "", userInfo.getUser_id(), code, 2);
        task.doJsonRequest(activity, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                // The saved phone has no plus sign. For example, calling code "1" with number
                // "5551234" is saved as "15551234".
                String fullPhone = callingCodeText + phoneNumber;
                if (MyApplication.getUserInfo() != null) {
                    MyApplication.getUserInfo().setPhone(fullPhone);
                    ContentValues values = new ContentValues();
                    values.put("phone", fullPhone);
                    // Every LitePal UserInfo row whose user_id matches gets the new phone, so the
                    // stored copy matches the in-memory user.
                    DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));
                }
                EventBus.getDefault().post(new UserEvent(12));
                ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.reward_bind_phone_verify_succeed_tips));
                // dismiss also unregisters this dialog from EventBus. The type-12 event was posted
                // before that and does not depend on this dialog staying registered.
                dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                // A failed bind keeps the typed code but restarts the 60 second countdown, which
                // hides the resend button again.
                showVerifyStep();
                error.getLocalizedMessage();
                ToastUtils.showToastRes(activity.getApplicationContext(), R.string.Network_anomaly);
            }

            @Override
            public <T> void onDataError(T result, String msg) {
                showVerifyStep();
                ToastUtils.showToast(activity.getApplicationContext(), msg);
            }
        });
    }

    /**
     * 验证按钮计时器
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick hides and disables the resend button. This resets it whenever a countdown
            // is restarted, even if the delayed swap had already run.
            timerText.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
            resetButton.setEnabled(false);
            timerText.setEnabled(false);
            // The remaining time is shown in whole seconds, truncated. For example, 59800 ms shows
            // "59s" and 1500 ms shows "1s".
            timerText.setText(millisUntilFinished / 1000 + "s");
            Logger.d("TimeCount", "time=" + millisUntilFinished / 1000);
            // The resend button is revealed here and again in onFinish. When a tick reports 1
            // whole second left (1000 to 1999 ms), the swap from timer text to resend button is
            // posted to run one second later.
            if (millisUntilFinished / 1000 == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timerText.setVisibility(View.GONE);
                        resetButton.setVisibility(View.VISIBLE);
                        resetButton.setEnabled(true);
                        timerText.setEnabled(false);
                    }
                }, 1000);
            }
        }

        @Override
        public void onFinish() {
            // This does the same swap as the delayed runnable, so the final state is the same
            // whichever of the two runs first.
            timerText.setVisibility(View.GONE);
            resetButton.setVisibility(View.VISIBLE);
            resetButton.setEnabled(true);
            timerText.setEnabled(false);
        }
    }
}
