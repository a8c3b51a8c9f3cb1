/*
 * Asks for fine location and external storage permission, or lets the user skip. Either way the
 * user ends up on DeviceListActivity, and this screen is finished. The annotated callbacks are
 * called by PermissionActivityPermissionsDispatcher, which decides whether the permissions are
 * already held, need a rationale, or must be requested. After every system permission result, the
 * activity hands the result to the dispatcher and then navigates unless it is already finishing.
 */
package net.tortara.runtopia.app.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.DeviceListActivity;
import net.tortara.runtopia.app.manager.ControlConfigManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PermissionActivity extends BaseCompatActivity {


    /**
     * Runs from the dispatcher when the permissions are already held or were just granted.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onPermissionGranted() {
        Log.i("info1", "getSingle: 已经获取到权限");
        gotoMain();
    }


    /**
     * Only logs. Navigation after a permanent refusal comes from onRequestPermissionsResult.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onPermissionNeverAskAgain() {
        Log.i("info1", "以拒绝授权,并勾选不在提示");

    }

    /**
     * Only logs. If this came from a system result, onRequestPermissionsResult still navigates
     * afterwards.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onPermissionDenied() {
        Log.i("info1", "以拒绝授权");

    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationale(PermissionRequest request) {
        Log.i("info1", "弹窗提示，成功则获取权限");
        // Shows no explanation to the user and goes straight to the system request.
        request.proceed();
    }


    @OnClick({R.id.tv_open, R.id.tv_skip})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_open:
                // Navigates at once if the permissions are already held. Otherwise, navigation
                // waits for onRequestPermissionsResult.
                PermissionActivityPermissionsDispatcher.performPermissionCheck(this);
                trackAction("注册权限优化v2.25","权限页点击一键开启");
                break;
            case R.id.tv_skip:
                gotoMain();
                trackAction("注册权限优化v2.25","权限页点击稍后");

                break;
        }
    }

    /**
     * Finishing here means the isFinishing check in onRequestPermissionsResult stops a second
     * navigation after a grant.
     */
    private void gotoMain() {
        DeviceListActivity.openActivity(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);
        // Starts the config fetch and local push scheduling each time this screen is created.
        ControlConfigManager.getInstance().fetchConfig();
        ControlConfigManager.getInstance().scheduleSpcLocalPush();
        trackAction("注册权限优化v2.25","权限页展示");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user must leave through open or skip.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, PermissionActivity.class));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
        // Navigation happens once after every result, whatever the request code or grant outcome.
        // A grant has already navigated through onPermissionGranted; denial callbacks only log.
        if (!isFinishing()) {
            gotoMain();
        }
    }
}
