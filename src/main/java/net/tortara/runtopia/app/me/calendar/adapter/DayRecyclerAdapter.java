/*
 * Lists the day cells in a RecyclerView. setData swaps in the days, the first-weekday offset and
 * the click listener together and refreshes. Each bind hands the offset and listener to a
 * DayViewHolder before binding the day.
 */
package net.tortara.runtopia.app.me.calendar.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.runtopia.app.me.calendar.holder.BaseViewHolder;
import net.tortara.runtopia.app.me.calendar.holder.DayViewHolder;
import net.tortara.runtopia.app.me.calendar.holder.ViewHolderFactory;
import net.tortara.runtopia.app.me.calendar.impl.OnDayClickListener;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;

public class DayRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<? extends BaseModel> days;
    public int firstWeekOffset;
    public OnDayClickListener dayClickListener;

    public void setData(List<? extends BaseModel> days, int firstWeekOffset, OnDayClickListener dayClickListener) {
        this.days = days;
        this.firstWeekOffset = firstWeekOffset;
        this.dayClickListener = dayClickListener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return days != null ? days.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is always 1 regardless of data.
        if (days != null){

        }
        return 1;
    }

    @Override
    public BaseViewHolder<? extends BaseModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.createDayViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item must be a DayBaseModel or this cast throws.
        final DayBaseModel day = (DayBaseModel)days.get(position);
        if (holder instanceof DayViewHolder){
            // Marks the holder non-recyclable, so RecyclerView will not reuse it for another
            // position while this flag stays false.
            holder.setIsRecyclable(false);
            ((DayViewHolder)holder).setup(firstWeekOffset, dayClickListener);
            ((DayViewHolder)holder).onBindChild(position, day);
        }
    }

}
