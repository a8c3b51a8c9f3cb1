/*
 * Decides for PermissionTestActivity how each camera or contacts request proceeds. Each request
 * method runs the action directly if the permission is held, hands the activity a
 * PermissionRequest when a rationale should be shown, or asks the system with its own request
 * code. handlePermissionResult later maps the system's answer back by that code to the activity's
 * grant, denial or never-ask-again method. The request objects hold the activity weakly, so a
 * pending rationale does not keep it alive.
 */
package net.tortara.runtopia.lib.permission;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class PermissionTestActivityPermissionsDispatcher {
    /**
     * Request codes 47 and 48 must stay distinct, since handlePermissionResult tells the two
     * permissions apart only by them.
     */
    public static final int REQUEST_CAMERA = 47;
    public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    public static final int REQUEST_CONTACTS = 48;
    public static final String[] CONTACTS_PERMISSIONS = new String[]{"android.permission.READ_CONTACTS"};

    public static void requestCameraPermission(PermissionTestActivity target) {
        // Order of checks: already held, then rationale, then a plain system request; a first-time
        // request usually goes straight to the system dialog.
        if (PermissionUtils.hasSelfPermissions((Context) target, CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.showCameraRationale(new PermissionTestActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    public static void requestContactsPermission(PermissionTestActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CONTACTS_PERMISSIONS)) {
            target.loadContacts();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CONTACTS_PERMISSIONS)) {
            target.showContactsRationale(new PermissionTestActivityShowContactPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, CONTACTS_PERMISSIONS, REQUEST_CONTACTS);
        }
    }

    /**
     * Codes other than 47 and 48 are ignored, so results from other requests in the activity pass
     * through untouched.
     */
    public static void handlePermissionResult(PermissionTestActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            case REQUEST_CONTACTS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadContacts();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CONTACTS_PERMISSIONS)) {
                    target.onContactsNeverAskAgain();
                } else {
                    target.onContactsPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to showCameraRationale: proceed() raises the system camera request, and cancel()
     * reports a denial.
     */
    private static final class PermissionTestActivityShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Weakly held so a rationale left pending does not keep a finished activity alive; both
         * methods do nothing once the activity is gone.
         */
        public final WeakReference<PermissionTestActivity> weakTarget;

        private PermissionTestActivityShowCameraPermissionRequest(PermissionTestActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PermissionTestActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            PermissionTestActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }

    /**
     * Same pattern for read contacts, using request code 48 and the contacts handlers.
     */
    private static final class PermissionTestActivityShowContactPermissionRequest implements PermissionRequest {
        public final WeakReference<PermissionTestActivity> weakTarget;

        private PermissionTestActivityShowContactPermissionRequest(PermissionTestActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PermissionTestActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, CONTACTS_PERMISSIONS, REQUEST_CONTACTS);
        }

        @Override
        public void cancel() {
            PermissionTestActivity target = weakTarget.get();
            if (target == null) return;
            target.onContactsPermissionDenied();
        }
    }
}
