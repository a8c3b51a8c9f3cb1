/*
 * Serves a ViewPager from a list of prebuilt NewsListView pages, with a parallel topics list that
 * gives each page its title and tab label. Pages are added to the container when instantiated and
 * removed when destroyed, and each page view is its own key. addPage keeps views and topics
 * aligned by index, and replacePage swaps one view in place.
 */
package net.tortara.runtopia.app.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;
import net.tortara.runtopia.app.collection.view.NewsListView;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 这里使用PagerAdapter作为ViewPager的适配器。
 */

public class NewsViewPagerAdapter extends PagerAdapter {
    public Context context;
    public List<NewsListView> views;
    public List<NewsTopicDetailBean> topics;
    public final int maxPages = 7;
    public boolean needsRefresh;

    public NewsViewPagerAdapter(Context context, List<NewsListView> views, List<NewsTopicDetailBean> topics) {
        this.context = context;
        this.views = views;
        this.topics = topics;
    }

    /**
     * 获得size
     */
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    public List<NewsListView> getPages() {
        return views;
    }

    public NewsListView getPage(int index) {
        return views.get(index);
    }

    public void addPage(NewsListView view, NewsTopicDetailBean topic) {
        views.add(view);
        topics.add(topic);
        notifyDataSetChanged();
    }

    public void replacePage(int index, NewsListView view) {
        Logger.info("pageAdapter", "size=" + views.size() + " postion=" + index + " view=" + view);
        // Indexes at or beyond the size are ignored.
        if (views == null || views.size() <= index) return;
        views.remove(index);
        views.add(index, view);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Nothing clears needsRefresh once it is set. From then on, every notifyDataSetChanged makes
     * getItemPosition report POSITION_NONE, so the pager re-creates all pages.
     */
    public void invalidatePages() {
        needsRefresh = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (needsRefresh) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return topics.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    public View createTabView(int position) {
        View tabView = null;
        TextView tv;
        // The view is inflated without a parent, so match-parent RelativeLayout params are set by
        // hand. The first tab starts selected.
        tabView = LayoutInflater.from(context).inflate(R.layout.news_custom_tab, null);
        tv = (TextView) tabView.findViewById(R.id.mTabTV);
        tabView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        tv.setText(topics.get(position).getName());
        if (position == 0) {
            tabView.setSelected(true);
        }
        return tabView;
    }

    public View createTabViewFor(int position, TabLayout tabLayout) {
        RelativeLayout tabView = null;
        TextView title;
        // The view is inflated against the TabLayout without attaching, so its layout params come
        // from the layout file. The first tab starts selected.
        tabView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.news_custom_tab, tabLayout, false);
        title = (TextView) tabView.findViewById(R.id.mTabTV);
        title.setText(topics.get(position).getName());
        if (position == 0) {
            tabView.setSelected(true);
        }
        return tabView;
    }
}
