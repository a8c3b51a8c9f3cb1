/*
 * Runs the read-storage permission flow for TrainPlanStartPreActivity. requestStorageWithCheck
 * calls the activity's action at once when the permission is held. Otherwise it shows the
 * rationale or asks the system directly. The activity forwards the system result to
 * onRequestPermissionsResult, which runs the action when granted. On a denial, it tells the
 * activity whether the user denied once or chose not to be asked again.
 */
package net.tortara.runtopia.app.home.trainplan;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class TrainPlanStartPreActivityPermissionsDispatcher {
  /**
   * Request code that ties the system result to this flow; results with other codes are ignored.
   */
  private static final int REQUEST_STORAGE = 62;

  private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  public static void requestStorageWithCheck(TrainPlanStartPreActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
      target.chooseVideoFromStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
        // The rationale gets a request object, so the activity can go on with proceed or stop with
        // cancel.
        target.showRationaleForStorage(new TrainPlanStartPreActivityReadExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
      }
    }
  }

  public static void onRequestPermissionsResult(TrainPlanStartPreActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.chooseVideoFromStorage();
      } else {
        // After a denial, if no rationale is due, the user has chosen not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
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
   * Holds the activity weakly so a pending rationale request does not keep a finished activity
   * alive. Both actions do nothing once the activity is gone.
   */
  private static final class TrainPlanStartPreActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<TrainPlanStartPreActivity> weakTarget;

    private TrainPlanStartPreActivityReadExternalStoragePermissionRequest(TrainPlanStartPreActivity target) {
      this.weakTarget = new WeakReference<TrainPlanStartPreActivity>(target);
    }

    @Override
    public void proceed() {
      TrainPlanStartPreActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }

    @Override
    public void cancel() {
      TrainPlanStartPreActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }
}
