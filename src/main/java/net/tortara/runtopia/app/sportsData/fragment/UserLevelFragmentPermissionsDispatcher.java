/*
 * Routes the fragment's storage-permission flow. requestStoragePermissionWithCheck shares at once
 * when WRITE_EXTERNAL_STORAGE is held, hands a PermissionRequest to the rationale method when one
 * should be shown, or else asks the system with request code 65. onStoragePermissionResult, fed
 * from the fragment's onRequestPermissionsResult, shares on a grant. On a refusal, it picks
 * never-ask-again or denied based on whether a rationale would still be shown.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class UserLevelFragmentPermissionsDispatcher {
  public static final int REQUEST_REQUESTSTORAGEPERMISSION = 65;

  public static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  public static void requestStoragePermissionWithCheck(UserLevelFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTSTORAGEPERMISSION)) {
      target.shareScreenshot();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
        target.showRationaleForStorage(new UserLevelFragmentReadExternalStoragePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
      }
    }
  }

  public static void onStoragePermissionResult(UserLevelFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTSTORAGEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.shareScreenshot();
      } else {
        // After a refusal, a rationale that is no longer offered means the system will not ask
        // again, so that path shows the storage dialog instead of only logging.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
          target.onStoragePermissionNeverAskAgain();
        } else {
          target.onStoragePermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class UserLevelFragmentReadExternalStoragePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the fragment alive. proceed and cancel do
     * nothing once the fragment has been collected.
     */
    public final WeakReference<UserLevelFragment> weakTarget;

    private UserLevelFragmentReadExternalStoragePermissionRequest(UserLevelFragment target) {
      this.weakTarget = new WeakReference<UserLevelFragment>(target);
    }

    @Override
    public void proceed() {
      UserLevelFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
    }

    @Override
    public void cancel() {
      UserLevelFragment target = weakTarget.get();
      if (target == null) return;
      target.onStoragePermissionDenied();
    }
  }
}
