/*
 * Runs a three-stage phone sign-up inside one activity. First the user enters a phone number and
 * country code, then a code sent by SMS is checked, and finally a password is set and the account
 * is registered. The three stages are sibling layouts swapped by slide animations, and the
 * toolbar's left button is rebound at each switch so back navigation walks the stages in reverse.
 * Requests go through RegisterManager, and each callback is installed right after its request and
 * advances the stage on success. A Handler runs a one-second resend countdown whose seconds live
 * in the static MyApplication.defaultInterval, while the phone, country code and verify code are
 * copied into fields as each stage is left.
 */
package net.tortara.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import net.tortara.manager.PhoneLoginManager;
import net.tortara.manager.RegisterManager;
import net.tortara.modle.HistoryList;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.login.country_code.CountryCodeActivity;
import net.tortara.util.AnimationUtil;
import net.tortara.util.Constans;
import net.tortara.util.CountryCodeUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

import org.litepal.crud.DataSupport;

/**
 * Phone signup is composed of 3 steps:
 * step1: input phone and country code
 * step2: input verify code from sms
 * step3: input password and register
 */

public class SignWithPhoneActivityUpdate extends BaseLoginActivity implements View.OnClickListener {

    private static final String KEY_PHONE_NO = "phoneNo";
    private static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_FROM = "from";
    /**
     * Message what meaning "send a code, then start ticking"; plain ticks use what 1, so this
     * value must differ from 1 for the handler to tell the two apart.
     */
    private static final int MSG_SEND_VERIFY_CODE = 222;

    /**
     * Launches the flow with a prefilled phone and country code. setupPhoneStep applies them only
     * when from equals PhoneLoginActivity's class name; otherwise SIM-derived values are used.
     */
    public static void start(Context context, String phoneNo, int countryCode, String from) {
        Intent intent = new Intent(context, SignWithPhoneActivityUpdate.class);
        intent.putExtra(KEY_PHONE_NO, phoneNo);
        intent.putExtra(KEY_COUNTRY_CODE, countryCode);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
    }

    /******************step1: input phone***********************/

    private LinearLayout phoneInputLayout;



    //输入手机号界面的必要变量
    private TextView regionTipsView;
    private TextView regionAddView;
    private TextView regionCodeView;
    private String regionAbbr;
    private String areaName;
    private TextView phoneClearView;

    private EditText phoneEdit;

    private TextView continueView;           // 下一步
    private TextView phoneErrorView;         // 验证手机号错误显示
    private Toolbar toolbar;                // 顶部栏
    private View regionSplitView;
    private TextView tryOutView;  // tryout 帮助

    /**
     * -1 means no region chosen: updateRegionDisplay then shows the tips and the placeholder, and
     * Continue only shows a toast.
     */
    private int countryCode = 0;
    private String initialPhone = "";

    /**
     * Duration in milliseconds of every stage slide; a start delay of 0 makes the outgoing and
     * incoming layouts move together.
     */
    private long animDuration = 400;
    private long animStartDelay = 0;


    /******************step2: verify code***********************/
    private EditText verifyCodeEdit;     // 验证码输入控件
    private TextView phoneNoView;     // 展示电话号码和国家代码
    private TextView countTimeView;     // 倒计时控件
    private TextView cannotReceiveView;     // 无法收到Msg控件
    private TextView verifyConfirmView;     // 完成控件
    private LinearLayout verifyCodeLayout;

    /**
     * Ticks left before the cannot-receive link is enabled; reset to 10 whenever the 60-second
     * countdown restarts.
     */
    private int cannotReceiveCountdown = 10;    // 无法收到时间
    private boolean passwordVisible = false;   // 密码是否可见


    /******************step3: password***********************/

    private EditText passwordEdit;  // 密码输入框
    private TextView passwordClearView;  // 清空密码
    private TextView passwordShowView;  // 显示密码
    private TextView passwordConfirmView;  // 注册并登录
    /**
     * Country code captured when the verify stage was last shown; together with lastPhone it lets
     * Continue skip a repeat request.
     */
    private int lastCountryCode = 0;
    private LinearLayout passwordLayout;

    private TextView switchEmailView;//跳转到邮箱注册界面
    /*****************************************/

    private InputMethodManager inputMethodManager;
    CountryCodeUtil countryCodeUtil = CountryCodeUtil.getInstance();
    /**
     * Created in findVerifyViews on the thread running onCreate; it carries the countdown ticks
     * and also the delayed request runnables.
     */
    private Handler countdownHandler;
    private RegisterManager registerManager;

