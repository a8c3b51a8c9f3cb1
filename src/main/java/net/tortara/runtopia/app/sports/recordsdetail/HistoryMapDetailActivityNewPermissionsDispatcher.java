/*
 * Runs the runtime permission flow for storage and camera on HistoryMapDetailActivityNew. Each
 * requestXWithCheck calls the grant callback at once if the permission is held. If the system says
 * a rationale is due, it hands the activity a PermissionRequest to show one; otherwise it asks the
 * system with request code 33 or 34. The activity must forward its permission result to
 * onRequestPermissionsResult, which matches the code back to the grant, never-ask or denied
 * callback.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class HistoryMapDetailActivityNewPermissionsDispatcher {
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    public static final int REQUEST_WRITE_STORAGE = 33;

    public static void requestStorageWithCheck(HistoryMapDetailActivityNew activityNew) {
        // When the permission is already held, no system dialog appears and the callback runs
        // synchronously.
        if (PermissionUtils.hasSelfPermissions((Context) activityNew, STORAGE_PERMISSIONS)) {
            activityNew.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activityNew, STORAGE_PERMISSIONS)) {
            activityNew.showRationaleForStorage(new HistoryMapDetailActivityNewReadExternalStoragePermissionRequest(activityNew));
        } else {
            // The code 33 used here is what routes the answer to the storage case below.
            ActivityCompat.requestPermissions(activityNew, STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
        }

    }

    public static void onRequestPermissionsResult(HistoryMapDetailActivityNew activityNew, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activityNew.onStoragePermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activityNew, STORAGE_PERMISSIONS)) {
                    activityNew.showNeverAskForStorage();
                } else {
                    activityNew.showDeniedForStorage();
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A camera grant goes straight to openCamera rather than to a separate granted
                    // callback, the same as in requestCameraWithCheck.
                    activityNew.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activityNew, CAMERA_PERMISSIONS)) {
                    activityNew.onCameraPermissionNeverAsk();
                } else {
                    activityNew.onCameraPermissionDenied();
                }
                break;
            // Codes from other requests are ignored.
            default:
                break;
        }
    }

    public static final int REQUEST_CAMERA = 34;

    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    public static void requestCameraWithCheck(HistoryMapDetailActivityNew activityNew) {
        if (PermissionUtils.hasSelfPermissions((Context) activityNew, CAMERA_PERMISSIONS)) {
            activityNew.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activityNew, CAMERA_PERMISSIONS)) {
            activityNew.showCameraRationale(new HistoryMapDetailActivityNewShowCameraPermissionRequest(activityNew));
        } else {
            ActivityCompat.requestPermissions(activityNew, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }


    }

    /**
     * Given to the activity while its storage rationale is shown. It holds the activity weakly so
     * a pending rationale does not keep it alive, and both methods do nothing once it is gone.
     */
    private static final class HistoryMapDetailActivityNewReadExternalStoragePermissionRequest
            implements PermissionRequest {

        public final WeakReference<HistoryMapDetailActivityNew> weakTarget;

        private HistoryMapDetailActivityNewReadExternalStoragePermissionRequest(HistoryMapDetailActivityNew target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HistoryMapDetailActivityNew target = weakTarget.get();
            if (target == null) return;
            // Proceeding reissues the request with code 33, so the answer comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
        }

        @Override
        public void cancel() {
            HistoryMapDetailActivityNew target = weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale is reported the same way as a denial.
            target.showDeniedForStorage();
        }
    }

    private static final class HistoryMapDetailActivityNewShowCameraPermissionRequest
            implements PermissionRequest {

        public final WeakReference<HistoryMapDetailActivityNew> weakTarget;

        private HistoryMapDetailActivityNewShowCameraPermissionRequest(HistoryMapDetailActivityNew target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HistoryMapDetailActivityNew target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            HistoryMapDetailActivityNew target = weakTarget.get();
            if (target == null) return;
            // As with storage, cancelling the rationale is treated like a denial of the camera
            // permission.
            target.onCameraPermissionDenied();
        }
    }
}
