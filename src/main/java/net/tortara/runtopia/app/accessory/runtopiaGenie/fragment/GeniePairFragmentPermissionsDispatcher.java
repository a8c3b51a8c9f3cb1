/*
 * Routes each permission step of GeniePairFragment for camera, Bluetooth and coarse location. If
 * the permission is already held, it calls the fragment's work method at once; if a rationale
 * should be shown, it hands the fragment a PermissionRequest; otherwise it asks the system.
 * Results come back through onRequestPermissionsResult, which the fragment must forward, and are
 * matched by request code to the grant, denial or never-ask-again handler. The nested request
 * classes hold the fragment weakly, so a pending rationale does not keep it alive.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.Manifest;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class GeniePairFragmentPermissionsDispatcher {

    /**
     * Request codes 28, 29 and 30 are distinct so that onRequestPermissionsResult can tell the
     * three steps apart; reusing one code would send a result to the wrong handler.
     */
    public static final int REQUEST_GETBLUETOOTH = 29;

    public static final String[] PERMISSION_GETBLUETOOTH = {Manifest.permission.BLUETOOTH};


    public static final int REQUEST_CHECKLOCATION = 28;

    public static final String[] PERMISSION_CHECKLOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final int REQUEST_GETCAMERA = 30;

    public static final String[] PERMISSION_GETCAMERA = {Manifest.permission.CAMERA};



    public static void getBluetoothWithPermissionCheck(@NonNull GeniePairFragment target) {
        // Three-way check. If the permission is already held, getBluetooth runs directly; after an
        // earlier denial, the rationale handler runs. Otherwise the system dialog is shown and the
        // chain resumes in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETBLUETOOTH)) {
            // 授权成功
            target.getBluetooth();
        } else {
            // 是否被拒绝权限
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
                // 显示权限申请提醒框
                target.showRationaleForStorage(new GeniePairFragmentGetBluetoothPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
            }
        }
    }


    /**
     * Same pattern for coarse location; a grant here reaches checkLocation, the step that enables
     * Bluetooth and opens the pairing screen.
     */
    public static void checkLocationWithPermissionCheck(@NonNull GeniePairFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKLOCATION)) {
            // 授权成功
            target.checkLocation();
        } else {
            // 是否被拒绝权限
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
                // 显示权限申请提醒框
                target.showRationaleForLocation(new GeniePairFragmentCheckLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
            }
        }
    }


    /**
     * Entry for the QR route; a grant leads to getCamera, which continues to the Bluetooth check.
     */
    public static void getCameraWithPermissionCheck(@NonNull GeniePairFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETCAMERA)) {
            // 授权成功
            target.getCamera();
        } else {
            // 是否被拒绝权限
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCAMERA)) {
                // 显示权限申请提醒框
                target.showRationaleForCamera(new GeniePairFragmentGetCameraPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_GETCAMERA, REQUEST_GETCAMERA);
            }
        }
    }

    /**
     * 申请后的回调
     *
     * @param target
     * @param requestCode
     * @param grantResults
     */
    public static void onRequestPermissionsResult(@NonNull GeniePairFragment target, int requestCode, @NonNull int[] grantResults) {
        // Any code other than the three above falls through the switch and is ignored.
        switch (requestCode) {
            case REQUEST_GETBLUETOOTH:
                // A refusal is split by the rationale flag read after the result. A false flag
                // means the user chose not to be asked again, so the never-ask handler shows its
                // dialog; a true flag means an ordinary denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getBluetooth();
                } else {

                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
                        target.showNeverAskForBluetooth();
                    } else {
                        //User has denied permission, but not permanently
                        target.showDeniedForBluetooth();

                    }
                }
                break;

            case REQUEST_CHECKLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkLocation();
                } else {

                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        //User has denied permission, but not permanently
                        target.showDeniedForLocation();
                    }
                }
                break;

            case REQUEST_GETCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCAMERA)) {
                        // 勾选了不再提醒
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
        }


    }


    /**
     * Holds the fragment through a WeakReference. proceed asks for the permission again with the
     * same code, and cancel reports a denial; both do nothing once the fragment has been
     * collected.
     */
    private static final class GeniePairFragmentGetBluetoothPermissionRequest implements PermissionRequest {
        public final WeakReference<GeniePairFragment> weakTarget;

        private GeniePairFragmentGetBluetoothPermissionRequest(GeniePairFragment target) {
            this.weakTarget = new WeakReference<GeniePairFragment>(target);
        }

        @Override
        public void proceed() {
            GeniePairFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }

        @Override
        public void cancel() {
            GeniePairFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForBluetooth();
        }
    }


    /**
     * Location version of the request class; proceed uses REQUEST_CHECKLOCATION so that its result
     * reaches the location branch.
     */
    private static final class GeniePairFragmentCheckLocationPermissionRequest implements PermissionRequest {
        public final WeakReference<GeniePairFragment> weakTarget;

        private GeniePairFragmentCheckLocationPermissionRequest(GeniePairFragment target) {
            this.weakTarget = new WeakReference<GeniePairFragment>(target);
        }

        @Override
        public void proceed() {
            GeniePairFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
        }

        @Override
        public void cancel() {
            GeniePairFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }

    /**
     * Camera version; proceed uses REQUEST_GETCAMERA so that a grant re-enters the chain at
     * getCamera.
     */
    private static final class GeniePairFragmentGetCameraPermissionRequest implements PermissionRequest {
        public final WeakReference<GeniePairFragment> weakTarget;

        private GeniePairFragmentGetCameraPermissionRequest(GeniePairFragment target) {
            this.weakTarget = new WeakReference<GeniePairFragment>(target);
        }

        @Override
        public void proceed() {
            GeniePairFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_GETCAMERA, REQUEST_GETCAMERA);
        }

        @Override
        public void cancel() {
            GeniePairFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
