/*
 * Runs the runtime permission flow for external-storage reading and the camera on behalf of
 * UserLoginInfoSettingActivity1. Each check method either calls the activity's success method at
 * once, hands it a request object to show a rationale, or asks the system directly. The system's
 * answer comes back through onRequestPermissionsResult, which the activity must forward its own
 * callback to. The request code (66 for storage, 67 for camera) is what links a result to its
 * branch.
 */
package net.tortara.runtopia.app.login;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class UserLoginInfoSettingActivity1PermissionsDispatcher {
    /**
     * Storage requests are sent as the literal 66 elsewhere in this class, so this constant and
     * those literals must stay equal or results will fall into the wrong branch.
     */
    public static final int storagePermissionRequestCode = 66;

    /**
     * Camera requests use the literal 67, so the same pairing rule holds.
     */
    public static final int cameraPermissionRequestCode = 67;

    public static final String[] storagePermissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    public static final String[] cameraPermissions = new String[] {"android.permission.CAMERA"};

    public static String[] getStoragePermissions(){
        return storagePermissions;
    }

    /**
     * Handed to the activity's rationale UI so the user's choice can resume or abandon the request
     * later. The weak reference keeps a held request from pinning the activity, and once the
     * activity is collected both methods quietly do nothing.
     */
    private static final class UserLoginInfoSettingActivity1ReadExternalStoragePermissionRequest implements PermissionRequest {
        public final WeakReference<UserLoginInfoSettingActivity1> activityRef;

        private UserLoginInfoSettingActivity1ReadExternalStoragePermissionRequest(UserLoginInfoSettingActivity1 user_login_info_setting_activity1) {
            this.activityRef = new WeakReference<>(user_login_info_setting_activity1);
        }

        @Override
        public void proceed() {
            UserLoginInfoSettingActivity1 user_login_info_setting_activity1 = this.activityRef.get();
            if (user_login_info_setting_activity1 == null) {
                return;
            }
            // Requests again with code 66, so the answer reaches the storage branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(user_login_info_setting_activity1, UserLoginInfoSettingActivity1PermissionsDispatcher.getStoragePermissions(), 66);
        }

        @Override
        public void cancel() {
            UserLoginInfoSettingActivity1 user_login_info_setting_activity1 = this.activityRef.get();
            if (user_login_info_setting_activity1 == null) {
                return;
            }
            // Dismissing the rationale leads to the same callback as an ordinary storage denial.
            user_login_info_setting_activity1.showDeniedForStorage();
        }
    }

    /**
     * If the permission is already held, onStorageGranted runs synchronously with no dialog. If
     * the system says a rationale should be shown, the activity explains first and decides via the
     * request object. Otherwise the system dialog is opened directly.
     */
    public static void checkStoragePermission(UserLoginInfoSettingActivity1 user_login_info_setting_activity1) {
        if (PermissionUtils.hasSelfPermissions(user_login_info_setting_activity1, storagePermissions)) {
            user_login_info_setting_activity1.onStorageGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(user_login_info_setting_activity1, storagePermissions)) {
            user_login_info_setting_activity1.showRationaleForStorage(new UserLoginInfoSettingActivity1ReadExternalStoragePermissionRequest(user_login_info_setting_activity1));
        } else {
            ActivityCompat.requestPermissions(user_login_info_setting_activity1, storagePermissions, 66);
        }
    }

    /**
     * Request codes other than 66 and 67 fall through with no callback.
     */
    public static void onRequestPermissionsResult(UserLoginInfoSettingActivity1 user_login_info_setting_activity1, int request_code, int[] grant_results) {
        if (request_code != 66) {
            if (request_code == 67) {
                if (PermissionUtils.verifyPermissions(grant_results)) {
                    user_login_info_setting_activity1.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(user_login_info_setting_activity1, cameraPermissions)) {
                    user_login_info_setting_activity1.onCameraNeverAskAgain();
                } else {
                    user_login_info_setting_activity1.onCameraPermissionDenied();
                }
            }
        } else if (PermissionUtils.verifyPermissions(grant_results)) {
            user_login_info_setting_activity1.onStorageGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(user_login_info_setting_activity1, storagePermissions)) {
            user_login_info_setting_activity1.showNeverAskForStorage();
        } else {
            user_login_info_setting_activity1.showDeniedForStorage();
        }
    }

    public static String[] getCameraPermissions(){
        return cameraPermissions;
    }

    /**
     * Camera counterpart of the storage request. proceed asks with code 67, and cancel maps to
     * onCameraPermissionDenied.
     */
    private static final class UserLoginInfoSettingActivity1ShowCameraPermissionRequest implements PermissionRequest {
        public final WeakReference<UserLoginInfoSettingActivity1> activityRef;

        private UserLoginInfoSettingActivity1ShowCameraPermissionRequest(UserLoginInfoSettingActivity1 user_login_info_setting_activity1) {
            this.activityRef = new WeakReference<>(user_login_info_setting_activity1);
        }

        @Override
        public void proceed() {
            UserLoginInfoSettingActivity1 user_login_info_setting_activity1 = this.activityRef.get();
            if (user_login_info_setting_activity1 == null) {
                return;
            }
            ActivityCompat.requestPermissions(user_login_info_setting_activity1, UserLoginInfoSettingActivity1PermissionsDispatcher.getCameraPermissions(), 67);
        }

        @Override
        public void cancel() {
            UserLoginInfoSettingActivity1 user_login_info_setting_activity1 = this.activityRef.get();
            if (user_login_info_setting_activity1 == null) {
                return;
            }
            user_login_info_setting_activity1.onCameraPermissionDenied();
        }
    }

    /**
     * Mirrors checkStoragePermission, with openCamera as the success path and showCameraRationale
     * for the explanation step.
     */
    public static void checkCameraPermission(UserLoginInfoSettingActivity1 user_login_info_setting_activity1) {
        if (PermissionUtils.hasSelfPermissions(user_login_info_setting_activity1, cameraPermissions)) {
            user_login_info_setting_activity1.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(user_login_info_setting_activity1, cameraPermissions)) {
            user_login_info_setting_activity1.showCameraRationale(new UserLoginInfoSettingActivity1ShowCameraPermissionRequest(user_login_info_setting_activity1));
        } else {
            ActivityCompat.requestPermissions(user_login_info_setting_activity1, cameraPermissions, 67);
        }
    }
}
