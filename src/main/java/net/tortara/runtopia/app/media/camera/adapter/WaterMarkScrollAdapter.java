/*
 * Displays the watermark beans of one WaterMarkItem through WaterMarkItemHolder rows inflated from
 * water_mark_item. setItem and getItemCount follow the same pattern as the other watermark
 * adapters: rows exist only while the held item is a WaterMarkItem. removeEvent works on a
 * ClubEventExploreItem instead. It deletes the first matching ClubEventBean from that item's event
 * list and announces the removal at a position the caller supplies.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.items.ClubEventExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.media.camera.holder.WaterMarkItemHolder;
import net.tortara.runtopia.app.media.camera.items.WaterMarkItem;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class WaterMarkScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int selectedPosition = -1;
    public Context context;
    public BaseExploreItem item;


    public WaterMarkScrollAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setItem(BaseExploreItem item) {
        if (item == null) {
            return;
        }
        this.item = item;
        // Replacing the item triggers a full refresh, because the old and new bean lists are not
        // compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        if (item == null) {
            return 0;
        }
        if (item instanceof WaterMarkItem) {
            return ((WaterMarkItem) item).getWaterMarkBeans().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both checks must pass, otherwise the row is left unbound.
        if (holder instanceof WaterMarkItemHolder) {
            if (item instanceof WaterMarkItem) {
                List<WaterMarkBean> beans = ((WaterMarkItem) item).getWaterMarkBeans();
                WaterMarkBean bean = beans.get(position);
                ((WaterMarkItemHolder) holder).bindItem(bean, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is built from the adapter's stored context rather than from the parent's.
        return new WaterMarkItemHolder(LayoutInflater.from(context).inflate(R.layout.water_mark_item, parent, false));
    }


    public void removeEvent(int position, ClubEventBean bean){
        if(item == null){
            return;
        }
        if(item instanceof ClubEventExploreItem){
            ListIterator<ClubEventBean> iterator = ((ClubEventExploreItem) item).getClubEvents().listIterator();
            while(iterator.hasNext()){
                iterator.nextIndex();
                ClubEventBean item = iterator.next();
                // The match uses equals. After the first match the loop returns, so later
                // duplicates remain.
                if(item.equals(bean)){
                    iterator.remove();
                    // The row index comes from the caller and is not taken from the iterator, so
                    // it must be the position of the removed bean.
                    notifyItemRemoved(position);
                    return;
                }
            }
        }
    }

    /**
     * 统计事件
     */
    public void trackEvent(Context context, String... event) {
        // An activity context routes the event strings through its trackAction. Any other context
        // sends them directly to the FlavorsProxy analytics service.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(event);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(event);
        }
    }
}
