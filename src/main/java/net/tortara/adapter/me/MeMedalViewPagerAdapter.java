/*
 * Pages through a list of views supplied by the caller, with titles used both for getPageTitle and
 * for custom TabLayout tabs. notifyDataSetChanged stores the page count so the next that many
 * getItemPosition calls return POSITION_NONE and every page is rebuilt, for example after
 * replaceView swaps one page.
 */
package net.tortara.adapter.me;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.util.Logger;

public class MeMedalViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    private List<String> titles;
    private int pendingRefreshCount = 0;

    public MeMedalViewPagerAdapter(Context context) {
        this.context = context;
    }
    /**
     * titles is required by createTabView and getPageTitle. The first constructor leaves it null.
     */
    public MeMedalViewPagerAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    public void setViews(List<View> views) {
        this.views = views;
        this.notifyDataSetChanged();
    }

    /**
     * Inflates one custom tab attached to the TabLayout's parameters. Only the first tab is
     * preselected and drawn without a divider.
     */
    public View createTabView(int index, TabLayout tabLayout) {
        RelativeLayout mTabItemRL = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.news_custom_tab,tabLayout, false);
        TextView tv = (TextView) mTabItemRL.findViewById(R.id.mTabTV);
        View mTabDivider = mTabItemRL.findViewById(R.id.mTabDivider);
        tv.setText(this.titles.get(index));
        if (index == 0) {
            mTabDivider.setVisibility(View.GONE);
            mTabItemRL.setSelected(true);
        }
        return mTabItemRL;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super, since the ViewPager calls getItemPosition during
        // super.notifyDataSetChanged.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return PagerAdapter.POSITION_NONE; // 以达到刷新目的
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // setViews must have been called with a list covering this position.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        } else {
            return 0;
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

    /**
     * A position at or past the size does nothing. For example, size 3 and position 3 leave the
     * list unchanged.
     */
    public void replaceView(int position, View view) {
        Logger.log("pageAdapter", "size=" + (views != null ? views.size() : 0) + " postion=" + position + " view=" + view);
        if (views != null && views.size() > position) {
            views.remove(position);
            views.add(position, view);
            // Every page is rebuilt, not only the replaced one.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the held list itself, so changes to it need notifyDataSetChanged to show.
     */
    public List<View> getViews() {
        return this.views;
    }

    public View getView(int position) {
        return this.views.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
