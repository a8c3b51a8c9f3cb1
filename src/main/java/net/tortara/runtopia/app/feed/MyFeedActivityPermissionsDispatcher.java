/*
 * Runtime permission flow for MyFeedActivity's storage and camera actions. Each request method
 * runs the action at once when access is already granted; otherwise it either shows the activity's
 * rationale with a PermissionRequest or asks the system directly. The activity must forward the
 * system's answer to onRequestPermissionsResult, which matches it by request code. It runs the
 * action on a full grant and otherwise calls the never-ask or the denied handler.
 */
package net.tortara.runtopia.app.feed;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MyFeedActivityPermissionsDispatcher {
    public static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    public static final int REQUEST_STORAGE = 40;

    public static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

    public static final int REQUEST_CAMERA = 41;

    public static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    public static String[] getCameraPermissions() {
        return CAMERA_PERMISSIONS;
    }

    /**
     * When access is granted, the action run is the activity's own requestStoragePermission
     * method. Android reports a rationale only after an earlier denial in which the user did not
     * choose never to be asked again.
     */
    public static void requestStoragePermission(MyFeedActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.requestStoragePermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                target.showRationaleForStorage(new MyFeedActivityReadExternalStoragePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
            }
        }
    }

    public static void requestCameraPermission(MyFeedActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showRationaleForCamera(new MyFeedActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }
    }

    /**
     * After a denial, a false rationale flag means the user chose never to be asked again, so the
     * never-ask handler runs; otherwise the plain denied handler runs. Request codes other than
     * the two constants are ignored.
     */
    public static void onRequestPermissionsResult(MyFeedActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestStoragePermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                        target.showNeverAskForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Given to the rationale UI: proceed asks the system for storage access with REQUEST_STORAGE,
     * and cancel reports a denial. The weak reference lets a finished activity be collected, and
     * once it has been, both calls do nothing.
     */
    private static final class MyFeedActivityReadExternalStoragePermissionRequest implements PermissionRequest {
        public final WeakReference<MyFeedActivity> weakTarget;

        private MyFeedActivityReadExternalStoragePermissionRequest(MyFeedActivity target) {
            this.weakTarget = new WeakReference<MyFeedActivity>(target);
        }

        @Override
        public void proceed() {
            MyFeedActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, MyFeedActivityPermissionsDispatcher.getStoragePermissions(), REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            MyFeedActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }

    /**
     * Camera counterpart of the storage request, using REQUEST_CAMERA and the camera denied
     * handler.
     */
    private static final class MyFeedActivityShowCameraPermissionRequest implements PermissionRequest {
        public final WeakReference<MyFeedActivity> weakTarget;

        private MyFeedActivityShowCameraPermissionRequest(MyFeedActivity target) {
            this.weakTarget = new WeakReference<MyFeedActivity>(target);
        }

        @Override
        public void proceed() {
            MyFeedActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, MyFeedActivityPermissionsDispatcher.getCameraPermissions(), REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            MyFeedActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
