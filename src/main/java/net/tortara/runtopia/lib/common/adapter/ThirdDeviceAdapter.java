/*
 * Lists third-party devices from a ThirdDeviceList in a RecyclerView. Each row shows a picture
 * loaded by Glide, a name and a status icon. Tapping a row opens ThirdDeviceUnbindActivity for
 * that device, with request code 2 for a bound device and 1 for any other, and the result returns
 * to the hosting activity. The constructor takes an Activity because the click handlers cast the
 * stored context back to Activity to start that screen for a result.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.thirdDevice.activity.ThirdDeviceUnbindActivity;
import net.tortara.runtopia.lib.model.ThirdDeviceList;

/**
 * 功能： 第三方设备解绑Adapter
 */
public class ThirdDeviceAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public Context context;
    /**
     * A null list, or a list whose device_list is null, counts as no rows.
     */
    public ThirdDeviceList deviceList;


    public static Context getContext(ThirdDeviceAdapter adapter) {
        return adapter.context;
    }

    public ThirdDeviceAdapter(Activity context, ThirdDeviceList deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    @Override
    public int getItemCount() {
        if (deviceList != null && deviceList.getDevice_list() != null) {
            return deviceList.getDevice_list().size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder builds only ViewHolderTwo, so this cast holds for holders this
        // adapter creates.
        ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;
        // deviceBean is final so each click listener captures the device of the row it was bound
        // with.
        final ThirdDeviceList.DeviceListBean deviceBean = deviceList.getDevice_list().get(position);
        loadDeviceImage(deviceBean.getDevice_pic(), ViewHolderTwo.getDevicePic(viewHolderTwo), R.drawable.icon_indoor_item);
        ViewHolderTwo.getDeviceName(viewHolderTwo).setText(deviceBean.getDevice_name());
        // A bind_state of 1 marks a bound device: the row shows the added icon and uses request
        // code 2. Any other value shows the pair icon and uses code 1. Both branches set a
        // listener, so a recycled row never keeps its previous device's listener.
        if (deviceBean.getBind_state() == 1) {
            ViewHolderTwo.getDeviceStatus(viewHolderTwo).setImageResource(R.drawable.ic_device_added);
            ViewHolderTwo.getFrameLayout(viewHolderTwo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdDeviceUnbindActivity.startActivityForResult((Activity) getContext(ThirdDeviceAdapter.this), deviceBean, 2);//第三方设备-解绑
                }
            });
        } else {
            ViewHolderTwo.getDeviceStatus(viewHolderTwo).setImageResource(R.drawable.ic_pair_device_action);
            ViewHolderTwo.getFrameLayout(viewHolderTwo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdDeviceUnbindActivity.startActivityForResult((Activity) getContext(ThirdDeviceAdapter.this), deviceBean, 1);//第三方设备-绑定
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_3rdevice_item, parent, false);
        return new ViewHolderTwo(view);
    }

    private static class ViewHolderTwo extends RecyclerView.ViewHolder {
        public ImageView devicePic;
        public TextView deviceName;
        public ImageView deviceStatus;
        public FrameLayout frameLayout;


        public static ImageView getDevicePic(ViewHolderTwo viewHolderTwo) {
            return viewHolderTwo.devicePic;
        }

        public static ImageView getDeviceStatus(ViewHolderTwo viewHolderTwo) {
            return viewHolderTwo.deviceStatus;
        }

        public static TextView getDeviceName(ViewHolderTwo viewHolderTwo) {
            return viewHolderTwo.deviceName;
        }

        public static FrameLayout getFrameLayout(ViewHolderTwo viewHolderTwo) {
            return viewHolderTwo.frameLayout;
        }

        public ViewHolderTwo(View itemView) {
            super(itemView);
            devicePic = (ImageView) itemView.findViewById(R.id.device_pic);
            deviceName = (TextView) itemView.findViewById(R.id.device_name);
            deviceStatus = (ImageView) itemView.findViewById(R.id.device_status);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_ly);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadDeviceImage(String url, ImageView imageView, int resId) {
        // The fallback image is set first so a recycled row does not briefly show the previous
        // device's picture. Glide then loads the url with the same image as placeholder and error
        // image.
        imageView.setImageResource(resId);
        Glide.with(context)
                .load(url)
                .placeholder(resId)
                .error(resId)
                .into(imageView);
    }
}
