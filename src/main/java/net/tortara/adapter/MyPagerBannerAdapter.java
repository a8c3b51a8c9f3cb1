/*
 * Serves a list of prebuilt views as ViewPager pages and forces the pager to rebuild its pages
 * after each data change. notifyDataSetChanged records the current page count, and getItemPosition
 * answers POSITION_NONE for that many following queries. The pager then destroys and re-creates
 * those pages instead of keeping stale ones.
 */
package net.tortara.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyPagerBannerAdapter extends PagerAdapter {
    List<View> pages = new ArrayList<View>();
    private Context context;
    private int pendingNotifyCount = 0;

    public MyPagerBannerAdapter(Context context) {
        this.context = context;
    }

    public void setPages(List<View> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before calling super because the pager queries getItemPosition during that call.
        // Example: with 3 pages, the next 3 queries return POSITION_NONE and later ones fall back
        // to the default answer.
        pendingNotifyCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingNotifyCount > 0) {
            pendingNotifyCount--;
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added and returned as its own key, so it must have no parent when its page
        // is created.
        container.addView(pages.get(position));
        return pages.get(position);
    }

}
