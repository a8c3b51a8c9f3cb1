/*
 * Runs Android runtime permission checks for BfsHomeActivity and calls back into it. Each
 * WithPermissionCheck method calls the activity's guarded method at once when the permission is
 * held. Otherwise it either hands the activity a rationale request object or asks the system
 * directly. The system's answer comes back through onRequestPermissionsResult, matched by request
 * code. The request objects hold the activity weakly, so a pending rationale does not keep a
 * destroyed screen alive.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class BfsHomeActivityPermissionsDispatcher {
  /**
   * Request codes 0 and 1 tell the two pending prompts apart when their result returns, so they
   * must stay distinct.
   */
  public static final int REQUEST_CHECKLOCATION = 0;

  public static final String[] PERMISSION_CHECKLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  public static final int REQUEST_GETBLUETOOTH = 1;

  public static final String[] PERMISSION_GETBLUETOOTH = new String[] {"android.permission.BLUETOOTH"};

  public static void checkLocationWithPermissionCheck(BfsHomeActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSION_CHECKLOCATION)) {
      target.checkLocation();
    } else {
      // The system reports that a rationale is needed after an earlier denial. Only then does the
      // activity get a chance to explain before the request.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
        target.showRationaleForLocation(new BfsHomeActivityCheckLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
      }
    }
  }

  public static void getBluetoothWithPermissionCheck(BfsHomeActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSION_GETBLUETOOTH)) {
      target.getBluetooth();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
        target.showRationaleForStorage(new BfsHomeActivityGetBluetoothPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
      }
    }
  }

  public static void onRequestPermissionsResult(BfsHomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKLOCATION:
      // verifyPermissions requires every entry in grantResults to be granted before the guarded
      // method runs.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkLocation();
      } else {
        // A denial with no rationale to show means the user chose not to be asked again, so the
        // never-ask handler runs. Otherwise it counts as a plain denial.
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
      // Codes from other requests are ignored here.
      default:
      break;
    }
  }

  private static final class BfsHomeActivityCheckLocationPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so the activity can be collected while the request is pending. proceed and
     * cancel do nothing once it is gone.
     */
    public final WeakReference<BfsHomeActivity> weakTarget;

    private BfsHomeActivityCheckLocationPermissionRequest(BfsHomeActivity target) {
      this.weakTarget = new WeakReference<BfsHomeActivity>(target);
    }

    @Override
    public void proceed() {
      BfsHomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
    }

    @Override
    public void cancel() {
      BfsHomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }

  private static final class BfsHomeActivityGetBluetoothPermissionRequest implements PermissionRequest {
    public final WeakReference<BfsHomeActivity> weakTarget;

    private BfsHomeActivityGetBluetoothPermissionRequest(BfsHomeActivity target) {
      this.weakTarget = new WeakReference<BfsHomeActivity>(target);
    }

    @Override
    public void proceed() {
      BfsHomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
    }

    @Override
    public void cancel() {
      BfsHomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForBluetooth();
    }
  }
}
