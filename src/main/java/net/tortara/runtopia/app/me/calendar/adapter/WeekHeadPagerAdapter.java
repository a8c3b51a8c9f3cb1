/*
 * Pages a ViewPager through one MeViewPagerItemView per week of SportDataCollection, each titled
 * by its date range, with the last week titled from R.string.this_week. setWeekData rebuilds views
 * and titles from a new list, and refreshWeekViews rebinds the existing views to the current data.
 * Both end in notifyDataSetChanged, which uses pendingRefreshCount to force every page to be
 * re-created. getCount follows weekData while instantiateItem reads weekViews, and setWeekData
 * builds both to the same length.
 */
package net.tortara.runtopia.app.me.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.model.SportDataCollection;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.MeViewPagerItemView;

public class WeekHeadPagerAdapter extends PagerAdapter {

    public static final String TAG = "net.tortara.runtopia.app.me.calendar.adapter.WeekHeadPagerAdapter";

    public List<SportDataCollection> weekData = new ArrayList<>();
    public List<View> weekViews = new ArrayList<>();
    public List<String> weekTitles = new ArrayList<>();
    public Context context;
    public int pendingRefreshCount = 0;

    public OnWeekClickListener weekClickListener;

    public WeekHeadPagerAdapter(Context context) {
        this.context = context;
    }

    public interface OnWeekClickListener {
        void onWeekClick(View view);
    }

    public void setOnWeekClickListener(OnWeekClickListener weekClickListener) {
        this.weekClickListener = weekClickListener;
    }

    public boolean setWeekData(List<SportDataCollection> weekDataList) {
        // Assigned before building views because formatWeekTitle reads this.weekData to spot the
        // last week.
        this.weekData = weekDataList;
        boolean hasTodayData = false;
        // A null or empty list leaves the old views and titles in place, but getCount then reports
        // zero pages.
        if (weekData != null && weekData.size() > 0) {
            int size = weekData.size();
            weekViews.clear();
            if (weekTitles != null) {
                weekTitles.clear();
            } else {
                weekTitles = new ArrayList<>();
            }
            for (int i = 0; i < size; i++) {
                // createWeekView returns null only for empty data, which this branch excludes.
                LinearLayout layout = createWeekView(i);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (weekClickListener != null) {
                            weekClickListener.onWeekClick(view);
                        }
                    }
                });

                weekViews.add(layout);
                weekTitles.add(formatWeekTitle(context, i, weekData.get(i)));
                // Reached on the last iteration, so the result is true whenever the list is
                // non-empty.
                if (i == size - 1) {
                    hasTodayData = true;
                }
            }
        }

        notifyDataSetChanged();
        return hasTodayData;
    }

    private String formatWeekTitle(Context context, int position, SportDataCollection weekData) {
        if (weekData != null) {
            // Start and end strings are parsed as yyyy-MM-dd HH:mm:ss and converted from
            // milliseconds to seconds for formatRelativeDateTime.
            long preUnix = CommonUtil.parseDateToMillis(weekData.getSportData().getStart(), "yyyy-MM-dd HH:mm:ss");
            String pre = CommonUtil.formatRelativeDateTime(context, preUnix / 1000);
            long unix = CommonUtil.parseDateToMillis(weekData.getSportData().getEnd(), "yyyy-MM-dd HH:mm:ss");
            String dayOFMonth = CommonUtil.formatRelativeDateTime(context, unix / 1000);
            Logger.error(TAG, "pre:" + pre + ">>>>dayOFMonth:" + dayOFMonth);
            // The last week is titled from R.string.this_week, though both dates are still parsed
            // and logged first.
            if (position == this.weekData.size() - 1) {
                return this.context.getString(R.string.this_week);
            } else {
                return pre + " - " + dayOFMonth;
            }
        }
        // Null data gives an empty title.
        return "";
    }

    public void refreshWeekViews() {
        if (weekData == null || weekData.size() == 0 ||
                weekTitles == null || weekTitles.size() == 0 ||
                weekViews == null || weekViews.size() == 0) {
            return;
        }
        // Only indexes present in both lists are rebound.
        int size = weekViews.size() >= weekData.size() ? weekData.size() : weekViews.size();
        for (int i = 0; i < size; i++) {
            SportDataCollection sportDataCollection = weekData.get(i);
            // Requires each view to be a MeViewPagerItemView, as setWeekData creates them.
            MeViewPagerItemView view = (MeViewPagerItemView) weekViews.get(i);
            view.setData(sportDataCollection, weekTitles.get(i));
            // Puts back the same instance, so the list contents are unchanged.
            weekViews.set(i, view);
        }

        notifyDataSetChanged();
    }

    private MeViewPagerItemView createWeekView(int position) {
        if (weekData == null || weekData.size() == 0) {
            return null;
        }

        SportDataCollection data = weekData.get(position);
        MeViewPagerItemView view = new MeViewPagerItemView(context);
        view.setData(data, formatWeekTitle(context, position, data));
        return view;
    }

    @Override
    public int getCount() {
        return weekData != null ? weekData.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forced POSITION_NONE answers, one per page counted at the last refresh, make the pager
        // rebuild its pages after data changes.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(weekViews.get(position));
        return weekViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts pages before the superclass call so every page gets a POSITION_NONE answer.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }
}
