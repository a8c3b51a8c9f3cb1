/*
 * Serves as the welcome and entry screen. It either signs a returning user straight in or shows a
 * welcome layout with account, login, terms and third-party sign-in actions. onCreate decides from
 * the stored expiry and access token: an auto-login routes to the main screen or to a
 * profile-setup screen and finishes, while otherwise initViews builds the layout. The layout
 * animates a background image that slowly pans sideways through a shared Matrix, ValueAnimator and
 * measured bounds, plus two logo views that rise and fade in. onDestroy stops the pan and removes
 * its pending start.
 */
package net.tortara.ui.login;

import net.tortara.runtopia.app.login.BaseLoginActivity;
import net.tortara.runtopia.app.login.CreateAccountActivity;
import net.tortara.runtopia.app.login.UserInfoSettingActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.login.LoginCallback;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.sport.GpsService;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewLoginActivity;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;

import org.litepal.crud.DataSupport;

/**
 * Most of the actions it routes to, such as sign-up, phone login and the third-party logins, are
 * methods it inherits rather than declares.
 */
public class FacebookLoginActivityNewUpdate extends BaseLoginActivity implements View.OnClickListener,LoginCallback {
    private static final String LOG_TAG = "facebookLogin";

    private Button createAccountButton;
    private TextView haveAccountView;

    private static final int MODE_PRIMARY = 1;
    private static final int MODE_SECONDARY = 2;

    /**
     * One pan of the background takes 20 seconds.
     */
    private static final int ANIMATION_DURATION_MS = 20000;

    private SoftReference<ImageView> backgroundImageRef;
    private ImageView backgroundImage;
    /**
     * Ratio of the view's height to the drawable's intrinsic height, so the image is scaled to
     * fill the view vertically.
     */
    private float imageScale;
    private ValueAnimator scrollAnimator;
    /** Animation data */
    private final Matrix imageMatrix = new Matrix();

    private int mode = MODE_SECONDARY;

