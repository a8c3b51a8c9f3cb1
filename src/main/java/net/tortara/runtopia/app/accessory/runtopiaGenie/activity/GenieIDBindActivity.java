/*
 * Lets the user type a 12-character device ID, then runs two runtime permission checks in order,
 * Bluetooth and then coarse location. After both, it turns Bluetooth on if needed and opens the
 * binding screen with that ID. The connect button is enabled only while the field holds exactly 12
 * characters. Its click stores the trimmed text in productId and starts the chain through the
 * dispatcher, which calls back into getBluetooth, checkLocation and the rationale, denied and
 * never-ask handlers. The activity registers with GenieManager in onCreate, unregisters in
 * onDestroy, and closes itself in onBindSuccess.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GenieIDBindActivity extends BaseGenieActivity implements TextWatcher {

    /**
     * Set by the connect click just before the permission chain starts, and read by checkLocation,
     * possibly after one or two system dialogs. It must keep its value in between.
     */
    public String productId;

    @Bind(R.id.genie_id_bind_enter)
    public EditText mBindEnter;

    @Bind(R.id.genie_id_bind_connect)
    public Button mBindConnect;

    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;

    /**
     * Passes no extras, because the ID always comes from what the user types here.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, GenieIDBindActivity.class);
        context.startActivity(intent);
    }

    /**
     * Entry point of the chain: Bluetooth is checked first, and only its grant leads on to the
     * location check.
     */
    private void checkBluetooth() {
//开启bluetooth定位, 运行时获得权限
        GenieIDBindActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(this);

    }

    /**
     * Reached when BLUETOOTH is held, either directly or through onRequestPermissionsResult.
     * Chaining to the location check here means checkLocation only runs once both permissions are
     * held.
     */
    @NeedsPermission(Manifest.permission.BLUETOOTH)
    public void getBluetooth() {
        Log.i("hero", "---拿到了蓝牙权限");
        GenieIDBindActivityPermissionsDispatcher.checkLocationWithPermissionCheck(this);
    }

    /**
     * 蓝牙未开启时先尝试开启, 成功后进入绑定页面
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void checkLocation() {
        Logger.info("hero", "---拿到了蓝牙和模糊定位 权限");
        if (!AccessorySyncManager.isBleEnable()) {
            //开启蓝牙
            boolean enable = AccessorySyncManager.enable();
            if (enable) {
                GenieBindingActivity.openActivity(GenieIDBindActivity.this, productId);
            } else {
                ToastUtils.showResourceToast(GenieIDBindActivity.this, R.string.watch_binding_notice);
            }
        } else {
            GenieBindingActivity.openActivity(GenieIDBindActivity.this, productId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genie_id_bind);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.runtopia_rg_6), mCommonToolbar);
        // Paired with unRegister in onDestroy; removing either one leaves the registration
        // unbalanced.
        GenieManager.getInstance().register(this);
        mBindEnter.addTextChangedListener(this);
        // Starts disabled because the field is empty and afterTextChanged only fires after an
        // edit.
        mBindConnect.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, grant and denial results never reach the dispatcher, and the
        // chain stops after the system dialog.
        GenieIDBindActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 不在请求权限
     */
    @OnNeverAskAgain(Manifest.permission.BLUETOOTH)
    public void showNeverAskForBluetooth() {
        Logger.info("hero", "---用户勾选了不再提醒");
        //  展示提示框
        DialogUtil.showPermissionDialogById(GenieIDBindActivity.this, R.string.nopermission_bluetooth);
    }

    /**
     * 不在请求权限
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showNeverAskForLocation() {
        Logger.info("hero", "---用户勾选了不再提醒");
        //  展示提示框
        DialogUtil.showPermissionDialogById(GenieIDBindActivity.this, R.string.nopermission_gps);
    }

    // 需要解释权限时直接继续申请
    @OnShowRationale(Manifest.permission.BLUETOOTH)
    public void showRationaleForStorage(PermissionRequest request) {
        Logger.info("hero", "---申请弹框");

        // proceed goes through the dispatcher's request object, which re-issues the Bluetooth
        // request at once, or does nothing if the activity has already been collected.
        request.proceed();
    }

    // 模糊定位 申请 权限
    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("hero", "---模糊定位 申请弹框");
        request.proceed();
    }

    // 在用户拒绝并且没有勾选”不再提醒“的时候调用
    @OnPermissionDenied(Manifest.permission.BLUETOOTH)
    public void showDeniedForBluetooth() {
        // A plain denial only logs, so the user has to tap connect again to retry.
        Logger.info("hero", "---用户拒绝给蓝牙的权限");
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showDeniedForLocation() {
        Logger.info("hero", "---用户拒绝给模糊定位的权限");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: "ABC123DEF456" (12 characters) enables the button, while 11 or 13 characters
        // disable it. The length counts the untrimmed text, whereas onClick trims before use.
        if (s.length() == 12) {
            mBindConnect.setEnabled(true);
        } else {
            mBindConnect.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GenieManager.getInstance().unRegister(this);
    }

    @Override
    public void onBindSuccess() {
        super.onBindSuccess();
        // super runs first, then finish closes the ID screen once binding reports success.
        finish();
    }

    @OnClick({R.id.genie_id_bind_connect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.genie_id_bind_connect:
                String productId1 = mBindEnter.getText().toString().trim();
                // Trimming happens before this check, so with the button gated at 12 characters,
                // only all-whitespace input, such as 12 spaces, returns here.
                if (TextUtils.isEmpty(productId1)) {
                    return;
                }
                productId = productId1;
                checkBluetooth();
                break;
        }
    }
}
