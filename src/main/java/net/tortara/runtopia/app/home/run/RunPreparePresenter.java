/*
 * Drives the pre-workout screen, where the user picks run, walk or ride, edits a goal and taps
 * start. createView inflates the layout, registers with EventBus and binds views with ButterKnife
 * before setupView reads the stored indoor/outdoor setting, the goal text, the shoe callback and
 * the advert; destroy undoes the registration, the callback and the binding. Tapping start runs a
 * chain of checks before launching SportsMainActivity: location permission and GPS for outdoor
 * sessions, then the power saver, then connected voice devices. While the application reports a
 * pending sync, resume greys out goal editing and tab switching and makes the start button blink.
 * Sport type changes are saved through SportSettingsManager and passed to the parent RunPresenter.
 */
package net.tortara.runtopia.app.home.run;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.app.event.UnitEvent;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.event.RefreshAccessoryRedEvent;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.helper.AdvertiseHelper;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.common.presenter.EventProcessor;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GpsUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.device.PowerSaverHelper;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.PermissionUtilsKt;
import net.tortara.runtopia.lib.view.dialog.VoiceChoiceDialog;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;
import net.tortara.runtopia.lib.widget.dialog.SportGoalDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the goal dialog's callback (handleGoalResult) and as the EventProcessor behind the
 * handler set in createView.
 */
public class RunPreparePresenter extends BasePresenter implements EventProcessor, SportSettingsManager.GoalSelectCallBack {
 //region 字段
 //region UI 控件
 @Bind(R.id.layout_root) public FrameLayout rootLayout;
 @Bind(R.id.ly_gps_status) public LinearLayout gpsStatusLayout;
 @Bind(R.id.iv_shoes_status_dot) public ImageView shoesStatusDot;
 @Bind(R.id.iv_runshoes) public ImageView runShoesImage;
 @Bind(R.id.ly_runshoes) public LinearLayout runShoesLayout;
 @Bind(R.id.tv_sport_goal_text) public TextView goalTextView;
 @Bind(R.id.iv_sport_setting) public ImageView settingsButton;
 @Bind(R.id.iv_sport_video) public ImageView videoButton;
 @Bind(R.id.iv_sport_start) public ImageButton startButton;
 @Bind(R.id.tv_unit2) public TextView unitTextView;
 @Bind(R.id.v_sport_line) public View targetLineView;
 @Bind(R.id.iv_treadmill) public ImageView treadmillImage;
 @Bind(R.id.iv_location) public ImageView locationImage;
 @Bind(R.id.background) public ImageView backgroundView;
 @Bind(R.id.v_edit) public View editView;
 @Bind(R.id.layout_devices) public FrameLayout deviceEnterLayout;
 @Bind(R.id.layout_device_enter) public ConstraintLayout deviceTipLayout;
 @Bind(R.id.view_accessory_point) public View accessoryPointView;
 @Bind(R.id.sport_home_advertise) public View advertiseView;
 @Bind(R.id.rtv_tab_run) public RoundTextView runTab;
 @Bind(R.id.rtv_tab_walking) public RoundTextView walkingTab;
 @Bind(R.id.rtv_tab_riding) public RoundTextView ridingTab;
 //endregion

 //region 常量
 public static final int MSG_DEVICE_CHANGED = 1;
 public static final int MSG_TAB_CHANGED = 1;
 public static final int MSG_REFRESH = 1;
 //endregion

 //region 颜色
 public int grayColor = Color.parseColor("#0c0f0f");
 public int whiteColor = Color.WHITE;
 public int redColor = Color.parseColor("#ff3a5c");
 public int tabBackgroundColor = whiteColor;
 public int grayTextColor = Color.parseColor("#B6B6B6");
 /**
  * Normal text color for the goal text, the unit text and the goal underline while editing is
  * allowed.
  */
 public int defaultTextColor = grayColor;
 //endregion

 //region 运动状态
 public SportsDataType sportsType = SportsDataType.Run;
 public int indoorOrOut; // 0: 室外, 1: 室内(跑步机)
 /**
  * Unit preference read in createView and replaced by onUnitChanged; it is passed to every
  * goal-formatting call so the goal text matches the chosen unit.
  */
 public int unit;
 /**
  * Non-null only while the start button blinks; pause and cancelBlinkAnimation reset it to null so
  * that a later startBlinkAnimation creates a fresh animator.
  */
 public ObjectAnimator blinkAnimator;
 //endregion

