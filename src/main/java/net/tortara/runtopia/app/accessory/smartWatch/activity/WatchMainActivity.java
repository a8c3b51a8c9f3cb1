/*
 * Shows the settings home page for one paired smart watch, chosen by the product type passed in
 * the intent, and keeps it in step with the watch. onCreate binds the views, picks a
 * SmartWatchManager for that type and loads the stored WatchDetailModel to fill each setting row.
 * It then either refreshes from a connected watch or schedules a silent reconnect. Manager
 * callbacks and EventBus events from other screens update the rows and the model, which is saved
 * locally. Connecting and syncing both pass through a chain of Bluetooth and coarse-location
 * permission requests, and isToConnect decides at the end which one happens.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.EquipsOtaUpgradeManager;
import net.tortara.runtopia.app.accessory.base.activity.AccessoryUpGradeActivity;
import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.base.utils.SleepUtilsKt;
import net.tortara.runtopia.app.accessory.smartWatch.activity.voice.VoiceDesActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.voice.VoiceGuideActivity;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartConfig;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.EquipsOTAEvent;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.app.bodydata.ServerSleepData;
import net.tortara.runtopia.app.bodydata.SleepBarChart;
import net.tortara.runtopia.app.bodydata.SleepPercent;
import net.tortara.runtopia.app.bodydata.SleepResponse;
import net.tortara.runtopia.app.event.BluetoothEvent;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.BluetoothUtils;
import net.tortara.runtopia.lib.common.event.NetStateEvent;
import net.tortara.runtopia.lib.common.receiver.NetChangeReceiver;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.service.equips.ComeMessage;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * 手表的主页
 */
