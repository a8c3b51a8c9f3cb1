/*
 * Routes the Me screen's storage and camera permission requests through the PermissionsDispatcher
 * helpers. Each request method takes one of three paths: act at once if the permission is already
 * held, give MeFragment a request object so it can show a rationale, or ask the system directly
 * with a fixed request code. The fragment must forward its onRequestPermissionsResult to the
 * static method here, which uses that code to choose the granted, permanently denied or denied
 * callback. The rationale request objects hold the fragment weakly and do nothing once it is gone.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MeFragmentPermissionsDispatcher {

    /**
     * Results are matched back in onRequestPermissionsResult by these codes, so they must stay
     * distinct from any other request code the fragment uses.
     */
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 37;
    public static final int REQUEST_CAMERA = 38;

    public static final String[] PERMISSION_READ_EXTERNAL_STORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    public static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    public static void requestStoragePermission(MeFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context)target.getActivity(), PERMISSION_READ_EXTERNAL_STORAGE)) {
            target.checkStoragePermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READ_EXTERNAL_STORAGE)) {
            target.showRationaleForStorage(new MeFragmentReadExternalStoragePermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Only grantResults is examined, through verifyPermissions. After a denial, a false rationale
     * check means the system will no longer show the prompt, so the never-ask-again callback runs
     * instead of the plain denied one.
     */
    public static void onRequestPermissionsResult(MeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkStoragePermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READ_EXTERNAL_STORAGE)) {
                    target.onReadStorageNeverAskAgain();
                } else {
                    target.onReadStorageDenied();
                }
                break;

            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;

            default:
                break;
        }
    }

    private static final class MeFragmentReadExternalStoragePermissionRequest implements PermissionRequest {

        /**
         * The weak reference lets the fragment be collected while a rationale is still showing;
         * proceed and cancel then return without effect.
         */
        public final WeakReference<MeFragment> fragmentRef;

        private MeFragmentReadExternalStoragePermissionRequest(MeFragment target) {
            fragmentRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MeFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(PERMISSION_READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
        }

        @Override
        public void cancel() {
            MeFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.onReadStorageDenied();
        }
    }

    /**
     * Mirrors requestStoragePermission for the camera, with openCamera as the granted action.
     */
    public static void requestCameraPermission(MeFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context)target.getActivity(), PERMISSION_CAMERA)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
            target.showRationaleForCamera(new MeFragmentShowCameraPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    private static final class MeFragmentShowCameraPermissionRequest implements PermissionRequest {

        public final WeakReference<MeFragment> fragmentRef;

        private MeFragmentShowCameraPermissionRequest(MeFragment target) {
            fragmentRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MeFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            MeFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.showDeniedForCamera();
        }
    }

    public static String[] getStoragePermissions(){
        return PERMISSION_READ_EXTERNAL_STORAGE;
    }

    public static String[] getCameraPermissions(){
        return PERMISSION_CAMERA;
    }
}
