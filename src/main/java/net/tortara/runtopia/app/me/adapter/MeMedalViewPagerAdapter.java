/*
 * Feeds a ViewPager with a caller-supplied list of page views and builds custom TabLayout tabs
 * from a matching titles list. setPageViews and replacePageView both end in notifyDataSetChanged.
 * That arms a countdown equal to the page count, so getItemPosition reports POSITION_NONE that
 * many times and the pager rebuilds its pages. Instantiating page 0 or 1 reports a named screen to
 * the activity's tracking. titles must hold an entry for every position passed to getPageTitle or
 * createTabView.
 */
package net.tortara.runtopia.app.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class MeMedalViewPagerAdapter extends PagerAdapter{
    public List<String> titles;
    public List<View> pageViews;
    public BaseCompatActivity activity;
    public MeMedalViewPagerAdapter(BaseCompatActivity  activity) {
        this.activity = activity;
    }
    
    public MeMedalViewPagerAdapter(BaseCompatActivity  activity, List<String> titles) {
        this.activity = activity;
        this.titles = titles;
    }

    public void setPageViews(List<View> pageViews) {
        this.pageViews = pageViews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Page count follows pageViews only, not titles.
        return pageViews != null ? pageViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    //兼容ViewPager
    public int pendingRefreshCount = 0;
    @Override
    public int getItemPosition(Object object) {
        // Same countdown as notifyDataSetChanged sets. Once it runs out, the default position
        // answer is returned.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        if(activity!=null) {
            // Tracking fires every time these pages are instantiated, including rebuilds after a
            // refresh. Positions above 1 are not tracked.
            switch (position) {
                case 0:
                    activity.trackScreen("mGridView");
                    break;
                case 1:
                    activity.trackScreen("mGridEventView");
                    break;
                default:
                    break;
            }
        }
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    //兼容ViewPager
    @Override
    public void notifyDataSetChanged() {
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public View createTabView(int position, TabLayout tabLayout) {
        // Inflated against tabLayout without attaching, so the caller decides where the tab view
        // goes.
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.news_custom_tab, tabLayout, false);
        TextView tabTV = (TextView) itemView.findViewById(R.id.mTabTV);
        tabTV.setText(titles.get(position));
        // Only the first tab starts selected.
        if(position == 0) {
            itemView.setSelected(true);
        }
        return itemView;
    }

    public void replacePageView(int position, View pageView) {
        Logger.info("pageAdapter", "size="+(pageViews != null ? pageViews.size() : 0)+" postion="+position + " view="+pageView);
        // A position outside the list is ignored with no refresh: with 3 pages, position 3 does
        // nothing. Removing and then adding at the same index keeps the other pages in order.
        if (pageViews!=null && pageViews.size()>position) {
            pageViews.remove(position);
            pageViews.add(position, pageView);
            notifyDataSetChanged();
        }
    }

    public List<View> getPageViews() {
        return pageViews;
    }

    public View getPageView(int position) {
        return pageViews.get(position);
    }
}
