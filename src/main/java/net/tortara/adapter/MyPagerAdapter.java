/*
 * Serves a caller-supplied list of already-built views as ViewPager pages, each view acting as its
 * own page key. setPages swaps the list and notifies the pager.
 */
package net.tortara.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    /**
     * Starts empty so the pager sees zero pages until setPages is called.
     */
    List<View> pages = new ArrayList<View>();
    private Context context;
    public MyPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPages(List<View> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view instantiateItem added and returned, so removing it removes
        // exactly what instantiateItem added.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added and returned, so it must have no parent when its page is
        // created, or addView throws.
        container.addView(pages.get(position));
        return pages.get(position);
    }

}
