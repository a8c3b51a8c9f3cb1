/*
 * Runs code that needs a runtime permission only after that permission is granted. Each
 * WithPermissionCheck method calls the fragment's handler straight away when the permission is
 * held. When Android says an explanation should be shown, it hands a PermissionRequest to the
 * rationale handler; otherwise it asks the system with a request code. onRequestPermissionsResult
 * later matches that code and calls the granted, denied or never-ask handler. The two request
 * objects hold the fragment only through weak references.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class GenieGuideTestStartFragmentPermissionsDispatcher {

    /**
     * Distinct codes let onRequestPermissionsResult tell the location reply from the Bluetooth
     * reply; any other code is ignored.
     */
    public static final int REQUEST_CHECKLOCATION = 21;

    public static final int REQUEST_GETBLUETOOTH = 22;

    public static final String[] PERMISSION_CHECKLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

    public static final String[] PERMISSION_GETBLUETOOTH = new String[] {"android.permission.BLUETOOTH"};

    public static void checkLocationWithPermissionCheck(GenieGuideTestStartFragment target) {
        // The fragment's activity is the context for the held-permission check, so the fragment
        // has to be attached when this is called.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKLOCATION)) {
            target.checkLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
            target.showRationaleForLocation(new GenieGuideTestStartFragmentCheckLocationPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
        }
    }

    public static void getBluetoothWithPermissionCheck(GenieGuideTestStartFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETBLUETOOTH)) {
            target.getBluetooth();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
            target.showRationaleForStorage(new GenieGuideTestStartFragmentGetBluetoothPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }
    }

    public static void onRequestPermissionsResult(GenieGuideTestStartFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKLOCATION:
                // verifyPermissions succeeds only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkLocation();
                } else {
                    // Once the user has chosen not to be asked again, Android stops asking for a
                    // rationale after a refusal. So false here picks the never-ask handler, and
                    // true picks the plain denied one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            case REQUEST_GETBLUETOOTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getBluetooth();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
                        target.showNeverAskForBluetooth();
                    } else {
                        target.showDeniedForBluetooth();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class GenieGuideTestStartFragmentCheckLocationPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending request does not keep the fragment in memory; once the
         * fragment is collected, proceed and cancel do nothing.
         */
        public final WeakReference<GenieGuideTestStartFragment> weakTarget;

        private GenieGuideTestStartFragmentCheckLocationPermissionRequest(GenieGuideTestStartFragment target) {
            this.weakTarget = new WeakReference<GenieGuideTestStartFragment>(target);
        }

        @Override
        public void proceed() {
            GenieGuideTestStartFragment target = weakTarget.get();
            if (target == null) return;
            // Proceeding re-enters the normal system request with the same code, so the reply
            // comes back through onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
        }

        @Override
        public void cancel() {
            GenieGuideTestStartFragment target = weakTarget.get();
            if (target == null) return;
            // Cancelling the request is treated as a denial.
            target.showDeniedForLocation();
        }
    }

    private static final class GenieGuideTestStartFragmentGetBluetoothPermissionRequest implements PermissionRequest {
        public final WeakReference<GenieGuideTestStartFragment> weakTarget;

        private GenieGuideTestStartFragmentGetBluetoothPermissionRequest(GenieGuideTestStartFragment target) {
            this.weakTarget = new WeakReference<GenieGuideTestStartFragment>(target);
        }

        @Override
        public void proceed() {
            GenieGuideTestStartFragment target = weakTarget.get();
            if (target == null) return;
            // Uses the Bluetooth code, so the reply is routed to the Bluetooth branch of
            // onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
        }

        @Override
        public void cancel() {
            GenieGuideTestStartFragment target = weakTarget.get();
            if (target == null) return;
            // As with location, cancelling counts as a Bluetooth denial.
            target.showDeniedForBluetooth();
        }
    }
}
