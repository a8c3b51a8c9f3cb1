/*
 * Shows a login screen that signs in with either a phone number plus calling code or an email
 * address, sharing one account field and one password field between the two modes. A checkbox
 * picks the mode, and its listener rebuilds the form through applyLoginMode, which refills the
 * account from the local user info or from saved preferences. The login button is enabled only
 * while the account is non-empty and the password has 6 to 16 characters. A tap hands the input to
 * PhoneLoginManager or EmailLoginManager, whose callbacks on this class store the account on
 * success or show dialogs and toasts on failure. The chosen mode, account and calling code are
 * saved to preferences so the next visit restores them.
 */
package net.tortara.ui.login;

import net.tortara.runtopia.app.login.BaseLoginActivity;
import net.tortara.runtopia.app.login.ResetPasswordActivity;
import net.tortara.runtopia.app.login.SignWithPhoneActivityUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import net.tortara.R;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.login.service.EmailLoginManager;
import net.tortara.runtopia.app.login.service.PhoneLoginManager;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.app.login.country_code.CountryCodeActivity;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;

/**
 * Acts as the click listener for every tappable view in the form and as the callback target for
 * both login managers, so login results arrive in the callback methods further down.
 */
public class PhoneLoginActivity extends BaseLoginActivity implements View.OnClickListener, EmailLoginManager.IEmailLoginCallback, PhoneLoginManager.IPhoneLoginCallback {
    /**
     * Set to this in onCreate and used as the Context for network checks, dialogs and the login
     * managers; it is null until onCreate runs.
     */
    private BaseCompatActivity activity;

    /**
     * Intent extra holding a prefilled phone number; also passed as the last argument when opening
     * password reset in phone mode.
     */
    public static final String PHONE_NO_EXTRA = "phoneNo";

    /**
     * Intent extra holding a prefilled email; also passed as the last argument when opening
     * password reset in email mode.
     */
    public static final String EMAIL_EXTRA = "email";

    /**
     * Names the screen that launched this one; handleIntentExtras compares it with the two
     * registration class names to pick the mode and prefill the account.
     */
    private static final String FROM_EXTRA = "from";

    /**
     * Calling code supplied along with a phone number; it is read with -1 as the value meaning
     * absent.
     */
    private static final String COUNTRY_CODE_EXTRA = "country_code";

    private Toolbar toolbar;

    private TextView regionTipsTv;

    private View regionSplitView;

    private RelativeLayout inputRelativeLayout;

    private TextView regionAddTv;

    private TextView regionCodeTv;

    private EditText phoneEdit;

    private TextView phoneClearTv;

    private EditText passwordEdit;

    private TextView pwShowTv;

    private TextView pwClearTv;

    private TextView loginTv;

    private TextView forgetPwdTv;

    private InputMethodManager inputMethodManager;

    private TextInputLayout phoneInputLayout;

    private CheckBox switchModeCheckBox;

    private TranslateAnimation slideInAnimation;

    private TranslateAnimation slideOutAnimation;

    private UserInfo userInfo;

    /**
     * Mirrors the mode checkbox: checked means phone, unchecked means email, and most handlers
     * below branch on it.
     */
    private LOGIN_MODE loginMode;

    /**
     * Calling code sent with phone logins; -1 means no region is chosen, and the initial 1 is
     * replaced by the SIM's calling code in initPage.
     */
    private int countryCode = 1;

    /**
     * Read from the "istry" extra that all three launch methods set, and exposed through
     * isTryLogin.
     */
    private boolean tryLogin = false;

    /**
     * Tracks whether the password is currently shown as plain text; togglePasswordVisibility flips
     * it.
     */
    private boolean passwordVisible = false;

    /**
     * Region abbreviation handed to the country code picker so it opens at the current region;
     * onRegionPicked replaces it.
     */
    private String regionAbbr;
    /**
     * Empty text that clearText writes to reset a field.
     */
    private String defaultText = "";

