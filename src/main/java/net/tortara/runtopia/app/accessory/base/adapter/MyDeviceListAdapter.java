/*
 * Shows the user's bound accessories in a RecyclerView list. Each row is drawn by its DeviceInfo
 * type code, and connection status comes from the shared Bluetooth channel and manager singletons
 * fetched in the constructor. Taps either open the device's own screen or call back into the
 * hosting MyDeviceActivity to forget, unbind or open the device's main page, and then refresh the
 * list. The adapter only works inside a MyDeviceActivity, because several paths cast mContext to
 * it without checking. The list is replaced by reference through setDeviceList, and the caller
 * must notify the adapter after that.
 */
package net.tortara.runtopia.app.accessory.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsHomeActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RuntopiaShoeDetailActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.app.accessory.suunto.SuuntoSyncActivity;
import net.tortara.runtopia.app.accessory.thirdDevice.activity.ThirdDeviceUnbindActivity;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BfsConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.EquipConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.GenieConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.HeartRateConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.RunShoeConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.utils.BluetoothUtils;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.ThirdDeviceList;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter whose rows are keyed on DeviceInfo.getType(). Each row keeps its DeviceInfo as the item
 * view's tag so that click handlers can read it back from the clicked view.
 */
public class MyDeviceListAdapter extends RecyclerView.Adapter<MyDeviceListAdapter.ViewHolder> {

    /**
     * Used for inflation, strings, colors and starting activities, and also cast to
     * MyDeviceActivity and Activity on the forget and unbind paths.
     */
    public final Context mContext;
    /**
     * Heart-rate channel, read when drawing type 1 rows and closed when a connected strap is
     * forgotten.
     */
    public HeartRateConnectionChannel mHRCC;
    public final RunShoeConnectionChannel mElmetraShoeBleChannel;
    /**
     * Three channel instances from the same factory with different numbers. Row types 4, 8 and 9
     * each check their own instance against the row's address.
     */
    public EquipConnectionChannel equipsChannel, x3Channel, f3Channel;
    public BfsConnectionChannel bfsChannel;
    public GenieConnectionChannel genieChannel;
    /**
     * Starts empty so getItemCount works before any list is set. setDeviceList may later store
     * null, which getItemCount treats as zero rows.
     */
    public List<DeviceInfo> mDeviceList = new ArrayList<>();
    /**
     * Read once at construction, so a forgotten device is removed under the user id current when
     * the adapter was built.
     */
    public final long mMyUserId;

