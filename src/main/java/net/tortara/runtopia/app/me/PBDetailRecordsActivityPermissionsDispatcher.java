/*
 * Runs the storage permission flow for the screenshot share in PBDetailRecordsActivity. If the
 * permission is already held, requestStoragePermission calls shareScreenshot at once. If the
 * platform suggests a rationale, it passes a PermissionRequest to the activity; otherwise it asks
 * the system with code 45. onStoragePermissionResult, fed from the activity's
 * onRequestPermissionsResult, sends the answer to shareScreenshot, showNeverAskForStorage or
 * showDeniedForStorage.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class PBDetailRecordsActivityPermissionsDispatcher {
  public static final int REQUEST_CODE_STORAGE = 45;

  public static final String[] STORAGE_PERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Handed to showRationaleForStorage: proceed asks the system again and cancel reports a denial.
   * Both do nothing once the activity is gone.
   */
  private static final class PBDetailRecordsActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    public final WeakReference<PBDetailRecordsActivity> activityRef;

    private PBDetailRecordsActivityReadExternalStoragePermissionRequest(PBDetailRecordsActivity activity) {
      this.activityRef = new WeakReference<PBDetailRecordsActivity>(activity);
    }

    @Override
    public void proceed() {
      PBDetailRecordsActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, PBDetailRecordsActivityPermissionsDispatcher.getStoragePermissions(), REQUEST_CODE_STORAGE);
    }

    @Override
    public void cancel() {
      PBDetailRecordsActivity activity = activityRef.get();
      if (activity == null) return;
      activity.showDeniedForStorage();
    }
  }

  public static String[] getStoragePermissions() {
    return STORAGE_PERMISSIONS;
  }

  public static void requestStoragePermission(PBDetailRecordsActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, STORAGE_PERMISSIONS)) {
      target.shareScreenshot();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
        target.showRationaleForStorage(new PBDetailRecordsActivityReadExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
      }
    }
  }

  public static void onStoragePermissionResult(PBDetailRecordsActivity target, int requestCode,
      int[] grantResults) {
    // Results with other request codes are ignored.
    switch (requestCode) {
      case REQUEST_CODE_STORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.shareScreenshot();
      } else {
        // After a refusal, the absence of a rationale suggestion means the user chose not to be
        // asked again, so the never-ask handler runs instead of the plain denial.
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
}
