/*
 * Feeds a RecyclerView with one row per week, each row a list of day models bound by a week holder
 * from ViewHolderFactory. The shared day-click listener is pushed into each holder at bind time,
 * so a listener set later reaches rows as they are rebound.
 */
package net.tortara.runtopia.app.me.calendar.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.runtopia.app.me.calendar.holder.BaseViewHolder;
import net.tortara.runtopia.app.me.calendar.holder.ViewHolderFactory;
import net.tortara.runtopia.app.me.calendar.holder.WeekRecyclerViewHolder;
import net.tortara.runtopia.app.me.calendar.impl.OnDayClickListener;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;

public class CalendarDayAdapter extends RecyclerView.Adapter<BaseViewHolder<? extends BaseModel>> {

    public List<List<? extends BaseModel>> weeks;
    public OnDayClickListener dayClickListener;

    public void setOnDayClickListener(OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    public void setWeeks(List<List<? extends BaseModel>> weeks) {
        // A null list keeps the current weeks, but the view is still refreshed.
        if (weeks != null){
            this.weeks=weeks;
        }
        notifyDataSetChanged();
    }

    public CalendarDayAdapter() {

    }

    public void refreshWeeks(List<List<? extends BaseModel>> weeks){
        if (weeks!=null){
            this.weeks=weeks;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return weeks != null ? weeks.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position uses view type 1 regardless of data.
        if (weeks != null){

        }
        return 1;
    }

    @Override
    public BaseViewHolder<? extends BaseModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.createWeekViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Position indexes weeks directly, and the cast below requires the factory to produce
        // WeekRecyclerViewHolder instances.
        List<? extends BaseModel> day = weeks.get(position);
        ((WeekRecyclerViewHolder)baseViewHolder).setListener(dayClickListener);
        baseViewHolder.onBind(position,day);
    }
}
