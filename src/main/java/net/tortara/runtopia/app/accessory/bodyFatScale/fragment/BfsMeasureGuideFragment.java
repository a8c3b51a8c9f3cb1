/*
 * Runs the body fat scale measurement guide: once the view is set up, it asks for Bluetooth
 * permission, then coarse location, through the PermissionsDispatcher helper. When both are held
 * it makes sure Bluetooth is on and starts measuring. If the manager is already connected it asks
 * for data at once; otherwise it connects and waits for the connection callbacks. Success
 * callbacks and received weight data move the host activity to its measure step, and connection or
 * search failures report a failed measurement. The shared bfsManager field must be set in initView
 * before any of this runs.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.util.Log;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsMeasureActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsManager;
import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 体脂秤 测量页面
 */
@TargetApi(18)
@RuntimePermissions
public class BfsMeasureGuideFragment extends BaseBfsFragment implements View.OnClickListener {
    @Override
    public int layoutView() {
        return R.layout.fragment_bfs_measure_guide;
    }

    @Override
    public void initView(View view) {
        // With a null view there is nothing to wire, and returning here also skips the manager
        // lookup and the permission chain, so no measurement starts.
        if(view == null){
            return ;
        }
        view.findViewById(R.id.bfs_guide_close).setOnClickListener(this);
        // The manager must be fetched before the permission check, because when both permissions
        // are already held the chain reaches startMeasure synchronously, and startMeasure
        // dereferences bfsManager.
        bfsManager = BfsManager.getInstance();
        checkBleAndPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bfs_guide_close:
                // getActivity() is null once the fragment is detached, so a late click does
                // nothing.
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * 开始测量
     */
    private void startMeasure(){
        // When connected, the clock data is cleared before real-time data is requested. When not
        // connected, only connect() is called, and moving on is left to onConnSucceed or
        // onConnFailed.
        if(bfsManager.isConnect()){
            bfsManager.cleanClockData();
            bfsManager.getRealTimeData();
        }else{
            bfsManager.connect();
        }
    }

    @Override
    public void onConnFailed() {
        Logger.error("hero"," BfsMeasureGuideFragment onConnFailed～～～");
        // Each callback casts the host to BfsMeasureActivity, so this fragment must only be hosted
        // by that activity. The null check drops events that arrive after detach.
        if(getActivity() != null){
            ((BfsMeasureActivity)getActivity()).onMeasureFail();
        }
    }

    @Override
    public void onConnSucceed() {
        Logger.error("hero"," BfsMeasureGuideFragment onConnSucceed～～～");
        if(getActivity() != null){
            ((BfsMeasureActivity)getActivity()).goMeasure();
        }
    }

    @Override
    public void onSearchFailed() {
        // The base handling runs first, and then the failure is reported the same way as a
        // connection failure.
        super.onSearchFailed();
        Logger.error("hero"," BfsMeasureGuideFragment onSearchFailed～～～");
        if(getActivity() != null){
            ((BfsMeasureActivity)getActivity()).onMeasureFail();
        }
    }

    @Override
    public void onGetWeightData(BfsInfo bfsInfo) {
        super.onGetWeightData(bfsInfo);
        // A null bfsInfo is ignored. Any non-null reading moves the host to its measure step, as a
        // successful connection does.
        if(bfsInfo != null && getActivity() != null){
            ((BfsMeasureActivity)getActivity()).goMeasure();
        }
    }

    public void checkBleAndPermission(){
        // Bluetooth is checked first. getBluetooth then starts the location check, so location is
        // only requested after Bluetooth is granted.
        BfsMeasureGuideFragmentPermissionsDispatcher.getBluetoothWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results from the system dialog must be passed to the dispatcher; without this, a
        // permission granted in the dialog would never resume the chain.
        BfsMeasureGuideFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void checkLocation() {
        Log.i("hero", "---拿到了蓝牙和模糊定位 权限");
        // Starts as true so that an adapter that is already on goes straight to measuring. If it
        // is off and enable() returns false, nothing further happens and no failure is reported.
        boolean isBingoBle = true;
        if(AccessorySyncManager.isBleEnable() == false){
            isBingoBle = AccessorySyncManager.enable();
        }
        Logger.info("hero", "  当前蓝牙的状态 是否开启了 " + isBingoBle);
        if(isBingoBle){
            startMeasure();
        }
    }

    @NeedsPermission(Manifest.permission.BLUETOOTH)
    public void getBluetooth() {
        Log.i("hero", "---拿到了蓝牙权限");
        // Reached either directly when Bluetooth is already held or from the dialog result, and in
        // both cases it hands on to the location check.
        BfsMeasureGuideFragmentPermissionsDispatcher.checkLocationWithPermissionCheck(this);
    }

    // 权限相关
    //“拒绝”
    @OnPermissionDenied({Manifest.permission.BLUETOOTH})
    public void showDeniedForBluetooth() {
        Log.i("hero", "---用户拒绝给蓝牙的权限");
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showDeniedForLocation() {
        Log.i("hero", "---用户拒绝给模糊定位的权限");
    }

    //勾选了“不再提醒”
    @OnNeverAskAgain({Manifest.permission.BLUETOOTH})
    public void showNeverAskForBluetooth() {
        Log.i("hero", "---用户勾选了不再提醒");
        // Only a dialog built from a string resource is shown here; the chain stops until the
        // check is started again.
        DialogUtil.showPermissionDialogById(getContext(),R.string.nopermission_bluetooth);
    }

    //勾选了“不再提醒”
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showNeverAskForLocation() {
        Log.i("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(getContext(),R.string.nopermission_gps);
    }


    @OnShowRationale({Manifest.permission.BLUETOOTH})
    public void showRationaleForStorage(PermissionRequest request) {
        Log.i("hero", "---申请弹框");
        // Proceeds at once without showing any explanation, so the system dialog is simply
        // requested again.
        request.proceed();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("hero", "---模糊定位 申请弹框");
        request.proceed();
    }
}
