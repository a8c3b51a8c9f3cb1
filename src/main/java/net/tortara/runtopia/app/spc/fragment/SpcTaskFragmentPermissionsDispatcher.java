/*
 * Runs SpcTaskFragment's storage and camera permission requests. Each request method calls the
 * fragment's action at once when the permission is already held, shows a rationale with a
 * PermissionRequest callback when the system asks for one, and otherwise asks the system with a
 * request code. handlePermissionResult takes the results for those codes and either runs the
 * action or picks the never-ask-again or denied handler. The inner request classes hold the
 * fragment weakly, so their callbacks do nothing once it has been collected.
 */
package net.tortara.runtopia.app.spc.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class SpcTaskFragmentPermissionsDispatcher {
  /**
   * Codes 56 and 57 must match between requestPermissions and handlePermissionResult, or results
   * are ignored by the default case.
   */
  public static final int REQUEST_STORAGE = 56;

  public static final int REQUEST_CAMERA = 57;

  public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

  public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

  public static String[] getStoragePermissions() {
    return STORAGE_PERMISSIONS;
  }

  public static String[] getCameraPermissions() {
    return CAMERA_PERMISSIONS;
  }

  /**
   * Three outcomes: already granted runs the fragment's storage action, a needed rationale shows
   * the rationale with a retry callback, and otherwise the system dialog opens with code 56.
   */
  public static void requestStoragePermission(SpcTaskFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), STORAGE_PERMISSIONS)) {
      target.requestStoragePermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
      target.showRationaleForStorage(new SpcTaskFragmentReadExternalStoragePermissionRequest(target));
    } else {
      target.requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }
  }

  /**
   * Same three-way flow as storage: openCamera, the camera rationale, or a system request with
   * code 57.
   */
  public static void requestCameraPermission(SpcTaskFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
      target.openCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
      target.showRationaleForCamera(new SpcTaskFragmentShowCameraPermissionRequest(target));
    } else {
      target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
    }
  }

  /**
   * On denial the rationale flag is checked again. False after a denial means the user chose not
   * to be asked again, so the never-ask handler runs; true means an ordinary denial.
   */
  public static void handlePermissionResult(SpcTaskFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestStoragePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.onStorageNeverAskAgain();
          } else {
            target.onStoragePermissionDenied();
          }
        }
        break;
      case REQUEST_CAMERA:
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
      default:
        break;
    }
  }

  /**
   * Holds the fragment through a WeakReference so a pending rationale does not keep it alive.
   */
  private static final class SpcTaskFragmentReadExternalStoragePermissionRequest implements PermissionRequest {
    public final WeakReference<SpcTaskFragment> weakTarget;

    private SpcTaskFragmentReadExternalStoragePermissionRequest(SpcTaskFragment target) {
      this.weakTarget = new WeakReference<SpcTaskFragment>(target);
    }

    /**
     * Reissues the system request with the same code, so the answer comes back through
     * handlePermissionResult.
     */
    @Override
    public void proceed() {
      SpcTaskFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }

    /**
     * Declining the rationale is handled the same way as an ordinary storage denial.
     */
    @Override
    public void cancel() {
      SpcTaskFragment target = weakTarget.get();
      if (target == null) return;
      target.onStoragePermissionDenied();
    }
  }

  private static final class SpcTaskFragmentShowCameraPermissionRequest implements PermissionRequest {
    public final WeakReference<SpcTaskFragment> weakTarget;

    private SpcTaskFragmentShowCameraPermissionRequest(SpcTaskFragment target) {
      this.weakTarget = new WeakReference<SpcTaskFragment>(target);
    }

    /**
     * Asks the system for the camera permission with code 57 if the fragment still exists.
     */
    @Override
    public void proceed() {
      SpcTaskFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
    }

    /**
     * Declining the camera rationale calls the same handler as a camera denial.
     */
    @Override
    public void cancel() {
      SpcTaskFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