 //region 设备连接
 public BleConnectionCallback runShoeCallback;
 public AdvertiseHelper advertiseHelper;
 public VoiceChoiceDialog voiceChoiceDialog;
 /**
  * Created on the first edit tap and reused afterwards, so unit and sport type changes are pushed
  * into it rather than rebuilding it.
  */
 public SportGoalDialog goalDialog;
 //endregion

 //region 外部引用
 public RunPresenter runPresenter;
 //endregion
 //endregion

 //region 构造方法
 public RunPreparePresenter(Context context, RunPresenter runPresenter) {
  super(context);
  this.runPresenter = runPresenter;
 }
 //endregion

 //region 公共方法
 @Override
 public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // The layout is inflated without attaching it to container; the caller adds the returned view.
  mView = inflater.inflate(R.layout.view_run_prepare, container, false);
  Logger.error("hero","  RunPreparePresenter  createView start");

  EventBus.getDefault().register(this);
  // Binding must come before setupView and updateDeviceRedPoint, because both read the bound view
  // fields.
  ButterKnife.bind(this, mView);
  unit = CommonUtil.getUnitPreference(mContext);
  setHandler(new EventProcessor.EventHandler(this));
  setupView();
  updateDeviceRedPoint();
  Logger.error("hero","  RunPreparePresenter  createView  end");

