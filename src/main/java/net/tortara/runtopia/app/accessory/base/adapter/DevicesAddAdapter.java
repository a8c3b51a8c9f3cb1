/*
 * Feeds a RecyclerView with two stacked sections: RuntopiaDeviceBean rows first, then third-party
 * rows from ThirdDeviceList.DeviceListBean. Positions below the first list's size map into that
 * list, and later positions are offset by that size into the second list, where a null entry
 * becomes a placeholder row. onCreateViewHolder picks one of two layouts by view type. Binding
 * fills an icon, a name, a section title on each section's first row and a red dot, which compares
 * stored versions in redPoints with the current app version code. Clicks on data rows go to the
 * registered OnItemClickListener, with the row's bean as the view's tag.
 */
package net.tortara.runtopia.app.accessory.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.ThirdDeviceList;

public class DevicesAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    /**
     * Stored red-dot versions in slots 0 to 4, in the order the constructor loads them;
     * refreshRedPoint reads them and changeRedDotArray overwrites one slot.
     */
    public int[] redPoints = new int[5];

    public List<RuntopiaDeviceBean> runtopiaDeviceList;
    public List<ThirdDeviceList.DeviceListBean> thirdDevicdList;

    /**
     * TYPE_DATA rows inflate the device layout, and TYPE_PLACE_HOLDER rows inflate the placeholder
     * layout.
     */
    public static final int TYPE_DATA = 1;
    public static final int TYPE_PLACE_HOLDER = 2;

    public OnItemClickListener itemClickListener;
    //当前app版本号
    public int curVersionCode;

    /**
     * The version code and the five stored red-dot versions are read once here, so later
     * preference changes reach this adapter only through changeRedDotArray.
     */
    public DevicesAddAdapter(Context context, List<RuntopiaDeviceBean> runtopiaDeviceList, List<ThirdDeviceList.DeviceListBean> thirdDevicdList) {
        this.context = context;
        this.runtopiaDeviceList = runtopiaDeviceList;
        this.thirdDevicdList = thirdDevicdList;
        curVersionCode = CommonUtil.getVersionCode();
        //x3, s1, scale, genie, f3
        redPoints[0] = AccessorySharePreUtils.getInstance(context).getRedDotVersion("KEY_WATCH_X3_REDDOT_VERSION");
        redPoints[1] = AccessorySharePreUtils.getInstance(context).getRedDotVersion("KEY_WATCH_S1_REDDOT_VERSION");
        redPoints[2] = AccessorySharePreUtils.getInstance(context).getRedDotVersion("KEY_BFS_REDDOT_VERSION");
        redPoints[3] = AccessorySharePreUtils.getInstance(context).getRedDotVersion("KEY_GENIE_REDDOT_VERSION");
        redPoints[4] = AccessorySharePreUtils.getInstance(context).getRedDotVersion("KEY_WATCH_F3_REDDOT_VERSION");

        // With no third-party devices, four null entries are stored so the second section still
        // shows four placeholder rows; getItemViewType maps each null to TYPE_PLACE_HOLDER.
        if (thirdDevicdList == null || thirdDevicdList.size() == 0) {
            this.thirdDevicdList = new ArrayList<>();
            this.thirdDevicdList.add(null);
            this.thirdDevicdList.add(null);
            this.thirdDevicdList.add(null);
            this.thirdDevicdList.add(null);
        }
    }

    /**
     * A location outside 0 to 4 throws ArrayIndexOutOfBoundsException, which is caught and
     * printed, and the array stays unchanged; no redraw is requested here.
     */
    public void changeRedDotArray(int location, int value) {
        try {
            redPoints[location] = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Row model for the first section; deviceType selects the icon, the name and the red-dot slot
     * used when a row is bound.
     */
    public static class RuntopiaDeviceBean {
        //是否显示红点
        public boolean isShowDot;
        //是否显示整个item
        public boolean isShowItem;
        public int deviceType;

        public RuntopiaDeviceBean(int deviceType, boolean isShowItem, boolean isShowDot) {
            this.deviceType = deviceType;
            this.isShowItem = isShowItem;
            this.isShowDot = isShowDot;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public boolean isShowDot() {
            return isShowDot;
        }

        public boolean isShowItem() {
            return isShowItem;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setShowDot(boolean showDot) {
            isShowDot = showDot;
        }

        public void setShowItem(boolean showItem) {
            isShowItem = showItem;
        }
    }


    @Override
    public int getItemCount() {
        // Rows are the sum of both list sizes, and a null list counts as zero; for example, 3
        // device beans plus the 4 null placeholders give 7 rows.
        int size = 0;
        if (runtopiaDeviceList == null)
            size = 0;
        else
            size = runtopiaDeviceList.size();

        if (thirdDevicdList == null) {
            size += 0;
        } else {
            size += thirdDevicdList.size();
        }
        return size;
    }


    @Override
    public int getItemViewType(int position) {

        int type = TYPE_DATA;
        if (runtopiaDeviceList != null && position < runtopiaDeviceList.size()) {
            type = TYPE_DATA;
        } else {
            // Offsets into the second list: with 3 device beans, position 5 reads thirdDevicdList
            // index 2.
            int curPosition = position - ((runtopiaDeviceList == null) ? 0 : runtopiaDeviceList.size());
            ThirdDeviceList.DeviceListBean deviceListBean = thirdDevicdList.get(curPosition);
            if (deviceListBean == null) {
                type = TYPE_PLACE_HOLDER;
            } else {
                type = TYPE_DATA;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder dataHolder = (DeviceViewHolder) holder;

            // True only in the first section; for second-section positions this block is skipped
            // and the next block binds the row.
            if (runtopiaDeviceList != null && position < runtopiaDeviceList.size()) {
                RuntopiaDeviceBean bean = runtopiaDeviceList.get(position);
                dataHolder.tvTitle.setText(R.string.runtopia_v300_2);
                // The section title shows only on the first row, and setting GONE on the others
                // also hides it on recycled holders.
                dataHolder.tvTitle.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
                //刷新处理
                refreshRedPoint(bean, dataHolder.vDot);
                // An unknown device type leaves imgRes at 0 and name null, so a recycled holder
                // keeps the icon and name it showed before.
                int imgRes = 0;
                String name = null;
                switch (bean.getDeviceType()) {
                    case 6:
                        imgRes = R.drawable.ic_genie_logo;
                        name = context.getResources().getString(R.string.runtopia_rg_1);
                        break;
                    case 3:
                        imgRes = R.drawable.ic_device_list_shoe;
                        name = context.getResources().getString(R.string.Runtopia_Shoes);
                        break;
                    case 5:
                        imgRes = R.drawable.img_body_fat_scale;
                        name = context.getResources().getString(R.string.Elmetra_Intelligent_body_fat_scale);
                        break;
                    case 4:
                        imgRes = R.drawable.ic_small_smart_watch;
                        name = "Runtopia S1";
                        break;
                    case 8:
                        imgRes = R.drawable.img_connection_x3;
                        name = "Runtopia X3";
                        break;
                    case 9:
                        imgRes = R.drawable.ic_watch_f3_600;
                        name = "Runtopia F3";
                        break;
                }
                if (imgRes != 0) {
                    GlideLoaderUtil.loadObjectImage(imgRes, dataHolder.ivIcon);
                }
                if (!TextUtils.isEmpty(name)) {
                    dataHolder.tvName.setText(name);
                }
                dataHolder.ctlContainer.setTag(bean);
            }
            // This block also runs for first-section positions, but curPosition is then negative
            // and the method returns, keeping the values just bound.
            if (thirdDevicdList != null && thirdDevicdList.size() != 0) {
                int curPosition = position - ((runtopiaDeviceList == null) ? 0 : runtopiaDeviceList.size());
                if (curPosition < 0)
                    return;
                // The entry is not null here, because a DeviceViewHolder at this offset means
                // getItemViewType found a non-null entry.
                ThirdDeviceList.DeviceListBean bean = thirdDevicdList.get(curPosition);
                dataHolder.tvTitle.setText(R.string.runtopia_v300_3);
                dataHolder.tvTitle.setVisibility(curPosition == 0 ? View.VISIBLE : View.GONE);
                // Third-party rows never show the dot; INVISIBLE keeps its space in the layout.
                dataHolder.vDot.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(bean.getDevice_pic())) {
                    GlideLoaderUtil.loadObjectImage(bean.getDevice_pic(), dataHolder.ivIcon);
                } else {
                    // A missing image or name is cleared so that a recycled holder does not show
                    // an earlier row's values.
                    dataHolder.ivIcon.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(bean.getDevice_name())) {
                    dataHolder.tvName.setText(bean.getDevice_name());
                } else {
                    dataHolder.tvName.setText("");
                }
                dataHolder.ctlContainer.setTag(bean);
            }
        } else {
            // Placeholder rows only set the title's visibility; with 2 device beans, position 2 is
            // the first placeholder and shows the title.
            ThirdDeviceViewHolder dataHolder = (ThirdDeviceViewHolder) holder;
            int curPosition = position - ((runtopiaDeviceList == null) ? 0 : runtopiaDeviceList.size());
            dataHolder.tvTitle.setVisibility(curPosition == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == TYPE_DATA) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_list_data, parent, false);
            holder = new DeviceViewHolder(view);
            ((DeviceViewHolder) holder).ctlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The view passed on is ctlContainer, whose tag onBindViewHolder set to
                        // the bound RuntopiaDeviceBean or DeviceListBean.
                        itemClickListener.onItemClick(view);
                    }
                }
            });
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_list_place, parent, false);
            holder = new ThirdDeviceViewHolder(view);
        }

        return holder;
    }

    /**
     * 根据保存的红点版本与当前app版本号，显示或隐藏runtopia设备的红点
     */
    public void refreshRedPoint(RuntopiaDeviceBean deviceBean, View dot) {
        // Device types 8, 4, 5, 6 and 9 map to redPoints slots 0 to 4. The dot shows only while
        // the stored version is below curVersionCode: a stored 120 with a current 121 shows it,
        // and a stored 121 hides it. Any other type hides it.
        switch (deviceBean.getDeviceType()) {
            case 8:
                dot.setVisibility(redPoints[0] >= curVersionCode ? View.INVISIBLE : View.VISIBLE);
                break;
            case 4:
                dot.setVisibility(redPoints[1] >= curVersionCode ? View.INVISIBLE : View.VISIBLE);
                break;
            case 5:
                dot.setVisibility(redPoints[2] >= curVersionCode ? View.INVISIBLE : View.VISIBLE);
                break;
            case 6:
                dot.setVisibility(redPoints[3] >= curVersionCode ? View.INVISIBLE : View.VISIBLE);
                break;
            case 9:
                dot.setVisibility(redPoints[4] >= curVersionCode ? View.INVISIBLE : View.VISIBLE);
                break;
            default:
                dot.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Replaces both lists and redraws all rows; unlike the constructor it adds no placeholders, so
     * an empty or null third list gives no second section.
     */
    public void refuseData(List<RuntopiaDeviceBean> runtopiaDeviceList, List<ThirdDeviceList.DeviceListBean> thirdDevicdList) {
        this.runtopiaDeviceList = runtopiaDeviceList;
        this.thirdDevicdList = thirdDevicdList;
        notifyDataSetChanged();
    }

    /**
     * Can be set before or after holders exist, since click handlers read this field at click
     * time.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View button);
    }

    /**
     * 设备数据项
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ctl_container)
        public ConstraintLayout ctlContainer;
        @Bind(R.id.tv_title)
        public TextView tvTitle;
        @Bind(R.id.iv_icon)
        public ImageView ivIcon;
        @Bind(R.id.tv_name)
        public TextView tvName;
        @Bind(R.id.v_dot)
        public View vDot;

        /**
         * Binds the annotated fields to views inside itemView, and each bound id must exist in the
         * inflated layout.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 第三方设备占位布局
     */
    class ThirdDeviceViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        public TextView tvTitle;

        /**
         * Binds the title field, which onBindViewHolder shows only on the first placeholder row.
         */
        public ThirdDeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
