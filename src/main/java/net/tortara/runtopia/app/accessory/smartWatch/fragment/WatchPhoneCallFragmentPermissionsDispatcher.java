/*
 * For each of the two phone permissions, decides whether to run the fragment's granted method now,
 * call its rationale handler or ask the system. It later routes the system's answer back by
 * request code. READ_PHONE_STATE and CALL_PHONE each have their own request code and permission
 * array, so results for the two can be told apart. The rationale path hands the fragment a
 * PermissionRequest whose proceed issues the same system request and whose cancel reports a
 * denial.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class WatchPhoneCallFragmentPermissionsDispatcher {

    public static final int REQUEST_PHONECALL = 77;

    public static final int REQUEST_READPHONESTATE = 78;

    public static final String[] PERMISSION_PHONECALL = new String[]{Manifest.permission.CALL_PHONE};

    public static final String[] PERMISSION_READPHONESTATE = new String[]{Manifest.permission.READ_PHONE_STATE};

    public static void phonecallWithPermissionCheck(@NonNull WatchPhoneCallFragment target) {
        // If the permission is already held, phonecall runs directly. Otherwise the rationale
        // handler is tried before a plain request with REQUEST_PHONECALL.
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), PERMISSION_PHONECALL)) {
            target.phonecall();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONECALL)) {
            target.showRationaleForPhoneCall(new WatchPhoneCallFragmentPhonecallPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_PHONECALL, REQUEST_PHONECALL);
        }
    }

    public static void readPhoneStateWithPermissionCheck(@NonNull WatchPhoneCallFragment target) {
        // Same decision as for CALL_PHONE; a grant here leads into readPhoneState, which then
        // starts the CALL_PHONE check.
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), PERMISSION_READPHONESTATE)) {
            target.readPhoneState();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READPHONESTATE)) {
            target.showRationaleForReadPhoneState(new WatchPhoneCallFragmentReadPhoneStatePermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_READPHONESTATE, REQUEST_READPHONESTATE);
        }
    }

    public static void onRequestPermissionsResult(@NonNull WatchPhoneCallFragment target, int requestCode, @NonNull int[] grantResults) {
        // Unknown request codes are ignored. A refusal after which the system no longer offers a
        // rationale counts as never ask again; a refusal that still allows one is an ordinary
        // denial.
        switch (requestCode) {
            case REQUEST_PHONECALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.phonecall();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONECALL)) {
                    target.showNeverAskForPhoneCall();
                } else {
                    target.showDeniedForPhoneCall();
                }
                break;
            case REQUEST_READPHONESTATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readPhoneState();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READPHONESTATE)) {
                    target.showNeverAskForReadPhoneState();
                } else {
                    target.showDeniedForReadPhoneState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly, so a pending request does not keep it alive; if the fragment has
     * been collected, proceed and cancel do nothing.
     */
    private static final class WatchPhoneCallFragmentPhonecallPermissionRequest implements PermissionRequest {
        public final WeakReference<WatchPhoneCallFragment> weakTarget;

        private WatchPhoneCallFragmentPhonecallPermissionRequest(WatchPhoneCallFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            WatchPhoneCallFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_PHONECALL, REQUEST_PHONECALL);
        }

        @Override
        public void cancel() {
            WatchPhoneCallFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForPhoneCall();
        }
    }

    /**
     * Same as the CALL_PHONE request, but for READ_PHONE_STATE with REQUEST_READPHONESTATE.
     */
    private static final class WatchPhoneCallFragmentReadPhoneStatePermissionRequest implements PermissionRequest {
        public final WeakReference<WatchPhoneCallFragment> weakTarget;

        private WatchPhoneCallFragmentReadPhoneStatePermissionRequest(WatchPhoneCallFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            WatchPhoneCallFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_READPHONESTATE, REQUEST_READPHONESTATE);
        }

        @Override
        public void cancel() {
            WatchPhoneCallFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForReadPhoneState();
        }
    }
}
