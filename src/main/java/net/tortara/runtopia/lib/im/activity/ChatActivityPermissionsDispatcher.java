/*
 * Handles the runtime permission flow for a ChatActivity's storage and camera needs. Each request
 * method first checks whether the permission is already held and, if so, calls the success
 * callback at once. If the system says a rationale should be shown, it passes a PermissionRequest
 * to the activity's rationale method; otherwise it asks the system directly. The activity must
 * forward its onRequestPermissionsResult to this class, which matches the request code and calls
 * the granted, denied or never-ask-again callback. The request objects hold the activity only
 * weakly.
 */
package net.tortara.runtopia.lib.im.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions,JniMissingFunction,LineLength,MissingPermission,NestedLambda,RedundantSuppression,PrivatePackage")
public final class ChatActivityPermissionsDispatcher {
    /**
     * These two codes must differ: they are the only way onRequestPermissionsResult tells a
     * storage reply from a camera reply.
     */
    public static final int REQUEST_STORAGE = 6;
    public static final int REQUEST_CAMERA = 7;
    public static final String[] PERMISSION_STORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    public static String[] getStoragePermissions() {
        return PERMISSION_STORAGE;
    }

    public static  void requestStoragePermission(ChatActivity target) {
        // Already granted: the system dialog is skipped and the success callback runs
        // synchronously.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            target.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
            target.showRationaleForStorage(new ChatActivityReadExternalStoragePermissionRequest(target));
        } else {
            // The answer arrives later in the activity's onRequestPermissionsResult with code 6.
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }
    }

    public static String[] getCameraPermissions() {
        return PERMISSION_CAMERA;
    }

    public static  void requestCameraPermission(ChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
            target.showRationaleForCamera(new ChatActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }
    /**
     * Request codes other than 6 and 7 are ignored. An empty grantResults array, as when the
     * dialog is interrupted, is treated as a denial by verifyPermissions.
     */
    public static void onRequestPermissionsResult(ChatActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStoragePermissionGranted();
                } else {
                    // After a denial, no rationale flag is taken as never-ask-again, so the
                    // activity is told it must send the user to settings. Otherwise it hears of a
                    // plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                        target.showNeverAskForStorage();
                    }
                    else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                        target.onCameraNeverAskAgain();
                    }
                    else {
                        target.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the activity during the storage rationale step. proceed asks the system for the
     * permission and cancel reports a denial.
     */
    private static final class ChatActivityReadExternalStoragePermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets the activity be collected while a rationale dialog still holds
         * this object.
         */
        public final WeakReference<ChatActivity> weakTarget;
        private ChatActivityReadExternalStoragePermissionRequest(ChatActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public  void  proceed() {
            ChatActivity target = weakTarget.get();
            // If the activity is already gone, nothing is requested and nothing is reported.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            ChatActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale counts as a plain denial, not as never-ask-again.
            target.showDeniedForStorage();
        }
    }

    /**
     * Camera counterpart of the storage request. proceed re-asks with code 7 and cancel reports
     * the camera denial.
     */
    private static final class ChatActivityShowCameraPermissionRequest implements PermissionRequest {
        public final WeakReference<ChatActivity> weakTarget;

        private ChatActivityShowCameraPermissionRequest(ChatActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public  void  proceed() {
            ChatActivity target = weakTarget.get();
            // Does nothing once the activity has been collected.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            ChatActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }
}
