/*
 * Resets a password in one of two modes, chosen by the pageType extra that the launchers set. In
 * email mode there is one step: check the address, ask EmailRegisterManager to send a reset mail,
 * and close when the user confirms the result dialog. In phone mode there are three sliding
 * layouts. Continue starts a countdown whose first Handler message asks RegisterManager for an SMS
 * code, and success slides to step 2. A verified code slides to step 3, and confirm submits
 * number, code and new password, then logs in. The Handler ticks once a second, using static
 * MyApplication counters and countdownSeconds, which also decide when resend and the "can't
 * receive" link are offered.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import net.tortara.R;
import net.tortara.runtopia.app.login.country_code.CountryCodeActivity;
import net.tortara.runtopia.app.login.service.EmailRegisterManager;
import net.tortara.runtopia.app.login.service.RegisterManager;
import net.tortara.runtopia.app.login.view.BottomPopDialog;
import net.tortara.runtopia.app.login.view.InputEditView;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 通过手机或者邮箱重置密码
 */
public class CResetPasswordActivity extends BaseLoginActivity {


    //Step1: input phone or email
    @Bind(R.id.reset_pwd_account)
    public InputEditView resetPwdAccount;//通过邮箱或者手机号
    @Bind(R.id.reset_pwd_goon)
    public Button resetPwdGoon;
    @Bind(R.id.input_register_back)
    public ImageView backImage;
    //Step2: input verify code
    @Bind(R.id.reset_pwd_2_phone_number)
    public TextView resetPwd2PhoneNumber;
    @Bind(R.id.reset_pwd_2_notify)
    public TextView resetPwd2Notify;
    @Bind(R.id.reset_pwd_2_ver)
    public InputEditView resetPwd2Ver;
    @Bind(R.id.reset_pwd_2_btn)
    public Button resetPwd2Btn;
    @Bind(R.id.reset_pwd_2_cant_rec)
    public TextView resetPwd2CantRec;

    //Step3: input new password
    @Bind(R.id.reset_pwd_3_pwd)
    public InputEditView resetPwd3Pwd;
    @Bind(R.id.reset_pwd_3_confirm)
    public Button resetPwd3Confirm;

    /**
     * Found only on the phone page; on the email page they stay null.
     */
    public View layoutStep1, layoutStep2, layoutStep3;
    /**
     * Forward moves slide the old layout out to the left and the new one in from the right, and
     * back moves do the reverse. Each layout has its own instances, loaded only on the phone page.
     */
    public Animation outLeftStep1Anim, inLeftStep1Anim;
    public Animation outLeftStep2Anim, inLeftStep2Anim, outRightStep2Anim, inRightStep2Anim;
    public Animation outRightStep3Anim, inRightStep3Anim;

    /**
     * Created only on the phone page; showBottomPopDialog assumes it exists.
     */
    public BottomPopDialog bottomPopDialog;

    public RegisterManager registerManager;
    public EmailRegisterManager emailRegisterManager;
    /**
     * Created only on the phone page. It carries MSG_REQUEST_VERIFY to send a code and what-1
     * messages for one-second ticks.
     */
    public Handler mHandler;
    public String phoneFromIntent = "";
    /**
     * Counts the first ten ticks of a countdown, during which the "can't receive" link stays
     * disabled. Each new countdown resets it to 10.
     */
    public int countdownSeconds = 10;
    /**
     * Passed unchanged to the send, check and reset requests; nothing in this class changes it.
     */
    public int verifyCodeType = 1;
    public String verifyCode;
    public String savedAccount;
    /**
     * Holds the code already accepted at step 2. verifyAndProceed skips the server check when the
     * input equals it, for example after going back from step 3 and forward again.
     */
    public String savedVerifyCode = "";
    /**
     * -1 means no calling code is known. The area field then shows "+?", handleGoonClick stops
     * with a region prompt, and sendVerifyCode sends nothing.
     */
    public int countryCode = -1;
    /**
     * Together with lastAccount, set by switchToStep2. When both still match the input,
     * handleGoonClick returns to step 2 without requesting a new code.
     */
    public int savedCountryCode = 0;
    public int pageType = 1;//0：邮箱重置密码页; 1:手机重置密码页
    public String countryAbbr = "";
    /**
     * Tracks the visible phone step, 1 to 3; the back button uses it to pick between sliding back
     * and finishing.
     */
    public int currentStep = 1;
    public String lastAccount = "";
    /**
     * Asks the handler to send a code; countdown ticks use what value 1 instead.
     */
    public static final int MSG_REQUEST_VERIFY = 222;

