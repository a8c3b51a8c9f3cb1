/*
 * Stand-in written for this project: replaces RxPermissions 0.9 (the RxJava 1 build, served only
 * by jcenter, which is gone). It asks the platform for runtime permissions through a fragment
 * without a view, added to the activity, and reports the answer as an Observable.
 */
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import rx.Observable;
import rx.functions.Func0;

public class RxPermissions {

    static final String FRAGMENT_TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** True when the permission is held; before Android 6 every declared permission is held. */
    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not yet held, all in one request, when subscribed to. Emits once:
     * true when every permission is then held, false otherwise.
     */
    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one input permission");
        }
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                boolean allGranted = true;
                for (String permission : permissions) {
                    allGranted &= isGranted(permission);
                }
                if (allGranted) {
                    return Observable.just(true);
                }
                return requestFragment().request(permissions);
            }
        });
    }

    private PermissionRequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionRequestFragment fragment = (PermissionRequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }
}
