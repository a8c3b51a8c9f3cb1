/*
 * Pages a ViewPager through a list of prebuilt month views and forwards a click on any of them to
 * one listener. Each page's key object is its view itself, so isViewFromObject is an identity
 * check and destroyItem removes that view. After setMonthViews or replaceMonthView,
 * notifyDataSetChanged makes getItemPosition report every page as gone once, so the pager rebuilds
 * its pages from the current list.
 */
package net.tortara.me.calendar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.tortara.me.calendar.view.CalendarItemView;

public class CalendarViewPagerAdapter extends PagerAdapter {

    private static final String TAG = CalendarViewPagerAdapter.class.getName();

    private List<CalendarItemView> monthViews;
    private Context context;
    /**
     * How many upcoming getItemPosition calls still answer POSITION_NONE after a data change.
     */
    private int pendingRefreshCount = 0;
    private OnMonthClickListener monthClickListener;

    public CalendarViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnMonthClickListener(OnMonthClickListener onMonthClickListener) {
        monthClickListener = onMonthClickListener;
    }

    public void setMonthViews(List<CalendarItemView> monthViews) {

        this.monthViews = monthViews;

        // monthViews must be non-null here. Each view's click listener reads monthClickListener at
        // click time, so a listener set later still applies.
        int monthViewsCount = monthViews.size();

        for (int i = 0; i < monthViewsCount; ++i) {
            CalendarItemView calendarItemView = monthViews.get(i);

            calendarItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (monthClickListener != null) {
                        monthClickListener.onMonthClick(v);
                    }
                }
            });
        }
        notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged() {
        // Armed with the page count before the pager queries item positions during the super call.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {

        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;

            // Forces ViewPager to destroy and re-create this page; a replaced view in the same
            // slot would otherwise count as unchanged.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(monthViews.get(position));

        return monthViews.get(position);
    }

    @Override
    public int getCount() {
        return monthViews != null ? monthViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void replaceMonthView(int position, CalendarItemView calendarItemView) {

        Log.d(TAG, "size=" + getCount() + " postion=" + position + " view=" + calendarItemView);

        // A null list or an index past the end leaves everything unchanged and triggers no
        // refresh.
        if (monthViews != null && monthViews.size() > position) {
            monthViews.remove(position);
            monthViews.add(position, calendarItemView);
            calendarItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (monthClickListener != null) {
                        monthClickListener.onMonthClick(v);
                    }
                }
            });
            notifyDataSetChanged();

        }
    }

    public List<CalendarItemView> getMonthViews() {
        return monthViews;
    }

    public interface OnMonthClickListener {
        void onMonthClick(View monthView);
    }
}
