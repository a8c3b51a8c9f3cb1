/*
 * Routes the storage permission request for ChatAlbumFragment. If the permission is already held,
 * the granted callback runs at once. Otherwise the fragment either shows a rationale, passing a
 * PermissionRequest whose proceed asks the system, or asks directly under REQUEST_STORAGE.
 * onStoragePermissionResult then maps a result carrying that code to the granted, denied or
 * never-ask-again callback.
 */
package net.tortara.runtopia.lib.im.activity;

import android.content.Context;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class ChatAlbumFragmentPermissionsDispatcher {

    /**
     * The single permission both checked and requested here; any array passed to the checks below
     * is this one.
     */
    public static final String[] PERMISSION_STORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Ties a system permission result back to this request; onStoragePermissionResult ignores
     * results with any other code.
     */
    public static final int REQUEST_STORAGE = 8;

    public static String[] getPermissionStorage() {
        return PERMISSION_STORAGE;
    }

    public static void requestStorageWithCheck(ChatAlbumFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), PERMISSION_STORAGE)) {
            target.onStoragePermissionGranted();
        } else {
            // True when the user has denied before without choosing never ask again, so an
            // explanation is shown before asking once more.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                target.showRationaleForStorage(new ChatAlbumFragmentReadExternalStoragePermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_STORAGE, REQUEST_STORAGE);
            }
        }
    }

    public static void onStoragePermissionResult(ChatAlbumFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStoragePermissionGranted();
                } else {
                    // After a denial, a rationale flag that is still true means a plain denial;
                    // false means the system will no longer ask, which is reported as never ask
                    // again.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                        target.onStoragePermissionDenied();
                    } else {
                        target.onStorageNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so an open rationale does not keep it alive; proceed and cancel do
     * nothing once it has been collected.
     */
    private static final class ChatAlbumFragmentReadExternalStoragePermissionRequest implements PermissionRequest {
        public final WeakReference<ChatAlbumFragment> weakTarget;

        private ChatAlbumFragmentReadExternalStoragePermissionRequest(ChatAlbumFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ChatAlbumFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STORAGE, REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            ChatAlbumFragment target = weakTarget.get();
            if (target == null) return;
            target.onStoragePermissionDenied();
        }
    }
}
