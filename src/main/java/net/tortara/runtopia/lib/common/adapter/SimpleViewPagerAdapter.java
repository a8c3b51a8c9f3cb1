/*
 * Serves a fixed array of views, each with a title, as ViewPager pages. The view itself is the
 * page key and is matched by identity in isViewFromObject. setItemView swaps the view in one slot
 * and notifies the pager.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 功能：viewpager
 */
public class SimpleViewPagerAdapter extends PagerAdapter {

    public static class ViewItem{
        public View view;
        public String title;
    }

    public ViewItem[] items;
    public SimpleViewPagerAdapter(ViewItem... items){
        this.items = items;
    }

    public void setItemView(int position,View view) {
        Logger.debug("pageAdapter", "size=" + items.length + " postion=" + position+" view="+view);
        // Only slots inside the array are replaced. A larger position is ignored and the pager is
        // not notified.
        if (items != null && items.length > position) {
            items[position].view = view;
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items[position].title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is whatever view sits in the slot when the page is created, so a view set
        // through setItemView is used the next time this page is built.
        container.addView(items[position].view);
        return items[position].view;
    }

    public ViewItem[] getItems() {
        return items;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
