/*
 * Base activity for the login flow. It wires the Google, Facebook and Instagram sign-in buttons
 * and the terms link to one click handler. It also creates a BlastLoginManager and registers
 * itself as that manager's LoginCallback, so loginSuccess, loginFail and loginCancel handle each
 * outcome. Sign-in results return in onActivityResult, which sends Google and Instagram results to
 * the manager and every other request code to the manager's callback manager. A successful login
 * stores the user in MyApplication, starts the message and upload services, closes any
 * CLoginActivity held in the static loginInstance, uploads language and country, then opens
 * profile setup or the main screen. Field validators and keyboard helpers are also provided.
 */
package net.tortara.runtopia.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.login.service.BlastLoginManager;
import net.tortara.runtopia.app.login.utils.FacebookPermission;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.http.task.login.LoginCallback;
import net.tortara.runtopia.lib.instagram.activities.InstagramAuthActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.service.AutoUploadService;
import net.tortara.runtopia.lib.service.NewMessageService;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewLoginActivity;

public class BaseLoginActivity extends BaseCompatActivity implements View.OnClickListener, LoginCallback {
    /**
     * Request codes for starting Google or Instagram sign-in, matched again in onActivityResult.
     * progressRequestCode only opens the progress dialog there before falling through to the
     * callback manager. These are static and not final, so changing one affects every login
     * screen.
     */
    public static int googleRequestCode = 9001;
    public static int progressRequestCode = 60000;
    public static int instagramRequestCode = 9002;


    public static final int STATUS_IDLE = 0;
    public static final int STATUS_BUSY = 1;
    public static long waitInterval = 400L;
    public BlastLoginManager loginManager;
    public Button facebookLoginButton;
    public Button googleLoginButton;
    public Button instagramLoginButton;
    /**
     * Static handle to the live CLoginActivity, set in onCreate and cleared in onDestroy, so a
     * login completed on another screen can close it through finishLoginActivity.
     */
    public static CLoginActivity loginInstance = null;
    /** 是否正在登陆中 */
    public boolean isLoggingIn = false;
    public static long lastRequestTime = 0;

    /**
     * The three buttons are looked up only inside the login3rdly container, so a layout without
     * that container leaves all of them null. Each null check lets a layout include any subset of
     * the buttons.
     */
    public void initThirdPartyButtons() {
        View content = findViewById(R.id.login3rdly);
        if (content != null) {
            facebookLoginButton = (Button) content.findViewById(R.id.mBiFacebookLoginAction);
            googleLoginButton = (Button) content.findViewById(R.id.mBiGoogleLoginAction);
            instagramLoginButton = (Button) content.findViewById(R.id.mBiInstagramLoginAction);
        }

        if (googleLoginButton != null)
            googleLoginButton.setOnClickListener(this);

        if (facebookLoginButton != null)
            facebookLoginButton.setOnClickListener(this);

        if (instagramLoginButton != null)
            instagramLoginButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super runs first. CLoginActivity sets its layout only after this method returns, so the
        // lookups below may find nothing there, and the null checks cover that case.
        super.onCreate(savedInstanceState);

        if (this instanceof CLoginActivity) {
            loginInstance = (CLoginActivity) this;
        }
        // The manager is created and given this activity as its callback before any button is
        // wired, so a click cannot reach a null loginManager.
        loginManager = new BlastLoginManager(this);
        loginManager.registerLoginCallback(this);
        //用户协议
        termsTextView = (TextView) findViewById(R.id.mBfFacebookTermAction);
        if (termsTextView != null) {
            termsTextView.setOnClickListener(this);
        }

        //初始化第三方登陆按钮
        initThirdPartyButtons();
    }

    public TextView termsTextView;

