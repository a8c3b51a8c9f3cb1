/*
 * Runs MyDeviceActivity's location-permission flow for Bluetooth. getBluetoothWithPermissionCheck
 * either calls getBluetooth directly, offers a rationale request object, or asks the system.
 * onRequestPermissionsResult then routes the answer to the grant, denial or never-ask handler on
 * the activity. The request code ties the system answer to this flow.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MyDeviceActivityPermissionsDispatcher {
    /**
     * The activity forwards every permission result here, and only this code is handled.
     */
    public static final int REQUEST_GETBLUETOOTH = 39;

    public static final String[] PERMISSION_GETBLUETOOTH = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Has permission: getBluetooth runs now. Rationale due: the activity gets a request object.
     * Otherwise the system dialog is shown and the answer arrives in onRequestPermissionsResult.
     */
    public static void getBluetoothWithPermissionCheck(MyDeviceActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context)target, PERMISSION_GETBLUETOOTH)) {
            target.getBluetooth();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
            target.showRationaleForStorage(new MyDeviceActivityGetBluetoothPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }
    }

    public static void onRequestPermissionsResult(MyDeviceActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETBLUETOOTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getBluetooth();
                } else {
                    // A denial while the system no longer offers a rationale is treated as "never
                    // ask again"; a denial with a rationale still offered goes to the plain-denial
                    // handler.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
                        target.showNeverAskForBluetooth();
                    } else {
                        target.showDeniedForBluetooth();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly so a pending request does not keep it alive. proceed and
     * cancel do nothing once it has been collected.
     */
    private static final class MyDeviceActivityGetBluetoothPermissionRequest implements PermissionRequest {
        public final WeakReference<MyDeviceActivity> weakTarget;

        private MyDeviceActivityGetBluetoothPermissionRequest(MyDeviceActivity target) {
            this.weakTarget = new WeakReference<MyDeviceActivity>(target);
        }

        @Override
        public void proceed() {
            MyDeviceActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }

        @Override
        public void cancel() {
            MyDeviceActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling takes the plain-denial path, which still opens the device screen.
            target.showDeniedForBluetooth();
        }
    }
}
