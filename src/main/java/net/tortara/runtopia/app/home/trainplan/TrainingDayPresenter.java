/*
 * Drives the pre-run screen of a training day: it inflates the layout, shows the saved indoor or
 * outdoor sport mode and the VIP state in its views, tracks GPS quality while outdoor, and starts
 * a sport session from the start button. createView binds the views and the message handler, then
 * calls setupViews. resume rereads the mode, starts outdoor location updates and redraws the start
 * button; pause and destroy release the location helper, the map and the shoe callback. A start
 * click runs a chain of checks (location permission, GPS, then power saving), and any of them can
 * stop at a dialog before startSport picks the voice device and launchSportPage opens the sports
 * screen. Plan data arrives through setCurrentPlanInfo and setTaskSource, which only store values.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.app.home.trainplan.activity.TrainingVideoActivity;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.common.presenter.EventProcessor;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GpsUtil;
import net.tortara.runtopia.lib.common.util.LocationHelper;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.device.PowerSaverHelper;
import net.tortara.runtopia.lib.map.MixMapView;
import net.tortara.runtopia.lib.map.RGGMapView;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanDailyInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.dialog.VoiceChoiceDialog;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives AMap location fixes through onLocationChanged, and its own MSG_REFRESH messages through
 * the EventHandler installed in createView.
 */
public class TrainingDayPresenter extends BasePresenter implements EventProcessor, AMapLocationListener {

    /**
     * Sent by every shoe connection callback and handled in handleMessage.
     */
    public static final int MSG_REFRESH = 1;
    public static final int MODE_STANDBY = 1;
    public static final int MODE_READY = 1;

    /**
     * Compared with getSportIndoorOrOut() from the sport settings throughout the class.
     */
    public static final int SPORT_MODE_OUTDOOR = 0;
    public static final int SPORT_MODE_INDOOR = 1;

    /**
     * Filled by the app component in the constructor. applyCurrentPlanTask still checks it for
     * null before use.
     */
    @Inject
    public TrainingManager trainingManager;

    /**
     * Fields from here to vipExpiredText are set by the ViewBinder during ButterKnife.bind in
     * createView and nulled by ButterKnife.unbind in destroy. They are therefore null before
     * createView and after destroy, and the methods that write to them must run only in between.
     */
    @Bind(R.id.iv_gps_status_dot)
    public ImageView gpsStatusDot;
    @Bind(R.id.tv_gps_status)
    public TextView gpsStatusText;
    @Bind(R.id.ly_gps_status)
    public LinearLayout gpsStatusLayout;
    @Bind(R.id.iv_shoes_status_dot)
    public ImageView shoesStatusDot;

    @Bind(R.id.iv_runshoes)
    public ImageView runShoesIcon;

    @Bind(R.id.ly_runshoes)
    public LinearLayout runShoesLayout;
    @Bind(R.id.iv_sport_start)
    public ImageButton startButton;

    @Bind(R.id.iv_sport_setting)
    public ImageView sportSettingIcon;

    @Bind(R.id.iv_sport_video)
    public ImageView sportVideoIcon;

    @Bind(R.id.tv_trainplan_view_task_detail)
    public TextView taskDetailText;

    @Bind(R.id.tv_trainplan_task_info)
    public TextView taskInfoText;

    @Bind(R.id.iv_treadmill)
    public ImageView treadmillIcon;
    @Bind(R.id.iv_location)
    public ImageView locationIcon;
    @Bind(R.id.background)
    public ImageView backgroundView;

    @Bind(R.id.tv_vip_expired)
    public RoundTextView vipExpiredText;

    /**
     * Assigned only in initMapView. Every use checks it for null first, so the map-related steps
     * are skipped while it is unset.
     */
    public MixMapView mapView;
    public BleConnectionCallback shoeCallback;
    /**
     * Cached copy of the saved indoor/outdoor setting, reread in setupViews, resume and
     * updateSportModeView. isIndoorSport and onLocationChanged read this copy, not the settings.
     */
    public int sportMode;

    /**
     * Created lazily by initLocationHelper. pause destroys and nulls it, so the next outdoor
     * resume builds a fresh helper.
     */
    public LocationHelper locationHelper;
    public VoiceChoiceDialog voiceDialog;

    public String taskSource;
    public long planId;
    /**
     * Plan shown on the card. While it is null, no task text is set and no plan task is applied at
     * launch.
     */
    public TrainPlanJoinedInfo currentPlanInfo;
    /**
     * Set once in the constructor. updateTaskInfo hides the task-detail link when it equals 11.
     */
    public int sourceType;

