/*
 * Runs the watch voice guide settings screen: a master switch, plus rows for mode, sports target
 * and heart rate limit that are shown only while the switch is on. Turning the switch on first
 * requires a complete profile and storage permission. It then fetches download info, downloads the
 * voice package, checks its MD5, unzips it and saves its path, and only after that saves the on
 * state and posts a SmartWatchEvent. The flags isDownloading and isDownloadErrorByBody are shared
 * by the switch listener, the download callbacks, the pause path and the back key, so that a user
 * cancel is not reported as a failure. A new limit rate is written to preferences and to the bound
 * watches at once, and is rolled back if a watch reports failure.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.BaseWatchActivity;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartConfig;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SVDownloadBean;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.net.SmartWatchApi;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.app.login.OpenScreen.FileDownLoadManager;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity2;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.FileUtil;
import net.tortara.runtopia.lib.view.SelectDialog;
import net.tortara.runtopia.lib.widget.dialog.SVDownloadDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 *语音指导设置界面
 */
@RuntimePermissions
public class VoiceGuideActivity extends BaseWatchActivity {
    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;

    @Bind(R.id.watch_plate_switch)
    public WatchItemView itemViewGuide;

    @Bind(R.id.layout_content)
    public LinearLayout layoutContent;

    @Bind(R.id.voice_guide_mode)
    public WatchItemView itemViewMode;

    @Bind(R.id.voice_guide_target)
    public WatchItemView itemViewTarget;

    @Bind(R.id.voice_guide_rate)
    public WatchItemView itemViewRate;

    /**
     * Wheel position of the current limit: 0 is the close entry, and position n from 1 upward is
     * rate 119 + n.
     */
    public int selectedIndex;

    /**
     * Set just before a user-requested cancel, so the cancelled download's onError returns early
     * instead of deleting the file and reporting failure. That onError clears it, and so does
     * downloadFailed.
     */
    public boolean isDownloadErrorByBody;

    public SelectDialog selectDialog;

    public FileDownLoadManager downLoadManager;

    /**
     * The last download info from the server, kept so the continue button of the choose dialog can
     * restart the same download.
     */
    public SVDownloadBean downloadBean;

    public SVDownloadDialog downloadDialog;

    public Dialog chooseDialog;

    /**
     * The limit shown on the rate row. It is used only to pick the wheel's starting position when
     * the select dialog is first built.
     */
    public int curLimitRate;

    /**
     * lastOpen and lastRate hold the preference values from before setLimitRate wrote new ones, so
     * onSetLimitedHeartRate can restore them when a watch rejects the limit.
     */
    public boolean lastOpen;

    public int lastRate;

    /**
     * True from the start of a download until its onError or onResponse. While it is true, the
     * switch listener undoes any toggle.
     */
    public boolean isDownloading;

    /**
     * Labels for sports target types 0 to 3. onResume maps any stored type of 4 or more to index
     * 1.
     */
    public int[] resTitle = new int[]{
            R.string.voice_sports_target_item1_title,
            R.string.voice_sports_target_item2_title,
            R.string.voice_sports_target_item3_title,
            R.string.voice_sports_target_item4_title
    };

    /**
     * 打开界面
     * @param context
     */
    public static void openActivity(Context context, int productType) {
        Intent intent = new Intent(context, VoiceGuideActivity.class);
        intent.putExtra("productType", productType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_guide);
        // The product type arrives as an extra from openActivity. When the extra is absent, the
        // inherited value is kept as the default.
        productType = getIntent().getIntExtra("productType", productType);

        // Binding must follow setContentView so the views are found in this layout. It must also
        // come before initActionBar, which uses the bound toolbar.
        ButterKnife.bind(this);

        initActionBar(getResources().getString(R.string.voice_guide_title), mCommonToolbar);

        initItems();
    }

    @Override
    public void onResume() {
        super.onResume();

        // These values are re-read on every resume, so the labels follow the stored values
        // whenever the screen returns to the front. For example, a stored type 5 shows resTitle[1]
        // and type 2 shows resTitle[2]; mode 2 shows athlete and any other mode shows normal.
        int[] array = AccessorySharePreUtils.getInstance(this).getSportsTarget();
        int type = array[0] >= 4 ? 1 : array[0];
        itemViewTarget.setRightText(resTitle[type]);

        itemViewMode.setRightText(AccessorySharePreUtils.getInstance(this).getSportsMode() == 2 ?
                R.string.voice_rate_setting_mode_athlete :R.string.voice_rate_setting_mode_normal);

        initLimitRate();

    }


