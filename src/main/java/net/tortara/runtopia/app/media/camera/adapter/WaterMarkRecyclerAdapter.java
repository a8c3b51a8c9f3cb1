/*
 * Turns a WaterMarkAllBean into watermark groups, one WaterMarkItem for each non-empty category,
 * and shows each group as a row held by WaterMarkHolder. addWaterMarks appends groups in a fixed
 * order (default, workout, event) and announces only the span it added, so repeated calls append
 * rather than replace. The workout group is added only when source is "FROM_HISTORY". Every group
 * it creates carries view type 701, the only type for which onCreateViewHolder inflates a holder.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.holder.WaterMarkHolder;
import net.tortara.runtopia.app.media.camera.items.WaterMarkItem;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.WaterMarkAllBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

@Deprecated
public class WaterMarkRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<BaseExploreItem> items = new ArrayList<>();
    public String source;
    /**
     * Together with rangeStart, the half-open span [rangeStart, rangeEnd) of rows added by the
     * latest addWaterMarks call.
     */
    public int rangeStart = 0;
    public int rangeEnd = 0;

    public WaterMarkRecyclerAdapter(Context context, String source) {
        super();
        this.context = context;
        this.source = source;
    }

    /**
     * source stays null here, so isFromHistory is false and workout groups are skipped unless
     * source is set later.
     */
    public WaterMarkRecyclerAdapter(Context context) {
        super();
        this.context = context;
    }

    public void addWaterMarks(WaterMarkAllBean waterMarks){

        // items is public and could have been set to null from outside, so it is recreated before
        // anything is appended.
        if(items == null){
            items = new ArrayList<>();
        }

        if(waterMarks != null){
            // Example: with 2 rows already present and only the default and event groups
            // non-empty, rangeStart is 2, rangeEnd is 4 and notifyItemRangeInserted(2, 2) runs. If
            // every category is empty, the inserted count is 0.
            rangeStart = items.size();
            if(waterMarks.getDefault_obj() != null && waterMarks.getDefault_obj().size() > 0){
                WaterMarkItem item = new WaterMarkItem(701,waterMarks.getDefault_obj(),"default");
                items.add(item);
            }
            if(waterMarks.getWorkout() != null && waterMarks.getWorkout().size() > 0 && isFromHistory()){
                WaterMarkItem item = new WaterMarkItem(701,waterMarks.getWorkout(),"workout");
                items.add(item);
            }
            if(waterMarks.getEvent() != null && waterMarks.getEvent().size() > 0){
                WaterMarkItem item = new WaterMarkItem(701,waterMarks.getEvent(),"event");
                items.add(item);
            }
            rangeEnd = items.size();
            notifyItemRangeInserted(rangeStart, rangeEnd - rangeStart);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from each item, and the items this adapter builds always report
        // 701.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if (holder instanceof WaterMarkHolder) {
            ((WaterMarkHolder) holder).bindItem(items.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 701) {
            return new WaterMarkHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.explore_scroll_item_constraint, parent, false));
        }

        return null;
    }

    private boolean isFromHistory(){
        // The string matches CameraParams.FROM_HISTORY. The emptiness check runs first and
        // short-circuits on a null source.
        return !TextUtils.isEmpty(source) && source.equals("FROM_HISTORY");
    }

    /**
     * 统计事件
     */
    public void trackEvent(Context context, String... event) {
        // An activity context routes the event strings through its trackAction. Any other context
        // sends them straight to the analytics service obtained from FlavorsProxy.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(event);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(event);
        }
    }

}
