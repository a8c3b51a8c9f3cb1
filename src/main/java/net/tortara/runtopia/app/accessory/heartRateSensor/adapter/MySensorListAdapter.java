/*
 * Holds the scanned Bluetooth devices for the sensor picker and turns a row tap into a connection
 * request. The activity fills the list through addDevice followed by notifyDataSetChanged, and
 * passes in the bound BluetoothService through setBleService. OnUserEvent reads and edits the same
 * list through getDeviceList. On a tap the adapter drives the activity's progress dialog and its
 * 523 timeout, so the context must be a HeartRateSensorActivity.
 */
package net.tortara.runtopia.app.accessory.heartRateSensor.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.heartRateSensor.activity.HeartRateSensorActivity;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;

public class MySensorListAdapter extends RecyclerView.Adapter<MySensorListAdapter.ViewHolder> {

    public static final String TAG = "MySensorListAdapter";

    /**
     * getDeviceList hands this same list to the activity, so a removal there changes what is shown
     * after the next notify.
     */
    public List<BluetoothDevice> mSensorList;
    public BluetoothGatt mBluetoothGatt;
    public BluetoothService mBluetoothService;
    public final Context mContext;
    public final int mDeviceType;

    public MySensorListAdapter(Context context, int deviceType) {
        mSensorList = new ArrayList<>();
        this.mContext = context;
        this.mDeviceType = deviceType;
    }

    public void addDevice(BluetoothDevice device) {
        if (null == mSensorList) {
            return;
        }
        // Duplicates are found with equals, so a device reported by several scan results is listed
        // once, in the order it was first seen.
        if (!mSensorList.contains(device)) {
            mSensorList.add(device);
        }
    }

    public void close() {
        if (mBluetoothGatt == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = null;
    }

    public List<BluetoothDevice> getDeviceList() {
        return mSensorList;
    }

    @Override
    public int getItemCount() {
        return mSensorList == null ? 0 : mSensorList.size();
    }

    public void setBleService(BluetoothService bluetoothService) {
        mBluetoothService = bluetoothService;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice device = mSensorList.get(position);
        if (null == device) {
            return;
        }
        // Falls back to the address when the name is null or empty, so an unnamed sensor is shown
        // by its address.
        String deviceName = TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName();
        holder.mSensorName.setText(deviceName);

        // The listener reads the device back from the view's tag instead of from the position.
        holder.mItemView.setTag(device);
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothDevice device = (BluetoothDevice) v.getTag();
                // Nothing happens below API 18 or before setBleService has supplied a service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (null != mBluetoothService) {
                        ((HeartRateSensorActivity) mContext).showProgreessDialog(null, true);
                        ((HeartRateSensorActivity) mContext).mHandler.removeMessages(523);
                        // pairing counts as failed if no result arrives within 30 seconds
                        ((HeartRateSensorActivity) mContext).mHandler.sendEmptyMessageDelayed(523,
                                30000L);
                        // After this call, either OnUserEvent removes 523 and closes the dialog,
                        // or the delayed 523 fires and shows the failure alert.
                        mBluetoothService.reconnectDevice(device.getAddress());
                    }
                }
            }
        });

        // Only the first row hides its divider, so dividers appear between rows.
        if (position == 0) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params and RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout
                .adapter_sensor_device, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Looks up the row's views once per inflated row, so onBindViewHolder can set the name, tag,
     * listener and divider without searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mItemView;
        public final ImageView mPairDevice;
        public final TextView mSensorName;
        public final View mDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mPairDevice = (ImageView) itemView.findViewById(R.id.iv_device_sensor_pair);
            mSensorName = (TextView) itemView.findViewById(R.id.tv_devices_sensor_name);
            mDivider = itemView.findViewById(R.id.search_device_divider);
        }
    }
}
