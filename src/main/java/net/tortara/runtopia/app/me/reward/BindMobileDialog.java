/*
 * Binds a phone number to the signed-in user in two steps inside one modal dialog: the user enters
 * a number with a country calling code, the server sends a verification code, and the code is
 * submitted with the user id. One dialog holds three views (the phone layout, the verify layout
 * and a loading image), and the show helpers swap among them and switch whether the dialog can be
 * cancelled. The Next click saves `phone` and `countryCallingCodeText`, which the resend and
 * register calls reuse later, so Next must run first. Country picks come back as an EventBus
 * `UserEvent` of type 16, and a successful bind updates the stored user, posts a type 12 event and
 * closes the dialog.
 */
package net.tortara.runtopia.app.me.reward;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import net.tortara.runtopia.app.login.country_code.CountryCodeActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.login.PhoneRegisterTask;
import net.tortara.runtopia.lib.http.task.login.SendVerifyCodeTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * The dialog is its own click listener, so `onClick` handles all five clickable views by their
 * view id.
 */
public class BindMobileDialog extends Dialog implements View.OnClickListener {
    /**
     * Serves as the context for network checks, toasts, requests and starting the country picker.
     */
    public BaseCompatActivity activity;
    public LinearLayout phoneLayout,verifyLayout;
    public EditText mobileEdit,verifyEdit;
    public TextView countryCodeText,verifyTipsText,timerText;
    public Button nextButton,resetButton,backButton,verifyButton;
    /**
     * Created the first time the verify screen is shown and reused after that; it is cancelled by
     * the Back button and on dismiss.
     */
    public TimeCount timeCount;
    /**
     * Carries the delayed reset-button swap that `onTick` posts; `showVerifyInput` clears it
     * before each countdown restart.
     */
    public Handler handler = new Handler();
    public ImageView loadingImage;
    public InputMethodManager inputMethodManager;
    /**
     * The default of 1 is replaced in `initViews` by the SIM's calling code; -1 there means
     * unknown and shows a default text instead of a number.
     */
    public int countryCallingCode = 1;
    /**
     * `phone` and `countryCallingCodeText` are saved on Next and reused by resend and register.
     * `countryCallingCodeText` holds only digits, with no plus sign.
     */
    public String countryCode,phone,countryCallingCodeText;
    /**
     * Read once in `initViews`; its user id is sent with the registration.
     */
    public UserInfo userInfo;


    /**
     * Views exist only after `onCreate` runs `initViews`, so methods that touch views must not be
     * called before the dialog is shown.
     */
    public BindMobileDialog(BaseCompatActivity activity){
        super(activity, R.style.dialog);
        this.activity = activity;
    }


