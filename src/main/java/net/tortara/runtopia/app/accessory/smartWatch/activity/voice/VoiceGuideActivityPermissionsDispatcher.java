/*
 * Runs VoiceGuideActivity.checkPermission only once external storage write access is held, and
 * asks the user first when it is not. checkPermissionWithPermissionCheck does one of three things:
 * it calls through at once, hands the activity a request object so it can show a rationale, or
 * asks the system directly. The answer comes back through onRequestPermissionsResult, which the
 * activity must forward. That method then calls checkPermission, showDeniedForStorage or
 * showNeverAskForStorage. Request code 71 ties the two halves together.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class VoiceGuideActivityPermissionsDispatcher {
    public static final String[] PERMISSION_CHECKPERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final int REQUEST_CHECKPERMISSION = 71;

    /**
     * Handed to showRationaleForStorage so the activity's rationale UI can later go on to the
     * system prompt or cancel. The WeakReference lets a finished activity be collected, and both
     * methods do nothing once it is gone.
     */
    private static final class VoiceGuideActivityCheckPermissionPermissionRequest implements PermissionRequest {
        public final WeakReference<VoiceGuideActivity> weakTarget;

        private VoiceGuideActivityCheckPermissionPermissionRequest(VoiceGuideActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            VoiceGuideActivity voiceGuideActivity = this.weakTarget.get();
            if (voiceGuideActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(voiceGuideActivity, VoiceGuideActivityPermissionsDispatcher.PERMISSION_CHECKPERMISSION, 71);
        }

        @Override
        public void cancel() {
            VoiceGuideActivity voiceGuideActivity = this.weakTarget.get();
            if (voiceGuideActivity == null) {
                return;
            }
            voiceGuideActivity.showDeniedForStorage();
        }
    }

    public static void checkPermissionWithPermissionCheck(VoiceGuideActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSION_CHECKPERMISSION)) {
            target.checkPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKPERMISSION)) {
            target.showRationaleForStorage(new VoiceGuideActivityCheckPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSION, 71);
        }
    }

    public static void onRequestPermissionsResult(VoiceGuideActivity target, int requestCode, int[] grantResults) {
        if (requestCode != 71) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.checkPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKPERMISSION)) {
            target.showNeverAskForStorage();
        } else {
            target.showDeniedForStorage();
        }
    }
}
