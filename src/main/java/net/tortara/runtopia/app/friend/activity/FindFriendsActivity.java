/*
 * Hosts one FindFriendsFragment in R.id.root, passes Facebook login results to it, and runs the
 * READ_CONTACTS runtime permission through FindFriendsActivityPermissionsDispatcher. onCreate
 * attaches the fragment first, then creates callbackManager and registers the login callback.
 * onActivityResult hands activity results to callbackManager, which lets the FacebookCallback
 * fire; a successful login refreshes the fragment's Facebook view. checkContactsPermission starts
 * the permission flow, and onRequestPermissionsResult passes the system's answer back to the
 * dispatcher. The dispatcher then calls showContacts, showDeniedForStorage or
 * showNeverAskForStorage.
 */
package net.tortara.runtopia.app.friend.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import net.tortara.R;
import net.tortara.runtopia.app.friend.fragment.FindFriendsFragment;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FindFriendsActivity extends BaseCompatActivity {
    public static final String TAG = "FindFriendsActivity";

    /**
     * Set by initFragment, so it is null until onCreate has run.
     */
    public FindFriendsFragment fragment;
    /**
     * Created in onCreate; the callback below and onActivityResult both depend on this same
     * instance.
     */
    public CallbackManager callbackManager;// Handle the result of login

    /**
     * Static accessor used by the anonymous callback; it returns null if initFragment has not yet
     * run.
     */
    public static FindFriendsFragment getFragment(FindFriendsActivity activity) {
        return activity.fragment;
    }

    private void registerFacebookCallback() {
        // Binds the callback to callbackManager, so callbackManager must already exist when this
        // is called. Results reach the callback only through the forwarding in onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        //facebook authorization success callback
                        if (FindFriendsActivity.getFragment(FindFriendsActivity.this) != null) {
                            // The null check above guards this refresh, because login can finish
                            // when no fragment is held.
                            FindFriendsActivity.getFragment(FindFriendsActivity.this).refreshFacebookView();
                        }
                        Logger.error(FindFriendsActivity.getTag(), "FacebookCallback onSuccess");
                    }

                    @Override
                    public void onCancel() {
                        //facebook authorization cancel callback
                        Logger.error(FindFriendsActivity.getTag(), "FacebookCallback onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        //facebook authorization error callback
                        Logger.error(FindFriendsActivity.getTag(), "FacebookCallback onError");
                    }
                });

    }


    public static void openActivity(Context ctx) {

        // Starts the screen from any Context using the intent built by genIntent.
        ctx.startActivity(genIntent(ctx));
    }

    public static Intent genIntent(Context ctx) {
        return new Intent(ctx, FindFriendsActivity.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        // The fragment is attached before the login callback is registered, so a login success can
        // find it.
        initFragment();
        callbackManager = CallbackManager.Factory.create();//facebook
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A null token and an expired token both count as not logged in; the result is used only
        // in the log line below.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Logger.error(TAG, "   看看是否已经登陆了facebook  " + isLoggedIn);
        registerFacebookCallback();
    }

    public void checkContactsPermission() {
        // Entry point for the contacts flow. If the permission is already held, showContacts runs
        // at once; otherwise the system request or the rationale path starts.
        FindFriendsActivityPermissionsDispatcher.showContactsWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public void showContacts() {
        Log.e("hero", "---拿到联系人权限了");
        // Checks the permission again before touching contacts, and shows the no-permission dialog
        // if it is missing.
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_CONTACTS)) {
            if (fragment != null) {
                // Asks the fragment to reload its adapter once contacts can be read; this is
                // skipped while no fragment exists.
                fragment.refreshAdapter();
            }
        } else {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_contact);
        }
    }

    @OnShowRationale(Manifest.permission.READ_CONTACTS)
    public void showRationaleForStorage(final PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // Continues straight to the system request without showing any rationale UI first.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        // The system will no longer show its own prompt, so the app dialog is the only hint left
        // to the user.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_contact);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never learns the result, and none of the
        // annotated handlers run.
        FindFriendsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    public static String getTag() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards against a result arriving while callbackManager is still unassigned.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so it is reused
        // here instead of adding a second copy.
        if (supportFragmentManager.findFragmentById(R.id.root) instanceof FindFriendsFragment) {
            fragment = (FindFriendsFragment) supportFragmentManager.findFragmentById(R.id.root);
            return;
        }
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new FindFriendsFragment();
        }
        beginTransaction.add(R.id.root, fragment);
        // Allows the add to happen even after the state has been saved; the transaction is then
        // dropped if that state is restored.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void OnUserEvent(UserEvent e) {
        super.OnUserEvent(e);
        // Event type 55 closes this screen; every event still goes to the superclass first.
        if (e.getType() == 55) {
            finish();
        }
    }
}