  return mView;
 }

 @Override
 public void destroy() {
  // Undoes createView in reverse: the EventBus registration and the shoe callback are removed
  // before ButterKnife.unbind nulls the view fields.
  EventBus.getDefault().unregister(this);
  RunShoeSyncManager.getInstance(mContext).removeRunShoeCallback(runShoeCallback);
  ButterKnife.unbind(this);
  super.destroy();
  runShoeCallback = null;
 }

 @Override
 public void handleMessage(Message msg) {
 }

 @Override
 public void pause() {
  super.pause();
  // Only a running animator is cancelled and cleared. Clearing it lets resume start a new blink,
  // because startBlinkAnimation does nothing while blinkAnimator is non-null.
  if (blinkAnimator != null && blinkAnimator.isRunning()) {
   blinkAnimator.cancel();
   blinkAnimator = null;
  }
 }

 @Override
 public void resume() {
  // A presenter with no context skips the refresh, since every step below reads settings through
  // mContext.
  if (mContext == null) {
   return;
  }
  // A pending sync disables goal editing and tab switching and switches the start button to its
  // running look; otherwise the start look returns and the alpha is restored to 1.
  updateViewsEnabled(MyApplication.getInstance().hasPendingSync());
  refreshIndoorState();
  if (MyApplication.getInstance().hasPendingSync()) {
   startButton.setBackgroundResource(R.drawable.selector_sport_running);
   startBlinkAnimation(startButton);
  } else {
   startButton.setBackgroundResource(R.drawable.selector_sport_start);
   cancelBlinkAnimation();
  }
 }

 @Override
 public void handleGoalResult(int goalCode, int value) {
  // Code 0 clears any stored goal. Codes 1 to 4 each get a fixed tracking label, and any other
  // non-zero code is still saved but tracked with an empty label; for example, code 3 saves the
  // goal for the current sportsType and tracks the pace label.
  String label;
  if (goalCode != 0) {
   if (goalCode == 1) {
    label = "距离";
   } else if (goalCode == 3) {
    label = "配速";
   } else if (goalCode == 2) {
    label = "时间";
   } else if (goalCode == 4) {
    label = "速度";
   } else {
    label = "";
   }
   SportSettingsManager.getInstance().saveGoal(mContext, sportsType, goalCode, value);
  } else {
   SportSettingsManager.getInstance().clearGoal(mContext);
   label = "不设目标";
  }
  trackAction("运动目标", "编辑", label);
  // The goal text is formatted from the received code and value rather than re-read from storage.
  if (mContext != null) {
   showGoalText(SportSettingsManager.getInstance().formatGoalText(mContext, goalCode, value, unit));
  }
 }

 /**
  * Gives the anonymous listeners below access to mContext and private steps through the outer
  * instance; each helper simply forwards to the given presenter.
  */
 public static Context getContextForPowerSaver(RunPreparePresenter view) {
  return view.mContext;
 }

 public static Context getContextForGps(RunPreparePresenter view) {
  return view.mContext;
 }

 public static void checkAndStartSportOf(RunPreparePresenter view) {
  view.checkVoiceDeviceAndStart();
 }

 public static void hideDeviceEnterTipOf(RunPreparePresenter view) {
  view.hideDeviceEnterTip();
 }

 /**
  * Delivered on the main thread, so it can touch views directly. The open goal dialog is switched
  * to the new unit, and the visible goal text is regenerated from storage in that unit.
  */
 @Subscribe(threadMode = ThreadMode.MAIN)
 public void onUnitChanged(UnitEvent event) {
  unit = event.getNewUnit();
  if (goalDialog != null) {
   goalDialog.setUseImperial(unit);
   goalDialog.setSportType(sportsType);
  }
  SportSettingsManager.getInstance().refreshUnit(mContext);
  refreshSportGoal();
 }

 public void updateDeviceRedPoint() {
  // Returns early once the views are unbound, for example after destroy.
  if (accessoryPointView == null) {
   return;
  }
  ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();
  // The dot is hidden unless the remote config exists and enables at least one of the two watch
  // red-point flags; in that case the stored preference decides whether it shows.
  if (deviceGadgets == null || (!deviceGadgets.isWatch_s1_redpoint() && !deviceGadgets.isWatch_x3_redpoint())) {
   accessoryPointView.setVisibility(View.GONE);
  } else {
   boolean showRedPoint = AccessorySharePreUtils.getInstance(mContext).isShowRedPoint();
   accessoryPointView.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
  }
 }

 public void checkGpsEnabled() {
  // With GPS on, the start flow moves on to the power saver check. Otherwise the dialog's only
  // action opens the GPS settings, and the user must tap start again afterwards.
  if (GpsUtil.isGpsEnabled(mContext)) {
   checkBatterySaverBeforeStart();
   return;
  }
  String desc = MyApplication.getAppResources().getString(R.string.locdistabledesc);
  String title = MyApplication.getAppResources().getString(R.string.runtopia_v340_33);
  DialogUtil.showWatchDialog(mContext, title, desc, new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    GpsUtil.openGpsSettings(getContextForGps(RunPreparePresenter.this));
   }
  }, null);
 }

 public void switchSportsType(SportsDataType sportsType) {
  // Tapping the tab that is already selected does nothing: it neither saves again nor notifies the
  // parent.
  if (this.sportsType == sportsType) {
   return;
  }
  this.sportsType = sportsType;
  updateTabColors();
  SportSettingsManager.getInstance().saveSportsType(mContext, this.sportsType);
  // The goal text is refreshed after saving because goals are stored per sport type.
  refreshSportGoal();
  refreshIndoorState();
  if (goalDialog != null) {
   goalDialog.setSportType(sportsType);
  }
  if (runPresenter != null) {
   runPresenter.onSportsTypeChanged(sportsType);
  }
 }
 //endregion

 //region UI 事件
 @OnClick({R.id.ly_gps_status, R.id.v_edit, R.id.iv_sport_start, R.id.iv_sport_setting, R.id.iv_sport_video, R.id.iv_treadmill, R.id.rtv_tab_run, R.id.rtv_tab_walking, R.id.rtv_tab_riding})
 public void onViewClicked(View view) {
  // Any click on a forwarded view first dismisses the device tip and clears its stored flag.
  hideDeviceEnterTip();
  switch (view.getId()) {
   case R.id.iv_sport_setting:
    SportSettingActivity.startSportSettingWithType(mContext, true, 1);
    return;
   case R.id.iv_sport_start:
    checkGpsOrStart();
    return;
   case R.id.iv_sport_video:
    // Marks the accessory entry as seen and posts the red-dot refresh only on the first such tap;
    // the device list opens every time.
    if (!AccessorySharePreUtils.getInstance(mContext).getAccessoryStatus()) {
     AccessorySharePreUtils.getInstance(mContext).setAccessoryStatus(true);
     EventBus.getDefault().post(new RefreshAccessoryRedEvent(0));
    }
    MyDeviceActivity.startActivity(mContext);
    return;
   case R.id.iv_treadmill:
    DialogUtil.showIndoorTipDialog(mContext);
    return;
   case R.id.rtv_tab_riding:
    // Tab taps are ignored while a sync is pending, in addition to the tabs being made unclickable
    // by updateViewsEnabled.
    if (!MyApplication.getInstance().hasPendingSync()) {
     switchSportsType(SportsDataType.Riding);
    }
    return;
   case R.id.rtv_tab_run:
    if (!MyApplication.getInstance().hasPendingSync()) {
     switchSportsType(SportsDataType.Run);
    }
    return;
   case R.id.rtv_tab_walking:
    if (!MyApplication.getInstance().hasPendingSync()) {
     switchSportsType(SportsDataType.Walk);
    }
    return;
   case R.id.v_edit:
    if (goalDialog == null) {
     goalDialog = new SportGoalDialog(mContext, sportsType, this);
    }
    goalDialog.show();
    return;
   default:
    return;
  }
 }
 //endregion

 //region 私有方法
 private void setupView() {
  // indoorOrOut must be refreshed before the branch below reads it.
  refreshIndoorState();
  editView.bringToFront();
  // Outdoor: the treadmill icon is hidden, the location icon keeps its space but is invisible, and
  // the running background is shown. Indoor: the GPS status row is hidden and the treadmill icon
  // is shown.
  if (indoorOrOut == 0) {
   treadmillImage.setVisibility(View.GONE);
   locationImage.setVisibility(View.INVISIBLE);
   backgroundView.setVisibility(View.VISIBLE);
   backgroundView.setImageResource(R.drawable.ic_sport_home_bg_running);
  } else {
   gpsStatusLayout.setVisibility(View.GONE);
   treadmillImage.setVisibility(View.VISIBLE);
   locationImage.setVisibility(View.GONE);
  }
  setupShoeCallback();
  refreshSportGoal();
  if (advertiseHelper == null) {
   advertiseHelper = new AdvertiseHelper();
  }
  advertiseHelper.showAdvertiseOfType(mContext, advertiseView, AdvertiseHelper.typeHome);
  // The device tip appears only while its stored flag is set. Any touch on the root then hides it,
  // and returning false lets the touch still reach the child views.
  if (AccessorySharePreUtils.getInstance(mContext).getDeviceEnterTipVisiable()) {
   deviceTipLayout.setVisibility(View.VISIBLE);
  }
  rootLayout.setOnTouchListener(new View.OnTouchListener() {
   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
    RunPreparePresenter.hideDeviceEnterTipOf(RunPreparePresenter.this);
    return false; // 继续传递事件
   }
  });
  // At first display the disabled state follows whether a sport is in progress; later, resume
  // bases it on hasPendingSync.
  updateViewsEnabled(SportSettingsManager.getInstance().isSportInProgress(mContext));
 }

 /**
  * The parameter is true to disable. When disabled, only the tab texts are greyed, with the
  * selected tab kept white, and the tab backgrounds are left as they are. When enabled,
  * updateTabColors restores both backgrounds and texts.
  */
 private void updateViewsEnabled(boolean disabled) {
  editView.setEnabled(!disabled);
  goalTextView.setTextColor(disabled ? grayTextColor : defaultTextColor);
  unitTextView.setTextColor(disabled ? grayTextColor : defaultTextColor);
  targetLineView.setBackgroundColor(disabled ? grayTextColor : defaultTextColor);
  if (disabled) {
   runTab.setTextColor(sportsType == SportsDataType.Run ? whiteColor : grayTextColor);
   walkingTab.setTextColor(sportsType == SportsDataType.Walk ? whiteColor : grayTextColor);
   ridingTab.setTextColor(sportsType == SportsDataType.Riding ? whiteColor : grayTextColor);
  } else {
   updateTabColors();
  }
  runTab.setClickable(!disabled);
  walkingTab.setClickable(!disabled);
  ridingTab.setClickable(!disabled);
 }

 private void updateTabColors() {
  // Array positions map to sport types: 0 is Run, 1 is Walk and 2 is Riding. For Walk, only
  // walkingTab gets the red background with white text, and the other two get tabBackgroundColor
  // with grayColor text.
  RoundTextView[] tabArray = {runTab, walkingTab, ridingTab};
  for (int index = 0; index < tabArray.length; index++) {
   boolean isSelected = false;
   if (sportsType == SportsDataType.Run && index == 0) {
    isSelected = true;
   } else if (sportsType == SportsDataType.Walk && index == 1) {
    isSelected = true;
   } else if (sportsType == SportsDataType.Riding && index == 2) {
    isSelected = true;
   }
   if (isSelected) {
    tabArray[index].getDelegate().setBackgroundColor(redColor);
    tabArray[index].setTextColor(whiteColor);
   } else {
    tabArray[index].getDelegate().setBackgroundColor(tabBackgroundColor);
    tabArray[index].setTextColor(grayColor);
   }
  }
 }

 private void refreshSportGoal() {
  // The returned array holds the goal text at index 0 and the unit text at index 1.
  String[] goal = SportSettingsManager.getInstance().getGoalText(mContext, sportsType, unit);
  showGoalText(goal);
 }

 private void refreshIndoorState() {
  // 0 means outdoor; any other value shows the treadmill icon.
  indoorOrOut = SportSettingsManager.getInstance().getSportSettings(mContext).getSportIndoorOrOut();
  treadmillImage.setVisibility(indoorOrOut == 0 ? View.GONE : View.VISIBLE);
 }

 private void showGoalText(String[] goal) {
  // A null array leaves the current text. A non-null one needs at least two entries, and an empty
  // unit entry hides the unit view.
  if (goal == null) {
   return;
  }
  if (goalTextView != null) {
   goalTextView.setText(goal[0]);
   if (TextUtils.isEmpty(goal[1])) {
    unitTextView.setVisibility(View.GONE);
   } else {
    unitTextView.setVisibility(View.VISIBLE);
    unitTextView.setText(goal[1]);
   }
  }
 }

 private void checkGpsOrStart() {
  // The stored setting is read again here instead of using indoorOrOut, so the decision uses the
  // latest value.
  if (SportSettingsManager.getInstance().getSportSettings(mContext).getSportIndoorOrOut() == 0) { // 室外
   // Without the sport permissions, outdoor start only asks the host activity to request location,
   // and only when that host is an InterMainActivity. Start does not continue on its own.
   if (!PermissionUtilsKt.hasSportPermissions(mContext)) {
    if (mContext != null && mContext instanceof InterMainActivity) {
     ((InterMainActivity) mContext).checkLocationPermission();
    }
   } else {
    checkGpsEnabled();
   }
  } else { // 室内
   checkVoiceDeviceAndStart();
  }
 }

 private void checkBatterySaverBeforeStart() {
  if (mContext == null) {
   return;
  }
  // When the power saver is on, the dialog's first action opens its settings and the second
  // continues the start anyway; in both cases the flow stops here until the user chooses.
  if (PowerSaverHelper.isPowerSaverSupported(mContext) && PowerSaverHelper.isPowerSaverOn(mContext)) {
   String desc = MyApplication.getAppResources().getString(R.string.saving_battery_des);
   DialogUtil.showWatchDialog(mContext, "", desc, new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     PowerSaverHelper.openPowerSaverSettings(getContextForPowerSaver(RunPreparePresenter.this));
    }
   }, new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     checkAndStartSportOf(RunPreparePresenter.this); // 继续启动
    }
   });
   return;
  }
  checkVoiceDeviceAndStart();
 }

 private void checkVoiceDeviceAndStart() {
  SportsDataType sportsType = this.sportsType;
  // Voice device detection runs only for a run with no pending sync. A detection result of 0
  // leaves the stored device unchanged, while every other case stores 0.
  if (sportsType == SportsDataType.Run && !MyApplication.getInstance().hasPendingSync()) {
   int voiceType = detectConnectedVoiceDevice();
   if (voiceType != 0) {
    AccessorySharePreUtils.getInstance(mContext).setSportVoiceDevice(voiceType);
   }
   startSportActivity();
  } else {
   AccessorySharePreUtils.getInstance(mContext).setSportVoiceDevice(0);
   startSportActivity();
  }
 }

 /**
  * Returns 1 for a watch, 3 for a shoe and 0 for neither. Connected watches of types 192, 199 and
  * 182 are checked first, then a connected shoe, then a registered but unconnected watch of type
  * 192 or 182, then a registered shoe. For example, with no connected watch, a registered 182
  * watch and a connected shoe, the result is 3.
  */
 private int detectConnectedVoiceDevice() {
  int deviceType = 0;
  DeviceInfo smartWatch = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 192);
  if (smartWatch != null && SmartWatchX3Manager.getInstance().isConnect()) {
   deviceType = 1;
  } else {
   DeviceInfo smartWatchF3 = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 199);
   if (smartWatchF3 != null && SmartWatchF3Manager.getInstance().isConnect()) {
    deviceType = 1;
   } else {
    DeviceInfo watch = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182);
    if (watch != null && SmartWatchManager.getInstance().isConnect()) {
     deviceType = 1;
    } else {
     DeviceInfo shoe = DeviceInfo.getMyShoeDevice(MyApplication.getUserId());
     if (shoe != null && AccessorySyncManager.getInstance().isConnected(shoe.getDevice_id())) {
      deviceType = 3;
     } else if (smartWatch != null || watch != null) {
      deviceType = 1;
     } else if (shoe != null) {
      deviceType = 3;
     } else {
      deviceType = 0;
     }
    }
   }
  }
  return deviceType;
 }

 private void startSportActivity() {
  // The flag is cleared before launching, even when mContext is not an Activity and nothing is
  // started.
  MyApplication.releaseFlag = false;
  if (mContext instanceof Activity) {
   // With a pending sync, a plain intent reopens the sport screen without tracking. A new session
   // first records tracking and marks the sport as not restored.
   if (MyApplication.getInstance().hasPendingSync()) {
    Intent intent = new Intent(mContext, SportsMainActivity.class);
    mContext.startActivity(intent);
   } else {
    trackStartEvents();
    SportSettingsManager.getInstance().setSportRestored(false);
    SportsMainActivity.start((Activity) mContext);
   }
  }
  if (mContext instanceof InterMainActivity) {
   ((InterMainActivity) mContext).releaseFragments();
  }
 }

 private void trackStartEvents() {
  UserInfo userInfo = MyApplication.getUserInfo();
  // Falls back to the id "0" when no user info is available.
  String userId = "0";
  if (userInfo != null) {
   userId = "" + userInfo.getUser_id();
  }
  if (indoorOrOut == 1) {
   trackAction("跑步首页", "Go", "跑步类型-室内跑", userId);
  } else {
   trackAction("跑步首页", "Go", "跑步类型-室外跑", userId);
  }
  if (SportSettingsManager.getInstance().hasGoal(mContext)) {
   trackAction("跑步首页", "Go", "目标设置-设置目标", userId);
  } else {
   trackAction("跑步首页", "Go", "目标设置-不设置目标", userId);
  }
  switch (sportsType) {
   case Run:
    trackAction("运动v3.2", "点击开始跑步", userId);
    break;
   case Walk:
    trackAction("运动v3.2", "点击开始健走", userId);
    break;
   case Riding:
    trackAction("运动v3.2", "点击开始骑行", userId);
    break;
   default:
    break;
  }
 }

 private void startBlinkAnimation(View view) {
  if (blinkAnimator == null) {
   // Fades the alpha from 1.0 to 0.2 over 2000 ms and back, repeating until cancelled, so one full
   // blink lasts 4 seconds. Because it is built only when the field is null, repeated resumes do
   // not stack animators.
   blinkAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.2F).setDuration(2000L);
   blinkAnimator.setRepeatMode(ObjectAnimator.REVERSE);
   blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
   blinkAnimator.start();
  }
 }

 private void cancelBlinkAnimation() {
  if (blinkAnimator != null && blinkAnimator.isRunning()) {
   blinkAnimator.cancel();
   blinkAnimator = null;
  }
  // The alpha is reset because cancelling leaves the button at whatever alpha the fade had
  // reached.
  startButton.setAlpha(1.0F);
 }

 private void hideDeviceEnterTip() {
  // Returns early once the views are unbound, which the root touch listener and onViewClicked can
  // rely on.
  if (deviceTipLayout == null) {
   return;
  }
  deviceTipLayout.setVisibility(View.GONE);
  // The stored flag is cleared the first time, so setupView will not show the tip again on a later
  // screen.
  if (!AccessorySharePreUtils.getInstance(mContext).getDeviceEnterTipVisiable()) {
   return;
  }
  AccessorySharePreUtils.getInstance(mContext).setDeviceEnterTipVisiable(false);
 }

 private void setupShoeCallback() {
  // All four connection events post the same refresh message through the handler set in
  // createView. The callback object is kept so that destroy can remove this exact instance.
  runShoeCallback = new BleConnectionCallback() {
   @Override
   public void onBindSucess() {
    sendMessage(MSG_REFRESH);
   }

   @Override
   public void onConnected(String deviceId, String deviceType) {
    sendMessage(MSG_REFRESH);
   }

   @Override
   public void onConnectionLost() {
    sendMessage(MSG_REFRESH);
   }

   @Override
   public void onUnbindSucess() {
    sendMessage(MSG_REFRESH);
   }
  };
  RunShoeSyncManager.getInstance(mContext).setRunShoeCallback(runShoeCallback);
 }
 //endregion
}
