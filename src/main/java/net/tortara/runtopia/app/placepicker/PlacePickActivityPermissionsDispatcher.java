/*
 * Runs the runtime permission flow for fine location on behalf of PlacePickActivity.
 * startLocationWithPermissionCheck takes one of three paths: it starts location at once, hands the
 * activity a PermissionRequest to show a rationale, or asks the system directly. The activity must
 * pass its permission result to onLocationPermissionResult. Both system requests use code 49, so
 * that method can match the result and then either start location or report the denial.
 */
package net.tortara.runtopia.app.placepicker;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class PlacePickActivityPermissionsDispatcher {

    public static final String[] LOCATION_PERMISSIONS = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 49;

    public static String[] getLocationPermissions() {
        return LOCATION_PERMISSIONS;
    }
    /**
     * The activity is held weakly, so it can be collected while the rationale is still showing; in
     * that case proceed and cancel do nothing.
     */
    private static final class PlacePickActivityAskLocationPerPermissionRequest implements PermissionRequest {
        public final WeakReference<PlacePickActivity> activityRef;

        private PlacePickActivityAskLocationPerPermissionRequest(PlacePickActivity target) {
            this.activityRef = new WeakReference<PlacePickActivity>(target);
        }

        @Override
        public void proceed() {
            PlacePickActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            // Sends the same system request, with the same code, as the direct branch, so the
            // answer still reaches onLocationPermissionResult.
            ActivityCompat.requestPermissions(target, getLocationPermissions(), LOCATION_PERMISSION_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            PlacePickActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            target.showDeniedForStorage();
        }
    }

    public static void startLocationWithPermissionCheck(PlacePickActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
            target.startLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.showRationaleForStorage(new PlacePickActivityAskLocationPerPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Any request code other than 49 is ignored.
     */
    public static void onLocationPermissionResult(PlacePickActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                    target.showNeverAskForStorage();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            }
        }

    }
}
