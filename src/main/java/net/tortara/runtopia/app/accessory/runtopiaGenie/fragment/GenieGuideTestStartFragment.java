/*
 * Lets the user watch a guide video or begin a test. Play fetches a video address from the server
 * and opens it, with a progress dialog shown during the request. Next starts a chain: the
 * permissions dispatcher checks Bluetooth, and its granted handler then checks coarse location.
 * The location handler makes sure Bluetooth is on, then either routes on at once if the device is
 * already connected or starts a connection whose result arrives in onConnSucceed or onConnFailed.
 * System permission results must be forwarded to the dispatcher through onRequestPermissionsResult
 * for the chain to continue.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieVideoBean;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.OnRouteListener;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.net.GenieApi;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.SystemUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GenieGuideTestStartFragment extends BaseGenieFragment {

    @Override
    public int layoutView() {
        return R.layout.fragment_genie_guide_test_start;
    }

    @Override
    public void creatView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void initView(View view) {
    }

    public static GenieGuideTestStartFragment newInstance(OnRouteListener onRouteListener) {
        GenieGuideTestStartFragment fragment = new GenieGuideTestStartFragment();
        fragment.setOnRouteListener(onRouteListener);
        return fragment;
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // A missing route listener makes back a no-op.
                if (onRouteListener == null) return;

                onRouteListener.onPopBack();
                break;
            case R.id.iv_play:
                requestVideo();
                break;
            case R.id.tv_next:
                // The whole check is skipped without a route listener, so no permission prompt
                // appears when there would be nowhere to route.
                if (onRouteListener == null) return;

                startBluetoothCheck();
                break;
        }
    }

    /**
     * 播放视频
     */
    private void requestVideo() {
        // Checked before the dialog is shown, so an offline tap gets only a toast and leaves no
        // dialog open.
        if (!NetUtil.isNetworkConnected(getActivity())) {
            ToastUtils.showResourceToast(getActivity(), R.string.refresh_layout_nonetwork_msg);
            return;
        }
        showProgressDialog("", true);

        // Every callback path dismisses the progress dialog shown above. An empty URL in a
        // successful reply closes the dialog and opens nothing.
        GenieApi.getVideoUrl(3, new RespCallback<GenieVideoBean>() {
            @Override
            public void onSuccess(String code, GenieVideoBean bean, String message) {
                dismissProgressDialog();
                String url = bean.getUrl();
                if (TextUtils.isEmpty(url)) return;
                SystemUtils.openFileWithNetworkCheck(getActivity(), url);
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 检查蓝牙和定位权限，然后连接设备
     */
    private void startBluetoothCheck() {
        // The dispatcher has three outcomes. It calls getBluetooth directly when the permission is
        // held, goes through showRationaleForStorage, or asks the system and waits for
        // onRequestPermissionsResult.
        GenieGuideTestStartFragmentPermissionsDispatcher.getBluetoothWithPermissionCheck(this);

    }

    @NeedsPermission(Manifest.permission.BLUETOOTH)
    public void getBluetooth() {
        Log.i("hero", "---拿到了蓝牙权限");
        // Location is checked only after Bluetooth is granted, so both permissions are in place
        // before checkLocation runs.
        GenieGuideTestStartFragmentPermissionsDispatcher.checkLocationWithPermissionCheck(this);
    }

    @OnPermissionDenied(Manifest.permission.BLUETOOTH)
    public void showDeniedForBluetooth() {
        // A denial only logs; the flow stops, and the user must tap next again.
        Log.i("hero", "---用户拒绝给蓝牙的权限");
    }

    @OnNeverAskAgain(Manifest.permission.BLUETOOTH)
    public void showNeverAskForBluetooth() {
        Log.i("hero", "---用户勾选了不再提醒");
        // Reached when the system will no longer show its own prompt, so this dialog is the only
        // notice the user gets.
        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_bluetooth);
    }


    @OnShowRationale(Manifest.permission.BLUETOOTH)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.i("hero", "---申请弹框");
        // Proceeds at once, so no explanation is shown before the system prompt is raised again.
        request.proceed();
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void checkLocation() {
        Log.i("hero", "---拿到了蓝牙和模糊定位 权限");
        // If Bluetooth is off, enable() is tried and its result decides the branch; when it
        // reports false, the user gets a toast and nothing connects.
        boolean enable = AccessorySyncManager.isBleEnable();
        if (!enable) {
            enable = AccessorySyncManager.enable();
        }
        if (enable) {

            DeviceInfo info = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());
            // If the device is already connected, the flow skips straight to the next route.
            // Otherwise the dialog stays up until onConnSucceed or onConnFailed dismisses it.
            if (!GenieManager.getInstance().isConnect()) {
                showProgressDialog("", true);
                GenieManager.getInstance().connect(info.getDevice_id());
            } else {
                if (onRouteListener == null) return;
                onRouteListener.onRouteFragment(2);
            }
        } else {
            ToastUtils.showResourceToast(getContext(), R.string.watch_binding_notice);
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showDeniedForLocation() {
        Log.i("hero", "---用户拒绝给模糊定位的权限");
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showNeverAskForLocation() {
        Log.i("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_gps);
    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("hero", "---模糊定位 申请弹框");
        // Like the Bluetooth rationale, this proceeds immediately to the system prompt.
        request.proceed();
    }

    @Override
    public void onConnSucceed() {
        // Route 2 is the same one used in checkLocation when the device was already connected.
        super.onConnSucceed();
        dismissProgressDialog();
        if (onRouteListener == null) return;
        onRouteListener.onRouteFragment(2);
    }

    @Override
    public void onConnFailed() {
        // Only a toast is shown; the user stays on this screen and can tap next to retry.
        super.onConnFailed();
        dismissProgressDialog();
        ToastUtils.showResourceToast(getContext(), R.string.watch_bind_fail);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is required. Without it, a grant from the system dialog never reaches
        // getBluetooth or checkLocation, and denials never reach their handlers.
        GenieGuideTestStartFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
