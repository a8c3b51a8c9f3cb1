/*
 * Decides, each time this screen is created, whether to show the login page or to log in
 * automatically with the stored user. onCreate first records the current time through
 * setSevenDayNoOpen and registers alarms, then checks the stored expiry and access token. On the
 * login path it stops GPS tracking and inflates the login layout; only the create-account button
 * is wired to an action. On the auto-login path it sets the bearer header, runs initAfterLogin,
 * and then opens a profile-completion screen or the main screen before finishing. tryItOut,
 * loginPageShown and loginInProgress are not declared here, so they come from BaseLoginActivity.
 */
package net.tortara.ui.login;

import net.tortara.runtopia.app.login.BaseLoginActivity;
import net.tortara.runtopia.app.login.CreateAccountActivity;
import net.tortara.runtopia.app.login.UserInfoSettingActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.login.LoginCallback;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.sport.GpsService;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;

import org.litepal.crud.DataSupport;

public class FacebookLoginActivityNewUpdateCopy extends BaseLoginActivity implements View.OnClickListener, LoginCallback {

    private static final String TAG = "facebookLogin";

    private TextView loginHintText;
    private Button createAccountButton;

    /**
     * No extras are added, so onCreate reads isTryItOut as false for screens started this way.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, FacebookLoginActivityNewUpdateCopy.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the extra is absent; the value is passed on unchanged to
        // openCreateAccount.
        tryItOut = getIntent().getBooleanExtra("isTryItOut", false);
        SharePreUtil.getInstance(FacebookLoginActivityNewUpdateCopy.this).setSevenDayNoOpen(System.currentTimeMillis());
        AlermUtil.registerAlarm(FacebookLoginActivityNewUpdateCopy.this);

        // Without a valid expiry or a stored access token, GPS tracking is stopped, the in-memory
        // user is cleared and the login page is shown. Otherwise the first stored UserInfo is used
        // to log in automatically.
        if (!UserUtil.hasValidExpiry() || UserUtil.findFirstUserInfo().getAccess_token() == null) {
            // GpsService is stopped only when Constans reports it as running.
            if (Constans.isGpsServiceRunning(FacebookLoginActivityNewUpdateCopy.this)) {
                stopService(new Intent(FacebookLoginActivityNewUpdateCopy.this, GpsService.class));
            }

            //登录后 要重新赋值的，所以保证每次进来都是默认未登录
            MyApplication.setUserInfo(null);
            setContentView(R.layout.activity_facebook_login_new_update);
            createAccountButton = (Button) findViewById(R.id.mTvCreateAccountAction);
            createAccountButton.setOnClickListener(this);
            if (loginHintText != null) {
                loginHintText.setOnClickListener(this);
            }
            loginPageShown = true;
        } else {
            Logger.info("login", "自动登录");
            UserInfo userInfo = UserUtil.findFirstUserInfo();
            MyApplication.setUserInfo(userInfo);
            String token = userInfo.getAccess_token();
            if (token != null) {
                // The header is set before initAfterLogin and before any follow-up screen opens,
                // so requests made from here on carry "Bearer <token>".
                NetUtil.setAuthHeader("Bearer " + token);
                initAfterLogin();
                // Weight and height both go through isUnset, so a stored 0 counts as missing: 0.0
                // gives true, while 0.1 gives false.
                boolean isNeedSetWH = isUnset(userInfo.getWeight());
                boolean isNeedSetHeight = isUnset(userInfo.getHeight());
                // An empty nick takes priority and opens LoginInfoSettingActivity with
                // login_from_phone set to true. Otherwise a missing weight or height opens
                // UserInfoSettingActivity. This screen finishes in both cases.
                if (TextUtils.isEmpty(userInfo.getNick()) || isNeedSetWH || isNeedSetHeight) {
                    //需要完善用户信息
                    if (TextUtils.isEmpty(userInfo.getNick())) {
                        Intent h = new Intent(FacebookLoginActivityNewUpdateCopy.this, LoginInfoSettingActivity.class);
                        h.putExtra("login_from_phone",true);
                        startActivity(h);
                        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // Given the enclosing condition and a non-empty nick, this check is always
                        // true here.
                        if (isNeedSetWH || isNeedSetHeight) {
                            Intent i = new Intent(FacebookLoginActivityNewUpdateCopy.this, UserInfoSettingActivity.class);
                            startActivity(i);
                            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                    finish();
                } else {
                    //完美用户不需要完善
                    Constans.startInterMainActivity(this);
                    this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            }
        }
    }

    /**
     * Exact float comparison with zero; the parameter name says weight, but height values are
     * checked with it too.
     */
    private boolean isUnset(float weight) {
        return weight == 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login still in progress re-shows the progress dialog when the screen returns to the
        // foreground.
        if (loginInProgress) {
            showProgreessDialog("login acmefit...", false);
        } else if (!UserUtil.hasValidExpiry()) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the create-account button is matched; clicks on any other view, including
            // loginHintText, fall through to default.
            case R.id.mTvCreateAccountAction:
                openCreateAccount(tryItOut);
                break;
            default:
                break;
        }
    }

    /**
     * With islogin false, the fixed anonymous bearer header is set. Local data is kept only when
     * the first stored HistoryList has isAnonymous equal to 1: a value of 1 keeps it, while 0 or
     * an empty list clears all local data. The main screen then opens. The activity finishes in
     * every case.
     */
    private void finishLogin(boolean islogin) {
        if (!islogin) {
            NetUtil.setAuthHeader("Bearer new_user_YOUR_ANONYMOUS_TOKEN");
            List<HistoryList> historyLists = DataSupport.findAll(HistoryList.class);
            if (historyLists != null && historyLists.size() > 0) {
                HistoryList list = historyLists.get(0);
                int key = list.getIsAnonymous();
                if (key == 1) {
                    Logger.info(TAG, "本地已经有匿名运动数据了");
                } else {
                    UserUtil.clearAllLocalData(null);
                }
            } else {
                UserUtil.clearAllLocalData(null);
            }
            Constans.startInterMainActivity(this);
        }
        finish();
    }


    /**
     * Records the welcome-login analytics event, then opens PhoneLoginActivity and passes this
     * class's name as the caller.
     */
    private void openPhoneLogin3(boolean isTryItOut) {
        FlurryTypes.logEvent(getString(R.string.welcome_login_in));
        Logger.info("login", "手机登录 mPhoneLoginDialog" + phoneLoginDialog);
        PhoneLoginActivity.launch(this, isTryItOut, FacebookLoginActivityNewUpdateCopy.class.getName());
    }

    private void openCreateAccount(boolean isTryItOut) {
        CreateAccountActivity.startCreateAccount(this, isTryItOut);
    }
}
