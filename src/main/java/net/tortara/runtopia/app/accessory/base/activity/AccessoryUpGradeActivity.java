/*
 * Shows firmware upgrade progress for one accessory on top of BaseAccessoryUpActivity, which runs
 * the download and the device transfer. The static start methods pack the intent extras that the
 * base class reads in initDatas. setupView binds the label and bar before that, and setUpProgress
 * renders each stage-and-percent update. Back presses are refused during a forced upgrade and
 * otherwise need confirming, which stops the sync connection before finishing.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;

public class AccessoryUpGradeActivity extends BaseAccessoryUpActivity {
    public static final String TAG = "AccessoryUpGradeActivity";

    public TextView textView;
    public ProgressBar progressBar;

    @Override
    @SuppressLint("SetTextI18n")
    public void initDatas() {
        // The base may already have called finish here. The label and bar are still valid because
        // onCreate calls setupView before initDatas.
        super.initDatas();
        textView.setText(getString(R.string.accessory_downloading) + "(0/100)...");
        progressBar.setProgress(0);
    }

    /**
     * 设置界面,提供几个轻量级API
     * 这里不要放业务API
     */
    @Override
    public void initViews() {

    }

    /**
     * 简单启动
     */
    public static void start(Activity activity, String configIdentity, String handler) {
        // A requestCode of -1 selects startActivity, so the caller receives no result.
        start(activity, configIdentity, handler, -1);
    }

    public static void start(Activity activity, String configIdentity, String handler, int requestCode) {
        start(activity, configIdentity, handler, requestCode, false);
    }

    /**
     * 启动附件升级界面
     */
    public static void start(Activity activity, String configIdentity, String handler, int requestCode, boolean forceFinish) {
        // The extra keys must match those initDatas reads: version, config_identity and
        // force_upgrade. The forceFinish argument is stored as the force_upgrade flag.
        Intent intent = new Intent(activity, AccessoryUpGradeActivity.class);
        if (!TextUtils.isEmpty(handler)) {
            intent.putExtra("version", handler);
        }
        intent.putExtra("config_identity", configIdentity);
        intent.putExtra("force_upgrade", forceFinish);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 返回键被点击
     */
    @Override
    public void onBackPressed() {
        // During a forced upgrade, back only shows a toast and the upgrade keeps running.
        if (forceUpgrade) {
            ToastUtils.showResourceToast(this, R.string.accessory_ota_dialog_exit);
            return;
        }
        DialogUtil.showWatchDialog(this, "", "正在升级中，是否确定退出？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccessorySyncManager.getInstance().stopConnect(mSyncHandler);
                        AccessoryUpGradeActivity.this.finish();
                    }
                }, null);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setUpProgress(int stage, int pro) {
        // Stage 1 is labelled as downloading and any other stage as transferring. pro is shown as
        // a fraction of 100, matching the bar maximum set in setupView.
        if (stage == 1) {
            textView.setText(getString(R.string.accessory_downloading) + "(" + pro + "/100)...");
        } else {
            textView.setText(getString(R.string.accessory_transfering) + "(" + pro + "/100)...");
        }
        progressBar.setProgress(pro);
    }

    @Override
    public void setupView() {
        textView = (TextView) findViewById(R.id.tv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_accessory_upgrade;
    }

    @Override
    public void upSuccess() {
        // Success finishes the activity after a one-second delay, whereas the base implementation
        // finishes at once.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessoryUpGradeActivity.this.finish();
            }
        }, 1000);

    }
}
