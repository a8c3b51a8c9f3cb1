/*
 * Drives the Genie accessory pairing screen: taps close the host, open help or store pages, or
 * start one of two pairing routes, QR or ID. Both routes first need a network connection, then run
 * a chain of runtime-permission checks through GeniePairFragmentPermissionsDispatcher. The QR
 * route asks for camera, then Bluetooth, then coarse location, while the ID route starts at
 * Bluetooth. Each granted step calls the next, so the chain can pause for a system dialog and
 * resume from onRequestPermissionsResult. The isQR field carries the chosen route across those
 * pauses until checkLocation turns Bluetooth on and opens the matching screen.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieBindActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieIDBindActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.http.NetUtil;

import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

@RuntimePermissions
public class GeniePairFragment extends BaseGenieFragment implements View.OnClickListener {

    /**
     * Holds the route chosen by the last startPair call, true for QR. It is a field because
     * checkLocation may run later from a permission result callback and still needs to know which
     * screen to open. Its default of true makes any checkLocation reached without startPair take
     * the QR path.
     */
    public boolean isQR=true;

    @Override
    public int layoutView() {
        return R.layout.fragment_genie_pair;
    }

    @Override
    public void initView(View view) {
        if (view == null)
            return;
        view.findViewById(R.id.genie_pair_close).setOnClickListener(this);
        view.findViewById(R.id.genie_pair_faq).setOnClickListener(this);
        view.findViewById(R.id.genie_pair_but_notify).setOnClickListener(this);
        view.findViewById(R.id.genie_pair_qr).setOnClickListener(this);
        view.findViewById(R.id.genie_pair_id).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.genie_pair_close:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.genie_pair_faq:
                RouteManager.getInstance().openUrl(getActivity(), UrlEncodeUtil.getRunningGenieUrl(), "FAQ");
                break;
            case R.id.genie_pair_but_notify:
                String joinString = ShareUrlConstance.AMAZON_GOTO_URL + "182";
                RouteManager.getInstance().openUrl(getContext(), joinString,"");
                break;
            case R.id.genie_pair_id:
                // With no network the ID route stops here and shows a dialog whose confirm button
                // opens the system wireless settings. The cancel listener adds no action, so
                // pairing starts only on a later tap once a network is connected.
                if (!NetUtil.isNetworkConnected(getContext())){
                    DialogUtil.createSmartWatchDialog(getContext(), getString(R.string.watch_no_net), getString(R.string.watch_no_net_notice), getString(R.string.watch_cancel), getString(R.string.watch_turn_on), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return;
                }
                startPair(false);
                break;
            case R.id.genie_pair_qr:
                // Same network gate as the ID route; only a connected device reaches
                // startPair(true).
                if (!NetUtil.isNetworkConnected(getContext())){
                    DialogUtil.createSmartWatchDialog(getContext(), getString(R.string.watch_no_net), getString(R.string.watch_no_net_notice), getString(R.string.watch_cancel), getString(R.string.watch_turn_on), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return;
                }
                startPair(true);
                break;
        }
    }

    @Subscribe
    public void onEvent(GenieEvent event) {
        // Only event type 21 is handled, finishing the host activity if it is still attached;
        // every other type is ignored.
        switch (event.type) {
            case 21:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Entry point of the permission chain. For example, startPair(true) stores true and requests
     * the camera, and a grant then continues to Bluetooth and location. startPair(false) skips the
     * camera step entirely.
     */
    public void startPair(boolean isQR){
        this.isQR=isQR;
        if (isQR){
            checkCamera();
        }else{
            startBluetoothCheck();
        }
    }

    private void checkCamera(){
        GeniePairFragmentPermissionsDispatcher.getCameraWithPermissionCheck(GeniePairFragment.this);
    }

    private void startBluetoothCheck() {
        GeniePairFragmentPermissionsDispatcher.getBluetoothWithPermissionCheck(GeniePairFragment.this);

    }

    /**
     * Runs only once camera access is held. It does not open the camera itself but moves the chain
     * on to the Bluetooth check, so the QR route needs all three permissions.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    public void getCamera() {
        startBluetoothCheck();
    }

    @NeedsPermission({Manifest.permission.BLUETOOTH})
    public void getBluetooth() {
        Log.i("hero", "---拿到了蓝牙权限");
        GeniePairFragmentPermissionsDispatcher.checkLocationWithPermissionCheck(GeniePairFragment.this);
    }

    @NeedsPermission({ACCESS_COARSE_LOCATION})
    public void checkLocation(){

        Log.i("hero", "---拿到了蓝牙和模糊定位 权限");
        // Final link, reached only once Bluetooth and coarse location are granted. Bluetooth is
        // switched on if it is off, and the boolean returned by enable() decides whether pairing
        // continues or the failure toast is shown.
        boolean enable = AccessorySyncManager.isBleEnable();
        if (!enable) {
            enable = AccessorySyncManager.enable(); // BLE没打开先打开
        }

        if (enable) {
            if (isQR) {
                // The QR screen is shown only when the host is a GenieBindActivity; under any
                // other host this branch does nothing.
                if (getActivity() instanceof GenieBindActivity) {
                    ((GenieBindActivity) getActivity()).showBindQR();
                }
            }else {

                if (getContext() != null) {
                    GenieIDBindActivity.openActivity(getContext());
                }
            }
        }else{
            ToastUtils.showResourceToast(getContext(), R.string.watch_binding_notice);
        }
    }

    /**
     * fragment 回调方法 授权
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets the chain resume: without it, a grant from the system
        // dialog would never reach getCamera, getBluetooth or checkLocation.
        GeniePairFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * All three rationale handlers skip any explanation and call proceed at once, which asks the
     * system for the same permission again.
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    public void showRationaleForCamera(PermissionRequest request) {
        request.proceed();
    }

    @OnShowRationale({Manifest.permission.BLUETOOTH})
    public void showRationaleForStorage(PermissionRequest request) {
        Log.i("hero", "---申请弹框");
        //展示申请权限
        request.proceed();
    }

    @OnShowRationale({ACCESS_COARSE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("hero", "---模糊定位 申请弹框");
        //展示申请权限
        request.proceed();
    }

    /**
     * The denial handlers only log, so an ordinary denial ends the chain silently. The
     * never-ask-again handlers instead show a dialog naming the missing permission.
     */
    @OnPermissionDenied({Manifest.permission.BLUETOOTH})
    public void showDeniedForBluetooth() {
        Log.i("hero", "---用户拒绝给蓝牙的权限");
    }

    @OnNeverAskAgain({Manifest.permission.BLUETOOTH})
    public void showNeverAskForBluetooth() {
        Log.i("hero", "---用户勾选了不再提醒");

        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_bluetooth);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void showDeniedForCamera() {
        Logger.info("hero", "---用户拒绝给相机的权限");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void showNeverAskForCamera() {
        Logger.info("hero", "---用户勾选了不再提醒");

        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_camera);
    }



    @OnPermissionDenied({ACCESS_COARSE_LOCATION})
    public void showDeniedForLocation() {
        Log.i("hero", "---用户拒绝给模糊定位的权限");
    }

    @OnNeverAskAgain({ACCESS_COARSE_LOCATION})
    public void showNeverAskForLocation() {
        Log.i("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_gps);
    }

}
