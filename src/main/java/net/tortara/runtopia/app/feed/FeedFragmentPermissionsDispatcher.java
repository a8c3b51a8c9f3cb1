/*
 * Runs the runtime-permission flow for FeedFragment's storage and camera actions. Each request
 * method runs the fragment's action at once if the permission is already granted. If a rationale
 * should be shown, the fragment shows one; otherwise the system dialog is requested under the
 * matching code. The fragment must pass its onRequestPermissionsResult here, where the code leads
 * either to the action or to a denied or never-ask-again callback. Rationale requests hold the
 * fragment weakly and do nothing once it is gone.
 */
package net.tortara.runtopia.app.feed;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class FeedFragmentPermissionsDispatcher {
  /**
   * These codes route results in onRequestPermissionsResult, so they must not clash with other
   * request codes the fragment uses.
   */
  public static final int REQUEST_CODE_STORAGE = 17;
  public static final int REQUEST_CODE_CAMERA = 18;

  public static final String[] STORAGE_PERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
  public static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

  public static String[] getStoragePermissions() {
    return STORAGE_PERMISSIONS;
  }

  public static String[] getCameraPermissions() {
    return CAMERA_PERMISSIONS;
  }

  public static void requestStoragePermission(FeedFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), STORAGE_PERMISSIONS)) {
      // On the granted path this calls the fragment's own requestStoragePermission, which shares
      // this method's name and does the storage work.
      target.requestStoragePermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
      target.showRationaleForStorage(new FeedFragmentReadExternalStoragePermissionRequest(target));
    } else {
      target.requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
    }
  }

  public static void requestCameraPermission(FeedFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
      target.openCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
      target.showRationaleForCamera(new FeedFragmentShowCameraPermissionRequest(target));
    } else {
      target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
    }
  }

  /**
   * verifyPermissions checks the grant results. On a denial where no rationale should be shown,
   * the user chose never to be asked again, so a different callback runs than for a plain denial.
   */
  public static void onRequestPermissionsResult(FeedFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_STORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestStoragePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.onStorageNeverAskAgain();
          } else {
            target.showDeniedForStorage();
          }
        }
        break;
      case REQUEST_CODE_CAMERA:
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
      // Request codes that are not handled here are ignored.
      default:
        break;
    }
  }

  /**
   * Camera rationale request: proceed asks the system again under REQUEST_CODE_CAMERA, and cancel
   * reports the denial.
   */
  private static final class FeedFragmentShowCameraPermissionRequest implements PermissionRequest {
    public final WeakReference<FeedFragment> weakTarget;

    private FeedFragmentShowCameraPermissionRequest(FeedFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      FeedFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(FeedFragmentPermissionsDispatcher.getCameraPermissions(), REQUEST_CODE_CAMERA);
    }

    @Override
    public void cancel() {
      FeedFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }

  /**
   * Storage rationale request with the same logic, using the storage permissions and
   * REQUEST_CODE_STORAGE.
   */
  private static final class FeedFragmentReadExternalStoragePermissionRequest implements PermissionRequest {
    public final WeakReference<FeedFragment> weakTarget;

    private FeedFragmentReadExternalStoragePermissionRequest(FeedFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      FeedFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(FeedFragmentPermissionsDispatcher.getStoragePermissions(), REQUEST_CODE_STORAGE);
    }

    @Override
    public void cancel() {
      FeedFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }
}
