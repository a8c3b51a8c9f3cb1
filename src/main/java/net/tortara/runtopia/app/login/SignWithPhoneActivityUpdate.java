/*
 * Runs a phone-number sign-up inside one activity. The user enters a country code, a number and a
 * password on a first panel, then a verification code on a second panel, and a successful code
 * check registers the account and logs in. Clicks route through onClick to validation,
 * RegisterManager requests and animated panel switches, and each RegisterManager response comes
 * back through a callback set right after its request. A Handler drives a one-second resend
 * countdown kept in MyApplication.maxPendingTags, and a MSG_COUNTDOWN message sends a code only
 * when that counter is exactly 60. The typed number, password and code are copied into fields
 * before the registration request reads them.
 */
package net.tortara.runtopia.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.login.country_code.CountryCodeActivity;
import net.tortara.runtopia.app.login.service.RegisterManager;
import net.tortara.runtopia.app.login.view.BottomPopDialog;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

@Deprecated
public class SignWithPhoneActivityUpdate extends BaseLoginActivity implements View.OnClickListener {

    @Bind(R.id.mInputPhoneRegionCCodeTv) public TextView regionCodeText ;

    @Bind(R.id.mInputPhoneEdit) public EditText phoneInputEdit ;

    @Bind(R.id.mInputPhoneClearTv) public TextView clearNumberText ;

    @Bind(R.id.mPhonePwShowTv) public TextView pwShowText ;

    @Bind(R.id.mPhonePwInputEdit) public EditText passwordEdit ;

    @Bind(R.id.mPhonePwClearTv) public TextView pwClearText ;

    @Bind(R.id.mPhoneContinueActionTv) public TextView continueText ;

    @Bind(R.id.tv_phone_login) public TextView loginText ;


    public CountryCodeUtil countryCodeUtil = CountryCodeUtil.getInstance();
    /**
     * Set in initPhoneNoValidateView; hideKeyboard and resendVerifyCode use it, so it must exist
     * before any verify-code action.
     */
    public InputMethodManager inputMethodManager;

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_COUNTRY_CODE = "country_code";
    public static final String EXTRA_PHONE_NO = "phoneNo";

    /**
     * -1 means no region is chosen: checkLoginTelEmailValidate refuses to continue and
     * sendVerifyCode skips the request.
     */
    public int countryCode = 0;
    public String phoneNo;
    public String countryRegion;



    /**
     * REQUEST_CODE_SIGN is the request code used by launchForResult. RESULT_EMAIL_LOGIN is
     * returned when the user switches to email. A MSG_COUNTDOWN message starts a send, while the
     * one-second ticks use message code 1.
     */
    public static final int REQUEST_CODE_SIGN = 101 ;
    public static final int RESULT_EMAIL_LOGIN = 102;
    public static final int MSG_COUNTDOWN = 222;

    public long animDuration = 400;
    public long animDelay = 0;

    public Animation slideOutLeftAnim,slideInLeftAnim,slideOutLeftPwAnim,
            slideInLeftPwAnim,slideOutRightAnim,slideInRightAnim,
            slideOutRightPwAnim,slideInRightPwAnim;
    public LinearLayout phoneLayout,verifyCodeLayout,passwordLayout;
    public Toolbar toolbar;
    public TextView phoneNoText,countTimeText,cannotReceiveText,confirmActionText;
    public EditText verifyCodeEdit;
    public String verifyCode;

    public BottomPopDialog bottomPopDialog;
    /**
     * Number of countdown ticks left before "cannot receive" is enabled; starting from 10, it
     * unlocks after about ten seconds.
     */
    public int countdown = 10;
    public Handler mHandler;
    /**
     * The country code and number that last reached the verify step; checkLoginTelValidate
     * compares them to skip a repeat registration check.
     */
    public int savedCountryCode = 0;
    public String verifyCodeInput = "";
    public String savedPhoneInputText = ""; // 已进入验证码步骤的手机号码
    public RegisterManager registerManager;
    public String password;

