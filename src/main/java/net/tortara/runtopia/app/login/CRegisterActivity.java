/*
 * Runs the two-step sign-up screen for an email or a phone account. Step one collects the account
 * and a password; tapping next checks with the server whether the account is free, then requests a
 * verification code and slides in step two, where the code is checked and the account registered
 * with it. A Handler drives a one-second countdown kept in static MyApplication counters, which
 * gates the resend control and the can't-receive prompt. registerType selects which views and
 * manager each call uses, and toggleStep clears all state and rebuilds the views when the user
 * switches mode from the bottom dialog.
 */
package net.tortara.runtopia.app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import net.tortara.R;
import net.tortara.runtopia.app.login.country_code.CountryCodeActivity;
import net.tortara.runtopia.app.login.service.EmailRegisterManager;
import net.tortara.runtopia.app.login.service.RegisterManager;
import net.tortara.runtopia.app.login.view.BottomPopDialog;
import net.tortara.runtopia.app.login.view.InputEditView;
import net.tortara.runtopia.app.user.manager.UserManager;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Also serves as the text listener of the step-one fields and as the click listener of the email
 * step views.
 */
public class CRegisterActivity extends BaseLoginActivity implements InputEditView.InputTextChangeListener {


    /**
     * Intent extra keys read in onCreate; the country code and phone number are read only when the
     * register type is not email.
     */
    public static final String EXTRA_COUNTRY_CODE = "country_code";
    public static final String EXTRA_REGISTER_TYPE = "registerType";
    public static final String EXTRA_PHONE_NUM = "phoneNum";
    /**
     * Handler message ids that trigger a code request; every other id, including the tick id 1, is
     * handled as a countdown tick.
     */
    public static final int MSG_SEND_VERIFY_CODE = 222;
    public static final int MSG_SEND_EMAIL_CODE = 223;
    /**
     * Matched as a substring of the error payload's string form in checkEmailRegistered, so "102"
     * anywhere in it selects the account-exists dialog.
     */
    public static final int ACCOUNT_EXISTS_CODE = 102;


    public ConstraintLayout stepOneLayout; // 输入手机号密码
    public ConstraintLayout stepTwoLayout; // 输入验证码


    @Bind(R.id.input_register_pwd)
    public InputEditView passwordInput;
    @Bind(R.id.input_register_goon)
    public Button nextButton;
    @Bind(R.id.layout_step2_email)
    public ViewStub emailStepStub;
    ////////////////////////////////////////////////////////////////////////
    // 第二步验证手机
    ////////////////////////////////////////////////////////////////////////
    @Bind(R.id.phone_code_phone_number)
    public TextView phoneNumberText;
    @Bind(R.id.phone_code_ver)
    public InputEditView phoneCodeInput;
    @Bind(R.id.phone_code_btn)
    public Button phoneCodeButton;
    @Bind(R.id.phone_code_cant_rec)
    public TextView phoneCantReceiveText;
    /**
     * Recreated on every initView, so after toggleStep it is built for the new register type.
     */
    public BottomPopDialog bottomPopDialog;
    ////////////////////////////////////////////////////////////////////////
    // 第二步验证邮箱
    ////////////////////////////////////////////////////////////////////////
    public View emailStepView; // email第二步layout
    public TextView emailAccountText;
    public InputEditView emailCodeInput;
    public Button emailCodeButton; // 下一步，验证邮箱code
    public TextView emailCantReceiveText; // 收不到邮箱验证码？
    /**
     * Region abbreviation handed to the country picker; filled from the SIM on the phone path and
     * replaced by setCountryCode.
     */
    public String regionAbbr;
    public Animation slideOutLeftAnim;
    public Animation slideInLeftAnim;
    public Animation slideOutRightAnim;
    public Animation slideInRightAnim;
    public InputEditView accountInput; // 账号（手机号或邮箱）
    public int registerType = 0; // 0: email; 1: 手机
    public RegisterManager registerManager;
    /**
     * Stored only after the server accepts the code, then sent with the registration request.
     */
    public String verifyCode;
    public String phoneNumber;
    /**
     * Passed unchanged to every phone code request, check and registration; nothing in this class
     * changes it from 0.
     */
    public int codeType = 0;
    /**
     * -1 means no region is set: uploadUserSettings refuses to continue and sendVerifyCode skips
     * the request.
     */
    public int countryCode = -1; // 用户选择的地区
    /**
     * Captured from the field when next is tapped; phone registration sends this value.
     */
    public String password;
    /**
     * Ticks left before the can't-receive link is enabled; reset to 10 with each code request, so
     * the link unlocks after about 10 seconds while the resend counter runs to 60.
     */
    public int countdown = 10;
    public Handler mHandler; // 倒计时handler
    /**
     * True while step two is shown; back presses use it to return to step one instead of
     * finishing, and code-sent callbacks use it to avoid re-entering step two.
     */
    public boolean isSecondStep = false;
    public int previousCountryCode = 0;//防止修改验证码后退修改，在点击下一步时判断，区分
    /**
     * Paired with previousCountryCode; both are set when phone step two is shown and let
     * uploadUserSettings reuse the pending code when neither has changed.
     */
    public String previousAccount = "";
    /**
     * Address for which an email code was last requested; finishLoginActivity compares the field
     * with it to skip a repeat request, and a failed send clears it.
     */
    public String email = "";
    public EmailRegisterManager emailRegisterManager;

