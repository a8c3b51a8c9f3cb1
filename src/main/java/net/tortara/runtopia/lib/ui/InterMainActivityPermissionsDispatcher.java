package net.tortara.runtopia.lib.ui;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs InterMainActivity's picture download at once when storage may be read. Otherwise it shows
 * the rationale or asks the system; the activity passes the result to onRequestPermissionsResult.
 */
public final class InterMainActivityPermissionsDispatcher {

    public static final int REQUEST_DOWNLOADPICWITHPERMISSION = 70;

    public static final String[] PERMISSION_DOWNLOADPICWITHPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    public static void downloadPicWithPermissionWithPermissionCheck(InterMainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSION_DOWNLOADPICWITHPERMISSION)) {
            target.downloadPicWithPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPICWITHPERMISSION)) {
                target.showRationaleForStorage(new InterMainActivityDownloadPicWithPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADPICWITHPERMISSION, REQUEST_DOWNLOADPICWITHPERMISSION);
            }
        }
    }

    public static void onRequestPermissionsResult(InterMainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOWNLOADPICWITHPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.downloadPicWithPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPICWITHPERMISSION)) {
                        target.showNeverAskForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep it alive.
     */
    private static final class InterMainActivityDownloadPicWithPermissionPermissionRequest implements PermissionRequest {
        public final WeakReference<InterMainActivity> weakTarget;

        private InterMainActivityDownloadPicWithPermissionPermissionRequest(InterMainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InterMainActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADPICWITHPERMISSION, REQUEST_DOWNLOADPICWITHPERMISSION);
        }

        @Override
        public void cancel() {
            InterMainActivity target = this.weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
