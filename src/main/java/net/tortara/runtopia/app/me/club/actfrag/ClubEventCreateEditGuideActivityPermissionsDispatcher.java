/*
 * Runs runtime permission checks for reading storage and for the camera on behalf of
 * ClubEventCreateEditGuideActivity and routes each outcome back to its callbacks. A
 * with...PermissionCheck call runs the granted callback at once when the permission is held.
 * Otherwise it shows the activity's rationale with a request object, and failing that it asks the
 * system directly. The activity must forward its permission result to onRequestPermissionsResult,
 * which uses the request code to pick the granted, never-ask or denied callback. The rationale
 * request objects hold the activity only weakly and do nothing once it has been collected.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class ClubEventCreateEditGuideActivityPermissionsDispatcher {
  /**
   * The two request codes tell the storage and camera results apart, so they must differ from each
   * other and from any other request the activity makes.
   */
  public static final int REQUEST_READ_STORAGE = 11;

  public static final int REQUEST_CAMERA = 12;

  public static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

  public static void withStoragePermissionCheck(ClubEventCreateEditGuideActivity target) {
    // The Context cast selects the Context overload of hasSelfPermissions.
    if (PermissionUtils.hasSelfPermissions((Context) target, STORAGE_PERMISSIONS)) {
      target.onStoragePermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
      target.showRationaleForStorage(new ClubEventCreateEditGuideActivityReadExternalStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
    }
  }

  public static void withCameraPermissionCheck(ClubEventCreateEditGuideActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, CAMERA_PERMISSIONS)) {
      target.onCameraPermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
      target.showRationaleForCamera(new ClubEventCreateEditGuideActivityShowCameraPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
    }
  }

  public static void onRequestPermissionsResult(ClubEventCreateEditGuideActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READ_STORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onStoragePermissionGranted();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
        target.showNeverAskForStorage();
      } else {
        target.showDeniedForStorage();
      }
      break;
      case REQUEST_CAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onCameraPermissionGranted();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
        target.onCameraPermissionNeverAsk();
      } else {
        target.onCameraPermissionDenied();
      }
      break;
      // Other request codes are ignored, so the activity can forward every result here.
      default:
      break;
    }
  }

  /**
   * Returns the shared array itself, not a copy.
   */
  public static String[] getStoragePermissions() {
    return STORAGE_PERMISSIONS;
  }

  public static String[] getCameraPermissions() {
    return CAMERA_PERMISSIONS;
  }

  private static final class ClubEventCreateEditGuideActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    /**
     * The reference is weak so a pending rationale does not keep a finished activity in memory.
     */
    public final WeakReference<ClubEventCreateEditGuideActivity> weakTarget;

    private ClubEventCreateEditGuideActivityReadExternalStoragePermissionRequest(
        ClubEventCreateEditGuideActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ClubEventCreateEditGuideActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, ClubEventCreateEditGuideActivityPermissionsDispatcher.getStoragePermissions(), REQUEST_READ_STORAGE);
    }

    @Override
    public void cancel() {
      ClubEventCreateEditGuideActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling the rationale counts as a plain denial, not a never-ask.
      target.showDeniedForStorage();
    }
  }

  private static final class ClubEventCreateEditGuideActivityShowCameraPermissionRequest implements PermissionRequest {
    public final WeakReference<ClubEventCreateEditGuideActivity> weakTarget;

    private ClubEventCreateEditGuideActivityShowCameraPermissionRequest(
        ClubEventCreateEditGuideActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ClubEventCreateEditGuideActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, ClubEventCreateEditGuideActivityPermissionsDispatcher.getCameraPermissions(), REQUEST_CAMERA);
    }

    @Override
    public void cancel() {
      ClubEventCreateEditGuideActivity target = weakTarget.get();
      if (target == null) return;
      // As with storage, cancelling the camera rationale reports a denial rather than a never-ask.
      target.onCameraPermissionDenied();
    }
  }
}
