/*
 * Pages through weekly sport summaries in a ViewPager, one MeViewPagerItemView per
 * SportDataCollection. The last page is titled as this week and earlier pages as a start–end date
 * range. setCollections rebuilds the page views and titles. refreshViews pushes data into the
 * existing views and forces a rebind. notifyDataSetChanged stores the page count so the next that
 * many getItemPosition calls return POSITION_NONE, which makes the ViewPager destroy and
 * re-instantiate every page.
 */
package net.tortara.adapter.me;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.me.calendar.model.SportDataCollection;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.view.MeViewPagerItemView;

public class MeCheckInViewPagerAdapter extends PagerAdapter {


    private static final String TAG = MeCheckInViewPagerAdapter.class.getName();

    private Context context;
    private List<View> pageViews;
    private List<String> pageTitles = new ArrayList<String>();
    private List<SportDataCollection> collections = new ArrayList<SportDataCollection>();
    private OnWeekClickListener weekClickListener;
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int pendingRefreshCount = 0;



    public MeCheckInViewPagerAdapter(Context context) {
        this.pageViews = new ArrayList<View>();
        this.context = context;
    }

    public void setOnWeekClickListener(OnWeekClickListener weekClickListener) {
        this.weekClickListener = weekClickListener;
    }

    public interface OnWeekClickListener {
        void onWeekClick(View view);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super, because the ViewPager calls getItemPosition during
        // super.notifyDataSetChanged.
        this.pendingRefreshCount = this.getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount --;
            return PagerAdapter.POSITION_NONE; // 以达到刷新目的
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * 设置周历数据，并重新创建周历的PageView
     */
    public boolean setCollections(List<SportDataCollection> collections) {
        // A null or empty list makes getCount return 0 but keeps the old views and titles, and the
        // method returns false.
        this.collections = collections;
        boolean completed = false;
        if (this.collections != null && this.collections.size() > 0) {
            int totalPage = this.collections.size();
            pageViews.clear();
            if (pageTitles != null) {
                pageTitles.clear();
            } else {
                pageTitles = new ArrayList<String>();
            }
            for (int i = 0; i < totalPage; i++) {
                // Never null here, since the list was just checked to be non-empty.
                MeViewPagerItemView pageView = createItemView(i);
                MeViewPagerItemView pageView1 = pageView;
                pageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (weekClickListener != null) {
                            weekClickListener.onWeekClick(v);
                        }
                    }
                });
                pageViews.add(pageView1);
                pageTitles.add(getWeekTitle(i, this.collections.get(i)));

                // Reached whenever the list is non-empty, so the return value is true exactly
                // then.
                if (i == totalPage - 1) {
                    completed = true;
                }
            }
        }

        return completed;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Serves the views built by setCollections, so pageViews must hold at least getCount
        // entries.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public int getCount() {
        if (collections != null) {
            return collections.size();
        } else {
            return 0;
        }
    }

    /**
     * 刷新PageView
     */
    public void refreshViews() {
        if (collections != null && collections.size() != 0) {
            if (pageTitles != null && pageTitles.size() != 0) {
                if (pageViews != null && pageViews.size() != 0) {
                    int count = 0;
                    // Only the smaller of the two sizes is refreshed. For example, 5 collections
                    // and 4 views refresh pages 0 to 3.
                    if (pageViews.size() >= collections.size()) {
                        count = collections.size();
                    } else {
                        count = pageViews.size();
                    }
                    for (int i = 0; i < count; i++) {
                        SportDataCollection collection = collections.get(i);
                        MeViewPagerItemView pageView = (MeViewPagerItemView) pageViews.get(i);
                        // Uses the titles stored by setCollections rather than computing them
                        // again.
                        pageView.setData(collection, pageTitles.get(i));
                    }
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    private MeViewPagerItemView createItemView(int position) {
        MeViewPagerItemView itemView = null;
        if (collections != null && collections.size() != 0) {
            SportDataCollection collection = collections.get(position);
            itemView = new MeViewPagerItemView(context);
            itemView.setData(collection, getWeekTitle(position, collection));
        }
        return itemView;
    }

    private String getWeekTitle(int position, SportDataCollection collection) {
        String title = "";
        if (collection != null) {
            // Each bound is parsed as "yyyy-MM-dd HH:mm:ss" into milliseconds, then divided by
            // 1000 so formatDate gets seconds.
            final String pre = CommonUtil.formatDate(CommonUtil.parseDateToMillis(collection.getSportData().getStart(), "yyyy-MM-dd HH:mm:ss") / 1000L);
            final String post = CommonUtil.formatDate(CommonUtil.parseDateToMillis(collection.getSportData().getEnd(), "yyyy-MM-dd HH:mm:ss") / 1000L);

            Logger.d(TAG, "pre:" + pre + ">>>>dayOFMonth:" + post);

            // The last collection in the list is taken as the current week.
            if (position == collections.size() - 1) {
                title = context.getString(R.string.this_week);
            } else {
                title = pre + " - " + post;
            }

        }
        return title;
    }
}
