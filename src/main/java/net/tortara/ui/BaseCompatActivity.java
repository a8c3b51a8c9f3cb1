/*
 * Base activity for screens that extend it. It keeps a static, process-wide list of live instances
 * so that static helpers can log out, finish screens in bulk, or check which screens exist.
 * onCreate applies the app's chosen locale, reports a push arrival when launched from one, starts
 * crash reporting and inserts the activity at the front of that list; finish, finishSilently and
 * onDestroy remove it again. The many initTitle helpers build a custom bar view into a Toolbar and
 * install it as the support action bar. Other helpers manage one shared progress dialog, start
 * polling in the message service, and turn a grade result into medal and level-up screens, once
 * per route id.
 */
package net.tortara.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.PushArriveTask;
import net.tortara.im.service.ImService;
import net.tortara.manager.me.MeInfoManager;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.UserInfo;
import net.tortara.modle.grade.GradeAfterSport;
import net.tortara.service.AutoUploadService;
import net.tortara.service.NewMessageService;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.login.BaseLoginActivity;
import net.tortara.ui.login.FacebookLoginActivityNewUpdate;
import net.tortara.ui.login.ResetPasswordActivity;
import net.tortara.ui.login.SignWithPhoneActivityUpdate;
import net.tortara.ui.me.MyLevelActivity;
import net.tortara.ui.me.MyMedalDetailActivity;
import net.tortara.ui.me.MyMedalDetailViewPagerActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.view.CommonActionCompatBar;
import net.tortara.view.WebActionBar;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseCompatActivity extends ObserverBaseCompatActivity {
    /**
     * Newest first: onCreate inserts at index 0, so index 0 is the most recently created instance
     * still registered. Only this class adds entries, and only `this`, so every element is a
     * BaseCompatActivity. Entries stay until finish, finishSilently, onDestroy or
     * clearActivityStack removes them.
     */
    private static ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * Intent extra read in onCreate. A value of 0, which is also the default when the extra is
     * absent, means no push report is sent.
     */
    public static final String pushIdKey = "gcm_pushid";
    private static final String tag = "BaseCompatActivity";
    public static boolean globalFlag = false;
    /**
     * Single progress dialog per activity, shared by showLoadingDialog,
     * showLoadingDialogWithOptions and dismissLoadingDialog.
     */
    protected SweetAlertDialog loadingDialog;
    protected CommonActionCompatBar commonActionBar;
    protected WebActionBar webActionBar;
    /**
     * Set to true in onDestroy and reset to false in onCreate, so subclasses can tell whether this
     * instance has been torn down.
     */
    protected boolean destroyed = false;
    /**
     * Null until setObserverEventTypes is called; returned as is by getObserverEventType.
     */
    private String[] observerEventTypes;
    /**
     * Static, so it is shared by all instances. It records route ids that handleGradeResult has
     * already processed, which makes a repeated grade for the same route a no-op.
     */
    protected static HashSet<Integer> handledRouteIds = new HashSet<>();
    /**
     * Held so the dialog's own button handlers can dismiss it; both handlers reset it to null
     * afterwards.
     */
    private Dialog medalDialog;
    private Dialog levelUpDialog;
    private View customView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the instance as torn down for any callback that checks the flag later.
        destroyed = true;
        // Covers destruction without a call to finish, for example by the system. remove is a
        // no-op if finish already took this instance out.
        activityStack.remove(this);
    }

    /**
     * Clears the signed-in user and the auth header, then stops the upload, message and IM
     * services, using the newest activity as context. Unless that activity is already a login
     * screen, it opens the login screen and finishes every other registered activity. When the
     * list is empty, nothing happens at all, not even clearing the user.
     */
    public static void logout() {
        if (activityStack.size() > 0) {
            MyApplication.setUserInfo(null);
            NetUtil.authHeader = "";
            Activity selfActivity = activityStack.get(0);
            AutoUploadService.stopAutoUpload(selfActivity);
            NewMessageService.stopNewMessageService(selfActivity);
            ImService.stopIm(selfActivity);
            // If the newest screen is a BaseLoginActivity, the session is still cleared, but no
            // navigation or finishing happens.
            if (selfActivity!=null&&!(selfActivity instanceof BaseLoginActivity)){
                selfActivity.startActivity(new Intent(selfActivity,FacebookLoginActivityNewUpdate.class));
                selfActivity.finish();
                // Iterates a copy because each activity's overridden finish removes it from
                // activityStack. Looping over the live list would therefore throw
                // ConcurrentModificationException.
                List<Activity> list = new ArrayList<Activity>();
                list.addAll(activityStack);
                for (Activity activity : list) {
                    // selfActivity was just finished, so isFinishing skips it here, along with any
                    // activity already finishing and any instance of the login class.
                    if (!(activity.isFinishing()||activity instanceof FacebookLoginActivityNewUpdate)){
                        activity.finish();
                    }
                }
                list.clear();
            }

        }
    }

    /**
     * Marks the stored UserInfo row for the current user as expired by setting expire_in to -1
     * through LitePal updateAll, matched on user_id. It then zeroes unread counters and resets a
     * few preferences before calling logout. Without a current user, only logout runs.
     */
    public static void expireLogin() {
        if (MyApplication.getUserInfo() != null) {
            ContentValues values = new ContentValues();
            values.put("expire_in", -1);
            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));

            SharePreUtil.getInstance(MyApplication.getInstance()).setUnreadCommentsNum(0);
            SharePreUtil.getInstance(MyApplication.getInstance()).setUnreadNotificationNum(0);
            SharePreUtil.getInstance(MyApplication.getInstance()).setIndoorGuideSport(false);
            SharePreUtil.getInstance(MyApplication.getInstance()).setPreference("0",SharePreUtil.rewardWaitNextTask);
            SharePreUtil.getInstance(MyApplication.getInstance()).setPreference("0",SharePreUtil.hashTagTimeKey);
        }
        logout();
    }

    /**
     * "Showing" here means registered in activityStack, not visible. The method returns true if
     * any entry is the login class or InterMainActivity, and false for an empty list.
     */
    public static boolean isLoginOrMainShowing() {
        boolean isFind = false;
        if (activityStack.size() > 0) {
            List<Activity> list = new ArrayList<Activity>();
            list.addAll(activityStack);
            for (Activity activity : list) {
                if (activity instanceof FacebookLoginActivityNewUpdate ||
                        activity instanceof InterMainActivity) {
                    isFind = true;
                }
            }
            return isFind;
        } else
            return isFind;
    }

    /**
     * Finishes every registered activity except InterMainActivity, ResetPasswordActivity and
     * SignWithPhoneActivityUpdate. It iterates a copy for the same reason as logout, and calls
     * finish even on activities that are already finishing.
     */
    public static void finishActivitiesExceptLogin() {
        if (activityStack.size() > 0) {
            List<Activity> list = new ArrayList<Activity>();
            list.addAll(activityStack);
            for (Activity activity : list) {
                if (activity instanceof InterMainActivity || activity instanceof ResetPasswordActivity
                        || activity instanceof SignWithPhoneActivityUpdate) {
                    continue;

                } else
                    activity.finish();
            }

        }
    }

    private GoogleApiClient googleApiClient;

    /**
     * Request code handed to the Play Services error dialog, so its outcome reaches
     * onActivityResult with this code.
     */
    private static final int playServicesRequestCode = 9000;
    private SystemBarTintManager systemBarTintManager;

    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    protected boolean checkPlayServices() {
        // Returns true only on SUCCESS. A user-resolvable error shows the resolution dialog and
        // returns false. Any other error finishes this activity and also returns false, so callers
        // should stop their setup on false.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, playServicesRequestCode).show();
            } else {
                Log.i("dsfs", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Finishes all registered activities not already finishing. It copies the list first because
     * each finish removes its entry from activityStack.
     */
    public static void finishAll() {
        if (activityStack.size() > 0) {
            List<Activity> list = new ArrayList<Activity>();
            list.addAll(activityStack);
            for (Activity activity : list) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            list.clear();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so subclass code that follows its own super.onCreate
        // call inflates layouts and reads strings under the chosen locale.
        applyLocale();
        FlurryAgent.onPageView();
        destroyed = false;
        // Only a non-zero push id triggers the arrival report; an absent extra yields the default
        // 0.
        final int gcm_pushid = getIntent().getIntExtra(pushIdKey, 0);
        if (gcm_pushid != 0) {
            reportPushArrive(gcm_pushid);
        }
        // Crash reporting is initialised on every activity creation, with the core explicitly not
        // disabled.
        Fabric.with(this, new Crashlytics.Builder().core(
                new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build()
        ).build());
        Logger.c("Fabric", "enable");
        // The contains check keeps each instance in the list at most once; a new instance goes to
        // index 0 as the newest.
        if (!activityStack.contains(this)) {
            activityStack.add(0, this);
        }

        // App Indexing client, built afresh for each activity creation.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-run on every focus change because by then the content view has been set, so its first
        // child can be inspected.
        fixStatusBarBackground();
    }

    /**
     * fix 21 以下版本statusbar
     * default color
     */
    public void fixStatusBarBackground() {
        // Limited to API 19–20, the same range where setStatusBarTranslucent adds
        // FLAG_TRANSLUCENT_STATUS, so the root background shows behind the status bar. A
        // non-ColorDrawable background, or a fully transparent colour, leaves color at 0 and is
        // replaced with c2b2b34. A root view with an opaque white ColorDrawable has color
        // 0xFFFFFFFF and is left untouched.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            ViewGroup content = ((ViewGroup) this.findViewById(android.R.id.content));
            if (content != null && content.getChildCount() > 0) {
                View mChildView = content.getChildAt(0);
                if (mChildView != null) {
                    Drawable drawable = mChildView.getBackground();
                    int color = 0;
                    if (drawable instanceof ColorDrawable) {
                        ColorDrawable colorDrawable = (ColorDrawable) drawable;
                        color = colorDrawable.getColor();
                    }
                    if (color == 0) {
                        mChildView.setBackgroundResource(R.color.c2b2b34);
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget request. All three callbacks only log, so a failed report has no effect on
     * the activity.
     */
    private void reportPushArrive(int pushId) {
        new PushArriveTask(1, pushId).doJsonRequest(1, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T bean, String result) {
                Logger.b("dsfs4", "PushArriveTask ok" + result.toString());
            }

            @Override
            public void onError(VolleyError error) {
                Logger.d("dsfs4", "PushArriveTask onError" + error.toString());
            }

            @Override
            public <T> void onDataError(T bean, String result) {
                Logger.d("dsfs4", "PushArriveTask onDataError" + result.toString());
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
            String[] strings = intent.getStringArrayExtra("images");

        } catch (ActivityNotFoundException e) {
            e.getStackTrace();
        }
        // Must follow startActivity so the transition applies to the activity just started.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    @Override
    public void finish() {
        // Removed before super.finish so the static helpers stop seeing this instance immediately,
        // not only after onDestroy.
        activityStack.remove(this);
        super.finish();
        // Reverse of the startActivity transition: the previous screen slides back in from the
        // left.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Same list removal as finish, but without overriding the transition, so the platform default
     * animation is used.
     */
    public void finishSilently() {
        activityStack.remove(this);
        super.finish();
    }

    /**
     * Returns the live static list itself, so changes made through it affect logout, finishAll and
     * the other static helpers.
     */
    public ArrayList<Activity> getActivityStack() {
        return activityStack;
    }

    @Override
    public void OnUserEventA(UserEvent event) {
        // 19: a downloaded update is ready to install
        if (19 == event.getType()) {
            promptInstallApk(event.getInfo(), event.getmInfo2());
        }
    }

    /**
     * Asks before installing. On "yes", it first requires filePath to exist, then points the
     * installer at the APK directory plus the last path segment of fileName. For example, a
     * fileName of "dl/update.apk" resolves to getApkPath() + "/update.apk". The two refer to the
     * same file only when filePath lies in that directory under that name.
     */
    protected void promptInstallApk(final String filePath, final String fileName) {
        Logger.b("更新", "file name=" + filePath);
        DialogUtil.createCancelOkView(this, null, getString(R.string.str_install), getString(R.string.str_no),
                getString(R.string.str_yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //ignore
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!new File(filePath).exists()) {
                            Logger.b("更新", "文件不存在");
                        } else {
                            Logger.b("更新", "文件存在");
                            Uri uri;
                            try {
                                uri = Uri.fromFile(new File(FilePathConstants.getApkPath() + File.separator +
                                        new File(fileName).getName()));
                                Logger.b("更新", "安装文件路径：uri =" + uri);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                // Calls the framework startActivity directly, skipping this
                                // class's override, so no slide transition is applied. NEW_TASK
                                // opens the package installer in its own task.
                                BaseCompatActivity.super.startActivity(intent);

                            } catch (Exception e) {

                            }

                        }
                    }
                });
    }

    /**
     * Builds a fresh CommonActionCompatBar whose left icon finishes the activity. It always clears
     * the toolbar and re-installs it as the support action bar, so a later call replaces any bar
     * an earlier call attached. Most title helpers below call this first and then add to
     * commonActionBar, which is guaranteed non-null afterwards.
     */
    protected void initTitleBar(String title, Toolbar toolbar) {

        Logger.b("base", "init title");
        commonActionBar = new CommonActionCompatBar(this);
        commonActionBar.setActionBarTitle(title);

        commonActionBar.a(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() == null) {
            toolbar.removeAllViews();
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            // 有的界面先修改了actionbar 需要刷新过来
            toolbar.removeAllViews();
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        Logger.b("base", "mcActionBar =" + commonActionBar);
    }

    /**
     * Unlike initTitleBar, it does not clear the toolbar and attaches only when no support action
     * bar exists yet. If one already exists, commonActionBar is replaced by a bar that is never
     * added to any view.
     */
    protected void initTitleBarWithImage(String title, Toolbar toolbar, int resource,
                                         View.OnClickListener action) {

        Logger.b("base", "init title");
        commonActionBar = new CommonActionCompatBar(this);
        commonActionBar.setActionBarTitle(title);
        commonActionBar.a(resource, action);
        if (getSupportActionBar() == null) {
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        Logger.b("base", "mcActionBar =" + commonActionBar);
    }

    /**
     * Does nothing until one of the initTitle helpers has created commonActionBar.
     */
    protected void updateTitleText(String title) {
        if (commonActionBar != null) {
            commonActionBar.setActionBarTitle(title);
        }
    }

    /**
     * WebActionBar counterpart of initTitleBar, using a close icon that finishes the activity. It
     * attaches only when no support action bar exists, and it does not clear the toolbar's
     * existing children.
     */
    protected void initWebTitleBar(String title, Toolbar toolbar) {

        Logger.b("base", "init title");
        webActionBar = new WebActionBar(this);
        webActionBar.setActionBarTitle(title);

        webActionBar.a(R.drawable.btn_close_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() == null) {
            toolbar.addView(webActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        Logger.b("base", "mcActionBar =" + webActionBar);
    }

    /**
     * Same as initWebTitleBar, except the caller's listener replaces the default finish behaviour
     * of the back-style icon.
     */
    protected void initWebTitleBarWithListener(String title, Toolbar toolbar, View.OnClickListener listener) {

        Logger.b("base", "init title");
        webActionBar = new WebActionBar(this);
        webActionBar.setActionBarTitle(title);

        webActionBar.a(R.drawable.btn_my_setting_return_selector, listener);
        if (getSupportActionBar() == null) {
            toolbar.addView(webActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        Logger.b("base", "mcActionBar =" + webActionBar);
    }

    /**
     * initWebTitleBar always assigns webActionBar, so the calls that follow cannot hit null.
     */
    protected void initWebTitleWithLeftText(String title, Toolbar toolbar, String text, View.OnClickListener
            listener) {
        initWebTitleBar(title, toolbar);
        webActionBar.setLeftImgBtn(R.drawable.btn_my_setting_return_selector);
        webActionBar.a(text, listener);
    }

    protected void initWebTitleWithText(String title, Toolbar toolbar, String text, View.OnClickListener listener) {
        initWebTitleBar(title, toolbar);
        webActionBar.a(text, listener);
    }

    protected void initWebTitleWithIcon(String title, Toolbar toolbar, int res, View.OnClickListener listener) {
        initWebTitleBar(title, toolbar);
        webActionBar.c(res, listener);
    }


    /**
     * Relies on initTitleBar to create and attach commonActionBar before the extra action is
     * added.
     */
    protected void initTitleBarWithText(String title, String text, Toolbar toolbar, View.OnClickListener listener) {

        initTitleBar(title, toolbar);
        commonActionBar.a(text, listener);

    }

    protected void initTitleBarWithIcon(String title, int res, Toolbar toolbar, View.OnClickListener listener) {

        initTitleBar(title, toolbar);
        commonActionBar.c(res, listener);
    }

    /**
     * Same as initTitleBarWithIcon, but the bar background is set to fully transparent so the
     * content behind it shows through.
     */
    protected void initTitleBarWithTransparentIcon(String title, int res, Toolbar toolbar, View.OnClickListener listener) {

        initTitleBar(title, toolbar);
        if (commonActionBar != null) {
            commonActionBar.setTitleBarBackgroundColor(getResources().getColor(android.R.color.transparent));
            commonActionBar.c(res, listener);
        }
    }

    /**
     * The right-hand action goes through setRightButton, which needs the commonActionBar just
     * created by initTitleBar.
     */
    protected void initTitleBarWithTwoActions(String title, String left, String right, Toolbar toolbar,
                                              View.OnClickListener leftListener, View.OnClickListener rightListener) {
        initTitleBar(title, toolbar);
        commonActionBar.a(left, leftListener);
        setRightButton(right, rightListener);

    }

    protected void initTitleBarWithTextAndIcon(String title, String text, int res, Toolbar toolbar, View.OnClickListener
            listener, View.OnClickListener iconlistener) {
        initTitleBar(title, toolbar);
        commonActionBar.a(text, listener);
        commonActionBar.a(res, iconlistener);
    }

    /**
     * Requires an earlier initTitle helper call, since commonActionBar is dereferenced without a
     * null check.
     */
    protected void setRightButton(String str, View.OnClickListener listener) {
        commonActionBar.b(str, listener);
    }


    /**
     * Produces the same bar as initTitleBar, then adds the caller's icon action and logs the
     * resource id and listener it was given.
     */
    protected void initTitleBarWithLogging(String title, int resource, Toolbar toolbar,
                                           final View.OnClickListener action) {

        Logger.b("base", "init title");
        commonActionBar = new CommonActionCompatBar(this);
        commonActionBar.setActionBarTitle(title);
        commonActionBar.a(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() == null) {
            toolbar.removeAllViews();
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            // 有的界面先修改了actionbar 需要刷新过来
            toolbar.removeAllViews();
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        Logger.b("base", "mcActionBar =" + commonActionBar);
        final int res = resource;


        Logger.b("base", "mCactionBar=" + commonActionBar + " resource=" + res + " action=" + action);
        commonActionBar.c(res, action);
    }

    /**
     * iscansel controls both back-button cancel and cancel on an outside touch. The previous
     * loadingDialog is dismissed before its reference is overwritten.
     */
    public void showLoadingDialog(String str, boolean iscansel) {
        dismissLoadingDialog();
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.a_9().c(Color.parseColor("#ff5e00"));
        loadingDialog.a(getString(R.string.feed_comments_loading));
        loadingDialog.setCancelable(iscansel);
        loadingDialog.setCanceledOnTouchOutside(iscansel);
        loadingDialog.show();
    }

    /**
     * Unlike showLoadingDialog, it does not dismiss an earlier dialog first; once the reference is
     * overwritten, dismissLoadingDialog can reach only the new one. iscansel governs only the back
     * key here, because an outside touch never cancels this dialog.
     */
    public void showLoadingDialogWithOptions(String str, boolean iscansel) {

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.a_9().c(Color.parseColor("#ff5e00"));
        loadingDialog.setCancelable(iscansel);
        loadingDialog.a(getString(R.string.feed_comments_loading));
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.show();

    }

    /**
     * Can be called when no dialog was ever created or when it is already hidden. Any exception
     * thrown while dismissing is caught and printed, not propagated.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Sends only the comment interval extra, and nothing is sent once NewMessageService.stopped is
     * set. startService on a running service delivers the intent to it again, so the value can
     * change while polling continues.
     */
    public void startCommentPollingShort() {
        if (!NewMessageService.stopped) {
            Intent i = new Intent(this, NewMessageService.class);
            i.putExtra("comment_interval", 180000);
            startService(i);
        }
    }

    /**
     * Same as startCommentPollingShort but with the larger value 300000 in place of 180000.
     */
    public void startCommentPollingLong() {
        if (!NewMessageService.stopped) {
            Intent i = new Intent(this, NewMessageService.class);
            i.putExtra("comment_interval", 300000);
            startService(i);
        }
    }

    /**
     * Follower counterpart of the comment polling helpers. It sets only follower_interval, so the
     * comment setting sent earlier is not part of this intent.
     */
    public void startFollowerPollingShort() {
        if (!NewMessageService.stopped) {
            Intent i = new Intent(this, NewMessageService.class);
            i.putExtra("follower_interval", 180000);
            startService(i);
        }
    }

    /**
     * Same as startFollowerPollingShort, but sends 300000 as the follower interval.
     */
    public void startFollowerPollingLong() {
        if (!NewMessageService.stopped) {
            Intent i = new Intent(this, NewMessageService.class);
            i.putExtra("follower_interval", 300000);
            startService(i);
        }
    }

    /**
     * Callback that receives each value passed to onChange, once a listener is set through
     * setOnChangeListener.
     */
    public interface OnChangeListener {
        void onChangeListen(String changeCode);
    }

    /**
     * Both right-text helpers require commonActionBar to exist, that is, an initTitle helper must
     * have run first.
     */
    public void setRightTextAndColor(String text, int color) {
        commonActionBar.b(text, color);
    }

    public void setRightTextEnabled(boolean enabled) {
        commonActionBar.setRightTxtViewEnabled(enabled);
    }

    /**
     * Starts from initTitleBar, then turns the bar white, re-sets the title with its colour, adds
     * the text action and installs a new back listener that finishes. getSupportActionBar is
     * non-null here because initTitleBar just installed the toolbar.
     */
    protected void initTitleBarWithTitleAndAction(String title, String actionStr, Toolbar toolbar,
                                                  View.OnClickListener action) {
        initTitleBar(title, toolbar);
        commonActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.white));
        commonActionBar.a(title, getResources().getColor(R.color.mColorTitle));
        commonActionBar.a(actionStr, action, getResources().getColor(R.color.text_feedback_submit), false);
        commonActionBar.a(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Elevation 0 removes the action bar shadow on API 21+, where that property exists.
        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }

    }

    /**
     * Needs commonActionBar to exist, so call it after an initTitle helper.
     */
    public void setTitleLayoutParams(RelativeLayout.LayoutParams params){
        commonActionBar.setTitleViewParams(params);
    }

    /**
     * Same construction as initTitleBarWithTitleAndAction on the dark c343434 background, but the
     * action bar elevation is left unchanged.
     */
    protected void initDarkTitleBarWithAction(String title, String actionStr, Toolbar toolbar,
                                              View.OnClickListener action) {
        initTitleBar(title, toolbar);
        commonActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.c343434));
        commonActionBar.a(title, getResources().getColor(R.color.mColorTitle));
        commonActionBar.a(actionStr, action, getResources().getColor(R.color.text_feedback_submit), false);
        commonActionBar.a(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds its own white bar instead of calling initTitleBar, and attaches it only when no
     * support action bar exists yet. getSupportActionBar is non-null by the elevation step either
     * way: it was just set, or it existed already.
     */
    protected void initWhiteTitleBarWithIcon(String title, int resource, Toolbar toolbar,
                                             final View.OnClickListener action) {

        Logger.b("base", "init title");
        commonActionBar = new CommonActionCompatBar(this);
        commonActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.white));
        commonActionBar.a(title, getResources().getColor(R.color.mColorTitle));
        commonActionBar.a(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() == null) {
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        Logger.b("base", "mcActionBar =" + commonActionBar);
        final int res = resource;


        Logger.b("base", "mCactionBar=" + commonActionBar + " resource=" + res + " action=" + action);
        commonActionBar.c(res, action);

        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }
    }

    /**
     * White-bar variant with only the title and the finishing back icon; elevation is zeroed on
     * API 21+.
     */
    protected void initWhiteTitleBar(String title, Toolbar toolbar) {

        Logger.b("base", "init title");
        commonActionBar = new CommonActionCompatBar(this);
        commonActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.white));
        commonActionBar.a(title, getResources().getColor(R.color.mColorTitle));
        commonActionBar.a(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() == null) {
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }
        Logger.b("base", "mcActionBar =" + commonActionBar);
    }

    /**
     * Colours are resource ids resolved here. Note the parameter order (background, toolbar, text
     * colour), which differs from initTitleBarWithColors.
     */
    protected void initColoredTitleBar(String title, int bgColorId, Toolbar toolbar, int textColorResId) {

        Logger.b("base", "init title");
        commonActionBar = new CommonActionCompatBar(this);
        commonActionBar.setTitleBarBackgroundColor(getResources().getColor(bgColorId));
        commonActionBar.a(title, getResources().getColor(textColorResId));
        commonActionBar.a(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() == null) {
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }
        Logger.b("base", "mcActionBar =" + commonActionBar);
    }

    /**
     * Same as initColoredTitleBar, but it takes (background, text colour, toolbar) and uses
     * btn_return_selector for the back icon.
     */
    protected void initTitleBarWithColors(String title, int bgColorId, int textColorResId, Toolbar toolbar) {

        Logger.b("base", "init title");
        commonActionBar = new CommonActionCompatBar(this);
        commonActionBar.setTitleBarBackgroundColor(getResources().getColor(bgColorId));
        commonActionBar.a(title, getResources().getColor(textColorResId));
        commonActionBar.a(R.drawable.btn_return_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() == null) {
            toolbar.addView(commonActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }
        Logger.b("base", "mcActionBar =" + commonActionBar);
    }

    @Override
    protected void onChange(String value) {
        if (onChangeListener != null) {
            onChangeListener.onChangeListen(value);
        }
    }

    @Override
    protected String[] getObserverEventType() {
        return observerEventTypes;
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    protected void setObserverEventTypes(String[] types) {
        observerEventTypes = types;
    }

    /**
     * A null grade is ignored. Otherwise the grade is posted on the default EventBus to any
     * GradeAfterSport subscriber.
     */
    protected void postGradeEvent(GradeAfterSport grade) {
        if (grade != null) {
            EventBus.getDefault().post(grade);

        }
    }

    /**
     * Holds the most recent level-up grade. handleGradeResult only stores it here and does not
     * show anything for it itself.
     */
    GradeAfterSport pendingGrade;

    /**
     * grade must be non-null. The route id is recorded before any work, so a second call for the
     * same route, say route 42 twice, returns immediately, even if the first call stopped partway.
     * A level-up saves the new grade into the home info and stores the grade in pendingGrade. A
     * non-empty medal list either opens the medal pager at index 0 or shows the medal dialog.
     */
    protected void handleGradeResult(GradeAfterSport grade) {

        if (!handledRouteIds.contains(grade.getRoute_id())) {
            handledRouteIds.add(grade.getRoute_id());
            if (grade.isLevelUp()) {
                MyApplication.getHomeInfo().setGrade(grade.getGrade());
                MeInfoManager.getInstance().saveHomeInfo(MyApplication.getHomeInfo());
                pendingGrade = grade;
            }
            if (grade.getMedals() != null) {
                if (grade.getMedals().size() > 0) {
                    if (grade.isNeedShowMedalDetail()) {
                        List<MyMedalBean> beanList=grade.getMedals();
                        // The pager needs an ArrayList. Any other List type opens nothing, though
                        // the refresh event below is still posted.
                        if(beanList instanceof ArrayList<?>){
                            MyMedalDetailViewPagerActivity.start(BaseCompatActivity.this,(ArrayList)beanList,0);
                        }
                    } else {
                        showMedalDialog(grade);
                    }
                    // 26: medal list needs refreshing
                    EventBus.getDefault().post(new UserEvent(26));
                }
            }
        }

    }

    /**
     * The "check" button opens the first medal's detail for the current user. When tapped, it
     * therefore needs a non-empty medal list and a signed-in user.
     */
    protected void showMedalDialog(final GradeAfterSport grade) {
        DialogUtil dialogUtil = new DialogUtil();
        medalDialog = dialogUtil.createCancelOkView(this, null,
                getResources().getString(R.string.str_newmedal_notice),
                getString(R.string.dialog_cancel), getString(R.string.str_check),
                new android.content.DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (medalDialog != null) {
                            medalDialog.dismiss();
                            medalDialog = null;
                        }
                    }
                },
                new android.content.DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (medalDialog != null) {
                            medalDialog.dismiss();
                            medalDialog = null;
                        }
                        MyMedalDetailActivity.start(BaseCompatActivity.this,
                                grade.getMedals().get(0),
                                MyApplication.getUserInfo().getUser_id(), false);
                    }
                });
        medalDialog.show();
    }

    /**
     * The grade number is formatted into levelup_star; grade 5, for example, supplies the argument
     * "5". The "check" button opens MyLevelActivity after dismissing the dialog.
     */
    protected void showLevelUpDialog(GradeAfterSport grade) {
        String tip = getString(R.string.levelup_star,
                String.valueOf(grade.getGrade()));
        DialogUtil dialogUtil = new DialogUtil();
        levelUpDialog = dialogUtil.createCancelOkView(this, getString(R.string.leveup), tip,
                getString(R.string.dialog_cancel), getString(R.string.str_check),
                new android.content.DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (levelUpDialog != null) {
                            levelUpDialog.dismiss();
                            levelUpDialog = null;
                        }
                    }
                },
                new android.content.DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (levelUpDialog != null) {
                            levelUpDialog.dismiss();
                            levelUpDialog = null;
                        }
                        MyLevelActivity.start(BaseCompatActivity.this);
                    }
                });
        levelUpDialog.show();
    }

    /**
     * API 19–20 makes both system bars translucent. On API 21+, every screen except
     * WebViewActivity lays out under the navigation bar. FacebookLoginActivityNewUpdate and
     * MyFeedActivity get a translucent status bar, while other screens draw their own system bar
     * backgrounds.
     */
    public void setStatusBarTranslucent(int sdk) {
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= 21) {
            if (!(this instanceof WebViewActivity)) {
                // setSystemUiVisibility replaces the decor view's flags, so any UI flags set
                // earlier are cleared.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }

            if (this instanceof FacebookLoginActivityNewUpdate || this instanceof MyFeedActivity) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        } else {
            return super.onTouchEvent(event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3456 is logged; every result still goes through the superclass
        // handling first.
        if (requestCode == 3456) {
            Logger.d("BaseCompatAct", "requestCode=" + requestCode + "," + "resultCode=" + resultCode);
        }
    }

    /**
     * Empties the shared list without finishing anything. Activities still alive are not re-added,
     * so logout, finishAll and the other helpers no longer see them.
     */
    protected void clearActivityStack() {
        activityStack.clear();
    }

    /**
     * Maps the stored app language to a Locale, defaulting to English for any unrecognised code.
     * For example, "zh_tw" gives Locale.TAIWAN, while "pt" gives a language-only Locale. lang must
     * not be null, since a switch on a null String throws NullPointerException.
     */
    private void applyLocale() {
        String lang = CommonUtil.getAppLanguage();
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        switch (lang) {
            case "en":
                config.locale = Locale.ENGLISH;
                break;
            case "ja":
                config.locale = Locale.JAPANESE;
                break;
            case "de":
                config.locale = Locale.GERMAN;
                break;
            case "pt":
                config.locale = new Locale("pt");
                break;
            case "zh_tw":
                config.locale = Locale.TAIWAN;
                break;
            case "zh_cn":
                config.locale = Locale.CHINA;
                break;
            default:
                config.locale = Locale.ENGLISH;
                break;

        }
        // Applies the mutated configuration to this activity's Resources, keeping the current
        // display metrics.
        resources.updateConfiguration(config, dm);
    }


}
