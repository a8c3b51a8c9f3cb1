/*
 * Drives the storage permission flow for TrainingVideoActivity. checkStoragePermission calls
 * downloadVideo at once when READ_EXTERNAL_STORAGE is already held. Otherwise it either shows the
 * rationale or asks the system under REQUEST_STORAGE. handleStoragePermissionResult takes the
 * system's answer for that code and calls downloadVideo on a grant, or the never-ask or denied
 * handler on refusal. The rationale request holds the activity weakly, so proceed and cancel do
 * nothing once it is gone.
 */
package net.tortara.runtopia.app.home.trainplan.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class TrainingVideoActivityPermissionsDispatcher {
    /**
     * This code is used both when requesting and when handling results; any other code matches no
     * case and is ignored.
     */
    public static final int REQUEST_STORAGE = 63;

    public static final String[] PERMISSION_STORAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    public static void checkStoragePermission(TrainingVideoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            target.downloadVideo();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                // The rationale path does not request anything itself; the request only happens if
                // the activity calls proceed.
                target.showRationaleForStorage(new TrainingVideoActivityReadExternalStoragePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
            }
        }
    }

    public static void handleStoragePermissionResult(TrainingVideoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // verifyPermissions succeeds only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.downloadVideo();
                } else {
                    // After a refusal, no rationale being due is read as never-ask-again, so that
                    // handler runs instead of the plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                        target.showNeverAskForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
        }
    }

    public static String[] getStoragePermissions() {
        return PERMISSION_STORAGE;
    }

    private static final class TrainingVideoActivityReadExternalStoragePermissionRequest implements PermissionRequest {
        /**
         * Holding the activity weakly keeps a pending rationale request from keeping a finished
         * activity alive.
         */
        public final WeakReference<TrainingVideoActivity> weakTarget;

        private TrainingVideoActivityReadExternalStoragePermissionRequest(TrainingVideoActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            TrainingVideoActivity target = this.weakTarget.get();
            if(target != null) {
                // The request reuses REQUEST_STORAGE so its result is routed back through
                // handleStoragePermissionResult.
                ActivityCompat.requestPermissions(target, TrainingVideoActivityPermissionsDispatcher.getStoragePermissions(), REQUEST_STORAGE);
            }

        }

        public void cancel() {
            TrainingVideoActivity target = this.weakTarget.get();
            if(target != null) {
                // Cancelling is handled the same way as a plain denial.
                target.showDeniedForStorage();
            }

        }
    }
}