    /**
     * Sets titles and colours, restores the saved switch state and shows the content rows only
     * when it is on, then attaches the listener. Because the listener is attached last, restoring
     * the state does not run the enable flow.
     */
    private void initItems() {
        itemViewGuide.setLeftTitle(R.string.voice_guide_title);
        itemViewGuide.setType(2);

        itemViewMode.setLeftTitle(R.string.voice_guide_mode);
        itemViewMode.setRightTextColor(Color.parseColor("#7a7a7a"));

        itemViewTarget.setLeftTitle(R.string.voice_guide_target);
        itemViewTarget.hideLine();
        itemViewTarget.setRightTextColor(Color.parseColor("#7a7a7a"));

        itemViewRate.setLeftTitle(R.string.voice_guide_rate);
        itemViewRate.hideLine();
        itemViewRate.setRightTextColor(Color.parseColor("#7a7a7a"));

        boolean open = HeartConfig.getVoiceGuideState(this);
        itemViewGuide.setSwitch(open);
        layoutContent.setVisibility(itemViewGuide.getSwitch() ? View.VISIBLE : View.GONE);

        // Turning on passes three gates in order: profile complete, storage permission, voice
        // package present. Failing either of the first two undoes the switch and stops. A missing
        // package starts a download, which enables the guide itself once it is unzipped. Turning
        // off, or turning on with everything in place, goes straight to openVoiceGuide.
        itemViewGuide.setSwitchCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle during a download is undone, so only the download's own callbacks
                // change the switch.
                if (isDownloading) {
                    itemViewGuide.setSwitch(!isChecked);
                    return;
                }
                if (isChecked) {
                    if (isChecked && !UserUtil.isProfileComplete()) {
                        showErrorDialog();
                        itemViewGuide.setSwitch(false);
                        itemViewGuide.setSwitch(!isChecked);
                        return;
                    }
                    if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The switch is set back to off while permission is requested, so after
                        // granting it the user has to toggle again.
                        VoiceGuideActivityPermissionsDispatcher.checkPermissionWithPermissionCheck(VoiceGuideActivity.this);
                        itemViewGuide.setSwitch(!isChecked);
                        return;
                    }

                    if (!checkVoiceHasDownloaded()) {
                        checkVoiceFiles();
                        return;
                    }
                }