    /**
     * Fetches every channel singleton up front so onBindViewHolder can read connection state
     * without looking them up again for each row.
     */
    public MyDeviceListAdapter(Context context) {
        mContext = context;
        mMyUserId = MyApplication.getUserId();
        mHRCC = HeartRateConnectionChannel.getInstance(mContext);
        mElmetraShoeBleChannel = RunShoeSyncManager.getInstance(mContext).getRunShoeChannel();
        // These numbers are the same values that the click handlers for types 4, 8 and 9 pass to
        // WatchMainActivity.openActivity, so each watch row checks and opens the same variant.
        equipsChannel = EquipConnectionChannel.getInstance(mContext, 182);
        x3Channel = EquipConnectionChannel.getInstance(mContext, 192);
        f3Channel = EquipConnectionChannel.getInstance(mContext, 199);
        bfsChannel = BfsConnectionChannel.getInstance(mContext);
        genieChannel = GenieConnectionChannel.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row type shares one layout; onBindViewHolder shows or hides parts of it, so all
        // row types must be handled by a single ViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_device_gadgets, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list set through setDeviceList gives zero rows instead of a NullPointerException.
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    /**
     * Stores the caller's list itself, with no copy and no notify call, so later changes to that
     * list show up on the next bind and the caller has to trigger the redraw.
     */
    public void setDeviceList(List<DeviceInfo> allList) {
        mDeviceList = allList;
    }

    /**
     * Forget flow, reached only from type 1 rows. v must be an item view whose tag was set to its
     * DeviceInfo in onBindViewHolder.
     */
    public void showForgetDeviceDialog(View v) {
        final DeviceInfo mDeviceInfo = (DeviceInfo) v.getTag();
        // The sheet has a single forget entry, so the click index is ignored and any selection
        // runs the removal.
        DialogUtil.showActionSheet(mContext, mContext.getString(R.string.forget_device), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // A device with no address cannot be removed by address, so the sheet closes with
                // nothing tracked, removed or refreshed.
                String deviceAddress = mDeviceInfo.getDeviceaddress();
                if (TextUtils.isEmpty(deviceAddress)) {
                    return;
                }
                ((MyDeviceActivity) mContext).trackAction("设备列表", "解绑", "心率带");
                // heart rate strap
                if (mDeviceInfo.getType() == 1) {
                    // The strap is closed only when the channel is currently on this same address.
                    // Forgetting a different strap leaves the live connection alone.
                    String address = mHRCC.getBluetoothDeviceAddress();
                    if (!TextUtils.isEmpty(address) && address.equals(deviceAddress)) {
                        // close is only called on API 18 and later, the level at which Android
                        // added Bluetooth LE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            mHRCC.close(false);
                        }
                    }
                    // Posted for every forgotten type 1 device, whether or not its channel was
                    // open.
                    EventBus.getDefault().post(new UserEvent(107));
                }
                // Removal goes by user id and address. The activity then rebuilds the list, which
                // must happen after the removal or the forgotten row would come back.
                DeviceInfo.removeDeviceInfoByAdd(mMyUserId, mDeviceInfo.getDeviceaddress());
                ((MyDeviceActivity) mContext).refreshDeviceList();
            }
        });
    }

    /**
     * Rows are recycled, so each branch sets every view it uses. A null entry returns early and
     * leaves the recycled row showing its old content.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DeviceInfo tempDevice = mDeviceList.get(position);
        if (tempDevice == null) {
            return;
        }
        // Only the first row shows the heading. Its text depends on whether that first device is
        // third-party, so a list starting with type 2 or 7 gets the third-party heading.
        holder.tvTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Clears the recycled icon before Glide loads asynchronously for types 2 and 7, so an old
        // device's image does not show while the new one loads.
        holder.mDeviceIcon.setImageDrawable(null);
        // Click handlers for types 1, 2, 3 and 7 read the device from this tag instead of
        // capturing the position.
        holder.mItemView.setTag(tempDevice);
        String name;
        // An empty or null device name falls back to the address. A row named "" with a stored
        // address shows the address as its subtitle.
        if (TextUtils.isEmpty(tempDevice.getDevicename())) {
            name = tempDevice.getDeviceaddress();
        } else {
            name = tempDevice.getDevicename();
        }
        // types 2 (third-party device) and 7 (Suunto) are shown as third-party devices
        boolean isThird = false;
        if (tempDevice.getType() == 2 || tempDevice.getType() == 7) {
            isThird = true;
        }
        // Third-party rows hide both name lines and the connect layout and show only the single
        // third-party name view.
        holder.mDeviceName.setVisibility(isThird ? View.GONE : View.VISIBLE);
        holder.mDeviceName1.setVisibility(isThird ? View.GONE : View.VISIBLE);
        holder.layoutConnect.setVisibility(isThird ? View.GONE : View.VISIBLE);
        holder.mDeviceThirdName.setVisibility(isThird ? View.VISIBLE : View.GONE);
        holder.tvTitle.setText(isThird ? R.string.runtopia_v300_3 : R.string.runtopia_v300_2);
        switch (tempDevice.getType()) {
            case 1:
                holder.mDeviceIcon.setImageResource(R.drawable.ic_device_list_hr);
                holder.mDeviceName.setText(mContext.getString(R.string.device_list_heart_rate));
                holder.mDeviceName1.setText(name);
                holder.mDeviceName1.setTag(tempDevice);
                // A row shows paired only when the channel state is 3 and the channel's address
                // equals this row's address. A second strap in the list shows searching even while
                // another strap is connected.
                if (mHRCC.getState() == 3
                        && mHRCC.getBluetoothDeviceAddress().equals(tempDevice.getDeviceaddress())) {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                } else {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_searching));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                }
                // Tapping a heart-rate row never opens a screen. It only offers to forget the
                // device.
                holder.mItemView.setOnClickListener(v -> showForgetDeviceDialog(v));
                break;
            case 2:
            case 7:
                // Suunto rows always use the bundled logo. Other third-party rows load the icon
                // URL and use the placeholder until it loads or if it fails.
                if (7 == tempDevice.getType()) {
                    GlideLoaderUtil.loadObjectImage(R.drawable.ic_suunto_logo, holder.mDeviceIcon);
                } else {
                    GlideLoaderUtil.loadImage(tempDevice.getIconurl(), holder.mDeviceIcon, R.drawable.ic_devices_placeholder);
                }
                // Third-party rows are always drawn as paired; no Bluetooth state is checked for
                // them.
                holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                holder.mDeviceName.setText(tempDevice.getDevicename());
                holder.mDeviceThirdName.setText(tempDevice.getDevicename());
                holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                // Both type 2 and type 7 go to unbindDevice, which then splits the two by type.
                holder.mItemView.setOnClickListener(v-> unbindDevice((DeviceInfo) v.getTag()));
                break;
            case 3:
                holder.mDeviceIcon.setImageResource(R.drawable.ic_device_list_shoe);
                holder.mDeviceName.setText(mContext.getString(R.string.Runtopia_Shoes));
                holder.mDeviceName1.setText(name);
                // Same rule as the heart-rate row, but checked against the shoe channel obtained
                // from RunShoeSyncManager.
                if (mElmetraShoeBleChannel.getState() == 3
                        && mElmetraShoeBleChannel.getBluetoothDeviceAddress().equals(tempDevice.getDeviceaddress())) {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                } else {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_searching));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                }
                // Opens the shoe detail screen with the tagged DeviceInfo rather than the bound
                // tempDevice. Both are the same object unless the tag changes later.
                holder.mItemView.setOnClickListener(v -> {
                    DeviceInfo deviceInfo = (DeviceInfo) v.getTag();
                    RuntopiaShoeDetailActivity.startActivity(mContext, deviceInfo);
                });
                break;
            case 4:
                holder.mDeviceIcon.setImageResource(R.drawable.ic_small_smart_watch);
                holder.mDeviceName.setText(mContext.getString(R.string.watch_device_nam_2));
                // The model line is a fixed string, not the stored name, so the name fallback
                // computed above is unused for this type.
                holder.mDeviceName1.setText("SWO1801");
                // Status is chosen in three steps: paired when the channel state is 3 on this
                // address, then connecting or not connected when permission is held and the
                // manager is enabled, and otherwise not connected.
                if(equipsChannel.getState() == 3 && equipsChannel.getBluetoothDeviceAddress().equals(tempDevice.getDeviceaddress())) {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                } else if (BluetoothUtils.hasPermission() && SmartWatchManager.getInstance().isEnable()){
                    if (SmartWatchManager.getInstance().isConning()) {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_connecting));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    } else {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    }
                } else {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                }
                // tempDevice is captured here, so the handler acts on the device bound at this
                // moment even if the row is rebound before the click.
                holder.mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With permission held but Bluetooth LE off, the handler tries to turn it
                        // on and connects only if enable() returns true. The watch screen opens
                        // either way. In every other case, including missing permission, the
                        // activity's goEquipsMain handles the tap.
                        if (BluetoothUtils.hasPermission() && !AccessorySyncManager.isBleEnable()) {
                            if (AccessorySyncManager.enable()) {
                                SmartWatchManager.getInstance().connect(tempDevice.getDevice_id());
                            }
                            WatchMainActivity.openActivity(mContext, 182);
                        } else {
                            // goEquipsMain gets 1 for all three watch types, 2 for the scale and 3
                            // for the Genie.
                            if (mContext instanceof MyDeviceActivity) {
                                ((MyDeviceActivity)mContext).goEquipsMain(tempDevice, 1);
                            }
                        }
                    }
                });
                break;
            case 6:
                holder.mDeviceIcon.setImageResource(R.drawable.ic_genie_logo);
                holder.mDeviceName.setText(mContext.getString(R.string.runtopia_rg_1));
                // The second name line is hidden here and not made visible again in this method.
                // Every other type that uses mDeviceName1 only sets its text, so a recycled Genie
                // row keeps that line hidden.
                holder.mDeviceName1.setVisibility(View.GONE);
                // Unlike the other BLE rows, paired is decided by GenieManager.isConnect() alone,
                // with no address comparison against genieChannel.
                if(GenieManager.getInstance().isConnect()) {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                } else if (BluetoothUtils.hasPermission() && GenieManager.getInstance().isEnable()){
                    if (GenieManager.getInstance().isConning()) {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_connecting));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    } else {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    }
                } else {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                }

                // Same enable-then-open pattern as the watch rows, but it connects through
                // GenieManager and opens the Genie home screen.
                holder.mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BluetoothUtils.hasPermission() && !AccessorySyncManager.isBleEnable()) {
                            if (AccessorySyncManager.enable()) {
                                GenieManager.getInstance().connect(tempDevice.getDevice_id());
                            }
                            GenieHomeActivity.openActivity(mContext);
                        } else {
                            if (mContext instanceof MyDeviceActivity) {
                                ((MyDeviceActivity)mContext).goEquipsMain(tempDevice, 3);
                            }
                        }
                    }
                });
                break;
            case 5:
                holder.mDeviceIcon.setImageResource(R.drawable.img_body_fat_scale);
                holder.mDeviceName.setText(mContext.getString(R.string.Elmetra_Intelligent_body_fat_scale));
                holder.mDeviceName1.setText("COD_BFS01");
                // The scale uses its own channel for the paired check and BfsManager for the
                // enabled and connecting checks.
                if(bfsChannel.getState() == 3 && bfsChannel.getBluetoothDeviceAddress().equals(tempDevice.getDeviceaddress())) {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                } else if (BluetoothUtils.hasPermission() && BfsManager.getInstance().isEnable()){
                    if (BfsManager.getInstance().isConning()) {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_connecting));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    } else {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    }
                } else {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                }
                holder.mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BluetoothUtils.hasPermission() && !AccessorySyncManager.isBleEnable()) {
                            if (AccessorySyncManager.enable()) {
                                // The scale connect call takes no device id, unlike the watch and
                                // Genie connects.
                                BfsManager.getInstance().connect();
                            }
                            BfsHomeActivity.openActivity(mContext);
                        } else {
                            if (mContext instanceof MyDeviceActivity) {
                                ((MyDeviceActivity)mContext).goEquipsMain(tempDevice, 2);
                            }
                        }
                    }
                });
                break;
            case 8:
                holder.mDeviceIcon.setImageResource(R.drawable.img_connection_x3);
                holder.mDeviceName.setText(mContext.getString(R.string.watch_x3_device_nam_2));
                holder.mDeviceName1.setText("SWO1802");
                if(x3Channel.getState() == 3 && x3Channel.getBluetoothDeviceAddress().equals(tempDevice.getDeviceaddress())) {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                } else if (BluetoothUtils.hasPermission() && SmartWatchX3Manager.getInstance().isEnable()){
                    if (SmartWatchX3Manager.getInstance().isConning()) {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_connecting));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    } else {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    }
                } else {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                }
                holder.mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BluetoothUtils.hasPermission() && !AccessorySyncManager.isBleEnable()) {
                            if (AccessorySyncManager.enable()) {
                                SmartWatchX3Manager.getInstance().connect(tempDevice.getDevice_id());
                            }
                            // Passes the same number used to create x3Channel.
                            WatchMainActivity.openActivity(mContext, 192);
                        } else {
                            if (mContext instanceof MyDeviceActivity) {
                                ((MyDeviceActivity)mContext).goEquipsMain(tempDevice, 1);
                            }
                        }
                    }
                });
                break;
            case 9:
                holder.mDeviceIcon.setImageResource(R.drawable.ic_watch_f3_600);
                holder.mDeviceName.setText(mContext.getString(R.string.watch_f3_device_nam_2));
                holder.mDeviceName1.setText("SWO1803");
                if(f3Channel.getState() == 3 && f3Channel.getBluetoothDeviceAddress().equals(tempDevice.getDeviceaddress())) {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.device_hr_paired));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.A1A1B5));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_connected_bg);
                } else if (BluetoothUtils.hasPermission() && SmartWatchF3Manager.getInstance().isEnable()){
                    if (SmartWatchF3Manager.getInstance().isConning()) {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_connecting));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    } else {
                        holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                        holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                        holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                    }
                } else {
                    holder.mDeviceStatus.setText(mContext.getString(R.string.watch_un_connect));
                    holder.mDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.d9d9df));
                    holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                }
                holder.mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BluetoothUtils.hasPermission() && !AccessorySyncManager.isBleEnable()) {
                            if (AccessorySyncManager.enable()) {
                                SmartWatchF3Manager.getInstance().connect(tempDevice.getDevice_id());
                            }
                            // Passes the same number used to create f3Channel.
                            WatchMainActivity.openActivity(mContext, 199);
                        } else {
                            if (mContext instanceof MyDeviceActivity) {
                                ((MyDeviceActivity)mContext).goEquipsMain(tempDevice, 1);
                            }
                        }
                    }
                });
                break;
            default:
                // Unknown types show the icon and name only, with no status and no click action.
                holder.mDeviceIcon.setImageResource(R.drawable.ic_device_list_hr);
                // Uses the computed name, so an unknown type with an empty device name shows its
                // address.
                holder.mDeviceName.setText(name);
                holder.mDeviceName1.setText("");
                holder.mDeviceStatus.setText("");
                holder.mDeviceStatusIcon.setImageResource(R.drawable.ic_device_round_not_connect_bg);
                // Clears any listener left from the row's earlier use, so a recycled row does not
                // run another device's action.
                holder.mItemView.setOnClickListener(null);
                break;
        }
    }

    /**
     * Called only from type 2 and type 7 rows. The cast to MyDeviceActivity fails if the adapter
     * is hosted elsewhere.
     */
    private void unbindDevice(DeviceInfo deviceInfo){
        ((MyDeviceActivity) mContext).trackAction("设备列表", "解绑", "腕表");
        // The bean carries the name, id and picture to the unbind screen. It is built for Suunto
        // rows too, but not used on that path.
        ThirdDeviceList.DeviceListBean deviceListBean = new ThirdDeviceList.DeviceListBean();
        deviceListBean.setDevice_name(deviceInfo.getDevicename());
        // A non-numeric id such as "abc" makes parseInt throw. The stack trace is printed and the
        // bean is sent without an id, while "12" is stored as 12.
        if (!TextUtils.isEmpty(deviceInfo.getDevice_id())) {
            try {
                deviceListBean.setDevice_id(Integer.parseInt(deviceInfo.getDevice_id()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deviceListBean.setDevice_pic(deviceInfo.getIconurl());
        // Suunto devices are unbound from their sync screen instead of the generic unbind screen.
        if (deviceInfo.getType() == 7) {
            SuuntoSyncActivity.openActivity(mContext);
        } else {
            // The result comes back to the hosting activity under request code 2, and mContext
            // must therefore be an Activity.
            ThirdDeviceUnbindActivity.startActivityForResult((Activity) mContext, deviceListBean, 2);
        }
    }

    /**
     * Looks up every view once per inflated row. Fields are final except tvTitle, and
     * onBindViewHolder changes their visibility and content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mDeviceIcon;
        public final TextView mDeviceName;
        public final TextView mDeviceName1;
        public final TextView mDeviceStatus;
        public final TextView mDeviceThirdName;
        public final RelativeLayout layoutConnect;
        public final ImageView mDeviceStatusIcon;
        public final View mItemView;
        /**
         * The section heading, shown only in the row at position 0.
         */
        public TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tvTitle = itemView.findViewById(R.id.tv_title);
            layoutConnect = itemView.findViewById(R.id.layout_connect);
            mDeviceIcon = itemView.findViewById(R.id.iv_device_gadgets_icon);
            mDeviceName = itemView.findViewById(R.id.tv_devices_gadgets_name);
            mDeviceName1 = itemView.findViewById(R.id.tv_devices_gadgets_name1);
            mDeviceThirdName = itemView.findViewById(R.id.tv_third_device_name);
            mDeviceStatusIcon = itemView.findViewById(R.id.iv_device_status_icon);
            mDeviceStatus = itemView.findViewById(R.id.tv_devices_gadgets_status);
        }

    }
}
