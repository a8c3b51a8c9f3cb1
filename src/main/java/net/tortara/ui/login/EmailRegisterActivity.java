/*
 * Runs a two-step email sign-up screen. The user types an email, which EmailRegisterManager checks
 * on the server, then a password, which is sent with that email to register. Both steps live in
 * one layout: showPasswordStep and showEmailStep slide the two LinearLayouts in and out and swap
 * the toolbar's left button between back and close. Text watchers keep the clear icons and the
 * action buttons in step with the text, and onClick routes taps from the registered views. Manager
 * callbacks end in a toast, an error dialog that offers login, or a success dialog that completes
 * login.
 */
package net.tortara.ui.login;

import net.tortara.runtopia.app.login.BaseLoginActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.login.service.EmailRegisterManager;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * Also receives clicks for every clickable view on both steps, since each one registers this
 * activity as its listener.
 */
public class EmailRegisterActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * Carries the fully qualified class name of the launching activity; setupEmailStep prefills
     * the email only when it equals PhoneLoginActivity's name.
     */
    public static final String EXTRA_FROM ="from";
    private Toolbar toolbar;
    private LinearLayout emailLayout;
    private LinearLayout passwordLayout;
    private Animation slideInLeftAnim, slideOutRightAnim;
    private Animation slideInRightAnim, slideOutLeftAnim;

    /**
     * Duration in milliseconds and start delay shared by all four slide animations, so both
     * directions move at the same speed.
     */
    private long animDuration = 400;
    private long animDelay = 0;

    private TextView  emailClearView, emailContinueView,switchMobileView;
    private EditText emailEdit;


    private EditText passwordEdit;
    private TextView passwordShowView;
    private TextView passwordClearView;
    private TextView passwordConfirmView;

    private static final String EXTRA_EMAIL="email";


    /**
     * Tracks the show/hide toggle; false means the password text is masked by
     * PasswordTransformationMethod.
     */
    private boolean passwordVisible = false;

    // the last email address that passed the availability check
    private String lastCheckedEmail = "";
    private int retryCount = 0;

    private String emailCache;
    private String prefillEmail = "";
    /**
     * Set from the email field when the password step opens; registerEmail sends this value rather
     * than whatever the email field holds later.
     */
    private String confirmedEmail;
    /**
     * Created in initViews; both the availability check and the registration report back through
     * callbacks set on this one instance.
     */
    private EmailRegisterManager emailRegisterManager;

    /**
     * Passes the email to prefill and the caller's class name, which setupEmailStep compares
     * against PhoneLoginActivity.
     */
    public static void start(Context context,String email ,String fromActivity){
        Intent intent=new Intent(context,EmailRegisterActivity.class);
        intent.putExtra(EXTRA_EMAIL,email);
        intent.putExtra(EXTRA_FROM,fromActivity);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_email_register);
        super.onCreate(savedInstanceState);

        toolbar= (Toolbar) findViewById(R.id.mCommonToolbar);
        // The toolbar starts with a close icon that ends the activity; showPasswordStep later
        // replaces it with a back arrow.
        initActionBar(getString(R.string.create_account),toolbar, R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        loadAnimations();

    }


    private void initViews() {
        emailRegisterManager = new EmailRegisterManager();

        emailLayout = (LinearLayout) findViewById(R.id.mRegisterEmailLLayout);
        passwordLayout = (LinearLayout) findViewById(R.id.mRegisterEmailPwLLayout);

        // Both steps' views are looked up now, but only the email step gets listeners here;
        // setupPasswordStep wires the password views when that step is shown.
        initEmailViews();
        initPasswordViews();

        setupEmailStep();
    }

    private void initEmailViews() {
        emailClearView = (TextView) findViewById(R.id.mEmailClearTv);
        emailClearView.setVisibility(View.INVISIBLE);
        emailContinueView = (TextView) findViewById(R.id.mEmailContinueActionTv);
        emailEdit = (EditText) findViewById(R.id.mEmailInputEdit);
        switchMobileView= (TextView) findViewById(R.id.mSighupSwitchMobile);
    }

    private void initPasswordViews() {
        passwordEdit = (EditText) findViewById(R.id.mEmailPwInputEdit);
        passwordShowView = (TextView) findViewById(R.id.mEmailPwShowTv);
        passwordClearView = (TextView) findViewById(R.id.mEmailPwClearTv);
        passwordConfirmView = (TextView) findViewById(R.id.mEmailPwConfirmActionTv);
    }

    private void setupEmailStep() {
        // Prefill happens only when the extra names PhoneLoginActivity as the caller; other
        // callers start with whatever the layout gives the field.
        if(getIntent()!=null&&getIntent().getStringExtra(EXTRA_FROM).equals(PhoneLoginActivity.class.getName())){
            prefillEmail=getIntent().getStringExtra(EXTRA_EMAIL);
            emailEdit.setText(prefillEmail);
            emailEdit.requestFocus();
            showKeyboard(emailEdit);
        }

        // Sets the continue button's state for a prefilled address, because the text watcher below
        // is added afterwards and does not fire for text already present.
        if (emailEdit.getText().length() > 0) {
            // has text
            emailContinueView.setEnabled(true);
        } else {
            emailContinueView.setEnabled(false);
        }
        emailClearView.setOnClickListener(this);
        emailContinueView.setOnClickListener(this);
        switchMobileView.setOnClickListener(this);
        emailEdit.requestFocus();
        showKeyboard(emailEdit);

        // From here on every edit re-runs updateEmailButtons, so the clear icon and continue
        // button follow the text.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                updateEmailButtons();
            }
        });
    }

    private void setupPasswordStep() {
        // Confirm starts disabled until updatePasswordButtons sees a length within the allowed
        // range.
        passwordConfirmView.setEnabled(false);
        passwordShowView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        passwordConfirmView.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordButtons();
            }
        });

        passwordEdit.requestFocus();
        showKeyboard(passwordEdit);
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard(View view) {
        // The keyboard is only shown once the view has actually taken focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not explicitly asked for by the user, so the
            // system may choose not to show the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param view 触发软键盘的控件
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view attached to this window can close the keyboard
        // no matter which field has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void clearText(EditText editText) {
        editText.setText("");
    }

    public boolean isValidEmail(String email) {
        // Basic email validation
        final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[a-zA-Z0-9_-]+$", Pattern.CASE_INSENSITIVE);

        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    private void updateEmailButtons() {
        // INVISIBLE rather than GONE keeps the clear icon's space, so the field does not change
        // width as text appears or disappears.
        if (emailEdit.getText().length() > 0) {
            // has text
            emailClearView.setVisibility(View.VISIBLE);
        } else {
            // no text
            emailClearView.setVisibility(View.INVISIBLE);
        }

        if (emailEdit.getText().toString().length() < 1) {
            // disable continue button
            emailContinueView.setEnabled(false);
        } else {
            // enabled continue button
            emailContinueView.setEnabled(true);
        }
    }

    private void updatePasswordButtons() {
        if (passwordEdit.getText().length() > 0) {
            // has text
            passwordClearView.setVisibility(View.VISIBLE);
        } else {
            // no text
            passwordClearView.setVisibility(View.INVISIBLE);
        }

        // Length is counted after trim and must be 6 to 16: "  abc12  " trims to 5 and keeps
        // confirm disabled, "abcdef" enables it, and 17 characters disable it again.
        if (passwordEdit.getText().toString().trim().length() < 6||passwordEdit.getText().toString().trim().length()>16) {
            // disable continue button
            passwordConfirmView.setEnabled(false);
        } else {
            // enabled continue button
            passwordConfirmView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch below then handles this screen's own
        // view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mEmailClearTv:
                clearText(emailEdit);
                break;
            case R.id.mEmailContinueActionTv:
                onEmailContinue();
                break;
            case R.id.mSighupSwitchMobile:
                // Opens the other registration path with true and closes this screen so it does
                // not stay on the back stack.
                openRegister(true);
                finish();
                break;
            case R.id.mEmailPwClearTv:
                clearText(passwordEdit);
                break;
            case R.id.mEmailPwShowTv:
                togglePasswordVisibility();
                break;
            case R.id.mEmailPwConfirmActionTv:
                submitPassword();
                break;
            default:
                break;
        }
    }

    public void onEmailContinue() {
        // 点击输完邮箱的continue
        FlurryTypes.logEvent(getString(R.string.sign_in_email_next));
        // The address is checked locally first so a malformed entry never reaches the server; an
        // invalid one only shows a toast.
        final boolean isEmailConfirmAction = CommonUtil.isValidEmail(emailEdit.getText().toString());

        if (!isEmailConfirmAction) {
            ToastUtils.showToastText(EmailRegisterActivity.this, getString(R.string.email_click_tips));
            Logger.debug("isEmailConfirmAction", "false=" + emailEdit.getText().toString());
            return;
        }

        // An address that already passed the server check goes straight to the password step,
        // which avoids a second request after the user navigates back and continues unchanged.
        if (emailEdit.getText().toString().equals(lastCheckedEmail)) {
            showPasswordStep();
            dismissProgressDialog();
        } else {
            // A new address is sent for checking only while a network is available, and the
            // progress dialog stays up until one of the callbacks dismisses it.
            if(NetUtil.isNetworkAvailable(EmailRegisterActivity.this)) {
                showProgreessDialog(null,true);
                checkEmailRegistered();
            }
        }

    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
            passwordShowView.setBackgroundResource(R.drawable.ic_eye_close);
            // Moves the cursor to the end, because replacing the transformation method can reset
            // the selection.
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            passwordEdit.setTransformationMethod(null);
            // With the mask removed, the visible-password input type keeps the text shown in plain
            // form.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
            passwordShowView.setBackgroundResource(R.drawable.ic_eye_open);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    private void submitPassword() {
        FlurryTypes.logEvent(getString(R.string.sign_in_email_complete));
        // Closes the keyboard before the request so the success or error feedback is not hidden
        // behind it.
        hideKeyboard(passwordEdit);
        registerEmail();
    }


    private void checkEmailRegistered() {
        emailRegisterManager.checkEmailRegistered(EmailRegisterActivity.this,
                emailEdit.getText().toString());
        emailRegisterManager.setIsEmailRegisterCallback(new EmailRegisterManager.IsEmailRegisterCallback() {
            @Override
            public void isEmailRegisterSuccess(Double result, String message) {
                dismissProgressDialog();
                // Only a result of 0 opens the password step; any other successful result just
                // closes the progress dialog and leaves the user on the email step.
                if (result.intValue() == 0) {
                    // 显示密码提示
                    showPasswordStep();
                }
            }

            @Override
            public void isEmailRegisterFail(String message) {
                dismissProgressDialog();
                if (message != null) {
                    // A server message opens the dialog that offers to log in; with no message, a
                    // generic retry toast is shown.
                    showErrorDialog(message);
                } else {
                    ToastUtils.showResourceToast(EmailRegisterActivity.this, R.string.try_again);
                }
            }

            @Override
            public <T> void isEmailRegisterDataError(T data, String message) {
                dismissProgressDialog();
                // Only data whose string form contains "102" leads to the login dialog, and only
                // when a message came with it; any other data error shows the retry toast.
                if (data.toString().contains("102")) {
                    if (message != null)
                        showErrorDialog(message);
                } else {
                    ToastUtils.showResourceToast(EmailRegisterActivity.this, R.string.try_again);
                }
            }
        });
    }

    private void registerEmail() {
        emailRegisterManager.registerByEmail(this, confirmedEmail, passwordEdit.getText().toString());
        emailRegisterManager.setEmailRegisterCallback(new EmailRegisterManager.EmailRegisterCallback() {
            @Override
            public void emailRegisterSuccess(UserInfo data) {
                dismissProgressDialog();
                // A newly created account gets the plain success text, while an existing one gets
                // text formatted with its nickname.
                if (data.isNew_created()) {
                    showLoginSuccessDialog(getString(R.string.account_success_no_bind), data);
                } else {
                    showLoginSuccessDialog(String.format(getString(R.string.account_email_success_bind),
                            data.getNick()), data);
                }

            }

            @Override
            public void emailRegisterFail(String message) {
                dismissProgressDialog();
                // Registration failures show the server text as is, unlike the availability check,
                // which can fall back to a resource string.
                ToastUtils.showToastText(EmailRegisterActivity.this, message);
            }

            @Override
            public <T> void emailRegisterDataError(T data, String msg) {
                dismissProgressDialog();
                ToastUtils.showToastText(EmailRegisterActivity.this, msg);
            }
        });
    }

    private void showErrorDialog(String message) {
        // Skips the dialog while the activity is finishing, so it is never attached to a window
        // that is going away.
        if (!isFinishing()) {
            DialogUtil.createTwoButtonAlert(this, null, message, getString(R.string.dialog_cancel), getString(R.string.login),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        // Opens phone login with the typed email and this class name as the
                        // origin, then closes this screen so the user continues there.
                        PhoneLoginActivity.launchWithEmail(EmailRegisterActivity.this, false, emailEdit.getText().toString(),EmailRegisterActivity.class.getName());
                            finish();
                        }
                    }).setCancelable(false);
        }
    }

    private void showLoginSuccessDialog(String message, final UserInfo userInfo) {
        // Only an OK button is given, and the dialog cannot be dismissed, so the user always
        // reaches loginSuccess with the returned user.
        DialogUtil.createTwoButtonAlert(EmailRegisterActivity.this, null, message, null, getString(R.string.dialog_ok), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 登录成功
                        loginSuccess(userInfo);
                    }
                }).setCancelable(false);
    }

    /**
     * Loaded once in onCreate; each step change reuses these four animation objects.
     */
    private void loadAnimations() {
        slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_login);
        slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_login);
        slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_login);
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_login);
    }

    /**
     * Animate email step layout out and password step layout in
     */
    private void showPasswordStep() {
        AnimationUtil.startAnimationHideOnEnd(emailLayout, slideOutLeftAnim, animDuration, animDelay);
        AnimationUtil.startAnimationShow(passwordLayout, slideInRightAnim, animDuration, animDelay);
        // While the password step is open, the toolbar's left button becomes a back arrow that
        // returns to the email step instead of closing.
        mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailStep();
            }
        });
        confirmedEmail = emailEdit.getText().toString();
        // Remembering the checked address lets onEmailContinue skip the server check if the user
        // comes back and continues with the same text.
        lastCheckedEmail = emailEdit.getText().toString();

        // Listeners and focus for the password step are set up each time this step opens.
        setupPasswordStep();
    }

    /**
     * Animate password step layout out and email step layout in
     */
    private void showEmailStep() {
        AnimationUtil.startAnimationHideOnEnd(passwordLayout, slideOutRightAnim, animDuration, animDelay);
        AnimationUtil.startAnimationShow(emailLayout, slideInLeftAnim, animDuration, animDelay);
        // Restores the close icon so that leaving the email step ends the activity, as set up in
        // onCreate.
        mcActionBar.showLeftImageWithListener(R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
