/*
 * Runs the body fat scale pairing screen, which offers close, start pairing and a shop link. Start
 * pairing records a tracking event and then checks Bluetooth permission followed by coarse
 * location through the PermissionsDispatcher helper. When both are held and Bluetooth is on or can
 * be turned on, the host is told to start searching for the scale. That only happens when the host
 * is a BfsBindActivity. Permission dialog results must be forwarded to the dispatcher for the
 * chain to continue.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import android.Manifest;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsBindActivity;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.ui.MyApplication;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 体脂秤 配对页面
 */
@RuntimePermissions
public class BfsPairFragment extends BaseBfsFragment implements View.OnClickListener {
    @Override
    public int layoutView() {
        return R.layout.fragment_bfs_pair;
    }

    @Override
    public void initView(View view) {
        if(view == null){
            return ;
        }
        view.findViewById(R.id.bfs_pair_close).setOnClickListener(this);
        view.findViewById(R.id.bfs_pair_start).setOnClickListener(this);
        view.findViewById(R.id.bfs_pair_buy_device).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bfs_pair_close:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            case R.id.bfs_pair_start:
                //开始绑定
                trackAction("体脂秤","开始绑定",String.valueOf(MyApplication.getUserId()));
                connectBluetooth();
                break;
            case R.id.bfs_pair_buy_device:
                // The shop link is the URL constant with 180 appended, opened with an empty title.
                String amazonUrl= ShareUrlConstance.AMAZON_GOTO_URL+180;
                RouteManager.getInstance().openUrl(getContext(), amazonUrl, "");
                break;
        }
    }

    public void connectBluetooth(){
        // Bluetooth is checked first. getBluetooth starts the location check only after Bluetooth
        // is granted.
        BfsPairFragmentPermissionsDispatcher.getBluetoothWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.BLUETOOTH)
    public void getBluetooth() {
        Log.i("hero", "---拿到了蓝牙权限");
        BfsPairFragmentPermissionsDispatcher.checkLocationWithPermissionCheck(this);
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
        // A refusal with "never ask again" shows only this dialog, and pairing does not start
        // until the button is pressed again.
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
        // Proceeds at once without an explanation, which asks the system for the permission again.
        request.proceed();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("hero", "---模糊定位 申请弹框");
        request.proceed();
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void checkLocation() {
        Log.i("hero", "---拿到了蓝牙和模糊定位 权限");
        // Starts as true so that an adapter that is already on moves straight to searching. If it
        // is off and enable() returns false, nothing happens and no message is shown.
        boolean isBingoBle = true;
        if(AccessorySyncManager.isBleEnable() == false){
            isBingoBle = AccessorySyncManager.enable();
        }
        Logger.info("hero", "  当前蓝牙的状态 是否开启了 " + isBingoBle);
        if(isBingoBle){
            FragmentActivity host = getActivity();
            // instanceof also fails for a null host, so a detached fragment or any other host does
            // nothing here instead of failing a cast.
            if (host instanceof BfsBindActivity) {
                ((BfsBindActivity) host).goSearchBfs();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, a permission granted in the system dialog would never call
        // getBluetooth or checkLocation.
        BfsPairFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
