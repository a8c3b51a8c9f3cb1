/*
 * Connects the activity's annotated permission methods to the Android runtime-permission API. Each
 * WithPermissionCheck method does one of three things: calls the target method at once when the
 * permission is held, hands a request object to the rationale handler, or asks the system using a
 * request code. onRequestPermissionsResult maps that code back to the granted, never-ask or denied
 * handler. The two PermissionRequest classes hold the activity weakly, so a late proceed or cancel
 * does nothing once the activity is gone.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class GenieIDBindActivityPermissionsDispatcher {
    /**
     * These codes are how onRequestPermissionsResult tells the two pending requests apart, so they
     * must differ from each other and from any other request code the activity uses.
     */
    public static final int REQUEST_CHECKLOCATION = 26;
    public static final int REQUEST_GETBLUETOOTH = 27;
    public static final String[] PERMISSION_CHECKLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] PERMISSION_GETBLUETOOTH = new String[]{"android.permission.BLUETOOTH"};

    private GenieIDBindActivityPermissionsDispatcher() {

    }

    public static void checkLocationWithPermissionCheck(GenieIDBindActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATION)) {
            target.checkLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
            target.showRationaleForLocation(new GenieIDBindActivityCheckLocationPermissionRequest(target));
        } else {
            // The answer arrives later in the activity's onRequestPermissionsResult, which has to
            // forward it to the method below.
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
        }
    }

    public static void getBluetoothWithPermissionCheck(GenieIDBindActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETBLUETOOTH)) {
            target.getBluetooth();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
            target.showRationaleForStorage(new GenieIDBindActivityGetBluetoothPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }
    }

    public static void onRequestPermissionsResult(GenieIDBindActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKLOCATION:
                // verifyPermissions requires every entry in grantResults to be granted before the
                // target method runs.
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

    private static final class GenieIDBindActivityCheckLocationPermissionRequest implements PermissionRequest {
        public final WeakReference<GenieIDBindActivity> weakTarget;

        private GenieIDBindActivityCheckLocationPermissionRequest(GenieIDBindActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GenieIDBindActivity target = weakTarget.get();
            // A collected activity makes proceed a silent no-op, so no system dialog appears.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);

        }

        @Override
        public void cancel() {
            GenieIDBindActivity target = weakTarget.get();
            if (target == null) return;
            // cancel reports the outcome as a plain denial through the activity's location
            // handler.
            target.showDeniedForLocation();
        }
    }

    private static final class GenieIDBindActivityGetBluetoothPermissionRequest implements PermissionRequest {
        public final WeakReference<GenieIDBindActivity> weakTarget;

        private GenieIDBindActivityGetBluetoothPermissionRequest(GenieIDBindActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GenieIDBindActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);

        }

        @Override
        public void cancel() {
            GenieIDBindActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForBluetooth();
        }
    }
}
