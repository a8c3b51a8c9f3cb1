/*
 * Base class for the login and sign-up screens: it wires the Facebook and Google buttons, gates
 * registration behind the terms check box, and implements LoginCallback. A click starts Facebook
 * login through the SDK LoginManager or Google sign-in through BlastLoginManager. The result comes
 * back to onActivityResult, which passes it to the Google result handler or the Facebook callback
 * manager, and outcomes arrive at loginSuccess, loginFail or loginCancel. On success, the user is
 * stored in MyApplication, two services start, the height and weight are sent, and the user goes
 * to profile setup or the main screen. A static reference lets any subclass close the
 * FacebookLoginActivityNewUpdate screen once login succeeds.
 */
package net.tortara.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.Arrays;
import java.util.Locale;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.http.task.login.LoginCallback;
import net.tortara.manager.BlastLoginManager;
import net.tortara.modle.UserInfo;
import net.tortara.service.AutoUploadService;
import net.tortara.service.NewMessageService;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.WebViewLoginActivity;
import net.tortara.util.Constans;
import net.tortara.util.CountryCodeUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class BaseLoginActivity extends BaseCompatActivity implements View.OnClickListener, LoginCallback {
    /**
     * onActivityResult matches against this code to route a result to Google sign-in handling; it
     * is public and mutable so that other classes can reference it.
     */
    public static int requestCodeGoogleSignIn = 9001;
    /**
     * Only affects whether onActivityResult shows the loading dialog; results with this code still
     * go to the Facebook callback manager.
     */
    public static int requestCodeLogin = 60000;
    protected BlastLoginManager loginManager;
    //是否是Try It out流程
    protected static boolean tryItOut = false;

    /**
     * Static so that a login started from any subclass instance can close this screen in
     * finishFacebookActivity; only that screen's own onCreate sets it, and only its onDestroy
     * clears it.
     */
    private static FacebookLoginActivityNewUpdate facebookLoginActivity;
    protected TextView facebookTermView;
    protected Button facebookLoginButton;
    protected Button googleLoginButton;
    protected PhoneLoginActivity phoneLoginDialog;
    protected CheckBox termCheckBox;

    /**
     * Every login outcome resets this to false, and so do the Facebook button paths before they
     * start.
     */
    protected boolean loginInProgress = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this instance only when it is the Facebook login screen, so that loginSuccess on
        // a different subclass can still finish it.
        if (this instanceof FacebookLoginActivityNewUpdate) {
            facebookLoginActivity = (FacebookLoginActivityNewUpdate) this;
        }
        loginManager = new BlastLoginManager(this);
        // The Facebook callback is registered on every screen, so results routed through
        // getCallbackManager in onActivityResult reach this activity's LoginCallback methods.
        loginManager.loginWithFacebook(this);

        // These lookups return null when the current layout has no such id, so listeners are
        // attached only to views that were found.
        View login3rdly = findViewById(R.id.login3rdly);
        if (login3rdly != null) {
            this.facebookLoginButton = (Button) login3rdly.findViewById(R.id.mBiFacebookLoginAction);
            this.googleLoginButton = (Button) login3rdly.findViewById(R.id.mBiGoogleLoginAction);
        }

        facebookTermView = (TextView) findViewById(R.id.mBfFacebookTermAction);
        termCheckBox = (CheckBox) findViewById(R.id.mTermActionCBox);
        if (googleLoginButton != null) {
            googleLoginButton.setOnClickListener(this);
        }
        if (facebookTermView != null) {
            facebookTermView.setOnClickListener(this);
        }

        if (facebookLoginButton != null) {
            facebookLoginButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this instanceof FacebookLoginActivityNewUpdate) {
            facebookLoginActivity = null;
        }
    }


    protected void applyLocale() {
        Intent intent = new Intent(this, NewMessageService.class);
        // 3 * 60 * 1000 evaluates to 180000 and is passed to the service as the feed_interval
        // extra.
        intent.putExtra("feed_interval", 3 * 60 * 1000);
        startService(intent);
    }

    protected void startAutoUploadService() {
        startService(new Intent(this, AutoUploadService.class));
    }


    /**
     * 登录成功后更新一遍身高体重
     */
    private void updateUserHeightWeight() {
        String mLanguage;
        mLanguage = Locale.getDefault().getLanguage();
        // On API 21 and newer the full language tag replaces the bare language code, for example
        // "en-US" instead of "en"; if that call throws, the bare code is kept.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                mLanguage = Locale.getDefault().toLanguageTag();
            } catch (Exception e) {

            }
        }
        UserInfo userInfo = MyApplication.getUserInfo();
        // The request is skipped silently when there is no stored user or no country code;
        // loginSuccess stores the user just before calling this, so the first check normally
        // passes there.
        if(userInfo == null) return;
        String countryCode = CountryCodeUtil.getCountryCode(this);
        if(countryCode==null) return;
        // Only success is logged; network and data errors are ignored, so a failed update does not
        // affect the login flow.
        new UserHeightWeightSettingTask(mLanguage, countryCode, userInfo.getUser_id(), true).doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                Logger.debug("dsfs", "update user succes");
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T t, String msg) {

            }
        });
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        // Order matters here: the user must be stored in MyApplication before
        // updateUserHeightWeight runs, because that method reads it back and returns early if it
        // is null.
        loginInProgress = false;
        dismissLoadingDialog();
        ToastUtils.showToastRes(this, R.string.login_success);
        MyApplication.setUserInfo(userInfo);
        applyLocale();
        startAutoUploadService();
        Logger.debug("登录", "hastryout=" + tryItOut);
        if (tryItOut) {
            handleTryItOutLogin();
        }
        // This closes the Facebook login screen, if it is still open, before the user is routed
        // on, so that it does not stay on the back stack.
        finishFacebookActivity();
        //上传身高体重
        updateUserHeightWeight();
        // A newly created account, or one with an empty nickname, goes to profile setup; every
        // other account goes straight to the main screen.
        if (userInfo.isNew_created() || TextUtils.isEmpty(userInfo.getNick())) {
            Intent intent = new Intent(this, LoginInfoSettingActivity.class);
            intent.putExtra("login_from_phone", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            Constans.startInterMainActivity(this);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // This activity finishes on every success path, whichever screen comes next.
        finish();

    }

    private void finishFacebookActivity() {
        if (facebookLoginActivity != null) {
            if (!facebookLoginActivity.isFinishing()) {
                facebookLoginActivity.finish();
            }
        }
    }

    @Override
    public void loginFail(String msg) {
        loginInProgress = false;
        dismissLoadingDialog();
        // A server message is shown when present; a null or empty message falls back to the
        // generic failure string.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(this, msg);
        } else {
            ToastUtils.showToastRes(this, R.string.login_fail);
        }
    }

    @Override
    public void loginCancel() {
        dismissLoadingDialog();
        loginInProgress = false;
        ToastUtils.showToast(this, getString(R.string.login_cancel));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBfFacebookTermAction:
                WebViewLoginActivity.launch(this);
                break;
            case R.id.mBiFacebookLoginAction:
                // The analytics event name depends on which subclass is showing; any other
                // subclass logs nothing but still starts the login.
                if (this instanceof PhoneLoginActivity) {
                    FlurryTypes.logEvent(getString(R.string.log_in_facebook));
                } else if (this instanceof SignWithPhoneActivityUpdate) {
                    FlurryTypes.logEvent(getString(R.string.sign_in_facebook));
                } else if (this instanceof ResetPasswordActivity) {
                    FlurryTypes.logEvent(getString(R.string.reset_password_facebook));
                }
                loginInProgress = false;
                // Facebook login with these read permissions starts only if the network check
                // passes; the result returns through onActivityResult.
                if (NetUtil.isNetworkConnectedOrToast(this))
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList
                            ("public_profile", "email", "user_photos", "user_birthday", "user_friends"));
                break;

            case R.id.mBiGoogleLoginAction:
                if (this instanceof PhoneLoginActivity) {
                    FlurryTypes.logEvent(getString(R.string.log_in_google));
                } else if (this instanceof SignWithPhoneActivityUpdate) {
                    FlurryTypes.logEvent(getString(R.string.sign_in_google));
                } else if (this instanceof ResetPasswordActivity) {
                    FlurryTypes.logEvent(getString(R.string.reset_password_google));
                }
                if (NetUtil.isNetworkConnectedOrToast(this)) {
                    // Google sign-in also needs Play Services to be available, and it uses the
                    // application-wide API client.
                    if (checkPlayServices())
                        loginManager.signInWithGoogle(MyApplication.googleApiClient);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 ends handling here, before any loading dialog is shown or any handler
        // is called.
        if (resultCode == 2) {
            return;
        }
        // Both codes show a cancellable loading dialog with an empty message, which the
        // LoginCallback outcome methods later dismiss.
        if (requestCode == requestCodeGoogleSignIn || requestCode == requestCodeLogin) {
            showLoadingDialog("", true);
        }
        if (requestCode == requestCodeGoogleSignIn) {
            Logger.debug("baseLogin_google>>>", "requestCode=" + requestCode + ",resultCode=" + resultCode);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A result code of 0, the platform's cancel code, is reported as a user cancel; any
            // other code is decoded, and a null result is ignored.
            if (resultCode == 0) {
                loginCancel();
            } else {
                if (result != null)
                    loginManager.handleGoogleSignInResult(result);
            }
        } else {
            // Every request code other than Google's, including requestCodeLogin, is forwarded to
            // the Facebook callback manager.
            loginManager.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 收到类型为18的用户事件时自动勾选勾选框
     */
    @Override
    public void OnUserEvent(UserEvent userEvent) {
        // The null check covers layouts that have no terms check box.
        if (userEvent.getType() == 18 && termCheckBox != null) {
            termCheckBox.setChecked(true);
        }
    }

    /**
     * facebook 登录
     */
    public void loginWithFacebook() {
        // While the terms box is unchecked, the terms page opens instead of login; termCheckBox
        // must exist in the layout for this method to run.
        if (!termCheckBox.isChecked()) {
            WebViewLoginActivity.launch(this);
        } else {
            FlurryTypes.logEvent(getString(R.string.welcome_Facebook));
            loginInProgress = false;
            if (NetUtil.isNetworkConnectedOrToast(this))
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList
                        ("public_profile", "email", "user_photos", "user_birthday", "user_friends"));
        }
    }

    /**
     * Google登录
     */
    public void loginWithGoogle() {
        // This has the same terms gate as loginWithFacebook, without its loginInProgress reset.
        if (!termCheckBox.isChecked()) {
            WebViewLoginActivity.launch(this);
        } else {
            FlurryTypes.logEvent(getString(R.string.welcome_Google));
            if (NetUtil.isNetworkConnectedOrToast(this)) {
                if (checkPlayServices()) loginManager.signInWithGoogle(MyApplication.googleApiClient);
            }
        }
    }

    /**
     * 已有账号，直接登录
     */
    public void openPhoneLogin(boolean tryitout) {
        // No terms check happens here, and CreateAccountActivity's class name is passed to the
        // phone login screen as the origin.
        FlurryTypes.logEvent(getString(R.string.sign_in_already_have_an_account));
        Logger.debug("create account", "手机登录 mPhoneLoginDialog" + phoneLoginDialog);
        PhoneLoginActivity.launch(this, tryitout, CreateAccountActivity.class.getName());
    }

    /**
     * 邮箱注册
     */
    public void openEmailRegister(boolean tryitout) {
        if (!termCheckBox.isChecked()) {
            WebViewLoginActivity.launch(this);
        } else {
            FlurryTypes.logEvent(getString(R.string.sign_in_email));
            // Sets the application-wide interval to 60 and marks registration as started before
            // the email sign-up screen opens.
            MyApplication.defaultInterval = 60;
            MyApplication.registrationStarted = true;
            Intent intent = new Intent(this, EmailRegisterActivity.class);
            intent.putExtra("hasTryItOut", tryitout);
            intent.putExtra("from", EmailRegisterActivity.class.getName());
            startActivity(intent);
        }
    }

    /**
     * When required is false, the terms gate is skipped and registration opens even with the box
     * unchecked.
     */
    public void openEmailRegisterIfTermsAccepted(boolean tryitout, boolean required) {
        if (required && !termCheckBox.isChecked()) {
            WebViewLoginActivity.launch(this);
        } else {
            FlurryTypes.logEvent(getString(R.string.sign_in_email));
            MyApplication.defaultInterval = 60;
            MyApplication.registrationStarted = true;
            Intent intent = new Intent(this, EmailRegisterActivity.class);
            intent.putExtra("hasTryItOut", tryitout);
            intent.putExtra("from", EmailRegisterActivity.class.getName());
            startActivity(intent);
        }
    }

    /**
     * 手机注册
     */
    public void openSignUp(boolean tryItOut) {
        if (!termCheckBox.isChecked()) {
            WebViewLoginActivity.launch(this);
        } else {
            FlurryTypes.logEvent(getString(R.string.welcome_Sign_up));
            MyApplication.defaultInterval = 60;
            MyApplication.registrationStarted = true;

            // The try-it-out flag is forwarded, and FacebookLoginActivityNewUpdate's class name is
            // passed as the origin.
            Intent intent = new Intent(this, SignWithPhoneActivityUpdate.class);
            intent.putExtra("hasTryItOut", tryItOut);
            intent.putExtra("from", FacebookLoginActivityNewUpdate.class.getName());
            startActivity(intent);
        }
    }

    /**
     * This is the same mobile sign-up as openSignUp with an optional terms gate, but it logs a
     * different analytics event.
     */
    public void openMobileRegisterIfTermsAccepted(boolean tryItOut, boolean required) {
        if (required && !termCheckBox.isChecked()) {
            WebViewLoginActivity.launch(this);
        } else {
            FlurryTypes.logEvent(getString(R.string.sign_in_mobile));
            MyApplication.defaultInterval = 60;
            MyApplication.registrationStarted = true;

            Intent intent = new Intent(this, SignWithPhoneActivityUpdate.class);
            intent.putExtra("hasTryItOut", tryItOut);
            intent.putExtra("from", FacebookLoginActivityNewUpdate.class.getName());
            startActivity(intent);
        }
    }

}
