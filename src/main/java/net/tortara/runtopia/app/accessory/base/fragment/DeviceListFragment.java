/*
 * Shows the user's own devices and third-party accounts in one list, and sends a tapped row to its
 * home, bind or sync screen. On first creation, onCreateView creates the adapter and starts an
 * asynchronous chain: it fetches the control config, builds own-device rows from its flags,
 * fetches third-party devices and refreshes the adapter with both. Tapping an unbound own device
 * stores its type in goType and starts a permission chain (camera first for some types, then
 * coarse location). The location grant callback then opens the bind screen for the stored type.
 * Permission results reach the annotated callbacks only through the generated dispatcher.
 */
package net.tortara.runtopia.app.accessory.base.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.activity.DeviceListActivity;
import net.tortara.runtopia.app.accessory.base.adapter.DevicesAddAdapter;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsBindActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieBindActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.ElmetraShoeActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchBindActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.suunto.SuuntoSyncActivity;
import net.tortara.runtopia.app.accessory.thirdDevice.activity.ThirdDeviceUnbindActivity;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.event.RefreshAccessoryRedEvent;
import net.tortara.runtopia.app.manager.ControlConfigManager;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.ThirdDeviceList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RuntimePermissions
public class DeviceListFragment extends BaseFragment implements DevicesAddAdapter.OnItemClickListener {

    /**
     * Assigned by the generated ViewBinder during ButterKnife.bind, and replaced with the new
     * view's list on every onCreateView.
     */
    @Bind(R.id.rv_devices_list)
    public RecyclerView rvDevices;

