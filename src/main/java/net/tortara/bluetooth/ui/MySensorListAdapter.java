/*
 * Lists Bluetooth devices in a RecyclerView and starts a connection through a BluetoothService
 * when a row is tapped. Devices come in through addDevice, which skips duplicates. Each bound row
 * shows the device's name, or its address, and carries the device as its view tag for the click
 * handler. Taps do nothing until setBluetoothService has supplied a service, and the context must
 * be a HeartRateSensorActivity, whose progress dialog and handler the click uses. closeGatt
 * releases whatever GATT object callers stored in the public gatt field.
 */
package net.tortara.bluetooth.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.bluetooth.service.BluetoothService;

public class MySensorListAdapter extends RecyclerView.Adapter<MySensorListAdapter.ViewHolder> {

    private static final String TAG = "MySensorListAdapter";
    private final Context context;
    /**
     * Created in the constructor and never reassigned. getDevices returns this same list, so
     * callers' changes appear here once the adapter is notified.
     */
    private List<BluetoothDevice> devices;
    public BluetoothGatt gatt;
    private BluetoothService bluetoothService;

    public MySensorListAdapter(Context context) {
        this.devices = new ArrayList<>();
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_sensor_device, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BluetoothDevice device = devices.get(position);
        if (device != null) {
            // A device whose name is null or empty is shown by its address instead.
            String deviceName = TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName();
            holder.nameText.setText(deviceName);
            // The click handler reads the device back from this tag, so a recycled row always
            // connects to the device it currently shows.
            holder.rootView.setTag(device);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothDevice device = (BluetoothDevice) v.getTag();
                    // Below API 18 (Jelly Bean MR2) the tap does nothing. It also does nothing
                    // while no service has been set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Handler message 523 is removed before it is sent again 30 000 ms later,
                        // so repeated taps leave only one pending message, due 30 s after the last
                        // tap.
                        if (bluetoothService != null) {
                            // show progress and schedule a connection timeout message
                            ((HeartRateSensorActivity) context).showProgressDialog(null, true);
                            ((HeartRateSensorActivity) context).handler.removeMessages(523);
                            ((HeartRateSensorActivity) context).handler.sendEmptyMessageDelayed(523, 30 * 1000);
                            // Only a fully disconnected service gets a fresh connect. Any other
                            // state goes through reconnectDevice with the tapped address.
                            if (bluetoothService.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                                bluetoothService.connectDevice(device.getAddress());
                            } else {
                                bluetoothService.reconnectDevice(device.getAddress());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public List<BluetoothDevice> getDevices() {
        return devices;
    }

    public void addDevice(BluetoothDevice device) {
        // BluetoothDevice.equals compares addresses, so a device scanned twice is listed once. The
        // caller must notify the adapter after adding.
        if (devices != null && !devices.contains(device)) {
            devices.add(device);
        }
    }


    /**
     * Holds the views of one row. rootView is the whole row and takes both the click listener and
     * the device tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView pairImage;
        private final TextView nameText;
        private final View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            pairImage = (ImageView) view.findViewById(R.id.iv_device_sensor_pair);
            nameText = (TextView) view.findViewById(R.id.tv_devices_sensor_name);
        }
    }

    /**
     * close() is only called on API 18 and above. The field is cleared either way, so a second
     * call does nothing.
     */
    public void closeGatt() {
        if (gatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                gatt.close();
            }
            gatt = null;
        }
    }

    public void setBluetoothService(BluetoothService bluetoothService) {
        this.bluetoothService = bluetoothService;
    }
}
