/*
 * Runs the runtime request for read-external-storage access on behalf of PBDetailActivity and
 * routes the outcome to its annotated callbacks. checkStoragePermission goes straight to the grant
 * callback when access is held. Otherwise it either shows the rationale with a PermissionRequest
 * or asks the system directly under REQUEST_CODE. handlePermissionResult then sorts the system's
 * answer into granted, denied or never-ask-again.
 */
package net.tortara.runtopia.app.me;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class PBDetailActivityPermissionsDispatcher {
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};
    public static final int REQUEST_CODE = 44;

    public static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    public static void checkStoragePermission(PBDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.onStoragePermissionGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                target.showRationaleForStorage(new PBDetailActivityReadExternalStoragePermissionRequest(target));
            } else {
                // The system's answer comes back through the activity's
                // onRequestPermissionsResult, which passes it to handlePermissionResult.
                ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    public static void handlePermissionResult(PBDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Counts as granted only when the grant results all report granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStoragePermissionGranted();
                } else {
                    // After a refusal, a false rationale flag means the user chose not to be asked
                    // again, so the never-ask callback runs; otherwise it is an ordinary denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                        target.showNeverAskForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class PBDetailActivityReadExternalStoragePermissionRequest implements PermissionRequest {
        /**
         * Holds the activity weakly so a pending request does not keep it reachable; proceed and
         * cancel do nothing once it has been collected.
         */
        public final WeakReference<PBDetailActivity> weakTarget;

        private PBDetailActivityReadExternalStoragePermissionRequest(PBDetailActivity target) {
            this.weakTarget = new WeakReference<PBDetailActivity>(target);
        }

        @Override
        public void proceed() {
            PBDetailActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, getStoragePermissions(), REQUEST_CODE);
        }

        @Override
        public void cancel() {
            PBDetailActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
