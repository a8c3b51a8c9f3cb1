/*
 * On every creation it schedules two alarms, then closes at once if launched with startfrom7day
 * while a pedometer or GPS service is running. The login branch stops GPS, clears the user, checks
 * the app version, inflates and binds the layout and builds the agreement text. The auto-login
 * branch restores the stored user, sets the bearer token, starts the upload service and routes to
 * the main or a profile setup screen. Agreement links are spans placed at per-locale character
 * offsets, so each offset array must match the login_permit string in that locale.
 */
package net.tortara.runtopia.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.sport.GpsService;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewLoginActivity;
import net.tortara.runtopia.lib.util.StatusBarUtil;

/**
 * Entry login screen. Without an active VIP or a stored access token it clears the user and shows
 * login options; otherwise it signs in from the locally stored user.
 */
public class CLoginActivity extends BaseLoginActivity {
    /**
     * ButterKnife injected
     */
    @Bind(R.id.login_facebook)
    public LinearLayout facebookLoginLayout;
    @Bind(R.id.login_google)
    public LinearLayout googleLoginLayout;
    @Bind(R.id.login_register_email)
    public TextView registerEmailView;
    @Bind(R.id.login_register_phone)
    public TextView registerPhoneView;
    @Bind(R.id.mBfFacebookTermAction)
    public TextView permitTextView;

    /**
     * 权限文案富文本数值范围
     */
    public int[] permitRangesDefault = new int[]{31, 43, 48, 62};
    /**
     * Each array holds {privacy start, privacy end, licence start, licence end}, with exclusive
     * ends. The default {31, 43, 48, 62} links characters 31 to 42 to the privacy page and 48 to
     * 61 to the licence page. Chinese and Taiwan share the same values.
     */
    public int[] permitRangesGerman = new int[]{36, 55, 59, 84};
    public int[] permitRangesSpanish = new int[]{32, 50, 53, 76};
    public int[] permitRangesJapanese = new int[]{6, 10, 11, 21};
    public int[] permitRangesChinese = new int[]{5, 9, 10, 14};
    public int[] permitRangesTaiwan = new int[]{5, 9, 10, 14};


    /**
     * -1 means not read yet. initData replaces it once with the SIM's calling code, which the
     * account-login click then passes on.
     */
    public int countryCode = -1;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, CLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Overrides the base handler with an empty body, so user events are ignored on this screen.
     */
    @Override
    public void OnUserEvent(UserEvent event) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super creates loginManager and registers this instance as loginInstance, so it must run
        // before anything below.
        super.onCreate(savedInstanceState);

        // Both alarms are scheduled on every creation, before the early exit below.
        AlermUtil.schedule7DayNoOpenAlarm(this);
        AlermUtil.scheduleTrainPlanAlarm(this);

