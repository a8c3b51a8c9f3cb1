/*
 * Stand-in written for this project, part of the RxPermissions replacement (RxPermissions is
 * served only by jcenter, which is gone): a fragment without a view that sends permission requests
 * and hands each answer to the subject waiting for it.
 */
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class PermissionRequestFragment extends Fragment {

    private final Map<Integer, AsyncSubject<Boolean>> pending = new HashMap<>();
    private int nextRequestCode = 1;

    public PermissionRequestFragment() {
    }

    Observable<Boolean> request(String[] permissions) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xff + 1;
        AsyncSubject<Boolean> subject = AsyncSubject.create();
        pending.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AsyncSubject<Boolean> subject = pending.remove(requestCode);
        if (subject == null) {
            return;
        }
        boolean granted = grantResults.length == permissions.length && grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onCompleted();
    }
}
