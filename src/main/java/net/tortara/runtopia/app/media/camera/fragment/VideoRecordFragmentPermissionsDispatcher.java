/*
 * Handles the RECORD_AUDIO permission for VideoRecordFragment. If the permission is already held,
 * it calls the fragment's granted handler. Otherwise it either shows the rationale or asks the
 * system directly with request code 70. The result callback is then routed to the fragment's
 * granted, denied or never-ask-again handler.
 */
package net.tortara.runtopia.app.media.camera.fragment;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class VideoRecordFragmentPermissionsDispatcher {
  /**
   * The same code is sent with both requests and checked in onRecordAudioPermissionResult; results
   * with any other code are ignored.
   */
  public static final int REQUEST_RECORD_AUDIO = 70;

  public static final String[] RECORD_AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

  /**
   * Returns the shared static array itself, not a copy.
   */
  public static String[] getRecordAudioPermissions() {
    return RECORD_AUDIO_PERMISSIONS;
  }

  public static void recordAudioWithPermissionCheck(VideoRecordFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), RECORD_AUDIO_PERMISSIONS)) {
      target.onAudioPermissionGranted();
    } else {
      // The rationale is shown only when the platform says it should be. Otherwise the system
      // request is made directly.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
        target.showRationaleForStorage(new VideoRecordFragmentRequestRecordAudioPermissionRequest(target));
      } else {
        target.requestPermissions(RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
      }
    }
  }

  public static void onRecordAudioPermissionResult(VideoRecordFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_RECORD_AUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onAudioPermissionGranted();
        } else {
          // A denial with no rationale due is treated as never-ask-again; a denial with a
          // rationale due is treated as a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
            target.onAudioPermissionNeverAskAgain();
          } else {
            target.onAudioPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the fragment weakly, so a pending rationale does not keep it alive. proceed and cancel
   * do nothing once the fragment has been collected.
   */
  private static final class VideoRecordFragmentRequestRecordAudioPermissionRequest implements PermissionRequest {
    public final WeakReference<VideoRecordFragment> weakTarget;

    private VideoRecordFragmentRequestRecordAudioPermissionRequest(VideoRecordFragment target) {
      this.weakTarget = new WeakReference<VideoRecordFragment>(target);
    }

    @Override
    public void proceed() {
      VideoRecordFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(VideoRecordFragmentPermissionsDispatcher.getRecordAudioPermissions(), REQUEST_RECORD_AUDIO);
    }

    @Override
    public void cancel() {
      VideoRecordFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.onAudioPermissionDenied();
    }
  }
}