    /**
     * Injection runs right after the base constructor, so trainingManager is set before any other
     * method can use it.
     */
    public TrainingDayPresenter(Context context, int type) {
        super(context);
        MyApplication.getAppComponent(context).inject(this);
        sourceType = type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the root comes back unattached and the caller decides where to
        // add it.
        mView = inflater.inflate(R.layout.view_training_day_run_prepare, container, false);
        // Binding must come before setupViews, which writes to the bound views. setHandler also
        // comes first because setupViews registers the shoe callback, and that callback sends
        // messages through the handler.
        ButterKnife.bind(this, mView);
        setHandler(new EventHandler(this));
        setupViews(savedInstanceState);
        return mView;
    }

    /**
     * Registers one BleConnectionCallback with the RunShoeSyncManager singleton. Connect, loss,
     * bind and unbind events all post MSG_REFRESH, so the refresh goes through handleMessage
     * instead of running inside the Bluetooth callback.
     */
    private void initBleCallback() {
        onShoesReady();

        shoeCallback = new BleConnectionCallback() {
            @Override
            public void onConnected(String connectedGatts, String connectedDevices) {
                sendMessage(MSG_REFRESH);
            }

            @Override
            public void onConnectionLost() {
                sendMessage(MSG_REFRESH);
            }

            @Override
            public void onBindSucess() {
                sendMessage(MSG_REFRESH);
            }

            @Override
            public void onUnbindSucess() {
                sendMessage(MSG_REFRESH);
            }
        };
        RunShoeSyncManager instance = RunShoeSyncManager.getInstance(mContext);
        instance.setRunShoeCallback(shoeCallback);
    }

    private void onShoesReady() {

    }

    /**
     * The shoe callback is removed first, while the field still holds the registered instance; the
     * field is cleared only at the end. ButterKnife.unbind follows super.destroy and nulls the
     * view fields, so no view may be touched after this.
     */
    @Override
    public void destroy() {
        RunShoeSyncManager.getInstance(mContext).removeRunShoeCallback(shoeCallback);
        super.destroy();
        ButterKnife.unbind(this);
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (locationHelper != null) {
            locationHelper.destroy();
        }

        shoeCallback = null;
    }

    /**
     * Only MSG_REFRESH is handled; messages with any other code fall through and are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                onShoesReady();
                break;
        }
    }


    /**
     * Indoor mode and null fixes are ignored. Otherwise the bearing is rounded to whole degrees
     * before it rotates the location icon; for example, 87.6 becomes 88.0. The fix's accuracy
     * level then drives updateGpsStatus.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (isIndoorSport()) {
            return;
        }
        if (location == null) {
            return;
        }
        // The icon rotation sits inside the map check, so when no map exists only the GPS status
        // is updated.
        if (mapView != null) {
            mapView.onLocationGot(location);
            float bearing = Math.round(location.getBearing());
            locationIcon.setRotation(bearing);
        }

        int gpslevel = LocationHelper.accuracyLevel(location);
        updateGpsStatus(gpslevel);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }


    /**
     * Location updates stop while paused. resume starts them again, but only in outdoor mode.
     */
    @Override
    public void pause() {
        super.pause();
        if (mapView != null) {
            mapView.onPause();
        }
        releaseLocationHelper();

    }

    public void releaseLocationHelper() {
        if (locationHelper != null) {
            locationHelper.destroy();
            locationHelper = null;
        }
    }

    /**
     * Nothing happens when mContext is null. The mode is read again here because the saved setting
     * may no longer match the cached sportMode after the screen was left.
     */
    @Override
    public void resume() {
        super.resume();
        if (mContext == null) {
            return;
        }
        if (mapView != null) {
            mapView.onResume();
        }
        sportMode = SportSettingsManager.getInstance().getSportSetting(mContext).getSportIndoorOrOut();
        // Indoor mode starts no location updates; only the outdoor branch calls
        // initLocationHelper.
        if (sportMode == SPORT_MODE_INDOOR) {
            // show the indoor guide only once
            boolean isIndoorGuideSport = SharePreUtil.getInstance(mContext).getIsIndoorGuideSport();
            if (!isIndoorGuideSport) {
                DialogUtil.showIndoorTipDialog(mContext);
                SharePreUtil.getInstance(mContext).saveIndoorGuideSport(true);
            }
        } else {
            initLocationHelper();
        }
        // Users without an active VIP get the expired image. Active VIP users get the running
        // selector when a stored sport start time is above 0, and the start selector otherwise.
        // For example, a VIP user with a stored time of 0 sees selector_sport_start, and the
        // expired label is hidden.
        if (UserUtil.isVipActive()) {
            long lastTime = CommonUtil.getSportStartTime(mContext);
            if (lastTime > 0) {
                startButton.setBackgroundResource(R.drawable.selector_sport_running);
            } else {
                startButton.setBackgroundResource(R.drawable.selector_sport_start);
            }
        } else {//账号过期
            startButton.setBackgroundResource(R.drawable.ic_sport_expired);
        }
        vipExpiredText.setVisibility(UserUtil.isVipActive() ? View.GONE : View.VISIBLE);
        updateSportModeView();
    }

