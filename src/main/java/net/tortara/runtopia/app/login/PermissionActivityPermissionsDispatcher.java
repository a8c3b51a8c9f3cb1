/*
 * Carries out the permission flow for PermissionActivity: check, optional rationale, system
 * request, then result dispatch. performPermissionCheck either calls the granted callback directly
 * or starts a request with REQUEST_CODE. handlePermissionResult matches that code and chooses
 * between the granted, never-ask-again and denied callbacks.
 */
package net.tortara.runtopia.app.login;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class PermissionActivityPermissionsDispatcher {
    public static final String[] PERMISSIONS;
    /**
     * Results with any other request code are ignored by handlePermissionResult.
     */
    public static final int REQUEST_CODE = 46;

    static {
        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    public static String[] getPermissions() {
        // Returns the shared array itself, so changing an element changes it for every later
        // request and check.
        return PERMISSIONS;
    }

    public static void performPermissionCheck(PermissionActivity target) {
        // Order matters. If all permissions are held, nothing is requested. Otherwise, the
        // rationale path is taken when the system suggests explaining; if not, the system dialog
        // is shown directly.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.onPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.showRationale(new PermissionActivityGetPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }

    public static void handlePermissionResult(PermissionActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Counts as granted only when every entry in grantResults is a grant.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onPermissionGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.onPermissionNeverAskAgain();
            } else {
                target.onPermissionDenied();
            }
        }
    }

    private static final class PermissionActivityGetPermissionPermissionRequest implements PermissionRequest {
        /**
         * Weak reference, so a pending request does not keep a destroyed activity alive.
         */
        public final WeakReference<PermissionActivity> activityRef;

        private PermissionActivityGetPermissionPermissionRequest(PermissionActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PermissionActivity activity = activityRef.get();
            // If the activity has been collected, the request is dropped silently.
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, getPermissions(), REQUEST_CODE);
        }

        @Override
        public void cancel() {
            PermissionActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onPermissionDenied();
        }
    }
}
