/*
 * Runs a login screen that holds both a phone form and an email form and slides between them.
 * onCreate binds the views, then runs initView, initData and initListener in that order. initData
 * restores the last account, from the local user info or from shared preferences, applies the
 * intent extras and shows the chosen form. Text edits reach afterTextChanged, which enables the
 * confirm button of the form named by pageType. Confirming checks input and network, shows a
 * progress dialog and starts EmailLoginManager or PhoneLoginManager, whose callbacks land on this
 * activity to close the dialog, report errors, offer sign-up or store the account on success.
 */
package net.tortara.runtopia.app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import net.tortara.runtopia.app.login.service.EmailLoginManager;
import net.tortara.runtopia.app.login.service.PhoneLoginManager;
import net.tortara.runtopia.app.login.view.InputEditView;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.KeyboardUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.push.FcmTokenManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own text listener and as the callback target of both login managers. countryCode and
 * pageType are the state shared between the forms, the country picker and the callbacks.
 */
public class CLoginPhoneEmailActivity extends BaseLoginActivity implements InputEditView.InputTextChangeListener, EmailLoginManager.IEmailLoginCallback, PhoneLoginManager.IPhoneLoginCallback {

    @Bind({R.id.login_act_back})
    public ImageView backImage;
    @Bind({R.id.login_email_account})
    public InputEditView emailAccountInput;
    @Bind({R.id.login_email_confirm})
    public Button emailConfirmButton;
    @Bind({R.id.login_email_forget})
    public TextView emailForgetText;
    @Bind({R.id.login_email_pwd})
    public InputEditView emailPwdInput;
    @Bind({R.id.login_email_switch})
    public TextView emailSwitchText;
    /**
     * Container of the email form. It is found by id in initView rather than bound, and it and
     * phoneLayout are the views the slide animations show and hide.
     */
    public View emailLayout;
    @Bind({R.id.login_phone_account})
    public InputEditView phoneAccountInput;
    @Bind({R.id.login_phone_confirm})
    public Button phoneConfirmButton;
    @Bind({R.id.login_phone_forget})
    public TextView phoneForgetText;
    @Bind({R.id.login_phone_pwd})
    public InputEditView phonePwdInput;
    @Bind({R.id.login_phone_switch})
    public TextView phoneSwitchText;
    public View phoneLayout;

    /**
     * Loaded once in loadAnimations; each form switch pairs one slide-out with the matching
     * slide-in.
     */
    public Animation slideOutLeft;
    public Animation slideInLeft;
    public Animation slideOutRight;
    public Animation slideInRight;
    /**
     * Chooses which form afterTextChanged validates; switchToEmailPage and switchToPhonePage keep
     * it in step with the visible form.
     */
    public int pageType = 1;//0 邮箱, 1 手机号
    /**
     * Prefill for the email field, taken from the restored account or the intent.
     */
    public String lastEmail = "";
    /**
     * Calling code for the phone login, with -1 meaning none is known, shown as "+?". It is sent
     * as text with the phone login and saved on phone success.
     */
    public int countryCode = -1;
    /**
     * Region abbreviation handed to the country picker and replaced by the picked region in
     * setCountryFromAbbr.
     */
    public String countryAbbr;
    public String lastPhone = "";

    /**
     * Opens the email form. An empty email keeps the email restored from the saved account.
     */
    public static void openActivity(Context context, String email) {
        Intent intent = new Intent(context, CLoginPhoneEmailActivity.class);
        intent.putExtra("pageType", 0);//0:邮箱 1:手机
        intent.putExtra("lastEmail", email);
        context.startActivity(intent);
    }

    /**
     * Opens the phone form. countryCode always replaces the restored country code, so -1 shows "+?".
     */
    public static void openPhoneLoginPage(Context context, int countryCode, String phoneNumber) {
        Intent intent = new Intent(context, CLoginPhoneEmailActivity.class);
        intent.putExtra("pageType", 1);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("phoneNumber", phoneNumber);
        context.startActivity(intent);
    }

    public static int getCountryCode(CLoginPhoneEmailActivity activity) {
        return activity.countryCode;
    }

