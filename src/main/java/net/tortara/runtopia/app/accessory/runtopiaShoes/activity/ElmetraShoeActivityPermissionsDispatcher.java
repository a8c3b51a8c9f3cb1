/*
 * Permission gate for ElmetraShoeActivity covering two flows, coarse location and Bluetooth. When
 * the permission is already held, each check method runs the activity's action directly. Otherwise
 * it either shows the activity's rationale, passing a PermissionRequest that can resume the
 * request, or asks the system at once. The activity must forward its permission results to
 * onRequestPermissionsResult here. There the request code picks the flow, and the grant or denial
 * decides which activity method runs.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes permission checks and results for ElmetraShoeActivity. The location and Bluetooth flows
 * each have their own request code.
 */
public final class ElmetraShoeActivityPermissionsDispatcher {
    /**
     * Request codes 13 and 14 tell the two flows apart in onRequestPermissionsResult, so other
     * requests from the activity must not reuse them.
     */
    public static final int REQUEST_CHECKLOCATION = 13;

    public static final String[] PERMISSION_CHECKLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

    public static final int REQUEST_GETBLUETOOTH = 14;

    public static final String[] PERMISSION_GETBLUETOOTH = new String[]{"android.permission.BLUETOOTH"};

    /**
     * 检查权限
     *
     * @param target ElmetraShoeActivity
     */
    public static void checkLocationWithPermissionCheck(ElmetraShoeActivity target) {
        //sdk判断是否需要申请权限
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATION)) {
            // Already granted: the action runs synchronously with no dialog.
            target.checkLocation();
        } else {
            // The rationale path is taken only when the system says an explanation should be
            // shown. The request object lets the activity continue or cancel after its own dialog.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
                target.showRationaleForLocation(new ElmetraShoeActivityCheckLocationPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
            }
        }
    }

    private static final class ElmetraShoeActivityCheckLocationPermissionRequest implements PermissionRequest {
        /**
         * The activity is held weakly so a pending rationale does not keep a destroyed activity
         * alive. Once it is collected, proceed and cancel do nothing.
         */
        public final WeakReference<ElmetraShoeActivity> weakTarget;

        private ElmetraShoeActivityCheckLocationPermissionRequest(ElmetraShoeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ElmetraShoeActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, ElmetraShoeActivityPermissionsDispatcher.PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
        }

        @Override
        public void cancel() {
            ElmetraShoeActivity target = this.weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale is handled like a plain denial of location.
            target.showDeniedForLocation();
        }
    }


    /**
     * 检查权限
     *
     * @param target ElmetraShoeActivity
     */
    public static void getBluetoothWithPermissionCheck(ElmetraShoeActivity target) {
        //sdk判断是否需要申请权限
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETBLUETOOTH)) {
            // Already granted: getBluetooth runs at once.
            target.getBluetooth();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
                // The Bluetooth flow uses the activity's showRationaleForStorage as its rationale
                // hook.
                target.showRationaleForStorage(new ElmetraShoeActivityGetBluetoothPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
            }
        }
    }

    private static final class ElmetraShoeActivityGetBluetoothPermissionRequest implements PermissionRequest {
        public final WeakReference<ElmetraShoeActivity> weakTarget;

        private ElmetraShoeActivityGetBluetoothPermissionRequest(ElmetraShoeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ElmetraShoeActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, ElmetraShoeActivityPermissionsDispatcher.PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }

        @Override
        public void cancel() {
            ElmetraShoeActivity target = this.weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale leads to the same handler as a denied Bluetooth request.
            target.showDeniedForBluetooth();
        }
    }


    /**
     *  系统回调的方法
     *
     * @param target ElmetraShoeActivity
     */
    public static void onRequestPermissionsResult(ElmetraShoeActivity target, int requestCode, int[] grantResults) {
        // Codes other than 13 and 14 match no case and are ignored.
        switch (requestCode) {
            case REQUEST_CHECKLOCATION:
                // The flow proceeds only when verifyPermissions accepts every entry in
                // grantResults as granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkLocation();
                } else {
                    //是否点了“不在提示了”
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            case REQUEST_GETBLUETOOTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getBluetooth();
                } else {
                    //是否点了“不在提示了”
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
                        target.showNeverAskForBluetooth();
                    } else {
                        target.showDeniedForBluetooth();
                    }
                }

                break;
        }
    }
}
