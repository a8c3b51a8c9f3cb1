/*
 * Shows the first screen of watch pairing and drives the pair flow. The start button checks the
 * network, then runs a chain of Bluetooth and location permission checks through
 * WatchPairFragmentPermissionsDispatcher, turns Bluetooth on or asks the system to, and finally
 * hands off to the hosting WatchBindActivity to scan or search. A result with request code 241
 * carries a URL whose product type and MAC are parsed and stored on watchManager before the search
 * starts. Product type 192 or 199 picks the screen's name and image, and later the scan path
 * instead of the search path.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.utils.WatchUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchBindActivity;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MacAddressUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 绑定watch首页
 *
 */
@RuntimePermissions
public class WatchPairFragment extends BaseWatchFragment implements View.OnClickListener {
    /**
     * Request code for the system Bluetooth-enable prompt started in checkLocation;
     * onActivityResult matches on it to resume the flow.
     */
    public static final int REQUEST_ENABLE_BT = 1;

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_pair;
    }

    /**
     * Wires the four clickable views to onClick and, only for product type 192 or 199, replaces
     * the device name and picture; any other type keeps what the layout sets. The display event is
     * sent even when view is null.
     */
    @Override
    public void initView(View view) {
        if (null != view) {
            view.findViewById(R.id.watch_pair_close).setOnClickListener(this);
            view.findViewById(R.id.watch_pair_start).setOnClickListener(this);
            view.findViewById(R.id.watch_pair_buy_device).setOnClickListener(this);
            view.findViewById(R.id.tv_faq).setOnClickListener(this);
            TextView tvName = (TextView) view.findViewById(R.id.watch_pair_name);
            ImageView imgView = (ImageView) view.findViewById(R.id.watch_pair_img);
            if (getProductType() == 192) {
                tvName.setText(getString(R.string.watch_x3_device_name));
                imgView.setImageResource(R.drawable.img_connection_x3);
            } else if (getProductType() == 199) {
                tvName.setText(getString(R.string.watch_f3_device_name));
                imgView.setImageResource(R.drawable.ic_watch_f3_600);
            }
        }
        trackAction("watchS1基础统计","绑定首页展示", String.valueOf(MyApplication.getUserId()));
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch with no action.
        switch (v.getId()) {
            case R.id.watch_pair_close:
                if (getActivity() != null)
                    getActivity().finish();
                break;
            case R.id.watch_pair_start:
                // Pairing needs a network. Without one, a dialog offers to open the wireless
                // settings and its other button does nothing, so the flow stops until start is
                // pressed again.
                if (!NetUtil.isNetworkConnected(getContext())) {
                    DialogUtil.createSmartWatchDialog(getContext(), getString(R.string.watch_no_net ), getString(R.string.watch_no_net_notice ),
                            getString(R.string.watch_cancel ), getString(R.string.watch_turn_on ), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                } else {
                    // Starts the permission chain: Bluetooth permission first, then location, then
                    // checkLocation.
                    connectBluetooth();
                    trackAction("watchS1基础统计","绑定首页点击绑定", String.valueOf(MyApplication.getUserId()));
                }
                break;
            case R.id.tv_faq:
                String url = UrlEncodeUtil.buildShareUrl(getActivity(), getProductType());
                RouteManager.getInstance().openUrl(getActivity(), url, "FAQ");
                break;
            case R.id.watch_pair_buy_device:
                // The buy link is the ShareUrlConstance prefix with the product type number
                // appended, so type 192 gives the prefix followed by "192".
                String strayUrl = ShareUrlConstance.AMAZON_GOTO_URL +getProductType();
                RouteManager.getInstance().openUrl( getContext(), strayUrl, "");
                trackAction("watchS1基础统计","绑定首页点击购买链接", String.valueOf(MyApplication.getUserId()));
                break;
        }
    }

    /**
     * Hands off to the host activity's search step; if the fragment is detached or hosted by
     * another activity, the instanceof check fails and nothing happens.
     */
    private void goSearch() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WatchBindActivity) {
            ((WatchBindActivity) activity).goSearchWatch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 241 with RESULT_OK is handled, and the URL is read from its "url"
        // extra. REQUEST_ENABLE_BT with RESULT_OK continues the pair flow. Any other request
        // code or result is ignored here.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            // The user turned Bluetooth on, so checkLocation runs again directly, without going
            // back through the dispatcher; it re-checks the adapter and prompts again if it is
            // still off.
            checkLocation();
        } else if (requestCode == 241 && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("url");
            if (isWatchUrl(url)) {
                handleWatchUrl(url);
            } else {
                ToastUtils.showToastText(getContext(), "Invalid Url");
            }
        }
    }

    private boolean isWatchUrl(String url) {
        return WatchUtils.isWatchUrl(url);
    }

    /**
     * Reads a fixed-width product type and MAC from the URL: four hex digits after the first "t="
     * and twelve characters after the first "m=". For example "...?t=00C0&m=A1B2C3D4E5F6" gives
     * proType "00C0", productId 192, and macStr "A1B2C3D4E5F6", which is passed to
     * MacAddressUtil.insertColons.
     */
    private void handleWatchUrl(String url) {
        int tIndex, mIndex;
        // indexOf must be greater than zero, so a key found at the very start of the string counts
        // as missing and the URL is rejected.
        if ((tIndex = url.indexOf("t=")) > 0 && (mIndex = url.indexOf("m=")) > 0) {
            // A URL too short for either substring, or a type that is not hexadecimal, throws
            // inside this block and ends in the same Invalid Url toast.
            try {
                String proType = url.substring(tIndex + 2, tIndex + 6);
                String macStr = url.substring(mIndex + 2, mIndex + 14);
                int productId = Integer.parseInt(proType, 16);
                String mac = MacAddressUtil.insertColons(macStr);
                // Only product ids 192 and 199 are accepted; any other parsed id is rejected
                // before anything is stored.
                if (productId != 192 && productId != 199){
                    ToastUtils.showToastText(getContext(), "Invalid Url");
                    return;
                }
                // The id built from the MAC and product id is stored on watchManager first, and
                // only then does goSearch hand off to the host.
                String localProductId = MacAddressUtil.buildProductId(mac, productId);
                watchManager.setProductId(localProductId);
                this.goSearch();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastText(getContext(), "Invalid Url");
            }
        } else {
            ToastUtils.showToastText(getContext(), "Invalid Url");
        }

    }

    /**
     * Runs once both location permissions are held. If BLE is off it first tries
     * AccessorySyncManager.enable(); a false result falls back to the system enable prompt, whose
     * OK result returns through onActivityResult and calls this method again.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,})
    public void checkLocation() {
        Log.i("hero", "---拿到了蓝牙和模糊定位 权限");
        boolean bEnable = true;
        if (!AccessorySyncManager.isBleEnable()) {
            bEnable = AccessorySyncManager.enable();
        }
        Logger.info("hero", "  当前蓝牙的状态 是否开启了 " + bEnable);
        if (bEnable) {
            // Types 192 and 199 go to the host's scan step; every other type goes through
            // goSearch.
            if (getProductType() == 192 || getProductType() == 199){
                FragmentActivity activity = getActivity();
                if (activity instanceof WatchBindActivity) {
                    ((WatchBindActivity) activity).goScan();
                }
            }else{
                this.goSearch();
            }
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Entry point of the permission chain, called from the start button after the network check
     * passes.
     */
    public void connectBluetooth() {
        WatchPairFragmentPermissionsDispatcher.getBluetoothWithPermissionCheck(WatchPairFragment.this);
    }

    /**
     * Runs once BLUETOOTH is held, whether it was already granted or granted in the result
     * callback, and only then moves on to the location check.
     */
    @NeedsPermission(Manifest.permission.BLUETOOTH)
    public void getBluetooth() {
        Log.i("hero", "---拿到了蓝牙权限");
        WatchPairFragmentPermissionsDispatcher.checkLocationWithPermissionCheck(WatchPairFragment.this);
    }

    /**
     * Forwards permission results to the dispatcher, which maps request codes back to the handlers
     * below; without this the chain stalls after the system dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WatchPairFragmentPermissionsDispatcher.onRequestPermissionsResult(WatchPairFragment.this, requestCode, grantResults);
    }

    /**
     * The rationale step shows nothing and proceeds at once, so a previously denied Bluetooth
     * permission is simply requested again.
     */
    @OnShowRationale(Manifest.permission.BLUETOOTH)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.i("hero", "---申请弹框");
        request.proceed();
    }

    /**
     * Denial only logs; the pair flow stops until start is pressed again.
     */
    @OnPermissionDenied(Manifest.permission.BLUETOOTH)
    public void showDeniedForBluetooth() {
        Log.i("hero", "---用户拒绝给蓝牙的权限");
    }

    /**
     * When the system will no longer show the request dialog, a dialog built from
     * R.string.nopermission_bluetooth explains the missing permission instead.
     */
    @OnNeverAskAgain(Manifest.permission.BLUETOOTH)
    public void showNeverAskForBluetooth() {
        Log.i("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_bluetooth);
    }

    /**
     * Like the Bluetooth rationale, this proceeds straight to the system request for both location
     * permissions.
     */
    @OnShowRationale(value = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        Log.i("hero", "---模糊定位 申请弹框");
        request.proceed();
    }

    @OnPermissionDenied(value = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showDeniedForLocation() {
        Log.i("hero", "---用户拒绝给模糊定位的权限");
    }

    /**
     * Shown when location can no longer be requested, using R.string.nopermission_gps.
     */
    @OnNeverAskAgain(value = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showNeverAskForLocation() {
        Log.i("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_gps);
    }
}