    /**
     * The drawable's rectangle after mapping through imageMatrix, which gives its on-screen
     * position and scaled size.
     */
    private RectF imageBounds = new RectF();
    public static void start(Context context) {
        Intent intent = new Intent(context, FacebookLoginActivityNewUpdate.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from the launching intent, and false when the extra is absent.
        tryItOut = getIntent().getBooleanExtra("isTryItOut",false);
        SharePreUtil.getInstance(this).setSevenDayNoOpen(System.currentTimeMillis());
        AlermUtil.initAlarms(this);

        // Without a valid expiry the user is signed out: GPS tracking stops, the user is cleared,
        // and the welcome layout is shown. Otherwise a stored user with an access token is logged
        // in automatically and this screen closes without a layout; without a token the welcome
        // layout is shown.
        if(!UserUtil.hasValidExpiry()) {
            if (Constans.isGpsServiceRunning(this)) {
                stopService(new Intent(this, GpsService.class));
            }
            MyApplication.setUserInfo(null);

            // Both version-check callbacks only log, so the layout below is shown whatever the
            // check decides.
            CommonUtil.checkAppVersion(this, new CommonUtil.CheckCallBack() {
                @Override
                public void finishApp() {//关闭应用
                    Logger.debug("更新", "未选择更新，关闭应用");

                }

                @Override
                public void checkFinished(boolean isUpdate) {
                    Logger.debug("更新", "更新后的步骤");

                }
            });
            setContentView(R.layout.activity_facebook_login_new_update);
            initViews();
            // Marks that this activity shows its own layout, unlike the auto-login path, which
            // finishes without one.
            layoutShown = true;
        } else {
            // 登陆过 直接自动登录
            Logger.debug("login", "自动登录");

            UserInfo userInfo = UserUtil.findFirstUserInfo();
            MyApplication.setUserInfo(userInfo);
            String token = userInfo.getAccess_token();
            if (token != null) {
                // Every request after this carries the stored token as a Bearer authorization
                // header.
                NetUtil.setAuthHeader("Bearer " + token);
                startAutoUploadService();
                // A weight or height of exactly 0 counts as not filled in and sends the user to
                // profile setup.
                final boolean weightIsZero = isZero(userInfo.getWeight());
                final boolean heightIsZero =isZero(userInfo.getHeight());

                //跳转到主页或用户信息页
                if (!TextUtils.isEmpty(userInfo.getNick()) && !weightIsZero && !heightIsZero) {
                    Constans.startInterMainActivity(this);
                    FacebookLoginActivityNewUpdate.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                //没有填写nick
                } else if (TextUtils.isEmpty(userInfo.getNick())) {
                    Intent intent =new Intent(FacebookLoginActivityNewUpdate.this, LoginInfoSettingActivity.class);
                    intent.putExtra("login_from_phone",true);
                    startActivity(intent);
                    FacebookLoginActivityNewUpdate.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                 //有nick但是没完成后面的
                } else if(weightIsZero||heightIsZero){
                    startActivity(new Intent(FacebookLoginActivityNewUpdate.this, UserInfoSettingActivity.class));
                    FacebookLoginActivityNewUpdate.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                // Finishes in every token branch, so this screen never stays under the screen that
                // replaces it.
                finish();

            } else {
                MyApplication.setUserInfo(null);
                setContentView(R.layout.activity_facebook_login_new_update);
                initViews();
                layoutShown = true;
            }


        }
    }
    private boolean isZero(float f){
        // Exact float comparison, so 0.0F and -0.0F count as zero while a value such as 0.01F does
        // not.
        return f == 0.0F;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the progress dialog again when the user comes back while a login is still running.
        if (loginInProgress) {
            //帐号登录中
            showProgreessDialog("login acmefit...", false);
        } else if (!UserUtil.hasValidExpiry()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击 create account
            case R.id.mTvCreateAccountAction:
                openSignUp(false);
                break;
              // 点击 have Account 去登陆
              case R.id.mHaveAccountTv:
                openPhoneLogin(false);
                break;
            case R.id.mBfFacebookTermAction://点击查看条款
                WebViewLoginActivity.start(FacebookLoginActivityNewUpdate.this);
                break;
            case R.id.mBiFacebookLoginAction:
                loginWithFacebook();
                break;
            case R.id.mBiGoogleLoginAction:
                loginWithGoogle();
                break;
        }
    }

    /**
     * For a user without an account it sets a guest authorization header, keeps local history only
     * when the first stored HistoryList is flagged anonymous (value 1), and otherwise clears all
     * local data before opening the main screen. The activity finishes in both cases.
     */
    private void startGuestSession(boolean hasAccount) {
        if (!hasAccount) {
            NetUtil.setAuthHeader("Bearer new_user_GUEST_TOKEN_PLACEHOLDER");

            List<HistoryList> list = DataSupport.findAll(HistoryList.class);
            if (list != null && list.size() > 0) {
                HistoryList history = list.get(0);
                if (history.getIsAnonymous() == 1) {
                    Logger.debug(LOG_TAG, "本地已经有匿名运动数据了");

                } else {
                    UserUtil.clearAllLocalData((Runnable) null);
                }
            } else {
                UserUtil.clearAllLocalData((Runnable) null);
            }
            Constans.startInterMainActivity(FacebookLoginActivityNewUpdate.this);
        }
        finish();
    }
    private void openPhoneLogin2(boolean isContinueSignIn) {
        FlurryTypes.logEvent(getString(R.string.welcome_login_in));
        Logger.debug("login", "手机登录 mPhoneLoginDialog" + phoneLoginDialog);
        // Passes this class name as the origin so the phone-login screen knows where the user came
        // from.
        PhoneLoginActivity.launch(this,isContinueSignIn,FacebookLoginActivityNewUpdate.class.getName());
    }
    private void openCreateAccount(boolean isContinueSignIn){
        CreateAccountActivity.startCreateAccount(this,isContinueSignIn);
    }


    private void initViews() {
        initAnimatedViews();

        termCheckBox = ((CheckBox) findViewById(R.id.mTermActionCBox));
        haveAccountView = (TextView) findViewById(R.id.mHaveAccountTv);

        // The terms box starts checked.
        termCheckBox.setChecked(true);

        createAccountButton = (Button) findViewById(R.id.mTvCreateAccountAction);
        createAccountButton.setOnClickListener(this);

        facebookTermView = (TextView) findViewById(R.id.mBfFacebookTermAction);
        facebookTermView.setOnClickListener(this);

        View thirdLogin = findViewById(R.id.login3rdly);
        // Third-party buttons are wired only when the layout includes that container.
        if(thirdLogin!=null){
            facebookLoginButton = (Button)thirdLogin.findViewById(R.id.mBiFacebookLoginAction);
            googleLoginButton   = (Button)thirdLogin.findViewById(R.id.mBiGoogleLoginAction);
            facebookLoginButton.setOnClickListener(this);
            googleLoginButton.setOnClickListener(this);
        }
        String original = getString(R.string.create_have_account_action);
        // The span starts right after the first string, so the added space and login word get the
        // color: if the first string has 16 characters, indexes 16 to the end are colored.
        int start = original.length();
        String login = original + " " + getString(R.string.login);
        SpannableString haveSpan = new SpannableString(login);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.cfa8a25));
        haveSpan.setSpan(fcs, start, haveSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        haveAccountView.setText(haveSpan);
        haveAccountView.setOnClickListener(this);

    }
    private void initAnimatedViews(){
        ImageView traslateXbg  = (ImageView)findViewById(R.id.mTraslateXbg);
        backgroundImageRef      = new SoftReference<>(traslateXbg);
        backgroundImage         = backgroundImageRef.get();
        // post delays the start until the view has been laid out, because the runnable divides by
        // the view's height, which is 0 before layout.
        backgroundImage.post(initImageScrollRunnable);

        final View mIvInfo = findViewById(R.id.mIvInfo);
        // The logo animations are also posted, because each travel distance comes from the view's
        // measured height.
        mIvInfo.post(new Runnable() {
            @Override
            public void run() {
               runtopiaLogoInAni(mIvInfo);
            }
        });

        final  View mIvlogoTips =  findViewById(R.id.mIvlogoTips);
        mIvlogoTips.post(new Runnable() {
            @Override
            public void run() {
                runtopiaLogoTipsInAni(mIvlogoTips);
            }
        });
    }

    private void startImageAnimation(boolean updateImageLocation) {
        // update image location
        updateImageBounds();

        if (mode == MODE_PRIMARY) {
            // primary image
            animateImageTranslation(imageBounds.left, imageBounds.left - (imageBounds.right - backgroundImage.getWidth()));
        } else {
            // secondary image
            if (updateImageLocation) {
                // init translation location
                float w = imageBounds.right - backgroundImage.getWidth();
                // Shifts the image left by its overflow so its right edge meets the view's right
                // edge: with a scaled width of 1500 and a view width of 1080, w is 420 and left is
                // -420.
                float left = 0 - w;
                imageMatrix.postTranslate(left, 0);
                backgroundImage.setImageMatrix(imageMatrix);
                updateImageBounds();
            }

            // Pans halfway back toward the origin, for example from -420 to -210 over 20 seconds.
            animateImageTranslation(imageBounds.left, imageBounds.left / 2);
        }
    }

    private void animateImageTranslation(final float fromX, final float toX) {
        scrollAnimator = ValueAnimator.ofFloat(fromX, toX);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame resets the matrix and reapplies the scale before the translation, so
                // translations do not pile up across frames.
                float value = (float) animation.getAnimatedValue();

                // update animation matrix
                imageMatrix.reset();
                imageMatrix.postScale(imageScale, imageScale);
                imageMatrix.postTranslate(value, 0);
                backgroundImage.setImageMatrix(imageMatrix);

            }
        });

        scrollAnimator.setDuration(ANIMATION_DURATION_MS);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        scrollAnimator.start();
    }

    private void updateImageBounds() {
        // Starts from the drawable's intrinsic size and maps it through the current matrix: an
        // intrinsic 2000 by 1000 drawable at scale 0.5 gives bounds 0 to 1000 by 0 to 500.
        imageBounds.set(0, 0, backgroundImage.getDrawable().getIntrinsicWidth(), backgroundImage.getDrawable().getIntrinsicHeight());
        imageMatrix.mapRect(imageBounds);
    }
    private void stopAnimations() {
        if (scrollAnimator != null) {
            // Listeners are removed before cancel so that no later frame writes to the matrix of a
            // destroyed view.
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        if (backgroundImage != null) {
            // Drops the start runnable if it was posted but has not yet run.
            backgroundImage.removeCallbacks(initImageScrollRunnable);
        }
    }
    private Runnable initImageScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, a 500-pixel-high view showing a drawable 1000 pixels high gives a scale
            // of 0.5.
            imageScale = backgroundImage.getHeight() / (float) backgroundImage.getDrawable().getIntrinsicHeight();
            imageMatrix.postScale(imageScale, imageScale);
            // Passes true so the secondary mode first moves the image to its right-aligned start.
            startImageAnimation(true);

        }
    };
    @Override
    public void onDestroy() {
        // Animations stop before the base teardown so nothing keeps updating the image view.
        stopAnimations();
        super.onDestroy();
    }

    public static void runtopiaLogoInAni(View mIvInfo){
        // getMeasuredHeightAndState also carries measurement state bits in its high bits; for an
        // ordinary measure it equals the height.
        int distance = mIvInfo.getMeasuredHeightAndState();
        float f1 = distance*0.5f;
        float f2 =  distance*0.05f;

       int durationTime = 800;
       // The logo starts half its height below, overshoots upward by 5%, then settles: a 200-pixel
       // view moves from 100 to -10 to 0 while fading from 0.5 to full opacity over 800 ms.
       ObjectAnimator translationInAni = ObjectAnimator.ofFloat(mIvInfo,"TranslationY",new float[]{f1, -f2, 0});//位置动画
       ObjectAnimator alphaAni         =  ObjectAnimator.ofFloat(mIvInfo, "Alpha", new float[]{0.5f,1});    //  透明动画
       AnimatorSet animSet             = new AnimatorSet();
       animSet.playTogether(translationInAni,alphaAni);//播动画
       animSet.setDuration(durationTime);
       animSet.start();

    }
    public static void runtopiaLogoTipsInAni(View mIvlogoTips){
       int distance = mIvlogoTips.getMeasuredHeightAndState();
       // The tips start a full height below and overshoot by 10%: a 60-pixel view moves from 60 to
       // -6 to 0.
       float f1 = distance*1f;
       float f2 =  distance*0.1f;

       int durationTime = 800;
       ObjectAnimator translationInAni = ObjectAnimator.ofFloat(mIvlogoTips,"TranslationY",new float[]{f1, -f2, 0});//位置动画
       ObjectAnimator alphaAni         =  ObjectAnimator.ofFloat(mIvlogoTips, "Alpha", new float[]{0.5f,1});    //  透明动画
       AnimatorSet animSet             = new AnimatorSet();
       animSet.playTogether(translationInAni,alphaAni);//播动画
       animSet.setDuration(durationTime);
       animSet.start();

   }


}
