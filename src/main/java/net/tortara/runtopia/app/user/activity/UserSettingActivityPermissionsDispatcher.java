/*
 * Routes UserSettingActivity's storage-read and camera actions through Android runtime permission
 * checks. If the permission is already granted, each request method calls the activity's action at
 * once. Otherwise it either shows the activity's rationale with a PermissionRequest the user can
 * proceed or cancel, or asks the system directly. The system's answer must be passed to
 * handleRequestPermissionsResult with its request code. That method then calls the action, a
 * denied handler or a never-ask handler.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class UserSettingActivityPermissionsDispatcher {

    /**
     * These request codes tell the two flows apart in handleRequestPermissionsResult. They must
     * match the codes passed to requestPermissions.
     */
    public static final int REQUEST_STORAGEWITHPERMISSION = 68;

    public static final String[] PERMISSION_STORAGEWITHPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    public static final int REQUEST_OPENCAMERA = 69;

    public static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA"};

    /**
     * Three outcomes. If already granted, storage opens at once. If a rationale is due, the
     * activity shows it with a request object it can proceed or cancel. Otherwise the system
     * dialog is requested directly.
     */
    public static void requestStoragePermissionWithCheck(UserSettingActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context)target, PERMISSION_STORAGEWITHPERMISSION)) {
            target.openStorageWithPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale( target, PERMISSION_STORAGEWITHPERMISSION)) {
                target.showRationaleForStorage(new UserSettingActivityReadExternalStoragePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STORAGEWITHPERMISSION, REQUEST_STORAGEWITHPERMISSION);
            }
        }
    }

    private static final class UserSettingActivityReadExternalStoragePermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending rationale does not keep the activity alive. Once the activity is
         * collected, proceed and cancel do nothing.
         */
        public final WeakReference<UserSettingActivity> weakTarget;

        private UserSettingActivityReadExternalStoragePermissionRequest(UserSettingActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            UserSettingActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGEWITHPERMISSION, REQUEST_STORAGEWITHPERMISSION);
        }

        /**
         * Cancelling the rationale is treated as a plain denial, not as never-ask.
         */
        public void cancel() {
            UserSettingActivity target = this.weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
    /**
     * Same three-way decision as the storage flow, for the camera permission.
     */
    public static void requestCameraPermissionWithCheck(UserSettingActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context)target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale( target, PERMISSION_OPENCAMERA)) {
                target.showCameraRationale(new UserSettingActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
            }
        }
    }

    private static final class UserSettingActivityShowCameraPermissionRequest implements PermissionRequest {
        public final WeakReference<UserSettingActivity> weakTarget;

        private UserSettingActivityShowCameraPermissionRequest(UserSettingActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            UserSettingActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }

        /**
         * Cancelling the camera rationale calls the same handler as a camera denial in
         * handleRequestPermissionsResult.
         */
        public void cancel() {
            UserSettingActivity target = this.weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }

    /**
     * Must receive the code the request used. verifyPermissions is true only when every grant
     * result is granted.
     */
    public static void handleRequestPermissionsResult(UserSettingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGEWITHPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openStorageWithPermission();
                } else {
                    // After a denial, no rationale being due is treated as "never ask again" and
                    // gets its own handler. A rationale still being due counts as an ordinary
                    // denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGEWITHPERMISSION)) {
                        target.showNeverAskForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            case REQUEST_OPENCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
                        target.onCameraPermissionNeverAsk();
                    } else {
                        target.onCameraPermissionDenied();
                    }
                }
                break;
            // Request codes that belong to neither flow are ignored.
            default:
                break;
        }
    }
}