    // values saved when the phone and verify code steps are finished
    private String registerPhoneNo;
    private String registerVerifyCode;
    /**
     * Phone text captured by showVerifyStep; an unchanged number and country code send Continue
     * straight back to the verify stage.
     */
    private String lastPhone = "";
    /**
     * Code already accepted when the password stage was shown, so entering the same code again
     * skips the server check. It starts empty, and Next is disabled for empty input, so the first
     * attempt always reaches the server.
     */
    private String expectedVerifyCode = "";
    private int lastVerifyType = 0;
    /**
     * Passed as the verify type with code checks and registration; nothing in this class reassigns
     * it, so it stays 0.
     */
    private int verifyType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so the views already exist when the
        // base class's onCreate executes; every findViewById below depends on this layout.
        setContentView(R.layout.activity_sign_with_phone_update);
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBarWithImage(getString(R.string.create_account), toolbar, R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Binds the views of all three stages and sets up the phone stage; the verify and password
        // stages are configured only when each one is shown.
        finishFacebookActivity();
        // Must run before any stage switch, because showVerifyStep and the back handlers use these
        // animation fields.
        loadAnimations();
    }

    private void finishFacebookActivity() {

        registerManager = new RegisterManager();
        phoneInputLayout = (LinearLayout) findViewById(R.id.mRegisterEmailLLayout);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.mRegisterVerifyCodeLLayout);
        passwordLayout = (LinearLayout) findViewById(R.id.mRegisterEmailPwLLayout);
        tryOutView = (TextView) findViewById(R.id.mTryOutAction);
        // Besides binding views, this fetches the input method service and creates the countdown
        // handler, which later steps rely on.
        findVerifyViews();
        findPhoneViews();
        findPasswordViews();
        // Runs after the find calls because it reads and wires the fields they assign.
        setupPhoneStep();
    }

    /**
     * 输入手机号相关View绑定并赋监听值
     */
    private void setupPhoneStep() {
        // SIM-based defaults; they are replaced only when the screen was opened from the phone
        // login screen.
        countryCode = CountryCodeUtil.getSimCountryCode(this);
        regionAbbr = CountryCodeUtil.getSimCountryIsoUpper(this);
        if (getIntent() != null) {
            String from = getIntent().getStringExtra(SignWithPhoneActivityUpdate.KEY_FROM);
            if (from.equals(PhoneLoginActivity.class.getName())) {
                // A missing extra yields -1, which shows the choose-region prompt instead of a
                // number.
                countryCode = getIntent().getIntExtra(SignWithPhoneActivityUpdate.KEY_COUNTRY_CODE, -1);
                initialPhone = getIntent().getStringExtra(SignWithPhoneActivityUpdate.KEY_PHONE_NO);
                phoneEdit.setText(initialPhone);
                phoneEdit.requestFocus();
                focusAndShowKeyboard(phoneEdit);
            }
        }
        Logger.b("sign","countryCode="+countryCode);
        updateRegionDisplay();
        // Continue starts enabled only if the prefill left text in the field; after that,
        // onPhoneInputChanged keeps it in step with the input.
        if (phoneEdit.getText().length() > 0) {
            continueView.setEnabled(true);
        } else {
            continueView.setEnabled(false);
        }
        regionCodeView.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);
        continueView.setOnClickListener(this);
        regionTipsView.setOnClickListener(this);
        regionAddView.setOnClickListener(this);
        switchEmailView.setOnClickListener(this);
        phoneEdit.requestFocus();
        phoneEdit.addTextChangedListener (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPhoneInputChanged();
            }
        });
        // The IME Done key commits a typed code and hides the keyboard; losing focus commits it
        // without touching the keyboard.
        regionCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyRegionCode(true);
                    return true;
                }
                return false;
            }
        });
        regionCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false)
                    applyRegionCode(false);
            }
        });
    }

    /**
     * 输入手机号相关View绑定
     */
    private void findPhoneViews() {
        regionTipsView = (TextView) findViewById(R.id.mCreateRegionTipsTv);
        regionSplitView = findViewById(R.id.mCreateRegionSplitV);
        regionAddView = (TextView) findViewById(R.id.mInputPhoneRegionAddTv);
        regionCodeView = (TextView) findViewById(R.id.mInputPhoneRegionCCodeTv);
        phoneClearView = (TextView) findViewById(R.id.mInputPhoneClearTv);
        phoneClearView.setVisibility(View.INVISIBLE);
        continueView = (TextView) findViewById(R.id.mInputPhoneContinueTv);
        phoneErrorView = (TextView) findViewById(R.id.mInputPhoneErrorTv);
        phoneErrorView.setVisibility(View.GONE);
        phoneEdit = (EditText) findViewById(R.id.mInputPhoneEdit);


        switchEmailView = (TextView) findViewById(R.id.mSighupSwitchEmail);
    }


    //更新界面上的国家码显示
    private void updateRegionDisplay() {
        // Example: countryCode -1 shows the tips, the split line and the placeholder text;
        // countryCode 44 hides both and shows "44".
        if (-1 == countryCode) {
            regionTipsView.setVisibility(View.VISIBLE);
            regionSplitView.setVisibility(View.VISIBLE);
            regionCodeView.setText(getString(R.string.default_region_code_edit));
        } else {
            regionTipsView.setVisibility(View.GONE);
            regionSplitView.setVisibility(View.GONE);
            regionCodeView.setText(countryCode + "");
        }
    }

    /**
     * Called every time the verify stage is shown. Resend and cannot-receive start disabled until
     * handler ticks enable them, and Next waits for a non-empty code. The heading is built from
     * countryCode and the current phone text, for example "+44 123".
     */
    private void setupVerifyStep() {
        //相应点击事件 倒数 无法收到 完成
        countTimeView.setOnClickListener(this);
        cannotReceiveView.setOnClickListener(this);
        countTimeView.setEnabled(false);
        cannotReceiveView.setEnabled(false);
        verifyConfirmView.setOnClickListener(this);
        verifyConfirmView.setEnabled(false);
        StringBuffer buffer = new StringBuffer();
        buffer.append("+");
        buffer.append(countryCode);
        buffer.append(" ");
        buffer.append(phoneEdit.getText().toString());
        phoneNoView.setText(buffer.toString());
        // Shows the current shared countdown, for example "60s", before the first tick arrives and
        // lowers it.
        countTimeView.setText(MyApplication.defaultInterval + "s");

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables Next; its length and format are left to the server
                // check.
                if (TextUtils.isEmpty(s.toString())) {
                    verifyConfirmView.setEnabled(false);
                } else {
                    verifyConfirmView.setEnabled(true);
                }
            }
        });
        verifyCodeEdit.requestFocus();
        focusAndShowKeyboard(verifyCodeEdit);
    }

    /**
     * 控制输入验证码相关绑定View
     */
    private void findVerifyViews() {
        phoneNoView = (TextView) findViewById(R.id.mVCodePhoneNoTv);
        verifyCodeEdit = (EditText) findViewById(R.id.mVCodeInputEdit);
        countTimeView = (TextView) findViewById(R.id.mVCodeCountTimeTv);
        cannotReceiveView = (TextView) findViewById(R.id.mVCodeCannotRecMsgTv);
        verifyConfirmView = (TextView) findViewById(R.id.mVCodeConfirmActionTv);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initCountdownHandler();
    }

    /**
     * Confirm starts disabled and is enabled only by onPasswordChanged once there are 6 to 16
     * trimmed characters.
     */
    private void setupPasswordStep() {
        passwordConfirmView.setEnabled(false);
        passwordShowView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        passwordConfirmView.setOnClickListener(this);
        passwordEdit.requestFocus();
        inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChanged();
            }
        });
        passwordEdit.requestFocus();
        focusAndShowKeyboard(passwordEdit);
    }

    private void findPasswordViews() {
        passwordEdit = (EditText) findViewById(R.id.mPwInputEdit);
        passwordShowView = (TextView) findViewById(R.id.mPwShowTv);
        passwordClearView = (TextView) findViewById(R.id.mPwClearTv);
        passwordConfirmView = (TextView) findViewById(R.id.mPwConfirmActionTv);
    }

    /**
     * 输入控件获得焦点,弹出软键盘
     *
     * @param view
     */
    private void focusAndShowKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus, because showSoftInput
        // acts on the focused view.
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void initCountdownHandler() {
        countdownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A send request is honoured only while the interval is exactly 60, the value set
                // by every restart. It sends the code, then begins a fresh chain of ticks with
                // what 1, one second apart. Any other message, including a 222 arriving when the
                // interval is not 60, falls through to the tick logic.
                if (msg.what == MSG_SEND_VERIFY_CODE && MyApplication.defaultInterval == 60) {//发送verify消息
                    Logger.b("verifyCheckClick", "请求verify");
                    reportPushArrive(verifyType);
                    // Clearing the flag here keeps the first tick of the new chain from reading it
                    // as a stop request.
                    MyApplication.isCreateAccountClick = false;
                    // Pending ticks are dropped first so only one chain runs; stacked chains would
                    // lower the count more than once per second.
                    countdownHandler.removeMessages(1);
                    countdownHandler.sendEmptyMessageDelayed(1,1000);
                } else {
                    Logger.b("verifyCheckClick", "倒计时：" + MyApplication.defaultInterval+" MyApplication.isCreateAccountClick="+MyApplication.isCreateAccountClick);
                    // A set flag stops the chain: no tick is rescheduled, the counters go back to
                    // 60 and 10, and the flag is cleared.
                    if(MyApplication.isCreateAccountClick){
                        countdownHandler.removeMessages(1);
                        MyApplication.defaultInterval = 60;
                        cannotReceiveCountdown = 10;
                        MyApplication.isCreateAccountClick=false;
                    }else {
                        // Trace: the interval starts at 60, the first tick shows "59s", and each
                        // tick schedules the next. After 60 ticks it reaches 0, and the 61st tick
                        // takes the reset branch instead.
                        if (MyApplication.defaultInterval > 0) {
                            countTimeView.setEnabled(false);
                            MyApplication.defaultInterval -= 1;
                            countTimeView.setTextColor(getResources().getColor(R.color.c6f6f83));
                            countTimeView.setText(MyApplication.defaultInterval + "s");
                            countdownHandler.sendEmptyMessageDelayed(1,1000);
                            // The link stays disabled through ticks 1 to 10 while the counter
                            // falls from 10 to 0; from tick 11 it is enabled with the next-page
                            // text.
                            if (cannotReceiveCountdown > 0) {
                                cannotReceiveCountdown -= 1;
                                cannotReceiveView.setEnabled(false);
                                cannotReceiveView.setText(R.string.activity_verify_code_sign_message_coming);
                            } else {
                                cannotReceiveCountdown = 0;
                                cannotReceiveView.setEnabled(true);
                                cannotReceiveView.setText(R.string.activity_verify_code_to_next_page_info);
                            }
                        } else {
                            // The countdown is over: resend becomes clickable, and no tick is
                            // scheduled, so the chain ends here.
                            resetResendButton();
                        }
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well; the Handler
                // has no override of it.
                return false;
            }
        });
    }

    /**
     * Puts both verify-stage links into their clickable end state; used when the countdown ends or
     * when the stage is re-entered after it ended.
     */
    private void resetResendButton() {
        countTimeView.setEnabled(true);
        countTimeView.setText(R.string.verify_resend);
        countTimeView.setTextColor(getResources().getColor(R.color.cfa8a25));
        cannotReceiveView.setEnabled(true);
        cannotReceiveView.setText(R.string.activity_verify_code_to_next_page_info);
    }

    private void hideKeyboard(View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Asks RegisterManager to send an SMS code for the current country code and phone, then
     * installs the result callback. On failure the server message is shown, the interval is set to
     * 0 and a tick is sent at once. That tick takes the reset branch, so resend comes back
     * immediately rather than after 60 seconds.
     */
    private void reportPushArrive(int aCheckedPosition) {
        if (String.valueOf(countryCode) != null && phoneEdit.getText().toString() != null) {
            registerManager.sendVerifyCode(this,
                    countryCode,
                    phoneEdit.getText().toString(),
                    aCheckedPosition,
                    null);
            registerManager.setVerifyCodeCallback(new RegisterManager.VerifyCodeCallback() {
                @Override
                public void verifyCodeSuccess() {
                    dismissLoadingDialog();
                }

                @Override
                public void verifyCodeFail(String msg) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(SignWithPhoneActivityUpdate.this, msg);
                    if (String.valueOf(countryCode) != null || phoneEdit.getText().toString() != null) {
                        MyApplication.defaultInterval=0;
                        countdownHandler.sendEmptyMessage(1);
                    }
                }
            });

        } else {
            MyApplication.defaultInterval=0;
            countdownHandler.sendEmptyMessage(1);
        }
    }

    /**
     * One second after the call, sends a code request straight through SendVerifyCodeTask with
     * verify type 0. Success raises the keyboard on the code field, and a data error shows the
     * server message in a toast when there is one.
     */
    private void sendVerifyCodeDelayed() {//delayed 发送验证码请求
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (String.valueOf(countryCode) != null && phoneEdit.getText().toString() != null) {
                    new SendVerifyCodeTask(String.valueOf(countryCode), phoneEdit.getText().toString(), 0, null)
                            .doJsonRequest(SignWithPhoneActivityUpdate.this, null, new ICallBack() {
                                @Override
                                public <T> void onSuccess(T o, String msg) {
                                    dismissLoadingDialog();
                                    verifyCodeEdit.requestFocus();
                                    inputMethodManager.showSoftInput(getCurrentFocus(), 0);
                                }

                                @Override
                                public void onError(VolleyError mError) {
                                    dismissLoadingDialog();
                                }

                                @Override
                                public <T> void onDataError(T code, String msg) {
                                    dismissLoadingDialog();
                                    Logger.d("dev", "onDataError:" + msg);
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtils.showToast(SignWithPhoneActivityUpdate.this, msg);
                                    }
                                }
                            });
                } else {
                    MyApplication.defaultInterval=0;
                    countdownHandler.sendEmptyMessage(1);
                }
            }
        }, 1000);
    }

    //用户输入phone时的错误提示
    private void onPhoneInputChanged() {
        // Logs an analytics event on every text change, so each keystroke is counted.
        FlurryTypes.logEvent(getString(R.string.sign_in_mobile_input));
        if (phoneEdit.getText().length() > 0) {
            phoneClearView.setVisibility(View.VISIBLE);
        } else {
            phoneClearView.setVisibility(View.INVISIBLE);
        }
        // Example: 10 digits enable Continue and hide the error; 14 characters show the length
        // error and disable Continue; an empty field disables Continue with no error.
        if (phoneEdit.getText().length() >= 1 && phoneEdit.getText().length() <= 13) {
            continueView.setEnabled(true);
            phoneErrorView.setVisibility(View.GONE);
        } else {
            if (phoneEdit.getText().length() > 13) {
                phoneErrorView.setText(R.string.activity_sign_with_phone_info);
                phoneErrorView.setVisibility(View.VISIBLE);
            } else {
                phoneErrorView.setVisibility(View.GONE);
            }
            continueView.setEnabled(false);
        }
    }

    //用户输入密码时更新按钮状态
    private void onPasswordChanged() {

        // The clear button follows the raw length, so a field holding only spaces still shows it.
        if (passwordEdit.getText().length() > 0) {
            passwordClearView.setVisibility(View.VISIBLE);
        } else {
            passwordClearView.setVisibility(View.INVISIBLE);
        }
        // Length is checked after trimming: "  abc  " counts as 3, so Confirm stays disabled even
        // though the clear button is shown.
        if (passwordEdit.getText().toString().trim().length() >= 6 && passwordEdit.getText().toString().trim().length() <= 16) {
            passwordConfirmView.setEnabled(true);
        } else {
            passwordConfirmView.setEnabled(false);
        }
    }

    // 更新国家码


    public void applyRegionCode(boolean hideKeyboard) {
        // Empty text or the placeholder leaves countryCode unchanged. For example, clearing the
        // field keeps the previous code, and updateRegionDisplay then writes it back into the
        // view.
        String value = regionCodeView.getText().toString();
        //更新国家码textview
        if (!value.isEmpty() && !value.equals(getString(R.string.default_region_code_edit))) {
            Logger.b("countryCode", "value =" + value + " int =" + Integer.valueOf(value));
            countryCode = Integer.valueOf(value);
        }

        updateRegionDisplay();

        //获取国家的缩写abbr(eg:中国的缩写是cn)
        if (value != null && value.length() > 0 && !value.equals(getString(R.string.default_region_code_edit))) {
            // libphonenumber maps a calling code to an ISO region, for example 44 to "GB"; the
            // region name is looked up only when a region was found.
            String abbr = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.valueOf(value));
            String regionName = TextUtils.isEmpty(abbr) ? null : countryCodeUtil.getNameByCode(abbr);
            if (TextUtils.isEmpty(regionName)) {
            }
            // Only the Done path asks for the keyboard to be hidden; the focus-loss path passes
            // false.
            if (hideKeyboard) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. One listener serves the views of all three
        // stages, so the cases span every stage.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mTryOutAction:
                onTryOutClick(true);
                break;
            case R.id.mPwClearTv:
                clearPassword();
                break;
            case R.id.mPwShowTv:
                togglePasswordVisibility();
                break;
            case R.id.mPwConfirmActionTv:
                onPasswordConfirmClick();
                break;
            case R.id.mCreateRegionTipsTv:
            case R.id.mInputPhoneRegionAddTv:
            case R.id.mInputPhoneRegionCCodeTv:
                onRegionClick();
                break;
            case R.id.mInputPhoneClearTv:
                clearPhone();
                break;
            case R.id.mInputPhoneContinueTv:
                // Continue on the phone stage goes through the region check, the skip-if-unchanged
                // check and the registration check.
                updateUserHeightWeight();
                break;
            case R.id.mSighupSwitchEmail:
                // The email sign-up screen is opened and this one finished, so it does not stay
                // behind in the back stack.
                openEmailRegisterIfTermsAccepted(false, false);
                finish();
                break;
            case R.id.mVCodeCountTimeTv:
                onResendClick();
                break;
            case R.id.mVCodeCannotRecMsgTv:
                onCannotReceiveClick();
                break;
            case R.id.mVCodeConfirmActionTv:
                onVerifyNextClick();
                break;
        }
    }

    /**
     * Acts only once the link shows the next-page text, which the countdown sets after its tenth
     * tick; before that a click only logs the event.
     */
    private void onCannotReceiveClick() {
        FlurryTypes.logEvent(getString(R.string.sign_in_mobile_cannot_receive_msg));
        if (cannotReceiveView.getText().toString().equals(getString(R.string.activity_verify_code_to_next_page_info))) {
            hideKeyboard(verifyCodeEdit);
        }
    }

    /**
     * Opens the main screen as a guest and closes the sign-up screens. When showAnim is false it
     * only finishes the activities.
     */
    private void onTryOutClick(boolean showAnim) {
        if (showAnim) {
            // Sets a fixed bearer value as the auth header for later NetUtil requests before the
            // main screen starts.
            NetUtil.setAuthHeader("Bearer YOUR_TOURIST_TOKEN");
            // Reads the stored HistoryList rows through LitePal. If the first row is anonymous,
            // local data is kept; otherwise, or with no rows at all, all local data and the cached
            // user are cleared.
            List<HistoryList> mHistoryLists = DataSupport.findAll(HistoryList.class);
            if (mHistoryLists != null && mHistoryLists.size() > 0) {
                HistoryList mHistoryList = mHistoryLists.get(0);
                if (mHistoryList.getIsAnonymous() == 1) {
                    Logger.b("SignWithPhoneActivityUpdate", "本地已经有匿名运动数据了");
                } else {
                    UserUtil.clearAllLocalData(null);
                    MyApplication.setUserInfo(null);
                }
            } else {
                UserUtil.clearAllLocalData(null);
                MyApplication.setUserInfo(null);
            }
            Constans.startInterMainActivity(this);
        }
        finish();
        finishActivitiesExceptLogin();
    }

    private void onRegionClick() {
        FlurryTypes.logEvent(getString(R.string.sign_in_mobile_zone));
        // Opens the country picker with the current region; the choice returns through
        // onActivityResult to onRegionSelected.
        CountryCodeActivity.start(this, regionAbbr);
    }

    private void clearPhone() {
        phoneEdit.setText("");
    }

    /**
     * Handles Continue on the phone stage. With no region it only shows a toast. With the same
     * phone and code as the last visit to the verify stage, it returns there without a request,
     * and resend is re-armed if that countdown already ended. Otherwise, when a network is
     * available, it shows a loading dialog and checks registration.
     */
    public void updateUserHeightWeight() {
        FlurryTypes.logEvent(getString(R.string.sign_in_mobile_next));
        if (countryCode == -1) {
            ToastUtils.showToastRes(this, R.string.region_choose_tips);
        } else if (phoneEdit.getText().toString().equals(lastPhone) && countryCode == lastCountryCode) {//用户phone以及未作改动 ，无需请求接口
            showVerifyStep();
            dismissLoadingDialog();
            if (MyApplication.defaultInterval <= 0) {
                resetResendButton();
            }
        } else {
            if (NetUtil.isNetworkConnectedOrToast(this)) {
                showLoadingDialog(null, true);
                if (!TextUtils.isEmpty(regionCodeView.getText())) {
                    String countryCodeString = regionCodeView.getText().toString();
                    // A parse failure leaves the earlier countryCode in place and the registration
                    // check still runs with it.
                    try {
                        countryCode = Integer.parseInt(countryCodeString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkPhoneRegistered();
            }
        }
    }

    /**
     * Clears the typed code and restarts the countdown. Counters must be set to exactly 60 and 10
     * first, because the handler sends a code for MSG_SEND_VERIFY_CODE only when the interval
     * equals 60.
     */
    private void onResendClick() {
        FlurryTypes.logEvent(getString(R.string.sign_in_mobile_verify_resend));
        verifyCodeEdit.setText("");
        if (inputMethodManager.isActive(verifyCodeEdit)) {
            hideKeyboard(verifyCodeEdit);
        }
        if (NetUtil.isNetworkConnectedOrToast(this)) {
            showLoadingDialog(null, true);
            MyApplication.defaultInterval = 60;
            cannotReceiveCountdown = 10;
            countdownHandler.sendEmptyMessage(MSG_SEND_VERIFY_CODE);
        }
    }

    /**
     * Moves to the password stage, checking the code with the server unless it matches the code
     * accepted earlier.
     */
    private void onVerifyNextClick() {
        FlurryTypes.logEvent(getString(R.string.sign_in_mobile_verify_next));
        if (inputMethodManager.isActive(verifyCodeEdit)) {
            hideKeyboard(verifyCodeEdit);
        }
        if (verifyCodeEdit.getText().toString().equals(expectedVerifyCode)) {
            showPasswordStep();
        } else {
            checkVerifyCode(verifyType);
        }
    }

    /**
     * Switches between masked and plain text. Showing uses the visible-password input type with no
     * transformation, and hiding restores the password transformation. The cursor is set to the
     * end after each switch so typing continues after the last character.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
            passwordShowView.setBackgroundResource(R.drawable.ic_eye_close);
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            passwordEdit.setTransformationMethod(null);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
            passwordShowView.setBackgroundResource(R.drawable.ic_eye_open);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    private void clearPassword() {
        passwordEdit.setText("");
    }

    /**
     * Registers with the phone and code saved from the earlier stages and the password exactly as
     * typed, untrimmed.
     */
    private void onPasswordConfirmClick() {
        FlurryTypes.logEvent(getString(R.string.sign_in_mobile_complete));
        hideKeyboard(passwordEdit);
        registerWithPassword(verifyType);
    }

    /**
     * 校验手机号是否存在
     */
    private void checkPhoneRegistered() {
        registerManager.checkPhoneRegistered(this, countryCode, phoneEdit.getText().toString());
        registerManager.setIsPhoneRegisterCallback(new RegisterManager.IsPhoneRegisterCallback() {
            @Override
            public void IsRegisterRequestSuccess(Double register, String msg) {
                dismissLoadingDialog();
                // The server returns the flag as a Double; it is truncated to an int, so 0.0 means
                // not registered.
                int value = register.intValue();
                if (value == 0) {
                    //phone number not registered yet, next step
                    MyApplication.defaultInterval = 60;
                    cannotReceiveCountdown = 10;
                    countTimeView.setTextColor(getResources().getColor(R.color.c6f6f83));
                    cannotReceiveView.setText(R.string.activity_verify_code_sign_message_coming);
                    countdownHandler.sendEmptyMessage(MSG_SEND_VERIFY_CODE);
                    showVerifyStep();
                }
            }

            @Override
            public void IsRegisterRequestFail(String msg, boolean dataError) {
                dismissLoadingDialog();
                // A data error carries the server's message and leads to the dialog offering
                // login; any other failure shows a generic try-again toast.
                if (dataError) {
                    //phone number is registered already ,dialog to notify user
                    showRegisteredDialog(msg);
                } else {
                    ToastUtils.showToast(SignWithPhoneActivityUpdate.this, getString(R.string.try_again));
                }
            }
        });
    }

    private void showRegisteredDialog(String msg) {
        // The dialog is skipped once the activity is finishing, since a dialog cannot be attached
        // to a window that is going away.
        if (!isFinishing()) {
            DialogUtil.createCancelOkView(
                    this,
                    null,
                    msg,
                    getString(R.string.dialog_cancel),
                    getString(R.string.login),
                    //cancel
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    },
                    //ok
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens phone login with the typed number and code, passing this class
                            // name as the origin, then finishes this screen.
                            PhoneLoginActivity.launchWithPhone(
                                    SignWithPhoneActivityUpdate.this,
                                    false,
                                    phoneEdit.getText().toString(),
                                    countryCode,
                                    SignWithPhoneActivityUpdate.class.getName());
                            finish();
                        }
                    }
            );
        }
    }

    /**
     * Checks registration directly through GetIsPhoneRegistedTask and shows the server message
     * under the phone field when the number is taken or the data is in error. A value of 0 only
     * closes the loading dialog.
     */
    private void checkPhoneRegisteredRemote() {
        new GetIsPhoneRegistedTask(countryCode, phoneEdit.getText().toString()).doJsonRequest(1, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T o, String msg) {
                dismissLoadingDialog();
                Double register = (Double) o;
                int value = register.intValue();
                if (value == 0) {

                } else {
                    // The error view is updated inside runOnUiThread, so the callback may arrive
                    // on any thread.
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
            public void onError(VolleyError mError) {
                dismissLoadingDialog();
            }

            @Override
            public <T> void onDataError(T code, String msg) {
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
     * Checks the typed code against registerPhoneNo, the number saved when the verify stage
     * opened, not the current phone field. Success moves to the password stage; failure shows the
     * server message.
     */
    private void checkVerifyCode(int aCheckedPosition) {
        registerManager.checkVerifyCode(this, countryCode, registerPhoneNo, verifyCodeEdit.getText().toString(), aCheckedPosition);
        registerManager.setCheckVerifyCodeCallback(new RegisterManager.CheckVerifyCodeCallback() {
            @Override
            public void checkVCodeSuccess() {
                dismissLoadingDialog();
                showPasswordStep();
            }

            @Override
            public void checkVCodeFail(String msg) {
                dismissLoadingDialog();
                ToastUtils.showToast(SignWithPhoneActivityUpdate.this, msg);
            }
        });

    }

    private void registerWithPassword(int aCheckedPosition) {
        registerManager.registerByPhone(this, registerPhoneNo, countryCode, registerVerifyCode, passwordEdit.getText().toString(), aCheckedPosition);
        registerManager.setPw2VerifyCodeCallback(new RegisterManager.Pw2VerifyCodeCallback() {
            @Override
            public void setPw2VCodeSuccess(UserInfo info) {
                dismissLoadingDialog();
                // A new account shows the plain success text; otherwise the server's nickname for
                // the account is formatted into the bound-account message.
                if (info.isNew_created()) {
                    showAccountCreatedDialog(getString(R.string.account_success_no_bind), info);
                } else {
                    showAccountCreatedDialog(String.format(getString(R.string.account_success_bind), info.getNick()), info);
                }
            }

            @Override
            public void setPw2VCodeFail(String msg) {
                dismissLoadingDialog();
                ToastUtils.showToast(SignWithPhoneActivityUpdate.this, msg);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it always completes the login
     * with the returned user.
     */
    private void showAccountCreatedDialog(String message, final UserInfo info) {
        DialogUtil.createCancelOkView(this, null, message, null, getString(R.string.dialog_ok),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginSuccess(info);
                    }
                }).setCancelable(false);
    }

    /**
     * Registers directly with PhoneRegisterTask one second after a network check, and does nothing
     * when verifyCode is empty. On success it stamps the login time, phone and country onto the
     * returned user, merges the nested user info and logs in; errors close the loading dialog and
     * show any message.
     */
    private void registerPhone(final String phone, final String country, final String verifyCode, final String password) {
        if (!TextUtils.isEmpty(verifyCode)) {
            if (NetUtil.isNetworkConnectedOrToast(this)) {
                showLoadingDialog(null, true);
                countdownHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PhoneRegisterTask(phone, country, verifyCode, password, verifyType).doJsonRequest(SignWithPhoneActivityUpdate.this, UserInfo.class, new
                                ICallBack() {
                                    @Override
                                    public <T> void onSuccess(T o, String msg) {
                                        UserInfo info = (UserInfo) o;
                                        info.setLastLoginTime(System.currentTimeMillis());
                                        info.setPhoneNum(phone);
                                        info.setCountryCode(country);
                                        PhoneLoginManager.combineUserInfo(info.getUser(), info);
                                        loginSuccess(info);
                                    }

                                    @Override
                                    public void onError(VolleyError mError) {
                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public <T> void onDataError(T code, String msg) {
                                        dismissLoadingDialog();
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastUtils.showToast(SignWithPhoneActivityUpdate.this, msg);
                                        }
                                    }
                                });
                    }
                }, 1000);
            }
        }
    }

    /**
     * Converts the picked ISO region to its calling code, for example "GB" to 44, and shows it.
     * The tips are hidden unless the result is -1, and focus returns to the phone field with the
     * keyboard.
     */
    public void onRegionSelected(String abbr) {
        regionAbbr = abbr;
        countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(abbr);
        regionCodeView.setText(countryCode + "");
        if (countryCode != -1) {
            regionTipsView.setVisibility(View.GONE);
            regionSplitView.setVisibility(View.GONE);
        }
        phoneEdit.requestFocus();
        focusAndShowKeyboard(phoneEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 for request code 1 is handled, and the picked region is read from the
        // abbr extra.
        if (resultCode == 2) {
            switch (requestCode) {
                case 1:
                    onRegionSelected(data.getStringExtra("abbr"));
                    break;

            }
        }
    }

    /**
     * Each transition holds its own Animation instance, so an incoming and an outgoing layout can
     * animate at the same moment without sharing one object.
     */
    private Animation emailInLeftAnim, emailOutLeftAnim;

    private Animation verifyOutLeftAnim;
    private Animation verifyOutRightAnim;
    private Animation verifyInRightAnim;

    private Animation passwordInLeftAnim;
    private Animation passwordOutRightAnim;
    private Animation passwordInRightAnim;

    /**
     * The same slide resources are loaded several times on purpose, once per transition that uses
     * them. passwordInLeftAnim is the animation that brings the verify layout back in
     * backToVerifyStep.
     */
    private void loadAnimations() {
        emailOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        emailInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);

        verifyOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        passwordInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);

        verifyOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        verifyInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);

        passwordOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        passwordInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
    }

    /**
     * Slides the phone layout out to the left and the verify layout in from the right, and turns
     * the close button into a back button that returns to the phone stage. It then saves the phone
     * and code that later requests and the skip check read.
     */
    private void showVerifyStep() {
        AnimationUtil.startHideAnimation(phoneInputLayout, emailOutLeftAnim, animDuration, animStartDelay);
        AnimationUtil.startShowAnimation(verifyCodeLayout, verifyInRightAnim, animDuration, animStartDelay);
        commonActionBar.setLeftButton(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPhoneStep();
            }
        });
        registerPhoneNo = phoneEdit.getText().toString();
        lastCountryCode = countryCode;
        lastPhone = phoneEdit.getText().toString();
        setTryOutEnabled(true);
        // Runs the verify setup again on every entry, so the heading and disabled states are
        // refreshed each time.
        setupVerifyStep();
    }

    /**
     * Both branches keep the try-out view GONE; the flag changes only whether it is clickable and,
     * when enabled, attaches the click listener.
     */
    private void setTryOutEnabled(boolean enabled) {
        if (enabled) {
            tryOutView.setVisibility(View.GONE);
            tryOutView.setClickable(true);
            tryOutView.setOnClickListener(this);
        } else {
            tryOutView.setVisibility(View.GONE);
            tryOutView.setClickable(false);
        }
    }

    /**
     * Slides the verify layout out and the password layout in, and points back at the verify
     * stage. The typed code is saved both for registration and as the code to accept again without
     * a server check.
     */
    private void showPasswordStep() {
        AnimationUtil.startHideAnimation(verifyCodeLayout, verifyOutLeftAnim, animDuration, animStartDelay);
        AnimationUtil.startShowAnimation(passwordLayout, passwordInRightAnim, animDuration, animStartDelay);
        commonActionBar.setLeftButton(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToVerifyStep();
            }
        });
        registerVerifyCode = verifyCodeEdit.getText().toString();
        expectedVerifyCode = verifyCodeEdit.getText().toString();
        setTryOutEnabled(true);
        setupPasswordStep();
    }

    /**
     * Returns to the phone stage and restores the close button. The countdown and the saved phone
     * and code are kept, so pressing Continue with the same number goes back without a new
     * request.
     */
    private void backToPhoneStep() {
        AnimationUtil.startHideAnimation(verifyCodeLayout, verifyOutRightAnim, animDuration, animStartDelay);
        AnimationUtil.startShowAnimation(phoneInputLayout, emailInLeftAnim, animDuration, animStartDelay);
        setTryOutEnabled(false);
        commonActionBar.setLeftButton(R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns from the password stage to the verify stage; back from there leads to the phone
     * stage again.
     */
    private void backToVerifyStep() {
        AnimationUtil.startHideAnimation(passwordLayout, passwordOutRightAnim, animDuration, animStartDelay);
        AnimationUtil.startShowAnimation(verifyCodeLayout, passwordInLeftAnim, animDuration, animStartDelay);
        setTryOutEnabled(true);
        commonActionBar.setLeftButton(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPhoneStep();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the chain stops updating views after destruction;
        // MyApplication.defaultInterval keeps whatever value it had reached.
        super.onDestroy();
        if (countdownHandler != null)
            countdownHandler.removeMessages(1);
    }
}