    /**
     * Does nothing if a helper already exists, so resume and refreshMap can both call it without
     * creating a second helper or a second listener.
     */
    private void initLocationHelper() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(mContext).setListener(this)
                    .setInterval(20000)
                    .start();
        }
    }

    //初始化Map
    private void initMapView(Bundle savedInstanceState) {
        // The map is created without a marker and receives savedInstanceState. syncMap and the
        // start of location updates are deferred by 100 ms through the handler, so refreshMap
        // checks isDestroyed and the map again: the presenter may be destroyed within that delay.
        mapView = new RGGMapView().showMarker(false);
        mapView.initMapView(mView);
        mapView.onCreate(savedInstanceState);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMap();
            }
        }, 100);
    }

    private void refreshMap() {
        if (!isDestroyed() && mapView != null) {
            mapView.syncMap();
            initLocationHelper();
        }
    }

    /**
     * Dispatches on the view id. iv_sport_start goes through the permission, GPS and power checks
     * in checkStartSport; the other handled ids open a dialog or another screen directly.
     */
    @OnClick({R.id.ly_gps_status, R.id.iv_sport_start, R.id.iv_treadmill, R.id.iv_sport_setting, R.id.iv_sport_video, R.id.tv_trainplan_view_task_detail, R.id.tv_vip_expired, R.id.tv_trainplan_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_sport_start:
                checkStartSport();
                break;
            case R.id.iv_treadmill:
                DialogUtil.showIndoorTipDialog(mContext);
                trackAction("主页跑步", "室内说明");
                break;
            case R.id.iv_sport_setting:
                SportSettingActivity.startSportSettingWithType(mContext, true, 1);
                break;
            case R.id.iv_sport_video:
                MyDeviceActivity.startActivity(mContext);
                break;
            case R.id.tv_trainplan_view_task_detail:
                TrainPlanDetailsActivity.startActivity(mContext);
                break;
            case R.id.tv_vip_expired:
                TrainplanPayActivity.openActivity(mContext);
                break;
            case R.id.tv_trainplan_video:
                TrainingVideoActivity.openActivity(mContext);
                break;
        }
    }

    /**
     * Sets the mode-dependent views once at creation, by the same rules as updateSportModeView.
     * Outdoor hides the treadmill icon and shows the running background; indoor hides the GPS row.
     * The location icon is INVISIBLE in both modes, so it keeps its layout space. It then
     * registers the shoe callback and fills the task text.
     */
    private void setupViews(Bundle savedInstanceState) {
        sportMode = SportSettingsManager.getInstance().getSportSetting(mContext).getSportIndoorOrOut();
        if (sportMode == SPORT_MODE_OUTDOOR) {
            treadmillIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.INVISIBLE);
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setImageResource(R.drawable.ic_sport_home_bg_running);
        } else {
            gpsStatusLayout.setVisibility(View.GONE);
            treadmillIcon.setVisibility(View.VISIBLE);
            locationIcon.setVisibility(View.INVISIBLE);
        }
        initBleCallback();
        updateTaskInfo();
    }

    /**
     * Called only from setupViews, so a plan must be set before createView for its text to appear.
     * A later setCurrentPlanInfo does not refresh the text.
     */
    private void updateTaskInfo() {
        if (currentPlanInfo != null && taskInfoText != null && taskDetailText != null) {
            if (sourceType == 11) {
                taskDetailText.setVisibility(View.INVISIBLE);
            }
            taskInfoText.setText(currentPlanInfo.getDesc());
        }
    }

    /**
     * Runs on every resume, so the views follow the saved mode even if it changed while the screen
     * was away.
     */
    private void updateSportModeView() {
        sportMode = SportSettingsManager.getInstance().getSportSetting(mContext).getSportIndoorOrOut();
        if (sportMode == SPORT_MODE_OUTDOOR) {
            treadmillIcon.setVisibility(View.GONE);
            locationIcon.setVisibility(View.INVISIBLE);
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setImageResource(R.drawable.ic_sport_home_bg_running);
        } else {
            gpsStatusLayout.setVisibility(View.GONE);
            treadmillIcon.setVisibility(View.VISIBLE);
            locationIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The mode is read fresh from settings here, not from sportMode. Outdoor needs fine location
     * permission before the GPS check; without it, an InterMainActivity host is asked to check the
     * permission and no sport starts in this call. Indoor skips every check.
     */
    private void checkStartSport() {
        if(mContext == null){
            return;
        }
        int indoorOrOut = SportSettingsManager.getInstance().getSportSetting(mContext).getSportIndoorOrOut();
        if (indoorOrOut == SPORT_MODE_OUTDOOR) {
            if (PermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                checkGpsAndStart();
            } else if (mContext != null && mContext instanceof InterMainActivity) {
                InterMainActivity activity = (InterMainActivity) mContext;
                activity.checkLocationPermission();
            }
        } else {
            startSport();
        }

    }

    /**
     * With GPS off, a dialog offers the system GPS settings and has no listener for its second
     * button, so the sport does not start from this path.
     */
    private void checkGpsAndStart() {

        if (mContext == null) {
            return;
        }
        if (GpsUtil.isGpsOpen(mContext)) {
            checkPowerSaverAndStart();
        } else {
            String tip = MyApplication.getInstance().getString(R.string.locdistabledesc);
            String title = MyApplication.getInstance().getString(R.string.runtopia_v340_33);
            DialogUtil.showWatchDialog(mContext, title, tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GpsUtil.openGpsSettings(mContext);
                }
            }, null);
        }
    }

    /**
     * The dialog appears only when power saving is both supported and on. Its first button opens
     * the power settings and its second starts the sport anyway. In every other case the sport
     * starts directly.
     */
    private void checkPowerSaverAndStart() {
        if (mContext == null) {
            return;
        }
        if (PowerSaverHelper.isSupported(mContext) && PowerSaverHelper.isPowerSaveMode(mContext)) {
            String des = MyApplication.getInstance().getString(R.string.saving_battery_des);
            DialogUtil.showWatchDialog(mContext, "", des, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PowerSaverHelper.openPowerSaveSettings(mContext);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSport();
                }
            });
        } else {
            startSport();
        }
    }

    /**
     * With the smart voice switch on, the detected device type is saved only when it is non-zero,
     * so a previously saved device stays if nothing is found. With the switch off, 0 is saved.
     * launchSportPage follows in both cases.
     */
    private void startSport() {
        if (mContext == null) {
            return;
        }
        if (AccessorySharePreUtils.getInstance(mContext).getSmartVoiceSwitch()) {
            int deviceType = getConnectedDeviceType();
            if (deviceType != 0) {
                AccessorySharePreUtils.getInstance(mContext)
                        .setSportVoiceDevice(deviceType);
            }
            launchSportPage();
        } else {
            AccessorySharePreUtils.getInstance(mContext)
                    .setSportVoiceDevice(0);
            launchSportPage();
        }
    }

    /**
     * Sets the launched flag first. A stored sport start time above 0 reopens SportsMainActivity
     * for the session already running. Otherwise it applies the plan task, flags that a start is
     * needed and launches, passing the task id when the plan is a TrainPlanDailyInfo. Nothing
     * starts unless mContext is an Activity, but an InterMainActivity host still releases its
     * fragments.
     */
    private void launchSportPage() {
        MyApplication.sportPageLaunched = true;
        if (mContext instanceof Activity) {
            long lastTime = CommonUtil.getSportStartTime(mContext);
            if (lastTime > 0) { // 显示运动中页面
                Intent intent = new Intent(mContext, SportsMainActivity.class);
                mContext.startActivity(intent);
            } else { // 显示开始运动页
                applyCurrentPlanTask();
                SportSettingsManager.getInstance().setNeedStart(true);
                if (currentPlanInfo instanceof TrainPlanDailyInfo) {
                    TrainPlanDailyInfo info = (TrainPlanDailyInfo) currentPlanInfo;
                    SportsMainActivity.launch(mContext, isIndoorSport(), false,
                            "from_task_card", info.getTaskID());
                } else {
                    SportsMainActivity.start((Activity) mContext);
                }
                // Posted only for a fresh start, not when reopening a running session.
                EventBus.getDefault().post(new UserEvent(2022));
            }
        }
        if (mContext instanceof InterMainActivity) {
            InterMainActivity activity = (InterMainActivity) mContext;
            activity.releaseFragments();
        }
    }

    /**
     * Reads the cached sportMode, which can lag the saved setting until the next resume or
     * updateSportModeView.
     */
    public boolean isIndoorSport() {
        return sportMode == SPORT_MODE_INDOOR;
    }

    /**
     * start running
     */
    private void startRunning(boolean isOpenGps) {
        if (!GpsUtil.isGpsOpen(mContext) && isOpenGps) {
            String msg = mContext.getResources().getString(R.string.open_location_msg);
            String title = mContext.getResources().getString(R.string.ok_button);
            String canle = mContext.getResources().getString(R.string.open_location_cancel_button);
            DialogUtil.createTwoButtonAlert(mContext, null, msg, canle, title, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GpsUtil.openGpsSettings(mContext);
                        }
                    });
        } else {
            RunShoeSyncManager instance = RunShoeSyncManager.getInstance(mContext);
            if (instance != null && instance.isBindShoes()) {
                instance.onRunningStart();
            }
            SportSettingsManager.getInstance().setNeedStart(true);
            SportsMainActivity.launch(mContext, !isOpenGps, false,
                    taskSource, planId);
        }
    }

    /**
     * Returns 1 for a watch and 3 for a shoe. Connected devices win: the three watch records are
     * checked in order, then the shoe, and each counts only if it is both registered and
     * connected. Only after that does a registered but unconnected device count. Example: F3
     * registered but not connected plus a connected shoe gives 3; with the shoe disconnected it
     * gives 1; with nothing registered it gives 0.
     */
    private int getConnectedDeviceType() {
        DeviceInfo x3Device = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 192);
        if (x3Device != null) {
            if (SmartWatchX3Manager.getInstance().isConnect()) {
                return 1;
            }
        }
        DeviceInfo f3Device = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 199);
        if (f3Device != null) {
            if (SmartWatchF3Manager.getInstance().isConnect()) {
                return 1;
            }
        }
        DeviceInfo watchDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182);
        if (watchDevice != null) {
            if (SmartWatchManager.getInstance().isConnect()) {
                return 1;
            }
        }
        DeviceInfo shoelink = DeviceInfo.getMyShoeDevice(MyApplication.getUserId());
        if (shoelink != null) {
            AccessorySyncManager manager = AccessorySyncManager.getInstance();
            if (manager.isConnected(shoelink.getDevice_id())) {
                return 3;
            }
        }

        // This fallback covers all three watch lookups.
        if (x3Device != null || f3Device != null || watchDevice != null) {
            return 1;
        }
        if (shoelink != null) {
            return 3;
        }
        return 0;
    }

    /**
     * Hands the plan to trainingManager only when both are set. It is called just before a fresh
     * sport launch.
     */
    private void applyCurrentPlanTask() {
        if (trainingManager != null && currentPlanInfo != null) {
            trainingManager.setCurrentPlanTask(currentPlanInfo);
        }
    }

    /**
     * Levels 1 and 0 hide the GPS row. Level -1 shows it with the weak-signal dot and the lost-GPS
     * text in red. Any other level leaves the row as it was.
     */
    private void updateGpsStatus(int gpsLevel) {
        switch (gpsLevel) {
            case 1:
                gpsStatusLayout.setVisibility(View.GONE);
                break;
            case 0:
                gpsStatusLayout.setVisibility(View.GONE);
                break;
            case -1:
                gpsStatusLayout.setVisibility(View.VISIBLE);
                gpsStatusDot.setImageResource(R.drawable.gps_weak);
                gpsStatusText.setTextColor(0xFFFF4141);
                gpsStatusText.setVisibility(View.VISIBLE);
                gpsStatusText.setText(R.string.gps_is_lost);
                break;
        }
    }

    /**
     * Stores the plan for updateTaskInfo and launchSportPage without touching the views.
     */
    public void setCurrentPlanInfo(TrainPlanJoinedInfo planInfo) {
        this.currentPlanInfo = planInfo;
    }

    public void setTaskSource(String source, long planId) {
        this.taskSource = source;
        this.planId = planId;
    }
}
