/*
 * Feeds a ViewPager with one item view per weekly sport data collection. Each view is labelled
 * with its week's date range, and the last one is labelled as the current week instead.
 * setCollections rebuilds every item view and label from a new list. updateItemViews then
 * refreshes those same views in place, reusing the stored labels. Both end in
 * notifyDataSetChanged, which arms a countdown so getItemPosition makes the pager discard and
 * re-instantiate its pages instead of keeping stale ones. Taps on any item view go to the optional
 * week click listener.
 */
package net.tortara.runtopia.app.me.adapter;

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

public class MeCheckInViewPagerAdapter extends PagerAdapter{
    public static final String TAG = MeCheckInViewPagerAdapter.class.getName();
    
    /**
     * collections, itemViews and weekLabels are kept index-aligned: itemViews[i] shows
     * collections[i] under the label weekLabels[i].
     */
    public List<SportDataCollection> collections = new ArrayList();
    public List<View> itemViews = new ArrayList();
    public Context context;

    public List<String> weekLabels = new ArrayList();

    //兼容ViewPager
    public int pendingRefreshCount = 0;

    public MeCheckInViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return collections != null ? collections.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the page key, so comparing by identity is
        // enough.
        return arg0 == arg1;
    }

    //兼容ViewPager
    @Override
    public int getItemPosition(Object object) {
        // Each call while the counter is positive uses up one step and reports the page as gone.
        // After a refresh of 3 pages, the next 3 calls return POSITION_NONE and later calls fall
        // back to the default POSITION_UNCHANGED.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(itemViews.get(position));

        // return the current View
        return itemViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);

    }

    //兼容ViewPager
    @Override
    public void notifyDataSetChanged() {
        // The counter equals the page count, so every current page is dropped and rebuilt on the
        // next layout pass.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public OnWeekClickListener weekClickListener;
    
    
    public void setWeekClickListener(OnWeekClickListener weekClickListener) {
        this.weekClickListener = weekClickListener;
    }

    /**
     * Returns true exactly when the new list is non-empty, since the loop always reaches its last
     * index then. For null or empty input, collections is replaced so getCount becomes 0, but the
     * old item views and labels are left in place.
     */
    public boolean setCollections(List<SportDataCollection> collections) {
        boolean isContinue = false;
        this.collections = collections;
        if (collections != null && collections.size() > 0) {
            int size = collections.size();
            // Old views are dropped first, so itemViews ends with exactly one view per new
            // collection.
            itemViews.clear();

            if(weekLabels!=null){
                weekLabels.clear();
            }else {
                weekLabels = new ArrayList<>();
            }
            for (int index = 0; index < size; index++) {
                // createItemView also appends the label to weekLabels, so labels are built in the
                // same index order as the views.
                final LinearLayout view = createItemView(index);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(weekClickListener!=null){
                            weekClickListener.onWeekClick(v);
                        }
                    }
                });
                itemViews.add(view);
                if (index == size -1) {
                    isContinue = true;
                }
            }
        }
        // Runs even for null or empty input, so the pager drops its old pages.
        notifyDataSetChanged();
        return isContinue;
    }
    
    //更新界面
    public void updateItemViews() {
        // Does nothing while weekLabels is empty. setCollections clears that list and refills it
        // with one label per collection.
        if (collections == null || collections.size() == 0
                || weekLabels == null || weekLabels.size() == 0
                || itemViews == null || itemViews.size() == 0) {
            return;
        }
        
        // Uses the smaller of the two sizes. With 4 views and 3 collections, only the first 3
        // views are refreshed.
        int size = itemViews.size() >= collections.size() ? collections.size() : itemViews.size();
        for (int index = 0; index < size; index ++) {
            SportDataCollection sportDataCollection = collections.get(index);
            // The cast holds because createItemView builds only MeViewPagerItemView instances.
            MeViewPagerItemView itemView = (MeViewPagerItemView) itemViews.get(index);
            itemView.setData(sportDataCollection, weekLabels.get(index));
            // Stores back the same object, so the list contents do not change.
            itemViews.set(index, itemView);
        }
        notifyDataSetChanged();
    }

    
    private MeViewPagerItemView createItemView(int index) {
        if (collections == null || collections.size() == 0) {
            return null;
        }
        SportDataCollection sportDataCollection = collections.get(index);
        
        MeViewPagerItemView itemView = new MeViewPagerItemView(context);
        String weekLabel = buildWeekLabel(context, index, sportDataCollection);
        weekLabels.add(weekLabel);
        itemView.setData(sportDataCollection, weekLabel);
        return itemView;
    }
    
    private String buildWeekLabel(Context context, int index, SportDataCollection sportDataCollection) {
        if (sportDataCollection != null) {
            // Start and end are parsed with the same pattern. The millisecond results are divided
            // by 1000 before formatting.
            long monday = CommonUtil.parseDateToMillis(sportDataCollection.getSportData().getStart(), "yyyy-MM-dd HH:mm:ss");
            String pre = CommonUtil.formatRelativeDateTime(context, monday/1000);

            long sunday = CommonUtil.parseDateToMillis(sportDataCollection.getSportData().getEnd(), "yyyy-MM-dd HH:mm:ss");
            String dayOFMonth =CommonUtil.formatRelativeDateTime(context, sunday/1000);
            Logger.debug(TAG,"pre:"+pre+">>>>dayOFMonth:"+dayOFMonth);
            
            // The last collection gets the this_week string instead of a range. With 5
            // collections, index 4 reads "this week" and indexes 0 to 3 read "pre - dayOFMonth". A
            // null collection gets an empty label.
            if (index == collections.size() - 1) {
                return this.context.getString(R.string.this_week);
            } else {
                return pre + " - " + dayOFMonth;
            }
        }
        return "";
    }


    public interface OnWeekClickListener{
        void onWeekClick(View view);
    }
}
