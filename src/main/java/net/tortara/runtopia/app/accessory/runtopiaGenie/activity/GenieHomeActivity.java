/*
 * Runs the home screen for the user's Genie device. It shows connection state, battery and
 * firmware version, and holds a voice-guide switch, while taps lead to guide, posture, video,
 * upgrade, FAQ, reconnect and unbind actions. onCreate binds the views, registers with the
 * GenieManager singleton, takes the device from the intent or from the user's stored Genie, and
 * schedules a silent reconnect when not connected. GenieManager callbacks and main-thread EventBus
 * events for Bluetooth, network, Genie state and OTA feed the refresh methods, which read
 * AccessoryStateManager and the stored device config. Connecting and the firmware upgrade both go
 * through the permission dispatcher.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.EquipsOtaUpgradeManager;
import net.tortara.runtopia.app.accessory.base.activity.AccessoryUpGradeActivity;
import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieVideoBean;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.net.GenieApi;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SVDownloadBean;
import net.tortara.runtopia.app.accessory.smartWatch.event.EquipsOTAEvent;
import net.tortara.runtopia.app.accessory.smartWatch.net.SmartWatchApi;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.app.event.BluetoothEvent;
import net.tortara.runtopia.app.login.OpenScreen.FileDownLoadManager;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity2;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.spc.view.DefaultPopWindow;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;
import net.tortara.runtopia.lib.bluetooth.utils.BluetoothUtils;
import net.tortara.runtopia.lib.common.event.NetStateEvent;
import net.tortara.runtopia.lib.common.receiver.NetChangeReceiver;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.FileUtil;
import net.tortara.runtopia.lib.util.SystemUtils;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;
import net.tortara.runtopia.lib.widget.dialog.SVDownloadDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GenieHomeActivity extends BaseGenieActivity {


    /**
     * Request code passed to AccessoryUpGradeActivity.start in askExternalStorage.
     */
    public static final int REQUEST_UPGRADE = 3;

    /**
     * Folder under the app file directory where the voice pack zip is saved and unzipped.
     * startDownloadFiles empties this folder when the target file already exists.
     */
    public static final String voiceFolderName = "genieSmartVoice";

    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.cv_first_guide)
    public WatchItemView cvFirstGuide;
    @Bind(R.id.cv_battery)
    public WatchItemView cvBattery;
    @Bind(R.id.cv_posture_score)
    public WatchItemView cvPostureScore;
    @Bind(R.id.cv_posture_video)
    public WatchItemView cvPostureVideo;
    @Bind(R.id.cv_posture_voice)
    public WatchItemView cvPostureVoice;
    @Bind(R.id.cv_upgrade)
    public WatchItemView cvUpgrade;
    @Bind(R.id.cv_feedback)
    public WatchItemView cvFeedback;
    @Bind(R.id.tv_time_ago)
    public TextView tvConnectState;
    @Bind(R.id.rv_unbind_bfs)
    public RoundTextView rvUnbind;

    @Bind(R.id.tv_genie_status)
    public TextView mTvGenieStatus;

    /**
     * Used for the sync text in the action bar. The disabled colour is the same grey with alpha
     * 0x4c, about 30% opacity.
     */
    public int colorEnable = Color.parseColor("#222222");
    public int colorDisable = Color.parseColor("#4c222222");

    /**
     * Registered at most once by initNetReceiver and unregistered in onDestroy.
     */
    public NetChangeReceiver receiver;

    /**
     * Set by initContent. While it is null, the refresh, version and upgrade checks return early.
     */
    public DeviceInfo currentDevice;
    /**
     * Counts the server re-queries showUpdateDialog makes when the cached description's language
     * differs from the app's. The shown code only increments it, so each activity instance allows
     * at most three.
     */
    public int languageRetryCount = 0;
    /**
     * Set when the user taps the connection label. The delayed silent connect in initDatas then
     * does nothing, so it cannot start a second connection.
     */
    public boolean isBeginSearch;
    /**
     * Read in checkLocation after the permission callbacks return. true means connect (from
     * connectBluetooth), false means sync (from startSyncData).
     */
    public volatile boolean isToConnect = true;


    /**
     * When true, checkLocation connects without showing the progress dialog.
     */
    public volatile boolean isSilenceConnect = false;

    /**
     * OTA record loaded by showUpdateDialog. askExternalStorage starts the upgrade only when this
     * is non-null.
     */
    public EquipsOtaDB ota;
    public Dialog upgradeDialog;

    /**
     * Last voice pack metadata from the server. showChooseDialog's continue button restarts the
     * download from it.
     */
    public SVDownloadBean downloadBean;

    public SVDownloadDialog downloadDialog;

    /**
     * Created on the first download and reused. pauseVoiceDownloading cancels the transfer through
     * it.
     */
    public FileDownLoadManager downLoadManager;

    /**
     * True while a voice pack download runs. During that time the switch listener undoes any
     * toggle.
     */
    public boolean isDownloading;

    /**
     * Set by pauseVoiceDownloading so the onError caused by cancelling is ignored once and not
     * reported as a failed download.
     */
    public boolean isDownloadErrorByBody;
    /**
     * Static, so it is shared by every instance of this screen. onConnSucceed sets it true, and
     * initDatas sets it false when no device is connected.
     */
    public static volatile boolean genieStatus = false;

    public GenieManager genieManager;

    /**
     * This screen ignores shoe state updates.
     */
    @Override
    public void onGetShoesState(ElmetraShoesState state) {

    }

    /**
     * Passes true for the connection flag, so whether the sync button is enabled depends only on
     * whether GenieManager reports a sync in progress.
     */
    @Override
    public void onStartSyncData() {
        refreshSyncBtnState(true);
    }

    /**
     * Re-reads the connection state, which also re-enables the sync button once syncing has
     * stopped.
     */
    @Override
    public void onEndSyncData() {
        refreshItemState();
    }

    @Override
    public void onStartConnect() {
        refreshConnState();
    }

    /**
     * Closes the connect progress dialog so a failed search does not leave the screen blocked.
     */
    @Override
    public void onSearchFailed() {
        super.onSearchFailed();
        dismissGenieProgressDialog();
        refreshItemState();
    }

    /**
     * Updates the label and the items, then posts a BindDeviceEvent on every successful
     * connection.
     */
    @Override
    public void onConnSucceed() {
        dismissGenieProgressDialog();
        refreshConnState();
        refreshItemState();
        if (!genieStatus) {
            genieStatus = true;
        }
        EventBus.getDefault().post(new BindDeviceEvent(4));
    }

    @Override
    public void onBatterySucceed(int battery) {
        refreshBatteryItem();
    }

    /**
     * The argument is only checked for emptiness; refreshVersionItem reads the version from the
     * stored device config.
     */
    @Override
    public void onGenieVersion(String genieVersion) {
        if (TextUtils.isEmpty(genieVersion)) {
            return;
        }
        refreshVersionItem();
    }

    /**
     * Shows the stored version up to the first underscore; for example "1.2.3_b45" shows "1.2.3",
     * and a version without an underscore is shown whole.
     */
    private void refreshVersionItem() {
        if (currentDevice == null) {
            return;
        }
        ElmetraHealthConfig configByID = AccessoryUtils.getConfigByID(currentDevice.getDevice_id());
        if (configByID == null) {
            return;
        }
        if (TextUtils.isEmpty(configByID.version)) {
            return;
        }
        String[] split = configByID.version.split("_");
        cvUpgrade.setRightText(split[0]);
    }

    /**
     * A negative battery value leaves the row as it is, for example at the 100 set in initViews.
     */
    private void refreshBatteryItem() {
        if (currentDevice == null) {
            return;
        }
        ElmetraHealthConfig configByID = AccessoryUtils.getConfigByID(currentDevice.getDevice_id());
        if (configByID == null) {
            return;
        }
        if (configByID.battery >= 0) {
            cvBattery.setBattery(configByID.battery);
            cvBattery.setRightText(configByID.battery + "%");
        }
    }

    /**
     * Unbinding needs the network, so the button is enabled only while MyApplication's context
     * reports a connection. The two colours have the same values as colorEnable and colorDisable.
     */
    private void refreshUnBindItem() {
        if (NetUtil.isNetworkConnected(MyApplication.getContext())) {
            rvUnbind.setEnabled(true);
            rvUnbind.setTextColor(Color.parseColor("#222222"));
        } else {
            rvUnbind.setEnabled(false);
            rvUnbind.setTextColor(Color.parseColor("#4c222222"));
        }
    }

    /**
     * The sync action is enabled only when isConn is true and GenieManager reports no sync in
     * progress. The enabled state and the colour always change together.
     */
    private void refreshSyncBtnState(boolean isConn) {
        boolean isSyncing = GenieManager.getInstance().isSyncing();
        Logger.debug("hero", " \u5f53\u524d\u7684\u72b6\u6001 conn:" + isConn + "  syncing:" + isSyncing);
        boolean enable = false;
        if (isConn && !isSyncing) {
            enable = true;
        }
        TextView rightTxtView = mcActionBar.getRightTxtView();
        rightTxtView.setEnabled(enable);
        rightTxtView.setTextColor(enable ? colorEnable : colorDisable);
    }

    private void initViews() {
        // The right action shows a toast, starts a data sync and asks for the base state. The left
        // action closes the screen.
        initActionBar("", getResources().getString(R.string.watch_sync_data), mCommonToolbar, v -> {
            ToastUtils.showResourceToast(this, R.string.runtopia_rg_52);
            GenieManager.getInstance().syncData();
            GenieManager.getInstance().doGetBaseState();
        }, v -> finish());

        cvFirstGuide.setLeftTitle(R.string.runtopia_rg_37);
        // The battery row starts at 100 until refreshBatteryItem reads a stored value of zero or
        // more.
        cvBattery.setLeftTitle(R.string.watch_battery).setType(3).hideLine().setBattery(100);
        cvPostureScore.setLeftTitle(R.string.runtopia_rg_39);
        cvPostureVideo.setLeftTitle(R.string.runtopia_rg_40);
        cvPostureVoice.setLeftTitle(R.string.runtopia_rg_41).setType(2).hideLine();
        cvUpgrade.setLeftTitle(R.string.watch_ota_version);
        cvFeedback.setLeftTitle(R.string.runtopia_v310_3).hideLine();

        // The second call decides the switch. isOpenSmartVoice also checks the stored file and may
        // clear the saved switch and path.
        cvPostureVoice.setSwitch(AccessorySharePreUtils.getInstance(this).getGenieSmartVoiceSwitch());
        cvPostureVoice.setSwitch(isOpenSmartVoice());

        refreshConnState();

        // Turning the switch on needs four things in turn: no download running, a complete
        // profile, storage permission and a downloaded pack. Each failed check except the last
        // sets the switch back. A missing pack starts checkVoiceFiles, which saves the state once
        // the download finishes or fails. Turning the switch off goes straight to openVoiceGuide,
        // which saves the off state.
        cvPostureVoice.setSwitchCheckListener((buttonView, isChecked) -> {

            if (isDownloading) {
                cvPostureVoice.setSwitch(!isChecked);
                return;
            }

            if (isChecked) {
                if (isChecked && !UserUtil.isProfileComplete()) {
                    showErrorDialog();
                    cvPostureVoice.setSwitch(false);
                    cvPostureVoice.setSwitch(!isChecked);
                    return;
                }
                final String save = "android.permission.WRITE_EXTERNAL_STORAGE";
                if (!PermissionUtils.hasPermission(save)) {
                    // The switch is set back, so once permission is granted the user has to toggle
                    // it again.
                    GenieHomeActivityPermissionsDispatcher.askExternalStorageWithPermissionCheck(this);
                    cvPostureVoice.setSwitch(!isChecked);
                    return;
                }

                if (!checkVoiceHasDownloaded()) {
                    checkVoiceFiles();
                    return;
                }
            }
            openVoiceGuide();
        });
        initNetReceiver();
        refreshBatteryItem();
        refreshVersionItem();
    }

    /**
     * Returns true only when the saved switch is on, a path is saved, the file exists and its MD5
     * equals the saved MD5. A missing file clears the saved switch and path. A hash mismatch
     * clears them as well and also deletes the file.
     */
    private boolean isOpenSmartVoice() {

        boolean genieSmartVoiceSwitch = AccessorySharePreUtils.getInstance(this).getGenieSmartVoiceSwitch();
        if (!genieSmartVoiceSwitch) {
            return genieSmartVoiceSwitch;
        }

        String genieSmartVoicePath = AccessorySharePreUtils.getInstance(this).getGenieSmartVoicePath();
        if (TextUtils.isEmpty(genieSmartVoicePath)) {
            return false;
        }
        File file = new File(genieSmartVoicePath);
        if (!file.exists()) {
            AccessorySharePreUtils.getInstance(this).setGenieSmartVoiceSwitch(false);
            AccessorySharePreUtils.getInstance(this).setGenieSmartVoicePath("");
            return false;
        }
        String fileMd5 = FileUtil.getFileMd5(file);
        String genieSmartVoiceMD5 = AccessorySharePreUtils.getInstance(this).getGenieSmartVoiceMD5();

        if (!fileMd5.equals(genieSmartVoiceMD5)) {
            file.delete();
            AccessorySharePreUtils.getInstance(this).setGenieSmartVoiceSwitch(false);
            AccessorySharePreUtils.getInstance(this).setGenieSmartVoicePath("");
            return false;

        }
        return true;
    }

    /**
     * Asks the server for the current voice pack. On success startDownloadFiles takes over,
     * including closing the progress dialog. Either error path turns the switch off through
     * downloadFailed.
     */
    private void checkVoiceFiles() {

        showProgreessDialog(null, true);

        SmartWatchApi.getNewSmartVoiceFile(new RespCallback<SVDownloadBean>() {
            @Override
            public void onSuccess(String code, SVDownloadBean data, String msg) {

                downloadBean = data;
                startDownloadFiles(data);
            }

            @Override
            public void onError(RetrofitError error) {
                downloadFailed();
                dismissProgressDialog();
            }

            @Override
            public void onDataError(String code, Object object, String msg) {
                downloadFailed();
                dismissProgressDialog();
            }
        });

    }

    /**
     * Checks only that the saved path exists; the MD5 is checked by isOpenSmartVoice.
     */
    private boolean checkVoiceHasDownloaded() {
        String genieSmartVoicePath = AccessorySharePreUtils.getInstance(MyApplication.getContext()).getGenieSmartVoicePath();

        if (TextUtils.isEmpty(genieSmartVoicePath)) return false;

        File file = new File(genieSmartVoicePath);

        return file.exists();
    }

    /**
     * Prepares the target file and starts the download. Later steps chain through the callbacks:
     * verify the MD5, unzip, then save the switch state. A null bean or empty URL fails at once.
     */
    private void startDownloadFiles(SVDownloadBean data) {

        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            dismissProgressDialog();
            downloadFailed();
            return;
        }

        String path = FilePathConstants.getAppFileDir(voiceFolderName);
        // The file name comes from the server. isInsideFolder rejects a name such as "../x" whose
        // resolved path would leave the voice folder.
        String file_Path = path + File.separator + data.getFile_name();
        final File file = new File(file_Path);
        if (!isInsideFolder(file, path)) {
            dismissProgressDialog();
            downloadFailed();
            return;
        }
        // A new target gets an empty file. If the target already exists, every file in the folder
        // is deleted, that file included, before the download writes it again. An IOException is
        // only logged.
        try {
            if (!file.exists()) {
                file.createNewFile();
            } else {
                File[] files = new File(path).listFiles();
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The expected MD5 is saved before the download, because isOpenSmartVoice later compares
        // the saved zip against it.
        AccessorySharePreUtils.getInstance(this).setGenieSmartVoiceMD5(data.getHex_md_5());

        // The dialog is created once and reused across downloads; its click pauses the download.
        if (downloadDialog == null) {
            downloadDialog = new SVDownloadDialog(this);
            downloadDialog.setClickListener(v -> {
                //点击暂停
                pauseVoiceDownloading();
            });
        }
        isDownloading = true;
        if (downLoadManager == null) {
            downLoadManager = new FileDownLoadManager();
        }
        downLoadManager.downloadFile(data.getUrl(), file, new FileDownLoadManager.ResultCallback() {
            @Override
            public void onStart() {
                //开始下载文件了
                dismissProgressDialog();
                downloadDialog.show();
            }

            @Override
            public void onProgress(double total, double current) {
                //正在下载
                isDownloading = true;
                downloadDialog.setProgress((int) total, (int) current);
            }

            @Override
            public void onError(Call call, Exception e) {
                //下载失败
                isDownloading = false;
                // A cancel from pause reaches this point with the flag set. The flag is consumed
                // and nothing else happens, leaving the next step to showChooseDialog.
                if (isDownloadErrorByBody) {
                    isDownloadErrorByBody = false;
                    return;
                }

                if (file.exists()) {
                    file.delete();
                }
                downloadDialog.dismiss();
                dismissProgressDialog();
                downloadFailed();
            }

            @Override
            public void onResponse(Object response) {
                //响应
                isDownloading = false;
                //MD5校验
                String fileMd5 = FileUtil.getFileMd5(file);
                // An empty or non-matching hash deletes the file and turns the switch off.
                if (TextUtils.isEmpty(fileMd5) || !fileMd5.equals(data.getHex_md_5())) {
                    if (file.exists()) {
                        file.delete();
                    }
                    downloadFailed();
                    return;
                }
                downloadDialog.dismiss();
                // The zip is unpacked into the same voice folder.
                unZipVoiceFile(file, path);
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator stops a sibling such as "genieSmartVoiceX/a" from matching the prefix
     * "genieSmartVoice". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File file, String folder) {
        try {
            String base = new File(folder).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The saved path is the zip file itself, not the unpacked folder. Any exception while
     * unzipping deletes the zip and turns the switch off.
     */
    private void unZipVoiceFile(File file, String path) {
        try {
            FileUtil.unzip(file.getAbsolutePath(), path);
            AccessorySharePreUtils.getInstance(this).setGenieSmartVoicePath(file.getAbsolutePath());
            openVoiceGuide();
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            downloadFailed();
        }
    }

    /**
     * Turns the switch off in both the view and the saved preferences, and clears the pause flag
     * so a later download error is reported again.
     */
    private void downloadFailed() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        ToastUtils.showResourceToast(this, R.string.Download_failed_audio_guidance_not_activated);
        cvPostureVoice.setSwitch(false);
        AccessorySharePreUtils.getInstance(this).setGenieSmartVoiceSwitch(false);
        isDownloadErrorByBody = false;
    }

    /**
     * Saves whatever state the switch shows now; this is how both the on and the off states get
     * stored.
     */
    private void openVoiceGuide() {
        boolean checked = cvPostureVoice.getSwitch();
        cvPostureVoice.setSwitch(checked);
        AccessorySharePreUtils.getInstance(this).setGenieSmartVoiceSwitch(checked);
    }

    /**
     * The flag must be set before cancel, because cancelling triggers the download's onError.
     */
    private void pauseVoiceDownloading() {
        //点暂停了
        isDownloadErrorByBody = true;
        downloadDialog.dismiss();
        if (downLoadManager != null) {
            downLoadManager.cancel();
        }
        showChooseDialog();
    }

    /**
     * The right button opens the profile settings screen with request code 2.
     */
    private void showErrorDialog() {

        DialogUtil.createSmartWatchDialog(this,
                "",
                getString(R.string.voice_guide_rate_error),
                getString(R.string.dialog_cancel), getString(R.string.voice_guide_rate_dialog_right_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(UserLoginInfoSettingActivity2.createIntent(GenieHomeActivity.this, "FROM_MODE_NORMAL", false), 2);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消点击
                    }
                });
    }

    /**
     * Continue calls startDownloadFiles again from downloadBean. Because the target file still
     * exists, the folder is emptied and the download starts over. Cancel only turns the switch off
     * in the view.
     */
    private void showChooseDialog() {
        DialogUtil.createSmartWatchDialog(this,
                "",
                getString(R.string.runtopia_v300_15),
                getString(R.string.dialog_cancel),
                getString(R.string.activity_sign_with_phone_continue_action),
                view -> {
                    downloadDialog.show();
                    startDownloadFiles(downloadBean);
                },
                v -> {
                    cvPostureVoice.setSwitch(false);
                });
    }

    /**
     * The null check keeps the receiver from being registered twice.
     */
    private void initNetReceiver() {
        if (receiver == null) {
            receiver = new NetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Shows the upgrade dialog only when the device is connected and its stored config has
     * version_up_state equal to 1.
     */
    private void checkVersionUp() {

        if (currentDevice == null) {
            return;
        }

        boolean isSync = AccessorySyncManager.getInstance().isConnected(currentDevice.getDevice_id());
        if (!isSync) {
            return;
        }

        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(currentDevice.getDevice_id());
        if (config == null) {
            return;
        }
        if (config.version_up_state == 1) { //升级
            showUpdateDialog();
        }
    }

    /**
     * Uses the stored version up to the first underscore. When the server offers a download URL,
     * it posts EquipsOTAEvent, which onOtaEvent turns into checkVersionUp and then possibly
     * showUpdateDialog. Otherwise it shows a "latest version" toast.
     */
    private void checkServiceVersion() {
        if (currentDevice == null
                || !AccessorySyncManager.getInstance().isConnected(currentDevice.getDevice_id())) {
            Logger.debug("hero", " \u56fa\u4ef6\u6ca1\u6709\u8fde\u63a5");
            return;
        }
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(currentDevice.getDevice_id());
        String version = "";
        if (config != null && !TextUtils.isEmpty(config.version)) {
            String[] split = config.version.split("_");
            version = split[0];
        }

        if (TextUtils.isEmpty(version)) {
            Logger.debug("hero", " \u68c0\u67e5\u786c\u4ef6\u7248\u672c \u672c\u5730\u6570\u636e\u5e93\u4e3anull ");
            return;
        }

        EquipsOtaUpgradeManager.getEquipsOtaData(189, version,
                currentDevice.getDevice_id(), new EquipsOtaUpgradeManager.IOtaCallBack() {
                    @Override
                    public void success(boolean result, EquipsOtaDB equipsOta) {
                        if (result && equipsOta != null && !TextUtils.isEmpty(equipsOta.downloadUrl)) {
                            EventBus.getDefault().post(new EquipsOTAEvent());
                        } else {
                            ToastUtils.showResourceToast(GenieHomeActivity.this, R.string.watch_ota_version_lastest);
                        }
                    }
                });
    }

    /**
     * When the cached OTA description is in another language than the app, the server is queried
     * again, up to three times counted by languageRetryCount. After that the cached text is shown. The dialog is
     * cancellable only when the update is not forced.
     */
    private void showUpdateDialog() {
        // The OTA record comes from the local database, keyed by the device's product type.
        ota = EquipsOtaDB.getEquipsOTA(AccessoryUtils.productID2IntType(currentDevice.getDevice_id()));
        if (ota == null) {
            return;
        }
        String description_lan = ota.description_lan;
        String languageCode = LanguageUtil.getInstance().getLanguageCode(this);

        // A language mismatch triggers checkServiceVersion, which can come back here through
        // EquipsOTAEvent. After three such returns the cached description is shown as it is.
        if (!TextUtils.isEmpty(languageCode) && !languageCode.equals(description_lan)) {          //判断版本 多语言
            if (languageRetryCount < 3) {
                checkServiceVersion();
                languageRetryCount++;
                return;
            }
        }

        String title = getString(R.string.accessory_ota_dialog_title, ota.versionName);
        String content = ota.description;
        // Keeps a second dialog from stacking on one that is already showing.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        upgradeDialog = DialogUtil.createSmartWatchDialogWithCancel(this,
                title,
                content, !ota.forceUpdate,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The storage permission request, and through it the upgrade screen,
                        // happens only when versionCompare returns false for the record's
                        // appVersion against "3.6.8".
                        if (!AccessoryUtils.versionCompare(ota.appVersion, "3.6.8")){
                            GenieHomeActivityPermissionsDispatcher.askExternalStorageWithPermissionCheck(GenieHomeActivity.this);
                        }
                    }
                },
                null);
    }


    /**
     * When connected, it checks for an upgrade. Otherwise it waits 1.5 s, then connects silently,
     * but only if Bluetooth permission is granted, BLE is on and the user has not already tapped
     * to connect.
     */
    private void initDatas() {
        if (genieManager.isConnect()) {
            checkVersionUp();
        } else {
            genieStatus = false;
            if (tvConnectState != null) {
                tvConnectState.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BluetoothUtils.hasPermission() && AccessorySyncManager.isBleEnable()) {
                            if (!isBeginSearch) {
                                connectBluetooth(true);
                            }
                        }
                    }
                }, 1500);
            }
        }
    }

    /**
     * The intent extra wins. openActivity sets no extra, so that path always falls back to the
     * user's stored Genie.
     */
    private void initContent() {
        if (getIntent() != null) {
            currentDevice = (DeviceInfo) getIntent().getSerializableExtra(DEVICE_INFO);
            if (currentDevice == null) {
                currentDevice = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());
            }
        }
    }

    @OnClick({R.id.cv_first_guide, R.id.cv_posture_score, R.id.cv_posture_video,
            R.id.cv_upgrade, R.id.cv_feedback, R.id.tv_time_ago, R.id.rv_unbind_bfs,
            R.id.cv_test, R.id.cv_battery})
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.cv_first_guide:
                GenieGuideActivity.openActivity(this);
                break;
            case R.id.cv_posture_score:
                GeniePostureActivity.openActivity(this);
                break;

            case R.id.cv_posture_video:
                requestVideoUrl();
                break;


            case R.id.cv_upgrade:
                checkServiceVersion();
                break;
            case R.id.cv_feedback:
                RouteManager.getInstance().openUrl(this, UrlEncodeUtil.getRunningGenieUrl(), "FAQ");
                break;
            // Marks the search as user-started so the delayed silent connect is skipped, then
            // connects with the progress dialog.
            case R.id.tv_time_ago:
                isBeginSearch = true;
                connectBluetooth(false);
                break;
            case R.id.rv_unbind_bfs:
                // The warning text depends on whether the device is connected. Confirming shows
                // progress and asks GenieManager to unbind.
                DialogUtil.showWatchDialog(this,
                        "",
                        GenieManager.getInstance().isConnect() ? getString(R.string.runtopia_rg_151) : getString(R.string.watch_un_bind_unconnect),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showGenieProgressDialog("", true);
                                GenieManager.getInstance().unbind(GenieHomeActivity.this);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                break;

            case R.id.cv_test:
                startActivity(new Intent(this, GenieTestActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Without a network it only shows a toast. On success, an empty URL just closes the progress
     * dialog.
     */
    private void requestVideoUrl() {
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showResourceToast(this, R.string.refresh_layout_nonetwork_msg);
            return;
        }

        showGenieProgressDialog("", true);

        GenieApi.getVideoUrl(2, new RespCallback<GenieVideoBean>() {
            @Override
            public void onSuccess(String code, GenieVideoBean data, String msg) {

                dismissGenieProgressDialog();

                String url = data.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                SystemUtils.openUrl(GenieHomeActivity.this, url);

            }

            @Override
            public void onError(RetrofitError error) {
                dismissGenieProgressDialog();
            }

            @Override
            public void onDataError(String code, Object object, String msg) {
                dismissGenieProgressDialog();
            }
        });


    }

    /**
     * Does nothing when no receiver was registered. The field is not cleared afterwards.
     */
    private void unregisterNetReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    /**
     * Reads the connection state once and uses it for the sync button, the battery and upgrade
     * rows, and the first-use tip.
     */
    public void refreshItemState() {
        boolean genieConn = AccessoryStateManager.instance().isGenieConn();
        refreshSyncBtnState(genieConn);

        cvBattery.setItemEnable(genieConn);
        cvUpgrade.setItemEnable(genieConn);

        showFirstWindow(genieConn);

        refreshUnBindItem();
    }

    /**
     * The tip appears only while connected and while the first-use flag is still set, and the flag
     * is cleared once it has been shown. Posting waits until cvFirstGuide is laid out so it can
     * anchor the popup.
     */
    private void showFirstWindow(final boolean genieConn) {
        if (genieConn && AccessorySharePreUtils.getInstance(this).getGenieFirstIn()) {
            cvFirstGuide.post(() -> {
                PopupWindow popupWindow = new DefaultPopWindow(this, R.string.runtopia_rg_13);
                int offsetX = (int) getResources().getDimension(R.dimen.dp_24);
                int offsetY = (int) getResources().getDimension(R.dimen.dp_m_10);
                popupWindow.showAsDropDown(cvFirstGuide, offsetX, offsetY);
                AccessorySharePreUtils.getInstance(this).setGenieFirstIn();
            });
        }
    }

    /**
     * The label can be tapped only when a tap could start a connection: when permission is
     * missing, when Bluetooth is off, or when the device is neither connected nor connecting.
     */
    public void refreshConnState() {

        Logger.debug("hero", " refreshConnState  " + !GenieManager.getInstance().isEnable() + "  " + GenieManager.getInstance().isConnect() + "   " + GenieManager.getInstance().isConning());
        if (!BluetoothUtils.hasPermission() || !GenieManager.getInstance().isEnable()) {
            tvConnectState.setText(R.string.watch_un_connect);
            tvConnectState.setEnabled(true);
            return;
        }
        if (GenieManager.getInstance().isConnect()) { //当前已连接
            tvConnectState.setText(R.string.watch_connected);
            tvConnectState.setEnabled(false);
        } else if (GenieManager.getInstance().isConning()) {
            tvConnectState.setText(R.string.watch_connecting);
            tvConnectState.setEnabled(false);
        } else { //去连接
            tvConnectState.setText(R.string.watch_un_connect);
            tvConnectState.setEnabled(true);
        }
    }

    /**
     * Ignored while no Genie is connected. Otherwise sync is enabled only when the adapter reports
     * STATE_ON and no sync is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothChangeEvent(BluetoothEvent event) {
        if (!AccessoryStateManager.instance().isGenieConn()) {
            return;
        }
        boolean isSyncing = GenieManager.getInstance().isSyncing();
        boolean b = event.getBluetoothCode() == BluetoothAdapter.STATE_ON && !isSyncing;
        TextView rightTxtView = mcActionBar.getRightTxtView();
        rightTxtView.setEnabled(b);
        rightTxtView.setTextColor(b ? colorEnable : colorDisable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetStateEvent event) {
        refreshUnBindItem();
    }

    /**
     * Event types 4 and 5 refresh the connection label. Type 21 and all other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenieStateEvent(GenieEvent event) {
        switch (event.type) {
            case 21:
                break;
            case 4:
            case 5:
                refreshConnState();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtaEvent(EquipsOTAEvent event) {
        checkVersionUp();
    }

    /**
     * Intent key read by initContent.
     */
    public static final String DEVICE_INFO = "deviceInfo";

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, GenieHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets the flags before the permission check, because checkLocation reads them once permission
     * is granted.
     */
    public void connectBluetooth(boolean isSilence) {
        isToConnect = true;
        isSilenceConnect = isSilence;
        GenieHomeActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(GenieHomeActivity.this);
    }


    /**
     * With isToConnect false, checkLocation only makes sure Bluetooth is on and logs that a sync
     * is starting.
     */
    public void startSyncData() {
        isToConnect = false;
        GenieHomeActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(GenieHomeActivity.this);
    }


    /**
     * Bluetooth permission comes first, then this asks for coarse location, so both must be
     * granted before checkLocation runs.
     */
    @NeedsPermission({Manifest.permission.BLUETOOTH})
    public void getBluetooth() {
        Log.i("PermissionCheck", "---\u62ff\u5230\u4e86\u84dd\u7259\u6743\u9650");
        GenieHomeActivityPermissionsDispatcher.checkLocationWithPermissionCheck(GenieHomeActivity.this);
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void checkLocation() {
        Log.i("PermissionCheck", "---\u62ff\u5230\u4e86\u84dd\u7259\u548c\u6a21\u7cca\u5b9a\u4f4d \u6743\u9650");
        // If BLE is off it tries to turn it on, and continues only if AccessorySyncManager.enable
        // reports success.
        boolean isEnable = AccessorySyncManager.isBleEnable();
        if (!isEnable) {
            isEnable = AccessorySyncManager.enable();
        } else {
            isEnable = true;
        }
        if (isEnable) {
            if (isToConnect) {
                if (!isSilenceConnect) {
                    showGenieProgressDialog("", true);
                }
                Logger.info("hero", "  \u5f53\u524d\u84dd\u7259\u8fde\u63a5\u5668\u7684\u72b6\u6001 \u662f\u5426\u5728\u94fe\u63a5\u4e86 " + currentDevice + " !isConning " + !GenieManager.getInstance().isConning());
                if (currentDevice != null) {
                    Logger.info("hero", "  \u5f00\u59cb\u626b\u63cf\u5e76\u94fe\u63a5\u8bbe\u5907 " + currentDevice);
                    if (cvFirstGuide != null) {
                        // The connect call is posted 1 s later on cvFirstGuide, so no connect is
                        // scheduled if that view is null.
                        cvFirstGuide.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GenieManager.getInstance().connect(currentDevice.getDevice_id());
                            }
                        }, 1000);
                    }
                }
            } else {
                Logger.info("hero", "  \u5f00\u59cb\u540c\u6b65\u6570\u636e ");
            }
        }
    }

    /**
     * Continues the request without showing any explanation to the user.
     */
    @OnShowRationale({Manifest.permission.BLUETOOTH})
    public void showRationaleForBle(PermissionRequest request) {
        Log.i("PermissionCheck", "---\u7533\u8bf7\u5f39\u6846");
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.BLUETOOTH)
    public void showDeniedForBluetooth() {
        Log.i("PermissionCheck", "---\u7528\u6237\u62d2\u7edd\u7ed9\u84dd\u7259\u7684\u6743\u9650");
    }

    // 用户勾选了不再提醒时执行的代码
    @OnNeverAskAgain(Manifest.permission.BLUETOOTH)
    public void showNeverAskForBluetooth() {
        Log.i("PermissionCheck", "---\u7528\u6237\u52fe\u9009\u4e86\u4e0d\u518d\u63d0\u9192");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_bluetooth);
    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("PermissionCheck", "---\u6a21\u7cca\u5b9a\u4f4d \u7533\u8bf7\u5f39\u6846");
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showDeniedForLocation() {
        Log.i("PermissionCheck", "---\u7528\u6237\u62d2\u7edd\u7ed9\u6a21\u7cca\u5b9a\u4f4d\u7684\u6743\u9650");
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showNeverAskForLocation() {
        Log.i("PermissionCheck", "---\u7528\u6237\u52fe\u9009\u4e86\u4e0d\u518d\u63d0\u9192");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_gps);
    }


    /**
     * Does nothing until showUpdateDialog has loaded ota. Then it opens the upgrade screen for the
     * device address, expecting a result with REQUEST_UPGRADE.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void askExternalStorage() {
        Log.i("PermissionCheck", "---\u62ff\u5230\u4e86\u5b58\u50a8\u6743\u9650");
        if (ota == null) {
            return;
        }
        AccessoryUpGradeActivity.start(this, currentDevice.getDeviceaddress(), ota.versionName, REQUEST_UPGRADE, true);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForStorage(PermissionRequest request) {
        Log.i("PermissionCheck", "---\u7533\u8bf7\u5f39\u6846");
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {
        Log.i("PermissionCheck", "---\u7528\u6237\u62d2\u7edd\u7ed9\u5b58\u50a8\u7684\u6743\u9650");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showNeverAskForStorage() {
        Log.i("PermissionCheck", "---\u7528\u6237\u52fe\u9009\u4e86\u4e0d\u518d\u63d0\u9192");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }


    /**
     * Order matters. Views must be bound before initViews. initContent sets currentDevice before
     * the battery and version rows read it. genieManager must be set before initDatas uses it. A
     * pending sync toast is shown once, 1 s after creation, and then cleared.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genie_home);
        ButterKnife.bind(this);
        GenieManager.getInstance().register(this);
        genieManager = GenieManager.getInstance();
        initContent();
        initViews();
        initDatas();
        refreshItemState();
        if (cvUpgrade != null) {
            cvUpgrade.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (genieManager.isShowToast()) {
                        ToastUtils.showToastText(MyApplication.getContext(), MyApplication.getInstance().getString(R.string.runtopia_rg_52));
                        genieManager.showToast(false);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Unregisters from GenieManager and the network receiver so neither keeps calling into a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GenieManager.getInstance().unRegister(this);
        GenieManager.getInstance().removeActivity();
        unregisterNetReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GenieHomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
