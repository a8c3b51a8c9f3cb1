/*
 * Drives the storage-permission flow for the level screen. When write access to external storage
 * is already held, it shares the level card at once. Otherwise it either passes the activity a
 * request object so it can show a rationale, or asks the system directly. The activity must
 * forward its permission result here, where only request code 42 is handled: a grant shares the
 * card, and a denial is split into never-ask-again versus a plain refusal.
 */
package net.tortara.runtopia.app.me;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 运动等级页面的存储权限请求分发
 */
public final class MyLevelActivityPermissionsDispatcher {
  public static final String[] STORAGE_PERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  public static final int REQUEST_STORAGE_PERMISSION_CODE = 42;

  public static String[] getStoragePermissions() {
    return STORAGE_PERMISSIONS;
  }

  public static void requestStoragePermission(MyLevelActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
      target.shareLevelCard();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
        target.showRationaleForStorage(new MyLevelActivityReadExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION_CODE);
      }
    }
  }

  public static void onStoragePermissionResult(MyLevelActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STORAGE_PERMISSION_CODE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.shareLevelCard();
        } else {
          // After a denial the system stops offering a rationale once the user has chosen not to
          // be asked again, so a false here selects the never-ask message.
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
   * Holds the activity only weakly, so if the rationale UI outlives the activity, proceed and
   * cancel simply do nothing once it has been collected.
   */
  private static final class MyLevelActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    public final WeakReference<MyLevelActivity> weakTarget;

    private MyLevelActivityReadExternalStoragePermissionRequest(MyLevelActivity target) {
      this.weakTarget = new WeakReference<MyLevelActivity>(target);
    }

    @Override
    public void proceed() {
      MyLevelActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, MyLevelActivityPermissionsDispatcher.getStoragePermissions(), REQUEST_STORAGE_PERMISSION_CODE);
    }

    @Override
    public void cancel() {
      MyLevelActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }
}