    // region A | 界面逻辑-生命周期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_reset_pwd);
        // Binding must happen before initView and initListener, since both use the bound fields.
        ButterKnife.bind(this);

        // initView reads pageType before initListener runs, because initListener branches on it.
        initView();//初始化控件
        initListener();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Stops pending one-second ticks so none reach this activity's views after it is
            // destroyed.
            mHandler.removeMessages(1);
        }
    }

    // endregion

    // region B | 界面逻辑-展示赋值

    /**
     * 初始化控件和数据
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to the phone page.
            pageType = intent.getIntExtra("pageType", 1);
            //手机号重置通过手机号
            if (pageType == 1) {
                layoutStep1 = findViewById(R.id.layout_step1);
                layoutStep2 = findViewById(R.id.layout_step2);
                layoutStep3 = findViewById(R.id.layout_step3);

                // The SIM's calling code and ISO code are defaults. A countryCode extra, such as
                // the one put by openPhonePage, replaces the code, but countryAbbr keeps the SIM
                // value.
                countryCode = CountryCodeUtil.getSimCountryCallingCode(this);
                countryAbbr = CountryCodeUtil.getSimCountryIso2(this);
                phoneFromIntent = intent.getStringExtra("phone");
                countryCode = intent.getIntExtra("countryCode", countryCode);

                // For example, 44 shows "+44" and -1 shows "+?".
                resetPwdAccount.setAreaCode(countryCode == -1 ? "+?" : "+" + countryCode);
                // A prefilled number enables Continue at once; otherwise Continue waits for
                // validateAccountInput.
                if (!TextUtils.isEmpty(phoneFromIntent)) {
                    resetPwdAccount.setText(phoneFromIntent);
                    resetPwdGoon.setEnabled(true);
                } else {
                    resetPwdGoon.setEnabled(false);
                }
                resetPwdAccount.setType(1);//设置为手机号的类型输入
                registerManager = new RegisterManager();
                initThirdPartyButtons();
                // Animations, handler and bottom dialog are set up only on this branch, so the
                // email page must never reach step switching, countdown or dialog code.
                initAnimations();
                initHandler();
                initBottomPopDialog();
            } else {//邮箱重置密码页
                final InputEditView accountInput = resetPwdAccount;
                accountInput.setType(0);//设置为邮箱的类型输入
                String email = intent.getStringExtra("email");
                if (!TextUtils.isEmpty(email)) {
                    accountInput.setText(email);
                    resetPwdGoon.setEnabled(true);
                } else {
                    resetPwdGoon.setEnabled(false);
                }
                accountInput.setType(0);
                // The email page needs only this manager; it never creates registerManager.
                emailRegisterManager = new EmailRegisterManager();
            }
        }
    }

    private void initAnimations() {
        outLeftStep1Anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        inLeftStep1Anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);
        outLeftStep2Anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        inLeftStep2Anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);
        outRightStep2Anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        inRightStep2Anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
        outRightStep3Anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        inRightStep3Anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
    }

    /**
     * 页面底部的弹出框
     */
    private void initBottomPopDialog() {
        bottomPopDialog = new BottomPopDialog();
        bottomPopDialog.setDialogListener(new BottomPopDialog.DialogListener() {
            @Override
            public void onEmailListener() {
                Logger.error("hero", " 点击 切换到邮箱登录");
                // Switching to email login acts only on the phone page. It opens the login screen
                // with the stored email and finishes this screen.
                if (pageType == 1) {
                    bottomPopDialog.dismiss();
                    String email = SharePreUtil.getInstance(CResetPasswordActivity.this).getEmail();
                    CLoginPhoneEmailActivity.openActivity(CResetPasswordActivity.this, email);
                    finish();
                }
            }

            @Override
            public void onPhoneListener() {
            }

            @Override
            public void onFacebookListener() {
                // Each third-party option forwards a click to the matching inherited login button,
                // if that button exists.
                if (facebookLoginButton != null) {
                    facebookLoginButton.performClick();
                }
            }

            @Override
            public void onGoogleListener() {
                if (googleLoginButton != null) {
                    googleLoginButton.performClick();
                }
            }

            @Override
            public void onInstagramListener() {
                if (instagramLoginButton != null) {
                    instagramLoginButton.performClick();
                }
            }

            @Override
            public void onCancelListener() {
                bottomPopDialog.dismiss();
            }
        });
    }

    /**
     * 发送验证码并处理倒计时
     */
    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A send happens only when the counter is at its start value 60, as set by
                // startVerifyCountdown and resendVerifyCode. The branch clears the reset flag and
                // replaces any pending tick with one due a second later, so a restarted countdown
                // does not run two tick chains side by side.
                if (msg.what == MSG_REQUEST_VERIFY && MyApplication.maxPendingTags == 60) {
                    Logger.debug("verifyCheckClick", "请求verify");
                    sendVerifyCode(verifyCodeType);
                    MyApplication.googleInitDone = false;
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    Logger.debug("verifyCheckClick", "倒计时：" + MyApplication.maxPendingTags + " MyApplication.isCreateAccountClick=" + MyApplication.googleInitDone);
                    // If MyApplication.googleInitDone is set, the chain stops here without posting
                    // another tick, and all counters return to their start values.
                    if (MyApplication.googleInitDone) {//返回清零
                        mHandler.removeMessages(1);
                        MyApplication.maxPendingTags = 60;
                        countdownSeconds = 10;
                        MyApplication.googleInitDone = false;
                    } else {
                        // Each tick lowers the shared counter, shows it, and posts the next tick
                        // one second later.
                        if (MyApplication.maxPendingTags > 0) {
                            resetPwd2Ver.setCountTimeEnable(false);
                            MyApplication.maxPendingTags--;
                            resetPwd2Ver.setCountTextColor(getResources().getColor(R.color.c6f6f83));
                            resetPwd2Ver.setCountTime(MyApplication.maxPendingTags + "s");
                            mHandler.sendEmptyMessageDelayed(1, 1000);

                            // Worked example: countdownSeconds falls from 10 to 0 over ticks 1 to
                            // 10, shown as 59s to 50s, with the link disabled. At tick 11 (49s)
                            // the else branch enables the link and sets its text.
                            if (countdownSeconds > 0) {//倒计时的前10秒内不可点击
                                countdownSeconds--;
                                resetPwd2CantRec.setEnabled(false);
                                resetPwd2CantRec.setText(R.string.activity_verify_code_sign_message_coming);
                            } else {
                                countdownSeconds = 0;
                                resetPwd2CantRec.setEnabled(true);
                                resetPwd2CantRec.setText(R.string.activity_verify_code_to_next_page_info);
                            }
                        } else {
                            // The counter has reached 0. No further tick is posted, which ends the
                            // chain and offers resend.
                            showResendState();
                        }
                    }
                }
                // Returning false lets the Handler also run its own handleMessage, which is the
                // default empty one because none is overridden.
                return false;
            }
        });
    }

    /**
     * For example, code 44 and the number 7700 show "+44   7700". It reads the live field and
     * countryCode, not savedAccount.
     */
    private void updatePhoneDisplay() {
        int code = countryCode;
        final String phone = resetPwdAccount.getEditText().getText().toString().trim();
        resetPwd2PhoneNumber.setText("+" + code + "   " + phone);
        resetPwd2Ver.setCountTime(MyApplication.maxPendingTags + "s");
    }

    // endregion

    // region D | 界面逻辑-事件处理

    /**
     * 设置输入监听和点击事件，输入框有值时按钮可点，没有不可点
     */
    private void initListener() {
        backImage.setOnClickListener(this);
        resetPwdAccount.setInputTextListener(new InputEditView.InputTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On the email page any non-blank text enables Continue; on the phone page
                // isNameValid decides.
                if (pageType == 0) {
                    updateNextButtonState();
                } else {
                    validateAccountInput();
                }
            }
        });
        showInputMethod(resetPwdAccount);


        if (pageType == 1) {
            resetPwdAccount.setOnAreaCodeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//选择地区，
                    Logger.error("hero", "  点击了选择国家和地区  ");
                    launchCountryCode();
                }
            });

            // The step 2 and step 3 buttons start disabled and then follow whether their field has
            // any text. The length is not trimmed, so a single space counts.
            resetPwd2Btn.setEnabled(false);
            resetPwd2Ver.setInputTextListener(new InputEditView.InputTextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        resetPwd2Btn.setEnabled(true);
                    } else {
                        resetPwd2Btn.setEnabled(false);
                    }
                }
            });

            resetPwd3Confirm.setEnabled(false);
            resetPwd3Pwd.setTextHint(R.string.reset_pw_et_hint);
            resetPwd3Pwd.setInputTextListener(new InputEditView.InputTextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        resetPwd3Confirm.setEnabled(true);
                    } else {
                        resetPwd3Confirm.setEnabled(false);
                    }
                }
            });

            resetPwd3Confirm.setOnClickListener(this);
            resetPwd2Btn.setOnClickListener(this);
            resetPwd2CantRec.setOnClickListener(this);
            // The resend control inside the code field restarts the countdown and sends a new
            // code.
            resetPwd2Ver.setOnResentListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendVerifyCode();
                }
            });
        }
        // Continue is wired on both pages; onClick picks the mode by pageType.
        resetPwdGoon.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1 and result code 2 is read. Its abbr extra then sets
        // both the abbreviation and the calling code.
        if (resultCode == 2 && requestCode == 1) {
            String abbr = data.getStringExtra("abbr");
            setCountryFromAbbr(abbr);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reset_pwd_goon:
                if (pageType == 0) {//邮箱重置密码
                    resetPasswordByEmail();
                } else {
                    handleGoonClick();//手机号重置密码
                }
                break;
            case R.id.input_register_back://返回
                // Back slides from step 2 to step 1 or from step 3 to step 2. Only from step 1
                // does it hide the keyboard and close.
                if (currentStep == 2) {
                    backToStep1();
                } else if (currentStep == 3) {
                    backToStep2();
                } else {
                    hideInputMethod(resetPwdAccount);
                    finish();
                }
                break;
            case R.id.reset_pwd_2_btn://验证
                verifyAndProceed();
                break;
            case R.id.reset_pwd_2_cant_rec:
                showBottomPopDialog();
                break;
            case R.id.reset_pwd_3_confirm:
                submitResetPassword();
            default:
                break;
        }
    }

    // endregion

    // region E | 界面逻辑-事件处理

    /**
     * 验证信息输入条目是否全部正确
     */
    public void validateAccountInput() {
        // Continue is enabled exactly when isNameValid accepts the number field's EditText.
        if (isNameValid(resetPwdAccount.getEditText())) {
            resetPwdGoon.setEnabled(true);
        } else {
            resetPwdGoon.setEnabled(false);
        }
    }


    /**
     * 邮箱重置密码跳转页面
     *
     * @param email
     */
    public static void openActivity(Context context, String email) {
        Intent intent = new Intent(context, CResetPasswordActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("pageType", 0);//邮箱重置密码的页面
        context.startActivity(intent);
    }

    /**
     * 手机号重置密码跳转页面
     *
     * @param countryCode
     * @param phone
     */
    public static void openPhonePage(Context context, int countryCode, String phone) {
        Intent intent = new Intent(context, CResetPasswordActivity.class);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("phone", phone);
        intent.putExtra("pageType", 1);//手机号重置密码的页面
        context.startActivity(intent);
    }

    // endregion

    // region F | 界面逻辑-延伸处理

    private void launchCountryCode() {
        // The chosen region comes back through onActivityResult.
        CountryCodeActivity.start(this, countryAbbr);
    }

    private void switchToStep2() {
        // The countdown is not touched here; it keeps running from when the code request started.
        AnimationUtil.startAnimationHideOnEnd(layoutStep1, outLeftStep1Anim, waitInterval, lastRequestTime);
        AnimationUtil.startAnimationShow(layoutStep2, inRightStep2Anim, waitInterval, lastRequestTime);
        // The trimmed number is stored both as savedAccount, which is sent at step 3, and as
        // lastAccount, which lets handleGoonClick skip a new request for the same number.
        savedAccount = resetPwdAccount.getEditText().getText().toString().trim();
        savedCountryCode = countryCode;
        lastAccount = resetPwdAccount.getEditText().getText().toString().trim();
        currentStep = 2;
        updatePhoneDisplay();
    }

    /**
     * 重新发送验证码
     */
    private void resendVerifyCode() {
        // The old code is always cleared. Without network nothing else happens.
        resetPwd2Ver.setText("");
        if (NetUtil.checkNetwork(this)) {
            showProgreessDialog(null, true);
            // Setting the counter back to 60 lets the handler's MSG_REQUEST_VERIFY branch send a
            // new code.
            MyApplication.maxPendingTags = 60;//验证码倒计时时间60s
            countdownSeconds = 10;
            mHandler.sendEmptyMessage(MSG_REQUEST_VERIFY);
        }
    }

    private void switchToStep3() {
        AnimationUtil.startAnimationHideOnEnd(layoutStep2, outLeftStep2Anim, waitInterval, lastRequestTime);
        AnimationUtil.startAnimationShow(layoutStep3, inRightStep3Anim, waitInterval, lastRequestTime);
        // The accepted code goes into verifyCode for the reset request and into savedVerifyCode
        // for skipping a recheck.
        verifyCode = resetPwd2Ver.getEditText().getText().toString().trim();
        savedVerifyCode = resetPwd2Ver.getEditText().getText().toString().trim();
        currentStep = 3;
    }

    public void setCountryFromAbbr(String abbr) {
        this.countryAbbr = abbr;
        // getCountryCodeForRegion returns 0 for an unknown region; for example, "GB" gives 44,
        // shown as "+44".
        this.countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(abbr);
        resetPwdAccount.setAreaCode("+" + countryCode);
    }

    private void resetPasswordByPhone(int vctype) {
        // Sends savedAccount with the current countryCode, the step-2 code and the trimmed new
        // password. Success shows a toast and calls the inherited loginSuccess; failure shows the
        // message and stays on step 3.
        registerManager.registerByPhone(this, savedAccount, countryCode, verifyCode, resetPwd3Pwd.getEditText().getText().toString().trim(), vctype);
        registerManager.setPw2VerifyCodeCallback(new RegisterManager.Pw2VerifyCodeCallback() {
            @Override
            public void setPw2VCodeSuccess(UserInfo userInfo) {
                dismissProgressDialog();
                ToastUtils.showToastText(CResetPasswordActivity.this, getString(R.string.reset_success_tips));
                loginSuccess(userInfo);
            }

            @Override
            public void setPw2VCodeFail(String msg) {
                dismissProgressDialog();
                ToastUtils.showToastText(CResetPasswordActivity.this, msg);
            }
        });
    }

    private void checkVerifyCode(int vctype) {
        // Checks the live code field against the server. Success slides to step 3; failure shows
        // the message and stays on step 2.
        registerManager.checkVerifyCode(this, countryCode, savedAccount,
                resetPwd2Ver.getEditText().getText().toString().trim(), vctype);
        registerManager.setCheckVerifyCodeCallback(new RegisterManager.CheckVerifyCodeCallback() {
            @Override
            public void checkVCodeSuccess() {
                dismissProgressDialog();
                switchToStep3();
            }

            @Override
            public void checkVCodeFail(String msg) {
                dismissProgressDialog();
                ToastUtils.showToastText(CResetPasswordActivity.this, msg);
            }
        });
    }

    /**
     * 邮箱重置密码
     */
    private void resetPasswordByEmail() {
        // Disabled while the request is pending to block repeat taps. It is re-enabled on an
        // invalid address, a data error or a failure.
        resetPwdGoon.setEnabled(false);
        if (!CommonUtil.isValidEmail(resetPwdAccount.getEditText().getText().toString().trim())) {//重置密码邮箱验证
            ToastUtils.showToastText(this, getString(R.string.email_click_tips));
            resetPwdGoon.setEnabled(true);
            return;
        }
        showProgreessDialog("reset", false);
        emailRegisterManager.resetPwByEmail(this, resetPwdAccount.getEditText().getText().toString().trim());
        emailRegisterManager.setEmailForgetPwCallback(new EmailRegisterManager.EmailForgetPwCallback() {
            @Override
            public void emailFpwSuccess(Double taskId, String message) {
                dismissProgressDialog();
                resetPwdAccount.setEnabled(true);
                // After success, the dialog's OK button finishes the screen.
                DialogUtil.createTwoButtonAlert(CResetPasswordActivity.this,
                        null, getString(R.string.email_reset_pw_send_tips), null,
                        getString(R.string.dialog_ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }

            @Override
            public <T> void emailFpwDataError(T code, String msg) {
                dismissProgressDialog();
                resetPwdGoon.setEnabled(true);
                // A data error shows its message only when the code's text contains "101". Any
                // other code only dismisses the progress dialog and re-enables Continue.
                if (code.toString().contains("101")) {
                    if (msg != null) {
                        ToastUtils.showToastText(CResetPasswordActivity.this, msg);
                    }
                }
            }

            @Override
            public void emailFpwFail(String msg) {
                dismissProgressDialog();
                resetPwdGoon.setEnabled(true);
                if (msg != null) {
                    ToastUtils.showToastText(CResetPasswordActivity.this, msg);
                }
            }
        });
    }

    /**
     * On the email page any non-blank text enables Continue; the address is checked only on click.
     */
    private void updateNextButtonState() {
        if (!TextUtils.isEmpty(resetPwdAccount.getEditText().getText().toString().trim())) {
            resetPwdGoon.setEnabled(true);
        } else {
            resetPwdGoon.setEnabled(false);
        }
    }

    private void showBottomPopDialog() {
        // The dialog opens only while the link shows the "to next page" text. That text is set
        // from tick 11 on or in the resend state, so earlier taps do nothing.
        if (resetPwd2CantRec.getText().toString().equals(getString(R.string.activity_verify_code_to_next_page_info))) {
            hideInputMethod(resetPwd2Ver);
            bottomPopDialog.show(getFragmentManager(), "BottomMenuFragmentForgetPW");
        }
    }

    private void startVerifyCountdown() {
        // Closes the progress dialog that handleGoonClick just opened, then starts the countdown
        // at 60 so the first message sends the code.
        dismissProgressDialog();
        MyApplication.maxPendingTags = 60;//验证码倒计时时间60s
        countdownSeconds = 10;
        resetPwd2Ver.setCountTextColor(getResources().getColor(R.color.c6f6f83));
        resetPwd2CantRec.setText(R.string.activity_verify_code_sign_message_coming);
        mHandler.sendEmptyMessage(MSG_REQUEST_VERIFY);
    }

    private void showResendState() {
        // Resend mode: no tick is pending, so the countdown stays at its final value until
        // resendVerifyCode or handleGoonClick restarts it.
        resetPwd2Ver.setCountTimeEnable(true);//显示时间标志位和重新发送
        resetPwd2Ver.setCountTime(getResources().getString(R.string.verify_resend));
        resetPwd2Ver.setCountTextColor(getResources().getColor(R.color.cfa8a25));
        resetPwd2CantRec.setEnabled(true);
        resetPwd2CantRec.setText(R.string.activity_verify_code_to_next_page_info);
    }

    private void verifyAndProceed() {
        hideInputMethod(resetPwd2Ver);
        // A code equal to the one already accepted goes straight to step 3 without a server check.
        if (resetPwd2Ver.getEditText().getText().toString().trim().equals(savedVerifyCode)) {
            switchToStep3();
        } else {
            checkVerifyCode(verifyCodeType);
        }
    }

    private void submitResetPassword() {
        showProgreessDialog("", true);
        hideInputMethod(resetPwd3Pwd);
        // The progress dialog stays open until the reset callback dismisses it.
        resetPasswordByPhone(verifyCodeType);
    }

    private void backToStep1() {
        // Going back leaves the countdown running, so returning to step 2 with the same number
        // shows the remaining time.
        AnimationUtil.startAnimationHideOnEnd(layoutStep2, outRightStep2Anim, waitInterval, lastRequestTime);
        AnimationUtil.startAnimationShow(layoutStep1, inLeftStep1Anim, waitInterval, lastRequestTime);
        refreshTitle(getString(R.string.reset_pw));
        currentStep = 1;
    }

    private void backToStep2() {
        AnimationUtil.startAnimationHideOnEnd(layoutStep3, outRightStep3Anim, waitInterval, lastRequestTime);
        AnimationUtil.startAnimationShow(layoutStep2, inLeftStep2Anim, waitInterval, lastRequestTime);
        refreshTitle(getString(R.string.reset_pw));
        currentStep = 2;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(int vcType) {
        // With a blank number or an unknown code, no request is sent. Setting the counter to 0 and
        // posting one tick switches straight to the resend state.
        if (TextUtils.isEmpty(resetPwdAccount.getEditText().getText().toString().trim()) || countryCode == -1) {
            MyApplication.maxPendingTags = 0;
            mHandler.sendEmptyMessage(1);
            return;
        }
        registerManager.sendVerifyCode(this, countryCode,
                resetPwdAccount.getEditText().getText().toString().trim(), vcType, null);
        registerManager.setVerifyCodeCallback(new RegisterManager.VerifyCodeCallback() {
            @Override
            public void verifyCodeSuccess() {
                dismissProgressDialog();
                // Slides to step 2 only from another step; a resend made on step 2 stays where it
                // is.
                if (currentStep != 2) switchToStep2();
            }

            @Override
            public void verifyCodeFail(String msg) {
                dismissProgressDialog();
                ToastUtils.showToastText(CResetPasswordActivity.this, msg);
                if (String.valueOf(countryCode) != null || !TextUtils.isEmpty(resetPwdAccount.getEditText().getText().toString().trim())) {
                    // On failure the countdown is cut to 0 and one tick is posted, so resend is
                    // offered at once.
                    MyApplication.maxPendingTags = 0;
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    public void handleGoonClick() {
        if (countryCode == -1) {
            ToastUtils.showToastFromRes(this, R.string.region_choose_tips);
            return;
        }

        // The same number and country code as the last time step 2 opened return to step 2 without
        // a new request. If that countdown has already run out, resend is shown.
        if (resetPwdAccount.getEditText().getText().toString().trim().equals(lastAccount) && countryCode == savedCountryCode) {
            Logger.error("ResetPassword", resetPwdAccount.getEditText().getText().toString() + ",>>>>" + phoneFromIntent);
            switchToStep2();
            dismissProgressDialog();
            if (MyApplication.maxPendingTags <= 0) {
                showResendState();
            }
        } else {
            Logger.error("ResetPassword  other", resetPwdAccount.getEditText().getText().toString() + ",>>>>" + phoneFromIntent);
            if (NetUtil.checkNetwork(this)) {
                showProgreessDialog(null, true);
                // If the field's area code text parses as an integer (parseInt also accepts a
                // leading '+', so "+44" gives 44), it becomes countryCode. Text that does not
                // parse is logged and countryCode is kept.
                if (!TextUtils.isEmpty(resetPwdAccount.getAreaCode())) {
                    String cc = resetPwdAccount.getAreaCode();
                    try {
                        countryCode = Integer.parseInt(cc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when NetUtil.checkNetwork passes; otherwise no code request starts.
                startVerifyCountdown();
            }
        }
    }

    // endregion
}