    private void initViews() {
        userInfo = MyApplication.getUserInfo();
        phoneLayout = (LinearLayout)findViewById(R.id.mBDialogPhoneLLayout);
        countryCodeText = (TextView)findViewById(R.id.mBDialogCountryCodeTv);
        mobileEdit = (EditText)findViewById(R.id.mBDialogMobileEdit);
        nextButton = (Button)findViewById(R.id.mBDialogMobileNextBtn);
        loadingImage = (ImageView)findViewById(R.id.mShowWaitIv);
        // `showLoading` and `hideLoadingView` cast this drawable to `AnimationDrawable`, so the
        // resource must be a frame animation.
        loadingImage.setImageResource(R.drawable.loading_animation);

        // Both the calling code and the ISO region come from the SIM, so the picker opens on the
        // same region that the label shows.
        countryCallingCode = CountryCodeUtil.getSimCountryCallingCode(activity);
        updateCountryCodeText(countryCallingCode);
        countryCode = CountryCodeUtil.getSimCountryIso2(activity);

        verifyLayout = (LinearLayout)findViewById(R.id.mBDialogVerifyLLayout);
        verifyTipsText = (TextView)findViewById(R.id.mBDialogVerifyTipsTv);
        verifyEdit = (EditText)findViewById(R.id.mBDialogVerifyEdit);
        timerText = (TextView)findViewById(R.id.mBDialogVerifyTimerTv);
        resetButton = (Button)findViewById(R.id.mBDialogVerifyResetBtn);
        backButton = (Button)findViewById(R.id.mBDialogVerifyBackBtn);
        verifyButton = (Button)findViewById(R.id.mBDialogVerifyBtn);


        nextButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so a number made only of spaces keeps Next disabled. The
                // watcher fires only on changes, so the button's first state comes from the
                // layout.
                if (!TextUtils.isEmpty(s.toString().trim())){
                    nextButton.setEnabled(true);
                }else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This field is not trimmed, so a space alone enables the verify button.
                if (TextUtils.isEmpty(s.toString())) {
                    verifyButton.setEnabled(false);
                } else {
                    verifyButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Hides both input layouts and makes the dialog non-cancellable while a request is in flight.
     * The `isShown` guard keeps a second call from restarting the animation.
     */
    private void showLoading(){
        if(!loadingImage.isShown()){
            setCancelable(false);
            phoneLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            if(!animationDrawable.isRunning())
                animationDrawable.start();
        }
    }
    /**
     * Leaves both input layouts as they are, so each caller must make one of them visible again.
     */
    private void hideLoadingView(){
        if(loadingImage.isShown()){
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            if(null != animationDrawable)
                animationDrawable.stop();
        }
    }

    /**
     * Makes the dialog cancellable again, since the phone step has no request in progress.
     */
    private void showPhoneInput(){
        setCancelable(true);
        hideLoadingView();
        if(verifyLayout.isShown())
            verifyLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs a 60-second countdown that ticks every second. Removing pending callbacks drops a reset
     * swap left from an earlier countdown, which would otherwise show Reset in the middle of the
     * new one. This method also runs after a failed registration, so that path restarts the
     * countdown as well.
     */
    private void showVerifyInput(){
        setCancelable(false);
        hideLoadingView();
        if(phoneLayout.isShown())
            phoneLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        if(null == timeCount)
            timeCount = new TimeCount(60000, 1000);
        handler.removeCallbacksAndMessages(null);
        timeCount.start();
        verifyEdit.requestFocus();

    }
    private void hideKeyboard(View editText){
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    /**
     * The emptiness check reads the raw edit text, not `phoneStr`. If this check or the network
     * check fails, no request is sent and the dialog stays on phone entry.
     */
    private void requestVerifyCode(String phoneStr, String code) {
        if (inputMethodManager.isActive(mobileEdit))
            hideKeyboard(mobileEdit);

        if (!TextUtils.isEmpty(mobileEdit.getText().toString())) {
            if (NetUtil.checkNetwork(activity)) {
                showLoading();
                sendVerifyCode(phoneStr, code);
            }
        }
    }

    private void submitVerifyCode(){
        if(inputMethodManager.isActive(verifyEdit))
            hideKeyboard(verifyEdit);

        registerPhone();
    }
    /**
     * Clearing the field first also disables the verify button through its text watcher.
     */
    private void resetVerifyCode( String phoneStr, String code) {
        verifyEdit.setText("");
        if (inputMethodManager.isActive(verifyEdit))
            hideKeyboard(verifyEdit);

        if (NetUtil.checkNetwork(activity)) {
            showLoading();
            resendVerifyCode(phoneStr, code);
        }
    }

    /**
     * On success the reply is cast to `Integer` and the dialog moves to code entry. On failure it
     * returns to phone entry with the server's `debug_info` or a generic network message.
     */
    public void sendVerifyCode(final String phoneStr, final String codeStr) {
        if (NetUtil.checkNetwork(activity)) {
            Logger.error("isEmailConfirmAction", "phoneStr="+phoneStr+",codeStr="+codeStr);
            new SendVerifyCodeTask(codeStr, phoneStr, 2).doJsonRequest(1, activity, Integer.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String debug_info) {
                    int step = (Integer) data;
                    showVerifyInput();
                }
                @Override
                public <T> void onDataError(T data, String debug_info) {
                    showPhoneInput();
                    ToastUtils.showToastText(activity.getApplicationContext(), debug_info);
                }
                @Override
                public void onError(VolleyError error) {
                    showPhoneInput();
                    error.getLocalizedMessage();
                    ToastUtils.showResourceToast(activity.getApplicationContext(), R.string.Network_anomaly);
                }
            });
        }
    }

    /**
     * Sends the same request as the first send. On success `showVerifyInput` runs again, which
     * restarts the 60-second countdown.
     */
    private void resendVerifyCode(final String phoneStr, String codeStr) {
        if (NetUtil.checkNetwork(activity)) {
            Logger.error("verifyCodeResendRequestAction", "phoneStr="+phoneStr+",codeStr="+codeStr);
            new SendVerifyCodeTask(codeStr, phoneStr, 2).doJsonRequest(1, activity, Integer.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String debug_info) {
                    int step = (Integer) data;
                    showVerifyInput();
                }
                // Unlike the first send, a failed resend keeps the user on the verify screen
                // rather than returning to phone entry, without restarting the countdown.
                @Override
                public <T> void onDataError(T data, String debug_info) {
                    hideLoadingView();
                    // `showLoading` hid this layout, so it has to be shown again here. The dialog
                    // stays non-cancellable.
                    verifyLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showToastText(activity.getApplicationContext(), debug_info);
                }
                @Override
                public void onError(VolleyError error) {
                    hideLoadingView();
                    verifyLayout.setVisibility(View.VISIBLE);
                    error.getLocalizedMessage();
                    ToastUtils.showResourceToast(activity.getApplicationContext(), R.string.Network_anomaly);
                }
            });
        }
    }