    /**
     * Own-device rows, shared by reference with the adapter; buildRuntopiaDataSource fills it and
     * loadData passes it again to refuseData.
     */
    public List<DevicesAddAdapter.RuntopiaDeviceBean> runtopiaDeviceList = new ArrayList<>();
    public DevicesAddAdapter devicesAddAdapter;
    /**
     * Device type kept across the asynchronous permission requests; getBlutooth reads it after the
     * grant to pick which bind screen to open, so it must be set before any permission check
     * starts.
     */
    public int goType;//暂存的DeviceType
    /**
     * Current app version code; a red dot is cleared by storing this value as the device's red-dot
     * version.
     */
    public int curVersionCode;
    /**
     * Adapter position of the last tapped own-device row, used to redraw only that row after its
     * red dot clears; -1 means no row yet, and third-party taps leave it unchanged.
     */
    public int cliclPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices_list, container, false);
        // Must run before rvDevices is used below, since it assigns that field from the inflated
        // view.
        ButterKnife.bind(this,view);
        curVersionCode = CommonUtil.getVersionCode();//当前版本

        rvDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
        bindAdapter();

        return view;
    }

    @Override
    public void onItemClick(View view) {
        // The tag's type selects the branch, either an own-device bean or a third-party device;
        // any other tag, including null, is ignored.
        Object tag = view.getTag();
        if(tag==null) return;
        if(tag instanceof DevicesAddAdapter.RuntopiaDeviceBean){
            // Recorded before clickRuntopiaDevice so that clickItemForRedPoint can refresh this
            // row.
            cliclPosition = rvDevices.getChildAdapterPosition(view);
            clickRuntopiaDevice((DevicesAddAdapter.RuntopiaDeviceBean) tag);
        }else if(tag instanceof ThirdDeviceList.DeviceListBean){
            ThirdDeviceList.DeviceListBean item = (ThirdDeviceList.DeviceListBean) tag;
            // Bind state 1 means a bound account: a name containing suunto, in any letter case,
            // opens the sync screen, and other names open the unbind screen with request code 2.
            // Any other state opens the same screen with request code 1.
            if(item.getBind_state()==1){
                if (item.getDevice_name().toLowerCase().contains("suunto")) {
                    SuuntoSyncActivity.openActivity(getActivity());
                } else {
                    ThirdDeviceUnbindActivity.startActivityForResult(getActivity(), item, 2);
                }
            }else{
                ThirdDeviceUnbindActivity.startActivityForResult(getActivity(),item, 1);
            }


            if(item != null){
                // The tracking label depends only on whether the bind URL contains tomtom; every
                // other URL gets the second label.
                if(item.getBind_url().contains("tomtom")){
                    trackAction("v300绑定引导","引导页点TomTom");
                }else {
                    trackAction("v300绑定引导","引导页点佳明");
                }

            }

        }
    }


    //绑定设备适配器
    private void bindAdapter() {
        // The adapter and the data load are created once per fragment instance; when the view is
        // recreated, the existing adapter is attached to the new RecyclerView and nothing is
        // reloaded.
        if(devicesAddAdapter == null){
            loadData();
            // Built on the same list object that buildRuntopiaDataSource appends to, with no
            // third-party list until loadData refreshes it.
            devicesAddAdapter = new DevicesAddAdapter(getActivity(), this.runtopiaDeviceList, null);
            devicesAddAdapter.setOnItemClickListener(this);

        }
        rvDevices.setAdapter(devicesAddAdapter);
    }

    //构建设备列表，根据配置数据动态显示
    private void buildRuntopiaDataSource() {
        ControlConfigBean model = MyApplication.getControlConfig();
        // Without a config or its gadget section nothing is added, not even the shoe row.
        if (model != null && model.getDeviceGadgets() != null) {

            ControlConfigBean.DeviceGadgets gadgets = model.getDeviceGadgets();
            // Rows are appended in a fixed order: types 8, 9, 4 and 5, each only when its flag is
            // set, then type 3 unconditionally. Nothing here clears the list first.
            if(gadgets.isWatch_x3_devicelisttag()){
                runtopiaDeviceList.add(new DevicesAddAdapter.RuntopiaDeviceBean(8, gadgets.isWatch_x3_devicelisttag(), true));
            }
            if(gadgets.isWatch_F3_devicelisttag()){
                runtopiaDeviceList.add(new DevicesAddAdapter.RuntopiaDeviceBean(9, gadgets.isWatch_F3_devicelisttag(), true));
            }
            if(gadgets.isWatch_s1_devicelisttag()){//手表
                runtopiaDeviceList.add(new DevicesAddAdapter.RuntopiaDeviceBean(4, gadgets.isWatch_s1_devicelisttag(), true));
            }
            if(gadgets.isBfs_lefu_devicelisttag()){//体脂秤
                runtopiaDeviceList.add(new DevicesAddAdapter.RuntopiaDeviceBean(5, gadgets.isBfs_lefu_devicelisttag(), true));
            }
            // The shoe row passes false as the third argument, while the flag-driven rows pass
            // true.
            runtopiaDeviceList.add(new DevicesAddAdapter.RuntopiaDeviceBean(3, true, false));//鞋子

        }
    }

    //跑点设备item点击事件
    private void clickRuntopiaDevice(DevicesAddAdapter.RuntopiaDeviceBean deviceBean) {
        // Red-dot handling runs before the switch, so it happens even when the API-level check
        // below skips the rest.
        clickItemForRedPoint(deviceBean.getDeviceType());
        switch (deviceBean.getDeviceType()) {
            //手表
            case 4:
                // Below API 18 (JELLY_BEAN_MR2, where the Bluetooth Low Energy APIs begin) the tap
                // does nothing beyond the red-dot step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A stored watch for this user opens the watch home with the same id.
                    // Otherwise the bind flow starts through goSearchEquips, which asks only for
                    // location, not camera.
                    DeviceInfo deviceInfo = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182);
                    if (deviceInfo != null) {
                        WatchMainActivity.openActivity(getActivity(), 182);
                    } else {
                        goSearchEquips(deviceBean.getDeviceType());
                    }

                    trackAction("watchS1基础统计", "设备列表-S1标签点击", String.valueOf(MyApplication.getUserId()));
                    if(getActivity() instanceof  DeviceListActivity){
                        trackAction("v300绑定引导", "引导页点S1");
                    }


                }
                break;
            case 8:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                    // Set before the camera request because the grant arrives later, through
                    // getCameraPermission and then getBlutooth, which reads it.
                    goType = deviceBean.getDeviceType();
                    DeviceInfo deviceInfoX3 = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 192);
                    if (deviceInfoX3 != null) {
                        WatchMainActivity.openActivity(getActivity(), 192);
                    } else {
                        // When no watch is stored, camera permission is requested first, and its
                        // grant chains into the location request and then the bind screen.
                        DeviceListFragmentPermissionsDispatcher.getCameraPermissionWithPermissionCheck(this);

                    }

                    trackAction("watchS1基础统计", "设备列表-X3标签点击", String.valueOf(MyApplication.getUserId()));
                    if(getActivity() instanceof  DeviceListActivity){
                        trackAction("v300绑定引导", "引导页点X3");
                    }
                }
                break;
            case 9:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                    goType = deviceBean.getDeviceType();
                    DeviceInfo deviceInfoF3 = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 199);
                    if (deviceInfoF3 != null) {
                        WatchMainActivity.openActivity(getActivity(), 199);
                    } else {
                        DeviceListFragmentPermissionsDispatcher.getCameraPermissionWithPermissionCheck(this);

                    }

                    trackAction("watchS1基础统计", "设备列表-F3标签点击", String.valueOf(MyApplication.getUserId()));
                    if(getActivity() instanceof  DeviceListActivity){
                        trackAction("v300绑定引导", "引导页点F3");
                    }
                }
                break;
            //鞋
            case 3:
                // Shoes always go through the camera and location chain; getBlutooth then opens
                // the shoe screen without checking for an existing device.
                goType = deviceBean.getDeviceType();
                DeviceListFragmentPermissionsDispatcher.getCameraPermissionWithPermissionCheck(this);



                if(getActivity() instanceof  DeviceListActivity){
                    trackAction("v300绑定引导", "引导页点跑鞋");
                }
                break;
            case 6:
                // Type 6 has no API-level check and no tracking, and it is not among the rows
                // buildRuntopiaDataSource adds.
                DeviceInfo myDevice = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());
                Context context = getContext();
                // Returns from the whole method rather than just the case, so nothing opens while
                // the fragment has no context.
                if (context == null) return;
                if (myDevice != null) {
                    GenieHomeActivity.openActivity(getContext());
                } else {
                    goSearchEquips(deviceBean.getDeviceType());
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (DeviceInfo.getMyBodyFatScale(MyApplication.getUserId()) != null) {
                        BfsHomeActivity.openActivity(getActivity());
                    } else {
                        goSearchEquips(deviceBean.getDeviceType());
                    }

                    if(getActivity() instanceof  DeviceListActivity){
                        trackAction("v300绑定引导", "引导页点体脂秤");
                    }
                }
                break;
        }
    }

    //点击设备后，若红点版本落后于当前版本则清除对应红点
    private void clickItemForRedPoint(int type) {
        switch (type) {
            case 6:
                // When the stored version is older, each case stores the current version, updates
                // the adapter's red-dot slot and redraws the tapped row. The slots are 6→3, 4→1,
                // 5→2, and 8 and 9→0. Example: stored 10 and current 12 writes 12 and redraws; a
                // second tap then compares 12 < 12, which is false, so nothing changes.
                if (AccessorySharePreUtils.getInstance(getActivity()).getRedDotVersion("KEY_GENIE_REDDOT_VERSION") < curVersionCode) {
                    //改变内存中的数据,和sp

                    AccessorySharePreUtils.getInstance(getActivity()).setRedDotVersion("KEY_GENIE_REDDOT_VERSION", curVersionCode);
                    devicesAddAdapter.changeRedDotArray(3, curVersionCode);
                    if (cliclPosition != -1) {
                        devicesAddAdapter.notifyItemChanged(cliclPosition);
                    }
                }
                break;
            // Type 3 has no red dot to clear, but the event below is still posted.
            case 3:

                break;
            case 4:
                if (AccessorySharePreUtils.getInstance(getActivity()).getRedDotVersion("KEY_WATCH_S1_REDDOT_VERSION") < curVersionCode) {

                    AccessorySharePreUtils.getInstance(getActivity()).setRedDotVersion("KEY_WATCH_S1_REDDOT_VERSION", curVersionCode);
                    devicesAddAdapter.changeRedDotArray(1, curVersionCode);
                    if (cliclPosition != -1) {
                        devicesAddAdapter.notifyItemChanged(cliclPosition);
                    }
                }
                break;
            case 5:
                if (AccessorySharePreUtils.getInstance(getActivity()).getRedDotVersion("KEY_BFS_REDDOT_VERSION") < curVersionCode) {

                    AccessorySharePreUtils.getInstance(getActivity()).setRedDotVersion("KEY_BFS_REDDOT_VERSION", curVersionCode);
                    devicesAddAdapter.changeRedDotArray(2, curVersionCode);
                    if (cliclPosition != -1) {
                        devicesAddAdapter.notifyItemChanged(cliclPosition);
                    }
                }

                break;
            case 8:
                if (AccessorySharePreUtils.getInstance(getActivity()).getRedDotVersion("KEY_WATCH_X3_REDDOT_VERSION") < curVersionCode) {

                    AccessorySharePreUtils.getInstance(getActivity()).setRedDotVersion("KEY_WATCH_X3_REDDOT_VERSION", curVersionCode);
                    devicesAddAdapter.changeRedDotArray(0, curVersionCode);
                    if (cliclPosition != -1) {
                        devicesAddAdapter.notifyItemChanged(cliclPosition);
                    }
                }
                break;
            case 9:
                if (AccessorySharePreUtils.getInstance(getActivity()).getRedDotVersion("KEY_WATCH_F3_REDDOT_VERSION") < curVersionCode) {

                    AccessorySharePreUtils.getInstance(getActivity()).setRedDotVersion("KEY_WATCH_F3_REDDOT_VERSION", curVersionCode);
                    devicesAddAdapter.changeRedDotArray(0, curVersionCode);
                    if (cliclPosition != -1) {
                        devicesAddAdapter.notifyItemChanged(cliclPosition);
                    }
                }
                break;
        }
        // Posted on every call, including types with no case and dots that were already clear, so
        // listeners always get a red-dot refresh.
        EventBus.getDefault().post(new RefreshAccessoryRedEvent(0));
    }

    //加载数据
    private void loadData() {
        // Config, own-device build, third-party fetch and adapter refresh run as one chain,
        // subscribed on the io scheduler.
        ControlConfigManager.getInstance().requestConfig()
                .doOnNext(success -> {
                    if (success) {
                        buildRuntopiaDataSource();
                    }
                })
                .flatMap(bl -> requestThirdDevicesRx())
                .defaultIfEmpty(null)
                .doOnNext(thirdDeviceList -> {
                    // On failure or a null body there is no third-party list, and the adapter is
                    // refreshed with the own-device entries only.
                    devicesAddAdapter.refuseData(runtopiaDeviceList, thirdDeviceList != null ? thirdDeviceList.getDevice_list() : null);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                }, (e) -> {
                });
    }

    /**
     * Wraps the callback-based request as an Observable that emits at most one list and then
     * completes. A data error, a network error or a null body all complete without emitting, which
     * loadData turns into null via defaultIfEmpty.
     */
    private Observable<ThirdDeviceList> requestThirdDevicesRx() {
        return Observable.create(new Observable.OnSubscribe<ThirdDeviceList>() {
            @Override
            public void call(Subscriber<? super ThirdDeviceList> subscriber) {
                AccessoryApi.getThirdDevices(new RespCallback<ThirdDeviceList>() {
                    @Override
                    public void onDataError(String errorMsg, Object data, String s) {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onSuccess(String code, ThirdDeviceList thirdDeviceList, String errmsg) {
                        if (thirdDeviceList != null) {
                            subscriber.onNext(thirdDeviceList);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    // 暂存设备类型，申请蓝牙权限后跳转设备配对页
    public void goSearchEquips(int type) {
        // Stored before the request because getBlutooth reads it only once location permission is
        // held, possibly after the system dialog returns.
        goType = type;
        DeviceListFragmentPermissionsDispatcher.getBlutoothWithPermissionCheck(this);


    }


    /**
     * Called by the generated dispatcher once coarse location is held, either immediately or after
     * the user grants it.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void getBlutooth() {
        Log.e("hero","---拿到了蓝牙权限");
        // Opens the bind screen for the stored type: 4, 8 and 9 open the watch bind screen with
        // their own id, 5 the scale, 6 the genie and 3 the shoe screen; any other value opens
        // nothing. Each branch repeats the red-dot check first, which posts the refresh event
        // again.
        if (goType == 4) {
            clickItemForRedPoint(goType);
            WatchBindActivity.openActivity(getActivity(), 182);
        } else if (goType == 8) {
            clickItemForRedPoint(goType);
            WatchBindActivity.openActivity(getActivity(), 192);
        } else if (goType == 9) {
            clickItemForRedPoint(goType);
            WatchBindActivity.openActivity(getActivity(), 199);
        } else if (goType == 5) {
            clickItemForRedPoint(goType);
            BfsBindActivity.openActivity(getActivity());
        } else if (goType == 6) {
            clickItemForRedPoint(goType);
            GenieBindActivity.openActivity(getContext());
        } else if (goType == 3) {
            clickItemForRedPoint(goType);
            ElmetraShoeActivity.startActivity(getActivity());
        }


    }

    /**
     * Reached only through the camera check for types 8, 9 and 3; it then also requires location,
     * so both permissions must be granted before getBlutooth opens anything.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void getCameraPermission() {
        Log.e("hero","---拿到了相机权限");
        DeviceListFragmentPermissionsDispatcher.getBlutoothWithPermissionCheck(DeviceListFragment.this);


    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never sees the result, so after a system dialog
        // neither the grant methods nor the denied and never-ask callbacks would run.
        DeviceListFragmentPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }

    /**
     * 再次申请
     *
     * @param request
     */
    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showRationaleForBlutooth(PermissionRequest request) {
        Log.e("hero","---申请弹框");
        // Proceeds at once without showing any rationale of its own, so the system request simply
        // appears again.
        request.proceed();
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(PermissionRequest request) {
        Log.e("hero","---申请弹框");
        // Same as for location: the camera request is repeated with no extra explanation.
        request.proceed();
    }

    /**
     * 拒绝
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showDeniedForBlutooth() {
        // A denial only logs; the bind flow stops and goType keeps its value until the next tap
        // overwrites it.
        Log.e("hero","---用户拒绝给拍照的权限");
    }


    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void showDeniedForCamera() {
        // Camera denial also only logs, so types 8, 9 and 3 never reach the location request or
        // the bind screen.
        Log.e("hero","---用户拒绝给拍照的权限");
    }

    /**
     * 不再询问
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showNeverAskForBlutooth() {
        Log.e("hero","---用户勾选了不再提醒");
        // After never-ask-again the system dialog no longer appears, so this dialog is the user's
        // only feedback about the missing permission.
        DialogUtil.showPermissionDialogById(getActivity(), R.string.nopermission_bluetooth);

    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void showNeverAskForCamera() {
        Log.e("hero","---用户勾选了不再提醒");
        // Same as for location, using the camera message.
        DialogUtil.showPermissionDialogById(getActivity(), R.string.nopermission_camera);

    }

}
