/*
 * Runs a password reset in one of two modes picked by the "from" extra: an email mode that posts
 * one reset request, or a three-step phone mode that goes from number entry to SMS code to new
 * password. In phone mode the steps are sibling layouts that slide in and out, and each switch
 * method stores the phone, country code or code that later requests reuse. The static
 * MyApplication.verifyCountdown and isCreateAccountClick fields, together with countdownHandler,
 * drive the resend timer: message MSG_REQUEST_VERIFY sends a code, and each later message ticks
 * the timer down by one second. Server calls go through RegisterManager and EmailRegisterManager.
 * Each request is started first and its result callback is registered right after.
 */
package net.tortara.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.login.PhoneRegisterTask;
import net.tortara.http.task.login.SendVerifyCodeTask;
import net.tortara.http.task.user.GetIsPhoneRegistedTask;
import net.tortara.manager.EmailRegisterManager;
import net.tortara.manager.PhoneLoginManager;
import net.tortara.manager.RegisterManager;
import net.tortara.modle.HistoryList;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.login.country_code.CountryCodeActivity;
import net.tortara.util.AnimationUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.CountryCodeUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

import org.litepal.crud.DataSupport;

public class ResetPasswordActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * Intent extra keys. The EXTRA_PHONE_NO and EXTRA_EMAIL strings are also the values onCreate
     * compares the "from" extra against to choose the mode.
     */
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_COUNTRY_CODE = "country_code";
    private static final String EXTRA_PHONE_NO = "phoneNo";
    private static final String EXTRA_EMAIL = "email";
    private LinearLayout phoneLayout;
    private LinearLayout verifyCodeLayout;
    private LinearLayout pwLayout;
    private View createRegionSplitView;
    private TextView createRegionTipsView;
    private EditText emailInputEdit;
    private TextView emailContinueView;
    private TextView emailClearView;
    private LinearLayout emailLayout;
    private TextView tryOutView;
    private TextView verifyPhoneTipView;
    private EditText verifyCodeEdit;
    private TextView countdownView;
    private TextView cannotReceiveView;
    private TextView verifyConfirmView;
    private TextView pwShowView;
    private TextView pwClearView;
    private TextView pwConfirmView;
    private TextView regionCodeView;
    private TextView addRegionView;
    private TextView phoneClearView;
    private TextView phoneContinueView;
    private EditText phoneInputEdit;
    private TextView phoneErrorView;
    private EditText pwInputEdit;
    private RegisterManager registerManager;
    private EmailRegisterManager emailRegisterManager;
    private String savedText;
    private InputMethodManager inputMethodManager;
    /**
     * Shared singleton used only to turn a region code into a display name in
     * handleRegionEditorDone.
     */
    CountryCodeUtil countryCodeUtil = CountryCodeUtil.getInstance();
    /**
     * Dialing code sent with every phone request. A value of -1 comes from a missing intent extra
     * and makes the continue button toast and close the screen.
     */
    private int countryCode = 0;
    private String regionAbbr;
    /**
     * Duration and delay handed to AnimationUtil for every step transition. All four switch
     * methods use the same pair.
     */
    private long animDuration = 400;
    private long animDelay = 0;
    private Animation phoneSlideOutLeft;
    private Animation phoneSlideInLeft;
    private Animation verifySlideOutLeft;
    private Animation verifySlideInRight;
    private Animation pwSlideInLeft;
    private Animation phoneSlideOutRight;
    private Animation pwSlideOutRight;
    private Animation pwSlideInRight;
    /**
     * Seconds left before the "cannot receive" link is enabled. The countdown handler decrements
     * it alongside verifyCountdown and resets it to 10 whenever a new code is requested.
     */
    private int cannotReceiveCountdown = 10;
    /**
     * Message id that asks the handler to send a code. Timer ticks use message id 1.
     */
    private static final int MSG_REQUEST_VERIFY = 222;
    private Handler countdownHandler;
    private boolean pwVisible = false;
    /**
     * Phone and country code from the last switch to the verify step. If the user returns with the
     * same pair, the code is not requested again.
     */
    private int lastCountryCode = 0;
    private String lastPhone = "";
    /**
     * Code last accepted. Confirming the same code again skips the server check and goes straight
     * to the password step.
     */
    private String lastVerifyCode = "";
    private int retryCount = 0;
    /**
     * Copies taken when the steps advance. setNewPassword sends these copies, not the live field
     * text.
     */
    private String verifyPhone;
    private String verifyCodeValue;
    private String prefillText = "";
    private Toolbar toolbar;
    /**
     * Channel value passed unchanged to every send, check and set-password call in this class.
     */
    private int verifyChannel = 1;

    /**
     * Builds the launch intent for phone mode. onCreate picks the mode only from the from
     * argument, so a caller must pass "phoneNo" (any case) here to get the phone steps.
     */
    public static void startForPhone(Context context, String phoneNo, int countryCode, String from) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE_NO, phoneNo);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Builds the launch intent for email mode. The from argument must equal "email", ignoring
     * case, for onCreate to show the email layout and prefill the address.
     */
    public static void startForEmail(Context context, String email, String from) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate runs, so views exist before any setup
        // that follows.
        setContentView(R.layout.activity_reset_password);
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources() ,R.color.c2b2b34, null));
        phoneLayout = (LinearLayout) findViewById(R.id.mResetPhoneLLayout);
        emailLayout = (LinearLayout) findViewById(R.id.mResetEmailPwLLayout);
        // The from extra selects the mode. Example: "PHONENO" matches EXTRA_PHONE_NO, hides the
        // email layout and builds the phone steps with their animations. A missing, empty or
        // unknown value sets up neither mode, and both layouts keep their inflated visibility.
        if (getIntent() != null) {
            String from = getIntent().getStringExtra(EXTRA_FROM);
            if (!TextUtils.isEmpty(from)) {
                if (from.equalsIgnoreCase(EXTRA_PHONE_NO)) {
                    emailLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    initPhoneMode();
                    initAnimations();
                } else if (from.equalsIgnoreCase(EXTRA_EMAIL)) {
                    finishFacebookActivity();
                    emailLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                }
            }
        }
        // The try-out entry is wired to finishWithCleanup(true) but starts hidden in both modes.
        tryOutView = (TextView) findViewById(R.id.mTryOutAction);
        tryOutView.setOnClickListener(this);
        tryOutView.setVisibility(View.GONE);
        TextView mSignWithTipsTv = (TextView) findViewById(R.id.mSignWithTipsTv);
        mSignWithTipsTv.setText(getResources().getString(R.string.loginwith));
    }

    /**
     * Sets up email mode: a close button that finishes the screen, the manager that makes the
     * reset request, and the email views.
     */
    private void finishFacebookActivity() {
        initTitleBarWithImage(getString(R.string.reset_pw), toolbar, R.drawable.btn_close_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        emailRegisterManager = new EmailRegisterManager();
        initEmailViews();
    }

    private void initEmailViews() {
        // Email mode hides the page indicator and the link for switching to mobile.
        this.findViewById(R.id.mPageIndex).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.mSighupSwitchMobile).setVisibility(View.GONE);
        emailClearView = (TextView) findViewById(R.id.mEmailClearTv);
        emailInputEdit = (EditText) findViewById(R.id.mEmailInputEdit);
        emailContinueView = (TextView) findViewById(R.id.mEmailContinueActionTv);
        // The continue state is set from the current text first, and then again after the prefill,
        // so an address passed in at launch enables it at once.
        if (emailInputEdit.getText().length() > 0) {
            emailContinueView.setEnabled(true);
        } else {
            emailContinueView.setEnabled(false);
        }
        if (getIntent() != null) {
            // The prefilled address fills the field, and the clear button appears only when that
            // address is non-empty.
            prefillText  = getIntent().getStringExtra(EXTRA_EMAIL);
            emailInputEdit.setText(prefillText);
            if(prefillText.length()>0){
                emailContinueView.setEnabled(true);
            }
            emailInputEdit.requestFocus();
            if (!TextUtils.isEmpty(prefillText)) {
                emailClearView.setVisibility(View.VISIBLE);
            }
        }
        emailClearView.setOnClickListener(this);
        emailContinueView.setOnClickListener(this);
        emailInputEdit.requestFocus();
        focusAndShowKeyboard(emailInputEdit);

        // Only afterTextChanged is used. It keeps the clear and continue buttons in step with
        // every edit.
        emailInputEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                onEmailInputChanged();
            }
        });
    }


    /**
     * Handles the text being changed in the email text field, showing and
     * hiding the clear button and enabling the continue button appropriately.
     */
    private void onEmailInputChanged() {
        // Runs after every edit. An empty field hides the clear button and disables continue; one
        // or more characters shows the clear button and enables continue. The analytics event
        // fires on each edit, not once.
        FlurryTypes.logEvent("Sign in_输入手机号");
        if (emailInputEdit.getText().length() > 0) {
            emailClearView.setVisibility(View.VISIBLE);
            emailContinueView.setEnabled(true);
        } else {
            emailClearView.setVisibility(View.INVISIBLE);
            emailContinueView.setEnabled(false);
        }
    }

    /**
     * Phone mode setup. The three step layouts are bound before initPhoneFields, because that
     * method writes into the phone views.
     */
    private void initPhoneMode() {
        registerManager = new RegisterManager();
        initTitleBarWithImage(getString(R.string.reset_pw), toolbar, R.drawable.btn_close_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        verifyCodeLayout = (LinearLayout) findViewById(R.id.mResetVerifyCodeLLayout);
        pwLayout = (LinearLayout) findViewById(R.id.mResetPwLLayout);
        bindVerifyViews();
        bindPhoneViews();
        bindPasswordViews();
        // Fills the region and phone fields and attaches their listeners. It needs every find call
        // in the bind methods to have run first.
        initPhoneFields();
    }

    private void initPhoneFields() {
        // The SIM values are only defaults. When an intent is present, the country code is
        // replaced by the extra, and -1 is used if that extra is missing.
        countryCode = CountryCodeUtil.getSimCountryCode(this);
        regionAbbr = CountryCodeUtil.getSimCountryIsoUpper(this);
        if (getIntent() != null) {
            countryCode = getIntent().getIntExtra(EXTRA_COUNTRY_CODE, -1);
            prefillText = getIntent().getStringExtra(EXTRA_PHONE_NO);
            phoneInputEdit.setText(prefillText);
            phoneInputEdit.requestFocus();
            if (!TextUtils.isEmpty(prefillText)) {
                phoneClearView.setVisibility(View.VISIBLE);
            }
        }
            // A country code of -1 shows the default placeholder text instead of a number.
            // Example: extra 44 shows "44".
            if (-1 == countryCode) {
                regionCodeView.setText(getString(R.string.default_region_code_edit));
            } else {
                regionCodeView.setText("" + countryCode);
            }
        // Continue is enabled only when there is prefilled text. After that, updatePhoneButtons
        // keeps the state current on every edit.
        if (phoneInputEdit.getText().length() > 0) {
            phoneContinueView.setEnabled(true);
        } else {
            phoneContinueView.setEnabled(false);
        }
        phoneClearView.setOnClickListener(this);
        phoneContinueView.setOnClickListener(this);
        phoneInputEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                updatePhoneButtons();
            }
        });
        // Pressing the keyboard's done action checks the region code and hides the keyboard.
        // Losing focus runs the same check but leaves the keyboard alone.
        regionCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handleRegionEditorDone(true);
                    handled = true;
                }
                return handled;
            }
        });
        regionCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    handleRegionEditorDone(false);
                }
            }
        });
        phoneInputEdit.requestFocus();
        focusAndShowKeyboard(phoneInputEdit);
    }

    private void bindPhoneViews() {
        // Phone mode hides the page indicator and the link for switching to email. The region tips
        // and the error line start hidden.
        this.findViewById(R.id.mPageIndex).setVisibility(View.GONE);
        this.findViewById(R.id.mSighupSwitchEmail).setVisibility(View.GONE);
        createRegionTipsView = (TextView) findViewById(R.id.mCreateRegionTipsTv);
        createRegionSplitView = findViewById(R.id.mCreateRegionSplitV);
        createRegionTipsView.setVisibility(View.GONE);
        createRegionSplitView.setVisibility(View.GONE);
        regionCodeView = (TextView) findViewById(R.id.mInputPhoneRegionCCodeTv);
        addRegionView = (TextView) findViewById(R.id.mInputPhoneRegionAddTv);
        phoneClearView = (TextView) findViewById(R.id.mInputPhoneClearTv);
        phoneClearView.setVisibility(View.INVISIBLE);
        phoneContinueView = (TextView) findViewById(R.id.mInputPhoneContinueTv);
        phoneErrorView = (TextView) findViewById(R.id.mInputPhoneErrorTv);
        phoneErrorView.setVisibility(View.GONE);
        phoneInputEdit = (EditText) findViewById(R.id.mInputPhoneEdit);
        // Tapping the region code or the add-region view opens the country picker.
        regionCodeView.setOnClickListener(this);
        addRegionView.setOnClickListener(this);
    }

    /**
     * The keyboard is shown only if the view actually takes focus. SHOW_IMPLICIT asks for it as an
     * implicit request, not a forced one.
     */
    private void focusAndShowKeyboard(View phoneInputEdit) {
        if (phoneInputEdit.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(phoneInputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Called each time the verify step is shown. Resend and "cannot receive" start disabled, and
     * the countdown handler enables them later.
     */
    private void initVerifyViews() {
        countdownView.setOnClickListener(this);
        cannotReceiveView.setOnClickListener(this);
        countdownView.setEnabled(false);
        cannotReceiveView.setEnabled(false);
        verifyConfirmView.setOnClickListener(this);
        verifyConfirmView.setEnabled(false);
        // Tip text is "+", the code, five spaces, then the number. Example: code 44 and 7700900123
        // gives "+44     7700900123".
        StringBuffer bf = new StringBuffer();
        bf.append("+").append(countryCode).append("     ").append(phoneInputEdit.getText().toString());
        verifyPhoneTipView.setText(bf.toString());
        countdownView.setText(MyApplication.verifyCountdown + "s");
        // Confirm is enabled only while the code field holds at least one character.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    verifyConfirmView.setEnabled(false);
                } else {
                    verifyConfirmView.setEnabled(true);

                }
            }
        });
    }

    /**
     * Binds the verify step views and creates the countdown handler. The handler must exist before
     * startPhoneVerify or onResendClick posts to it.
     */
    private void bindVerifyViews() {
        verifyPhoneTipView = (TextView) findViewById(R.id.mVCodePhoneNoTv);
        verifyCodeEdit = (EditText) findViewById(R.id.mVCodeInputEdit);
        countdownView = (TextView) findViewById(R.id.mVCodeCountTimeTv);
        cannotReceiveView = (TextView) findViewById(R.id.mVCodeCannotRecMsgTv);
        verifyConfirmView = (TextView) findViewById(R.id.mVCodeConfirmActionTv);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        createCountdownHandler();
    }

    /**
     * Called each time the password step is shown. Confirm starts disabled until
     * updatePasswordButtons finds a valid length, and the keyboard opens on the password field.
     */
    private void initPasswordViews() {
        pwConfirmView.setEnabled(false);
        pwShowView.setOnClickListener(this);
        pwClearView.setOnClickListener(this);
        pwConfirmView.setOnClickListener(this);
        pwInputEdit.requestFocus();
        inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        pwInputEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                updatePasswordButtons();
            }
        });
    }

    private void bindPasswordViews() {
        pwInputEdit = (EditText) findViewById(R.id.mPwInputEdit);
        pwShowView = (TextView) findViewById(R.id.mPwShowTv);
        pwClearView = (TextView) findViewById(R.id.mPwClearTv);
        pwConfirmView = (TextView) findViewById(R.id.mPwConfirmActionTv);
    }

    /**
     * All messages share one callback. A MSG_REQUEST_VERIFY message sends a code only while
     * verifyCountdown is exactly 60. Any other message, including MSG_REQUEST_VERIFY at other
     * values, is treated as a one-second tick.
     */
    private void createCountdownHandler() {
        countdownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Send branch: the code request goes out, the create-account flag is cleared so
                // the ticks that follow are not cancelled, and any pending tick is replaced by one
                // due in 1000 ms.
                if (msg.what == MSG_REQUEST_VERIFY && (MyApplication.verifyCountdown == 60)) {
                    Logger.log("verifyCheckClick", "请求verify");
                    reportPushArrive(verifyChannel);
                    MyApplication.isCreateAccountClick = false;
                    countdownHandler.removeMessages(1);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    Logger.log("verifyCheckClick", "倒计时：" + MyApplication.verifyCountdown + " MyApplication.isCreateAccountClick=" + MyApplication.isCreateAccountClick);
                    // When the create-account flag is set, the loop stops. The pending tick is
                    // removed and no new one is scheduled, and both counters go back to their
                    // starting values.
                    if (MyApplication.isCreateAccountClick) {
                        countdownHandler.removeMessages(1);
                        MyApplication.verifyCountdown = 60;
                        cannotReceiveCountdown = 10;
                        MyApplication.isCreateAccountClick = false;
                    } else {
                        // Worked sequence: the ticks move 60 to 59, then 58, and so on, updating
                        // "Ns" and rescheduling each time. cannotReceiveCountdown falls from 10 to
                        // 0 over the first ten ticks, and from the eleventh tick on the "cannot
                        // receive" link is enabled. Once verifyCountdown reaches 0, the next tick
                        // restores the resend UI and schedules no further tick.
                        if (MyApplication.verifyCountdown > 0) {
                            countdownView.setEnabled(false);
                            MyApplication.verifyCountdown -= 1;
                            countdownView.setTextColor(getResources().getColor(R.color.c6f6f83));
                            countdownView.setText(MyApplication.verifyCountdown + "s");
                            countdownHandler.sendEmptyMessageDelayed(1, 1000);
                            if (cannotReceiveCountdown > 0) {
                                cannotReceiveCountdown -= 1;
                                cannotReceiveView.setEnabled(false);
                                cannotReceiveView.setText(R.string.activity_verify_code_sign_message_coming);
                            } else {
                                cannotReceiveCountdown = 0;
                                cannotReceiveView.setEnabled(true);
                                cannotReceiveView.setText(R.string.activity_verify_code_to_next_page_info);
                            }
                        }else{
                            resetCountdownUi();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Puts the verify step into its idle state: resend is enabled with its label and highlight
     * color, and the "cannot receive" link is enabled.
     */
    private void resetCountdownUi() {
        countdownView.setEnabled(true);
        countdownView.setText(R.string.verify_resend);
        countdownView.setTextColor(getResources().getColor(R.color.cfa8a25));
        cannotReceiveView.setEnabled(true);
        cannotReceiveView.setText(R.string.activity_verify_code_to_next_page_info);
    }

    /**
     * Hides the keyboard using the window token of the given view.
     */
    private void hideKeyboard(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks RegisterManager to send a code to the number currently in the phone field, on the given
     * channel. On success the callback only closes the loading dialog.
     */
    private void reportPushArrive(int channel) {
        registerManager.sendVerifyCode(this, countryCode, phoneInputEdit.getText().toString(), channel, null);
        registerManager.setVerifyCodeCallback(new RegisterManager.VerifyCodeCallback() {
            @Override
            public void verifyCodeSuccess() {
                dismissLoadingDialog();
            }

            @Override
            public void verifyCodeFail(String str_details) {
                // On failure the server text is shown, the countdown is set to 0, and a tick is
                // sent. That tick sees 0 and switches to the resend UI right away instead of
                // counting down.
                dismissLoadingDialog();
                ToastUtils.showToast(ResetPasswordActivity.this, str_details);
                if ((null != String.valueOf(countryCode) || null != phoneInputEdit.getText().toString())) {
                    MyApplication.verifyCountdown = 0;
                    countdownHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Sends a code through SendVerifyCodeTask one second after being called. On success it focuses
     * the code field and opens the keyboard, and a data error shows the server message when one is
     * present.
     */
    private void delayedSendVerifyCode() {
        countdownHandler.postDelayed(new Runnable() {
            public void run() {
                if (null != String.valueOf(countryCode) && null != phoneInputEdit.getText().toString()) {
                    new SendVerifyCodeTask(String.valueOf(countryCode), phoneInputEdit.getText().toString(), 0, null).doJsonRequest(ResetPasswordActivity.this, null, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T result, String msg) {
                            dismissLoadingDialog();
                            verifyCodeEdit.requestFocus();
                            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            dismissLoadingDialog();
                        }

                        @Override
                        public <T> void onDataError(T bizStatusEnum, String msg) {
                            dismissLoadingDialog();
                            Logger.d("SendVerifyCode", "onDataError:" + msg);
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showToast(ResetPasswordActivity.this, msg);
                            }
                        }
                    });
                } else {
                    MyApplication.verifyCountdown = 0;
                    countdownHandler.sendEmptyMessage(1);
                }
            }
        }, 1000);
    }

    /**
     * The clear button follows the text length. Continue is enabled for 1 to 13 characters.
     * Example: 14 digits disables continue and leaves the error line as it was, while an empty
     * field disables continue and hides the error.
     */
    private void updatePhoneButtons() {
        if (phoneInputEdit.getText().length() > 0) {
            phoneClearView.setVisibility(View.VISIBLE);
        } else {
            phoneClearView.setVisibility(View.INVISIBLE);
        }
        if (phoneInputEdit.getText().length() >= 1 && phoneInputEdit.getText().length() <= 13) {
            phoneContinueView.setEnabled(true);
            phoneErrorView.setVisibility(View.GONE);
        } else {
            if (phoneInputEdit.getText().length() <= 13) {
                phoneErrorView.setVisibility(View.GONE);
            }
            phoneContinueView.setEnabled(false);
        }
    }

    /**
     * Confirm needs 6 to 16 characters after trimming spaces, while the clear button looks at the
     * raw length. Example: "  abc12  " shows the clear button but keeps confirm disabled, because
     * the trimmed text has only 5 characters.
     */
    private void updatePasswordButtons() {
        if (pwInputEdit.getText().length() > 0) {
            pwClearView.setVisibility(View.VISIBLE);
        } else {
            pwClearView.setVisibility(View.INVISIBLE);
        }
        if ((pwInputEdit.getText().toString().trim().length()) >= 6 && pwInputEdit.getText().toString().trim().length() <= 16) {
            pwConfirmView.setEnabled(true);
        } else {
            pwConfirmView.setEnabled(false);
        }
    }

    /**
     * Returns at once for an empty code. Otherwise it parses the text as a dialing code, and
     * libphonenumber maps it to a region such as 44 to "GB", which is then looked up as a display
     * name. The keyboard is hidden only when the caller asks for it.
     */
    public void handleRegionEditorDone(boolean hideSoftKeyboard) {
        String code = regionCodeView.getText().toString();
        if ((code == null) || (code.length() == 0)) {
            return;
        }
        String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.valueOf(code));
        String currentInputText = null;
        if (!TextUtils.isEmpty(regionCode)) {
            currentInputText = countryCodeUtil.getNameByCode(regionCode);
        }
        if (!TextUtils.isEmpty(currentInputText)) {
        }
        if (hideSoftKeyboard == true) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The base class handles the click first, and then the view id selects the step action. Ids
     * from both modes go through this one switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mInputPhoneClearTv:
                clearPhoneInput();
                break;
            case R.id.mInputPhoneContinueTv:
                updateUserHeightWeight();
                break;
            case R.id.mInputPhoneRegionCCodeTv:
            case R.id.mInputPhoneRegionAddTv:
                openCountryPicker();
                break;
            case R.id.mVCodeCountTimeTv:
                onResendClick();
                break;
            case R.id.mVCodeCannotRecMsgTv:
                onCannotReceiveClick();
                break;
            case R.id.mVCodeConfirmActionTv:
                onVerifyConfirm();
                break;
            case R.id.mPwShowTv:
                togglePasswordVisible();
                break;
            case R.id.mPwClearTv:
                clearPassword();
                break;
            case R.id.mPwConfirmActionTv:
                onPasswordConfirm();
                break;
            case R.id.mTryOutAction:
                finishWithCleanup(true);
                break;
            case R.id.mEmailContinueActionTv:
                submitEmailReset();
                break;
            case R.id.mEmailClearTv:
                clearText(emailInputEdit);
                break;
            default:
                break;

        }
    }

    /**
     * The button is made unclickable while a request is pending. Every exit path makes it
     * clickable again: an invalid address, success, failure and data error.
     */
    private void submitEmailReset() {
        emailContinueView.setClickable(false);
        if (!CommonUtil.isValidEmail(emailInputEdit.getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.email_click_tips));
            emailContinueView.setClickable(true);
            return;
        }
        showLoadingDialog("reset", false);
        // Starts the reset request, then registers the callback that will receive its outcome.
        emailRegisterManager.resetEmailPassword(this, emailInputEdit.getText().toString());
        emailRegisterManager.setEmailForgetPwCallback(new EmailRegisterManager.EmailForgetPwCallback() {
            public void emailFpwSuccess(Double status1, String message) {
                dismissLoadingDialog();
                emailContinueView.setClickable(true);
                // On success a dialog reports that the reset mail was sent. Pressing OK closes
                // this screen and opens the login screen with isTryItOut set to true.
                DialogUtil.createCancelOkView(ResetPasswordActivity.this, null, getString(R.string.email_reset_pw_send_tips),
                        null, getString(R.string.dialog_ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ResetPasswordActivity.this.finish();
                                Intent intent = new Intent(ResetPasswordActivity.this,FacebookLoginActivityNewUpdate.class);
                                intent.putExtra("isTryItOut", true);
                                startActivity(intent);
                            }
                        });
            }

            @Override
            public void emailFpwFail(String errorStr) {
                // A failure closes the dialog and shows the error text only when one was given.
                dismissLoadingDialog();
                emailContinueView.setClickable(true);
                if (errorStr != null) {
                    ToastUtils.showToast(ResetPasswordActivity.this, errorStr);
                }
            }

            @Override
            public <T> void emailFpwDataError(T bizStatusEnum, String message) {
                dismissLoadingDialog();
                emailContinueView.setClickable(true);
                // The message is shown only when the status text contains "101" and a message is
                // present. Other data errors only close the loading dialog.
                if (bizStatusEnum.toString().contains("101") && message != null) {
                    ToastUtils.showToast(ResetPasswordActivity.this, message);
                }
            }
        });
    }

    /**
     * Clears the given edit text.
     */
    private void clearText(EditText editText) {
        // Used by the email clear button. The email text watcher then hides the clear button and
        // disables continue.
        editText.setText("");
    }

    /**
     * Only does something when the link shows the "to next page" text, which the countdown sets
     * after ten ticks. In that case it hides the keyboard.
     */
    private void onCannotReceiveClick() {
        if (cannotReceiveView.getText().toString().equals(getString(R.string.activity_verify_code_to_next_page_info))) {
            hideKeyboard(verifyCodeEdit);
        }
    }

    /**
     * With isTryItOut set, it replaces the auth header, then checks the first stored history
     * record. If that record is anonymous the local data is kept; otherwise, or when there is no
     * history, all local data and the user info are cleared. It then starts the main screen. In
     * both cases this screen and every screen except login are closed.
     */
    private void finishWithCleanup(boolean isTryItOut) {
        if (isTryItOut) {
            NetUtil.setAuthHeader("Bearer YOUR_ANONYMOUS_USER_TOKEN");
            List<HistoryList> listHistory = DataSupport.findAll(HistoryList.class);
            if (listHistory != null && listHistory.size() > 0) {//判断本地数据里是否有匿名user的运动记录。
                if (listHistory.get(0).getIsAnonymous() == 1) {//有匿名记录，则跳转到首页。
                    Logger.log("ResetPasswordActivity", "本地已经有匿名运动数据了");
                } else {
                    Logger.log("ResetPasswordActivity", "运动记录创造者非匿名");
                    UserUtil.clearAllLocalData(null);
                    MyApplication.setUserInfo(null);
                }
            } else {
                Logger.log("ResetPasswordActivity", "没有历史纪录》》》》");
                UserUtil.clearAllLocalData(null);
                MyApplication.setUserInfo(null);
            }
            Constans.startInterMainActivity(this);
        }
        finish();
        finishActivitiesExceptLogin();
    }

    /**
     * Opens the country picker with the current region. The choice comes back through
     * onActivityResult.
     */
    private void openCountryPicker() {
        CountryCodeActivity.start(this, regionAbbr);
    }

    private void clearPhoneInput() {
        phoneInputEdit.setText("");
    }

    /**
     * Continue handler for the phone step. A country code of -1 shows a tip and closes the screen.
     * If the phone and country code match the last verify switch, it returns to the verify step
     * without sending a new code, and shows resend when the timer has already run out.
     */
    public void updateUserHeightWeight() {
        if (countryCode == -1) {
            ToastUtils.showToastRes(this, R.string.region_choose_tips);
            finish();
            return;
        }
        if ((phoneInputEdit.getText().toString().equals(lastPhone)) && (countryCode == lastCountryCode)) {
            Logger.d("ResetPassword", phoneInputEdit.getText().toString() + ",>>>>" + lastPhone);
            switchToVerifyStep();
            dismissLoadingDialog();
            if (MyApplication.verifyCountdown <= 0) {
                resetCountdownUi();
            }
            return;
        }
        Logger.d("ResetPassword  other", phoneInputEdit.getText().toString() + ",>>>>" + lastPhone);
        // Stops here when there is no network. The helper is expected to show its own toast in
        // that case.
        if (!NetUtil.isNetworkConnectedOrToast(this)) {
            return;
        }
        showLoadingDialog(null, true);
        // The typed region text overrides countryCode. If the text does not parse as a number, the
        // previous value is kept and the flow goes on.
        if (!TextUtils.isEmpty(regionCodeView.getText())) {
            String regionCodeTemp = regionCodeView.getText().toString();
            try {
                countryCode = Integer.parseInt(regionCodeTemp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startPhoneVerify();
    }

    /**
     * Clears the old code, restarts both counters, and posts MSG_REQUEST_VERIFY. The handler sees
     * 60 and sends a new code. With no network, nothing changes.
     */
    private void onResendClick() {
        verifyCodeEdit.setText("");
        if (NetUtil.isNetworkConnectedOrToast(this)) {
            showLoadingDialog(null, true);
            MyApplication.verifyCountdown = 60;
            cannotReceiveCountdown = 10;
            countdownHandler.sendEmptyMessage(MSG_REQUEST_VERIFY);
        }
    }

    /**
     * Acts only while the input method reports the code field as active. A code equal to the last
     * accepted one skips the server check; any other code is sent to checkVerifyCode.
     */
    private void onVerifyConfirm() {
        if (inputMethodManager.isActive(verifyCodeEdit)) {
            hideKeyboard(verifyCodeEdit);
            if (verifyCodeEdit.getText().toString().equals(lastVerifyCode)) {
                switchToPasswordStep();
            } else {
                checkVerifyCode(verifyChannel);
            }
        }
    }

    /**
     * Switches between masked and plain text and swaps the eye icon. The plain state also sets a
     * visible-password input type. After each switch the cursor is moved to the end of the text.
     */
    private void togglePasswordVisible() {
        if (pwVisible) {
            pwInputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwVisible = false;
            pwShowView.setBackgroundResource(R.drawable.ic_eye_close);
            pwInputEdit.setSelection(pwInputEdit.getText().length());
        } else {
            pwInputEdit.setTransformationMethod(null);
            pwInputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwVisible = true;
            pwShowView.setBackgroundResource(R.drawable.ic_eye_open);
            pwInputEdit.setSelection(pwInputEdit.getText().length());
        }
    }

    private void clearPassword() {
        pwInputEdit.setText("");
    }

    /**
     * Hides the keyboard and submits the new password together with the phone and code stored at
     * the earlier steps.
     */
    private void onPasswordConfirm() {
        hideKeyboard(pwInputEdit);
        setNewPassword(verifyChannel);
    }

    /**
     * Resets both counters and the verify UI, posts MSG_REQUEST_VERIFY so the handler sends the
     * first code, then slides to the verify step.
     */
    private void startPhoneVerify() {
        dismissLoadingDialog();
        MyApplication.verifyCountdown = 60;
        cannotReceiveCountdown = 10;
        countdownView.setTextColor(getResources().getColor(R.color.c6f6f83));
        cannotReceiveView.setText(R.string.activity_verify_code_sign_message_coming);
        countdownHandler.sendEmptyMessage(MSG_REQUEST_VERIFY);
        switchToVerifyStep();
    }

    /**
     * Asks the server whether the number is registered. A non-zero status, or a data error, shows
     * the returned message in the phone error line on the UI thread.
     */
    private void checkPhoneRegistered() {
        new GetIsPhoneRegistedTask(countryCode, phoneInputEdit.getText().toString()).doJsonRequest(1, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, final String msg) {
                dismissLoadingDialog();
                int status = ((Double) result).intValue();
                if (status != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            phoneErrorView.setText(msg);
                            phoneErrorView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
            }

            @Override
            public <T> void onDataError(T bizStatusEnum, final String msg) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneErrorView.setText(msg);
                        phoneErrorView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Checks the code typed against verifyPhone, which is the number stored when the verify step
     * was shown. On success the flow moves to the password step; on failure the server text is
     * shown.
     */
    private void checkVerifyCode(int channel1) {
        registerManager.checkVerifyCode(this, countryCode, verifyPhone, this.verifyCodeEdit.getText().toString(), channel1);
        registerManager.setCheckVerifyCodeCallback(new RegisterManager.CheckVerifyCodeCallback() {
            @Override
            public void checkVCodeSuccess() {
                dismissLoadingDialog();
                switchToPasswordStep();
            }

            @Override
            public void checkVCodeFail(String failMsg) {
                dismissLoadingDialog();
                ToastUtils.showToast(ResetPasswordActivity.this, failMsg);
            }
        });
    }

    /**
     * Sends the stored phone, code and new password through registerByPhone. On success it shows
     * the reset tip and hands the returned user to loginSuccess; on failure it shows the server
     * text.
     */
    private void setNewPassword(int channel1) {
        registerManager.registerByPhone(this, verifyPhone, countryCode, verifyCodeValue, pwInputEdit.getText().toString(), channel1);
        registerManager.setPw2VerifyCodeCallback(new RegisterManager.Pw2VerifyCodeCallback() {
            @Override
            public void setPw2VCodeSuccess(UserInfo info) {
                dismissLoadingDialog();
                ToastUtils.showToast(ResetPasswordActivity.this, getString(R.string.reset_success_tips));
                loginSuccess(info);
            }

            @Override
            public void setPw2VCodeFail(String failMsg) {
                dismissLoadingDialog();
                ToastUtils.showToast(ResetPasswordActivity.this, failMsg);
            }
        });
    }

    /**
     * Returns early for an empty code or no network. Otherwise it registers by phone one second
     * later. On success it stamps the login time, phone and region on the user info, merges it,
     * and logs in.
     */
    private void phoneRegister(final String phoneNo, final String regionCode, final String verifyCode, final String password) {
        if (TextUtils.isEmpty(verifyCode) || !NetUtil.isNetworkConnectedOrToast(this)) {
            return;
        }
        showLoadingDialog(null, true);
        countdownHandler.postDelayed(new Runnable() {
            public void run() {
                new PhoneRegisterTask(phoneNo, regionCode, verifyCode, password, verifyChannel).doJsonRequest(ResetPasswordActivity.this, UserInfo.class, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T result, String msg) {
                        UserInfo info = (UserInfo) result;
                        info.setLastLoginTime(System.currentTimeMillis());
                        info.setPhoneNum(phoneNo);
                        info.setCountryCode(regionCode);
                        PhoneLoginManager.combineUserInfo(info.getUser(), info);
                        loginSuccess(info);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public <T> void onDataError(T bizStatusEnum, String msg) {
                        dismissLoadingDialog();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(ResetPasswordActivity.this, msg);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Stores the picked region and sets countryCode from libphonenumber. Example: "GB" gives 44,
     * which the region view then shows.
     */
    public void onRegionSelected(String regionAbbr) {
        this.regionAbbr = regionAbbr;
        countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionAbbr);
        regionCodeView.setText("" + countryCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with request 1 is handled. That result carries the picked region
        // abbreviation in the "abbr" extra.
        if (resultCode == 2) {
            switch (requestCode) {
                case 1:
                    onRegionSelected(data.getStringExtra("abbr"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each transition gets its own Animation object, loaded from one of four shared slide
     * resources, so the two layouts in a switch never share an instance.
     */
    private void initAnimations() {
        phoneSlideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        phoneSlideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);
        verifySlideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        pwSlideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);
        phoneSlideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        verifySlideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
        pwSlideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        pwSlideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
    }

    /**
     * Slides the phone layout out to the left and the verify layout in from the right. The back
     * arrow now returns to the phone step. The phone and country code are recorded for the resend
     * shortcut and for later requests before the verify views are set up.
     */
    private void switchToVerifyStep() {
        AnimationUtil.startHideAnimation(phoneLayout, phoneSlideOutLeft, animDuration, animDelay);
        AnimationUtil.startShowAnimation(verifyCodeLayout, verifySlideInRight, animDuration, animDelay);
        updateTitleText(getString(R.string.reset_pw));
        commonActionBar.setLeftAction(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBackToPhoneStep();
            }
        });
        verifyPhone = phoneInputEdit.getText().toString();
        lastCountryCode = countryCode;
        lastPhone = phoneInputEdit.getText().toString();
        initVerifyViews();
    }

    /**
     * Slides from the verify step to the password step, with back returning to verify. The current
     * code is stored both as the value to submit and as the code last accepted.
     */
    private void switchToPasswordStep() {
        AnimationUtil.startHideAnimation(verifyCodeLayout, verifySlideOutLeft, animDuration, animDelay);
        AnimationUtil.startShowAnimation(pwLayout, pwSlideInRight, animDuration, animDelay);
        updateTitleText(getString(R.string.reset_pw));
        commonActionBar.setLeftAction(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBackToVerifyStep();
            }
        });
        verifyCodeValue = verifyCodeEdit.getText().toString();
        lastVerifyCode = verifyCodeEdit.getText().toString();
        initPasswordViews();
    }

    /**
     * Reverses the verify step back to the phone step and puts back the close button, which
     * finishes the screen.
     */
    private void switchBackToPhoneStep() {
        AnimationUtil.startHideAnimation(verifyCodeLayout, phoneSlideOutRight, animDuration, animDelay);
        AnimationUtil.startShowAnimation(phoneLayout, phoneSlideInLeft, animDuration, animDelay);
        updateTitleText(getString(R.string.reset_pw));
        commonActionBar.setLeftAction(R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswordActivity.this.finish();
            }
        });
    }

    /**
     * Reverses the password step back to the verify step. The back arrow then leads to the phone
     * step.
     */
    private void switchBackToVerifyStep() {
        AnimationUtil.startHideAnimation(pwLayout, pwSlideOutRight, animDuration, animDelay);
        AnimationUtil.startShowAnimation(verifyCodeLayout, pwSlideInLeft, animDuration, animDelay);
        updateTitleText(getString(R.string.reset_pw));
        commonActionBar.setLeftAction(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBackToPhoneStep();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so that no countdown message updates views after the screen is
        // destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
    }
}
