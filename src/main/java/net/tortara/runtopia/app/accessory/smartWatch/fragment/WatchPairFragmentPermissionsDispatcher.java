/*
 * Gates the permission-guarded steps of WatchPairFragment: checkLocation needs both location
 * permissions and getBluetooth needs BLUETOOTH. Each WithPermissionCheck method runs its step at
 * once when the permissions are held, otherwise goes through the fragment's rationale handler or
 * asks the system. onRequestPermissionsResult later maps the request code back to the step, the
 * never-ask handler or the denied handler.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class WatchPairFragmentPermissionsDispatcher {

  /**
   * The two request codes must differ so onRequestPermissionsResult can tell which step to resume.
   */
  public static final int REQUEST_CHECKLOCATION = 75;

  public static final int REQUEST_GETBLUETOOTH = 76;

  public static final String[] PERMISSION_CHECKLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  public static final String[] PERMISSION_GETBLUETOOTH = new String[] {"android.permission.BLUETOOTH"};

  /**
   * Order matters: held permissions win, then a rationale if the system suggests one, otherwise a
   * direct request answered later under REQUEST_CHECKLOCATION.
   */
  public static void checkLocationWithPermissionCheck(WatchPairFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKLOCATION)) {
      target.checkLocation();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
      target.showRationaleForLocation(new WatchPairFragmentCheckLocationPermissionRequest(target));
    } else {
      target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
    }
  }

  public static void onRequestPermissionsResult(WatchPairFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKLOCATION:
      // Every result must be granted to continue. A refusal where no rationale would be shown
      // counts as never ask again; one that still allows a rationale counts as a plain denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkLocation();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)){
          target.showNeverAskForLocation();
        } else {
          target.showDeniedForLocation();
        }
        break;
      case REQUEST_GETBLUETOOTH:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getBluetooth();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)){
          target.showNeverAskForBluetooth();
        } else {
          target.showDeniedForBluetooth();
        }
        break;
      // Codes from other requests made by the fragment are ignored.
      default:
        break;
    }
  }

  /**
   * Same decision order as the location check, answered later under REQUEST_GETBLUETOOTH.
   */
  public static void getBluetoothWithPermissionCheck(WatchPairFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETBLUETOOTH)) {
      target.getBluetooth();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
      target.showRationaleForStorage(new WatchPairFragmentGetBluetoothPermissionRequest(target));
    } else {
      target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
    }
  }

  /**
   * Handed to the rationale handler so it can later request the permissions or report denial; the
   * fragment is held weakly, so proceed and cancel do nothing once it has been collected.
   */
  private static final class WatchPairFragmentCheckLocationPermissionRequest implements PermissionRequest {
    public final WeakReference<WatchPairFragment> weakTarget;

    private WatchPairFragmentCheckLocationPermissionRequest(WatchPairFragment target) {
      this.weakTarget = new WeakReference<WatchPairFragment>(target);
    }

    @Override
    public void proceed() {
      WatchPairFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
    }

    @Override
    public void cancel() {
      WatchPairFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }

  private static final class WatchPairFragmentGetBluetoothPermissionRequest implements PermissionRequest {
    public final WeakReference<WatchPairFragment> weakTarget;

    private WatchPairFragmentGetBluetoothPermissionRequest(WatchPairFragment target) {
      this.weakTarget = new WeakReference<WatchPairFragment>(target);
    }

    @Override
    public void proceed() {
      WatchPairFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
    }

    @Override
    public void cancel() {
      WatchPairFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForBluetooth();
    }
  }
}