    /**
     * 隐藏键盘
     */
    public void hideInputMethod(View parenView) {
        // Only the view's window token is used, so any view attached to this window works; a
        // missing input service is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(parenView.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public void showInputMethod(View targetView) {
        // The keyboard is only shown if the view actually took focus.
        if (targetView.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(targetView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Neither overload uses its arguments; each only sets the two MyApplication values that
     * openRegister also sets.
     */
    @Deprecated
    public void startCountdown(boolean showError) {
        MyApplication.maxPendingTags = 60;
        MyApplication.googleInitDone = true;
    }

    @Deprecated
    public void startCountdown(boolean showError, boolean finish) {
        MyApplication.maxPendingTags = 60;
        MyApplication.googleInitDone = true;
    }


    /**
     * 打开注册界面
     */
    public void openRegister(boolean isPhone) {
        // isPhone is ignored: both cases set the same MyApplication values and open
        // CRegisterActivity.
        MyApplication.maxPendingTags = 60;
        MyApplication.googleInitDone = true;

        CRegisterActivity.openActivity(BaseLoginActivity.this);
    }

    public void openPhoneEmailLogin(boolean isPhoneEmail) {
        // The flag is ignored; the page is prefilled with the email saved in SharePreUtil.
        CLoginPhoneEmailActivity.openActivity(BaseLoginActivity.this, SharePreUtil.getInstance(this).getEmail());
    }

    /**
     * 检查密码合法性，长度为 6-16
     */
    public boolean isPasswordValid(EditText passwordWV) {
        // Length is measured after trimming, so "  abc123  " passes with 6 characters while
        // "abcde" fails. A null view or null text returns false.
        if (passwordWV == null || passwordWV.getText() == null) {
            return false;
        }
        String password = passwordWV.getText().toString().trim();
        return password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 检查手机号合法性：only digits, 5-15 of them (the longest number E.164 allows)
     */
    public boolean isPhoneValid(EditText phoneWV) {
        if (phoneWV == null || phoneWV.getText() == null) {
            return false;
        }
        String phone = phoneWV.getText().toString().trim();
        // The whole trimmed string must match. "12345" passes, "+44 20" fails on the plus sign and
        // the space, and "1234" fails for having only four digits.
        return phone.matches("[0-9]{5,15}");
    }

    /**
     * 检查用户名合法性，长度为 1-13
     */
    public boolean isNameValid(EditText userNameWV) {
        if (userNameWV == null || userNameWV.getText() == null) {
            return false;
        }
        Editable v = userNameWV.getText();
        // Unlike the other checks the text is not trimmed, so "   " counts as three characters and
        // passes, while a 14-character name fails.
        return v.length() >= 1 && v.length() <= 13;
    }


    /**
     * 完成登录
     */
    @Override
    public void loginSuccess(UserInfo userInfo) {
        // The flag and dialog are reset first. The user must be stored before uploadUserSettings,
        // which reads it back from MyApplication and returns early when it is null.
        isLoggingIn = false;
        dismissProgressDialog();

        //保存用户信息
        MyApplication.setUserInfo(userInfo);

        startMessageService();

        startUploadService();
        //关掉有可能存在的登录页面
        finishLoginActivity();

        //发送补充资料
        uploadUserSettings();
        // New accounts, and any account without a nickname, go to the first profile setup screen
        // with the user attached; everyone else goes to the main screen. finish() then removes
        // this screen in both cases.
        if (userInfo.isNew_created() || TextUtils.isEmpty(userInfo.getNick())) {
            //欢迎
            Intent intent = new Intent(BaseLoginActivity.this, UserLoginInfoSettingActivity1.class);
            intent.putExtra("LOGIN_USER_INFO", userInfo);
            intent.putExtra("login_from_phone", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            //主页
            Constans.openMainActivity(BaseLoginActivity.this, true);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        finish();
    }

    /**
     * 上传用户的语言设置, 地区设置
     */
    private void uploadUserSettings() {

        // Starts with the bare language code such as "en". On API 21 and up, where toLanguageTag
        // exists, it becomes the full tag such as "en-US"; any exception keeps the bare code.
        String language = Locale.getDefault().getLanguage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                language = Locale.getDefault().toLanguageTag();
            } catch (Exception e) {

            }
        }
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Nothing is uploaded unless there is both a stored user and a SIM country.
        String countryStr = CountryCodeUtil.getSimCountry(this);
        if (countryStr == null) {
            return;
        }
        UserHeightWeightSettingTask userHeightWeightSettingTask = new UserHeightWeightSettingTask(language, countryStr, userInfo.getUser_id(), true);
        // Only success is logged. Data errors and network errors are dropped, so this upload never
        // changes the login flow.
        userHeightWeightSettingTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                Logger.debug("dsfs", "update user succes");
            }

            @Override
            public <T> void onDataError(T t, String msg) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 登陆成功， 关闭登陆页面
     */
    private void finishLoginActivity() {
        // The isFinishing check avoids calling finish on a login screen that is already closing.
        if (BaseLoginActivity.loginInstance != null && !BaseLoginActivity.loginInstance.isFinishing())
            BaseLoginActivity.loginInstance.finish();
    }

    public void startMessageService() {
        Intent intent = new Intent(BaseLoginActivity.this, NewMessageService.class);
        // 60 * 3 * 1000 is 180000, which is three minutes when read as milliseconds.
        int interval = 60 * 3 * 1000;
        intent.putExtra("feed_interval", interval);
        // startService can throw, for example when the app may not start a background service. The
        // error is therefore printed and login continues.
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Google and Facebook clicks are tracked only on register or reset-password screens, and
        // each login branch checks the network first. Instagram and Facebook results come back
        // through onActivityResult.
        switch (view.getId()) {
            case R.id.mBiInstagramLoginAction:
                //reset
                isLoggingIn = false;
                //instagram登陆
                if (NetUtil.checkNetwork(this)) {
                    loginManager.startInstagramAuth(instagramRequestCode);
                }
                break;
            //登陆
            case R.id.mBiGoogleLoginAction:
                if (this instanceof CRegisterActivity) {
                    trackAction("注册", "点击", "Google");
                } else if (this instanceof CResetPasswordActivity) {
                    trackAction("重置密码页", "Google");
                }

                if (!NetUtil.checkNetwork(this)) {
                    return;
                }
                // When Play services are unavailable this path does nothing, whereas
                // loginWithGoogle shows a failure toast.
                if (checkPlayServices()) {
                    loginManager.startGoogleSignIn(MyApplication.googleApiClient);
                }
                break;
            case R.id.mBfFacebookTermAction:
                WebViewLoginActivity.openLicenseInLanguage(this, "licence");
                break;
            case R.id.mBiFacebookLoginAction:
                if (this instanceof CRegisterActivity) {
                    trackAction("手机注册", "点击", "Facebook");
                } else if (this instanceof CResetPasswordActivity) {
                    trackAction("重置密码页", "facebook");

                }
                //reset
                isLoggingIn = false;

                //facebook登陆
                if (NetUtil.checkNetwork(this)) {
                    LoginManager.getInstance().logInWithReadPermissions(this, FacebookPermission.getPermissions());
                }
                break;
            default:
                break;
        }
    }

    public void startUploadService() {
        Intent intent = new Intent(BaseLoginActivity.this, AutoUploadService.class);
        startService(intent);
    }


    /**
     * Same steps as the Facebook click branch, without tracking.
     */
    public void loginWithFacebook() {
        //reset
        isLoggingIn = false;
        if (NetUtil.checkNetwork(this)) {
            LoginManager.getInstance().logInWithReadPermissions(this, FacebookPermission.getPermissions());
        }
    }

    public void loginWithGoogle() {
        if (!NetUtil.checkNetwork(this)) {
            return;
        }
        if (checkPlayServices()) {
            loginManager.startGoogleSignIn(MyApplication.googleApiClient);
        } else {
            ToastUtils.showResourceToast(this, R.string.login_fail);
        }
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs before any early return. A resultCode of 2 is then dropped with no dialog and
        // no callback.
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 2 时不做处理
        if (resultCode == 2) {
            return;
        }
        // The progress dialog opens for the Google and progress request codes; loginSuccess,
        // loginFail or loginCancel closes it.
        if (requestCode == googleRequestCode || requestCode == progressRequestCode) {
            showProgreessDialog("", true);
        }
        if (requestCode == googleRequestCode) {
            Logger.debug("baseLogin_google>>>", "requestCode=" + requestCode + ",resultCode=" + resultCode);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // resultCode 0 is Activity.RESULT_CANCELED, which is handled as a user cancel.
            if (resultCode == 0) {
                //cancel
                loginCancel();
            } else if (result != null) {
                loginManager.handleSignInResult(result);
            }
        } else if (requestCode == instagramRequestCode) {
            // The Instagram screen returns the user as a serializable extra under its
            // intentDataKey; a missing intent or user is ignored.
            if (data != null) {
                UserInfo userInfo = (UserInfo) data.getSerializableExtra(InstagramAuthActivity.intentDataKey);
                if (userInfo != null) {
                    loginManager.loginWithInstagram(userInfo);
                }
            }
        } else {
            // Every other request code, including Facebook's, is forwarded to the manager's
            // callback manager.
            loginManager.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 取消等待,设置是否登陆中标志位false
     */
    @Override
    public void loginCancel() {
        dismissProgressDialog();
        isLoggingIn = false;
        ToastUtils.showToastText(this, getString(R.string.login_cancel));
    }


    @Override
    public void loginFail(String errorInfo) {
        // The given message is shown when it is non-empty; null or empty falls back to the generic
        // login_fail string.
        isLoggingIn = false;
        dismissProgressDialog();
        if (!TextUtils.isEmpty(errorInfo)) {
            ToastUtils.showToastText(this, errorInfo);
        } else {
            ToastUtils.showResourceToast(this, R.string.login_fail);
        }
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        event.getType();
    }

    @Override
    public void onDestroy() {
        // Only a CLoginActivity clears the static. Other screens closing therefore do not drop it,
        // and a destroyed login screen is not kept.
        super.onDestroy();
        if (this instanceof CLoginActivity) {
            loginInstance = null;
        }
    }
}