    /**
     * Sends the saved phone digits, the calling code as a string, the user id, the typed code and
     * 2. An empty code or no network returns without any visible change.
     */
    public void registerPhone() {
        final String verifyCode = verifyEdit.getText().toString();
        if (NetUtil.checkNetwork(activity)) {
            if (!TextUtils.isEmpty(verifyCode) ) {
                new PhoneRegisterTask(phone, countryCallingCode + "", userInfo.getUser_id(), verifyCode,2).doJsonRequest(activity, UserInfo.class, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String debug_info) {
                        // Joins the calling code and number with no separator; for example "1" and
                        // "2025550100" give "12025550100".
                        String fullPhone = countryCallingCodeText + phone;
                        // Updates the in-memory user and the LitePal row whose `user_id` matches.
                        // Both steps are skipped when no user is held.
                        if (null != MyApplication.getUserInfo()) {
                            MyApplication.getUserInfo().setPhone(fullPhone);
                            ContentValues values = new ContentValues();
                            values.put("phone", fullPhone);
                            DataSupport.updateAll(UserInfo.class,values, "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));
                        }
                        // Type 12 tells other subscribers that the phone is bound. This dialog
                        // receives it too but ignores it, because it handles only type 16.
                        EventBus.getDefault().post(new UserEvent(12));
                        ToastUtils.showToastText(activity.getApplicationContext(), activity.getString(R.string.reward_bind_phone_verify_succeed_tips));
                        // `dismiss` unregisters from EventBus, and the dismiss listener cancels
                        // the countdown.
                        dismiss();
                    }
                    @Override
                    public <T> void onDataError(T data, String debug_info) {
                        // A failed registration goes back to code entry, with the server message
                        // shown as a toast.
                        showVerifyInput();
                        ToastUtils.showToastText(activity.getApplicationContext(), debug_info);
                    }
                    @Override
                    public void onError(VolleyError error) {
                        showVerifyInput();
                        error.getLocalizedMessage();
                        ToastUtils.showResourceToast(activity.getApplicationContext(), R.string.Network_anomaly);
                    }

                });

            }
        }

    }
    /**
     * Delivered on the main thread because it updates a view. The event text is an ISO region
     * code, and empty text is ignored. libphonenumber returns 0 for a region it does not know, so
     * the label would then show "+0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        if (userEvent.getType() == 16) {
            Logger.error("COUNTRY_CODE_DONE>>>>", "OnEventHandle>>" + userEvent.getText());
            if(!TextUtils.isEmpty(userEvent.getText())){
                countryCode = userEvent.getText();
                countryCallingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(userEvent.getText());
                updateCountryCodeText(countryCallingCode);
            }

        }
    }
    /**
     * For example, 44 gives "+44", while the -1 sentinel shows a default string resource after the
     * plus sign.
     */
    private void updateCountryCodeText(int countryCallingCode){
        if(-1 == countryCallingCode)
            countryCodeText.setText("+"+getContext().getString(R.string.default_region_code_edit));
        else
            countryCodeText.setText("+" + countryCallingCode);
    }
    /**
     * Touches `countryCodeText`, so it must be called only after `onCreate` has run.
     */
    public void setCountryCode(String countryCode){
        this.countryCode = countryCode;
        countryCallingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);
        updateCountryCodeText(countryCallingCode);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mBDialogCountryCodeTv:
                // Opens the picker on the current region; the user's choice comes back later as a
                // type 16 `UserEvent`.
                CountryCodeActivity.start(activity, countryCode);
                break;
            case R.id.mBDialogMobileNextBtn:
                // Saves the number as it is now; later edits don't reach resend or register until
                // Next is pressed again.
                phone = mobileEdit.getText().toString().trim();
                // Saves the code as digits only; for example 44 becomes "44".
                countryCallingCodeText = countryCallingCode + "";
                requestVerifyCode(phone, countryCallingCodeText);
                break;
            case R.id.mBDialogVerifyBtn:
                submitVerifyCode();
                break;
            case R.id.mBDialogVerifyResetBtn:
                Logger.error("BindMobile", "mBtnVerifyCodeReset");
                // Reuses the saved values, so a country picked after Next is not used until Next
                // is pressed again.
                resetVerifyCode(phone, countryCallingCodeText);
                break;
            case R.id.mBDialogVerifyBackBtn:
                Logger.error("mBDialogVerifyBackBtn>>>", "Onclick");
                // The delayed reset swap is not removed here; the next `showVerifyInput` clears
                // it.
                if(timeCount!=null)
                    timeCount.cancel();
                showPhoneInput();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from here until `dismiss` or detach, so country events reach the
        // dialog only while it is alive.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.dialog_bind_phone);
        initViews();
        // Stops the animation and the countdown so that no tick updates views after the dialog has
        // closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingView();
                if(timeCount!=null)
                    timeCount.cancel();
            }
        });


        initWindow();
    }
    @Override
    public void show() {
        super.show();
        mobileEdit.requestFocus();
        // The keyboard request is posted so that it runs after the window has taken focus and
        // `getCurrentFocus` returns the phone field.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(getCurrentFocus(), 0);
            }
        });

    }

    /**
     * Shows the countdown on `timerText`, keeps Reset hidden while it counts, and brings Reset
     * back once it ends.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程
            timerText.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
            resetButton.setEnabled(false);
            timerText.setEnabled(false);
            // Integer division rounds down; for example 59999 ms left shows "59s".
            long time = millisUntilFinished / 1000;
            timerText.setText(time + "s");
            Logger.error("TimeCount","time="+time);
            // The reset button comes back here and again in onFinish. When
            // the display reaches 1 (for example 1500 ms left gives 1500 / 1000 = 1), the swap is
            // posted one second later, roughly when the 60 s countdown ends.
            if(time==1){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timerText.setVisibility(View.GONE);
                        resetButton.setVisibility(View.VISIBLE);
                        resetButton.setEnabled(true);
                        timerText.setEnabled(false);
                    }
                },1000);
            }

        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            timerText.setVisibility(View.GONE);
            resetButton.setVisibility(View.VISIBLE);
            resetButton.setEnabled(true);
            timerText.setEnabled(false);
        }
    }

    private void initWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the width to the screen width minus 72 dp. For example, a 1080 px screen at density
        // 3 gives 1080 - 216 = 864 px. The height wraps the content.
        params.width = CommonUtil.getScreenWidth(activity)- CommonUtil.dpToPxRounded(activity, 72.0f);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public void dismiss() {
        // Unregisters before the dialog closes so that no more events reach its views.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // The check avoids unregistering again when `dismiss` has already done so.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }



}