    /**
     * Called for edits in all four inputs. Only the form in view is rechecked, so the hidden
     * form's button keeps the state it had when that form was left.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (pageType == 0) {
            updateEmailConfirmState();
            return;
        }
        updatePhoneConfirmState();
    }


    /**
     * Enabled only when the trimmed email is non-empty and the password passes isPasswordValid.
     * The email format itself is checked later, in submitEmailLogin.
     */
    private void updateEmailConfirmState() {
        String email = emailAccountInput.getEditText().getText().toString().trim();
        if ((!TextUtils.isEmpty(email)) && isPasswordValid(emailPwdInput.getEditText())) {
            emailConfirmButton.setEnabled(true);
            return;
        }
        emailConfirmButton.setEnabled(false);
    }

    /**
     * Both the phone number and the password must pass the inherited checks; either one failing
     * disables the button.
     */
    private void updatePhoneConfirmState() {
        if (isPhoneValid(phoneAccountInput.getEditText()) && isPasswordValid(phonePwdInput.getEditText())) {
            phoneConfirmButton.setEnabled(true);
            return;
        }
        phoneConfirmButton.setEnabled(false);
    }

    /**
     * Order matters: device defaults for the country code and abbreviation come first,
     * restoreAccountInfo then overwrites countryCode, and an intent extra overrides both. A
     * missing pageType extra means the phone form.
     */
    private void initData() {
        Intent intent = getIntent();
        countryCode = CountryCodeUtil.getDefaultCountryCode(this);
        countryAbbr = CountryCodeUtil.getDefaultCountryAbbr(this);
        if (intent != null) {
            pageType = intent.getIntExtra("pageType", 1);
            restoreAccountInfo(UserUtil.getLocalUserInfo());
            if (pageType == 0) {
                String email = intent.getStringExtra("lastEmail");
                if (!TextUtils.isEmpty(email)) {
                    lastEmail = email;
                }
                // Covers both sources: an empty extra with a restored address still fills the
                // field, while an empty restored email plus an empty extra leaves it blank.
                if (!TextUtils.isEmpty(lastEmail)) {
                    emailAccountInput.setText(lastEmail);
                }
                showEmailLayout();
            } else {
                // Without the extra the restored value stays; for example, 44 from preferences
                // gives "+44".
                countryCode = intent.getIntExtra("countryCode", countryCode);
                String phoneNumber = intent.getStringExtra("phoneNumber");
                String areaCode;
                if (countryCode != -1) {
                    areaCode = "+" + countryCode;
                } else {
                    areaCode = "+?";
                }
                phoneAccountInput.setAreaCode(areaCode);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    lastPhone = phoneNumber;
                }
                if (!TextUtils.isEmpty(lastPhone)) {
                    phoneAccountInput.setText(lastPhone);
                }
                showPhoneLayout();
            }
        }
    }

    private void restoreAccountInfo(UserInfo userInfo) {
        // Reads as userInfo == null || (source != null && source is not "null"). With no user
        // info, or user info that has a real source, the last account comes from shared
        // preferences. Only user info whose source is null or the text "null" supplies phone,
        // email and code directly.
        if ((userInfo == null) || (userInfo.getSource() != null) && (!"null".equalsIgnoreCase(userInfo.getSource()))) {
            lastPhone = SharePreUtil.getInstance(this).getPhone();
            lastEmail = SharePreUtil.getInstance(this).getEmail();
            countryCode = SharePreUtil.getInstance(this).getCountryCode();
            return;
        }
        lastPhone = userInfo.getPhoneNum();
        lastEmail = userInfo.getEmail();
        String code = userInfo.getCountryCode();
        // A non-numeric code makes Integer.valueOf throw NumberFormatException. An empty or null
        // code means none, stored as -1.
        if (!TextUtils.isEmpty(code)) {
            countryCode = Integer.valueOf(code).intValue();
            return;
        }
        countryCode = -1;
    }

    private void initListener() {
        backImage.setOnClickListener(this);
        phoneConfirmButton.setOnClickListener(this);
        emailConfirmButton.setOnClickListener(this);
        // These run after initData has prefilled the fields, so a prefilled form stays disabled
        // until the user edits an input.
        phoneConfirmButton.setEnabled(false);
        emailConfirmButton.setEnabled(false);
        phonePwdInput.setInputTextListener(this);
        phoneAccountInput.setInputTextListener(this);
        phoneForgetText.setOnClickListener(this);
        phoneSwitchText.setOnClickListener(this);
        // Tapping the area code opens the country picker through the static launchCountryCode
        // helper.
        phoneAccountInput.setOnAreaCodeListener(new View.OnClickListener() {
            public void onClick(View view) {
                launchCountryCode(CLoginPhoneEmailActivity.this);
            }
        });
        emailAccountInput.setInputTextListener(this);
        emailPwdInput.setInputTextListener(this);
        emailForgetText.setOnClickListener(this);
        emailSwitchText.setOnClickListener(this);
    }

    /**
     * Runs before initData: it finds the two layouts and loads the animations that showPhoneLayout
     * and showEmailLayout need. Focus goes to the email field only for pageType 0, which is read
     * from the intent again because the pageType field is not set yet.
     */
    private void initView() {
        phoneLayout = findViewById(R.id.layout_login_phone);
        emailLayout = findViewById(R.id.layout_login_email);
        Intent intent = getIntent();
        if (intent != null && intent.getIntExtra("pageType", 1) == 0) {
            emailAccountInput.requestFocus();
        } else {
            phoneAccountInput.requestFocus();
        }
        loadAnimations();
    }

    public static void launchCountryCode(CLoginPhoneEmailActivity activity) {
        activity.openCountryCodePage();
    }

    /**
     * The picker receives the current abbreviation, and its result comes back through
     * onActivityResult.
     */
    private void openCountryCodePage() {
        CountryCodeActivity.start(this, countryAbbr);
    }

    /**
     * Unlike the confirm-state check, this validates the email format with CommonUtil.isValidEmail
     * and shows a tip instead of logging in. When checkNetwork reports no network, nothing more
     * happens here.
     */
    private void submitEmailLogin() {
        KeyboardUtil.hideKeyboard(this);
        String email = emailAccountInput.getEditText().getText().toString().trim();
        if (!CommonUtil.isValidEmail(email)) {
            ToastUtils.showToastText(this, getString(R.string.email_click_tips));
        } else {
            if (NetUtil.checkNetwork(this)) {
                showProgreessDialog("Email Login", true);
                doEmailLogin();
            }
        }
    }

    private void loadAnimations() {
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
    }

    private void showPhoneLayout() {
        // Startup passes a duration of 10 where user switches pass waitInterval.
        AnimationUtil.startAnimationHideOnEnd(emailLayout, slideOutRight, 10L, lastRequestTime);
        AnimationUtil.startAnimationShow(phoneLayout, slideInLeft, 10L, lastRequestTime);
    }

    /**
     * Startup counterpart of switchToEmailPage: the phone form slides out left and the email form
     * slides in from the right.
     */
    private void showEmailLayout() {
        AnimationUtil.startAnimationHideOnEnd(phoneLayout, slideOutLeft, 10L, lastRequestTime);
        AnimationUtil.startAnimationShow(emailLayout, slideInRight, 10L, lastRequestTime);
    }

    /**
     * The manager reports back through this activity's IEmailLoginCallback methods. The login mode
     * is stored as soon as the request starts, whatever its outcome.
     */
    private void doEmailLogin() {
        String email = emailAccountInput.getEditText().getText().toString().trim();
        String password = emailPwdInput.getEditText().getText().toString().trim();
        new EmailLoginManager(this, this).emailLogin(this, email, password);
        SharePreUtil.getInstance(this).setLoginMode("email_login");
    }

    private void doPhoneLogin() {
        String phone = phoneAccountInput.getEditText().getText().toString().trim();
        String password = phonePwdInput.getEditText().getText().toString().trim();
        // countryCode is sent as its decimal text; for example, 86 becomes "86".
        new PhoneLoginManager(this, this).phoneLogin(this, phone, countryCode + "", password);
        SharePreUtil.getInstance(this).setLoginMode("mobile_login");
    }

    /**
     * Clears the phone password and sets pageType to 0, so later edits validate the email form.
     * The email button keeps whatever state it had.
     */
    private void switchToEmailPage() {
        AnimationUtil.startAnimationHideOnEnd(phoneLayout, slideOutLeft, waitInterval, lastRequestTime);
        AnimationUtil.startAnimationShow(emailLayout, slideInRight, waitInterval, lastRequestTime);
        phonePwdInput.setText("");
        pageType = 0;
        Logger.error("hero", "   当前界面 " + pageType);
    }

    /**
     * Only the area code is checked here. If it is empty or equal to the default_region_code_edit
     * text, the region tip is shown and the method stops before any network call. The phone and
     * password rules are already enforced by the button state.
     */
    private void submitPhoneLogin() {
        KeyboardUtil.hideKeyboard(this);
        if (TextUtils.isEmpty(phoneAccountInput.getAreaCode())) {
            ToastUtils.showResourceToast(this, R.string.region_choose_tips);
            return;
        }
        if (phoneAccountInput.getAreaCode().equals(getString(R.string.default_region_code_edit))) {
            ToastUtils.showResourceToast(this, R.string.region_choose_tips);
            return;
        }
        if (NetUtil.checkNetwork(this)) {
            showProgreessDialog("Login", true);
            doPhoneLogin();
        }
    }

    private void switchToPhonePage() {
        AnimationUtil.startAnimationHideOnEnd(emailLayout, slideOutRight, waitInterval, lastRequestTime);
        AnimationUtil.startAnimationShow(phoneLayout, slideInLeft, waitInterval, lastRequestTime);
        // -1 gives "+?", and any other code gives its number; for example, 44 gives "+44".
        phoneAccountInput.setAreaCode("+" + (countryCode == -1 ? "?" : Integer.valueOf(countryCode)));
        emailPwdInput.setText("");
        pageType = 1;
        Logger.error("hero", "   当前界面 " + pageType);
    }

    /**
     * The progress dialog is closed and the dialog shown only when the network check passes. Sign
     * up posts UserEvent 6001 with the untrimmed email text and finishes; OK only hides the
     * keyboard.
     */
    public void emailIsNewCreated() {
        if (NetUtil.checkNetwork(this)) {
            dismissProgressDialog();
            DialogUtil.createTwoButtonAlert(this, null, getString(R.string.email_login_action_no_register),
                    getString(R.string.dialog_ok), getString(R.string.dialog_sign_up),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideInputMethod(emailPwdInput);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideInputMethod(emailPwdInput);
                            EventBus.getDefault().post(new UserEvent(6001, emailAccountInput.getEditText().getText().toString()));
                            finish();
                        }
                    });
        }
    }

    /**
     * Closes the progress dialog only; message is not shown.
     */
    public void emailLoginAccountHasBind(String message) {
        dismissProgressDialog();
    }

    /**
     * A error whose text contains "101" gets the same no-account dialog as emailIsNewCreated.
     * Other errors only toast message when it is non-null. error must not be null.
     */
    public <T> void emailLoginDataError(T error, String message) {
        dismissProgressDialog();
        // This is a substring match, so an error text such as "1012" also takes this branch.
        if (error.toString().contains("101")) {
            DialogUtil.createTwoButtonAlert(this, null, getString(R.string.email_login_action_no_register),
                    getString(R.string.dialog_ok), getString(R.string.dialog_sign_up),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideInputMethod(emailPwdInput);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideInputMethod(emailPwdInput);
                            EventBus.getDefault().post(new UserEvent(6001, emailAccountInput.getEditText().getText().toString()));
                            finish();
                        }
                    });
            return;
        }
        if (message != null) {
            ToastUtils.showToastText(this, message);
        }
    }

    public void emailLoginCancel() {
    }

    /**
     * Resets the inherited isLoggingIn flag. An empty or null message falls back to the login_fail
     * string.
     */
    public void emailLoginFail(String message) {
        isLoggingIn = false;
        dismissProgressDialog();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastText(this, message);
            return;
        }
        ToastUtils.showResourceToast(this, R.string.login_fail);
    }

    /**
     * Stores the trimmed email and clears the phone and code (-1), so a later restore from
     * preferences prefills only the email. The FCM token upload comes before the shared
     * loginSuccess.
     */
    public void emailLoginSuccess(UserInfo userInfo) {
        trackAction("邮箱登录", "登录成功");
        SharePreUtil.getInstance(this).setEmail(emailAccountInput.getEditText().getText().toString().trim());
        SharePreUtil.getInstance(this).setPhone("");
        SharePreUtil.getInstance(this).setCountryCode(-1);
        FcmTokenManager.getInstance().uploadToken(this);
        loginSuccess(userInfo);
    }

    /**
     * Phone version of the no-account dialog. OK has no listener, and sign up posts UserEvent 6000
     * with the untrimmed phone text and countryCode as text, for example "86", then finishes.
     */
    public void isNewCreated() {
        if (NetUtil.checkNetwork(this)) {
            dismissProgressDialog();
            DialogUtil.createTwoButtonAlert(this, null, getString(R.string.login_action_no_register),
                    getString(R.string.dialog_ok), getString(R.string.dialog_sign_up), null,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideInputMethod(phonePwdInput);
                            EventBus.getDefault().post(new UserEvent(6000, phoneAccountInput.getEditText().getText().toString(), countryCode + ""));
                            finish();
                        }
                    });
        }
    }

    /**
     * With a non-null message, the progress dialog stays up until the user taps OK. With null,
     * nothing is shown or closed.
     */
    public void loginAccountHasBind(String message) {
        if (message != null){
            DialogUtil.createTwoButtonAlert(this, null, message, null, getString(R.string.dialog_ok), null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissProgressDialog();
                hideInputMethod(phonePwdInput);
                }
            });
        }
    }

    /**
     * The progress dialog is closed before the base handling. Only the message "Phone no
     * password", matched ignoring case, adds a dialog.
     */
    public void loginFail(String message) {
        dismissProgressDialog();
        super.loginFail(message);
        if (message != null && message.equalsIgnoreCase("Phone no password")) {
            DialogUtil.createTwoButtonAlert(this, null, message, null, getString(R.string.dialog_ok), null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    hideInputMethod(phonePwdInput);
                }
            });
        }
    }

    /**
     * Only request code 1 with result code 2 is read. data must then carry "abbr".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == 2) && (requestCode == 1)) {
            setCountryFromAbbr(data.getStringExtra("abbr"));
        }
    }

    /**
     * super.onClick runs first for every click; ids not listed fall through the switch without
     * effect.
     */
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.login_act_back:
                KeyboardUtil.hideKeyboard(this);
                finish();
                break;
            case R.id.login_phone_confirm:
                trackAction("手机登录", "点击", "登录");
                submitPhoneLogin();
                break;
            case R.id.login_phone_forget:
                trackAction("手机登录", "点击", "忘记密码");
                // The trimmed phone text and the current countryCode prefill the reset page; the
                // email branch below passes the trimmed email.
                String phone = phoneAccountInput.getEditText().getText().toString().trim();
                CResetPasswordActivity.openPhonePage(this, countryCode, phone);
                break;
            case R.id.login_phone_switch:
                trackAction("手机登录", "点击", "切换邮箱登陆");
                switchToEmailPage();
                break;
            case R.id.login_email_confirm:
                trackAction("邮箱登录", "点击", "登录");
                submitEmailLogin();
                break;
            case R.id.login_email_forget:
                trackAction("邮箱登录", "点击", "忘记密码");
                CResetPasswordActivity.openActivity(this, emailAccountInput.getEditText().getText().toString().trim());
                break;
            case R.id.login_email_switch:
                trackAction("邮箱登录", "点击", "切换手机登陆");
                switchToPhonePage();
                break;
        }
    }

    /**
     * ButterKnife.bind must come before the init calls because all three use bound fields.
     * initView must come before initData so the layouts and animations exist when initData shows a
     * form.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_login_phone_email);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    /**
     * Closes any progress dialog when the screen stops, so it is not left showing while the screen
     * is hidden.
     */
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    /**
     * Left empty; the confirm state is recomputed in afterTextChanged.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Mirror of emailLoginSuccess: stores the trimmed phone and the current countryCode, and
     * clears the email.
     */
    public void phoneLoginSuccess(UserInfo userInfo) {
        trackAction("手机登录", "登录成功");
        SharePreUtil.getInstance(this).setPhone(phoneAccountInput.getEditText().getText().toString().trim());
        SharePreUtil.getInstance(this).setEmail("");
        SharePreUtil.getInstance(this).setCountryCode(countryCode);
        FcmTokenManager.getInstance().uploadToken(this);
        loginSuccess(userInfo);
    }

    /**
     * libphonenumber maps the region to its calling code; for example, "US" maps to 1, giving
     * "+1". An unknown region yields 0, shown as "+0".
     */
    public void setCountryFromAbbr(String abbr) {
        countryAbbr = abbr;
        countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(abbr);
        phoneAccountInput.setAreaCode("+" + countryCode);
    }
}
