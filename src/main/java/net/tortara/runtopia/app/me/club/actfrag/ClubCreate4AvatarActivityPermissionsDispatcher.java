/*
 * Runs the runtime-permission steps for ClubCreate4AvatarActivity, with one flow for storage and
 * one for the camera. Each requestXChecked call does one of three things: it invokes the
 * activity's granted handler at once, hands the activity a PermissionRequest for a rationale, or
 * asks the system directly with that flow's own request code. onPermissionsResult is fed by the
 * activity's onRequestPermissionsResult and routes each answer back by that code. The activity
 * chains the two flows, requesting the camera only from its storage-granted handler.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class ClubCreate4AvatarActivityPermissionsDispatcher {
  /**
   * Distinct codes let onPermissionsResult tell the two flows apart: 9 selects storage and 10
   * selects the camera.
   */
  public static final int REQUEST_STORAGEPERMISSION = 9;
  public static final int REQUEST_CAMERAPERMISSION = 10;

  public static final String[] STORAGE_PERMISSIONS = { "android.permission.WRITE_EXTERNAL_STORAGE" };

  public static final String[] CAMERA_PERMISSIONS = { "android.permission.CAMERA" };

  public static String[] getStoragePermissions() {
    return STORAGE_PERMISSIONS;
  }

  public static String[] getCameraPermissions() {
    return CAMERA_PERMISSIONS;
  }

  public static void requestStoragePermissionChecked(ClubCreate4AvatarActivity target) {
    // Already granted means no system dialog; the granted handler runs synchronously from inside
    // this call.
    if (PermissionUtils.hasSelfPermissions((Context) target, STORAGE_PERMISSIONS)) {
      target.onStoragePermissionGranted();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
        // The activity decides when to continue by calling proceed or cancel on this request.
        target.showRationaleForStorage(new ClubCreate4AvatarActivityReadExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGEPERMISSION);
      }
    }
  }

  public static void requestCameraPermissionChecked(ClubCreate4AvatarActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, CAMERA_PERMISSIONS)) {
      target.openCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
        target.showRationaleForCamera(new ClubCreate4AvatarActivityShowCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERAPERMISSION);
      }
    }
  }

  public static void onPermissionsResult(ClubCreate4AvatarActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STORAGEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onStoragePermissionGranted();
        } else {
          // After a denial, if the system reports that no rationale is needed, the user chose not
          // to be asked again, so the never-ask handler runs. Otherwise it is a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.showNeverAskForStorage();
          } else {
            target.showDeniedForStorage();
          }
        }
        break;
      case REQUEST_CAMERAPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCamera();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.showNeverAskForCamera();
          } else {
            target.showDeniedForCamera();
          }
        }
        break;
      // Results for any other request code are ignored.
      default:
        break;
    }
  }

  private static final class ClubCreate4AvatarActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a request held by the activity does not keep a finished activity alive.
     * proceed and cancel do nothing once the reference is cleared.
     */
    public final WeakReference<ClubCreate4AvatarActivity> activityRef;

    private ClubCreate4AvatarActivityReadExternalStoragePermissionRequest(ClubCreate4AvatarActivity activity) {
      this.activityRef = new WeakReference<ClubCreate4AvatarActivity>(activity);
    }

    @Override
    public void proceed() {
      ClubCreate4AvatarActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, getStoragePermissions(), REQUEST_STORAGEPERMISSION);
    }

    @Override
    public void cancel() {
      ClubCreate4AvatarActivity activity = activityRef.get();
      if (activity == null) return;
      // Cancelling reports a plain denial, not never-ask, so the user can still be asked again
      // later.
      activity.showDeniedForStorage();
    }
  }

  private static final class ClubCreate4AvatarActivityShowCameraPermissionRequest implements PermissionRequest {
    /**
     * Same weak-reference rule as the storage request, applied to the camera flow and its request
     * code 10.
     */
    public final WeakReference<ClubCreate4AvatarActivity> activityRef;

    private ClubCreate4AvatarActivityShowCameraPermissionRequest(ClubCreate4AvatarActivity activity) {
      this.activityRef = new WeakReference<ClubCreate4AvatarActivity>(activity);
    }

    @Override
    public void proceed() {
      ClubCreate4AvatarActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, getCameraPermissions(), REQUEST_CAMERAPERMISSION);
    }

    @Override
    public void cancel() {
      ClubCreate4AvatarActivity activity = activityRef.get();
      if (activity == null) return;
      activity.showDeniedForCamera();
    }
  }
}
