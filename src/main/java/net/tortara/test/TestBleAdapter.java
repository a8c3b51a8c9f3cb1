/*
 * Shows a list of Bluetooth devices in a RecyclerView, one row per device with its name and
 * address, and passes the device of a tapped row to an optional listener. setData swaps in the
 * list and redraws every row. Each ViewHolder keeps the device it was last bound to, so its click
 * handler can hand that device on.
 */
package net.tortara.test;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;

public class TestBleAdapter extends RecyclerView.Adapter<TestBleAdapter.ViewHolder>{

    public OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_ble_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Assumes devices is non-null here. RecyclerView only asks for positions below
        // getItemCount, which is zero while the list is null.
        BluetoothDevice device = devices.get(position);
        holder.bind(device);
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    public List<BluetoothDevice> devices;

    public void setData(List<BluetoothDevice> devices) {
        // The caller's list is held by reference. Later changes to it show only after another
        // setData or notify call.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView macView;
        public TextView singleView;

        public View rootView;

        public BluetoothDevice device;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.ble_name);
            macView = itemView.findViewById(R.id.ble_mac);
            singleView = itemView.findViewById(R.id.ble_single);

            // The holder handles clicks on the whole row, and onClick checks that the clicked view
            // is that row.
            itemView.setOnClickListener(this);
        }

        public void bind (BluetoothDevice device) {
            this.device = device;
            nameView.setText(device.getName());
            macView.setText(device.getAddress());
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after binding still gets clicks. With
            // no listener the tap is ignored.
            if (rootView == v && onItemClickListener != null) {
                onItemClickListener.onItemClick(device);
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(BluetoothDevice bean);
    }
}