@RuntimePermissions
public class WatchMainActivity extends BaseWatchActivity implements View.OnClickListener {
    public static final String DEVICE_INFO = "deviceInfo";
    /**
     * Intent extra key for the entry page. openActivity writes it, and initContent reads it back
     * with TYPE_FROM_NORMAL as the default.
     */
    public static final String FROM = "from";
    public final static int TYPE_FROM_NORMAL = 0;   // 设置页面
    public final static int TYPE_FROM_BIND = 1;     // 绑定页面
    /**
     * Intent extra key for the watch model. onCreate falls back to 182 when it is absent, and the
     * value then steers the manager, the visible rows and which connection flag is checked.
     */
    public final static String PRODUCT_TYPE = "productType";
    /**
     * Request code passed to AccessoryUpGradeActivity.start when storage permission is granted for
     * an upgrade.
     */
    public static final int REQUEST_UPGRADE = 3;    //表示 ota模块的请求
    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.watch_main_unbind)
    public TextView watchMainUnbind;
    @Bind(R.id.watch_main_conn_state)
    public TextView watchMainConnState;
    @Bind(R.id.watch_plate_switch)
    public WatchItemView watchPlateSetting;                // 表盘
    @Bind(R.id.watch_unit_setting)
    public WatchItemView watchUnitSetting;                 // 英制或者公制
    @Bind(R.id.watch_battery)
    public WatchItemView watchBattery;                     // 电量
    @Bind(R.id.watch_speech_setting)
    public WatchItemView watchSpeechSetting;               // 智能语音提醒
    @Bind(R.id.iv_voice_des)
    public ImageView ivVoiceDes;                           // 声音提醒描述
    @Bind(R.id.watch_auto_pause)
    public WatchItemView watchAutoPause;                   // 自动暂停
    @Bind(R.id.watch_kl_setting)
    public WatchItemView watchKlSetting;                   // 每公里提醒
    @Bind(R.id.watch_long_setting)
    public WatchItemView watchLongSetting;                 // 长按设置
    @Bind(R.id.watch_msg_setting)
    public WatchItemView watchMsgSetting;                  // 消息提醒
    @Bind(R.id.watch_call_setting)
    public WatchItemView watchCallSetting;                 // 来电提醒
    @Bind(R.id.watch_long_sit)
    public WatchItemView watchLongSit;                     // 久坐提醒
    @Bind(R.id.watch_raise_to_wake)
    public WatchItemView watchRaiseToWake;                 // 抬腕亮屏
    @Bind(R.id.watch_drink)
    public WatchItemView watchDrink;                       // 喝水提醒
    @Bind(R.id.watch_alarm_clock)
    public WatchItemView watchAlarmClock;                  // 闹钟
    @Bind(R.id.watch_otm_version)
    public WatchItemView watchOtmVersion;                  // 固件版本
    @Bind(R.id.watch_fb_afq)
    public WatchItemView watchFAQ;                         // 常见问题
    @Bind(R.id.watch_update_agps)
    public WatchItemView watchApgs;                        // apgs
    @Bind(R.id.watch_main_img)
    public ImageView icon;
    @Bind(R.id.watch_sport)
    public View watchSport;
    @Bind(R.id.watch_main_device_name)
    public TextView name;
    @Bind(R.id.item_sleep_chart)
    public View item_sleep_chart;
    @Bind(R.id.sleep_time)
    public TextView sleep_time;
    @Bind(R.id.sleep2_text)
    public TextView sleep2_text;                        // 深睡
    @Bind(R.id.sleep1_text)
    public TextView sleep1_text;                        // 浅睡
    @Bind(R.id.sleep0_text)
    public TextView sleep0_text;                        // 清醒
    @Bind(R.id.sleep_left_time)
    public TextView sleep_left_time;
    @Bind(R.id.sleep_right_time)
    public TextView sleep_right_time;
    @Bind(R.id.sleep_layout)
    public View sleep_layout;
    @Bind(R.id.sleep_chart)
    public SleepBarChart sleepBar;
    /**
     * The user's stored watch for productType, looked up in initContent. Its device id keys the
     * WatchDetailModel, the connection, OTA and sync calls.
     */
    public DeviceInfo currentDevice;
    /**
     * Created and registered once by initNetReceiver, and unregistered in onDestroy.
     */
    public NetChangeReceiver receiver;
    /**
     * Locally stored settings for currentDevice. The rows are drawn from it, and callbacks write
     * to it and save it. It is loaded in refreshItem and reloaded on most SmartWatchEvents, and
     * most readers return early when it is null.
     */
    public WatchDetailModel model;
    /**
     * 颜色定义
     */
    public int colorEnable = Color.parseColor("#222222");
    /**
     * Text colours for the toolbar sync action: colorEnable while connected or while Bluetooth is
     * on, colorDisable otherwise. The unbind text uses the same two colour strings directly.
     */
    public int colorDisable = Color.parseColor("#4c222222");
    /**
     * Chosen by WatchManagerProvider for productType. It is registered with this activity in
     * onCreate so it can report back, and unregistered in onDestroy.
     */
    public SmartWatchManager watchManager;
    /**
     * 标记是从 哪一个页面进入的
     */
    public int fromType = TYPE_FROM_NORMAL;
    /**
     * 是否需要显示睡眠数据
     */
    public boolean needShowSleep = false;
    /**
     * 记录最新的sleep数据
     */
    public List<ServerSleepData> curSleepData = null;
    // 固件说明语言不匹配时 重新拉取版本信息的次数
    public int languageRetryCount = 0;
    // 去连接
    public volatile boolean isToConnect = true;
    // 是否是静默连接
    public volatile boolean isSilenceConnect = false;
    // 标记使用那个权限模式
    public volatile int storgeGoType = 1;       //1 是用来升级的 2是用来更新apgs的
    /**
     * Latest OTA record for this product, set by showUpdateDialog. When storage permission is
     * granted for an upgrade, askExternalStorage reads it and skips the upgrade while it is null.
     */
    public EquipsOtaDB ota;
    /**
     * Firmware version reported by the watch in onDeviceVersion. checkServiceVersion sends it to
     * the OTA query, so it is null until the watch has reported.
     */
    public String otaVersion;                      // 获取当前的版本信息
    /**
     * Held so that showUpdateDialog can skip building a second dialog while this one is still
     * showing.
     */
    public Dialog upgradeDialog;
    /**
     * Set when the user taps the connection text. Once it is true, the delayed silent reconnect
     * scheduled in initData is skipped.
     */
    public boolean isBeginSearch;//是否开始扫描
    /**
     * Static, so every instance shares it. initData clears it when the watch is not connected, and
     * onConnSucceed sets it, so base state is requested once per reconnect rather than on every
     * success callback.
     */
    public static volatile boolean watchStatus = false;//只在断开连接之后至重新连接起作用

    /**
     * Opens the page as if from the settings screen, with TYPE_FROM_NORMAL.
     */
    public static void openActivity(Context context, int productType) {
        openActivity(context, TYPE_FROM_NORMAL, productType);
    }

    /**
     * Starts the activity with the entry type and the product type as extras; onCreate and
     * initContent read them back.
     */
    public static void openActivity(Context context, int from, int productType) {
        Intent intent = new Intent(context, WatchMainActivity.class);
        intent.putExtra(WatchMainActivity.FROM, from);
        intent.putExtra(PRODUCT_TYPE, productType);
        context.startActivity(intent);
    }

    /**
     * Order matters here. productType must be read before the manager is chosen, and productId
     * comes from that manager before fetchSleepData uses it. initContent must set currentDevice
     * before refreshView reaches refreshItem, which reads its device id and loads model. initView
     * and initListener need the views bound first. Only type 199 shows the sleep card and fetches
     * today's sleep data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_main);
        ButterKnife.bind(this);
        productType = getIntent().getIntExtra(PRODUCT_TYPE, 182);
        needShowSleep = productType == 199;

        watchManager = WatchManagerProvider.INSTANCE.get(productType);
        watchManager.register(this);
        productId = watchManager.getProductId();
        initContent();
        initView();
        initListener();
        refreshView();
        initData();
        initNetReceiver();
        checkPbAndMedals();
        if (needShowSleep) {
            fetchSleepData();
            item_sleep_chart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases what onCreate set up: the manager registration, the manager's activity through
     * removeActivity, and the network receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        watchManager.unRegister(this);
        watchManager.removeActivity();
        unregisterNetReceiver();
    }

    /**
     * Only result code 0 with data is handled, and the request code is not checked. A non-empty
     * returnString is stored as model.equipsMark and saved. An empty string, missing data or a
     * null model leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0 && data != null) {
            String mContent = data.getStringExtra("returnString");
            if (!TextUtils.isEmpty(mContent)) {
                if (model != null) {
                    model.equipsMark = mContent;
                    model.save();
                    refreshMarkItem();
                }
            }
        }
    }

    /**
     * 刷新连接状态
     */
    public void refreshConnState() {
        // Without Bluetooth permission, or with Bluetooth off, the text always reads not connected
        // and stays tappable. Otherwise the connected and connecting states disable the tap, so
        // onClick can start a reconnect only from the unconnected state.
        if (BluetoothUtils.hasPermission() && AccessorySyncManager.isBleEnable()) {
            if (watchManager.isConnect()) {      // 已连接
                watchMainConnState.setText(R.string.watch_connected);
                watchMainConnState.setEnabled(false);
            } else {                                // 未连接
                if (watchManager.isConning()) {        // 正在拉起连接
                    watchMainConnState.setText(R.string.watch_connecting);
                    watchMainConnState.setEnabled(false);
                } else {
                    watchMainConnState.setText(R.string.watch_un_connect);  // 未连接
                    watchMainConnState.setEnabled(true);
                }
            }
        } else {
            watchMainConnState.setText(R.string.watch_un_connect);  // 未连接
            watchMainConnState.setEnabled(true);
        }
    }

    /**
     * 设置 不同状态下 item 的UI
     */
    public void refreshItemState() {
        // Each product type has its own connection flag. Types 182 and 199 have dedicated checks,
        // and any other type, such as 192, falls through to the X3 flag.
        final boolean isConnected;
        if (productType == 182) {
            isConnected = AccessoryStateManager.instance().isRuntopiaWatchConn();
        } else if (productType == 199) {
            isConnected = AccessoryStateManager.instance().isRuntopiaWatchF3Conn();
        } else {
            isConnected = AccessoryStateManager.instance().isRuntopiaWatchX3Conn();
        }
        // The toolbar's right text is the sync action set up in initView. It and the setting rows
        // are enabled only while this flag is true.
        TextView textView = mcActionBar.getRightTxtView();
        textView.setEnabled(isConnected);
        textView.setTextColor(isConnected ? colorEnable : colorDisable);
        watchPlateSetting.setItemEnable(isConnected);
        watchUnitSetting.setItemEnable(isConnected);
        watchAutoPause.setItemEnable(isConnected);
        watchSpeechSetting.setItemEnable(isConnected);
        watchBattery.setItemEnable(isConnected);
        watchKlSetting.setItemEnable(isConnected);
        watchLongSetting.setItemEnable(isConnected);
        watchMsgSetting.setItemEnable(isConnected);
        watchCallSetting.setItemEnable(isConnected);
        watchLongSit.setItemEnable(isConnected);
        watchDrink.setItemEnable(isConnected);
        watchAlarmClock.setItemEnable(isConnected);
        watchApgs.setItemEnable(isConnected);
        watchOtmVersion.setItemEnable(isConnected);
        refreshMarkItem();
    }

    /**
     * Looks up the stored watch for the current user and product type, and reads the entry type.
     * productType must already be set.
     */
    private void initContent() {
        if (getIntent() != null) {
            currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), productType);
            fromType = getIntent().getIntExtra(FROM, TYPE_FROM_NORMAL);
        }
    }

    private void initData() {
        // When already connected, it reads base state from the watch at once and checks for a
        // pending firmware update. Only when the page was opened from the bind flow does it also
        // send a step target of 10000 for the device.
        if (watchManager.isConnect()) {
            Logger.debug("hero", "   手表连接中 同步数据");
            watchManager.doGetBaseState();
            if (fromType == TYPE_FROM_BIND) {     // 绑定进行全量同步
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_STEP_COUNT_TARGET, Integer.valueOf(10000), currentDevice.getDevice_id(), null);
            }
            checkVersionUp();
        } else {
            // Not connected: clearing the shared flag makes the next onConnSucceed request base
            // state again. A silent connect is then tried after 1.5 s.
            watchStatus = false;
            if (watchMainConnState != null) {
                watchMainConnState.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The conditions are rechecked when the task runs, because permission, the
                        // Bluetooth state or a manual reconnect tap can change during the 1500 ms
                        // delay. A manual tap sets isBeginSearch and suppresses this attempt.
                        if (BluetoothUtils.hasPermission() && AccessorySyncManager.isBleEnable() && !isBeginSearch) {
                            // 如果蓝牙打开 才 去连接
                            connectBluetooth(true);
                        }
                    }
                }, 1500L);
            }
        }
    }

    /**
     * Shows the upgrade dialog only when AccessorySyncManager reports the device connected and its
     * stored config has version_up_state equal to 1. A null device or a null config does nothing.
     */
    private void checkVersionUp() {
        if (currentDevice != null) {
            if (AccessorySyncManager.getInstance().isConnected(currentDevice.getDevice_id())) {
                ElmetraHealthConfig config = AccessoryUtils.getConfigByID(currentDevice.getDevice_id());
                if (config != null && config.version_up_state == 1) {
                    showUpdateDialog();
                }
            }
        }
    }

    /**
     * Requests sleep data starting from local midnight today. Only onSuccess updates the view, so
     * data and network errors leave the card as it was.
     */
    private void fetchSleepData() {
        OdmTime todayTime = OdmTime.currentTime();
        todayTime.hour = 0;
        todayTime.minute = 0;
        todayTime.second = 0;
        // OdmTime milliseconds are divided by 1000 and cast to int seconds; for example
        // 1,700,000,000,000 ms becomes a start of 1,700,000,000.
        int startTime = (int) (todayTime.toMillis() / 1000);

        AccessoryApi.getSleepData(productId, startTime, new RespCallback<SleepResponse>() {
            @Override
            public void onSuccess(@Nullable String serverCode, @NonNull SleepResponse response, @Nullable String rawResponse) {
                refreshSleepView(response.getData_list());
            }

            @Override
            public void onDataError(@Nullable String serverCode, @Nullable Object data, @Nullable String rawResponse) {
            }

            @Override
            public void onError(@NonNull RetrofitError err) {
            }
        });

    }

    /**
     * Keeps the list in curSleepData. A null or empty list shows the no-data text and hides the
     * detail layout. Otherwise the chart, the header time, the three percentages and the start and
     * end labels are all drawn from the same list.
     */
    private void refreshSleepView(List<ServerSleepData> sleepData) {
        curSleepData = sleepData;
        if (curSleepData == null || curSleepData.size() == 0) {
            sleep_time.setText(R.string.no_sleep_data);
            sleep_layout.setVisibility(View.GONE);
        } else {
            // start_time is in seconds, so the header uses the first entry multiplied by 1000L;
            // the long literal makes the product a long and keeps it from overflowing int.
            sleep_time.setText(OdmTime.fromMillis(curSleepData.get(0).getStart_time() * 1000L).toTimeFormat(OdmTime.Y2M));
            sleep_layout.setVisibility(View.VISIBLE);
            sleepBar.setData(SleepUtilsKt.convertServerSleepData2DisplayType(curSleepData));

            // Each label is the localized stage name, a space, the percentage from SleepUtilsKt
            // and a percent sign; for example, a deep value of 40 gives a text ending in 40%.
            SleepPercent percent = SleepUtilsKt.calSleepPercent(curSleepData);
            sleep2_text.setText(getString(R.string.sleep_status_deep_sleep) + " " + percent.getDeep() + "%");
            sleep1_text.setText(getString(R.string.sleep_status_light_sleep) + " " + percent.getLight() + "%");
            sleep0_text.setText(getString(R.string.sleep_status_awake) + " " + percent.getAwake() + "%");

            sleep_left_time.setText(SleepUtilsKt.getSleepStartTimeStr(sleepData));
            sleep_right_time.setText(SleepUtilsKt.getSleepEndTimeStr(sleepData));
        }
    }

    /**
     * Opens the sleep detail page for this productId, reached by tapping the sleep card.
     */
    private void gotoSleepDetail() {
        MySleepDetailActivity.Companion.start(this, productId);
    }

    /**
     * The null check makes registration happen at most once per activity. The filter covers
     * connectivity changes plus Wi-Fi on/off and connection-state changes.
     */
    private void initNetReceiver() {
        if (receiver == null) {
            receiver = new NetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态发生变化
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");//wifi已经打开、关闭、或者正在打开关闭
            filter.addAction("android.net.wifi.STATE_CHANGE");//WIFI的连接状态发生变化
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Paired with initNetReceiver and called from onDestroy.
     */
    private void unregisterNetReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * The toolbar gets an empty title, a sync text on the right that calls startSyncData, and a
     * back action that finishes. Types 192 and 199 swap in their own picture and name; other types
     * keep the layout's defaults.
     */
    private void initView() {
        initActionBar("", getResources().getString(R.string.watch_sync_data), mCommonToolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 同步数据
                startSyncData();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (productType == 192) {
            icon.setImageResource(R.drawable.img_connection_x3);
            name.setText(R.string.watch_x3_device_name);
        } else if (productType == 199) {
            icon.setImageResource(R.drawable.ic_watch_f3_600);
            name.setText(R.string.watch_f3_device_name);
        }
    }

    /**
     * Clicks on every row go to onClick here. Auto-pause also has a switch listener that sends the
     * new state to the watch.
     */
    private void initListener() {
        watchMainUnbind.setOnClickListener(this);
        watchMainConnState.setOnClickListener(this);
        watchPlateSetting.setOnClickListener(this);
        watchUnitSetting.setOnClickListener(this);
        watchSpeechSetting.setOnClickListener(this);
        ivVoiceDes.setOnClickListener(this);
        watchAutoPause.setOnClickListener(this);
        watchKlSetting.setOnClickListener(this);
        watchLongSetting.setOnClickListener(this);
        watchMsgSetting.setOnClickListener(this);
        watchCallSetting.setOnClickListener(this);
        watchLongSit.setOnClickListener(this);
        watchDrink.setOnClickListener(this);
        watchAlarmClock.setOnClickListener(this);
        watchRaiseToWake.setOnClickListener(this);
        watchOtmVersion.setOnClickListener(this);
        watchFAQ.setOnClickListener(this);
        watchApgs.setOnClickListener(this);
        watchApgs.setOnClickListener(this);
        item_sleep_chart.setOnClickListener(this);
        watchAutoPause.setSwitchCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A null model means there are no stored settings to compare against, so nothing
                // is sent.
                if (model == null) {
                    return;
                }
                // Only a real change is sent. Setting the switch to the value already in model, as
                // refreshItemRight and onSetAutoPaused do, sends nothing. The model is changed
                // before the watch answers, and onSetAutoPaused reverts it on failure.
                if (model.isAutoPause != isChecked) {
                    Logger.debug("autoPause", "  设置自动暂停  " + isChecked);
                    model.isAutoPause = isChecked;
                    // The watch receives 1 for on and 0 for off.
                    watchManager.doAutoPaused(isChecked ? 1 : 0);
                }
            }
        });
    }


    /**
     * Sets the titles, hides rows by product type, loads model for currentDevice and then draws
     * the right-hand values. refreshView calls it once, between the connection text and the
     * enabled states.
     */
    private void refreshItem() {
        watchPlateSetting.setLeftTitle(R.string.watch_plate_setting);
        watchUnitSetting.setLeftTitle(R.string.watch_unit);
        watchBattery.setLeftTitle(R.string.watch_battery);
        watchSpeechSetting.setLeftTitle(R.string.watch_speech);
        watchAutoPause.setLeftTitle(R.string.watch_auto_pause);
        watchKlSetting.setLeftTitle(R.string.watch_kl);
        watchLongSetting.setLeftTitle(R.string.watch_key);
        watchMsgSetting.setLeftTitle(R.string.watch_msg);
        watchCallSetting.setLeftTitle(R.string.watch_call);
        watchLongSit.setLeftTitle(R.string.watch_long_sit);
        watchRaiseToWake.setLeftTitle(R.string.watch_raise_to_wake);
        watchDrink.setLeftTitle(R.string.runtopia_v320_1);
        watchAlarmClock.setLeftTitle(R.string.watch_alarm_clock);
        watchOtmVersion.setLeftTitle(R.string.watch_ota_version);
        watchFAQ.setLeftTitle(R.string.runtopia_v310_3);
        watchApgs.setLeftTitle(R.string.runtopia_v340_31);

        // The battery row shows 100 until onDeviceBattery reports a real value.
        watchBattery.setType(3);
        watchBattery.setBattery(100);
        watchAutoPause.setType(2);
        watchSpeechSetting.hideLine();
        watchLongSetting.hideLine();

        // x3单独处理
        if (productType == 192) {
            watchPlateSetting.setVisibility(View.GONE);
            watchDrink.setVisibility(View.GONE);
            watchRaiseToWake.setVisibility(View.GONE);
            watchAlarmClock.hideLine();
        } else if (productType == 199) {
            watchPlateSetting.setVisibility(View.GONE);
            watchDrink.setVisibility(View.GONE);
            watchApgs.setVisibility(View.GONE);
            watchSport.setVisibility(View.GONE);
            watchAutoPause.setVisibility(View.GONE);
            watchKlSetting.setVisibility(View.GONE);
            watchLongSetting.setVisibility(View.GONE);
        } else {
            watchRaiseToWake.setVisibility(View.GONE);
            watchAlarmClock.hideLine();
        }
        if (!needShowSleep) {
            watchBattery.hideLine();
        }
        // Stored settings for this device id. A null result leaves the rows at their defaults,
        // since refreshItemRight returns early.
        model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
        refreshItemRight();
    }

    private void refreshMarkItem() {
        if (model == null) {
            return;
        }
    }

    /**
     * Redraws every right-hand value from model. The calls are independent: each re-checks model
     * or reads only app-wide state such as the unit preference or the voice guide setting.
     */
    private void refreshItemRight() {
        if (model == null) {
            return;
        }
        watchAutoPause.setSwitch(model.isAutoPause);
        refreshMarkItem();
        refreshKlItem();
        refreshSportBtnItem(model.sportBtnFunc);
        refreshClockItem();
        refreshRaiseToWakeItem();
        refreshLongSitItem();
        refreshDrinkItem();

        refreshMsgItem();
        refreshPhoneCallItem();

        refreshUnitItem();

        refreshUnBindItem();
        refreshSmartVoiceItem();
        refreshAgpsItem();
    }

    private void refreshAgpsItem() {
        if (model == null) {
            return;
        }
        // The update time is shown only when non-empty; otherwise the row keeps whatever text it
        // had.
        if (!TextUtils.isEmpty(model.agpsUpdateTime))
            watchApgs.setRightText(getString(R.string.runtopia_v340_32) + model.agpsUpdateTime);
    }

    /**
     * Maps the watch's sport-key code to a label. Codes 0 and 1 both mean start running, 2 means
     * indoor running, 3 to 5 use their own strings and 6 means swimming. Any other code shows an
     * empty string.
     */
    private void refreshSportBtnItem(int sportBtnFunc) {
        String text = "";
        switch (sportBtnFunc) {
            case 0:
                text = getString(R.string.watch_start_running);
                break;
            case 1:
                text = getString(R.string.watch_start_running);
                break;
            case 2:
                text = getString(R.string.watch_start_running_indoor);
                break;
            case 3:
                text = getString(R.string.runtopia_v320_2);
                break;
            case 4:
                text = getString(R.string.runtopia_v320_3);
                break;
            case 5:
                text = getString(R.string.runtopia_v320_4);
                break;
            case 6:
                text = getString(R.string.watch_start_swim);
                break;
        }
        watchLongSetting.setRightText(text);
    }

    /**
     * With reminders on, a non-zero minute interval wins over distance: 1 uses the singular text,
     * and 5, for example, is formatted into the plural text. Distance is in metres: 500 shows 0.5,
     * 1000 shows the single-unit text, and other values are divided by 1000 in integer arithmetic,
     * so 2000 and 2500 both show 2. The unit preference picks kilometres or miles. If both values
     * are zero, the text is left unchanged.
     */
    private void refreshKlItem() {
        if (model == null) {
            return;
        }

        if (model.isOpenPerNotify) {
            if (model.perMinuteNotify != 0) {
                if (model.perMinuteNotify == 1) {
                    watchKlSetting.setRightText(getString(R.string.watch_setiing_time));
                } else {
                    watchKlSetting.setRightText(String.format(getString(R.string.watch_setiing_times), String.valueOf(model.perMinuteNotify)));
                }
            } else if (model.perKilometerNotify != 0) {
                int unitPerference = CommonUtil.getUnitPreference(MyApplication.getInstance());    // 0 公式单位 1 英制单位
                boolean isHeadWithKms = (unitPerference == 0);
                int value = model.perKilometerNotify;     // 控制单位是千米米 类型
                if (value == 500) {
                    String kl = String.valueOf("0.5");
                    String suffix = isHeadWithKms ? getString(R.string.watch_setiing_kms) : getString(R.string.watch_setiing_miles);
                    // 每公里提醒
                    String notify = String.format(suffix, kl);
                    watchKlSetting.setRightText(notify);
                } else if (value == 1000) {
                    String unit = isHeadWithKms ? getString(R.string.watch_setiing_km) : getString(R.string.watch_setiing_mi);
                    // 每公里提醒
                    watchKlSetting.setRightText(unit);
                } else {
                    String kl = String.valueOf(model.perKilometerNotify / 1000);
                    String suffix2 = isHeadWithKms ? getString(R.string.watch_setiing_kms) : getString(R.string.watch_setiing_miles);
                    // 每公里提醒
                    String notify = String.format(suffix2, kl);
                    watchKlSetting.setRightText(notify);
                }
            }
        } else {
            // 每公里提醒
            watchKlSetting.setRightText(R.string.smart_watch_close);
        }
    }

    /**
     * The alarm row reads open if at least one alarm in the list has isOpen equal to 1. A null or
     * empty list reads closed.
     */
    private void refreshClockItem() {
        if (model == null) {
            return;
        }
        model.getAlarmList();
        // 判断是否全关  全关 关闭   其它 开启
        boolean isOpen = false;
        List<EquipInfo.AlarmClock> infoList = model.alarmClockInfoList;
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).isOpen == 1) {
                    isOpen = true;
                }
            }
        }
        if (isOpen) {
            // 已打开
            watchAlarmClock.setRightText(R.string.smart_watch_open);
        } else {
            // 已关闭
            watchAlarmClock.setRightText(R.string.smart_watch_close);
        }
    }

    private void refreshRaiseToWakeItem() {
        if (model == null) {
            return;
        }
        if (model.isOpenRaiseToWakeSwitch) {
            // 已开
            watchRaiseToWake.setRightText(R.string.smart_watch_open);
        } else {
            // 已关
            watchRaiseToWake.setRightText(R.string.smart_watch_close);
        }
    }

    /**
     * Shows the interval followed by the localized minutes unit, for example 60 followed by that
     * unit, or the closed text when the reminder is off.
     */
    private void refreshLongSitItem() {
        if (model == null) {
            return;
        }
        if (model.isOpenSitLongSwitch) {
            // 开启
            watchLongSit.setRightText(String.valueOf(model.sitLongIntervalTime) + getString(R.string.watch_unit_min));
        } else {
            // 关闭
            watchLongSit.setRightText(R.string.smart_watch_close);
        }
    }

    /**
     * Uses the same format as the long-sit row, with drinkIntervalTime.
     */
    private void refreshDrinkItem() {
        if (model == null) {
            return;
        }
        boolean isOpenDrinkSwitch = model.isOpenDrinkSwitch;
        if (isOpenDrinkSwitch) {
            watchDrink.setRightText(String.valueOf(model.drinkIntervalTime) + getString(R.string.watch_unit_min));
        } else {
            watchDrink.setRightText(R.string.smart_watch_close);
        }
    }

    /**
     * Reads the app-level voice guide state rather than model, so it also runs when model is null.
     */
    private void refreshSmartVoiceItem() {
        watchSpeechSetting.setRightText(HeartConfig.getVoiceGuideState(this) ? R.string.smart_watch_open : R.string.smart_watch_close);
    }

    /**
     * While the app's notification listener is off, the row reads closed whatever the model holds.
     */
    private void refreshMsgItem() {
        if (model == null) {
            return;
        }

        if (!ComeMessage.getInstance().isNotificationListenerEnabled()) {
            watchMsgSetting.setRightText(R.string.smart_watch_close);
        } else {
            // 任意一项存在消息提醒 则显示消息已开启
            model.isOpenMsgSwitch = model.isOpenPhoneMsg | model.isOpenFacebookMsg | model.isOpenMessengerMsg | model.isOpenTwitterMsg | model.isOpenWhatsappMsg | model.isOpenInsMsg | model.isOpenWxMsg;
            // The combined flag uses non-short-circuit | over all seven app switches, so any one
            // of them being on makes it true. It is written back to model but not saved here.
            if (model.isOpenMsgSwitch) {
                watchMsgSetting.setRightText(R.string.smart_watch_open);
            } else {
                watchMsgSetting.setRightText(R.string.smart_watch_close);
            }
        }
    }

    private void refreshPhoneCallItem() {
        if (model == null) {
            return;
        }
        // Reads open only when the stored flag is on and CALL_PHONE is granted. Losing the
        // permission makes the row read closed without changing the model.
        if (model.isOpenPhoneCallNotify && PermissionUtils.hasSelfPermissions(MyApplication.getInstance(), new String[]{Manifest.permission.CALL_PHONE})) {
            watchCallSetting.setRightText(R.string.smart_watch_open);
        } else {
            watchCallSetting.setRightText(R.string.smart_watch_close);
        }
    }

    /**
     * Preference 0 shows the metric text; any other value shows the imperial text.
     */
    private void refreshUnitItem() {
        int unitPerference = CommonUtil.getUnitPreference(MyApplication.getInstance());    // 0 公式单位 1 英制单位
        boolean isHeadWithKms = (unitPerference == 0);
        watchUnitSetting.setRightText(isHeadWithKms ? R.string.watch_gz : R.string.watch_yz);
    }

    /**
     * Unbinding needs the network, so the link is enabled and dark only while connected and faded
     * otherwise. onNetEvent calls this again whenever the network changes.
     */
    private void refreshUnBindItem() {
        refreshMarkItem();
        if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            watchMainUnbind.setEnabled(true);
            watchMainUnbind.setTextColor(Color.parseColor("#222222"));
        } else {
            watchMainUnbind.setEnabled(false);
            watchMainUnbind.setTextColor(Color.parseColor("#4c222222"));
        }
    }

    /**
     * Draws the connection text first, then the rows and model, then the enabled states, which
     * depend on the connection flag.
     */
    private void refreshView() {
        refreshConnState();
        refreshItem();
        refreshItemState();
    }

    /**
     * After a connection, base state is requested only while watchStatus was false. A
     * BindDeviceEvent is then posted with 1 for type 182 and 6 for any other type, and the rows
     * are re-enabled.
     */
    @Override
    public void onConnSucceed() {
        Logger.debug("hero", "WatchMainActivity  onConnSucceed ");
        dismissProgressDialog();
        refreshConnState();

        if (!watchStatus) {
            watchStatus = true;//保证只执行一次
            /**
             * 回连后获取基本信息
             */
            watchManager.doGetBaseState();
        }

        if (isS1()) {
            EventBus.getDefault().post(new BindDeviceEvent(1));
        } else {
            EventBus.getDefault().post(new BindDeviceEvent(6));
        }

        refreshItemState();
    }

    /**
     * Closes any progress dialog, then redraws the connection text and the disabled rows.
     */
    @Override
    public void onConnFailed() {
        Logger.debug("hero", "WatchMainActivity  onConnFailed ");
        dismissProgressDialog();
        refreshConnState();
        refreshItemState();
    }

    @Override
    public void onSearchSucceed() {
        Logger.debug("hero", "WatchMainActivity  onSearchSucceed ");
        refreshConnState();
    }

    /**
     * Unlike onSearchSucceed, a failed search also closes the progress dialog.
     */
    @Override
    public void onSearchFailed() {
        Logger.debug("hero", "WatchMainActivity  onSearchFailed ");
        dismissProgressDialog();
        refreshConnState();
    }

    /**
     * Stores the code the watch reports, saves it and redraws the long-press row; it is ignored if
     * model is null.
     */
    @Override
    public void onGetSportsBtnFunc(int func) {
        if (model != null) {
            model.sportBtnFunc = func;
            model.save();
            refreshSportBtnItem(func);
        }
    }

    /**
     * Only the id is stored; style is not used.
     */
    @Override
    public void onGetPlate(int style, int id) {
        if (model != null) {
            model.dialPlate = id;
            model.save();
        }
    }

    /**
     * Type 0 means that the change the switch listener already put into model succeeded, so it is
     * saved. Any other value undoes it: if the user turned auto-pause on and the watch replies 1,
     * isAutoPause goes back to false and is saved, the switch is reset and a failure toast shows.
     */
    @Override
    public void onSetAutoPaused(int type) {
        if (model == null) {
            return;
        }
        if (type == 0) {
            model.save();
            return;
        }
        // 设置失败 恢复原来的开关状态
        Logger.debug("autoPause", "  设置自动暂停  " + !model.isAutoPause);
        model.isAutoPause = !model.isAutoPause;
        model.save();
        watchAutoPause.setSwitch(model.isAutoPause);
        ToastUtils.showResourceToast(this, R.string.watch_set_fail);
    }

    /**
     * Negative values are ignored, so the row keeps its last level, which starts at 100.
     */
    @Override
    public void onDeviceBattery(int value) {
        Logger.info("hero", "   WatchMainActivity   更新设备电量的view  " + value);
        if (value >= 0) {
            watchBattery.setBattery(value);
        }
    }

    /**
     * Kept in otaVersion for the next OTA query, and shown on the firmware row.
     */
    @Override
    public void onDeviceVersion(String version) {
        otaVersion = version;
        watchOtmVersion.setRightText(version);
    }

    /**
     * Results of the Bluetooth, location and storage requests come back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        WatchMainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * First step of both connect and sync. Once Bluetooth is granted it asks for coarse location,
     * and checkLocation does the actual work.
     */
    @NeedsPermission({Manifest.permission.BLUETOOTH})
    public void getBluetooth() {
        // 蓝牙权限 申请 成功
        Log.i("PermissionCheck", "---拿到了蓝牙权限");
        WatchMainActivityPermissionsDispatcher.checkLocationWithPermissionCheck(WatchMainActivity.this);
    }

    /**
     * Turns Bluetooth on if needed, and does nothing if it still is not enabled. isToConnect then
     * chooses the action. A connect shows a progress dialog unless it is silent, and calls connect
     * one second later. A sync records the start time in preferences, shows a toast and starts the
     * sport sync and then the data sync.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void checkLocation() {
        Log.i("PermissionCheck", "---拿到了蓝牙和模糊定位 权限");
        boolean isEnable = AccessorySyncManager.isBleEnable();
        if (!isEnable) {
            isEnable = AccessorySyncManager.enable();
        }
        if (isEnable) {
            if (isToConnect) {
                if (!isSilenceConnect) {
                    // 蓝牙打开 则去 拉起连接
                    showWatchProgressDialog("", true);
                }
                // 当前链接状态
                Logger.info("hero", "  当前蓝牙连接器的状态 是否在链接了 " + currentDevice + " !isConning " + !watchManager.isConning());
                // Without a stored device, no connect is scheduled.
                if (currentDevice != null) {
                    Logger.info("hero", "  开始扫描并链接设备 " + currentDevice);
                    if (watchMainConnState != null) {
                        watchMainConnState.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                watchManager.connect(currentDevice.getDevice_id());
                            }
                        }, 1000);
                    }
                }
            } else {
                Logger.info("hero", "  开始同步数据 ");
                // 同步数据
                ToastUtils.showResourceToast(this, R.string.runtopia_rg_52);
                AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setEquipsLastStartSyncTime(System.currentTimeMillis());
                watchManager.doSportSync(null);
                watchManager.syncData();
            }
        }
    }

    /**
     * The rationale handlers here and below proceed at once, so the system prompt appears without
     * any explanation screen.
     */
    @OnShowRationale({Manifest.permission.BLUETOOTH})
    public void showRationaleForBle(PermissionRequest request) {
        // 申请 弹框
        Log.i("PermissionCheck", "---申请弹框");
        request.proceed();
    }

    /**
     * storgeGoType, set by getStoragePermission, says what the granted permission is for. A value
     * of 1 starts the upgrade screen with the device address and the OTA version name, and 2
     * refreshes AGPS. With no OTA record, the upgrade is skipped.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void askExternalStorage() {
        Log.i("PermissionCheck", "---拿到了存储权限");
        if (storgeGoType == 1) {
            if (ota == null) return;
            AccessoryUpGradeActivity.start(WatchMainActivity.this, currentDevice.getDeviceaddress(), ota.versionName, REQUEST_UPGRADE, true);
        } else if (storgeGoType == 2) {
            updateAgps();
        }
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForStorage(PermissionRequest request) {
        // 申请 弹框
        Log.i("PermissionCheck", "---申请弹框");
        request.proceed();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        // 模糊定位 申请 弹框
        Log.i("PermissionCheck", "---模糊定位 申请弹框");
        request.proceed();
    }

    /**
     * Denial is only logged, so the pending connect or sync request stops without any message.
     */
    @OnPermissionDenied({Manifest.permission.BLUETOOTH})
    public void showDeniedForBluetooth() {
        Log.i("PermissionCheck", "---用户拒绝给蓝牙的权限");
    }

    /**
     * The never-ask handlers show a permission dialog whose message matches the refused
     * permission; plain denials are only logged.
     */
    @OnNeverAskAgain({Manifest.permission.BLUETOOTH})
    public void showNeverAskForBluetooth() {
        Log.i("PermissionCheck", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_bluetooth);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showDeniedForLocation() {
        Log.i("PermissionCheck", "---用户拒绝给模糊定位的权限");
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {
        Log.i("PermissionCheck", "---用户拒绝给存储的权限");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showNeverAskForLocation() {
        Log.i("PermissionCheck", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_gps);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {
        Log.i("PermissionCheck", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothChangeEvent(BluetoothEvent event) {
        // Acts only while isGenieConn. The sync action is enabled only for Bluetooth code STATE_ON.
        if (!AccessoryStateManager.instance().isGenieConn()) {
            return;
        }
        TextView textView = mcActionBar.getRightTxtView();
        textView.setEnabled(event.getBluetoothCode() == BluetoothAdapter.STATE_ON);
        // 灰色
        textView.setTextColor(event.getBluetoothCode() == BluetoothAdapter.STATE_ON ? colorEnable : colorDisable);
    }

    /**
     * Events with productType 0 apply to every watch page; others apply only to the matching type.
     * Type 4 redraws the connection text and enabled states, and type 5 only the connection text.
     * For settings changes, model is reloaded from storage by device id before the affected row is
     * redrawn, so the row shows what is stored. Unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchStateEvent(SmartWatchEvent event) {
        // 只处理未指定设备或当前设备的事件
        if (event.productType == 0 || event.productType == productType) {
            if (event.type == 4) {
                refreshConnState();
                refreshItemState();
            } else if (event.type == 5) {
                refreshConnState();
            } else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_SPORT_BTN) {
                // 运动键功能
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                if (model != null) {
                    refreshSportBtnItem(model.sportBtnFunc);
                }
            } else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_KL) {
                // 每公里提醒
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshKlItem();
            }
            // 消息提醒
            else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_MSG) {
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshMsgItem();
            }
            // 来电提醒
            else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_PHONE_CALL) {
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshPhoneCallItem();
            }
            // 久坐提醒
            else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_LONG_SIT) {
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshLongSitItem();
            }
            // 闹钟
            else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_CLOCK) {
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshClockItem();
            }
            // 单位
            else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_UNIT) {
                // A unit change redraws both the unit row and the per-kilometre row, whose text
                // depends on the unit.
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshKlItem();
                refreshUnitItem();
            }
            // 智能语音提醒
            else if (event.type == SmartWatchEvent.TYPE_WATCH_SMART_VOICE) {
                // Only app-level state is read here, so the model is not reloaded.
                refreshSmartVoiceItem();
            }
            // 喝水提醒
            else if (event.type == SmartWatchEvent.TYPE_WATCH_CHANGE_DRINK) {
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshDrinkItem();
            }
            // 抬腕亮屏
            else if (event.type == SmartWatchEvent.TYPE_WATCH_RAISE_TO_WAKE) {
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshRaiseToWakeItem();
            } else if (event.type == SmartWatchEvent.TYPE_WATCH_AGPS) {
                model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
                refreshAgpsItem();
            }
        }

    }


    /**
     * Network changes affect only whether unbinding is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetStateEvent event) {
        refreshUnBindItem();
    }

    /**
     * checkServiceVersion posts this when it finds an update with a download URL; checkVersionUp
     * then decides whether to show the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtaEvent(EquipsOTAEvent event) {
        // ota 版本更新
        checkVersionUp();
    }

    /**
     * Passed straight to deliveryGradeEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GradeAfterSport event) {
        Logger.debug("pb", "  WatchMainActivity 接收到了 pb  event  ");
        deliveryGradeEvent(event);
    }

    /**
     * Reached only through the storage permission with storgeGoType 2.
     */
    private void updateAgps() {
        watchManager.updateAgps();
    }

    /**
     * Clearing isToConnect makes checkLocation sync instead of connect once both permissions are
     * granted.
     */
    public void startSyncData() {
        isToConnect = false;
        // 手表同步数据 同步数据之前 需要申请以下权限
        WatchMainActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(WatchMainActivity.this);
    }

    /**
     * A silent call skips the progress dialog. initData passes true for its delayed attempt, and
     * the connection tap passes false.
     */
    public void connectBluetooth(boolean isSilence) {
        isToConnect = true;
        isSilenceConnect = isSilence;
        WatchMainActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(WatchMainActivity.this);
    }

    /**
     * The purpose must be stored before the request, because askExternalStorage reads it only
     * after permission is granted, which may come later through onRequestPermissionsResult.
     */
    public void getStoragePermission(int goType) {
        storgeGoType = goType;
        WatchMainActivityPermissionsDispatcher.askExternalStorageWithPermissionCheck(this);
    }

    /**
     * Setting rows open WatchSettingActivity with a number from 1 to 10 that differs per row; the
     * other rows open their own screens or actions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_otm_version:
                checkServiceVersion();
                break;
            case R.id.watch_main_conn_state:
                // 重连
                isBeginSearch = true;
                // Marks a manual search, so the delayed silent connect from initData does not
                // start a second attempt.
                connectBluetooth(false);
                break;
            case R.id.watch_plate_switch:
                // 表盘
                WatchSettingActivity.openActivity(this, 1, productType);
                break;
            case R.id.watch_unit_setting:
                // 单位
                WatchSettingActivity.openActivity(this, 2, productType);
                break;
            case R.id.watch_speech_setting:
                // 智能语音提醒
                VoiceGuideActivity.openActivity(this, productType);
                break;
            case R.id.iv_voice_des:
                VoiceDesActivity.openActivity(this);
                break;
            case R.id.watch_kl_setting:
                // 每公里提醒
                WatchSettingActivity.openActivity(this, 3, productType);
                break;
            case R.id.watch_long_setting:
                // 长按设置
                WatchSettingActivity.openActivity(this, 4, productType);
                break;
            case R.id.watch_msg_setting:
                // 消息设置
                WatchSettingActivity.openActivity(this, 5, productType);
                break;
            case R.id.watch_call_setting:
                // 电话设置
                WatchSettingActivity.openActivity(this, 6, productType);
                break;
            case R.id.watch_main_unbind:
                // 解除绑定
                DialogUtil.showWatchDialog(this, "", watchManager.isConnect() ? getString(R.string.watch_un_bind_connect) : getString(R.string.watch_un_bind_unconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWatchProgressDialog("", true);
                        watchManager.unbind(WatchMainActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case R.id.watch_long_sit:
                // 久坐提醒
                WatchSettingActivity.openActivity(this, 7, productType);
                break;
            case R.id.watch_drink:
                // 喝水提醒
                WatchSettingActivity.openActivity(this, 9, productType);
                break;
            case R.id.watch_alarm_clock:
                // 闹钟
                WatchSettingActivity.openActivity(this, 8, productType);
                break;
            case R.id.watch_raise_to_wake:
                // 抬腕亮屏
                WatchSettingActivity.openActivity(this, 10, productType);
                break;
            case R.id.watch_fb_afq:
                // 常见问题
                RouteManager.getInstance().openUrl(this, UrlEncodeUtil.buildShareUrl(this, productType), "FAQ");
                break;
            // AGPS first needs storage permission, and goType 2 routes the grant to updateAgps.
            case R.id.watch_update_agps:
                getStoragePermission(2);
                break;
            case R.id.item_sleep_chart:
                gotoSleepDetail();
                break;
        }
    }

    /**
     * Queries the server only while the device is connected, using the version the watch reported.
     * An update with a download URL posts EquipsOTAEvent, which leads back through checkVersionUp
     * to showUpdateDialog; otherwise a toast says the firmware is current.
     */
    private void checkServiceVersion() {
        if (currentDevice != null && AccessorySyncManager.getInstance().isConnected(currentDevice.getDevice_id())) {
            EquipsOtaUpgradeManager.getEquipsOtaData(
                    AccessoryUtils.productID2IntType(currentDevice.getDevice_id()),
                    otaVersion, currentDevice.getDevice_id(),
                    new EquipsOtaUpgradeManager.IOtaCallBack() {
                        @Override
                        public void success(boolean hasVersionUpdate, EquipsOtaDB localOtaInfo) {
                            if (hasVersionUpdate && localOtaInfo != null && !TextUtils.isEmpty(localOtaInfo.downloadUrl)) {
                                EventBus.getDefault().post(new EquipsOTAEvent());
                            } else {
                                ToastUtils.showResourceToast(WatchMainActivity.this, R.string.watch_ota_version_lastest);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the stored OTA record for this product into ota; nothing is shown without one.
     */
    private void showUpdateDialog() {
        ota = EquipsOtaDB.getEquipsOTA(AccessoryUtils.productID2IntType(currentDevice.getDevice_id()));

        if (ota == null) return;

        String collectionLangCode = ota.description_lan;
        String languageCode = LanguageUtil.getInstance().getLanguageCode(this);

        // 说明文字与当前语言不一致时 重新拉取版本信息 最多3次
        if (!TextUtils.isEmpty(languageCode) && !languageCode.equals(collectionLangCode) && languageRetryCount < 3) {
            // At most 3 refetches per instance, since languageRetryCount is not reset here. After that, or when
            // the language code is empty, the stored description is shown as it is.
            checkServiceVersion();
            languageRetryCount++;
            return;
        }

        // The title embeds the new version name, and the content is the stored description.
        String title = getString(R.string.accessory_ota_dialog_title, ota.versionName);

        String content = ota.description;
        // A dialog that is already showing is left in place rather than stacked.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        // The cancel flag passed is the inverse of forceUpdate. Confirming asks for storage
        // permission with goType 1, which opens the upgrade screen. The tap does nothing when
        // AccessoryUtils.versionCompare of ota.appVersion against the fixed version string returns
        // true.
        upgradeDialog = DialogUtil.createSmartWatchDialogWithCancel(WatchMainActivity.this, title, content, !ota.forceUpdate,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccessoryUtils.versionCompare(ota.appVersion, "3.6.8")) {
                            return;
                        }
                        getStoragePermission(1);
                    }
                }, null);
    }

    private boolean isF3() {
        return productType == 199;
    }

    /**
     * True only for type 182; onConnSucceed uses it to pick the BindDeviceEvent value.
     */
    private boolean isS1() {
        return productType == 182;
    }
}
