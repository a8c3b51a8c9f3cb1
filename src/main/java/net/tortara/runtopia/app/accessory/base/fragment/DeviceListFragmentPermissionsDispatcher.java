/*
 * Gates the fragment's Bluetooth-scan and camera actions behind runtime permission checks. Each
 * ...WithPermissionCheck method runs the action at once when the permission is already held. When
 * the system says an explanation is due, it hands the fragment's rationale method a
 * PermissionRequest. Otherwise it asks the system directly. The fragment must forward its
 * permission callback to onRequestPermissionsResult, which routes by request code to run the
 * action or to report denial or never-ask-again. The two nested request classes let a rationale
 * dialog later continue or drop the request.
 */
package net.tortara.runtopia.app.accessory.base.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class DeviceListFragmentPermissionsDispatcher {
    /**
     * The Bluetooth action is gated by coarse location, not by a Bluetooth permission.
     */
    public static final String[] PERMISSION_GETBLUTOOTH = {"android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Request codes 15 and 16 must stay distinct, because onRequestPermissionsResult routes
     * results only by code. Every call below passes these same literals, so changing a constant
     * alone would break the routing.
     */
    public static final int REQUEST_GETBLUTOOTH = 15;
    public static final String[] PERMISSION_GETCAMERAPERMISSION = {"android.permission.CAMERA"};
    public static final int REQUEST_GETCAMERAPERMISSION = 16;

    /**
     * The checks run in a fixed order: held permission first, then rationale, then a direct system
     * request. So the rationale is only offered when the permission is missing.
     */
    public static void getBlutoothWithPermissionCheck(DeviceListFragment deviceListFragment) {
        if (PermissionUtils.hasSelfPermissions((Context) deviceListFragment.getActivity(), PERMISSION_GETBLUTOOTH)) {
            deviceListFragment.getBlutooth();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale((Fragment) deviceListFragment, PERMISSION_GETBLUTOOTH)) {
            deviceListFragment.showRationaleForBlutooth(new DeviceListFragmentGetBlutoothPermissionRequest(deviceListFragment));
        } else {
            // The result comes back through the fragment's callback, which must call
            // onRequestPermissionsResult with this same code 15.
            deviceListFragment.requestPermissions(PERMISSION_GETBLUTOOTH, 15);
        }
    }

    public static void getCameraPermissionWithPermissionCheck(DeviceListFragment deviceListFragment) {
        if (PermissionUtils.hasSelfPermissions((Context) deviceListFragment.getActivity(), PERMISSION_GETCAMERAPERMISSION)) {
            deviceListFragment.getCameraPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale((Fragment) deviceListFragment, PERMISSION_GETCAMERAPERMISSION)) {
            deviceListFragment.showRationaleForCamera(new DeviceListFragmentGetCameraPermissionPermissionRequest(deviceListFragment));
        } else {
            deviceListFragment.requestPermissions(PERMISSION_GETCAMERAPERMISSION, 16);
        }
    }

    /**
     * Any code other than 15 or 16 is ignored. After a denial, a false rationale flag means the
     * user chose not to be asked again, so the never-ask callback runs instead of the plain denied
     * one.
     */
    public static void onRequestPermissionsResult(DeviceListFragment deviceListFragment, int requestCode, int[] grantResults) {
        if (requestCode == 15) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                deviceListFragment.getBlutooth();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale((Fragment) deviceListFragment, PERMISSION_GETBLUTOOTH)) {
                deviceListFragment.showNeverAskForBlutooth();
            } else {
                deviceListFragment.showDeniedForBlutooth();
            }
        } else if (requestCode == 16) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                deviceListFragment.getCameraPermission();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale((Fragment) deviceListFragment, PERMISSION_GETCAMERAPERMISSION)) {
                deviceListFragment.showNeverAskForCamera();
            } else {
                deviceListFragment.showDeniedForCamera();
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale dialog does not keep it alive. If the
     * fragment has been collected, cancel and proceed do nothing.
     */
    private static final class DeviceListFragmentGetBlutoothPermissionRequest implements PermissionRequest {
        public final WeakReference<DeviceListFragment> weakTarget;

        private DeviceListFragmentGetBlutoothPermissionRequest(DeviceListFragment deviceListFragment) {
            this.weakTarget = new WeakReference<>(deviceListFragment);
        }

        /**
         * Cancelling the rationale counts as an ordinary denial, not never-ask-again.
         */
        @Override // permissions.dispatcher.PermissionRequest
        public void cancel() {
            DeviceListFragment deviceListFragment = (DeviceListFragment) this.weakTarget.get();
            if (deviceListFragment != null) {
                deviceListFragment.showDeniedForBlutooth();
            }
        }

        /**
         * Issues the same system request with code 15, so the outcome flows through
         * onRequestPermissionsResult like a direct request.
         */
        @Override // permissions.dispatcher.PermissionRequest
        public void proceed() {
            DeviceListFragment deviceListFragment = (DeviceListFragment) this.weakTarget.get();
            if (deviceListFragment != null) {
                deviceListFragment.requestPermissions(DeviceListFragmentPermissionsDispatcher.PERMISSION_GETBLUTOOTH, 15);
            }
        }
    }

    /**
     * Mirrors the Bluetooth request for the camera permission, using code 16 and the camera denied
     * callback.
     */
    private static final class DeviceListFragmentGetCameraPermissionPermissionRequest implements PermissionRequest {
        public final WeakReference<DeviceListFragment> weakTarget;

        private DeviceListFragmentGetCameraPermissionPermissionRequest(DeviceListFragment deviceListFragment) {
            this.weakTarget = new WeakReference<>(deviceListFragment);
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void cancel() {
            DeviceListFragment deviceListFragment = (DeviceListFragment) this.weakTarget.get();
            if (deviceListFragment != null) {
                deviceListFragment.showDeniedForCamera();
            }
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void proceed() {
            DeviceListFragment deviceListFragment = (DeviceListFragment) this.weakTarget.get();
            if (deviceListFragment != null) {
                deviceListFragment.requestPermissions(DeviceListFragmentPermissionsDispatcher.PERMISSION_GETCAMERAPERMISSION, 16);
            }
        }
    }
}
