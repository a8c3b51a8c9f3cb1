/*
 * Guards three GenieHomeActivity actions behind runtime permissions: storage write, coarse
 * location and Bluetooth. Each ...WithPermissionCheck method runs its action at once when the
 * permission is granted. Otherwise it shows the activity's rationale with a request object, or
 * asks the system directly. The system answer comes back through onRequestPermissionsResult, which
 * the activity has to call with its request code and results, and which either runs the action or
 * reports a denial. The request classes hold the activity weakly so a pending rationale does not
 * keep it alive.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 一些权限的判断和申请
 */

public final class GenieHomeActivityPermissionsDispatcher {

    /**
     * Request codes tie each system permission answer back to its action in
     * onRequestPermissionsResult, so the three values must stay distinct.
     */
    public static final int REQUEST_ASKEXTERNALSTORAGE = 23;
    public static final int REQUEST_CHECKLOCATION = 24;
    public static final int REQUEST_GETBLUETOOTH = 25;

    /**
     * Each action needs only the single permission in its array.
     */
    public static final String[] PERMISSION_ASKEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSION_CHECKLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] PERMISSION_GETBLUETOOTH = new String[]{"android.permission.BLUETOOTH"};


    /**
     * There are three outcomes. If the permission is already granted, askExternalStorage runs now.
     * If a rationale is due, showRationaleForStorage gets a request whose proceed asks the system
     * later. Otherwise the system dialog opens with code 23 and the result arrives in
     * onRequestPermissionsResult.
     */
    public static void askExternalStorageWithPermissionCheck(GenieHomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ASKEXTERNALSTORAGE)) {
            target.askExternalStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ASKEXTERNALSTORAGE)) {
            target.showRationaleForStorage(new GenieHomeActivityAskExternalStoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ASKEXTERNALSTORAGE, REQUEST_ASKEXTERNALSTORAGE);
        }
    }

    /**
     * Same three-way check as the storage method, for coarse location with code 24.
     */
    public static void checkLocationWithPermissionCheck(GenieHomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATION)) {
            target.checkLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
            target.showRationaleForLocation(new GenieHomeActivityCheckLocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
        }
    }

    /**
     * Same three-way check again, for the Bluetooth permission with code 25.
     */
    public static void getBluetoothWithPermissionCheck(GenieHomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETBLUETOOTH)) {
            target.getBluetooth();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
            target.showRationaleForBle(new GenieHomeActivityGetBluetoothPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }
    }

    /**
     * A grant runs the guarded action. A denial where no rationale should be shown any more is
     * reported as never-ask, and any other denial as a plain denial. For example, code 24 with a
     * denied result and no rationale calls showNeverAskForLocation. Codes outside the three are
     * ignored.
     */
    public static void onRequestPermissionsResult(GenieHomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ASKEXTERNALSTORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.askExternalStorage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ASKEXTERNALSTORAGE)) {
                    target.showNeverAskForStorage();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            case REQUEST_CHECKLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
                    target.showNeverAskForLocation();
                } else {
                    target.showDeniedForLocation();
                }
                break;
            case REQUEST_GETBLUETOOTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getBluetooth();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
                    target.showNeverAskForBluetooth();
                } else {
                    target.showDeniedForBluetooth();
                }
                break;
        }
    }

    /**
     * Handed to the rationale UI: proceed asks the system again with the storage code, and cancel
     * reports a denial. Both do nothing once the activity has been collected.
     */
    private static final class GenieHomeActivityAskExternalStoragePermissionRequest implements PermissionRequest {

        public final WeakReference<GenieHomeActivity> weakTarget;

        private GenieHomeActivityAskExternalStoragePermissionRequest(GenieHomeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GenieHomeActivity target = weakTarget.get();
            // A cleared reference means the activity is gone, so there is nothing to request or
            // notify.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ASKEXTERNALSTORAGE, REQUEST_ASKEXTERNALSTORAGE);
        }

        @Override
        public void cancel() {
            GenieHomeActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }

    /**
     * Location counterpart of the storage request, using code 24 on proceed and
     * showDeniedForLocation on cancel.
     */
    private static final class GenieHomeActivityCheckLocationPermissionRequest implements PermissionRequest {

        public final WeakReference<GenieHomeActivity> weakTarget;

        private GenieHomeActivityCheckLocationPermissionRequest(GenieHomeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GenieHomeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
        }

        @Override
        public void cancel() {
            GenieHomeActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }

    /**
     * Bluetooth counterpart, using code 25 on proceed and showDeniedForBluetooth on cancel.
     */
    private static final class GenieHomeActivityGetBluetoothPermissionRequest implements PermissionRequest {

        public final WeakReference<GenieHomeActivity> weakTarget;

        private GenieHomeActivityGetBluetoothPermissionRequest(GenieHomeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GenieHomeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }

        @Override
        public void cancel() {
            GenieHomeActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForBluetooth();
        }
    }
}
