/*
 * Gates two actions of PostNewFeedActivity, reading storage and opening the camera, behind Android
 * runtime permission checks. Each check method runs the action at once if the permission is held,
 * passes a PermissionRequest to the activity's rationale callback when the system says an
 * explanation should be shown, and otherwise asks the system directly. The system's answer comes
 * back through onRequestPermissionsResult and is matched to its action by request code. The nested
 * request classes let the rationale UI later continue or abandon the request.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class PostNewFeedActivityPermissionsDispatcher {
    /**
     * The two request codes must differ, because onRequestPermissionsResult uses them alone to
     * tell which action a system answer belongs to.
     */
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 50;
    public static final int REQUEST_SHOW_CAMERA = 51;
    public static final String[] PERMISSION_READ_EXTERNAL_STORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    /**
     * Read storage if allowed; otherwise explain first or ask the system, and the answer arrives
     * later through onRequestPermissionsResult.
     */
    public static void showWithStoragePermissionCheck(PostNewFeedActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context)target, PERMISSION_READ_EXTERNAL_STORAGE)) {
            target.readStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READ_EXTERNAL_STORAGE)) {
            target.showRationaleForStorage(new PostNewFeedActivityPermissionsDispatcher.PostNewFeedActivityReadExternalStoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
        }

    }

    public static void showWithCameraPermissionCheck(PostNewFeedActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context)target, PERMISSION_CAMERA)) {
            target.openCameraChecked();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
            target.showRationaleForCamera(new PostNewFeedActivityPermissionsDispatcher.PostNewFeedActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_SHOW_CAMERA);
        }

    }

    /**
     * Static, so results only reach these handlers when the activity passes its own permission
     * callback here; other request codes match no case and are ignored.
     */
    public static void onRequestPermissionsResult(PostNewFeedActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readStorage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READ_EXTERNAL_STORAGE)) {
                    target.showNeverAskForStorage();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            case REQUEST_SHOW_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCameraChecked();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                    target.onCameraNeverAsk();
                } else {
                    target.onCameraDenied();
                }
        }

    }

    /**
     * Handed to showRationaleForCamera; proceed repeats the system request with the camera code,
     * and cancel is treated as a denial.
     */
    private static final class PostNewFeedActivityShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending rationale does not keep a finished activity in memory; once it is
         * collected, proceed and cancel do nothing.
         */
        public final WeakReference<PostNewFeedActivity> weakTarget;

        private PostNewFeedActivityShowCameraPermissionRequest(PostNewFeedActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            PostNewFeedActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PostNewFeedActivityPermissionsDispatcher.PERMISSION_CAMERA, PostNewFeedActivityPermissionsDispatcher.REQUEST_SHOW_CAMERA);
            }
        }

        public void cancel() {
            PostNewFeedActivity target = this.weakTarget.get();
            if (target != null) {
                target.onCameraDenied();
            }

        }
    }

    private static final class PostNewFeedActivityReadExternalStoragePermissionRequest implements PermissionRequest {
        public final WeakReference<PostNewFeedActivity> weakTarget;

        private PostNewFeedActivityReadExternalStoragePermissionRequest(PostNewFeedActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            PostNewFeedActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PostNewFeedActivityPermissionsDispatcher.PERMISSION_READ_EXTERNAL_STORAGE, PostNewFeedActivityPermissionsDispatcher.REQUEST_READ_EXTERNAL_STORAGE);
            }
        }

        /**
         * Declining the rationale is reported as an ordinary denial, not as never-ask.
         */
        public void cancel() {
            PostNewFeedActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForStorage();
            }

        }
    }
}
