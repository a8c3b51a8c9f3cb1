/*
 * Binds two runtime permissions (read external storage and camera) to the matching actions of
 * SelfFeedViewAllActivity. Each *WithPermissionCheck entry point runs the action at once when the
 * permission is held, shows the activity's rationale when the platform says to, or else asks the
 * system directly. The system's answer comes back only through onRequestPermissionsResult, which
 * the activity must forward here, and it is routed by request code (54 for storage, 55 for camera)
 * to the grant, denied or never-ask-again callback. The rationale step hands the activity a
 * PermissionRequest whose proceed() asks again with the same code and whose cancel() reports a
 * denial.
 */
package net.tortara.runtopia.app.feed;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class SelfFeedViewAllActivityPermissionsDispatcher {
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 54;

    public static final String[] PERMISSION_READ_EXTERNAL_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE"};
    public static final int REQUEST_SHOW_CAMERA = 55;

    public static final String[] PERMISSION_SHOW_CAMERA = {"android.permission.CAMERA"};

    /**
     * Given to showRationaleForStorage so the activity can later continue or abandon the storage
     * request. It holds the activity only weakly, so a rationale dialog left open does not keep a
     * finished activity alive; once the activity is collected, both proceed() and cancel() do
     * nothing.
     */
    private static final class SelfFeedViewAllActivityReadExternalStoragePermissionRequest implements PermissionRequest {

        public final WeakReference<SelfFeedViewAllActivity> weakTarget;

        private SelfFeedViewAllActivityReadExternalStoragePermissionRequest(SelfFeedViewAllActivity selfFeedViewAllActivity) {
            this.weakTarget = new WeakReference<>(selfFeedViewAllActivity);
        }

        @Override
        public void cancel() {
            SelfFeedViewAllActivity selfFeedViewAllActivity = this.weakTarget.get();
            if (selfFeedViewAllActivity == null) {
                return;
            }
            // Dismissing the rationale counts as a plain denial, the same callback as a refused
            // system prompt.
            selfFeedViewAllActivity.showDeniedForStorage();
        }

        @Override
        public void proceed() {
            SelfFeedViewAllActivity selfFeedViewAllActivity = this.weakTarget.get();
            if (selfFeedViewAllActivity == null) {
                return;
            }
            // Reuses code 54 so the answer lands in the storage branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(selfFeedViewAllActivity, SelfFeedViewAllActivityPermissionsDispatcher.getStoragePermissions(), REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Camera twin of the storage request, with cancel() going to onCameraPermissionDenied and
     * proceed() asking with code 55.
     */
    private static final class SelfFeedViewAllActivityShowCameraPermissionRequest implements PermissionRequest {

        public final WeakReference<SelfFeedViewAllActivity> weakTarget;

        private SelfFeedViewAllActivityShowCameraPermissionRequest(SelfFeedViewAllActivity selfFeedViewAllActivity) {
            this.weakTarget = new WeakReference<>(selfFeedViewAllActivity);
        }

        @Override
        public void cancel() {
            SelfFeedViewAllActivity selfFeedViewAllActivity = this.weakTarget.get();
            if (selfFeedViewAllActivity == null) {
                return;
            }
            selfFeedViewAllActivity.onCameraPermissionDenied();
        }

        @Override
        public void proceed() {
            SelfFeedViewAllActivity selfFeedViewAllActivity = this.weakTarget.get();
            if (selfFeedViewAllActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(selfFeedViewAllActivity, SelfFeedViewAllActivityPermissionsDispatcher.getCameraPermissions(), REQUEST_SHOW_CAMERA);
        }
    }

    /**
     * Returns the constant array itself, not a copy, so writing into the result changes every
     * later storage check.
     */
    public static String[] getStoragePermissions() {
        return PERMISSION_READ_EXTERNAL_STORAGE;
    }

    public static String[] getCameraPermissions() {
        return PERMISSION_SHOW_CAMERA;
    }

    /**
     * Any request code other than 54 or 55 is ignored. On refusal,
     * shouldShowRequestPermissionRationale returning false means the user has blocked further
     * prompts, so the never-ask-again callback runs; returning true means a plain denial that may
     * be asked again.
     */
    public static void onRequestPermissionsResult(SelfFeedViewAllActivity selfFeedViewAllActivity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_READ_EXTERNAL_STORAGE) {
            if (requestCode == REQUEST_SHOW_CAMERA) {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    selfFeedViewAllActivity.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(selfFeedViewAllActivity, PERMISSION_SHOW_CAMERA)) {
                    selfFeedViewAllActivity.onCameraNeverAskAgain();
                } else {
                    selfFeedViewAllActivity.onCameraPermissionDenied();
                }
            }
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
            selfFeedViewAllActivity.openStoragePicker();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(selfFeedViewAllActivity, PERMISSION_READ_EXTERNAL_STORAGE)) {
            selfFeedViewAllActivity.showNeverAskForStorage();
        } else {
            selfFeedViewAllActivity.showDeniedForStorage();
        }
    }

    /**
     * Three outcomes: held, so openStoragePicker runs synchronously; a rationale is wanted, so the
     * activity decides when to call proceed(); otherwise the system dialog opens and the result
     * arrives later through onRequestPermissionsResult.
     */
    public static void readExternalStorageWithPermissionCheck(SelfFeedViewAllActivity selfFeedViewAllActivity) {
        if (PermissionUtils.hasSelfPermissions(selfFeedViewAllActivity, PERMISSION_READ_EXTERNAL_STORAGE)) {
            selfFeedViewAllActivity.openStoragePicker();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(selfFeedViewAllActivity, PERMISSION_READ_EXTERNAL_STORAGE)) {
            selfFeedViewAllActivity.showRationaleForStorage(new SelfFeedViewAllActivityReadExternalStoragePermissionRequest(selfFeedViewAllActivity));
        } else {
            ActivityCompat.requestPermissions(selfFeedViewAllActivity, PERMISSION_READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Same three-way flow as the storage check, ending in openCamera, showRationaleForCamera or a
     * request with code 55.
     */
    public static void showCameraWithPermissionCheck(SelfFeedViewAllActivity selfFeedViewAllActivity) {
        if (PermissionUtils.hasSelfPermissions(selfFeedViewAllActivity, PERMISSION_SHOW_CAMERA)) {
            selfFeedViewAllActivity.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(selfFeedViewAllActivity, PERMISSION_SHOW_CAMERA)) {
            selfFeedViewAllActivity.showRationaleForCamera(new SelfFeedViewAllActivityShowCameraPermissionRequest(selfFeedViewAllActivity));
        } else {
            ActivityCompat.requestPermissions(selfFeedViewAllActivity, PERMISSION_SHOW_CAMERA, REQUEST_SHOW_CAMERA);
        }
    }
}
