/*
 * Runs the permission flow for three WatchMainActivity actions (writing external storage, coarse
 * location and Bluetooth), each under its own request code. Each ...WithPermissionCheck method
 * runs the action at once when the permission is held. When Android advises explaining first, it
 * hands the activity a PermissionRequest for its rationale UI; otherwise it asks the system. The
 * activity must forward its onRequestPermissionsResult to the static method here, which maps the
 * code back to the action, a denied handler or a never-ask handler. The rationale requests hold
 * the activity weakly, so they do nothing once it is gone.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class WatchMainActivityPermissionsDispatcher {
    /**
     * Each permission array pairs with the request code below it. The request calls and the switch
     * repeat these codes as the literals 72, 73 and 74, so changing a code here means changing it
     * there too.
     */
    public static final String[] PERMISSION_ASKEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final int REQUEST_ASKEXTERNALSTORAGE = 72;
    public static final String[] PERMISSION_CHECKLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
    public static final int REQUEST_CHECKLOCATION = 73;
    public static final String[] PERMISSION_GETBLUETOOTH = new String[]{"android.permission.BLUETOOTH"};
    public static final int REQUEST_GETBLUETOOTH = 74;

    /**
     * There are three outcomes. The action runs now; or the activity shows a rationale and decides
     * later through proceed or cancel; or a system dialog opens and the answer comes back through
     * onRequestPermissionsResult with code 72.
     */
    public static void askExternalStorageWithPermissionCheck( WatchMainActivity watchMainActivity) {
        if (PermissionUtils.hasSelfPermissions((Context) watchMainActivity, PERMISSION_ASKEXTERNALSTORAGE)) {
            watchMainActivity.askExternalStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(watchMainActivity, PERMISSION_ASKEXTERNALSTORAGE)) {
            watchMainActivity.showRationaleForStorage(new WatchMainActivityAskExternalStoragePermissionRequest(watchMainActivity));
        } else {
            ActivityCompat.requestPermissions(watchMainActivity, PERMISSION_ASKEXTERNALSTORAGE, 72);
        }
    }

    /**
     * Same three-way flow as the storage check, for location under code 73.
     */
    public static void checkLocationWithPermissionCheck(WatchMainActivity watchMainActivity) {
        if (PermissionUtils.hasSelfPermissions((Context) watchMainActivity, PERMISSION_CHECKLOCATION)) {
            watchMainActivity.checkLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(watchMainActivity, PERMISSION_CHECKLOCATION)) {
            watchMainActivity.showRationaleForLocation(new WatchMainActivityCheckLocationPermissionRequest(watchMainActivity));
        } else {
            ActivityCompat.requestPermissions(watchMainActivity, PERMISSION_CHECKLOCATION, 73);
        }
    }

    /**
     * Same flow for Bluetooth under code 74.
     */
    public static void getBluetoothWithPermissionCheck( WatchMainActivity watchMainActivity) {
        if (PermissionUtils.hasSelfPermissions((Context) watchMainActivity, PERMISSION_GETBLUETOOTH)) {
            watchMainActivity.getBluetooth();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(watchMainActivity, PERMISSION_GETBLUETOOTH)) {
            watchMainActivity.showRationaleForBle(new WatchMainActivityGetBluetoothPermissionRequest(watchMainActivity));
        } else {
            ActivityCompat.requestPermissions(watchMainActivity, PERMISSION_GETBLUETOOTH, 74);
        }
    }

    /**
     * Must be called with the code and results the activity receives from the system. Only the
     * grant results are checked; the permission names come from the matching constant.
     */
    public static void onRequestPermissionsResult( WatchMainActivity watchMainActivity, int requestCode,  int[] grantResults) {
        switch (requestCode) {
            case 72:
                // If the grant fails and Android no longer advises showing a rationale, the user
                // is taken to have chosen not to be asked again. The never-ask handler then runs
                // instead of the plain denied one.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    watchMainActivity.askExternalStorage();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(watchMainActivity, PERMISSION_ASKEXTERNALSTORAGE)) {
                    watchMainActivity.showNeverAskForStorage();
                    return;
                } else {
                    watchMainActivity.showDeniedForStorage();
                    return;
                }
            case 73:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    watchMainActivity.checkLocation();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(watchMainActivity, PERMISSION_CHECKLOCATION)) {
                    watchMainActivity.showNeverAskForLocation();
                    return;
                } else {
                    watchMainActivity.showDeniedForLocation();
                    return;
                }
            case 74:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    watchMainActivity.getBluetooth();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(watchMainActivity, PERMISSION_GETBLUETOOTH)) {
                    watchMainActivity.showNeverAskForBluetooth();
                    return;
                } else {
                    watchMainActivity.showDeniedForBluetooth();
                    return;
                }
            // Codes from the activity's other permission requests pass through with no effect.
            default:
                return;
        }
    }

    /**
     * Handed to showRationaleForStorage. proceed sends the system request again with code 72, and
     * cancel reports a denial without asking.
     */
    private static final class WatchMainActivityAskExternalStoragePermissionRequest implements PermissionRequest {
        /**
         * The weak reference keeps a pending rationale from holding the activity in memory. If the
         * activity has been collected, proceed and cancel do nothing.
         */
        public final WeakReference<WatchMainActivity> weakTarget;

        private WatchMainActivityAskExternalStoragePermissionRequest( WatchMainActivity watchMainActivity) {
            this.weakTarget = new WeakReference<>(watchMainActivity);
        }

        @Override
        public void proceed() {
            WatchMainActivity watchMainActivity = this.weakTarget.get();
            if (watchMainActivity != null) {
                ActivityCompat.requestPermissions(watchMainActivity, WatchMainActivityPermissionsDispatcher.PERMISSION_ASKEXTERNALSTORAGE, 72);
            }
        }

        @Override
        public void cancel() {
            WatchMainActivity watchMainActivity = this.weakTarget.get();
            if (watchMainActivity != null) {
                watchMainActivity.showDeniedForStorage();
            }
        }
    }

    /**
     * Same as the storage request, for location: proceed asks under code 73, and cancel calls
     * showDeniedForLocation.
     */
    private static final class WatchMainActivityCheckLocationPermissionRequest implements PermissionRequest {
        public final WeakReference<WatchMainActivity> weakTarget;

        private WatchMainActivityCheckLocationPermissionRequest( WatchMainActivity watchMainActivity) {
            this.weakTarget = new WeakReference<>(watchMainActivity);
        }

        @Override
        public void proceed() {
            WatchMainActivity watchMainActivity = this.weakTarget.get();
            if (watchMainActivity != null) {
                ActivityCompat.requestPermissions(watchMainActivity, WatchMainActivityPermissionsDispatcher.PERMISSION_CHECKLOCATION, 73);
            }
        }

        @Override
        public void cancel() {
            WatchMainActivity watchMainActivity = this.weakTarget.get();
            if (watchMainActivity != null) {
                watchMainActivity.showDeniedForLocation();
            }
        }
    }

    /**
     * Same pattern for Bluetooth: proceed asks under code 74, and cancel calls
     * showDeniedForBluetooth.
     */
    private static final class WatchMainActivityGetBluetoothPermissionRequest implements PermissionRequest {
        public final WeakReference<WatchMainActivity> weakTarget;

        private WatchMainActivityGetBluetoothPermissionRequest( WatchMainActivity watchMainActivity) {
            this.weakTarget = new WeakReference<>(watchMainActivity);
        }

        @Override
        public void proceed() {
            WatchMainActivity watchMainActivity = this.weakTarget.get();
            if (watchMainActivity != null) {
                ActivityCompat.requestPermissions(watchMainActivity, WatchMainActivityPermissionsDispatcher.PERMISSION_GETBLUETOOTH, 74);
            }
        }

        @Override
        public void cancel() {
            WatchMainActivity watchMainActivity = this.weakTarget.get();
            if (watchMainActivity != null) {
                watchMainActivity.showDeniedForBluetooth();
            }
        }
    }
}
