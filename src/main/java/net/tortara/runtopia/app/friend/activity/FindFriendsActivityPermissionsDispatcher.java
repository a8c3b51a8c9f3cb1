/*
 * Runs the READ_CONTACTS request for FindFriendsActivity. It calls showContacts when the
 * permission is held, offers a rationale when the system asks for one, and otherwise requests the
 * permission with code 20. Results are mapped back to the activity's granted, denied or never-ask
 * handlers.
 */
package net.tortara.runtopia.app.friend.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class FindFriendsActivityPermissionsDispatcher {
  public static final String[] PERMISSION_SHOWCONTACTS;
  
  /**
   * Equal to the literal 20 used in each request and result check below.
   */
  public static final int REQUEST_SHOWCONTACTS = 20;
  
  static {
    PERMISSION_SHOWCONTACTS = new String[] { "android.permission.READ_CONTACTS" };
  }
  
  /**
   * Holds the activity weakly so a pending rationale does not keep a destroyed activity alive;
   * both methods do nothing once it has been collected.
   */
  private static final class FindFriendsActivityRequestReadContactsPermissionRequest implements PermissionRequest {
    public final WeakReference<FindFriendsActivity> activityReference;
    
    private FindFriendsActivityRequestReadContactsPermissionRequest(FindFriendsActivity activity) {
      this.activityReference = new WeakReference<FindFriendsActivity>(activity);
    }
    
    public void cancel() {
      FindFriendsActivity findFriendsActivity = this.activityReference.get();
      if (findFriendsActivity == null)
        return; 
      findFriendsActivity.showDeniedForStorage();
    }
    
    public void proceed() {
      FindFriendsActivity findFriendsActivity = this.activityReference.get();
      if (findFriendsActivity == null)
        return; 
      // Sends the same request code, 20, so the result comes back through
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(findFriendsActivity, FindFriendsActivityPermissionsDispatcher.getPermissions(), 20);
    }
  }
  
  public static void onRequestPermissionsResult(FindFriendsActivity activity, int requestCode, int[] grantResults) {
    // Results for other request codes are ignored.
    if (requestCode != 20)
      return; 
    if (PermissionUtils.verifyPermissions(grantResults)) {
      activity.showContacts();
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_SHOWCONTACTS)) {
      activity.showNeverAskForStorage();
    } else {
      activity.showDeniedForStorage();
    } 
  }
  
  public static String[] getPermissions() { return PERMISSION_SHOWCONTACTS; }
  
  public static void showContactsWithPermissionCheck(FindFriendsActivity activity) {
    if (PermissionUtils.hasSelfPermissions((Context)activity, PERMISSION_SHOWCONTACTS)) {
      activity.showContacts();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_SHOWCONTACTS)) {
      activity.showRationaleForStorage(new FindFriendsActivityRequestReadContactsPermissionRequest(activity));
    } else {
      ActivityCompat.requestPermissions(activity, PERMISSION_SHOWCONTACTS, 20);
    } 
  }
}
