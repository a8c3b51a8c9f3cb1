/*
 * Drives the runtime permission flow for BfsMeasureGuideFragment. Each ...WithPermissionCheck
 * method either calls the fragment's protected method straight away, offers a rationale through a
 * PermissionRequest, or asks the system and waits. onRequestPermissionsResult then matches the
 * request code back to the right permission. A grant calls the same protected method again, and a
 * refusal is split into "denied" and "never ask again". The fragment has to forward its permission
 * results here, or requests made by this class never complete.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class BfsMeasureGuideFragmentPermissionsDispatcher {
  public static final String[] PERMISSION_CHECKLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Request codes 2 and 3 tell the two permission results apart in onRequestPermissionsResult, so
   * they must stay distinct from each other.
   */
  public static final int REQUEST_CHECKLOCATION = 2;

  public static void checkLocationWithPermissionCheck(BfsMeasureGuideFragment target) {
    // There are three outcomes. If the permission is already held, checkLocation runs now. If the
    // system advises a rationale, it goes through showRationaleForLocation. Otherwise the dialog
    // is requested and the answer comes back through onRequestPermissionsResult.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKLOCATION)) {
      target.checkLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATION)) {
        target.showRationaleForLocation(new BfsMeasureGuideFragmentCheckLocationPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
      }
    }
  }

  /**
   * Holds the fragment weakly so that a pending rationale does not keep a destroyed fragment
   * alive; proceed and cancel do nothing once it has been collected.
   */
  private static final class BfsMeasureGuideFragmentCheckLocationPermissionRequest implements PermissionRequest {
    public final WeakReference<BfsMeasureGuideFragment> weakTarget;

    private BfsMeasureGuideFragmentCheckLocationPermissionRequest(BfsMeasureGuideFragment target) {
      this.weakTarget = new WeakReference<BfsMeasureGuideFragment>(target);
    }

    @Override
    public void proceed() {
      BfsMeasureGuideFragment target = weakTarget.get();
      if (target == null) return;
      // proceed re-issues the same request with the same code, so the answer is routed exactly as
      // a direct request would be.
      target.requestPermissions(PERMISSION_CHECKLOCATION, REQUEST_CHECKLOCATION);
    }

    @Override
    public void cancel() {
      BfsMeasureGuideFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }

  public static final String[] PERMISSION_GETBLUETOOTH = new String[] {"android.permission.BLUETOOTH"};

  public static final int REQUEST_GETBLUETOOTH = 3;

  public static void getBluetoothWithPermissionCheck(BfsMeasureGuideFragment target) {
    // Checked against the host activity, which must be attached when the chain starts from
    // initView.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETBLUETOOTH)) {
      target.getBluetooth();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETBLUETOOTH)) {
        target.showRationaleForStorage(new BfsMeasureGuideFragmentGetBluetoothPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
      }
    }
  }

  private static final class BfsMeasureGuideFragmentGetBluetoothPermissionRequest implements PermissionRequest {
    public final WeakReference<BfsMeasureGuideFragment> weakTarget;

    private BfsMeasureGuideFragmentGetBluetoothPermissionRequest(BfsMeasureGuideFragment target) {
      this.weakTarget = new WeakReference<BfsMeasureGuideFragment>(target);
    }

    @Override
    public void proceed() {
      BfsMeasureGuideFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GETBLUETOOTH, REQUEST_GETBLUETOOTH);
    }

    @Override
    public void cancel() {
      BfsMeasureGuideFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForBluetooth();
    }
  }

  public static void onRequestPermissionsResult(BfsMeasureGuideFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKLOCATION:
        // A grant calls the protected method again, so the chain continues from where it paused.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkLocation();
        } else {
          // Checked after a refusal. If the user ticked "never ask again", the system stops
          // advising a rationale, so the never-ask dialog is shown. A plain refusal still advises
          // one, so it is only logged as denied.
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
      // Codes that are not this class's own are ignored.
      default:
        break;
    }
  }
}