                openVoiceGuide();
            }
        });

    }

    /**
     * Reached through the generated dispatcher when the permission request goes ahead. It shows an
     * explanation dialog only if the permission is still missing.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void checkPermission() {
        if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(this, R.string.To_activate_audio_guidance_storage_permission);
        }
    }

    /**
     * The right button opens the profile settings screen with request code 2, which
     * onActivityResult matches. The other listener is empty.
     */
    private void showErrorDialog() {
        DialogUtil.createSmartWatchDialog(this,
                "",
                getString(R.string.voice_guide_rate_error),
                getString(R.string.dialog_cancel),
                getString(R.string.voice_guide_rate_dialog_right_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(
                                UserLoginInfoSettingActivity2.createIntent(VoiceGuideActivity.this, "FROM_MODE_NORMAL", false), 2);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private void openVoiceGuide() {
        // The state is read from the switch rather than passed in, so the same call saves both on
        // and off. The posted event carries productType.
        boolean open = itemViewGuide.getSwitch();
        layoutContent.setVisibility(open ? View.VISIBLE : View.GONE);
        HeartConfig.setVoiceGuideState(this, open);
        EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_SMART_VOICE, productType));
    }

    /**
     * 检查语音是否已经下载好
     * @return
     */
    private boolean checkVoiceHasDownloaded() {
        // A package counts as downloaded only if a path was saved and that file still exists. The
        // path is saved only after a successful unzip.
        String path = AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSmartVoicePath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * 下载语音文件
     */
    private void checkVoiceFiles() {
        // The progress dialog stays up until the download starts or the info request fails.
        showProgreessDialog(null, true);
        SmartWatchApi.getSVDownload(new RespCallback<SVDownloadBean>() {
            @Override
            public void onSuccess(String code, SVDownloadBean data, String message) {
                downloadBean = data;
                startDownloadFiles(data);
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                downloadFailed();
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError error) {
                downloadFailed();
                dismissProgressDialog();
            }
        });
    }

    /**
     * The shared failure end: it hides the download dialog, shows a toast, turns the switch off
     * and clears the cancel flag.
     */
    private void downloadFailed() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        ToastUtils.showResourceToast(VoiceGuideActivity.this, R.string.Download_failed_audio_guidance_not_activated);
        itemViewGuide.setSwitch(false);
        isDownloadErrorByBody = false;
    }

    private void startDownloadFiles(final SVDownloadBean data) {
        // A null bean or an empty URL fails at once, before any file work.
        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            downloadFailed();
            return;
        }

        String dir = FilePathConstants.getAccessoryDir("smartvoice");
        String p = dir + File.separator + data.getFile_name();

        final File file = new File(p);
        // The file name comes from the server, so the resolved path is checked to stay under the
        // voice directory before anything is written.
        if (!isInsideDir(file, dir)) {
            downloadFailed();
            dismissProgressDialog();
            return;
        }
        try {
            // A missing file is created. When the file already exists, the whole directory is
            // emptied, that file included, before the download writes to it.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                File[] files = new File(dir).listFiles();
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The expected MD5 is stored before downloading, and onResponse compares the downloaded
        // file against the same bean value.
        AccessorySharePreUtils.getInstance(this).setSmartVoiceMD5(data.getHex_md_5());

        // The dialog and the download manager are created once and reused when a paused download
        // is continued.
        if (downloadDialog == null) {
            downloadDialog = new SVDownloadDialog(this);
            downloadDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseVoiceDownloading();
                }
            });
        }

        isDownloading = true;

        if (downLoadManager == null) {
            downLoadManager = new FileDownLoadManager();
        }
        downLoadManager.downloadFile(data.getUrl(), file, new FileDownLoadManager.ResultCallback() {
            @Override
            public void onStart() {
                // The start callback swaps the progress dialog for the download dialog.
                dismissProgressDialog();
                downloadDialog.show();
            }

            @Override
            public void onError(Call request, Exception e) {
                isDownloading = false;
                // A cancel made by pauseVoiceDownloading arrives here. The flag is consumed and
                // the partial file is kept, leaving the choose dialog to decide what happens next.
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
                isDownloading = false;
                // An empty or mismatched MD5 deletes the file and fails. Only a matching file is
                // unzipped, into the same directory.
                String md5 = FileUtil.getFileMd5(file);
                if (TextUtils.isEmpty(md5) || !md5.equals(data.getHex_md_5())) {
                    if (file.exists()) {
                        file.delete();
                    }
                    downloadFailed();
                } else {
                    downloadDialog.dismiss();
                    unZipVoiceFile(file, dir);
                }
            }

            @Override
            public void onProgress(double progress, double total) {
                // Progress values are truncated to int for the dialog.
                isDownloading = true;
                downloadDialog.setProgress((int)progress,(int) total);
            }
        });
    }

    private boolean isInsideDir(File file, String dir) {
        try {
            // Canonical paths resolve ".." segments and links. The added separator stops a sibling
            // such as "/x/smartvoice2/f" from passing as inside "/x/smartvoice". Any IOException
            // counts as outside.
            String base = new File(dir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 解压开启
     * @param file
     * @param dir
     */
    private void unZipVoiceFile(File file, String dir) {
        try {
            // The saved path points at the zip file itself, which checkVoiceHasDownloaded later
            // tests for. Any unzip error deletes the zip and fails.
            FileUtil.unzip(file.getAbsolutePath(), dir);
            AccessorySharePreUtils.getInstance(this).setSmartVoicePath(file.getAbsolutePath());
            openVoiceGuide();
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            downloadFailed();
        }
    }

    private void pauseVoiceDownloading() {
        // The flag is set before cancel so the resulting onError is skipped. The user is then
        // asked whether to continue or cancel.
        isDownloadErrorByBody = true;
        downloadDialog.dismiss();
        if (downLoadManager != null) {
            downLoadManager.cancel();
        }

        showChooseDialog();
    }

    @Override
    public void onDestroy() {
        // Cancels any running download when the screen is destroyed.
        if (downLoadManager != null) {
            downLoadManager.cancel();
        }

        super.onDestroy();
    }

    @OnClick({R.id.voice_guide_mode, R.id.voice_guide_target, R.id.voice_guide_rate})
    public void onClick(View v) {
        // The mode and target rows open their own screens, and the rate row opens the wheel.
        switch (v.getId()) {
            case R.id.voice_guide_mode:
                VoiceRateIntervalActivity.openActivity(VoiceGuideActivity.this);
                break;
            case R.id.voice_guide_target:
                SportsTargetActivity.openActivity(this);
                break;
            case R.id.voice_guide_rate:
                showSelectDialog();
                break;
        }
    }

    private void showSelectDialog() {
        // The limit cannot be changed while a sport is running, that is, while the start time is
        // above zero.
        if (CommonUtil.getSportStartTime(MyApplication.getInstance()) > 0) {
            ToastUtils.showToastText(this, getResources().getString(R.string.run_live_running));
            return;
        }
        // The dialog is built only once, so the wheel list and the starting index taken from
        // curLimitRate come from the first show. Later shows use selectedIndex as the last confirm
        // left it.
        if (selectDialog == null) {
            selectDialog = DialogUtil.createSelectDialog(this, new SelectDialog.SelectDialogClickListener() {
                @Override
                public void onConfirm(String[] strings, int[] indexs) {
                    // Index 0 is the close entry: it saves the limit as closed and sends 255 to
                    // the watches. Any other index carries its rate as text; for example, index 61
                    // is "180".
                    if (indexs[0] == 0) {
                        selectedIndex = 0;
                        itemViewRate.setRightText(getString(R.string.smart_watch_close));
                        AccessorySharePreUtils.getInstance(VoiceGuideActivity.this).setSVLimitRateOpen(false);
                        setLimitRate2Devices(255);
                        return;
                    }
                    selectedIndex = indexs[0];
                    int newLimit = Integer.parseInt(strings[0]);
                    setLimitRate(newLimit);
                }
            });
            selectDialog.setWheelMode(1);

            ArrayList<String> rates = new ArrayList<>();
            // The wheel holds 101 rates, 120 to 220. Inserting the close label at 0 shifts each
            // rate by one, so 120 sits at index 1 and a curLimitRate of 150 selects index 31.
            for (int i = 120; i <= 220; i ++) {
                rates.add(String.valueOf(i));
                if (curLimitRate == i) {
                    selectedIndex = (i - 119);
                }
            }
            rates.add(0, getResources().getString(R.string.smart_watch_close));


            selectDialog.setFirstWheelData(rates);
        }

        selectDialog.show();
        // The selection is applied after show.
        selectDialog.setFirstSelection(selectedIndex);
    }

    private void setLimitRate2Devices(int limit) {
        // The limit goes through the manager that matches each product type for which the user has
        // a watch, so any number of watches from none to three may be updated.
        if (DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182) != null) {
            SmartWatchManager.getInstance().doSetLimitHeart(limit);
        }
        if (DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 192) != null) {
            SmartWatchX3Manager.getInstance().doSetLimitHeart(limit);
        }
        if (DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 199) != null) {
            SmartWatchF3Manager.getInstance().doSetLimitHeart(limit);
        }
    }

    private void setLimitRate(int newLimit) {
        // The old open state and rate are saved first. The new rate is then written and shown
        // right away, and onSetLimitedHeartRate undoes it on failure.
        lastOpen = AccessorySharePreUtils.getInstance(this).getSVLimitRateOpen();
        lastRate = AccessorySharePreUtils.getInstance(this).getSVLimitRate();

        setLimitRate2Devices(newLimit);
        AccessorySharePreUtils.getInstance(this).setSVLimitRate(newLimit);
        AccessorySharePreUtils.getInstance(this).setSVLimitRateOpen(true);
        itemViewRate.setRightText(String.valueOf(newLimit));
    }

    @Override
    public void onSetLimitedHeartRate(int result) {
        // Any nonzero result counts as failure. The previous open state is restored, and the
        // previous rate as well if the limit was open; otherwise the row shows close.
        if (result != 0) {
            ToastUtils.showResourceToast(this, R.string.watch_set_fail);
            AccessorySharePreUtils.getInstance(this).setSVLimitRateOpen(lastOpen);
            if (lastOpen) {
                AccessorySharePreUtils.getInstance(this).setSVLimitRate(lastRate);
                itemViewRate.setRightText(String.valueOf(lastRate));
            } else {
                itemViewRate.setRightText(getString(R.string.smart_watch_close));
            }
        }
    }

    /**
     * 上次下载未完成对话框
     * 继续下载 || 取消下载
     */
    private void showChooseDialog() {
        // Continue reopens the download dialog and restarts from the saved bean, which empties the
        // directory before downloading again. Cancel turns the switch off.
        chooseDialog = DialogUtil.createSmartWatchDialog(this,
                "",
                getString(R.string.runtopia_v300_15),
                getString(R.string.dialog_cancel),
                getString(R.string.activity_sign_with_phone_continue_action),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadDialog.show();
                        startDownloadFiles(downloadBean);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemViewGuide.setSwitch(false);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With only the download dialog up, back pauses the download the same way the dialog's
        // button does. With both dialogs up, the key is swallowed. With only the choose dialog up,
        // back closes it, turns the switch off and then passes the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isShowDownDialog = downloadDialog != null && downloadDialog.isShowing();
            boolean isShowChoose = chooseDialog != null && chooseDialog.isShowing();

            if (!isShowDownDialog && !isShowChoose) {
                return super.onKeyDown(keyCode, event);
            }

            if (isShowDownDialog && !isShowChoose) {
                pauseVoiceDownloading();
                return true;
            } else if (isShowDownDialog) {
                return true;
            }

            if (chooseDialog != null) {
                chooseDialog.dismiss();
            }
            itemViewGuide.setSwitch(false);

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 with result 3 is the return from the profile screen that showErrorDialog
        // opened. The switch turns on only if the package is already present.
        if (requestCode == 2 && resultCode == 3) {
            if (!checkVoiceHasDownloaded()) {
                return;
            }

            itemViewGuide.setSwitch(true);

            UserInfo info = MyApplication.getUserInfo();
            if (info == null) {
                return;
            }
            // The default limit is 96% of 220 minus age, truncated; for age 30 that is 0.96 × 190
            // = 182.4, so 182.
            int newLimit = (int) (0.96f * (220.0f - info.getAge()));
            setLimitRate(newLimit);
        }
    }

    private void initLimitRate() {
        // When the limit is closed, the row shows close. A stored 255 while open stands for the
        // age-based default; for age 40 that is 0.96 × 180 = 172.8, so 172. If user info is null,
        // the row and curLimitRate keep their current values.
        if (!AccessorySharePreUtils.getInstance(this).getSVLimitRateOpen()) {
            itemViewRate.setRightText(getString(R.string.smart_watch_close));
        } else {
            int limitRate = AccessorySharePreUtils.getInstance(this).getSVLimitRate();
            if (limitRate != 255) {
                itemViewRate.setRightText(String.valueOf(limitRate));
                curLimitRate = limitRate;
            } else if (limitRate == 255 && MyApplication.getUserInfo() != null) {
                curLimitRate = (220 - MyApplication.getUserInfo().getAge());
                curLimitRate = (int) (0.96f * curLimitRate);

                itemViewRate.setRightText(String.valueOf(curLimitRate));
            }
        }
    }

    // 将授权结果交给自动生成的分发器处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher routes the result to the permission methods annotated below.
        VoiceGuideActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     *  用户拒绝给写入的权限 回调
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showDeniedForStorage(){
        // A denial is only logged; the switch was already set back to off.
        Log.e("hero","---用户拒绝给写入的权限");
    }

    /**
     * 用户拒绝所请求的权限 回调 并勾选不再提醒
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showNeverAskForStorage(){
        Log.e("hero","---用户勾选了不再提醒");
        // After "never ask again", the system no longer shows the prompt, so a dialog explains
        // that storage permission is missing.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }
    /**
     * 需要多次申请权限时，会执行此方法
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showRationaleForStorage(PermissionRequest request){
        Log.e("hero","---申请弹框");
        // The request continues straight away, without showing a rationale first.
        request.proceed();
    }
}
