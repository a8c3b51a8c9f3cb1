/*
 * Guards two SportNoteActivity actions behind runtime permissions: opening the gallery needs
 * external-storage read access, and opening the camera needs camera access. Each
 * WithPermissionCheck method runs the action at once if the permission is granted. If a rationale
 * should be shown, it hands the activity a PermissionRequest; otherwise it starts the system
 * prompt under its own request code. The activity must forward its onRequestPermissionsResult
 * here, where the request code picks the action to run or the denial handler to call. The nested
 * request classes let the rationale UI later resume or abandon the prompt.
 */
package net.tortara.runtopia.app.me.history.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class SportNoteActivityPermissionsDispatcher {

    /**
     * These request codes tie each system prompt to its branch in onRequestPermissionsResult, so
     * the two must stay distinct.
     */
    public static final int REQUEST_READEXTERNALSTORAGE = 0x3a;

    public static final int REQUEST_SHOWCAMERA = 0x3b;

    public static final String[] PERMISSION_READEXTERNALSTORAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    public static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

    public static String[] getReadExternalStoragePermissions() {
        return PERMISSION_READEXTERNALSTORAGE;
    }

    public static String[] getShowCameraPermissions() {
        return PERMISSION_SHOWCAMERA;
    }

    public static void readExternalStorageWithPermissionCheck(SportNoteActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READEXTERNALSTORAGE)) {
            target.openGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READEXTERNALSTORAGE)) {
            target.showRationaleForStorage( new SportNoteActivityReadExternalStoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READEXTERNALSTORAGE, REQUEST_READEXTERNALSTORAGE);
        }
    }

    public static void showCameraWithPermissionCheck(SportNoteActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new SportNoteActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    public static void onRequestPermissionsResult(SportNoteActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READEXTERNALSTORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openGallery();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READEXTERNALSTORAGE)) {
                    target.showNeverAskForStorage();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            // Other request codes are ignored, so the activity's unrelated permission results pass
            // through untouched.
            default:
                break;
        }
    }

    @SuppressWarnings({"PMD.ExcessiveMethodLength"})
    private static final class SportNoteActivityReadExternalStoragePermissionRequest implements PermissionRequest {
        // Held weakly so that a pending rationale does not keep a destroyed activity alive; once
        // the reference is cleared, proceed and cancel do nothing.
        public final WeakReference<SportNoteActivity> weakTarget;

        private SportNoteActivityReadExternalStoragePermissionRequest(SportNoteActivity target) {
            this.weakTarget = new WeakReference<SportNoteActivity>(target);
        }

        @Override
        @SuppressWarnings({"PMD.UseStringBufferForStringAppends", "PMD.ConsecutiveLiteralAppends"})
        public void proceed() {
            SportNoteActivity target = weakTarget.get();
            if (target == null) return;
            // Reuses the same request code, so the answer comes back through
            // onRequestPermissionsResult just like a direct request.
            ActivityCompat.requestPermissions(target, SportNoteActivityPermissionsDispatcher.getReadExternalStoragePermissions(), REQUEST_READEXTERNALSTORAGE);
        }

        @Override
        public void cancel() {
            SportNoteActivity target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale counts as an ordinary denial, never as never-ask.
            target.showDeniedForStorage();
        }
    }

    @SuppressWarnings({"PMD.ExcessiveMethodLength"})
    private static final class SportNoteActivityShowCameraPermissionRequest implements PermissionRequest {
        public final WeakReference<SportNoteActivity> weakTarget;

        private SportNoteActivityShowCameraPermissionRequest(SportNoteActivity target) {
            this.weakTarget = new WeakReference<SportNoteActivity>(target);
        }

        @Override
        @SuppressWarnings({"PMD.UseStringBufferForStringAppends", "PMD.ConsecutiveLiteralAppends"})
        public void proceed() {
            SportNoteActivity target = weakTarget.get();
            if (target == null) return;
            // Same flow as the storage request, but under the camera code.
            ActivityCompat.requestPermissions(target, SportNoteActivityPermissionsDispatcher.getShowCameraPermissions(), REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            SportNoteActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
