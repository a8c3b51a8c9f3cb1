/*
 * Body fat scale home screen: it shows four menu rows and the time of the last measurement, and
 * routes each tap through onClick to another screen or to an action. Starting a measurement runs a
 * two-step permission chain through BfsHomeActivityPermissionsDispatcher, Bluetooth first and
 * coarse location second. BfsMeasureActivity opens only when both permissions are held and
 * Bluetooth is on. Unbinding asks for confirmation, calls BfsManager and closes this screen once
 * the manager reports success. Views must be bound in onCreate before initView or onResume touch
 * them.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsManager;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity2;
import net.tortara.runtopia.app.user.activity.MyMeasureSettingActivity;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.MeChoiceView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**  体脂秤首页
 *
 */
@RuntimePermissions
public class BfsHomeActivity extends BaseBfsActivity {
    @Bind(R.id.cv_body_scale)
    public MeChoiceView mCVBodyScale;
    @Bind(R.id.cv_body_info)
    public MeChoiceView mCVBodyInfo;
    @Bind(R.id.cv_body_history)
    public MeChoiceView mCVBodyHistory;
    @Bind(R.id.cv_unit)
    public MeChoiceView mCVUnit;
    @Bind(R.id.common_toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.tv_time_ago)
    public TextView tvTimeAgo;

    /**
     * One handler serves all six ids bound in the view binder, and an id not listed in the switch
     * does nothing. The measure and unbind branches log a tracking event with the current user id
     * before acting.
     */
    @OnClick({R.id.cv_body_scale, R.id.cv_body_info, R.id.cv_body_history, R.id.cv_unit,  R.id.rv_measure_weight,R.id.rv_unbind_bfs})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_body_scale:
                BfsGuideActivity.openActivity(this);
                break;
            case R.id.cv_body_info:
                startActivity(UserLoginInfoSettingActivity2.createIntent(this,"FROM_MODE_BFS",false));
                break;
            case R.id.cv_body_history:
                BfsHistoryActivity.openActivity(this);
                break;
            case R.id.cv_unit:
                MyMeasureSettingActivity.openActivity(this);
                break;
            case R.id.rv_measure_weight:
                trackAction("体脂秤","测量",String.valueOf(MyApplication.getUserId()));
                startMeasure();
                break;
            case R.id.rv_unbind_bfs:
                trackAction("体脂秤","解除绑定",String.valueOf(MyApplication.getUserId()));
                unbindBfs();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_home);
        // Binding must come before initView, which dereferences the bound rows and toolbar.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The second text and its listener set up a toolbar action that opens the feedback screen.
        initActionBar("", getString(R.string.feed_back),
                mCommonToolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到反馈页
                        PostFeedbackActivity.startActivity(BfsHomeActivity.this);
                    }
                });
        mCVBodyScale.setItem(getString(R.string.Fun_weight_scale), "", 0);
        mCVBodyInfo.setItem(getString(R.string.Update_personal_information), "", 0);
        mCVBodyHistory.setItem(getString(R.string.Historical_data), "", 0);
        mCVUnit.setItem(getString(R.string.activity_my_setting_unit_of_measure), "", 0);
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, BfsHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is read on every resume, so the label refreshes after returning from a measurement.
        // A stored 0 is treated as no time recorded and leaves the label as it was.
        long measureTime = AccessorySharePreUtils.getInstance(this).getBfsLastMeasureTime();
        if(measureTime != 0){
            String timeAgo = CommonUtil.formatRelativeTimeAgoFull(this, measureTime, null);
            String label = getResources().getString(R.string.Last_measurement) + " " + timeAgo; // 上次测量
            tvTimeAgo.setText(label);
        }
    }

    /**
     * 解除绑定
     */
    private void unbindBfs() {
        // Confirming shows a progress dialog and asks BfsManager to unbind. The activity finishes
        // only from onSuccess, which also dismisses that dialog.
        DialogUtil.createSmartWatchDialog(this, "", getString(R.string.bfs_confirm_unbind),
                getString(R.string.bfs_cancel), getString(R.string.bfs_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBfsProgressDialog("",true);
                        BfsManager.getInstance().unbindBfs(new BfsManager.UnbindCallback(){

                            @Override
                            public void onSuccess() {
                                dismissBfsProgressDialog();
                                BfsHomeActivity.this.finish();
                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }
    //----------------------------------权限管理-------------------------
    public void startMeasure() {
        // Entry to the permission chain. The dispatcher either calls getBluetooth directly when
        // the permission is held or asks the system, and the answer comes back through
        // onRequestPermissionsResult.
        BfsHomeActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what continues the chain after a system prompt. Without it,
        // getBluetooth or checkLocation would never run after the user grants.
        BfsHomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.BLUETOOTH})
    public void getBluetooth() {
        Log.i("hero", "---拿到了蓝牙权限");
        // Location is requested only after Bluetooth is held, so the two prompts appear one after
        // the other rather than together.
        BfsHomeActivityPermissionsDispatcher.checkLocationWithPermissionCheck(this);
    }

    @OnShowRationale({Manifest.permission.BLUETOOTH})
    public void showRationaleForStorage(PermissionRequest request) {
        Log.i("hero", "---申请弹框");
        // Proceeding at once means this rationale step shows no explanation and goes straight to
        // the system request.
        request.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.BLUETOOTH})
    public void showNeverAskForBluetooth() {
        Log.i("hero", "---用户勾选了不再提醒");
        // Reached when the request is denied and the system will not ask again, so the app shows
        // its own dialog for the missing Bluetooth permission instead.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_bluetooth);
    }

    @OnPermissionDenied({Manifest.permission.BLUETOOTH})
    public void showDeniedForBluetooth() {
        // A plain denial only logs. No measurement starts, and tapping the measure row again
        // restarts the chain.
        Log.i("hero", "---用户拒绝给蓝牙的权限");
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("hero", "---模糊定位 申请弹框");
        request.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showNeverAskForLocation() {
        Log.i("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_gps);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showDeniedForLocation() {
        Log.i("hero", "---用户拒绝给模糊定位的权限");
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void checkLocation() {
        Log.i("hero", "---拿到了蓝牙和模糊定位 权限");
        boolean enable = true;
        // enable starts true, so a radio that is already on skips the enable call. Otherwise the
        // result of AccessorySyncManager.enable decides whether to go on.
        if (!AccessorySyncManager.isBleEnable()) {
            enable = AccessorySyncManager.enable();
        }
        Logger.debug("hero", "  当前蓝牙的状态 是否开启了 " + enable);
        if (enable) {
            // TYPE_BLE makes BfsMeasureActivity show its guide fragment rather than the measuring
            // fragment.
            BfsMeasureActivity.openActivity(this,BfsMeasureActivity.TYPE_BLE);
        }
    }


}
