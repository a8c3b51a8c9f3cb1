/*
 * Builds calendar view holders from a view type. Types 0 and 1 yield the same kind of holder:
 * either a DayViewHolder around a fresh DayView or a WeekRecyclerViewHolder around an inflated
 * view_day_recycler layout. Any other type returns null.
 */
package net.tortara.runtopia.app.me.calendar.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.view.DayView;

public class ViewHolderFactory {

    public static BaseViewHolder<? extends BaseModel> createDayViewHolder(ViewGroup parent, int iItem) {
        switch (iItem){
            case 0:
                return new DayViewHolder(new DayView(parent.getContext()));
            case 1:
                return new DayViewHolder(new DayView(parent.getContext()));
            default:
                return null;
        }
    }

    public static BaseViewHolder<? extends BaseModel> createWeekViewHolder(ViewGroup parent, int iItem) {
        switch (iItem){
            case 0:
                // The view is inflated against the parent to get its layout params but is not
                // attached, since RecyclerView attaches holder views itself.
                return new WeekRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_day_recycler,parent,false));
            case 1:
                return new WeekRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_day_recycler,parent,false));

            default:
                return null;
        }
    }
}
