/*
 * Drives the runtime permission flow for BfsPairFragment in the same way as the measure guide's
 * dispatcher, using its own request codes 4 and 5. Each ...WithPermissionCheck call either runs
 * the fragment method directly, goes through a rationale PermissionRequest, or asks the system.
 * onRequestPermissionsResult then matches the code to the permission and turns a grant into a
 * repeat call and a refusal into a denied or never-ask callback.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class BfsPairFragmentPermissionsDispatcher {
  public static final String[] PERMISSION_CHECKLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Codes 4 and 5 only need to differ from each other for this fragment's results to be routed
   * correctly.
   */
  public static final int REQUEST_CHECKLOCATION = 4;

  public static void checkLocationWithPermissionCheck(BfsPairFragment target) {
    // If location is already held, checkLocation runs now. If a rationale is advised,
    // showRationaleForLocation receives a request object. Otherwise the dialog is requested and
    // the answer arrives later with code 4.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKLOCATION)) {
      target.checkLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
        target.showRationaleForLocation(new BfsPairFragmentCheckLocationPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
      }
    }
  }

  /**
   * The weak reference lets the fragment be collected while a rationale is pending; both callbacks
   * then return without acting.
   */
  private static final class BfsPairFragmentCheckLocationPermissionRequest implements PermissionRequest {
    public final WeakReference<BfsPairFragment> weakTarget;

    private BfsPairFragmentCheckLocationPermissionRequest(BfsPairFragment target) {
      this.weakTarget = new WeakReference<BfsPairFragment>(target);
    }

    @Override
    public void proceed() {
      BfsPairFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
    }

    @Override
    public void cancel() {
      BfsPairFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }

  public static final String[] PERMISSION_GETBLUETOOTH = new String[] {"android.permission.BLUETOOTH"};

  public static final int REQUEST_GETBLUETOOTH = 5;

  public static void getBluetoothWithPermissionCheck(BfsPairFragment target) {
    // Uses the host activity for the check, so the fragment must be attached when the start button
    // is pressed.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETBLUETOOTH)) {
      target.getBluetooth();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
        target.showRationaleForStorage(new BfsPairFragmentGetBluetoothPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
      }
    }
  }

  private static final class BfsPairFragmentGetBluetoothPermissionRequest implements PermissionRequest {
    public final WeakReference<BfsPairFragment> weakTarget;

    private BfsPairFragmentGetBluetoothPermissionRequest(BfsPairFragment target) {
      this.weakTarget = new WeakReference<BfsPairFragment>(target);
    }

    @Override
    public void proceed() {
      BfsPairFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
    }

    @Override
    public void cancel() {
      BfsPairFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForBluetooth();
    }
  }

  /**
   * A grant calls the same protected method again, which resumes the chain from where it paused.
   */
  public static void onRequestPermissionsResult(BfsPairFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkLocation();
        } else {
          // After a refusal, a rationale that is no longer advised means "never ask again" was
          // ticked, so the dialog is shown; otherwise the refusal is only logged.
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
      // Codes that are not this class's own fall through untouched.
      default:
        break;
    }
  }
}
