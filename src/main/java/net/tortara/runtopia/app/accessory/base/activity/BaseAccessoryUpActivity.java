/*
 * Runs a firmware upgrade for one saved accessory. initDatas resolves the config named in the
 * intent, downloads the firmware file for its product type and holds a wake lock. Progress and
 * results arrive as Messages on mSyncHandler: the download callbacks send them through
 * sendMessage, and AccessorySyncManager receives the handler when a successful download starts the
 * device action. The handler acts only between onResume and onDestroy: it updates progress through
 * setUpProgress, saves the new version and deletes the file on success, and sets a result code and
 * finishes on failure.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.AccessoryWareManager;
import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.lib.bluetooth.BluetoothChangeEvent;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.odm.OtaManager;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.Subscribe;

/**
 * 汇总固件升级的相关操作的方法
 * 相关的请求参数来自于启动时传递过来的intent，如
 * 1.当前设备的{@link ElmetraHealthConfig}标识
 * 2.目标升级的版本号
 * 3.是否强制升级
 */
public abstract class BaseAccessoryUpActivity extends BaseCompatActivity implements AccessoryWareManager.DownLoadCallBack {
    public String TAG = "BaseAccessoryUpActivity";

    public ElmetraHealthConfig mCurAccessory;
    /**
     * Set in onResume and cleared in onDestroy; while it is false the handler drops every message.
     */
    public boolean isResponsSync;
    /**
     * Created in initDatas and nulled in onDestroy. sendMessage and downLoadProgress do nothing
     * while it is null.
     */
    public Handler mSyncHandler;
    public PowerManager pm;
    public PowerManager.WakeLock wakeLock;
    public String targetVersion;//要升级到的目标版本号
    /**
     * Set only for the watch and genie product types that download a file. The file is deleted
     * after a successful upgrade.
     */
    public String otaDownloadPath;//ota升级包,本地路径
    /**
     * 0xee is 238, used as the message what for download failures.
     */
    public static final int DOWN_FAILED = 0xee;
    public boolean forceUpgrade = false;//是否强制升级

    /**
     * 服务器下载OTA固件的进度回调
     */
    @Override
    public void downLoadProgress(int progress) {
        if (mSyncHandler == null) {
            return;
        }
        // The incoming value is divided by 100 and truncated, so 4567 becomes 45. obj 1 marks the
        // download stage, and arg2 stays 0, so the handler uses arg1 unscaled.
        int tempProgress = (int) (progress * 0.01);
        Logger.debug("ota_debug", " downLoadProgress  " + tempProgress + "  progress " + progress);
        sendMessage(225, tempProgress, 1);
    }

