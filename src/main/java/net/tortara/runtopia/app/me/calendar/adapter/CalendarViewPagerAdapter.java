/*
 * Pages a ViewPager through prebuilt CalendarItemView month pages. notifyDataSetChanged sets
 * pendingRefreshCount to the page count, and getItemPosition then answers POSITION_NONE that many
 * times. The pager therefore destroys and re-instantiates its pages and shows views swapped in by
 * replaceItemView. Page clicks are forwarded to monthClickListener, which is looked up at click
 * time.
 */
package net.tortara.runtopia.app.me.calendar.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.tortara.runtopia.app.me.calendar.view.CalendarItemView;

public class CalendarViewPagerAdapter extends PagerAdapter {


    public List<CalendarItemView> itemViews;
    public static final String TAG = "net.tortara.runtopia.app.me.calendar.adapter.CalendarViewPagerAdapter";
    public Context context;

    public int pendingRefreshCount = 0;

    public OnMonthClickListener monthClickListener;

    public interface OnMonthClickListener {
        void onMonthClick(View view);
    }

    public void setOnMonthClickListener(OnMonthClickListener monthClickListener) {
        this.monthClickListener = monthClickListener;
    }

    public CalendarViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must be non-null. Each view gets a click forwarder, so a listener set after this
     * call still receives clicks.
     */
    public void setItemViews(List<CalendarItemView> itemViews) {
        this.itemViews = itemViews;
        int count = itemViews.size();
        for (int i = 0; i < count; i++) {
            itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (monthClickListener != null) {
                        monthClickListener.onMonthClick(view);
                    }
                }
            });
        }

        notifyDataSetChanged();
    }

    public void replaceItemView(int position, CalendarItemView view) {
        Log.d(TAG, "size=" + getCount() + " postion=" + position + " view=" + view);
        // Only positions within the list are replaced, and a larger position is ignored without a
        // refresh.
        if (itemViews != null && itemViews.size() > position) {
            itemViews.remove(position);
            itemViews.add(position, view);
            notifyDataSetChanged();
        }
    }

    public List<CalendarItemView> getItemViews() {
        return itemViews;
    }

    @Override
    public int getCount() {
        return itemViews != null ? itemViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are their own keys, since instantiateItem returns the view it added.
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call after a refresh uses up one of the forced POSITION_NONE answers, and once they
        // are gone the default answer applies.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(itemViews.get(position));
        return itemViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the superclass call, which makes the ViewPager query getItemPosition for its
        // pages.
        pendingRefreshCount = getCount();

        super.notifyDataSetChanged();
    }

}
