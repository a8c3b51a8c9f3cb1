/*
 * Drives the storage-permission flow for FeedbackAlbumActivity. requestStoragePermissionWithCheck
 * calls the granted callback at once when the permission is already held. Otherwise it either
 * passes a request object to the rationale callback or asks the system under REQUEST_STORAGE.
 * handlePermissionResult turns the system's answer for that code into the granted, never-ask or
 * denied callback.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class FeedbackAlbumActivityPermissionsDispatcher {
  /**
   * The same code must be used when requesting and when matching results in
   * handlePermissionResult, or the answer is dropped.
   */
  public static final int REQUEST_STORAGE = 19;

  public static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

  public static String[] getPermissions() {
    return storagePermissions;
  }

  public static void requestStoragePermissionWithCheck(FeedbackAlbumActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context)target, storagePermissions)) {
      target.onStoragePermissionGranted();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
        target.showRationaleForStorage(new FeedbackAlbumActivityReadExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
      }
    }
  }

  public static void handlePermissionResult(FeedbackAlbumActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onStoragePermissionGranted();
      } else {
        // After a denial, a rationale flag of false means the user chose "don't ask again".
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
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
   * Holds the activity weakly, so a pending request does not keep it alive; proceed and cancel do
   * nothing if it has already been collected.
   */
  private static final class FeedbackAlbumActivityReadExternalStoragePermissionRequest implements PermissionRequest {
    public final WeakReference<FeedbackAlbumActivity> weakActivity;

    private FeedbackAlbumActivityReadExternalStoragePermissionRequest(FeedbackAlbumActivity target) {
      this.weakActivity = new WeakReference<FeedbackAlbumActivity>(target);
    }

    @Override
    public void proceed() {
      FeedbackAlbumActivity target = weakActivity.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, FeedbackAlbumActivityPermissionsDispatcher.getPermissions(), REQUEST_STORAGE);
    }

    @Override
    public void cancel() {
      FeedbackAlbumActivity target = weakActivity.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }
}