    public int pendingRetries = 0;
    public int verifyCodeInt = 0;

    /**
     * Toggled by showHidePassword to decide which way the next click switches.
     */
    public boolean passwordVisible = false;

    /**
     * Turns a region abbreviation into a dialing code with libphonenumber, for example "US" gives
     * 1; an unknown region gives 0, which is shown as "0".
     */
    public void onCountryCodeSelected(String countryRegion) {
        this.countryRegion = countryRegion;
        countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryRegion);
        regionCodeText.setText(countryCode + "");
        phoneInputEdit.requestFocus();
        showInputMethod(phoneInputEdit);
    }

    private void initView(){
        registerManager = new RegisterManager();
        phoneLayout = (LinearLayout) findViewById(R.id.mRegisterPhoneLayout);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.mRegisterVerifyCodeLLayout);
        passwordLayout = (LinearLayout) findViewById(R.id.mRegisterEmailPwLLayout);
        // initPhoneNoValidateView must run before initPhoneInput, because it finds the verify-step
        // views and creates mHandler, and initPhoneInput may call setupVerifyCodeView and
        // startCountdown, which use both.
        initPhoneNoValidateView();
        initPhoneInput();
        initPasswordInput();
        bottomPopDialog = new BottomPopDialog();
        bottomPopDialog.setDialogListener(new BottomPopDialog.DialogListener() {
            @Override
            public void onGoogleListener() {
                // Clicking the base activity's buttons reuses its existing social-login flows
                // unchanged.
                googleLoginButton.performClick();
            }

            @Override
            public void onInstagramListener() {
                // Unlike the Google and Facebook buttons, the Instagram button is checked for null
                // before it is clicked.
                if (instagramLoginButton != null) {
                    instagramLoginButton.performClick();
                }
            }

            @Override
            public void onFacebookListener() {
                facebookLoginButton.performClick();
            }

            @Override
            public void onPhoneListener() {
            }

            @Override
            public void onCancelListener() {
                bottomPopDialog.dismiss();
            }

            @Override
            public void onEmailListener() {
                // Returns RESULT_EMAIL_LOGIN with an empty intent and closes, so the launching
                // screen can switch to email login.
                Intent intent = new Intent ();
                setResult(RESULT_EMAIL_LOGIN, intent);
                finish();
            }
        });
    }

    private void initPhoneInput() {
        countryRegion = CountryCodeUtil.getDefaultRegion(this);
        // Whenever a starting intent is present, the verify panel is prepared at once, and
        // startCountdown queues MSG_COUNTDOWN, which requests a code for the number and country
        // code passed in.
        if(getIntent()!=null){
            getIntent().getStringExtra(EXTRA_FROM);
            // A missing extra gives -1, which the check below replaces with the device's default
            // country code.
            countryCode = getIntent().getIntExtra(EXTRA_COUNTRY_CODE, -1);
            phoneNo = getIntent().getStringExtra(EXTRA_PHONE_NO);
            setupVerifyCodeView();
            startCountdown();
        }

        if (countryCode == -1) {
            countryCode = CountryCodeUtil.getDefaultCountryCode(this);
        }
        Logger.debug("sign","countryCode="+countryCode);

        // updateRegionCodeText shows the default-region hint while the code is still -1, otherwise
        // the number.
        updateRegionCodeText();
        regionCodeText.setOnClickListener(this);
        clearNumberText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        loginText.setOnClickListener(this);

        phoneInputEdit.requestFocus();
        phoneInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; the continue button is then
                // re-evaluated, so the phone and password fields gate it together.
                if (phoneInputEdit.getText().length() > 0) {
                    clearNumberText.setVisibility(View.VISIBLE);
                }else{
                    clearNumberText.setVisibility(View.INVISIBLE);
                }
                updateContinueButton();
            }
        });

        // Losing focus always hides the clear button; regaining focus shows it again only if the
        // field is non-empty.
        phoneInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(phoneInputEdit.getText().length() > 0) {
                        clearNumberText.setVisibility(View.VISIBLE);
                    }
                }else{
                    clearNumberText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initPasswordInput() {
        pwShowText.setOnClickListener(this);
        pwClearText.setOnClickListener(this);

        // Mirrors the phone field: each edit toggles the password clear button and re-checks the
        // continue button.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEdit.getText().length() > 0) {
                    pwClearText.setVisibility(View.VISIBLE);
                }else{
                    pwClearText.setVisibility(View.INVISIBLE);
                }
                updateContinueButton();
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(passwordEdit.getText().length() > 0) {
                        pwClearText.setVisibility(View.VISIBLE);
                    }
                }else{
                    pwClearText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 初始化验证码页面的显示和监听
     */
    private void setupVerifyCodeView() {
        countTimeText.setOnClickListener(this);
        cannotReceiveText.setOnClickListener(this);
        countTimeText.setEnabled(false);
        cannotReceiveText.setEnabled(false);
        confirmActionText.setOnClickListener(this);
        confirmActionText.setEnabled(false);
        // For example, country code 1 and number "5550100" produce the header "+1 5550100".
        StringBuffer buffer = new StringBuffer().append("+").append(countryCode).append(" ").append(phoneNo);
        phoneNoText.setText(buffer.toString());
        // Shows the shared counter's current value before the handler's first tick updates it.
        countTimeText.setText(MyApplication.maxPendingTags + "s");
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables confirm; no length is checked here.
                if (TextUtils.isEmpty(s.toString())) {
                    confirmActionText.setEnabled(false);
                } else {
                    confirmActionText.setEnabled(true);
                }
            }
        });
        verifyCodeEdit.requestFocus();
        showInputMethod(verifyCodeEdit);
    }

    /**
     * 重置倒计时并开始请求验证码
     */
    private void startCountdown() {
        // Setting the counter to exactly 60 is what makes the handler's MSG_COUNTDOWN branch send
        // a code; resetting countdown to 10 restarts the "cannot receive" delay.
        MyApplication.maxPendingTags = 60;
        countdown = 10;
        countTimeText.setTextColor(getResources().getColor(R.color.c6f6f83));
        cannotReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
        mHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    private void updateRegionCodeText() {
        // When the code is -1, the hint string is shown; checkLoginTelValidate later fails to
        // parse that text and keeps countryCode unchanged.
        if (-1 == countryCode) {
            regionCodeText.setText(getString(R.string.default_region_code_edit));
        } else {
            regionCodeText.setText(countryCode + "");
        }
    }

    /**
     * 更新 continueButton 的状态
     */
    private void updateContinueButton() {
        //满足一定条件时，按钮才有效
        if (isPhoneValid() && isPasswordValid()) {
            continueText.setEnabled(true);
        } else {
            continueText.setEnabled(false);
        }
    }

    private boolean isPhoneValid() {
        // Counts raw characters, spaces included, so 1 to 13 characters pass and a 14-character
        // entry keeps continue disabled.
        return phoneInputEdit.getText().length() >= 1 && phoneInputEdit.getText().length() <= 13;
    }

    private boolean isPasswordValid() {
        // Measured after trimming, so "  abcde  " counts as 5 characters and fails, while "abcdef"
        // passes.
        return passwordEdit.getText().toString().trim().length() >= 6
                && passwordEdit.getText().toString().trim().length() <= 16;

    }

    private void clearPhoneInput() {
        phoneInputEdit.setText("");
    }

    private void clearPasswordInput() {
        passwordEdit.setText("");
    }

    /**
     * 校验手机号码
     */
    private void checkPhoneRegistered() {
        // The caller opens the progress dialog; both callbacks below dismiss it.
        registerManager.checkPhoneRegistered(this,countryCode,phoneInputEdit.getText().toString());
        registerManager.setIsPhoneRegisterCallback(new RegisterManager.IsPhoneRegisterCallback() {
            @Override
            public void IsRegisterRequestSuccess(Double code,final String message) {
                dismissProgressDialog();
                // Only server code 0 advances; any other code just closes the dialog and leaves
                // the user on the phone panel.
                if (code.intValue() == 0) {
                    // 先初始化倒计时参数
                    MyApplication.maxPendingTags = 60;
                    countdown = 10;
                    countTimeText.setTextColor(getResources().getColor(R.color.c6f6f83));
                    cannotReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
                    // Posting the message instead of sending directly means that, when this
                    // callback runs on the main thread, the handler runs only after showVerifyStep
                    // has copied the typed number into phoneNo.
                    mHandler.sendEmptyMessage(MSG_COUNTDOWN); // 开始倒计时,请求接口
                    showVerifyStep();
                }
            }

            @Override
            public void IsRegisterRequestFail(final String message, boolean isShowError) {
                dismissProgressDialog();
                // When the server asks for an error to be shown, a dialog offers to log in with
                // this number instead; otherwise a generic retry toast appears.
                if (isShowError) {
                    showBindDialog(message);
                }else {
                    ToastUtils.showToastText(SignWithPhoneActivityUpdate.this, getString(R.string.try_again));
                }
            }
        });
    }

    private void showVerifyStep(){
        // The phone panel is hidden when its slide-out ends and the verify panel slides in; the
        // toolbar's back icon now returns to the phone panel instead of closing.
        AnimationUtil.startAnimationHideOnEnd(phoneLayout,slideOutLeftAnim,animDuration,animDelay);
        AnimationUtil.startAnimationShow(verifyCodeLayout,slideInRightAnim,animDuration,animDelay);
        mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showPhoneStep();
            }
        });
        // phoneNo feeds sendVerifyCode and registration, and the saved copies let a later continue
        // with the same number skip the server check.
        phoneNo = phoneInputEdit.getText().toString();
        savedCountryCode = countryCode;
        savedPhoneInputText = phoneInputEdit.getText().toString();
        // Refreshes the "+code number" header and disables resend and "cannot receive" until the
        // countdown handler enables them again.
        setupVerifyCodeView();
    }

    private void showPhoneStep(){
        AnimationUtil.startAnimationHideOnEnd(verifyCodeLayout,slideOutRightAnim,animDuration,animDelay);
        AnimationUtil.startAnimationShow(phoneLayout,slideInLeftAnim,animDuration,animDelay);
        // On the phone panel, the toolbar icon closes the activity.
        mcActionBar.showLeftImageWithListener(R.drawable.btn_close_selector,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPasswordStep(){
        AnimationUtil.startAnimationHideOnEnd(verifyCodeLayout,slideOutLeftPwAnim,animDuration,animDelay);
        AnimationUtil.startAnimationShow(passwordLayout,slideInRightPwAnim,animDuration,animDelay);
        mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showVerifyStepBack();
            }
        });
        verifyCode = verifyCodeEdit.getText().toString();
        verifyCodeInput = verifyCodeEdit.getText().toString();
        initPasswordInput();
    }

    private void showVerifyStepBack(){
        AnimationUtil.startAnimationHideOnEnd(passwordLayout,slideOutRightPwAnim,animDuration,animDelay);
        AnimationUtil.startAnimationShow(verifyCodeLayout,slideInLeftPwAnim,animDuration,animDelay);
        mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The three extras are read back in initPhoneInput; the caller gets the result under
     * REQUEST_CODE_SIGN.
     */
    public static void launchForResult(Activity activity,String phoneNo, int countryCode, String from) {
        Intent intent = new Intent(activity, SignWithPhoneActivityUpdate.class);
        intent.putExtra(EXTRA_PHONE_NO, phoneNo);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, REQUEST_CODE_SIGN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair is handled: it reads the region abbreviation from the
        // "abbr" extra and applies it through onCountryCodeSelected.
        if (resultCode == 2 && requestCode == 1) {
            String selectedCountryRegion = data.getStringExtra("abbr");
            onCountryCodeSelected(selectedCountryRegion);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, before this switch runs.
        super.onClick(v);

        // Ids grouped under one case share one action; for example, both password-show ids toggle
        // visibility.
        switch (v.getId()){
            case R.id.mInputPhoneRegionAddTv:
            case R.id.mCreateRegionTipsTv:
            case R.id.mInputPhoneRegionCCodeTv:
                trackAction("手机注册", "区号");
                openCountryCodePicker();
                break;

            case R.id.mInputPhoneClearTv:
                clearPhoneInput();
                break;

            case R.id.mPhonePwShowTv:
            case R.id.mPwShowTv:
                showHidePassword();
                break;

            case R.id.mPhonePwClearTv:
            case R.id.mPwClearTv:
                clearPasswordInput();
                break;

            case R.id.mPhoneContinueActionTv:
                trackAction("手机注册", "点击", "继续");
                // Continue validates the region, then either returns to an already-verified number
                // or asks the server whether the number is registered.
                checkLoginTelEmailValidate();
                break;

            case R.id.mVCodeCountTimeTv:
                trackAction("手机注册", "重发验证码");
                resendVerifyCode();
                break;

            case R.id.mVCodeCannotRecMsgTv:
                trackAction("手机注册", "收不到验证码");
                onCannotReceiveCode();
                break;

            case R.id.mVCodeConfirmActionTv:
                trackAction("手机注册", "确认验证码next");
                confirmVerifyCode();
                break;

            case R.id.mPwConfirmActionTv:
                trackAction("手机注册", "确认密码完成注册");
                confirmPasswordRegister();
                break;

            case R.id.mTryOutAction:
                finishAndClearSession(true);
                break;

            case R.id.tv_phone_login:
                trackAction("手机注册", "点击", "登录");
                // Stores "email_login" as the login mode before the base class opens the login
                // page.
                SharePreUtil.getInstance(SignWithPhoneActivityUpdate.this).setLoginMode("email_login");
                openPhoneEmailLogin(false);
                break;
        }
    }

    private void finishAndClearSession(boolean isClear){
        if (isClear){
            // The auth token is replaced with a fixed bearer value before the main screen opens.
            NetUtil.setAuthToken("Bearer new_user_PLACEHOLDER_TOKEN");
            // Local data is kept only when the first stored HistoryList row has the anonymous flag
            // 1; an empty table or a non-anonymous first row clears local data and the current
            // user.
            List<HistoryList> list = DataSupport.findAll(HistoryList.class);
            if (null!=list && list.size()>0){
                if (list.get(0).getIsAnonymous()==1){
                    Logger.debug("SignWithPhoneActivityUpdateCOPY","本地已经有匿名运动数据了");
                }else {
                    UserUtil.clearAllLocalData(null);
                    MyApplication.setUserInfo(null);
                }
            }else {
                UserUtil.clearAllLocalData(null);
                MyApplication.setUserInfo(null);
            }
            Constans.openMainActivity(SignWithPhoneActivityUpdate.this);
        }

        // Runs whether or not the session was cleared, closing this screen and the activities
        // before it.
        finish();
        BaseCompatActivity.cleanBeforeActivity();
    }

    /**
     * 显示国家码选择控件
     */
    private void openCountryCodePicker() {
        // The chosen region comes back through onActivityResult.
        CountryCodeActivity.start(this, countryRegion);
    }

    /**
     * 验证码
     */
    private void initPhoneNoValidateView() {
        phoneNoText = (TextView) findViewById(R.id.mVCodePhoneNoTv);
        verifyCodeEdit = (EditText) findViewById(R.id.mVCodeInputEdit);
        countTimeText = (TextView) findViewById(R.id.mVCodeCountTimeTv);
        cannotReceiveText = (TextView) findViewById(R.id.mVCodeCannotRecMsgTv);
        confirmActionText = (TextView) findViewById(R.id.mVCodeConfirmActionTv);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Creating the handler here guarantees it exists before initPhoneInput can call
        // startCountdown.
        initHandler();
    }

    private void loadAnimations(){
        // Each panel transition gets its own Animation instances, even when two are loaded from
        // the same resource.
        slideOutLeftAnim = AnimationUtils.loadAnimation(this,R.anim.slide_out_left_login);
        slideInLeftAnim = AnimationUtils.loadAnimation(this,R.anim.slide_in_left_login);

        slideOutLeftPwAnim = AnimationUtils.loadAnimation(this,R.anim.slide_out_left_login);
        slideInLeftPwAnim = AnimationUtils.loadAnimation(this,R.anim.slide_in_left_login);

        slideOutRightAnim = AnimationUtils.loadAnimation(this,R.anim.slide_out_right_login);
        slideInRightAnim = AnimationUtils.loadAnimation(this,R.anim.slide_in_right_login);

        slideOutRightPwAnim = AnimationUtils.loadAnimation(this,R.anim.slide_out_right_login);
        slideInRightPwAnim = AnimationUtils.loadAnimation(this,R.anim.slide_in_right_login);
    }

    private void initHandler() {
        // Worked example: MSG_COUNTDOWN with the counter at 60 sends a code and schedules tick 1.
        // Each tick lowers the counter, so 60 becomes 59 and shows "59s". After ten ticks
        // countdown reaches 0 and "cannot receive" is enabled. At 0, the resend button is
        // restored.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the start message with a full counter sends; a MSG_COUNTDOWN that arrives
                // at any other value is treated like an ordinary tick.
                if (msg.what == MSG_COUNTDOWN && MyApplication.maxPendingTags == 60) {
                    Logger.debug("verifyCheckClick", "请求verify");
                    sendVerifyCode(verifyCodeInt);
                    MyApplication.googleInitDone = false;
                    // Removing pending ticks before scheduling one keeps a single one-second chain
                    // running.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    Logger.debug("verifyCheckClick", "倒计时：" + MyApplication.maxPendingTags + " MyApplication.isCreateAccountClick=" + MyApplication.googleInitDone);
                    if (MyApplication.googleInitDone) {
                        mHandler.removeMessages(1);
                        MyApplication.maxPendingTags = 60;
                        countdown = 10;
                        MyApplication.googleInitDone = false;
                    }else {
                        if (MyApplication.maxPendingTags > 0) {
                            countTimeText.setEnabled(false);
                            MyApplication.maxPendingTags = MyApplication.maxPendingTags - 1;
                            countTimeText.setTextColor(getResources().getColor(R.color.c6f6f83));
                            countTimeText.setText(MyApplication.maxPendingTags + "s");
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                            // 通过countdown来控制“收不到验证码”按钮状态
                            if(countdown>0) {
                                countdown--;
                                cannotReceiveText.setEnabled(false);
                                cannotReceiveText.setText(R.string.activity_verify_code_sign_message_coming);
                            }else{
                                countdown=0;
                                cannotReceiveText.setEnabled(true);
                                cannotReceiveText.setText(R.string.activity_verify_code_to_next_page_info);
                            }
                        } else {
                            // Once the counter reaches 0, ticks stop and the user can resend.
                            resetResendButton();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 请求服务器发送验证码，缺少区号或手机号时直接结束倒计时
     */
    private void sendVerifyCode(int verifyCodeInt) {
        // A request goes out only with a chosen region and a known number; otherwise the counter
        // is zeroed below.
        if (countryCode != -1 && phoneNo != null) {
            registerManager.sendVerifyCode(this, countryCode, phoneNo, verifyCodeInt, null);
            registerManager.setVerifyCodeCallback(new RegisterManager.VerifyCodeCallback() {
                @Override
                public void verifyCodeFail(final String message) {
                    dismissProgressDialog();
                    ToastUtils.showToastText(SignWithPhoneActivityUpdate.this, message);
                    if (String.valueOf(countryCode) != null || phoneNo != null) {
                        // A zero counter plus an immediate tick sends the handler straight to
                        // resetResendButton, so the user can resend after a failure.
                        MyApplication.maxPendingTags = 0;
                        mHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void verifyCodeSuccess() {
                    dismissProgressDialog();
                }
            });
            return;
        }
        // The same zero-and-tick step ends the countdown at once when there is nothing to send.
        MyApplication.maxPendingTags = 0;
        mHandler.sendEmptyMessage(1);
    }

    // 开始请求服务器发送验证码
    private void resendVerifyCode() {
        // Clearing the field also disables confirm through its text watcher.
        verifyCodeEdit.setText("");
        if(inputMethodManager.isActive(verifyCodeEdit)){
            hideKeyboard(verifyCodeEdit);
        }
        // Without a network connection, only the field is cleared and the countdown is left
        // untouched.
        if (NetUtil.checkNetwork(this)) {
            showProgreessDialog(null, true);
            MyApplication.maxPendingTags = 60;
            countdown = 10;
            mHandler.sendEmptyMessage(MSG_COUNTDOWN); // 重新发验证码
        }
    }

    public void checkLoginTelEmailValidate()
    {
        // A code of -1 means no region is chosen, so only a prompt toast is shown.
        if (countryCode == -1 ) {
            ToastUtils.showResourceToast(this, R.string.region_choose_tips);
            return;
        }else {
            checkLoginTelValidate();
        }
    }

    private void checkLoginTelValidate(){
        // The password is captured here, and registerWithVerifyCode later sends this value, not
        // the field's current text.
        password = passwordEdit.getText().toString();
        // If the number and code match the ones already sent to the verify step, the panel is
        // shown again without a new request; a finished countdown gets its resend state restored.
        if (phoneInputEdit.getText().toString().equals(savedPhoneInputText)
                && countryCode == savedCountryCode) {
            showVerifyStep();
            dismissProgressDialog();
            if (MyApplication.maxPendingTags <= 0) {
                resetResendButton(); // 恢复重新发送状态的文字
            }
        } else {
            // Without a network connection the click is ignored silently.
            if (NetUtil.checkNetwork(this)) {
                showProgreessDialog(null, true);
            }else {
                return;
            }
            // The displayed code wins over the stored one, for example "44" becomes 44; hint text
            // fails to parse and the previous value is kept.
            if (!TextUtils.isEmpty(regionCodeText.getText())) {
                String regionText = regionCodeText.getText().toString();
                try {
                    countryCode = Integer.parseInt(regionText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            checkPhoneRegistered();
        }
    }

    /**
     * 检验输入的验证码是否正确，如正确，直接创建账号
     */
    private void confirmVerifyCode() {
        showProgreessDialog(null, true);
        hideKeyboard(verifyCodeEdit);
        // verifyCodeInt is passed through unchanged as the extra integer argument of the
        // RegisterManager calls.
        checkVerifyCode(verifyCodeInt);
    }

    private void checkVerifyCode(final int i){
        registerManager.checkVerifyCode(this,countryCode,phoneNo,verifyCodeEdit.getText().toString(),i);
        registerManager.setCheckVerifyCodeCallback(new RegisterManager.CheckVerifyCodeCallback() {
            @Override
            public void checkVCodeSuccess() {
                // The progress dialog stays open through registration and is dismissed by the
                // registration callbacks.
                verifyCode = verifyCodeEdit.getText().toString();
                confirmPasswordRegister();
            }

            @Override
            public void checkVCodeFail(final String message) {
                dismissProgressDialog();
                ToastUtils.showToastText(SignWithPhoneActivityUpdate.this, message);
            }
        });
    }

    /**
     * 创建账号 手机号
     */
    private void confirmPasswordRegister() {
        hideKeyboard(passwordEdit);
        registerWithVerifyCode(verifyCodeInt);
    }

    private void registerWithVerifyCode(int verifyCodeInt){
        // Combines values gathered across the steps: phoneNo and countryCode from showVerifyStep,
        // verifyCode from the code check, and password from continue.
        registerManager.registerByPhone(this,phoneNo,countryCode,verifyCode,password,verifyCodeInt);
        registerManager.setPw2VerifyCodeCallback(new RegisterManager.Pw2VerifyCodeCallback() {
            @Override
            public void setPw2VCodeSuccess(final UserInfo userInfo) {
                dismissProgressDialog();
                // A newly created account logs in directly; an existing one first shows the bind
                // message formatted with its nickname.
                if (userInfo.isNew_created()) {
                    loginSuccess(userInfo);
                } else {
                    showLoginDialog(String.format(
                            getString(R.string.account_success_bind), userInfo.getNick()), userInfo);
                }
            }

            @Override
            public void setPw2VCodeFail(final String message) {
                dismissProgressDialog();
                ToastUtils.showToastText(SignWithPhoneActivityUpdate.this, message);
            }
        });
    }

    public String token;

    /**
     * 重置“再次发送验证码” 按钮的状态
     */
    private void resetResendButton() {
        // Re-enables both verify actions and switches the countdown label to the resend text and
        // its highlight color.
        countTimeText.setEnabled(true);
        countTimeText.setText(R.string.verify_resend);
        countTimeText.setTextColor(getResources().getColor(R.color.cfa8a25));
        cannotReceiveText.setEnabled(true);
        cannotReceiveText.setText(R.string.activity_verify_code_to_next_page_info);
    }

    // “收不到验证码”点击事件
    private void onCannotReceiveCode() {
        // The label's text serves as the state: it holds this string only after ten ticks or after
        // resetResendButton, so earlier clicks do nothing.
        if (cannotReceiveText.getText().toString().equals(getString(R.string.activity_verify_code_to_next_page_info))) {
            hideKeyboard(verifyCodeEdit);

            bottomPopDialog.show(getFragmentManager(),"BottomMenuFragment");
        }
    }

    private void hideKeyboard(final View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showHidePassword(){
        if(passwordVisible) {
            //Set cursor to last position
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
            pwShowText.setBackgroundResource(R.drawable.login_user_pass_word_change_hide_bg);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }else{
            //Set cursor to last position
            passwordEdit.setTransformationMethod(null);
            // The visible-password input type shows the text unmasked.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
            pwShowText.setBackgroundResource(R.drawable.login_user_pass_word_change_show_bg);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    /**
     * 展示登录对话框
     */
    private void showLoginDialog(String message,final UserInfo userInfo) {
        // Only an OK button with a listener is given, and the dialog cannot be cancelled, so
        // dismissing it always goes through loginSuccess.
        DialogUtil.createTwoButtonAlert(
                this,
                null,
                message,
                null,
                getString(R.string.dialog_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginSuccess(userInfo);
                    }
                }).setCancelable(false);
    }

    /**
     * 展示登录对话框
     */
    private void showBindDialog(String message) {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()){
            DialogUtil.createTwoButtonAlert(
                    this,
                    null,
                    message,
                    getString(R.string.dialog_cancel),
                    getString(R.string.login),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the phone login page with the current code and the typed
                            // number, then closes sign-up.
                            CLoginPhoneEmailActivity.openPhoneLoginPage(SignWithPhoneActivityUpdate.this,countryCode,phoneInputEdit.getText().toString());
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate and ButterKnife.bind, so the views they
        // look up already exist.
        setContentView(R.layout.activity_sign_with_phone_update);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar("",toolbar, R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        // Animations load after initView; they are needed only for later panel switches, not for
        // the countdown initView may start.
        loadAnimations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != mHandler){
            // Pending one-second ticks are dropped so the handler stops updating views after the
            // activity is destroyed.
            mHandler.removeMessages(1);
        }
    }
}
