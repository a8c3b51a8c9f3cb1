/*
 * Displays the watermark beans of one WaterMarkItem as rows, each bound by a
 * WaterMarkItemHolderNew inflated from item_water_mark. setItem stores the item and refreshes the
 * whole list. The row count and the bean bound at each position both come from that item's bean
 * list, so there are no rows while the item is null or is not a WaterMarkItem. clearSelection and
 * deselectBean only flip isSelect on those beans and do not notify the adapter, so the rows show
 * the change the next time they are bound.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.holder.WaterMarkItemHolderNew;
import net.tortara.runtopia.app.media.camera.items.WaterMarkItem;
import net.tortara.runtopia.lib.model.WaterMarkBean;

public class WaterMarkAdapterNew extends RecyclerView.Adapter<WaterMarkItemHolderNew> {

    public Context context;
    /**
     * The one item whose bean list supplies the rows.
     */
    public BaseExploreItem item;

    public WaterMarkAdapterNew(Context context) {
        super();
        this.context = context;
    }

    public void setItem(BaseExploreItem item) {
        // A null argument is ignored, so the previous item and its rows stay in place.
        if (item == null) {
            return;
        }
        this.item = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (item == null) {
            return 0;
        }
        if (item instanceof WaterMarkItem) {
            // One row per bean: an item holding 4 beans gives 4 rows.
            return ((WaterMarkItem) item).getWaterMarkBeans().size();
        }
        return 0;
    }


    public void clearSelection(){
        if (item != null && item instanceof WaterMarkItem) {
            List<WaterMarkBean> beans = ((WaterMarkItem) item).getWaterMarkBeans();
            if(beans != null && beans.size() > 0){
                for (int i = 0; i < beans.size(); i++) {
                    // This changes the bean objects held by the item, so any other holder of the
                    // same WaterMarkItem sees the reset too.
                    beans.get(i).isSelect = false;
                }
            }
        }
    }


    public void deselectBean(WaterMarkBean bean){
        if (item != null && item instanceof WaterMarkItem) {
            List<WaterMarkBean> beans = ((WaterMarkItem) item).getWaterMarkBeans();
            // Membership is tested with the list's equals-based contains, so a bean that is not in
            // the current item is left untouched.
            if(beans != null && beans.contains(bean)){
                bean.isSelect = false;
            }
        }
    }



    @Override
    public WaterMarkItemHolderNew onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_mark, parent, false);
        return new WaterMarkItemHolderNew(itemView);
    }

    @Override
    public void onBindViewHolder(WaterMarkItemHolderNew holder, int position){
        if (item instanceof WaterMarkItem) {
            List<WaterMarkBean> beans = ((WaterMarkItem) item).getWaterMarkBeans();
            // position stays within the bean list because getItemCount reports that list's size.
            WaterMarkBean bean = beans.get(position);
            holder.bind(bean,position);
        }
    }



}
