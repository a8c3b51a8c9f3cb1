/*
 * Base activity for the app's screens. It keeps a static list of live instances, newest first:
 * onCreate adds the activity, and finish and onDestroy remove it. The static helpers use that list
 * to finish groups of screens or to tear down the session and return to login. Instance methods
 * build the custom toolbar bars (mcActionBar for the common bar, mWActionBar for the web bar) that
 * later setters modify. They also manage one progress dialog in pDialog, send screen analytics on
 * resume, and pause or resume a list-visibility calculator with the lifecycle. The grade and medal
 * methods queue results in the application object and open MedalContainerActivity when a matching
 * screen is on top.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmetra.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.elmetra.videolist.visibility.scroll.ItemsProvider;
import com.elmetra.videolist.visibility.scroll.RecyclerViewItemPositionGetter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tencent.bugly.crashreport.BuglyLog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.app.iab.manager.IabManager;
import net.tortara.runtopia.app.login.BaseLoginActivity;
import net.tortara.runtopia.app.login.CLoginActivity;
import net.tortara.runtopia.app.login.CRegisterActivity;
import net.tortara.runtopia.app.login.CResetPasswordActivity;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubCreate4AvatarActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubCreateGuideActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEditGuideActivity;
import net.tortara.runtopia.app.me.history.activity.MedalContainerActivity;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.spc.SpcAct0ExchangeActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.analytics.TriggerCollection;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.dialog.IDialogOwner;
import net.tortara.runtopia.lib.common.event.ResetTrainEvent;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.StatusColorUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.encode.CodeUtil;
import net.tortara.runtopia.lib.im.service.ImService;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyLevelBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.grade.LevelUPEvent;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.service.AutoUploadService;
import net.tortara.runtopia.lib.service.NewMessageService;
import net.tortara.runtopia.lib.view.CommonActionCompatBar;
import net.tortara.runtopia.lib.view.WebActionBar;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Base Activity for the project
 */
public class BaseCompatActivity extends ObserverBaseCompatActivity implements IDialogOwner {
	/**
	 * Set by every initActionBar, initWhite, initBlack and initTransparent variant; each call
	 * replaces it with a new bar. Several setters below dereference it without a null check, so
	 * one of those init methods must run first.
	 */
	public CommonActionCompatBar mcActionBar;
	/**
	 * Set only by the initWeb variants and independent of mcActionBar, so both can be non-null at
	 * once; setTransBg4ToolBar updates whichever exist.
	 */
	public WebActionBar       mWActionBar;
    /**
     * Reset to false in onCreate and set true in onDestroy; the progress-dialog and Play services
     * dialog paths read it so they never show a window on a destroyed activity.
     */
    public boolean isActDestoryed = false;

	// 存储Activity用
	public static ArrayList<Activity> mArrayList = new ArrayList<Activity>();
	public static final String TAG = "BaseCompatActivity";

    /**
     * Intent extra key read in onCreate; a nonzero int under this key makes the activity report
     * the push status through gcmMsgArrive.
     */
    public static final String GCM_PUSHID = "gcm_pushid";

	// gms检测接口参数
	public static int gmscheckstatus = -1;

	public static boolean isCheckedVersion = false;

	// 已处理过的运动成绩事件
	public static HashSet<Long> consumedGradeEvent = new HashSet<>();

	/**
	 * Holds the dialog built by showNewMedalDialog so each button handler can dismiss it and clear
	 * the reference.
	 */
	public Dialog mNewMedalDialog;
	public Dialog mLevelUPDialog;
	/**
	 * Latest RecyclerView scroll state recorded by the listener in initListCalculator and handed
	 * to the calculator on every onScrolled callback.
	 */
	public int mScrollState;
	public String[] mEventType;
	public GradeAfterSport pendinggrade;
	/**
	 * 10 days × 24 h × 60 min × 60 s × 1000 ms = 864,000,000 ms, the minimum gap initWelcomeAdview
	 * requires before showing the ad again.
	 */
	public long TEN_DAYS_MILLIS = 864000000L;

	/**
	 * Finishes every tracked activity except InterMainActivity, CResetPasswordActivity and
	 * CRegisterActivity; with an empty list it returns at once.
	 */
	public static void cleanBeforeActivity() {
		if (mArrayList.size() <= 0) {
			return;
		}
		// Iterates over a copy because finish() on these activities removes them from mArrayList,
		// and removing from the list being iterated would throw ConcurrentModificationException.
		List<Activity> cpArrays = new ArrayList<Activity>();
		cpArrays.addAll(mArrayList);
		for (Activity activity : cpArrays) {
			if (activity instanceof InterMainActivity) {
				continue;
			} else if(activity instanceof CResetPasswordActivity) {
				continue;
			} else if(activity instanceof CRegisterActivity) {
				continue;
			} else {
				activity.finish();
			}
		}

	}

	/**
	 * Finishes only the club create and edit screens and leaves every other tracked activity open;
	 * it works on a copy for the same reason as above.
	 */
	public static void cleanCreateClubActivity() {
		if (mArrayList.size() <= 0) {
			return;
		}
		List<Activity> cpArrays = new ArrayList<Activity>();
		cpArrays.addAll(mArrayList);
		for (Activity activity : cpArrays) {
			if (activity instanceof ClubCreateGuideActivity || activity instanceof ClubCreate4AvatarActivity
					|| activity instanceof ClubEditGuideActivity) {
				activity.finish();
			}
		}
	}

	/**
	 * Resets the three IabManager counters to zero, writes the same digest pair that
	 * saveInfo(false) writes, and marks the application as not logged out.
	 */
	public static void clearVipInfo(){
		IabManager.getInstance().setVipRequestCount(0);
		IabManager.getInstance().setNetworkChangedCount(0);
		IabManager.getInstance().setForegroundCount(0);
		// Both the key and the stored value are SHA-256 digests. saveInfo computes the same key,
		// so these two methods overwrite one preference entry.
		String key = CodeUtil.sha256("isOk");
		String okStr = CodeUtil.sha256("1");
		SharePreUtil.getInstance(MyApplication.getInstance()).setStr(okStr, key);
		Logger.error(TAG, "saveInfo  key:" + key + ">>>>>okStr:"+okStr);
		MyApplication.setLoggedOut(false);
	}

	public SweetAlertDialog pDialog;
	public View      mProgressView;

	/**
	 * Finishes every tracked activity that is not already finishing; it copies the list first
	 * because each finish() call removes its entry from mArrayList.
	 */
	public static void finishExistActivity() {
		if (mArrayList.size() <= 0) {
			return;
		}

		List<Activity> cpArrays = new ArrayList<Activity>();
		cpArrays.addAll(mArrayList);
		for (Activity activity : cpArrays) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}

