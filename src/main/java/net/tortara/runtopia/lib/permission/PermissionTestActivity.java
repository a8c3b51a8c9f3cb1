/*
 * Screen with two buttons that each ask for a runtime permission, camera or read contacts, through
 * PermissionTestActivityPermissionsDispatcher before acting on it. A click goes to the dispatcher,
 * which runs the permission's @NeedsPermission method at once if it is held, hands a rationale
 * callback a PermissionRequest, or asks the system. The system's answer returns through
 * onRequestPermissionsResult to the dispatcher, which picks the granted, denied or never-ask-again
 * method. With camera access, camera 0 is opened and released. With contacts access, a loader
 * queries the contacts and logs the first name and the count.
 */
package net.tortara.runtopia.lib.permission;

import android.Manifest;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PermissionTestActivity extends BaseCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Only DISPLAY_NAME is read back in onLoadFinished, and its column index exists because it is
     * listed here.
     */
    public static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME
    };
    /**
     * Rows come back in ascending order of display name, so moveToFirst lands on the first name in
     * that order.
     */
    public static final String SORT_ORDER = ContactsContract.Contacts.DISPLAY_NAME + " ASC";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_test);
        initListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, a grant or denial from the system dialog would never reach
        // openCamera, loadContacts or their denied and never-ask-again handlers.
        PermissionTestActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    private void initListener() {
        findViewById(R.id.btn_test_camera).setOnClickListener(this);
        findViewById(R.id.btn_test_contacts).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_camera:
                checkCameraPermission();
                break;

            case R.id.btn_test_contacts:
                checkContactsPermission();
                break;

            default:
                break;
        }
    }

    private void checkCameraPermission() {
        PermissionTestActivityPermissionsDispatcher.requestCameraPermission(this);
    }

    private void checkContactsPermission() {
        PermissionTestActivityPermissionsDispatcher.requestContactsPermission(this);
    }

    /**
     * Runs only after the dispatcher has found the camera permission held, either before asking or
     * in the grant result.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Logger.error("hero", "-----checkPermission的结果是----"+ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
        Log.e("hero", "---已有权限 开启摄像头");
        // Opens camera id 0 and releases it at once, so the camera is only checked for access and
        // never held.
        Camera camera = Camera.open(0);
        Log.e("hero", "----开启了摄像头+camera=" + camera);
        camera.release();
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    /**
     * Reached from handlePermissionResult when the camera is denied and the system no longer
     * offers a rationale.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public void loadContacts() {
        Logger.error("hero", "-----checkPermission的结果是----"+ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS));

        // Loader id 0 with no arguments; restartLoader rather than initLoader makes every grant
        // rerun the query through onCreateLoader and onLoadFinished.
        getLoaderManager().restartLoader(0, null, this);
    }

    @OnShowRationale(Manifest.permission.READ_CONTACTS)
    public void showContactsRationale(PermissionRequest request) {
        Log.e("hero", "---展示权限的必要性");
        showRationaleDialog("应用没有读取联系人的权限，请给予该权限", request);
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    public void onContactsPermissionDenied() {
        Log.e("hero", "---用户拒绝给权限");
        Toast.makeText(this, "没有读取联系人的权限，无法执行该操作", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    public void onContactsNeverAskAgain() {
        Log.e("hero", "---用户勾选了不再提醒");
        // The positive button sends the user to this app's system settings page, where the
        // permission can be turned on by hand; the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        callOpenAppDetailsSettings(PermissionTestActivity.this);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(true)
                .setMessage("没有读取手机联系人的权限哟， 请给以相关权限")
                .show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(
                // Parent activity context
                this,
                // Table to query
                ContactsContract.Contacts.CONTENT_URI,

                // Projection to return for each row
                PROJECTION,

                // No selection clause
                null,

                // No selection arguments
                null,

                // Sort order
                SORT_ORDER
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is ignored without logging, and an empty result logs only that the list is
        // empty.
        if(data != null) {
            int contactsCount = data.getCount();
            if(contactsCount > 0) {
                data.moveToFirst();
                String firstConstact = data.getString(data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Log.e("hero","First contact loaded: " + firstConstact);
                Log.e("hero","Total number of contacts: "+contactsCount);

                Log.e("hero","Total number of contacts: "+contactsCount);
            } else
                Log.e("hero","List of contacts is empty.");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The positive button calls proceed(), which raises the system request, and the negative calls
     * cancel(), which ends in onContactsPermissionDenied. A dismissal by back or touch outside
     * calls neither, so nothing further happens.
     */
    private void showRationaleDialog(String messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(true)
                .setMessage(messageResId)
                .show();
    }

    /**
     * Static entry that forwards to the private openAppDetailsSettings for the given activity.
     */
    public static void callOpenAppDetailsSettings(PermissionTestActivity activity) {
        activity.openAppDetailsSettings();
    }

    private void openAppDetailsSettings() {
        Intent intent = new Intent();
        // A "package:<this app's package name>" URI picks this app's details page, and the
        // NEW_TASK flag is set on the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // If no activity can handle the intent, startActivity throws; the error is caught and
        // logged instead of crashing the screen.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("hero", "  打开应用的设置界面失败");
        }
    }

}