        // Launched with startfrom7day while a pedometer or GPS service runs, the screen closes
        // without showing anything and leaves that service running.
        if (getIntent().getBooleanExtra("startfrom7day", false)) {
            if (Constans.isPedometerServiceRunning(CLoginActivity.this) || Constans.isGpsServiceRunning(CLoginActivity.this)) {
                finish();
                return;
            }
        }
        // Auto-login needs both an active VIP and a stored token; if either is missing, the login
        // branch runs.
        if (!UserUtil.isVipActive() || UserUtil.getLocalUserInfo().getAccess_token() == null) {
            // A running GPS service is stopped before the user is cleared.
            if (Constans.isGpsServiceRunning(CLoginActivity.this)) {
                Intent GpsIntent = new Intent(this, GpsService.class);
                stopService(GpsIntent);
            }

            //清除用户信息
            MyApplication.setUserInfo(null);
            // Both version-check callbacks only log.
            CommonUtil.checkAppVersion(this, new CommonUtil.CheckCallBack() {
                @Override
                public void checkFinished(boolean isUpGrade) {
                    Logger.debug("更新", "更新后的步骤");
                }

                @Override
                public void finishApp() {
                    Logger.debug("更新", "未选择更新，关闭应用");
                }
            });
            // The layout and ButterKnife binding happen only in this branch. They must come before
            // initView, because setupPermitText writes into the bound permitTextView.
            setContentView(R.layout.activity_c_login);
            ButterKnife.bind(this);
            StatusBarUtil.setStatusBarLightMode(this);
            initView();
            initData();
            isCheckedVersion = true;
        } else {
            //自动登录，直接进入
            Logger.debug("login", "自动登录");
            UserInfo info = UserUtil.getLocalUserInfo();
            MyApplication.setUserInfo(info);

            // The token is sent with a "Bearer " prefix; for example "abc" becomes "Bearer abc".
            String token = info.getAccess_token();
            if (token != null) {
                NetUtil.setAuthToken("Bearer " + token);
                startUploadService();

                // A zero weight or height counts as missing. For example, nick "Ann" with weight
                // 60 and height 0 opens the second setup screen. An empty nick always opens the
                // first setup screen, which, unlike BaseLoginActivity.loginSuccess, passes no user
                // extra.
                boolean isWeightZero = CommonUtil.isZeroFloat(info.getWeight());
                boolean isHeightZero = CommonUtil.isZeroFloat(info.getHeight());

                if (!TextUtils.isEmpty(info.getNick()) && !isWeightZero && !isHeightZero) {
                    Constans.openMainActivity(this, true);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    if (TextUtils.isEmpty(info.getNick())) {
                        //欢迎
                        Intent intent = new Intent(this, UserLoginInfoSettingActivity1.class);
                        intent.putExtra("login_from_phone", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    } else {
                        if (isWeightZero || isHeightZero) {
                            Intent intent2 = new Intent(this, UserLoginInfoSettingActivity2.class);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                }
                // This screen closes whichever screen was opened above.
                finish();
            }
        }
    }

    private void initView() {
        setupPermitText();
    }

    private void initData() {
        if (countryCode == -1) {
            countryCode = CountryCodeUtil.getSimCountryCallingCode(this);
        }

    }

    @OnClick({R.id.login_facebook, R.id.login_google, R.id.login_register_email,
            R.id.login_register_phone, R.id.mBfFacebookTermAction, R.id.ll_login_account})
    public void onViewCLick(View view) {
        switch (view.getId()) {
            case R.id.ll_login_account:
                if (isLoginEnabled()) {
                    trackAction("登陆界面_点击", "手机登录");
                    String accountText = SharePreUtil.getInstance(CLoginActivity.this).getPhone();
                    CLoginPhoneEmailActivity.openPhoneLoginPage(this, countryCode, accountText);
                }

                break;

            case R.id.login_facebook:
                if (isLoginEnabled()) {
                    trackAction("登陆界面_点击", "注册点击", "Facebook登录");
                    loginWithFacebook();
                }
                break;

            case R.id.login_google:
                if (isLoginEnabled()) {
                    trackAction("登陆界面_点击", "注册点击", "Google登录");
                    loginWithGoogle();
                }
                break;

            case R.id.login_register_email:
                if (isLoginEnabled()) {
                    trackAction("登陆界面_点击", "注册点击", "邮箱注册");
                    CRegisterActivity.openActivity(this);
                }
                break;
            case R.id.login_register_phone:
                if (isLoginEnabled()) {
                    trackAction("登陆界面_点击", "注册点击", "手机注册");
                    CRegisterActivity.openPhoneRegisterPage(CLoginActivity.this, CountryCodeUtil.getSimCountryCallingCode(this), "");
                }
                break;
            case R.id.mBfFacebookTermAction:
                WebViewLoginActivity.openLicenseDefault(this);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true, so it only acts as a single switch for all five sign-in and register
     * entries.
     */
    private boolean isLoginEnabled() {
        return true;
    }

    /**
     * 设置数据格式化
     */
    private void setupPermitText() {
        // Locales are compared by reference, so a branch matches only when getAppLocale returns
        // that same constant. Spanish is matched on its language code instead, so it covers every
        // region.
        Locale appLocale = CommonUtil.getAppLocale();
        SpannableString permitString = new SpannableString(getString(R.string.login_permit));
        // An empty string returns early and leaves the text view unchanged.
        if (TextUtils.isEmpty(permitString)) return;

        if (appLocale == Locale.CHINA) {
            permitString = applyPermitSpans(permitString, permitRangesChinese);
        } else if (appLocale == Locale.TAIWAN) {
            permitString = applyPermitSpans(permitString, permitRangesTaiwan);
        } else if (appLocale == Locale.JAPANESE) {
            permitString = applyPermitSpans(permitString, permitRangesJapanese);
        } else if (appLocale == Locale.GERMAN) {
            permitString = applyPermitSpans(permitString, permitRangesGerman);
        } else if ("es".equals(appLocale.getLanguage())) {
            permitString = applyPermitSpans(permitString, permitRangesSpanish);
        } else {
            permitString = applyPermitSpans(permitString, permitRangesDefault);
        }
        permitTextView.setText(permitString);
    }

    /**
     * 设置权限文案应用的点击样式
     *
     * @param sString     应用的SpannableString
     * @param scopeNumber 点击范围数值数组
     * @return sString
     */
    private SpannableString applyPermitSpans(SpannableString sString, int[] scopeNumber) {
        // Three spans go on each range: underline, color and click handler. The string is changed
        // in place and returned. setSpan throws for offsets past the string's length, so each
        // array must fit its translation.
        sString.setSpan(new UnderlineSpan(), scopeNumber[0], scopeNumber[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c343434)), scopeNumber[0], scopeNumber[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sString.setSpan(new ClickSpan(privacyClickListener), scopeNumber[0], scopeNumber[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sString.setSpan(new UnderlineSpan(), scopeNumber[2], scopeNumber[3], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c343434)), scopeNumber[2], scopeNumber[3], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sString.setSpan(new ClickSpan(licenceClickListener), scopeNumber[2], scopeNumber[3], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sString;
    }

    /**
     * Opens the licence page for the app language; privacyClickListener below does the same with
     * "privacy".
     */
    public View.OnClickListener licenceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewLoginActivity.openLicenseInLanguage(CLoginActivity.this, "licence");
        }
    };

    public View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewLoginActivity.openLicenseInLanguage(CLoginActivity.this, "privacy");
        }
    };

    /**
     * An inner, non-static class, so it can read the activity's resources; a null listener makes
     * clicks do nothing.
     */
    class ClickSpan extends ClickableSpan {
        public final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        /**
         * Replaces ClickableSpan's default link color with c343434 and keeps the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.c343434));
            ds.setUnderlineText(true);
        }
    }
}