    /**
     * 下载OTA固件结果
     */
    @Override
    public void downLoadResult(int ret, String bootFilePath) {
        Logger.info("ota_download", "downLoadResult:" + ret + " file:" + bootFilePath);

        // A result that arrives after finishing has begun is ignored.
        if (isFinishing()) {
            return;
        }
        if (ret == 0 && !TextUtils.isEmpty(bootFilePath)) {
            // A successful download reports progress 1 on the download stage before the device
            // action starts.
            sendMessage(225, 1, 1);
            // bootFilePath is stored on the config before the action is queued, so the device
            // action receives the downloaded file path with it.
            mCurAccessory.bootFilePath = bootFilePath;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mSyncHandler is handed to AccessorySyncManager, which can then report
                    // through the same handler. It is unregistered on success, on a late failure
                    // and in onDestroy.
                    AccessorySyncManager.getInstance().doActionWithDevice(101, mCurAccessory, mSyncHandler);
                }
            });
        } else {
            // The download return code travels in arg1, so the handler can choose a separate text
            // for -2.
            sendMessage(DOWN_FAILED, ret, null);
            setResult(-1717987572);
            finish();
        }
    }

    @SuppressLint({"WakelockTimeout", "HandlerLeak"})
    public void initDatas() {
        // Reads the extras packed by the subclass start methods. version may be absent, which
        // leaves targetVersion null.
        targetVersion = getIntent().getStringExtra("version");
        String id = getIntent().getStringExtra("config_identity");
        forceUpgrade = getIntent().getBooleanExtra("force_upgrade", false);
        mCurAccessory = AccessoryUtils.getConfigByAddr(id);
        // If no saved config exists for the identity, the upgrade ends here, before any handler or
        // wake lock exists.
        if (mCurAccessory == null) {
            Logger.error(TAG, "mCurAccessory == null");
            ToastUtils.showToastText(MyApplication.getInstance(), getString(R.string.accessory_ota_fail));
            finish();
            return;
        }
        //清除升级红点提示
        if (mCurAccessory.isShowRedUp) {
            // Clearing the hint flag is saved at once, so it stays cleared even if the upgrade
            // later fails.
            mCurAccessory.isShowRedUp = false;
            AccessoryUtils.updateAccessoryConfig(mCurAccessory);
        }
        mSyncHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages sent before the first onResume are dropped. The initial 0 progress in
                // initDatas is therefore set by a direct call rather than a message.
                if (!isResponsSync) {
                    return;
                }
                switch (msg.what) {
                    case 225:
                        // The stage defaults to 1 when obj is null.
                        int sourceType = 1;
                        if (msg.obj != null) {
                            sourceType = (Integer) msg.obj;
                        }
                        if (msg.arg2 != 0) {
                            // When arg2 holds a total, progress is scaled into 5 to 100. For
                            // example, arg1 50 of arg2 200 gives 4750/200 = 23 by integer
                            // division, plus 5 = 28.
                            setUpProgress(sourceType, msg.arg1 * 95 / msg.arg2 + 5);
                        } else {
                            setUpProgress(sourceType, msg.arg1);
                        }
                        break;
                    case 226:
                        // For this message obj must be a Boolean; unboxing a null obj throws.
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            // On success the config is saved with targetVersion as its version,
                            // and both state fields are reset to 0.
                            mCurAccessory.bootState = 0;
                            mCurAccessory.version = targetVersion;
                            mCurAccessory.version_up_state = 0;
                            AccessoryUtils.updateAccessoryConfig(mCurAccessory);//更新当前版本号
                            if (!AccessoryUtils.belongRuntopiaWatch(AccessoryUtils.productID2IntType(mCurAccessory.product_id)))
                                ToastUtils.showResourceToast(BaseAccessoryUpActivity.this, R.string.accessory_up_success);
                            setResult(RESULT_OK);
                            AccessorySyncManager.getInstance().unRegisterHandler(mSyncHandler);
                            // The downloaded file is removed only when a path was recorded and the
                            // file still exists.
                            if (!TextUtils.isEmpty(otaDownloadPath)) {
                                File file = new File(otaDownloadPath);
                                Logger.debug("ota_debug", "  本地固件文件是否还在存在 " + otaDownloadPath + "  " + file.exists());
                                if (file.exists())
                                    file.delete();
                            }

                            upSuccess();
                        } else {
                            // When arg1 is below 3, the activity shows a generic toast and
                            // finishes. From 3 up, it shows the reason for arg2, unregisters the
                            // handler, stops the device sync and returns arg2 as the result.
                            if (msg.arg1 < 3) {
                                String text = MyApplication.getAppResources().getString(R.string.accessory_up_check_failed_1);
                                ToastUtils.showToastText(MyApplication.getInstance(), text);
                                finish();
                            } else {
                                // When arg2 equals this code, a toast with the Watch prefix
                                // appears only for watch products; other products get no toast for
                                // it.
                                if (mCurAccessory != null && msg.arg2 == -1717987573) {
                                    int productIDtype = AccessoryUtils.productID2IntType(mCurAccessory.product_id);
                                    if (AccessoryUtils.belongRuntopiaWatch(productIDtype)) {
                                        ToastUtils.showToastText(MyApplication.getInstance(), "Watch " + OtaManager.getFailedReasonString(msg.arg2));
                                    }
                                } else {
                                    ToastUtils.showToastText(BaseAccessoryUpActivity.this, OtaManager.getFailedReasonString(msg.arg2));
                                }
                                AccessorySyncManager.getInstance().unRegisterHandler(mSyncHandler);
                                AccessorySyncManager.getInstance().stop(mCurAccessory.identity_address);
                                setResult(msg.arg2);
                                finish();
                            }
                        }
                        break;
                    // These two what values are themselves failure codes. Each is shown as its
                    // reason text and returned as the result.
                    case -1717987570:
                    case -1717987569:
                        ToastUtils.showToastText(BaseAccessoryUpActivity.this, OtaManager.getFailedReasonString(msg.what));
                        setResult(msg.what);
                        finish();
                        break;
                    // Message 19 is translated into a separate failure code, used for both the
                    // toast and the result.
                    case 19:
                        ToastUtils.showToastText(BaseAccessoryUpActivity.this, OtaManager.getFailedReasonString(-1717987576));
                        setResult(-1717987576);
                        finish();
                        break;
                    case DOWN_FAILED:
                        // arg1 carries the return code from downLoadResult, and -2 selects the
                        // check-failed text.
                        if (msg.arg1 == -2) {
                            ToastUtils.showResourceToast(BaseAccessoryUpActivity.this, R.string.accessory_up_check_failed);
                        } else {
                            ToastUtils.showResourceToast(BaseAccessoryUpActivity.this, R.string.accessory_down_failed);
                        }
                        setResult(-1717987572);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        boolean isUp = false;
        setUpProgress(1, 0);
        // Watch and genie product types take identical steps. Any other type leaves isUp false and
        // ends with the network warning below.
        if (AccessoryUtils.belongRuntopiaWatch(AccessoryUtils.productID2IntType(mCurAccessory.product_id))) {
            int productType = AccessoryUtils.productID2IntType(mCurAccessory.product_id);
            // A product type with no stored OTA record ends the upgrade with the same result code
            // as a download that failed to start.
            EquipsOtaDB equipsOTADB = EquipsOtaDB.getEquipsOTA(productType);
            if (equipsOTADB == null) {
                ToastUtils.showResourceToast(this, R.string.accessory_up_warning_net);
                setResult(-1717987571);
                finish();
                return;
            }
            String fileName = equipsOTADB.productType + "_new";
            String dir = FilePathConstants.getAppFileDir("equips");
            // mkdir creates only the last directory level; its result is logged but not checked.
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                boolean mkDir = dirFile.mkdir();
                Logger.debug("ota_debug", "  创建文件夹 " + mkDir);
            }
            // The file goes to the equips directory as productType followed by _new, so later
            // downloads for the same type reuse the same path.
            otaDownloadPath = dir + File.separator + fileName;
            isUp = AccessoryWareManager.downLoadOtaBinFromService(this, equipsOTADB, otaDownloadPath, true, this);
        } else if (AccessoryUtils.belongElmetraGenie(AccessoryUtils.productID2IntType(mCurAccessory.product_id))) {
            int productType = AccessoryUtils.productID2IntType(mCurAccessory.product_id);
            EquipsOtaDB equipsOTADB = EquipsOtaDB.getEquipsOTA(productType);
            if (equipsOTADB == null) {
                ToastUtils.showResourceToast(this, R.string.accessory_up_warning_net);
                setResult(-1717987571);
                finish();
                return;
            }
            String fileName = equipsOTADB.productType + "_new";
            String dir = FilePathConstants.getAppFileDir("equips");
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                boolean mkDir = dirFile.mkdir();
                Logger.debug("ota_debug", "  创建文件夹 " + mkDir);
            }
            otaDownloadPath = dir + File.separator + fileName;
            isUp = AccessoryWareManager.downLoadOtaBinFromService(this, equipsOTADB, otaDownloadPath, true, this);
        }

        // isUp is whatever downLoadOtaBinFromService returned. If it is false, the activity
        // finishes before any wake lock is taken.
        if (!isUp) {
            ToastUtils.showResourceToast(this, R.string.accessory_up_warning_net);
            setResult(-1717987571);
            finish();
            return;
        }
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is acquired with no timeout and is held until onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, BaseAccessoryUpActivity.class.getName());
        wakeLock.acquire();
    }


    /**
     * 升级成功后的动作，子类可覆盖
     */
    public void upSuccess() {
        // This is the default success action; AccessoryUpGradeActivity overrides it to finish
        // after a delay.
        finish();
    }


    /**
     * Returns 0 here, so a subclass must return a real layout, because onCreate passes this value
     * to setContentView.
     */
    public int getContentViewID() {
        return 0;
    }

    /**
     * 设置界面,提供几个轻量级API
     * 这里不要放业务API
     */
    public void initViews() {

    }

    public void setupView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initDatas because initDatas reports progress through
        // setUpProgress straight away.
        setContentView(getContentViewID());
        setupView();
        initViews();
        initDatas();
        setResult(0);
    }

    /**
     * 发送消息
     */
    public void sendMessage(int what, int arg1, Object obj) {
        // Does nothing once onDestroy has cleared the handler. arg2 is never set here, so it
        // arrives as 0.
        if (mSyncHandler == null) {
            return;
        }
        Message msg = mSyncHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        mSyncHandler.sendMessage(msg);
    }

    @Subscribe
    public void onEvent(BluetoothChangeEvent event) {
        // Event type 2 aborts the upgrade: it stops the sync, shows a toast, sets a fixed result
        // code and finishes. Any other type is ignored.
        if (event.mType == 2) {
            AccessorySyncManager.getInstance().stop(mCurAccessory.identity_address);
            String text = MyApplication.getAppResources().getString(R.string.accessory_up_ble_break_warning);
            ToastUtils.showToastText(MyApplication.getInstance(), text);
            setResult(-1717987581);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResponsSync = true;
    }

    /**
     * 设置进度更新
     */
    public void setUpProgress(int stage, int pro) {

    }

    @Override
    public void onDestroy() {
        // Clearing the flag first turns any message still queued into a no-op. Nulling the handler
        // then stops later download callbacks from sending anything.
        isResponsSync = false;
        // 移除观察者
        AccessorySyncManager.getInstance().unRegisterHandler(mSyncHandler);
        mSyncHandler = null;
        // wakeLock is still null when initDatas finished early, so the release is guarded.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (pm != null) {
            pm = null;
        }
        super.onDestroy();
    }
}
