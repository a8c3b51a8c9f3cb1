/*
 * Drives a ViewPager through NewsListView pages, with a topic list matched to them by index that
 * supplies tab labels and page titles. Both lists come from the caller and are changed in place:
 * addPage appends to both, while replacePage swaps only the view. Each page view is its own key,
 * and getItemPosition lets notifyDataSetChanged drop views no longer in the list.
 */
package net.tortara.news.adapter;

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
import net.tortara.news.model.NewsTopicDetailBean;
import net.tortara.news.view.NewsListView;
import net.tortara.util.Logger;

public class NewsViewPagerAdapter extends PagerAdapter {
    final int pageLimit =7;
    private List<NewsListView> views;
    private List<NewsTopicDetailBean> topics;
    private Context context;

    public NewsViewPagerAdapter(Context context, List<NewsListView> listViews, List<NewsTopicDetailBean> topics) {
        this.context = context;
        this.views = listViews;
        this.topics = topics;
    }

    public void addPage(NewsListView page, NewsTopicDetailBean topic) {
        this.views.add(page);
        this.topics.add(topic);
        notifyDataSetChanged();
    }

    /**
     * Inflates the tab with no parent, gives it match-parent RelativeLayout params and marks the
     * first tab selected.
     */
    public View createTabView(int position) {
        View linearLayout = LayoutInflater.from(context).inflate(R.layout.news_custom_tab, null);
        TextView tabTextView = (TextView) linearLayout.findViewById(R.id.mTabTV);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        tabTextView.setText(topics.get(position).getName());

        if (position == 0) {
            linearLayout.setSelected(true);
        }
        return linearLayout;
    }

    /**
     * Inflates against the TabLayout without attaching it, so the root gets params from that
     * parent; the first tab starts selected with its divider hidden.
     */
    public View createTabViewWithLayout(int position, TabLayout tabLayout) {
        RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.news_custom_tab, tabLayout, false);
        TextView tabTextView = (TextView) linearLayout.findViewById(R.id.mTabTV);
        View divider = linearLayout.findViewById(R.id.mTabDivider);
        tabTextView.setText(topics.get(position).getName());

        if (position == 0)
        {
            divider.setVisibility(View.GONE);
            linearLayout.setSelected(true);
        }
        return linearLayout;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A view still in the list keeps its index; a replaced view is not found and gets
        // POSITION_NONE, so the pager destroys it and creates the new one.
        int index = views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    /**
     * Swaps the view only when position is within the list, then notifies; topics is left as is,
     * so the tab title stays.
     */
    public void replacePage(int position, NewsListView view) {
        Logger.b("pageAdapter","size="+views.size()+" postion="+position+" view="+view);
        if (views != null && views.size() > position) {
            views.remove(position);
            views.add(position, view);
            notifyDataSetChanged();
        }
    }

    public List<NewsListView> getViews() {
        return views;
    }

    public NewsListView getPageView(int position) {
        return views.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return topics.get(position).getName();
    }

}