    /**
     * Starts the screen with the bottom enter transition; the context is cast to Activity for that
     * transition, so it must be one.
     */
    public static void launch(Context activity, boolean isTryLogin, String from) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra("istry", isTryLogin);
        intent.putExtra(FROM_EXTRA, from);
        activity.startActivity(intent);
        ((Activity) activity).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Starts the screen with a phone number and calling code; these are only applied when from
     * equals the phone registration class name, as handleIntentExtras checks.
     */
    public static void launchWithPhone(Context activity, boolean isTryLogin, String phone, int countryCode, String from) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra("istry", isTryLogin);
        intent.putExtra(PHONE_NO_EXTRA, phone);
        intent.putExtra(COUNTRY_CODE_EXTRA, countryCode);
        intent.putExtra(FROM_EXTRA, from);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen with an email; it is only applied when from equals the email registration
     * class name.
     */
    public static void launchWithEmail(Context activity, boolean isTryLogin, String email, String from) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra("istry", isTryLogin);
        intent.putExtra(EMAIL_EXTRA, email);
        intent.putExtra(FROM_EXTRA, from);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist while the
        // superclass's onCreate runs.
        setContentView(R.layout.login_with_phone_activity_update);
        super.onCreate(savedInstanceState);
        activity = this;
        // Animations must exist before initPage, because restoring the saved mode can switch modes
        // and start them.
        initAnimations();
        initPage();
    }

    private void initAnimations() {
        // Moves the view from one own height above its place (-1.0) down into it (0.0) over 200
        // ms; the slide-out built below runs the reverse, from 0.0 up to -1.0.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(200);
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        slideOutAnimation.setDuration(200);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c2b2b34, null));
        // The close button finishes with the same bottom transition that launch applies on the way
        // in.
        initActionBar(getString(R.string.login), toolbar, R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneLoginActivity.this.finish();
                PhoneLoginActivity.this.overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
            }
        });
        regionTipsTv = (TextView) findViewById(R.id.mLoginRegionTipsTv);
        regionSplitView = findViewById(R.id.mLoginRegionSplitV);
        inputRelativeLayout = (RelativeLayout) findViewById(R.id.mLoginInputRLayout);
        regionAddTv = (TextView) findViewById(R.id.mLoginRegionAddTv);
        regionCodeTv = (TextView) findViewById(R.id.mLoginRegionCCodeTv);
        phoneInputLayout = (TextInputLayout) findViewById(R.id.mLoginTInputLayout);
        phoneEdit = (EditText) findViewById(R.id.mLoginPhoneEdit);
        phoneClearTv = (TextView) findViewById(R.id.mLoginPhoneClearTv);
        passwordEdit = (EditText) findViewById(R.id.mLoginPwEdit);
        pwShowTv = (TextView) findViewById(R.id.mLoginPwShowTv);
        pwClearTv = (TextView) findViewById(R.id.mLoginPwClearTv);
        loginTv = (TextView) findViewById(R.id.mLoginActTv);
        forgetPwdTv = (TextView) findViewById(R.id.mForgetPwdBtn);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switchModeCheckBox = (CheckBox) findViewById(R.id.mSwitchLoginModeCheckBox);
        // Takes the first mode from the checkbox state defined by the layout, before any saved
        // mode is restored.
        updateLoginMode(switchModeCheckBox);
    }

    private void updateLoginMode(CheckBox checkBox) {
        loginMode = checkBox.isChecked() ? LOGIN_MODE.phone : LOGIN_MODE.email;
    }

    /**
     * Rebuilds the shared account field for the mode: phone mode shows the calling code views,
     * uses numeric input and places the field right of the code; email mode hides them and uses
     * email text input. Both clear the account and password first, so text from the other mode
     * never carries over, and then refill from saved data.
     */
    private void applyLoginMode(LOGIN_MODE mode) {
        if (mode == LOGIN_MODE.phone) {
            switchModeCheckBox.setText(getString(R.string.create_account_email_action));
            regionAddTv.setVisibility(View.VISIBLE);
            regionCodeTv.setVisibility(View.VISIBLE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            clearText(phoneEdit);
            phoneInputLayout.setHint(getString(R.string.login_mobile_number));
            phoneInputLayout.startAnimation(slideInAnimation);
            // New params replace what the layout set, so the field takes full width and wrapped
            // height to the right of the calling code.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.mLoginRegionCCodeTv);
            phoneInputLayout.setLayoutParams(params);
            // Shows the region tips only while countryCode is still -1.
            updateRegionView();
            clearText(passwordEdit);
            fillSavedAccount(mode, userInfo);
        } else if (mode == LOGIN_MODE.email) {
            switchModeCheckBox.setText(getString(R.string.create_account_mobile_action));
            regionAddTv.setVisibility(View.GONE);
            regionCodeTv.setVisibility(View.GONE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            clearText(phoneEdit);
            phoneInputLayout.startAnimation(slideOutAnimation);
            phoneInputLayout.setHint(getString(R.string.create_account_email_action));
            phoneInputLayout.startAnimation(slideInAnimation);
            // Email has no region, so the tips and divider are hidden whatever countryCode holds.
            hideRegionLayout();
            clearText(passwordEdit);
            fillSavedAccount(mode, userInfo);
        }
    }

    /**
     * Order matters here: views are bound and state is read, and the checkbox listener is attached
     * before restoreLoginMode, so a restored mode that differs from the layout default fires it
     * and rebuilds the form.
     */
    private void initPage() {
        initViews();
        tryLogin = getIntent().getBooleanExtra("istry", false);
        userInfo = UserUtil.getLocalUserInfo();
        // Replaces the field's default of 1 with the SIM's calling code; saved data or intent
        // extras may override it further down.
        countryCode = CountryCodeUtil.getSimCountryCallingCode(activity);
        Logger.debug("Phone Login >>", "country_code==" + countryCode);
        regionAbbr = CountryCodeUtil.getSimCountry(activity);
        // CompoundButton calls this only when the checked state actually changes, so setChecked
        // with the current value does nothing here.
        switchModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLoginMode(switchModeCheckBox);
                if (isChecked) {
                    FlurryTypes.logEvent(getString(R.string.log_in_to_mobile_login));
                } else {
                    FlurryTypes.logEvent(getString(R.string.log_in_to_email_login));
                }
                applyLoginMode(loginMode);
            }
        });
        updateRegionView();
        regionCodeTv.setOnClickListener(this);
        regionTipsTv.setOnClickListener(this);
        regionAddTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        phoneClearTv.setOnClickListener(this);
        pwShowTv.setOnClickListener(this);
        pwClearTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        if (userInfo != null) {
            Logger.debug("phone", "mUserInfo=" + userInfo.toString());
            Logger.debug("phone", "null==mUserInfo.getSource()=" + (userInfo.getSource() == null) + "  equalsIgnoreCase=" + "null".equalsIgnoreCase(userInfo.getSource()));
        }
        // If the saved mode matches the current checkbox state, no listener fires, which is why
        // the account is filled explicitly right after.
        restoreLoginMode();
        fillSavedAccount(loginMode, userInfo);
        // Runs last, so a launch from a registration screen overrides both the restored mode and
        // the saved account.
        handleIntentExtras();
        // Watchers are added after the fields are prefilled, so that text never passes through
        // them; the clear buttons are updated directly wherever text is set.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePhoneClearVisibility(s);
                if (loginMode == LOGIN_MODE.phone) {
                    // The account must be non-empty after trimming, and the password must have 6
                    // to 16 characters. Both modes apply the same rule.
                    if (!TextUtils.isEmpty(s.toString().trim()) && PhoneLoginActivity.this.passwordEdit.getText().length() > 5 && PhoneLoginActivity.this.passwordEdit.getText().length() < 17) {
                        PhoneLoginActivity.this.loginTv.setEnabled(true);
                    } else {
                        PhoneLoginActivity.this.loginTv.setEnabled(false);
                    }
                } else if (loginMode == LOGIN_MODE.email) {
                    if (!TextUtils.isEmpty(s.toString().trim()) && PhoneLoginActivity.this.passwordEdit.getText().length() > 5 && PhoneLoginActivity.this.passwordEdit.getText().length() < 17) {
                        PhoneLoginActivity.this.loginTv.setEnabled(true);
                    } else {
                        PhoneLoginActivity.this.loginTv.setEnabled(false);
                    }
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 6 to 16 range checked from the password side: lengths 5 and 17 disable the
                // button, 6 and 16 enable it. Here the account only needs one character, counted
                // without trimming.
                if (s.length() > 5) {
                    if (s.length() < 17) {
                        if (phoneEdit.getText().length() >= 1) {
                            loginTv.setEnabled(true);
                        } else {
                            loginTv.setEnabled(false);
                        }
                    } else {
                        loginTv.setEnabled(false);
                    }
                } else {
                    loginTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password clear button follows whether any text remains.
                updatePwClearVisibility(s);
            }
        });
        // Clear buttons show only while their field has focus and holds text; losing focus hides
        // them.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updatePhoneClearVisibility(((EditText) v).getEditableText());
                } else {
                    phoneClearTv.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updatePwClearVisibility(((EditText) v).getEditableText());
                } else {
                    pwClearTv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The two login modes; phone corresponds to a checked mode checkbox.
     */
    enum LOGIN_MODE {
        phone, email
    }

    /**
     * Reads the mode that loginByPhone or loginByEmail saved; an empty or unrecognised value
     * leaves the checkbox as the layout set it.
     */
    private void restoreLoginMode() {
        String savedLoginType = SharePreUtil.getInstance(this).getLoginMode();
        if (!TextUtils.isEmpty(savedLoginType)) {
            if (savedLoginType.equalsIgnoreCase("mobile_login")) {
                switchModeCheckBox.setChecked(true);
            } else if (savedLoginType.equalsIgnoreCase("email_login")) {
                switchModeCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Only the two registration class names are acted on; any other from value, or none, leaves
     * the form as restored.
     */
    private void handleIntentExtras() {
        if (getIntent() != null) {
            String from = getIntent().getStringExtra(FROM_EXTRA);
            if (!TextUtils.isEmpty(from)) {
                if (from.equalsIgnoreCase(EmailRegisterActivity.class.getName())) {
                    // Setting the checkbox first lets its listener rebuild the form before the
                    // email is written, since the rebuild clears the account field.
                    switchModeCheckBox.setChecked(false);
                    String email = getIntent().getStringExtra(EMAIL_EXTRA);
                    if (!TextUtils.isEmpty(email)) {
                        phoneEdit.setText(email);
                        // Places the cursor after the prefilled text.
                        Selection.setSelection(phoneEdit.getText(),
                                phoneEdit.getText().length());
                        updatePhoneClearVisibility(phoneEdit.getEditableText());
                    }
                } else if (from.equalsIgnoreCase(SignWithPhoneActivityUpdate.class.getName())) {
                    switchModeCheckBox.setChecked(true);
                    String phone = getIntent().getStringExtra(PHONE_NO_EXTRA);
                    if (!TextUtils.isEmpty(phone)) {
                        phoneEdit.setText(phone);
                        Selection.setSelection(phoneEdit.getText(),
                                phoneEdit.getText().length());
                        updatePhoneClearVisibility(phoneEdit.getEditableText());
                    }
                    // -1 is the default when the extra is absent, which leaves the SIM or saved
                    // code in place.
                    int storedCountryCode = getIntent().getIntExtra(COUNTRY_CODE_EXTRA, -1);
                    if (storedCountryCode != -1) {
                        regionCodeTv.setText("" + storedCountryCode);
                        countryCode = storedCountryCode;
                    }
                    updateRegionView();
                }
            }
        }
    }

    /**
     * Fills the account field from the user info, or from the saved preferences
     * when the user info has a source.
     */
    private void fillSavedAccount(LOGIN_MODE loginMode, UserInfo userInfo) {
        // A source that is null or the literal text "null" counts the same; then the account comes
        // from userInfo, and otherwise, including when userInfo is null, from preferences.
        if (userInfo != null && (userInfo.getSource() == null || "null".equalsIgnoreCase(userInfo.getSource()))) {
            if (loginMode == LOGIN_MODE.phone) {
                if (userInfo.getPhoneNum() != null) {
                    phoneEdit.setText(userInfo.getPhoneNum());
                    updatePhoneClearVisibility(phoneEdit.getEditableText());
                }
                if (!TextUtils.isEmpty(userInfo.getCountryCode())) {
                    regionCodeTv.setText("" + userInfo.getCountryCode());
                    // Keeps the numeric code in step with the text shown, e.g. "44" becomes 44.
                    countryCode = Integer.valueOf(userInfo.getCountryCode());
                    updateRegionView();
                }
            } else if (loginMode == LOGIN_MODE.email) {
                if (userInfo.getEmail() != null) {
                    phoneEdit.setText(userInfo.getEmail());
                    updatePhoneClearVisibility(phoneEdit.getEditableText());
                }
            }

        } else {
            String phone = SharePreUtil.getInstance(this).getPhone();
            String email = SharePreUtil.getInstance(this).getEmail();
            // The stored code is -1 after an email login, because emailLoginSuccess saves -1; the
            // check below then keeps the SIM code.
            int storedCountryCode = SharePreUtil.getInstance(this).getCountryCode();
            if (loginMode == LOGIN_MODE.phone) {
                if (!TextUtils.isEmpty(phone)) {
                    phoneEdit.setText(phone);
                    updatePhoneClearVisibility(phoneEdit.getEditableText());
                }
                if (storedCountryCode != -1) {
                    regionCodeTv.setText("" + storedCountryCode);
                    countryCode = storedCountryCode;
                }
                // Runs even when nothing was stored, so the region views always match countryCode.
                updateRegionView();
            } else if (loginMode == LOGIN_MODE.email) {
                if (!TextUtils.isEmpty(email)) {
                    phoneEdit.setText(email);
                    updatePhoneClearVisibility(phoneEdit.getEditableText());
                }
            }
        }
    }

    /**
     * A country code of -1 means no region has been chosen.
     */
    private boolean isDefaultCountryCode() {
        return (-1 == countryCode);
    }

    /**
     * Shows the tips and the placeholder text while countryCode is -1; otherwise hides the tips
     * and shows the number, e.g. 86 displays as "86". onLoginClick compares the displayed text
     * with this placeholder to block phone login.
     */
    private void updateRegionView() {
        if (isDefaultCountryCode()) {
            showRegionLayout();
            regionCodeTv.setText(getString(R.string.default_region_code_edit));
        } else {
            hideRegionLayout();
            regionCodeTv.setText("" + countryCode);
        }
    }

    /**
     * Both layouts use the same height and side margins; they differ only in top margin, common_20
     * while the tips are visible and login_margin_top once they are hidden.
     */
    private void showRegionLayout() {
        regionTipsTv.setVisibility(View.VISIBLE);
        regionSplitView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.sign_layout_item_height));
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.sign_layout_margin_left), getResources().getDimensionPixelSize(R.dimen.common_20), getResources().getDimensionPixelSize(R.dimen.sign_layout_margin_right), 0);
        inputRelativeLayout.setLayoutParams(layoutParams);

    }

    private void hideRegionLayout() {
        regionTipsTv.setVisibility(View.GONE);
        regionSplitView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.sign_layout_item_height));
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.sign_layout_margin_left), getResources().getDimensionPixelSize(R.dimen.login_margin_top), getResources().getDimensionPixelSize(R.dimen.sign_layout_margin_right), 0);
        inputRelativeLayout.setLayoutParams(layoutParams);
    }

    private void updatePhoneClearVisibility(Editable editable) {
        if (editable.length() > 0) {
            phoneClearTv.setVisibility(View.VISIBLE);
        } else {
            phoneClearTv.setVisibility(View.INVISIBLE);
        }
    }

    private void updatePwClearVisibility(Editable editable) {
        if (editable.length() > 0) {
            pwClearTv.setVisibility(View.VISIBLE);
        } else {
            pwClearTv.setVisibility(View.INVISIBLE);
        }
    }

    private void hideKeyboard(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard only if the view actually took focus.
     */
    private void showKeyboard(View view) {
        if (view.requestFocus()) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    /**
     * Looks up the calling code for the region abbreviation with libphonenumber, e.g. "US" gives
     * 1, and displays it; the tips are hidden only when the result differs from -1.
     */
    public void onRegionPicked(String regionAbbr) {
        this.regionAbbr = regionAbbr;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        countryCode = phoneNumberUtil.getCountryCodeForRegion(regionAbbr);
        regionCodeTv.setText(countryCode + "");
        if (countryCode != -1) {
            hideRegionLayout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 2:
                switch (requestCode) {
                    case 1:
                        String selRegionAbbr = data.getStringExtra("abbr");
                        onRegionPicked(selRegionAbbr);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass sees the click first; the switch then handles this screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            // The tips, the add label and the code text all open the same picker.
            case R.id.mLoginRegionTipsTv:
            case R.id.mLoginRegionAddTv:
            case R.id.mLoginRegionCCodeTv:
                openCountryCodePicker();
                break;
            case R.id.mLoginPhoneClearTv:
                clearText(phoneEdit);
                break;
            case R.id.mLoginPwClearTv:
                clearText(passwordEdit);
                break;
            case R.id.mLoginPwShowTv:
                togglePasswordVisibility(passwordEdit, pwShowTv);
                break;
            case R.id.mLoginActTv:
                onLoginClick();
                break;
            case R.id.mForgetPwdBtn:
                onForgetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Switches between masked and plain text, and puts the cursor back at the end after each
     * change of transformation.
     */
    private void togglePasswordVisibility(EditText editText, TextView pwShowTv) {
        if (passwordVisible) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
            pwShowTv.setBackgroundResource(R.drawable.ic_eye_close);
            editText.setSelection(editText.getText().length());
        } else {
            // Removing the transformation and using the visible-password input type shows the
            // characters as typed.
            editText.setTransformationMethod(null);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
            pwShowTv.setBackgroundResource(R.drawable.ic_eye_open);
            editText.setSelection(editText.getText().length());
        }
    }

    private void clearText(EditText editText) {
        editText.setText(defaultText);
    }

    /**
     * Hides the keyboard for whichever field holds it, then opens password reset with the typed
     * account; phone mode also passes countryCode, which is -1 if no region was picked.
     */
    private void onForgetPassword() {
        if (inputMethodManager.isActive(phoneEdit)) {
            hideKeyboard(phoneEdit);
        } else if (inputMethodManager.isActive(passwordEdit)) {
            hideKeyboard(passwordEdit);
        }
        String account = phoneEdit.getText().toString();
        if (loginMode == LOGIN_MODE.phone) {
            FlurryTypes.logEvent(getString(R.string.log_in_forget_pw_mobile));
            ResetPasswordActivity.startWithPhone(this, account, countryCode, PHONE_NO_EXTRA);
            Logger.debug("PhoneLogin", account + ">>>>>" + "phone");
        } else if (loginMode == LOGIN_MODE.email) {
            FlurryTypes.logEvent(getString(R.string.log_in_forget_pw_email));
            ResetPasswordActivity.startWithEmail(this, account, EMAIL_EXTRA);

        }
    }

    /**
     * Opens the country code picker starting at regionAbbr.
     */
    private void openCountryCodePicker() {
        FlurryTypes.logEvent("R_注册1_输入区号");
        CountryCodeActivity.start(activity, regionAbbr);
    }

    /**
     * Phone login is blocked with a tip while the code view still shows the placeholder. In both
     * modes the network check must pass before the progress dialog opens and the request starts.
     */
    private void onLoginClick() {
        if (inputMethodManager.isActive(phoneEdit)) {
            hideKeyboard(phoneEdit);
        } else if (inputMethodManager.isActive(passwordEdit)) {
            hideKeyboard(passwordEdit);
        }
        if (loginMode == LOGIN_MODE.phone) {
            if (regionCodeTv.getText().toString().equals(getString(R.string.default_region_code_edit))) {
                ToastUtils.showResourceToast(this, R.string.region_choose_tips);
            } else {
                if (NetUtil.checkNetwork(activity)) {
                    showProgreessDialog("Login", true);
                    loginByPhone();
                }
            }
        } else if (loginMode == LOGIN_MODE.email) {
            if (NetUtil.checkNetwork(activity)) {
                showProgreessDialog("Email Login", true);
                loginByEmail();
            }
        }
    }

    /**
     * Sends the typed phone and password as they are, with the calling code as text, e.g. 86
     * becomes "86". The mode is saved when the request starts, not when it succeeds, so a failed
     * attempt still sets the mode restored next time.
     */
    private void loginByPhone() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        PhoneLoginManager manager = new PhoneLoginManager(activity, this);
        manager.phoneLogin(activity, phone, countryCode + "", password);
        SharePreUtil.getInstance(this).setLoginMode("mobile_login");
    }

    /**
     * Email counterpart of loginByPhone; in this mode the account field holds the email.
     */
    private void loginByEmail() {
        String email = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        EmailLoginManager manager = new EmailLoginManager(activity, this);
        manager.emailLogin(activity, email, password);
        SharePreUtil.getInstance(this).setLoginMode("email_login");
    }

    @Override
    public void phoneLoginSuccess(UserInfo mUserInfo) {
        FlurryTypes.logEvent(activity.getString(R.string.log_in_success_mobile));
        SharePreUtil.getInstance(this).setPhone(phoneEdit.getText().toString());
        SharePreUtil.getInstance(this).setEmail("");
        SharePreUtil.getInstance(this).setCountryCode(countryCode);
        Logger.debug("phoneLoginSuccess>>>>>>", SharePreUtil.getInstance(this).getPhone());
        loginSuccess(mUserInfo);
    }

    @Override
    public void isNewCreated() {
        if (NetUtil.checkNetwork(activity)) {
            dismissProgressDialog();
            DialogUtil.createTwoButtonAlert(activity, null, getString(R.string.login_action_no_register), getString(R.string.dialog_ok),
                    getString(R.string.dialog_sign_up), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(passwordEdit);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(passwordEdit);
                            // Passes this class's name as the origin along with the typed number
                            // and code, then finishes this screen.
                            SignWithPhoneActivityUpdate.launchForResult(PhoneLoginActivity.this, phoneEdit.getText().toString(), countryCode, PhoneLoginActivity.class.getName());
                            finish();
                        }
                    });
        }
    }

    @Override
    public void loginFail(String msg) {
        dismissProgressDialog();
        super.loginFail(msg);
        if (msg != null) {
            if (msg.equalsIgnoreCase("Phone no password")) {
                DialogUtil.createTwoButtonAlert(activity, null, msg, null,
                        getString(R.string.dialog_ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideKeyboard(passwordEdit);
                            }
                        });
            }
        }
    }

    @Override
    public void loginAccountHasBind(String msg) {
        if (msg != null) {
            DialogUtil.createTwoButtonAlert(activity, null, msg, null,
                    getString(R.string.dialog_ok), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissProgressDialog();
                            hideKeyboard(passwordEdit);
                        }
                    });
        }
    }

    @Override
    public void emailIsNewCreated() {
        if (NetUtil.checkNetwork(activity)) {
            dismissProgressDialog();
            DialogUtil.createTwoButtonAlert(activity, null, getString(R.string.email_login_action_no_register), getString(R.string.dialog_ok),
                    getString(R.string.dialog_sign_up), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(passwordEdit);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(passwordEdit);
                            EmailRegisterActivity.start(PhoneLoginActivity.this, phoneEdit.getText().toString(), PhoneLoginActivity.class.getName());
                            finish();
                        }
                    });
        }
    }

    @Override
    public void emailLoginSuccess(UserInfo mUserInfo) {
        FlurryTypes.logEvent(activity.getString(R.string.log_in_success_email));
        SharePreUtil.getInstance(this).setEmail(phoneEdit.getText().toString());
        SharePreUtil.getInstance(this).setPhone("");
        SharePreUtil.getInstance(this).setCountryCode(-1);
        Logger.debug("emailLoginSuccess>>>>>>", SharePreUtil.getInstance(this).getEmail());
        loginSuccess(mUserInfo);
    }

    @Override
    public void emailLoginFail(String result) {
        isLoggingIn = false;
        dismissProgressDialog();
        if (!TextUtils.isEmpty(result)) {
            ToastUtils.showToastText(this, result);
        } else {
            ToastUtils.showResourceToast(this, R.string.login_fail);
        }
    }

    @Override
    public void emailLoginCancel() {

    }

    @Override
    public void emailLoginAccountHasBind(String result) {
        dismissProgressDialog();
    }

    @Override
    public <T> void emailLoginDataError(T data, String msg) {
        dismissProgressDialog();
        if (data.toString().contains("101")){
        DialogUtil.createTwoButtonAlert(activity, null, getString(R.string.email_login_action_no_register), getString(R.string.dialog_ok),
                getString(R.string.dialog_sign_up), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(passwordEdit);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(passwordEdit);
                        EmailRegisterActivity.start(PhoneLoginActivity.this, phoneEdit.getText().toString(), PhoneLoginActivity.class.getName());
                        finish();
                    }
                });
    } else if (msg!=null){
        ToastUtils.showToastText(this, msg);
    }
    }

    /**
     * Returns the "istry" flag from the launching intent unless setTryLogin has changed it since.
     */
    public boolean isTryLogin() {
        return tryLogin;
    }

    public void setTryLogin(boolean tryLogin) {
        this.tryLogin = tryLogin;
    }
}