		cpArrays.clear();
	}

	/**
	 * Does nothing when no common bar has been built; the alpha is passed straight to the bar, on
	 * the 0 to 1 alpha scale.
	 */
	public void changeLeftImageBtn(int resId, float alpha) {
		if (mcActionBar == null) {
			return;
		}
		mcActionBar.showLeftImageRes(resId);
		mcActionBar.setLeftImageBtnAlpha(alpha);
	}

	public void changeRightImageBtn(int resId, float alpha) {
		if (mcActionBar == null) {
			return;
		}
		mcActionBar.showRightImageRes(resId);
		mcActionBar.setRightImageBtnAlpha(alpha);
	}

	public void changeRightTextColor(int color) {
		if (mcActionBar == null) {
			return;
		}
		mcActionBar.applyRightTextColor(color);
	}

	public void changeRightTypeface(Typeface typeface) {
		if (mcActionBar == null) {
			return;
		}

		mcActionBar.setRightTextTypeface(typeface);
	}

	/**
	 * Has no null guard, unlike the change* methods above, so an init method must have created
	 * mcActionBar first.
	 */
	public void changeTitle2WhiteColor(String title) {
		mcActionBar.setTitleAndColor(title, getResources().getColor(R.color.white));
	}

	/**
	 * 判断当前activity是否正在运行
	 */
	public boolean isActivityAlive(Class<?> cls) {
		// Since Android 5.0, getRunningTasks returns only the caller's own tasks, so this check
		// sees only activities of this app. It scans up to 100 tasks.
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runninTaskInfos = am.getRunningTasks(100);
		if (runninTaskInfos == null) {
			return false;
		}
		// Compares fully qualified class names, so the method returns true when the class is
		// either the top or the base activity of any task returned.
		final String NAME = cls.getName();
		for (ActivityManager.RunningTaskInfo runningTaskInfo : runninTaskInfos) {
			if (runningTaskInfo.topActivity.getClassName().equals(NAME)
					|| runningTaskInfo.baseActivity.getClassName().equals(NAME)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * color is a color resource id that is resolved here; nothing happens when no web bar exists.
	 */
	public void changeWebRightActionBarColor(int color, boolean enabled) {
		if (null != mWActionBar) {
			mWActionBar.setRightTextColorAndEnabled(getResources().getColor(color), enabled);
		}
	}

	/**
	 * Builds the default bar and then overrides its background, title color and right text. It
	 * installs a second left-image listener that also finishes the activity.
	 */
	public void initBaseColorActionBar(String title, String exitTxt, Toolbar toolbar, OnClickListener continueListener) {
		initActionBar(title, toolbar);
		mcActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.c343434));
		mcActionBar.setTitleWithColor(title, getResources().getColor(R.color.mColorTitle));
		mcActionBar.showRightTextStyledEnabled(exitTxt, continueListener, getResources().getColor(R.color.text_feedback_submit), false);
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Same as initActionBar, but the default back arrow is replaced by a text button with its own
	 * listener through setActionBarLeftTextAndAction.
	 */
	public void initActionLeftTextBar(String title, String exitTxt, String backText, Toolbar toolbar, OnClickListener continueListener,
									  OnClickListener backListener) {
		initActionBar(title, toolbar);
		mcActionBar.showRightTextWithListener(exitTxt, continueListener);
		setActionBarLeftTextAndAction(backText, backListener);
	}

	/**
	 * Like initActionLeftTextBar, except that the left control is an image resource with the
	 * caller's listener instead of text.
	 */
	public void initActionLeftImageBar(String title, String exitTxt, int backImg, Toolbar toolbar, OnClickListener continueListener,
									   OnClickListener backListener) {
		initActionBar(title, toolbar);
		mcActionBar.showRightTextWithListener(exitTxt, continueListener);
		mcActionBar.showLeftImageWithListener(backImg, backListener);
	}

	/**
	 * Core toolbar setup: it creates a new bar, clears the toolbar's children so repeated calls do
	 * not stack bars, and installs the toolbar as the support action bar. Both branches run the
	 * same steps, so the bar is reinstalled whether or not an action bar already exists.
	 */
	public void initActionBar(String title, Toolbar toolbar) {
		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setActionBarTitle(title);
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (null == getSupportActionBar()) {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			// Turns off the built-in up arrow because the custom bar supplies its own back button,
			// which calls finish().
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		} else {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Logger.debug("base", "mcActionBar =" + mcActionBar);
	}

	/**
	 * Same as the two-argument variant, except that the default back arrow runs the caller's
	 * listener instead of finish().
	 */
	public void initActionBar(String title, Toolbar toolbar, View.OnClickListener onClickListener) {
		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setActionBarTitle(title);
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, onClickListener);
		if (null == getSupportActionBar()) {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		} else {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Logger.debug("base", "mcActionBar =" + mcActionBar);
	}

	/**
	 * When no support action bar exists yet, the toolbar keeps its existing children and the bar
	 * is added beside them; otherwise the children are cleared first.
	 */
	public void initActionBar(String title, Toolbar toolbar, int imageResource, OnClickListener action) {
		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setActionBarTitle(title);
		mcActionBar.showLeftImageWithListener(imageResource, action);

		if (null == getSupportActionBar()) {
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		} else {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Logger.debug("base", "mcActionBar =" + mcActionBar);
	}

	/**
	 * Runs the two-argument setup first, so the back arrow still finishes the activity; then it
	 * adds a right-hand text button.
	 */
	public void initActionBar(String title, String btnTxt, Toolbar toolbar, OnClickListener actionEvent) {
		initActionBar(title, toolbar);
		mcActionBar.showRightTextWithListener(btnTxt, actionEvent);
	}

	public void initActionBar(String title, String btnTxt, Toolbar toolbar, OnClickListener actionEvent,
							  OnClickListener backListener) {
		initActionBar(title, toolbar, backListener);
		mcActionBar.showRightTextWithListener(btnTxt, actionEvent);
	}

	/**
	 * resource is the right-hand image shown with action; the left side keeps the standard back
	 * arrow that calls finish().
	 */
	public void initActionBar(String title, int resource, Toolbar toolbar, OnClickListener action) {
		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setActionBarTitle(title);
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (null == getSupportActionBar()) {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		} else {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Logger.debug("base", "mcActionBar =" + mcActionBar);

		Logger.debug("base", "mCactionBar=" + mcActionBar + " resource="
				+ resource + " action=" + action);

		mcActionBar.showRightImageWithListener(resource, action);
	}

	/**
	 * Builds the web bar with its close icon, then changes the left image to the return arrow and
	 * adds a right-hand text button.
	 */
	public void initRightActionBar(String title, Toolbar toolbar, String rightTxt,
									   OnClickListener onRightTxtClickListener) {

		initWebActionBar(title, toolbar);
		mWActionBar.setLeftImgBtn(R.drawable.btn_my_setting_return_selector);
		mWActionBar.setRightTextWithClick(rightTxt, onRightTxtClickListener);
	}

	/**
	 * Builds the white web bar and makes its background transparent when the bar exists.
	 */
	public void initWebTransBgActionBar(String title, Toolbar toolbar) {
		initWebWhiteActionBar(title, toolbar);
		if (null != mWActionBar) {
			mWActionBar.setTitleBarBackgroundColor(getResources().getColor(android.R.color.transparent));
		}

	}
    /**
     * Closing calls finish(), then overridePendingTransition. The later call sets the animation,
     * so the bottom-exit animation replaces the slide that finish() chose. The toolbar is attached
     * only when no support action bar exists yet.
     */
    public void initWebWhiteActionBar(String title, Toolbar toolbar) {
        Logger.debug("base", "init title");
        mWActionBar = new WebActionBar(this);
        mWActionBar.setActionBarTitle(title);
        mWActionBar.setLeftImageBtnWithClick(R.drawable.btn_close_white_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
	            finish();
	            overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
            }
        });

        if (null == getSupportActionBar()) {
            toolbar.addView(mWActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        Logger.debug("base", "mcActionBar =" + mWActionBar);
    }
	/**
	 * Web bar with the close button and a right-hand image button.
	 */
	public void initWebRightImageActionBar(String title, Toolbar toolbar, int drawableId, OnClickListener rightImageClickListenerm) {
        initWebActionBar(title, toolbar);
		mWActionBar.setRightImageBtnWithClick(drawableId, rightImageClickListenerm);
	}

	public void initWebRightActionBar(String title, Toolbar toolbar, String rightTxt, OnClickListener onRightTxtClickListener) {
		initWebActionBar(title, toolbar);
		mWActionBar.setRightTextWithClick(rightTxt, onRightTxtClickListener);
	}

	/**
	 * Web bar whose back arrow runs the caller's listener; like the other web variants, it
	 * attaches the toolbar only when no support action bar exists.
	 */
	public void initWebActionBar(String title, Toolbar toolbar, View.OnClickListener listener) {
		Logger.debug("base", "init title");
		mWActionBar = new WebActionBar(this);
		mWActionBar.setActionBarTitle(title);
		mWActionBar.setLeftImageBtnWithClick(R.drawable.btn_my_setting_return_selector, listener);
		if (null == getSupportActionBar()) {
			toolbar.addView(mWActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Logger.debug("base", "mcActionBar =" + mWActionBar);
	}

	/**
	 * Default web bar. The left close button finishes the activity with the bottom animations, and
	 * on Lollipop and later the action bar elevation is set to 0, which removes its shadow.
	 */
	public void initWebActionBar(String title, Toolbar toolbar) {
		Logger.debug("base", "init title");
		mWActionBar = new WebActionBar(this);
		mWActionBar.setActionBarTitle(title);
		mWActionBar.setLeftImageBtnWithClick(R.drawable.btn_close_selector, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
			}
		});

		if (null == getSupportActionBar()) {
			toolbar.addView(mWActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSupportActionBar().setElevation(0);
		}
	}

	/**
	 * Sends the screen name from getScreenName, which subclasses can override; a null name sends
	 * nothing.
	 */
	public void trackScreen() {
		String screen = getScreenName();
		if (screen != null)
			trackScreen(screen);
	}

	/**
	 * Empty names are dropped, and nothing is sent when the analytics service is unavailable.
	 */
	public void trackScreen(String screen) {
		if (TextUtils.isEmpty(screen))
			return;
		IAnalyticsService service = getAnalyticsService();
		if (service != null)
			service.send(new TriggerCollection.Screen(screen));
	}

	public void trackScreen(String screen, String screenLabel) {
		if (TextUtils.isEmpty(screen))
			return;
		IAnalyticsService service = getAnalyticsService();
		if (service != null)
			service.send(new TriggerCollection.Screen(screen, screenLabel));
	}

	/**
	 * The action strings are passed unchanged to the analytics service, if one is available.
	 */
	public void trackAction(String... actions) {
		IAnalyticsService service = getAnalyticsService();
		if (service != null)
			service.sendEvent(actions);
	}

	/**
	 * Returns null when there is no FlavorsProxy instance, so each track method checks for null
	 * before sending.
	 */
	public IAnalyticsService getAnalyticsService() {
		return FlavorsProxy.getInstance() == null ? null : FlavorsProxy.getInstance().getAnalyticsService();
	}

    public String getScreenName() {
        return this.getClass().getSimpleName();
    }

	/**
	 * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
	 * activity inflates.
	 */
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	/**
	 * Chooses the locale from the saved language code by prefix. For example, "zh_tw" gives
	 * Locale.TAIWAN and "pt_br" gives Portuguese. A plain "zh", any other code, or an empty code
	 * falls back to English.
	 */
	public void setCurrentLanguage() {
		String saveLanguage = CommonUtil.getAppLanguageCode();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		if (!TextUtils.isEmpty(saveLanguage)) {
			if (saveLanguage.startsWith("en")) {
				config.locale = Locale.ENGLISH;
			} else if (saveLanguage.startsWith("de")) {
				config.locale = Locale.GERMAN;
			} else if (saveLanguage.startsWith("pt")) {
				config.locale = new Locale("pt");
			} else if (saveLanguage.startsWith("ja")) {
				config.locale = Locale.JAPANESE;
			} else if (saveLanguage.startsWith("zh_cn")) {
				config.locale = Locale.CHINA;
			} else if (saveLanguage.startsWith("zh_tw")) {
				config.locale = Locale.TAIWAN;
			} else if (saveLanguage.startsWith("es")) {
				config.locale = new Locale("es");
			} else { // 其他语言直接显示英文
				config.locale = Locale.ENGLISH;
			}
		} else { // 未设置语言直接显示英文
			config.locale = Locale.ENGLISH;
		}
		// Applies the locale by updating the shared Resources configuration, so later resource
		// lookups in this process use it.
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Returns true when any tracked activity is a CLoginActivity or an InterMainActivity, and
	 * false when the list is empty.
	 */
	public static boolean isFaceBookLoginExit() {
		if (mArrayList.size() <= 0) {
			return false;
		}
		boolean isFinish = false;
		List<Activity> cpArrays = new ArrayList<Activity>();
		cpArrays.addAll(mArrayList);
		for (Activity activity : cpArrays) {
			if (activity instanceof CLoginActivity || activity instanceof InterMainActivity) {
				isFinish = true;
			}
		}
		return isFinish;
	}

	/**
	 * initSystemFont runs before setCurrentLanguage. The default configuration it applies carries
	 * no chosen locale, so running it afterwards would undo the language choice.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        initSystemFont();
        StatusColorUtil.applyStatusBarDarkModeForDevice(this);//修改状态栏白色
		setCurrentLanguage();
		isActDestoryed = false;
		// 直接处理下intent传过来的 pushid
		int pushid = getIntent().getIntExtra(GCM_PUSHID, 0);
		// An extra of 0 or a missing extra means the activity was not opened from a push, so
		// nothing is reported.
		if (pushid != 0) {
            gcmMsgArrive(pushid);
		}

		// Inserts at index 0, so the list runs from newest to oldest and getFirstActivity returns
		// the most recently created tracked activity.
		if (!mArrayList.contains(BaseCompatActivity.this)) {
			mArrayList.add(0, BaseCompatActivity.this);
		}

		BuglyLog.i(getClass().getSimpleName(), " onCreate ");
	}

    /**
     * 在Activity不会调用覆写的方法attachBaseContext的情况下
     * 仍可以通过修改系统的Configuration，来实现字体缩放比例始终为1
     * 的目的。但是，如果是用户在设置中修改了系统字体大小 或者应用在下载
     * 的过程中需要添加资源的情况下，系统都会重新更新系统Configuration
     * ，这种情况下，就得重新恢复Configuration
     */
    private void initSystemFont() {
        Resources resources = getResources();
        Configuration configuration = new Configuration();
        // setToDefaults resets fontScale to 1 along with the other fields, so text in sp ignores
        // the system font-size setting after this update.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 构造当前的用户信息
     */
    private void initMyHomeInfoBean() {
        // Builds home info from the logged-in UserInfo. With no user it stores an empty
        // PeopleIdBean, so getMyHomeInfo is non-null afterwards either way.
        MyHomeInfoBean bean = new MyHomeInfoBean();
        final UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo != null) {
            PeopleIdBean userBean = new PeopleIdBean();
            userBean.setRuntopia_id(userInfo.getRuntopia_id());
            userBean.setAvatar(userInfo.getAvatar());
            userBean.setNick(userInfo.getNick());
            userBean.setUser_id(userInfo.getUser_id());
            userBean.setGender(userInfo.getGender());
            bean.setUser(userBean);
        } else {
            bean.setUser(new PeopleIdBean());
        }
        MyApplication.setMyHomeInfo(bean);
    }

    private void gcmMsgArrive(int pushId) {
        // Reports status 1 for the given push id; every callback only logs, so a failed report has
        // no other effect.
        HomeApi.commitPushStatus(1, pushId, new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String code, ResponseBody responseBody, String msg) {
                Logger.debug("dsfs4", "PushTask ok" + String.valueOf(msg));
            }

            @Override
            public void onError(RetrofitError error) {
                Logger.error("dsfs4", "PushTask onDataError" +  String.valueOf(error.getMessage()));
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                Logger.error("dsfs4", "PushTask onError" +  String.valueOf(message));
            }
        });
    }


	/**
	 * Checks the cached flag first, then asks Google Play services. A user-resolvable error shows
	 * Google's error dialog with request code 9000, unless the activity is destroyed. Any other
	 * error finishes the activity. It returns true only for SUCCESS.
	 */
	public boolean checkPlayServices() {
		if(!isGMSAvaliable()){
			return false;
		}
		GoogleApiAvailability cGoogleApiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = cGoogleApiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (cGoogleApiAvailability.isUserResolvableError(resultCode)) {
				if(!isActDestoryed) {
					cGoogleApiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
			} else {
				Log.i("dsfs", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * gmscheckstatus is static and shared by all activities. The first call turns -1 into 1 and
	 * returns true; later calls return true only while it is 1.
	 */
	public boolean isGMSAvaliable() {
		Logger.error("check", "  检查 GMS是否可用 " + gmscheckstatus + "  "+ this);
		if (gmscheckstatus == -1) {
			gmscheckstatus = 1;
			return true;
		} else {
			return gmscheckstatus == 1;
		}
	}

    @Override
	public void onResume() {
		super.onResume();

		// Recomputes the active list item before tracking; SpcAct0ExchangeActivity is excluded
		// from screen tracking.
		resumeConsumingComponent();
		if (!(this instanceof SpcAct0ExchangeActivity)) {
			trackScreen();
		}

		BuglyLog.i(getClass().getSimpleName(), "onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		// Deactivates the list calculator so item-level work stops while the screen is not
		// visible.
		stopConsumingComponent();
		BuglyLog.i(getClass().getSimpleName(), "onResume");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActDestoryed = true;
		// Removes the entry even when finish() already removed it, which is a no-op, so activities
		// the system destroys without finish() also leave the list.
		mArrayList.remove(this);
		BuglyLog.i(getClass().getSimpleName(), "onDestroy");

	}

	@Override
	public void onStop() {
		super.onStop();
		BuglyLog.i(getClass().getSimpleName(), "onStop");

	}

	@Override
	public void OnUserEventA(UserEvent event) {
		// Only event type 19 is handled. Its text is passed as the file path to check and its
		// title as the source path for the install URI.
		if (event.getType() == 19) {
			showInstallDialog(event.getText(), event.getTitle());
		}
	}

	/**
	 * finish  when  you  don't  like  the  animation
	 */
	public void finishWithoutAnimation() {
		// Calls super.finish directly, so the overridePendingTransition in this class's finish()
		// is skipped and the default transition runs.
		mArrayList.remove(this);
		super.finish();
	}

	public void clearActivitys() {
		// Empties the shared list without finishing anything, so the bulk-finish helpers and
		// getFirstActivity ignore existing screens until they are recreated.
		mArrayList.clear();
	}

	public ArrayList<Activity> getActivities() {
		// Returns the shared static list itself, so changes made by callers affect every activity.
		return mArrayList;
	}

	public static void goLoginActivity() {

		// With no tracked activity it returns before any session state is cleared or any service
		// is stopped.
		if (mArrayList.size() <= 0) {
			return;
		}

		// Clears the in-memory user, home info, token and train plan, and posts ResetTrainEvent
		// before the screens close. Services are stopped with the newest tracked activity as their
		// context.
		MyApplication.setUserInfo((UserInfo) null);
		MyApplication.setMyHomeInfo(null);
		NetUtil.authToken = "";
		Activity mainActivity = getFirstActivity();
        TrainPlanInfo.clearTrainPlanJoined();
        EventBus.getDefault().post(new ResetTrainEvent());
        AutoUploadService.stopUploading(mainActivity);
        NewMessageService.stop(mainActivity);
		ImService.stopImService(mainActivity);
		clearVipInfo();
		// Screen switching is skipped when the newest activity is already a login screen. The
		// Bluetooth and accessory shutdown below runs in both cases.
		if (mainActivity != null && !(mainActivity instanceof BaseLoginActivity)) {
			CLoginActivity.openActivity(mainActivity);
			mainActivity.finish();

			// Works on a copy so each finish() can remove its entry safely. Any CLoginActivity
			// already in the list is left open.
			List<Activity> cpArrays = new ArrayList<Activity>();
			cpArrays.addAll(mArrayList);
			for (Activity activity : cpArrays) {
				Logger.error("finish", "  当前的要关闭的界面  " + activity + " isFinish  " + activity.isFinishing());
				if (!activity.isFinishing()
						&& !(activity instanceof CLoginActivity)) {
					activity.finish();
				}
			}
			cpArrays.clear();
		}
		BluetoothService.stopBluetoothService(mainActivity);
        // API 18 is Android 4.3, the first release with the Bluetooth Low Energy APIs.
        if (Build.VERSION.SDK_INT >= 18) {
            AccessoryStateManager.instance().disconnectAll();
        }
	}

	/**
	 * Requires mcActionBar to exist, because the call is not null-checked.
	 */
	public void setActionBarLeftTextAndAction(String txt, OnClickListener actionListener) {
		mcActionBar.showLeftText(txt, actionListener);
	}

	/**
	 * Builds the default bar first, then replaces the back arrow with a text button, so it is safe
	 * to call before any other init method.
	 */
	public void setActionBarLeftTextAndAction(String txt, OnClickListener actionListener, String title, Toolbar toolbar) {
		initActionBar(title, toolbar);
		mcActionBar.showLeftText(txt, actionListener);
	}

	@Override
	public void finish() {
		// Removes the entry before super.finish(). isCancelAnimtion selects the slower variant of
		// the backward slide.
		mArrayList.remove(this);
		super.finish();
		if (isCancelAnimtion) {
			overridePendingTransition(R.anim.slide_in_left_slower, R.anim.slide_out_right_slower);
		} else {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// A missing target activity is swallowed, and the forward slide animation is still applied
		// even when the start failed.
		try {
			super.startActivity(intent);
			intent.getStringArrayExtra("images");
		} catch (ActivityNotFoundException e) {
			e.getStackTrace();
		}
		if (isCancelAnimtion) {
			overridePendingTransition(R.anim.slide_in_right_slower,
					R.anim.slide_out_left_slower);
		} else {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to ShareService so social-sharing flows started from any screen
		// get their callbacks.
		ShareService.getInstance().onActivityResult2(requestCode, resultCode, data);
	}

	public static Activity getFirstActivity() {
		// Returns null for an empty list; otherwise it returns index 0, which is the newest
		// tracked activity because onCreate inserts at the front.
		if (mArrayList == null || mArrayList.isEmpty()) {
			return null;
		} else {
			return mArrayList.get(0);
		}

	}

	/**
	 * When a user is loaded, it marks that user's stored UserInfo rows as expired with expire_in
	 * -1 through LitePal and resets the unread counters and guide flags. goLoginActivity runs
	 * either way.
	 */
	public static void logoutByRequestSuccess() {
		if(MyApplication.getUserInfo()!=null) {
            ContentValues values = new ContentValues();
            values.put("expire_in", -1);
            DataSupport.updateAll(UserInfo.class, values,
                    "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));
            SharePreUtil.getInstance(MyApplication.getInstance()).setUnReadCommentsNum(0);
            SharePreUtil.getInstance(MyApplication.getInstance()).setUnReadNotificationNum(0);
            SharePreUtil.getInstance(MyApplication.getInstance()).saveIndoorGuideSport(false);
            SharePreUtil.getInstance(MyApplication.getInstance()).setStr("0",SharePreUtil.key);
			SharePreUtil.getInstance(MyApplication.getInstance()).setStr("0",SharePreUtil.hast_tag_key);
			SharePreUtil.getInstance(MyApplication.getInstance()).setBoolean(SharePreUtil.me_feed_guide_show, false);
        }
        goLoginActivity();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs the background check on every focus change, so a content view attached later still
		// gets the default background.
		initBackgroundOnKitkat();
	}

	/**
	 * 内容区域没有背景色时设置默认背景色
	 */
	public void initBackgroundOnKitkat(){
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		//只实现 >= 4.4(KitKat) < 5.0 (LOLLIPOP)
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			if (contentView == null)
				return;
			int count = contentView.getChildCount();
			if (count > 0) {
				View v = contentView.getChildAt(0);
				if (v == null)
					return;
				Drawable d = v.getBackground();
				int color = 0;
				if (d instanceof ColorDrawable) {
					ColorDrawable cd = (ColorDrawable) d;
					color = cd.getColor();
				}
				if (color == 0) {
					v.setBackgroundResource(R.color.F8F8F8);
				}
			}
		}
	}

	/**
	 * color and titleColor are color resource ids. The toolbar is attached only when no support
	 * action bar exists, and the elevation is then cleared on API 21 and later.
	 */
	public void initTransparentActionBar(String title, int color, int titleColor, Toolbar toolbarMain) {
		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setTitleBarBackgroundColor(getResources().getColor(color));
		mcActionBar.setTitleWithColor(title, getResources().getColor(titleColor));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (null == getSupportActionBar()) {
			toolbarMain.addView(mcActionBar);
			setSupportActionBar(toolbarMain);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			getSupportActionBar().setElevation(0);
		}

		Logger.debug("base", "mcActionBar =" + mcActionBar);
	}

	/**
	 * Same as initTransparentActionBar, but with the white return arrow and without the debug
	 * logs.
	 */
	public void initWhiteReturnTransparentActionBar(String title, int color, int titleColor, Toolbar toolbarMain) {
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setTitleBarBackgroundColor(getResources().getColor(color));
		mcActionBar.setTitleWithColor(title, getResources().getColor(titleColor));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_white_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (null == getSupportActionBar()) {
			toolbarMain.addView(mcActionBar);
			setSupportActionBar(toolbarMain);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			getSupportActionBar().setElevation(0);
		}
	}

    /**
     * 白色背景带着无折叠的返回键
     */
    public void initWhiteActionBar(String title, Toolbar toolbar) {
        Logger.debug("base", "init title");
        mcActionBar = new CommonActionCompatBar(this);
        mcActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.white));
        mcActionBar.setTitleWithColor(title, getResources().getColor(R.color.mColorTitle));
        mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (null == getSupportActionBar()) {
            toolbar.addView(mcActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }

        Logger.debug("base", "mcActionBar =" + mcActionBar);
    }

    /**
     * Reuses initActionBar, then restyles the bar for white, adds a styled right text, and
     * reinstalls the back listener, which also finishes.
     */
    public void initWhiteActionBar(String title, String txt, Toolbar toolbar, OnClickListener actionClickListener) {
        initActionBar(title, toolbar);
        mcActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.white));
        mcActionBar.setTitleWithColor(title, getResources().getColor(R.color.mColorTitle));
        mcActionBar.showRightTextStyledEnabled(txt, actionClickListener, getResources().getColor(R.color.text_feedback_submit), false);
        mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }
    }

	/**
	 * resource is the right-hand image shown with action. The elevation step here goes through the
	 * framework getActionBar and is skipped when it returns null.
	 */
	public void initWhiteActionBar(String title, int resource, Toolbar toolbar, OnClickListener action) {
		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.white));
		mcActionBar.setTitleWithColor(title, getResources().getColor(R.color.mColorTitle));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (null == getSupportActionBar()) {
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		Logger.debug("base", "mcActionBar =" + mcActionBar);

		Logger.debug("base", "mCactionBar=" + mcActionBar + " resource="
				+ resource + " action=" + action);

		mcActionBar.showRightImageWithListener(resource, action);

		if (Build.VERSION.SDK_INT >= 21) {
			if (getActionBar() != null)
				getActionBar().setElevation(0);
		}

	}

	/**
	 * resource and c are color resource ids for the background and the title text.
	 */
	public void initWhiteActionBar(String title, int resource,
			Toolbar toolbarMain, int c) {

		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setTitleBarBackgroundColor(getResources().getColor(resource));
		mcActionBar.setTitleWithColor(title, getResources().getColor(c));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (null == getSupportActionBar()) {
			toolbarMain.addView(mcActionBar);
			setSupportActionBar(toolbarMain);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			getSupportActionBar().setElevation(0);
		}
		Logger.debug("base", "mcActionBar =" + mcActionBar);
	}

	public void initWelcomeAdview() {
		long currentTimeMillis = System.currentTimeMillis();
		// The last-open time is only written while ads are enabled. It is written on every call,
		// so the gap is measured from the previous call, not from the last ad shown.
		// isLoggedIn reads the premium digest that saveInfo stores; premium members get no ad.
		if (!MyApplication.getInstance().isLoggedIn()) {
			// Example: a stored time 12 days ago gives 1,036,800,000 ms, which is at least
			// 864,000,000, so the ad opens; 3 days ago gives 259,200,000 ms and no ad. When
			// checkLastOpenAppTime is false, the ad opens with no gap check.
			if (SharePreUtil.getInstance(this).checkLastOpenAppTime()) {
				// 距上次打开超过十天才展示开屏广告
				if (currentTimeMillis - SharePreUtil.getInstance(this).getLastOpenAppTime() >= TEN_DAYS_MILLIS
						&& !(this instanceof TrainplanPayActivity)) {
					ShowWelcomeAdActivity.startActivity(this);
				}
			} else if (!(this instanceof TrainplanPayActivity)) {
				ShowWelcomeAdActivity.startActivity(this);
			}
			// The time is stored after the decision, so each comparison uses the value from the
			// previous call.
			SharePreUtil.getInstance(this).setLastOpenAppTime(currentTimeMillis);
		}
	}

	/**
	 * Walks Application.mLoadedApk, then mActivityThread, then its mActivities map, and reads the
	 * activity field of each record. Any exception along the way makes it return null rather than
	 * a partial list; a non-Map value gives an empty list.
	 */
	private List<Activity> getActivitiesByApplication(Application application) {
		List<Activity> list = new ArrayList<>();
		try {
			// 获取mLoadedApk
			Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
			mLoadedApkField.setAccessible(true);
			Object mLoadedApk = mLoadedApkField.get(application);
			// 获取mActivityThread
			Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
			mActivityThreadField.setAccessible(true);
			Object mActivityThread = mActivityThreadField.get(mLoadedApk);
			// 获取mActivities
			Field mActivitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
			mActivitiesField.setAccessible(true);
			Object mActivities = mActivitiesField.get(mActivityThread);
			if (mActivities instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> mActivitiesMap = (Map<Object, Object>) mActivities;
				for (Map.Entry<Object, Object> entry : mActivitiesMap.entrySet()) {
					Object value = entry.getValue();
					// 获取ActivityClientRecord中的activity对象
					Field activityField = value.getClass().getDeclaredField("activity");
					activityField.setAccessible(true);
					Object activityObj = activityField.get(value);
					list.add((Activity) activityObj);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}


	/**
	 * 背景变成半透明
	 *
	 * @param bgAlpha 0.0f-1.0f
	 */
	public void backgroundAlpha(float bgAlpha) {
        // HistoryMapDetailActivity without Play services uses the dimActivity hook; any value
        // below 1 counts as dimmed. Every other screen changes the whole window's alpha, where 0.4
        // means 40% opacity and 1 restores it.
        if(this instanceof HistoryMapDetailActivity && !isGMSAvaliable()) {
            if (bgAlpha < 1) {
                dimActivity(true);
            } else {
                dimActivity(false);
            }
        }else{
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            lp.alpha = bgAlpha;

            getWindow().setAttributes(lp);
        }

	}

	/**
	 * Empty hook; subclasses override it to dim their own views when the window alpha is not used.
	 */
	public void dimActivity(boolean dimmed) {

	}
	/**
	 * @param view 指向guide对象的位置
	 * @param layoutStyle 表示向上弹出 false为向下弹出
	 * @param text 弹出窗口中的内容文本
	 */
    public void popupGuide(View view, boolean layoutStyle, String text, PopupWindow.OnDismissListener dismissListener, int popupheight) {

        // Dims first. The dismiss listener restores alpha 1 before it calls the caller's listener,
        // so every way of closing the popup undoes the dim.
        backgroundAlpha(0.4f);

        final View popupLayout;

        // layoutStyle true inflates the layout that opens upward, and false inflates the one that
        // opens downward, each with its own animation style.
        if (layoutStyle) {
            popupLayout = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        } else {
            popupLayout = LayoutInflater.from(this).inflate(R.layout.popuplayout_updwn, null);
        }

        //ini popwindow and layout

        final PopupWindow popupWindow = new PopupWindow(this);

        popupWindow.setContentView(popupLayout);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv = popupLayout.findViewById(R.id.guidetv);
        tv.setText(text);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color 0 is fully transparent, so only the inflated layout is visible around the guide
        // text.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (layoutStyle) {
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        } else {
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style_updown);
        }

        // Focusable, so the popup receives the back key handled below. Outside touches do not
        // dismiss it; tapping the popup itself does.
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(false);

        popupLayout.setOnKeyListener(new View.OnKeyListener() {
                 @Override
                 public boolean onKey(View v, int keyCode, KeyEvent event) {
                     if (keyCode == KeyEvent.KEYCODE_BACK) {
                         popupWindow.dismiss();
                         return true;
                     }
                     return false;
                 }
             });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
				backgroundAlpha(1f);
                if(dismissListener!=null) {
					dismissListener.onDismiss();
				}

            }
        });

        // X centers a popup assumed to be 220dp wide on the anchor. For example, a 100px anchor at
        // density 3 gives 50 − 660/2 = −280px. Y lifts the popup by popupheight upward, or places
        // it 111.5dp plus the anchor height above before adding popupheight.
        if(layoutStyle) {
            popupWindow.showAsDropDown(view, -CommonUtil.dpToPxRounded(this,220)/2+ view.getMeasuredWidth() / 2, -popupheight);
        }else{
            popupWindow.showAsDropDown(view, view.getMeasuredWidth() / 2-CommonUtil.dpToPxRounded(this,220)/2, -CommonUtil.dpToPxRounded(this,111.5f) - view.getMeasuredHeight()+popupheight);
        }

    }

    /**
     * Stores the SHA-256 of "0" after a logout and of "1" otherwise, under the hashed "isOk" key,
     * then updates the application flag. It posts UserEvent 29 after a logout and UserEvent 50
     * otherwise.
     */
    public void saveInfo(boolean isLoggedOut) {
        String key = CodeUtil.sha256("isOk");
        String okStr = CodeUtil.sha256(isLoggedOut?"0":"1");
        SharePreUtil.getInstance(this).setStr(okStr, key);
        Logger.error(TAG, "saveInfo  key:" + key + ">>>>>okStr:" + okStr);
        MyApplication.setLoggedOut(isLoggedOut);
        if(isLoggedOut){
            EventBus.getDefault().post(new UserEvent(29));
        }
        if(!isLoggedOut){
            EventBus.getDefault().post(new UserEvent(50));
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumed hides the keyboard whenever any view has focus, and
		// returns that result instead of calling the superclass.
		if (getCurrentFocus() != null)
			return hideSoftInput(getCurrentFocus().getWindowToken());
		return super.onTouchEvent(event);
	}

	public boolean hideSoftInput(IBinder binder) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Returns false when no input method is active; otherwise it returns whether
		// hideSoftInputFromWindow hid it.
		if (imm.isActive())
			return imm.hideSoftInputFromWindow(binder, 0);
		return false;
	}

	/**
	 * Makes whichever bars exist transparent; a bar that was never built is skipped.
	 */
	public void setTransBg4ToolBar() {
		if (null != mcActionBar) {
			mcActionBar.setTitleBarBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}

		if (null != mWActionBar) {
			mWActionBar.setTitleBarBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}
	}

	/**
	 * 从db中拿gps数据
	 */
    public List<GpsPoints> getGpsByDefaultDBOp(String startTimePrev) {

		// Returns null for an empty start time or when the database cannot be opened, and an empty
		// list when no rows match.
		if (TextUtils.isEmpty(startTimePrev)) {
			return null;
		}

        SQLiteDatabase db = null;

		try {
			db = openOrCreateDatabase("blast.db", Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (null == db) {
            return null;
        }

        List<GpsPoints> gpsPointsList = new ArrayList<>();

        // Rows are matched on the stored hash of the start time, not on the text itself. For
        // example, String.valueOf keeps a negative hashCode, such as "-12345", as the bound
        // argument, and any rows whose start strings share that hash are returned together.
        Cursor cursor = db.rawQuery("SELECT * FROM GpsPoints where start_time_hashcode = ?", new String[] { String.valueOf(startTimePrev.hashCode()) });

        if (null != cursor && cursor.moveToFirst()) {
            do {
                GpsPoints gpsPoints = new GpsPoints();
                // getColumnIndex looks up every column by name, so each named column must exist in
                // the GpsPoints table.
                gpsPoints.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
                gpsPoints.setPace(cursor.getDouble(cursor.getColumnIndex("pace")));
                gpsPoints.setDurationTime(cursor.getFloat(cursor.getColumnIndex("durationtime")));
                gpsPoints.setElevation(cursor.getDouble(cursor.getColumnIndex("elevation")));
                gpsPoints.setKmStone(cursor.getString(cursor.getColumnIndex("kmstone")));
                gpsPoints.setKmStoneIndex(cursor.getInt(cursor.getColumnIndex("kmstoneindex")));
                gpsPoints.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                gpsPoints.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                gpsPoints.setPause(cursor.getString(cursor.getColumnIndex("pause")));
                gpsPoints.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                gpsPoints.setStone_type(cursor.getInt(cursor.getColumnIndex("stone_type")));
                gpsPoints.setStone_index(cursor.getInt(cursor.getColumnIndex("stone_index")));
                gpsPoints.setTime_stamp(cursor.getString(cursor.getColumnIndex("time_stamp")));
                gpsPointsList.add(gpsPoints);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return gpsPointsList;
    }

    /**
     * Queries GpsPoints through LitePal by exact start_time; an empty input returns null.
     */
    public List<GpsPoints> getGpsByDefaultDBOpNew(String startTimePrev) {

        if (TextUtils.isEmpty(startTimePrev)) {
            return null;
        }

        List<GpsPoints> all = DataSupport.where("start_time = ?", startTimePrev).find(GpsPoints.class);

        return all;
    }

    /**
     * Asks NewMessageService to poll comments every 180,000 ms, which is 3 minutes; nothing is
     * started after NewMessageService.stopped is set.
     */
    public void startForegroundCommentService() {

        if (NewMessageService.stopped) {
            return;
        }

        Intent commentIntent = new Intent(this, NewMessageService.class);
        commentIntent.putExtra("comment_interval", 180000);
        startService(commentIntent);
    }

    public void startBackgroundCommentService() {
        if (NewMessageService.stopped) {
            return;
        }
        // Polls comments every 300,000 ms, which is 5 minutes. startService is wrapped because,
        // from Android 8 on, starting a service while the app is in the background throws
        // IllegalStateException.
        Intent commentIntent = new Intent(this, NewMessageService.class);
        commentIntent.putExtra("comment_interval", 300000);
        try {
            startService(commentIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Same pattern as the comment services, but it sends follower_interval at 5 minutes.
	 */
	public void startFollowerBackgroundService() {
		if (NewMessageService.stopped) {
			return;
		}
		Intent commentIntent = new Intent(this, NewMessageService.class);
		commentIntent.putExtra("follower_interval", 300000);
		try {
			startService(commentIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follower polling at 3 minutes, wrapped in try/catch like the background variant.
	 */
	public void startFollowerForegroundService() {
		if (NewMessageService.stopped) {
			return;
		}
		Intent commentIntent = new Intent(this, NewMessageService.class);
		commentIntent.putExtra("follower_interval", 180000);
		try {
			startService(commentIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stop background processing when the item in the scrollview is invisible
	 */

	public void initListCalculator(LinearLayoutManager linearLayoutManager,
							ItemsProvider itemsProvider, final RecyclerView listview) {

		// Does nothing if any argument is null, which leaves mCalculator unchanged.
		if(linearLayoutManager == null || itemsProvider == null || listview == null){
			return;
		}
		mCalculator = new SingleListViewItemActiveCalculator(itemsProvider,
				new RecyclerViewItemPositionGetter(linearLayoutManager, listview));

		// The scroll listener is attached only when the provider is also a RecyclerView.Adapter.
		// Otherwise the calculator is updated only through onResume and onPause.
		if(itemsProvider != null && (itemsProvider instanceof RecyclerView.Adapter)){
			final RecyclerView.Adapter adapter = (RecyclerView.Adapter) itemsProvider;
			listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					mScrollState = newState;
					// Recomputes the active item only after scrolling stops and the adapter has
					// items; intermediate scrolls pass the last recorded state through onScrolled.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0) {
						mCalculator.onScrollStateIdle();
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					mCalculator.onScrolled(mScrollState);
				}
			});
		}

	}

	/**
	 * Set by initListCalculator and stays null until it is called; the lifecycle hooks skip work
	 * while it is null.
	 */
	public SingleListViewItemActiveCalculator mCalculator;

	public void stopConsumingComponent() {
		if(mCalculator!=null) {
			mCalculator.deactivate();
		}
	}

	/**
	 * Reuses the idle computation on resume, so the visible item becomes active again after
	 * onPause deactivated it.
	 */
	public void resumeConsumingComponent() {
		if(mCalculator!=null) {
			mCalculator.onScrollStateIdle();
		}
	}

	/**
	 * This setter and those down to setRightText, apart from setRightImageBtn and refreshTitle,
	 * call mcActionBar without a null check.
	 */
	public void setActionBarRightTextActionEnable(boolean isEnable) {
		mcActionBar.setRightTxtViewEnabled(isEnable);
	}

	/**
	 * resId is a color resource id that is resolved here; setActionBarTitleTextAndColor expects an
	 * already resolved color value.
	 */
	public void setActionBarColor(int resId) {
		mcActionBar.setTitleBarBackgroundColor(getResources().getColor(resId));
	}

	public void setActionBarTitleTextAndColor(String title, int color) {
		mcActionBar.setTitleAndColor(title, color);
	}

	public void setRightImageBtn(int res, OnClickListener action,
								 boolean isShowResource) {
		if (null == mcActionBar) {
			return;
		}

		// The listener is installed first; isShowResource then decides whether the right image is
		// shown or hidden.
		mcActionBar.showRightImageWithListener(res, action);
		if (isShowResource) {
			mcActionBar.showRightImage();
		} else {
			mcActionBar.hideRightImageBtn();
		}
	}

	public void setLeftBtn(int res, OnClickListener action) {
		mcActionBar.showLeftImageWithListener(res, action);
	}

	public void setTitleParams(RelativeLayout.LayoutParams params) {
		mcActionBar.setTitleViewParams(params);
	}

	public void refreshTitle(String title) {
		if (mcActionBar != null) {
			mcActionBar.setActionBarTitle(title);
		}
	}

	public void setTitleBarRightColor(int color) {
		mcActionBar.setRightTextColor(color);
	}

	public void setRightText(String res) {
		mcActionBar.setRightText(res);
	}

	public void setToolBarBGColor(int color) {
		if (mcActionBar != null) {
			mcActionBar.setTitleBarBackgroundColor(getResources().getColor(color));
		}
	}

	/**
	 * Request code passed to the Play services error dialog in checkPlayServices.
	 */
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * 提供此方法, 会在必要时候 检测是否需要 播放成就
	 */
	public void checkPbAndMedals() {


		ArrayList<MyMedalBean> lastMedals = MyApplication.getInstance().getMedals();
		ArrayList<MyPersonalBestBean> lastPbs = MyApplication.getInstance().getPersonalBests();
		ArrayList<MyLevelBean> lastLevels = MyApplication.getInstance().getLevels();;

		// Only pending medals or personal bests start this path; queued level-ups alone do nothing
		// here.
		if (lastMedals.size() > 0 || lastPbs.size() > 0) {
			// 有数据则处理 播放逻辑

			// 只有在此动作的几个界面, 会去触发成就动画. (进入app, 大屏, 运动详情, )   (要在 某个界面进行 清除处理 data记录)
			ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			try {
				// Reads the top activity of the current task. A missing task or a null result
				// throws inside the try block and is swallowed, so nothing is shown.
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
				ComponentName cpn = runningTaskInfos.get(0).topActivity;
				Log.e("pb", "  收到了pb或medal信息 当前的top界面 " + cpn.getClassName());
				String className = cpn.getClassName();
				// Matching is done by substring of the class name, so any class whose name
				// contains one of these four names also qualifies.
				if (!TextUtils.isEmpty(className) && (className.contains("InterMainActivity") || className.contains("WatchMainActivity") || className.contains("HistoryMapDetailActivity") || className.contains("SportRecordsActivity"))) {
					// 满足触发动画的 条件 为进入这些界面
					MyMedalBean last =  null;
					MyPersonalBestBean lastpb = null;
					// Only the newest medal is inspected; the newest personal best is consulted
					// only when there are no medals.
					if (lastMedals.size() > 0) {
						last = lastMedals.get(lastMedals.size() - 1);
					} else if (lastPbs.size() > 0) {
						lastpb = lastPbs.get(lastPbs.size() - 1);
					}

					// 当前在大屏界面, 但成就不是watch发出的, 则不触发动画
					if (className.contains("WatchMainActivity") && ((last != null && last.getSourceType() != 4) || (lastpb != null && lastpb.getSourceType() != 4))) {
						// 不是watch发出的成就, 不处理
					} else {
						// 1 跳转动画界面  2 进入后 清空处理 设置的变量
						MedalContainerActivity.startWithAllData(this, lastMedals, lastPbs, lastLevels, 0);

						// The queues are cleared after the animation screen starts, so the same
						// results are not shown twice.
						MyApplication.getInstance().clearMedals();
						MyApplication.getInstance().clearPersonalBests();
						MyApplication.getInstance().clearLevels();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取最后赋值的pb和medals， 然后根据运动成绩信息来决策是否播放动画或者跳转
	 */
	public void deliveryGradeEvent(GradeAfterSport last) {

		// Deduplicates by route id across all activities for the life of the process. For example,
		// a second delivery for route 42 returns here before anything is queued.
		if (consumedGradeEvent.contains(last.getRoute_id())) {
			return;
		}
		consumedGradeEvent.add(last.getRoute_id());

		// Queues the medals and personal bests with the grade's source type before any screen
		// check runs.
		MyApplication.getInstance().addMedals(last.getMedals(), last.getSourceType());
		MyApplication.getInstance().addPersonalBests(last.getPb_infos(), last.getSourceType());

		// Ensures getMyHomeInfo is non-null before the level-up branch calls setNew_grade on it.
		if (MyApplication.getMyHomeInfo() == null) {
			initMyHomeInfoBean();
		}


		// A level-up updates and saves the home info, posts LevelUPEvent, and queues a
		// MyLevelBean, so the animation can show even when there are no medals.
		if (last.isLevelUp()) {
			Logger.error("hero", "用户等级提升了  当前的用户等级  " + last.getNew_grade() + "   " + MyApplication.getMyHomeInfo());
			MyApplication.getMyHomeInfo().setNew_grade(last.getNew_grade());
			EventBus.getDefault().post(new LevelUPEvent());
			MeInfoManager meInfoManager = new MeInfoManager();
			meInfoManager.saveHomeInfo(MyApplication.getMyHomeInfo());
			// 如果没有成就的话，只是提升了等级，也同样需要展示提升等级的成就
			MyLevelBean myLevel = new MyLevelBean(last.getNew_grade(), CommonUtil.getLevelTitleRes(last.getNew_grade()), CommonUtil.getLevelDetailRes(last.getNew_grade()), 0L, last.getSourceType());
			MyApplication.getInstance().setLevel(myLevel);
		}

		// Posts UserEvent 26 with the medal count; null medals skip the event, while an empty list
		// posts 0.
		if (last.getMedals() != null) {
			EventBus.getDefault().post(new UserEvent(26, last.getMedals().size()));
		}

		try {
			ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
			ComponentName cpn = runningTaskInfos.get(0).topActivity;
			Log.e("pb", "  收到了pb或medal信息 当前的top界面 " + cpn.getClassName());
			String className = cpn.getClassName();
			// Unlike checkPbAndMedals, InterMainActivity is not listed here, so results delivered
			// while it is on top stay queued for a later checkPbAndMedals call.
			if (!TextUtils.isEmpty(className) && (className.contains("WatchMainActivity") || className.contains("HistoryMapDetailActivity") || className.contains("SportRecordsActivity"))) {
				// 满足触发动画的 条件 为进入这些界面

				// 当前在大屏界面, 但成就不是watch发出的, 则不触发动画
				if (className.contains("WatchMainActivity") && last.getSourceType() != 4) {
					// 不是watch发出的成就, 不处理
				} else {
					// 1 跳转动画界面  2 进入后 清空处理 设置的变量

					ArrayList<MyMedalBean> ms = MyApplication.getInstance().getMedals();
					ArrayList<MyPersonalBestBean> ps = MyApplication.getInstance().getPersonalBests();
					ArrayList<MyLevelBean> ls = MyApplication.getInstance().getLevels();

					// Opens the animation screen only when some queue is non-empty, then clears
					// all three queues.
					if (ms.size() > 0 || ps.size() > 0 || ls.size() > 0) {
						MedalContainerActivity.startWithAllData(this, ms, ps, ls, 0);

						MyApplication.getInstance().clearMedals();
						MyApplication.getInstance().clearPersonalBests();
						MyApplication.getInstance().clearLevels();
					}


				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出安装提示框, 确认后安装下载好的apk
	 */
	public void showInstallDialog(final String filePath, final String sourcePath) {
		Logger.debug("\u66f4\u65b0", "file name=" + filePath);
		// The negative button only closes the dialog, and the positive button starts the install.
		DialogUtil.createTwoButtonAlert(this, null, getString(R.string.str_install), getString(R.string.str_no),
				getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Existence is checked on filePath. The install URI is built from the APK
						// directory plus the file name of sourcePath. Failures are swallowed.
						if (!new File(filePath).exists()) {
							Logger.debug("\u66f4\u65b0", "\u6587\u4ef6\u4e0d\u5b58\u5728");
							return;
						}
						Logger.debug("\u66f4\u65b0", "\u6587\u4ef6\u5b58\u5728");
						try {
							Uri uri = Uri.fromFile(new File(FilePathConstants.getApkDir() + File.separator + new File(sourcePath).getName()));
							Logger.debug("\u66f4\u65b0", "\u5b89\u88c5\u6587\u4ef6\u8def\u5f84\uff1auri =" + uri);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							// Calls the superclass startActivity directly, skipping this class's
							// override with its slide animation and its ActivityNotFoundException
							// catch.
							BaseCompatActivity.super.startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 新奖章提示框 （跳转奖章界面）
	 */
	public void showNewMedalDialog(final GradeAfterSport last) {
		// Both buttons dismiss the dialog and clear mNewMedalDialog. The check button also needs a
		// non-empty medal list and a logged-in user, because it opens the first medal.
		Dialog cDecorationDialog = DialogUtil.createTwoButtonAlert(
                this, null, getResources().getString(R.string.str_newmedal_notice), getString(R.string.dialog_cancel), getString(R.string.str_check), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (mNewMedalDialog != null) {
                            mNewMedalDialog.dismiss();
                            mNewMedalDialog = null;
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 查看奖章

                        if (mNewMedalDialog != null) {
                            mNewMedalDialog.dismiss();
                            mNewMedalDialog = null;
                        }

                        MyMedalDetailActivity.start(BaseCompatActivity.this, last.getMedals().get(0), MyApplication.getUserInfo().getUser_id(), false);
                    }
                });

		mNewMedalDialog = cDecorationDialog;

		mNewMedalDialog.show();
	}

	/**
	 * 提供该方法，可以进行alertDialog的展示
	 */
	public void showLevelUpDialog(GradeAfterSport last) {
		// Formats the level-up text with the new grade; the dialog is kept in mLevelUPDialog.
		String levelupText = getString(R.string.levelup_star, String.valueOf(last.getNew_grade()));
		DialogUtil dialogUtil = new DialogUtil();
		mLevelUPDialog = dialogUtil.showSimpleAlert(this, getString(R.string.leveup), levelupText);
		mLevelUPDialog.show();
	}

	/**
	 * Returns false when no progress dialog was ever created.
	 */
	public boolean isProgreessDialogShowing() {
		if (pDialog != null) {
			return pDialog.isShowing();
		} else {
			return false;
		}

	}

	public void showProgreessDialog(String msg, boolean cancelable) {
		Logger.info(TAG, "  showProgreessDialog  " + this);
        // isDestroyed exists only from API 17, so older devices rely on isActDestoryed alone. A
        // showing dialog is dismissed and replaced by a new one. The title always comes from
        // R.string.feed_comments_loading.
        if (!(Build.VERSION.SDK_INT >= 17 && this.isDestroyed()) && !isActDestoryed) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = new SweetAlertDialog(this, 5);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF993D"));
            pDialog.setTitleText(getString(R.string.feed_comments_loading));
            pDialog.setCancelable(cancelable);
            pDialog.setCanceledOnTouchOutside(cancelable);
            pDialog.show();
        }
	}

	@Override
	public void showProgressDialog(String msg, boolean cancelable) {
		// Implements IDialogOwner by delegating to showProgreessDialogNoTouch.
		showProgreessDialogNoTouch(msg, cancelable);
	}

	/**
	 * The dialog becomes cancelable only when a cancel listener is given. Returns the new dialog,
	 * or null when the activity is destroyed.
	 */
	public SweetAlertDialog showProgressDialog(String msg, DialogInterface.OnCancelListener l) {
		if (!(Build.VERSION.SDK_INT >= 17 && this.isDestroyed()) && !isActDestoryed) {
			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();
			pDialog = new SweetAlertDialog(this, 5);
			if (l != null) {
				pDialog.setCancelable(true);
				pDialog.setCanceledOnTouchOutside(true);
				pDialog.setOnCancelListener(l);
			}
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff5e00"));
			pDialog.setTitleText(getString(R.string.feed_comments_loading));
			pDialog.show();
			return pDialog;
		}
		return null;
	}

    /**
     * Same guard and replacement as showProgreessDialog, but it uses msg as the title.
     */
    public void showProgreessDialogHint(String msg, boolean cancelable) {
        if (!(Build.VERSION.SDK_INT >= 17 && this.isDestroyed()) && !isActDestoryed) {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            pDialog = new SweetAlertDialog(this, 5);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff5e00"));
            pDialog.setTitleText(msg);
            pDialog.setCancelable(cancelable);
            pDialog.setCanceledOnTouchOutside(cancelable);
            pDialog.show();
        }

    }
    /**
     * The back key cancels the dialog according to cancelable, while a touch outside never does.
     */
    public void showProgreessDialogNoTouch(String msg, boolean cancelable) {
        if (!(Build.VERSION.SDK_INT >= 17 && this.isDestroyed()) && !isActDestoryed) {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            pDialog = new SweetAlertDialog(this, 5);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff5e00"));
            pDialog.setCancelable(cancelable);
            pDialog.setTitleText(getString(R.string.feed_comments_loading));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
    }


	@Override
	public void dismissProgressDialog() {

		// Keeps the pDialog reference after dismissing, so isProgreessDialogShowing reads false
		// afterwards. A dismiss after the window has detached can throw, and that exception is
		// swallowed here.
		try {
			if (pDialog != null &&pDialog.isShowing()){
				pDialog.dismiss();
			}
			Logger.error("progressDialog", " dismissProgressDialog  " + pDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * When true, finish() and startActivity use the slower variants of the slide animations.
	 */
	public boolean isCancelAnimtion = false;

	public void initRightBlackImageActionBar(String title, int drawableId, Toolbar toolbar, OnClickListener rightImageClickListenerm) {
		// Builds the black bar, then adds a right-hand image button.
		initBlackActionBar(title, toolbar);
		mcActionBar.showRightImageWithListener(drawableId, rightImageClickListenerm);
	}

	public void initRightBlackTextActionBar(String title, String rightTxt, Toolbar toolbar, OnClickListener rightClickListener) {
		initBlackActionBar(title, toolbar);
		mcActionBar.showRightTextWithListener(rightTxt, rightClickListener);
	}

	public void initRightImageActionBar(String title, int drawableId, Toolbar toolbar, OnClickListener rightImageClickListenerm) {
		initActionBar(title, toolbar);
		mcActionBar.showRightImageWithListener(drawableId, rightImageClickListenerm);
	}

	public void initRightImageAndTransparentActionBar(String title, int drawableId, Toolbar toolbar, OnClickListener rightImageClickListenerm) {
		initActionBar(title, toolbar);
		if (null != mcActionBar) {
			mcActionBar.setTitleBarBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			mcActionBar.showRightImageWithListener(drawableId, rightImageClickListenerm);
		}
	}

	/**
	 * Black background with a white title, white right text and a white return arrow. It clears
	 * and reinstalls the toolbar like initActionBar.
	 */
	public void initBlackActionBar(String title, Toolbar toolbar) {
		Logger.debug("base", "init title");
		mcActionBar = new CommonActionCompatBar(this);
		mcActionBar.setActionBarTitle(title);
		mcActionBar.setTitleBarBackgroundColor(getResources().getColor(R.color.black));
		mcActionBar.setTitleColor(getResources().getColor(R.color.white));
		mcActionBar.applyRightTextColor(getResources().getColor(R.color.white));
		mcActionBar.showLeftImageWithListener(R.drawable.btn_white_return_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (null == getSupportActionBar()) {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		} else {
			toolbar.removeAllViews();
			toolbar.addView(mcActionBar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Logger.debug("base", "mcActionBar =" + mcActionBar);
	}

	/**
	 * Black bar plus a right-hand text button.
	 */
	public void initBlackRightActionBar(String title, Toolbar toolbar, String rightTxt,
										OnClickListener onRightTxtClickListener) {

        initBlackActionBar(title, toolbar);
        if(null != mcActionBar){
            mcActionBar.showRightTextWithListener(rightTxt, onRightTxtClickListener);
        }
	}

    /**
     * Despite its name, rightTxt is a drawable resource id that is shown as the right-hand image.
     */
    public void initBlackRightActionBar(String title, Toolbar toolbar, int rightTxt,
                                        OnClickListener onRightTxtClickListener) {

        initBlackActionBar(title, toolbar);
        if(null != mcActionBar){
            mcActionBar.showRightImageWithListener(rightTxt, onRightTxtClickListener);
        }
    }

}