    /**
     * The register type must be read before initView, which picks the account field and
     * second-step views from it; a missing extra gives 0, email mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_register);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        registerType = intent.getIntExtra(EXTRA_REGISTER_TYPE, 0);
        if (!isEmailRegister()) {
            countryCode = intent.getIntExtra(EXTRA_COUNTRY_CODE, -1);
            phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUM);
        }

        // Both managers must exist before initView, because initView already starts a code request
        // through them.
        registerManager = new RegisterManager();
        emailRegisterManager = new EmailRegisterManager();
        initView();
    }

    /**
     * Removing every pending message stops countdown ticks from touching views after the activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Builds the screen for the current registerType; toggleStep runs it again after flipping the
     * type. On the phone path a countryCode of 44 shows "+44" on the account field, and -1 shows
     * "+?".
     */
    private void initView() {

        stepOneLayout = (ConstraintLayout) findViewById(R.id.layout_step1);
        stepTwoLayout = (ConstraintLayout) findViewById(R.id.layout_step2);
        if (!isEmailRegister()) {
            accountInput = (InputEditView) findViewById(R.id.input_register_account_phone);
            accountInput.setType(1);
            String areaCode = "";
            if (countryCode == -1) {
                areaCode = "?";
            } else {
                areaCode = countryCode + "";
            }
            accountInput.setAreaCode("+" + areaCode);

            // Seeds the country picker with the SIM's region; setCountryCode overwrites it when
            // the user picks one.
            regionAbbr = CountryCodeUtil.getSimCountryIso2(this);
            phoneCodeInput.setOnResentListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendPhoneCode();
                }
            });
        } else {// 第二步为邮箱
            // A ViewStub can be inflated only once, so the inflated view is kept and reused when
            // initView runs again.
            if (emailStepView == null) {
                emailStepView = emailStepStub.inflate();
            }
            // Stays hidden until showVerifyStep slides it in.
            emailStepView.setVisibility(View.GONE);
            accountInput = (InputEditView) findViewById(R.id.input_register_account_email);
            accountInput.setType(0);
            if (emailStepView != null) {
                emailAccountText = (TextView) emailStepView.findViewById(R.id.email_code_account);
                emailCodeInput = (InputEditView) emailStepView.findViewById(R.id.email_code_ver);
                emailCodeButton = (Button) emailStepView.findViewById(R.id.email_code_btn);
                emailCantReceiveText = (TextView) emailStepView.findViewById(R.id.email_code_cant_rec);
                // These views come from the stub and are not known to the binder, so their clicks
                // go through this activity's onClick.
                emailCodeButton.setOnClickListener(this);
                emailCantReceiveText.setOnClickListener(this);
                emailCodeInput.setOnResentListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resendEmailCode();
                    }
                });
            }
        }
        accountInput.setVisibility(View.VISIBLE);
        // The handler must exist before startVerifyCodeRequest posts its first message.
        initHandler();
        // With an empty account or unset region, the request path zeroes the counter and posts a
        // tick, so the resend controls start in their ready state.
        startVerifyCodeRequest();
        initAnimations();
        initThirdPartyButtons();
        initListener();
        bottomPopDialog = BottomPopDialog.newInstance(isEmailRegister() ? 1 : 0);
        // Third-party options forward to the login buttons' clicks; the phone and email options
        // both dismiss the dialog and call toggleStep.
        bottomPopDialog.setDialogListener(new BottomPopDialog.DialogListener() {
            @Override
            public void onFacebookListener() {
                facebookLoginButton.performClick();
            }

            @Override
            public void onGoogleListener() {
                googleLoginButton.performClick();
            }

            @Override
            public void onInstagramListener() {
                if (instagramLoginButton != null) {
                    instagramLoginButton.performClick();
                }
            }

            @Override
            public void onPhoneListener() {
                bottomPopDialog.dismiss();
                switchToPhoneStep();
            }

            @Override
            public void onEmailListener() {
                bottomPopDialog.dismiss();
                goToEmailStep();
            }

            @Override
            public void onCancelListener() {
                bottomPopDialog.dismiss();
            }
        });
        passwordInput.setTextHint(R.string.pw_et_hint);

        // Starts disabled; updateNextButton enables it once both fields pass validation.
        nextButton.setEnabled(false);
    }

    private void initListener() {
        accountInput.setInputTextListener(this);
        accountInput.setOnAreaCodeListener(this);
        passwordInput.setInputTextListener(this);
        // The area-code tap records the action and opens the country picker, whose result comes
        // back through onActivityResult.
        accountInput.setOnAreaCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("手机注册", "区号");
                openCountryCodePicker();
            }
        });
    }

    /**
     * Countdown state lives in MyApplication.maxPendingTags (seconds left, 60 after a reset) and
     * the flag MyApplication.googleInitDone, which stops the countdown when set. A request message
     * is acted on only while the counter is exactly 60: it fires the request, clears the flag and
     * schedules tick 1 one second later. Each tick lowers the counter and posts the next tick
     * until the counter is 0. The tick after that runs resetResendState and posts nothing more.
     */
    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A request message that arrives while the counter is below 60 falls through to
                // the tick branch below.
                if (msg.what == MSG_SEND_VERIFY_CODE && MyApplication.maxPendingTags == 60) {
                    Logger.debug("verifyCheckClick", "请求verify");
                    sendVerifyCode(codeType);
                    MyApplication.googleInitDone = false;
                    // Dropping queued ticks first keeps a single tick chain running after a
                    // resend.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else if (msg.what == MSG_SEND_EMAIL_CODE && MyApplication.maxPendingTags == 60) {
                    Logger.debug("verifyCheckClick", "请求verify");
                    checkStoredEmailCode();
                    MyApplication.googleInitDone = false;
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    Logger.debug("verifyCheckClick", "倒计时：" + MyApplication.maxPendingTags + " MyApplication.isCreateAccountClick=" + MyApplication.googleInitDone);
                    // A set flag ends the chain: queued ticks are dropped and the counters go back
                    // to 60 and 10 without posting another tick.
                    if (MyApplication.googleInitDone) {
                        mHandler.removeMessages(1);
                        MyApplication.maxPendingTags = 60;
                        countdown = 10;
                        MyApplication.googleInitDone = false;
                    } else {
                        // Example: after a request the counter is 60 and countdown 10. Tick 1
                        // shows "59s" and leaves countdown at 9 with the link disabled. Tick 10
                        // brings countdown to 0, and tick 11 enables the can't-receive link. Tick
                        // 60 shows "0s", and tick 61 finds 0 and restores the resend state.
                        if (MyApplication.maxPendingTags > 0) {
                            if (isEmailRegister()) {
                                emailCodeInput.setCountTimeEnable(false);
                                MyApplication.maxPendingTags--;
                                emailCodeInput.setCountTextColor(getResources().getColor(R.color.c6f6f83));
                                emailCodeInput.setCountTime(MyApplication.maxPendingTags + "s");
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                                if (countdown > 0) {
                                    countdown--;
                                    emailCantReceiveText.setEnabled(false);
                                    emailCantReceiveText.setText(R.string.email_is_coming);
                                } else {
                                    countdown = 0;
                                    emailCantReceiveText.setEnabled(true);
                                    emailCantReceiveText.setText(R.string.cant_receive_email);
                                }

                            } else {
                                phoneCodeInput.setCountTimeEnable(false);
                                MyApplication.maxPendingTags--;
                                phoneCodeInput.setCountTextColor(getResources().getColor(R.color.c6f6f83));
                                phoneCodeInput.setCountTime(MyApplication.maxPendingTags + "s");
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                                if (countdown > 0) {
                                    countdown--;
                                    phoneCantReceiveText.setEnabled(false);
                                    phoneCantReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
                                } else {
                                    countdown = 0;
                                    phoneCantReceiveText.setEnabled(true);
                                    phoneCantReceiveText.setText(R.string.activity_verify_code_to_next_page_info);
                                }

                            }
                        } else {
                            resetResendState();

                        }
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    private void startVerifyCodeRequest() { // 重置倒计时并请求验证码
        // The counter and countdown are reset before posting because the handler sends the request
        // only while the counter equals 60.
        MyApplication.maxPendingTags = 60;
        if (isEmailRegister()) {
            countdown = 10;
            emailCodeInput.setCountTextColor(getResources().getColor(R.color.c6f6f83));
            emailCantReceiveText.setText(R.string.email_is_coming);
            // Captures the typed address so checkStoredEmailCode requests the code for what is
            // currently in the field.
            email = accountInput.getEditText().getText().toString().trim();
            mHandler.sendEmptyMessage(MSG_SEND_EMAIL_CODE);
        } else {
            countdown = 10;
            phoneCodeInput.setCountTextColor(getResources().getColor(R.color.c6f6f83));
            phoneCantReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
            phoneNumber = accountInput.getEditText().getText().toString().trim();
            mHandler.sendEmptyMessage(MSG_SEND_VERIFY_CODE);
        }
    }

    /**
     * Puts step two in its locked state each time it is shown: the confirm button waits for a
     * non-empty code, and resend and the can't-receive link wait for the handler to enable them.
     */
    private void initPhoneVerifyStep() {
        phoneCodeInput.setCountTimeEnable(false);
        phoneCantReceiveText.setEnabled(false);
        phoneCodeButton.setEnabled(false);
        StringBuffer sb = new StringBuffer();
        // Example: countryCode 44 and phoneNumber 7700900123 show "+44 7700900123".
        sb.append("+").append(countryCode).append(" ").append(phoneNumber);
        phoneNumberText.setText(sb.toString());
        // Shows the current counter at once, so the label does not wait a second for the first
        // tick.
        phoneCodeInput.setCountTime(MyApplication.maxPendingTags + "s");
        phoneCodeInput.setInputTextListener(new InputEditView.InputTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    phoneCodeButton.setEnabled(false);
                } else {
                    phoneCodeButton.setEnabled(true);
                }
            }
        });

        phoneCodeInput.requestFocus();
        showInputMethod(phoneCodeInput);
    }

    /**
     * The left animations move step one out and back in; the right animations move step two in and
     * back out.
     */
    private void initAnimations() {
        slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);
        slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
    }

    /**
     * Email counterpart of initPhoneVerifyStep; it shows the address held in email, which
     * showVerifyStep has just refreshed from the field.
     */
    private void initEmailVerifyStep() {
        emailCodeInput.setCountTimeEnable(false);
        emailCantReceiveText.setEnabled(false);
        emailCodeButton.setEnabled(false);
        emailAccountText.setText(email);
        emailCodeInput.setCountTime(MyApplication.maxPendingTags + "s");

        emailCodeInput.setInputTextListener(new InputEditView.InputTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    emailCodeButton.setEnabled(false);
                } else {
                    emailCodeButton.setEnabled(true);
                }
            }
        });

        emailCodeInput.requestFocus();
        showInputMethod(emailCodeInput);
    }

    /**
     * Opens the screen in email mode (type 0) with no country code or number.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, CRegisterActivity.class);
        intent.putExtra(EXTRA_REGISTER_TYPE, 0);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in phone mode; countryCode becomes the area code shown on the account
     * field.
     */
    public static void openPhoneRegisterPage(Context context, int countryCode, String phoneNum) {
        Intent intent = new Intent(context, CRegisterActivity.class);
        intent.putExtra(EXTRA_REGISTER_TYPE, 1);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_PHONE_NUM, phoneNum);
        context.startActivity(intent);
    }

    /**
     * On step two, back returns to step one with animation instead of closing the screen;
     * otherwise the keyboard is hidden before finishing.
     */
    @Override
    public void onBackPressed() {
        if (isSecondStep) {
            backToFirstStep();
        } else {
            hideInputMethod(accountInput);
            hideInputMethod(passwordInput);
            finish();
        }
    }

    /**
     * One handler for the bound views, switching on the view id. The next button's meaning depends
     * on registerType: email goes to finishLoginActivity, phone to uploadUserSettings.
     */
    @OnClick({R.id.input_register_back, R.id.input_register_goon, R.id.phone_code_btn, R.id.input_ll_area_code, R.id.phone_code_cant_rec})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_register_back:
                // Same rule as onBackPressed.
                if (isSecondStep) {
                    backToFirstStep();
                } else {
                    hideInputMethod(accountInput);
                    hideInputMethod(passwordInput);
                    finish();
                }
                break;
            case R.id.input_register_goon:
                if (isEmailRegister()) {
                    trackAction("邮箱注册", "点击", "注册");
                    finishLoginActivity();
                } else {
                    trackAction("手机注册", "点击", "继续");
                    uploadUserSettings();
                }
                break;
            case R.id.phone_code_btn:
                trackAction("手机注册", "确认验证码next");
                submitPhoneVerifyCode();
                break;

            case R.id.phone_code_cant_rec:
                trackAction("手机注册", "收不到验证码");
                showPhoneCantReceiveDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Handles clicks from the email step views registered in initView, after the base class has
     * seen them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.email_code_btn:
                trackAction("邮箱注册", "确认验证码next");
                submitEmailCode();
                break;
            case R.id.email_code_cant_rec:
                trackAction("邮箱注册", "收不到验证码");
                showEmailCantReceiveDialog();
                break;
            default:
                break;
        }
    }

    private void openCountryCodePicker() {
        CountryCodeActivity.start(CRegisterActivity.this, regionAbbr);
    }

    /**
     * 回到第一步
     */
    private void backToFirstStep() {
        // Which step-two view is hidden depends on the mode: the inflated email view or the phone
        // layout. No request state is cleared, so a later next tap can reuse the pending code.
        if (registerType == 0) {
            AnimationUtil.startAnimationHideOnEnd(emailStepView, slideOutRightAnim, this.waitInterval, lastRequestTime);
        } else {
            AnimationUtil.startAnimationHideOnEnd(stepTwoLayout, slideOutRightAnim, this.waitInterval, lastRequestTime);
        }
        AnimationUtil.startAnimationShow(stepOneLayout, slideInLeftAnim, this.waitInterval, lastRequestTime);
        isSecondStep = false;
    }

    /**
     * registerType 0 is email; every other value is treated as phone.
     */
    public boolean isEmailRegister() {
        return registerType == 0;
    }

    /**
     * Switches between email and phone registration. It hides the current step two, flips
     * registerType and clears every stored account, code and region value. It then reruns initView
     * so the other account field, dialog and handler are set up, and slides step one in. Clearing
     * email, previousAccount and previousCountryCode keeps the old account from being matched on
     * the next tap.
     */
    private void toggleStep() {
        if (registerType == 0) {
            AnimationUtil.startAnimationHideOnEnd(emailStepView, slideOutRightAnim, this.waitInterval, lastRequestTime);
            registerType = 1;
        } else {
            AnimationUtil.startAnimationHideOnEnd(stepTwoLayout, slideOutRightAnim, this.waitInterval, lastRequestTime);
            registerType = 0;
        }
        email = "";
        verifyCode = "";
        password = "";
        phoneNumber = "";
        regionAbbr = "";
        countryCode = -1;
        previousCountryCode = 0;
        previousAccount = "";
        // The old field is hidden and dropped so initView binds the other mode's field in its
        // place.
        accountInput.setVisibility(View.GONE);
        accountInput = null;
        initView();
        AnimationUtil.startAnimationShow(stepOneLayout, slideInLeftAnim, this.waitInterval, lastRequestTime);
        isSecondStep = false;
    }

    /**
     * Clears the typed code. Only when the network check passes does it reset both counters and
     * post the request; resetting to 60 first is what lets the handler accept the message.
     */
    private void resendPhoneCode() {
        phoneCodeInput.setText("");
        if (NetUtil.checkNetwork(CRegisterActivity.this)) {
            showProgreessDialog(null, true);
            MyApplication.maxPendingTags = 60;
            countdown = 10;
            mHandler.sendEmptyMessage(MSG_SEND_VERIFY_CODE);
        }

    }

    /**
     * Checks the typed code against the current region and number; on success the code is stored
     * and registration continues with the password captured in step one.
     */
    private void checkPhoneVerifyCode(int codeType) {
        registerManager.checkVerifyCode(this, countryCode, phoneNumber, phoneCodeInput.getEditText().getText().toString().trim(), codeType);
        registerManager.setCheckVerifyCodeCallback(new RegisterManager.CheckVerifyCodeCallback() {
            @Override
            public void checkVCodeFail(String message) {
                dismissProgressDialog();
                ToastUtils.showToastText(CRegisterActivity.this, message);
            }

            @Override
            public void checkVCodeSuccess() {
                // Stops if the view field has already been cleared, as unbind does.
                if (phoneCodeInput == null) {
                    return;
                }
                verifyCode = phoneCodeInput.getEditText().getText().toString().trim();
                submitPasswordRegister();
            }
        });
    }

    /**
     * The progress dialog shown here is closed by the failure callbacks or at the end of
     * registration, not by a successful check.
     */
    private void submitPhoneVerifyCode() {
        showProgreessDialog(null, true);
        hideInputMethod(phoneCodeInput);
        checkPhoneVerifyCode(codeType);
    }

    private void submitPasswordRegister() {
        hideInputMethod(passwordInput);
        registerWithPassword(codeType);
    }

    /**
     * Registers with the number, region, accepted code and password. An account that already
     * existed gets a dialog naming its nickname before login; a new one is tracked, uploads the
     * advertising id and logs in directly.
     */
    private void registerWithPassword(int codeType) {
        registerManager.registerByPhone(this, phoneNumber, countryCode, verifyCode, password, codeType);
        registerManager.setPw2VerifyCodeCallback(new RegisterManager.Pw2VerifyCodeCallback() {
            @Override
            public void setPw2VCodeFail(String message) {
                dismissProgressDialog();
                ToastUtils.showToastText(CRegisterActivity.this, message);
            }

            @Override
            public void setPw2VCodeSuccess(UserInfo info) {
                dismissProgressDialog();
                if (!info.isNew_created()) {
                    String message = String.format(getString(R.string.account_success_bind), info.getNick());
                    showBindSuccessDialog(message, info);
                } else {
                    trackAction("app注册成功", "手机", info.getUser_id() + "");
                    UserManager.getInstance().uploadAdvertisingId(getApplication());
                    loginSuccess(info);
                }
            }

        });
    }

    /**
     * Email counterpart of resendPhoneCode, posting the email request message instead.
     */
    private void resendEmailCode() {
        emailCodeInput.setText("");
        if (NetUtil.checkNetwork(CRegisterActivity.this)) {
            showProgreessDialog(null, true);
            MyApplication.maxPendingTags = 60;
            countdown = 10;
            mHandler.sendEmptyMessage(MSG_SEND_EMAIL_CODE);
        }

    }

    /**
     * Checks the typed code for the address stored in email, not for the step-one field.
     */
    private void checkEmailVerifyCode() {
        emailRegisterManager.checkEmailVerifyCode(this, email, emailCodeInput.getEditText().getText().toString().trim());
        emailRegisterManager.setCheckVerifyCodeCallback(new EmailRegisterManager.CheckVerifyCodeCallback() {
            @Override
            public void checkVCodeFail(String message) {
                dismissProgressDialog();
                ToastUtils.showToastText(CRegisterActivity.this, message);
            }

            @Override
            public void checkVCodeSuccess() {
                if (emailCodeInput == null) {
                    return;
                }
                verifyCode = emailCodeInput.getEditText().getText().toString().trim();
                submitEmailRegister();
            }
        });
    }

    private void submitEmailCode() {
        showProgreessDialog(null, true);
        hideInputMethod(emailCodeInput);
        checkEmailVerifyCode();
    }

    /**
     * The callback is attached before the request is sent. The password is read from the field
     * here, and data errors end in a toast just as failures do.
     */
    private void submitEmailRegister() {
        emailRegisterManager.setEmailRegisterCallback(new EmailRegisterManager.EmailRegisterCallback() {
            @Override
            public void emailRegisterFail(String message) {
                dismissProgressDialog();
                ToastUtils.showToastText(CRegisterActivity.this, message);
            }

            @Override
            public void emailRegisterSuccess(UserInfo info) {
                dismissProgressDialog();
                if (!info.isNew_created()) {
                    String message = getString(R.string.account_email_success_bind, info.getNick());
                    showBindSuccessDialog(message, info);
                } else {
                    trackAction("app注册成功", "邮箱", info.getUser_id() + "");
                    UserManager.getInstance().uploadAdvertisingId(getApplication());
                    loginSuccess(info);
                }
            }

            @Override
            public <T> void emailRegisterDataError(T data, String msg) {
                dismissProgressDialog();
                ToastUtils.showToastText(CRegisterActivity.this, msg);
            }
        });
        emailRegisterManager.registerEmailNew(this, email, passwordInput.getEditText().getText().toString().trim(), verifyCode);

    }

    private void checkStoredEmailCode() { // 请求邮件验证code
        // An empty address skips the request: the counter is set to 0 and a tick is posted, so the
        // handler switches straight to the resend state.
        if (TextUtils.isEmpty(email)) {
            MyApplication.maxPendingTags = 0;
            mHandler.sendEmptyMessage(1);
            return;
        }
        emailRegisterManager.sendEmailVerifyCode(this, email);
        emailRegisterManager.setVerifyCodeCallback(new EmailRegisterManager.VerifyCodeCallback() {
            @Override
            public void verifyCodeFail(String message) {
                dismissProgressDialog();
                // Clearing email makes the next tap on next request a code again instead of
                // reusing this address.
                email = "";
                ToastUtils.showToastText(CRegisterActivity.this, message);
                MyApplication.maxPendingTags = 0;
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void verifyCodeSuccess() {
                dismissProgressDialog();
                // When the code was resent from step two, the step is already visible and is not
                // shown again.
                if (!isSecondStep) {
                    showVerifyStep();
                }
            }
        });
    }

    private void resetResendState() { // 倒计时结束，恢复为可重发状态
        if (isEmailRegister()) {
            emailCodeInput.setCountTimeEnable(true);
            emailCodeInput.setCountTime(getResources().getString(R.string.verify_resend));
            emailCodeInput.setCountTextColor(getResources().getColor(R.color.cfa8a25));
            emailCantReceiveText.setEnabled(true);
            emailCantReceiveText.setText(R.string.cant_receive_email);
        } else {
            phoneCodeInput.setCountTimeEnable(true);
            phoneCodeInput.setCountTime(getResources().getString(R.string.verify_resend));
            phoneCodeInput.setCountTextColor(getResources().getColor(R.color.cfa8a25));
            phoneCantReceiveText.setEnabled(true);
            phoneCantReceiveText.setText(R.string.activity_verify_code_to_next_page_info);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any edit in the account or password field re-evaluates whether next is enabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateNextButton();
    }

    /**
     * Only result code 2 for request code 1 is handled; its "abbr" extra is passed to
     * setCountryCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == 1) {
            String abbr = data.getStringExtra("abbr");
            setCountryCode(abbr);
        }
    }

    /**
     * Converts the region to its calling code with libphonenumber: "GB" gives 44, shown as "+44",
     * and a region the library does not know gives 0.
     */
    public void setCountryCode(String countryAbbr) {
        regionAbbr = countryAbbr;
        int ccode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryAbbr);
        countryCode = ccode;
        accountInput.setAreaCode("+" + ccode);
        accountInput.requestFocus();
        showInputMethod(accountInput);
    }

    /**
     * The phone and email options both call toggleStep, which flips whichever mode is current.
     */
    private void switchToPhoneStep() {
        toggleStep();
    }

    private void goToEmailStep() {
        toggleStep();
    }

    private void showEmailCantReceiveDialog() { // 收不到验证码dialog
        // Opens only once the link shows the can't-receive text, which the handler sets after the
        // 10-tick countdown or on reset.
        if (emailCantReceiveText.getText().toString().equals(getString(R.string.cant_receive_email))) {
            hideInputMethod(emailCodeInput);
            bottomPopDialog.show(getFragmentManager(), "BottomMenuFragment");
        }
    }

    /**
     * Phone counterpart of showEmailCantReceiveDialog, gated the same way on the link's text.
     */
    private void showPhoneCantReceiveDialog() {
        if (phoneCantReceiveText.getText().toString().equals(getString(R.string.activity_verify_code_to_next_page_info))) {
            hideInputMethod(phoneCodeInput);
            bottomPopDialog.show(getFragmentManager(), "BottomMenuFragment");
        }
    }

    /**
     * Email path for the next button. An invalid address only shows a tip. If the typed address
     * equals the one already sent a code, step two is shown again without a new request, and the
     * resend state is restored if the counter has run out. Otherwise, when online, the address is
     * first checked for registration.
     */
    public void finishLoginActivity() {
        password = passwordInput.getEditText().getText().toString().trim();
        if (!CommonUtil.isValidEmail(accountInput.getEditText().getText().toString().trim())) {
            ToastUtils.showToastText(CRegisterActivity.this, getString(R.string.email_click_tips));
            Logger.error("isEmailConfirmAction", "false=" + accountInput.getEditText().getText().toString());
        } else {
            if (accountInput.getEditText().getText().toString().trim().equals(email) && !TextUtils.isEmpty(email)) {
                showVerifyStep();
                dismissProgressDialog();
                if (MyApplication.maxPendingTags <= 0) {
                    resetResendState();
                }
            } else {
                if (NetUtil.checkNetwork(CRegisterActivity.this)) {
                    showProgreessDialog(null, true);
                    checkEmailRegistered();
                }
            }
        }
    }

    /**
     * Phone path for the next button. It requires a chosen region, then either reuses the pending
     * code for the same number and region or, when online, checks the number with the server.
     */
    public void uploadUserSettings() { // 点下一步提交数据
        if (countryCode == -1) {
            ToastUtils.showToastFromRes(CRegisterActivity.this, R.string.region_choose_tips);
            return;
        }
        password = passwordInput.getEditText().getText().toString().trim();
        if (accountInput.getEditText().getText().toString().trim().equals(previousAccount) && countryCode == previousCountryCode) {
            showVerifyStep();
            dismissProgressDialog();
            if (MyApplication.maxPendingTags <= 0) {
                resetResendState();
            }
        } else {
            if (NetUtil.checkNetwork(CRegisterActivity.this)) {
                showProgreessDialog(null, true);
                // When the area code parses as an integer it replaces countryCode; a parse failure
                // is printed and countryCode keeps its value.
                if (!TextUtils.isEmpty(accountInput.getAreaCode())) {
                    String areaCode = accountInput.getAreaCode();
                    try {
                        countryCode = Integer.parseInt(areaCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkPhoneRegistered();
            }
        }
    }

    private void checkPhoneRegistered() { // 验证手机号是否存在
        registerManager.checkPhoneRegistered(this, countryCode, accountInput.getEditText().getText().toString().trim());
        registerManager.setIsPhoneRegisterCallback(new RegisterManager.IsPhoneRegisterCallback() {
            @Override
            public void IsRegisterRequestSuccess(Double resultId, String message) {
                dismissProgressDialog();
                // A result id of 0 means the number can be used, so the counters are reset and the
                // code request is posted; any other id only closes the progress dialog.
                if (resultId.intValue() == 0) {
                    MyApplication.maxPendingTags = 60;
                    countdown = 10;
                    phoneCodeInput.setCountTextColor(getResources().getColor(R.color.c6f6f83));
                    phoneCantReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
                    phoneNumber = accountInput.getEditText().getText().toString().trim();
                    mHandler.sendEmptyMessage(MSG_SEND_VERIFY_CODE);
                }
            }

            @Override
            public void IsRegisterRequestFail(String message, boolean isAccountExist) {
                dismissProgressDialog();
                // An existing account gets a dialog offering login; any other failure asks the
                // user to try again.
                if (isAccountExist) {
                    showAccountExistsDialog(message);
                } else {
                    ToastUtils.showToastText(CRegisterActivity.this, getString(R.string.try_again));
                }
            }
        });
    }

    /**
     * Skips the request when the number is empty or no region is set, which puts the handler
     * straight into the resend state.
     */
    private void sendVerifyCode(int codeType) {
        if (TextUtils.isEmpty(phoneNumber) || countryCode == -1) {
            MyApplication.maxPendingTags = 0;
            mHandler.sendEmptyMessage(1);
            return;
        }
        registerManager.sendVerifyCode(this, countryCode, phoneNumber, codeType, null);
        registerManager.setVerifyCodeCallback(new RegisterManager.VerifyCodeCallback() {
            @Override
            public void verifyCodeFail(String message) {
                dismissProgressDialog();
                ToastUtils.showToastText(CRegisterActivity.this, message);
                // Zeroing the counter makes the posted tick restore the resend controls at once.
                MyApplication.maxPendingTags = 0;
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void verifyCodeSuccess() {
                dismissProgressDialog();
                if (!isSecondStep) {
                    showVerifyStep();
                }
            }
        });
    }

    private void showAccountExistsDialog(String message) { // 账号已存在dialog
        // Skipped while finishing, so no dialog is shown on a closing activity.
        if (isFinishing()) {
            return;
        }
        DialogUtil.createTwoButtonAlert(this, null, message, getString(R.string.dialog_cancel),
                getString(R.string.login),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login button opens the phone or email login page prefilled with the
                        // typed account, then closes this screen.
                        if (registerType == 1) {
                            CLoginPhoneEmailActivity.openPhoneLoginPage(CRegisterActivity.this, countryCode, accountInput.getEditText().getText().toString().trim());
                        } else {
                            CLoginPhoneEmailActivity.openActivity(CRegisterActivity.this, accountInput.getEditText().getText().toString().trim());
                        }
                        finish();
                    }
                });
    }

    private void showBindSuccessDialog(String message, final UserInfo info) { // 绑定成功dialog
        if (isFinishing()) {
            return;
        }
        // Not cancelable and with no negative button, so the only way out is OK, which logs in
        // with the returned user.
        DialogUtil.createTwoButtonAlert(this, null, message, null,
                getString(R.string.dialog_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginSuccess(info); // 登录跳转
                    }
                }).setCancelable(false);
    }

    /**
     * Plain non-cancelable alert, used for the "117" data error.
     */
    private void showInformationDialog(String message) {
        if (isFinishing()) {
            return;
        }
        DialogUtil.showSimpleAlert(this, null, message).setCancelable(false);
    }

    private void showVerifyStep() { // 第一步点下一步后跳入第二步
        // Step one slides out to the left while the mode's step two slides in from the right; the
        // account is read fresh from the field each time.
        AnimationUtil.startAnimationHideOnEnd(stepOneLayout, slideOutLeftAnim, this.waitInterval, lastRequestTime);
        if (isEmailRegister()) {
            AnimationUtil.startAnimationShow(emailStepView, slideInRightAnim, this.waitInterval, lastRequestTime);
            email = accountInput.getEditText().getText().toString().trim();
            initEmailVerifyStep();// 每一次切换页面需要重置状态
        } else {
            AnimationUtil.startAnimationShow(stepTwoLayout, slideInRightAnim, this.waitInterval, lastRequestTime);
            phoneNumber = accountInput.getEditText().getText().toString().trim();
            previousCountryCode = countryCode;
            previousAccount = accountInput.getEditText().getText().toString().trim();
            initPhoneVerifyStep();
        }
        isSecondStep = true;
    }


    /**
     * Email mode needs only a non-blank account here, because the address format is checked on
     * tap; phone mode uses isPhoneValid. Both need isPasswordValid.
     */
    private void updateNextButton() {
        if (registerType == 0) {
            if (accountInput.getEditText().getText().toString().trim().length() >= 1
                    && isPasswordValid(passwordInput.getEditText())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            if (isPhoneValid(accountInput.getEditText())
                    && isPasswordValid(passwordInput.getEditText())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    private void checkEmailRegistered() { // 验证邮箱是否存在
        emailRegisterManager.checkEmailRegistered(this, accountInput.getEditText().getText().toString().trim());
        emailRegisterManager.setIsEmailRegisterCallback(new EmailRegisterManager.IsEmailRegisterCallback() {
            @Override
            public void isEmailRegisterSuccess(Double resultId, String message) {
                // Result id 0 means the address is free: the counters reset and the request is
                // posted, and the send callback closes the progress dialog. Any other id just
                // closes it.
                if (resultId.intValue() == 0) {
                    MyApplication.maxPendingTags = 60;
                    countdown = 10;
                    emailCodeInput.setCountTextColor(getResources().getColor(R.color.c6f6f83));
                    emailCantReceiveText.setText(R.string.email_is_coming);
                    email = accountInput.getEditText().getText().toString().trim();
                    mHandler.sendEmptyMessage(MSG_SEND_EMAIL_CODE);
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void isEmailRegisterFail(String message) {
                dismissProgressDialog();
                // A non-null message is shown as the account-exists dialog; a null message leads
                // to a retry toast.
                if (message != null) {
                    showAccountExistsDialog(message);
                } else {
                    ToastUtils.showToastFromRes(CRegisterActivity.this, R.string.try_again);
                }
            }

            @Override
            public <T> void isEmailRegisterDataError(T data, String smg) {
                dismissProgressDialog();
                // The error payload is matched as text. Containing 102 shows the account-exists
                // dialog, 117 shows an information dialog, and anything else gives a retry toast.
                // A payload containing both is handled as 102, since that is tested first, and a
                // matched code with no message shows nothing.
                if (data.toString().contains(ACCOUNT_EXISTS_CODE + "")) {
                    if (smg != null) {
                        showAccountExistsDialog(smg);
                    }
                } else if (data.toString().contains("117")) {
                    if (!TextUtils.isEmpty(smg)) {
                        showInformationDialog(smg);
                    }
                } else {
                    ToastUtils.showToastFromRes(CRegisterActivity.this, R.string.try_again);
                }
            }
        });
    }
}
