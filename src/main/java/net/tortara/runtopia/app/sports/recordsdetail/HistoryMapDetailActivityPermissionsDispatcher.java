/*
 * Runs the same three-way permission flow as the dispatcher for HistoryMapDetailActivityNew, but
 * for HistoryMapDetailActivity. It uses request code 31 for storage and 32 for camera, and
 * onCameraPermissionGranted and onCameraShowRationale are its camera callbacks. A request either
 * calls the grant callback at once, passes a PermissionRequest to the activity's rationale method,
 * or asks the system. The activity has to pass the result back into onRequestPermissionsResult to
 * reach the outcome callbacks.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class HistoryMapDetailActivityPermissionsDispatcher {
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Kept apart from the 33 and 34 used by the dispatcher for HistoryMapDetailActivityNew.
     */
    public static final int REQUEST_WRITE_STORAGE = 31;

    public static void requestStorageWithCheck(HistoryMapDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions((Context) activity, STORAGE_PERMISSIONS)) {
            activity.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.showRationaleForStorage(new HistoryMapDetailActivityReadExternalStoragePermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
        }
    }

    public static void onRequestPermissionsResult(HistoryMapDetailActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                    activity.showNeverAskForStorage();
                } else {
                    activity.showDeniedForStorage();
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A fresh grant ends in onCameraPermissionGranted, the same as an already-held
                    // camera permission.
                    activity.onCameraPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                    activity.onCameraPermissionNeverAsk();
                } else {
                    activity.onCameraPermissionDenied();
                }
                break;
            // Request codes this class does not issue fall through untouched.
            default:
                break;
        }
    }

    public static final int REQUEST_CAMERA = 32;

    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    public static void requestCameraWithCheck(HistoryMapDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions((Context) activity, CAMERA_PERMISSIONS)) {
            activity.onCameraPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
            activity.onCameraShowRationale(new HistoryMapDetailActivityShowCameraPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    /**
     * Holds the activity weakly while its storage rationale is on screen; proceed and cancel
     * quietly return if it has been collected.
     */
    private static final class HistoryMapDetailActivityReadExternalStoragePermissionRequest
            implements PermissionRequest {

        public final WeakReference<HistoryMapDetailActivity> weakTarget;

        private HistoryMapDetailActivityReadExternalStoragePermissionRequest(HistoryMapDetailActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HistoryMapDetailActivity target = weakTarget.get();
            if (target == null) return;
            // Proceeding asks the system with code 31, which onRequestPermissionsResult maps back
            // to the storage case.
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
        }

        @Override
        public void cancel() {
            HistoryMapDetailActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale lands in the same callback as a system denial.
            target.showDeniedForStorage();
        }
    }

    private static final class HistoryMapDetailActivityShowCameraPermissionRequest
            implements PermissionRequest {

        public final WeakReference<HistoryMapDetailActivity> weakTarget;

        private HistoryMapDetailActivityShowCameraPermissionRequest(HistoryMapDetailActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HistoryMapDetailActivity target = weakTarget.get();
            if (target == null) return;
            // Uses code 32 so the result is handled by the camera case.
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            HistoryMapDetailActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }
}
