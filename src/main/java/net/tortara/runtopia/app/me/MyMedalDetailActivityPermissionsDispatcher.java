/*
 * Generated helper that gates MyMedalDetailActivity.shareMedal on READ_EXTERNAL_STORAGE.
 * shareMedalWithPermissionCheck calls shareMedal when the permission is already held; when Android
 * wants a rationale it passes a request object to showRationaleForStorage; otherwise it asks the
 * system. The activity must forward onRequestPermissionsResult to onPermissionResult, which then
 * calls shareMedal or a denial handler.
 */
package net.tortara.runtopia.app.me;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MyMedalDetailActivityPermissionsDispatcher {
  /**
   * onPermissionResult reacts only to this code; results with any other request code are ignored.
   */
  public static final int REQUEST_READ_EXTERNAL_STORAGE = 43;

  public static final String[] PERMISSIONS_READ_EXTERNAL_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE"};

  public static void shareMedalWithPermissionCheck(MyMedalDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS_READ_EXTERNAL_STORAGE)) {
      target.shareMedal();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_READ_EXTERNAL_STORAGE)) {
      target.showRationaleForStorage(new MyMedalDetailActivityReadExternalStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSIONS_READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
    }
  }

  public static void onPermissionResult(MyMedalDetailActivity target, int requestCode, int[] grantResults) {
    if (REQUEST_READ_EXTERNAL_STORAGE == requestCode) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.shareMedal();
      } else {
        // A denial with no rationale wanted means the user chose not to be asked again, so the
        // never-ask handler runs instead of the plain denial one.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_READ_EXTERNAL_STORAGE)) {
          target.showNeverAskForStorage();
        } else {
          target.showDeniedForStorage();
        }
      }
    }
  }

  private static final class MyMedalDetailActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale request does not keep a finished activity in memory;
     * proceed and cancel do nothing once it has been collected.
     */
    public final WeakReference<MyMedalDetailActivity> weakTarget;

    private MyMedalDetailActivityReadExternalStoragePermissionRequest(MyMedalDetailActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MyMedalDetailActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSIONS_READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
    }

    @Override
    public void cancel() {
      MyMedalDetailActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }
}
