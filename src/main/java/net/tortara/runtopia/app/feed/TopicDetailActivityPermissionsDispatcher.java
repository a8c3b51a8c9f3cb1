/*
 * Runs TopicDetailActivity actions only after the needed runtime permission is held: storage
 * reading before prepareCamera, and the camera before openCamera. Each check method runs the
 * action at once when the permission is granted. If the system says a rationale is due, it hands
 * the activity a request object; otherwise it asks the system directly with request code 60 or 61.
 * The activity must forward its permission result callback to onRequestPermissionsResult, which
 * dispatches by that code to the action or to a denied or never-ask handler.
 */
package net.tortara.runtopia.app.feed;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class TopicDetailActivityPermissionsDispatcher {
  public static final int REQUEST_READ_STORAGE = 60;

  public static final String[] READ_STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  public static void showStorageWithPermissionCheck(TopicDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, READ_STORAGE_PERMISSIONS)) {
      target.prepareCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, READ_STORAGE_PERMISSIONS)) {
        target.showRationaleForStorage(new TopicDetailActivityReadExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
      }
    }
  }

  public static void onRequestPermissionsResult(TopicDetailActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READ_STORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.prepareCamera();
        } else {
          // After a refusal, a rationale no longer being due means the user asked not to be asked
          // again, so the never-ask handler runs instead of the plain denied one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, READ_STORAGE_PERMISSIONS)) {
            target.showNeverAskForStorage();
          } else {
            target.showDeniedForStorage();
          }
        }
        break;
      case REQUEST_CAMERA:
        if(PermissionUtils.verifyPermissions(grantResults)) {
          target.openCamera();
        } else {
          if(!PermissionUtils.shouldShowRequestPermissionRationale(target,CAMERA_PERMISSIONS)) {
            target.showNeverAsk();
          } else  {
            target.showDenied();
          }
        }
        break;
      // Codes other than the two used here are ignored.
      default:
        break;
    }
  }

  private static final class TopicDetailActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive; proceed and cancel do
     * nothing once it has been collected.
     */
    public final WeakReference<TopicDetailActivity> weakTarget;

    private TopicDetailActivityReadExternalStoragePermissionRequest(TopicDetailActivity target) {
      this.weakTarget = new WeakReference<TopicDetailActivity>(target);
    }

    @Override
    public void proceed() {
      TopicDetailActivity target = weakTarget.get();
      if (target == null) return;
      // Proceeding sends the same system request the check method would have sent, so the answer
      // comes back through onRequestPermissionsResult with code 60.
      ActivityCompat.requestPermissions(target, TopicDetailActivityPermissionsDispatcher.READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
    }

    @Override
    public void cancel() {
      TopicDetailActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }

  public static final int REQUEST_CAMERA = 61;

  public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

  public static void showCameraWithPermissionCheck(TopicDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
      target.openCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
        target.showRationaleForCamera(new TopicDetailActivityShowCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
      }
    }
  }

  private static final class TopicDetailActivityShowCameraPermissionRequest implements PermissionRequest {
    public final WeakReference<TopicDetailActivity> weakTarget;

    private TopicDetailActivityShowCameraPermissionRequest(TopicDetailActivity target) {
      this.weakTarget = new WeakReference<TopicDetailActivity>(target);
    }

    @Override
    public void proceed() {
      TopicDetailActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, TopicDetailActivityPermissionsDispatcher.CAMERA_PERMISSIONS, REQUEST_CAMERA);
    }

    @Override
    public void cancel() {
      TopicDetailActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling the camera rationale reports a plain denial, not never-ask.
      target.showDenied();
    }
  }
}
