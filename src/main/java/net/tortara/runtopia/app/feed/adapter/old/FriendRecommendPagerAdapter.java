/*
 * Supplies a ViewPager with prebuilt FriendRecommendPagerItemView pages held in a caller-owned
 * list, and each page object is the view itself, added to the container on instantiate and removed
 * on destroy. replaceItem swaps one entry and notifies the pager, and getItemPosition then reports
 * POSITION_NONE for the removed view so the pager drops it and instantiates the new one.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.FriendRecommendPagerItemView;

public class FriendRecommendPagerAdapter extends PagerAdapter {

    public Context context;
    public List<FriendRecommendPagerItemView> pagerItems;

    public FriendRecommendPagerAdapter(Context context, List<FriendRecommendPagerItemView> pagerItems) {
        this.context = context;
        this.pagerItems = pagerItems;
    }

    /**
     * Out-of-range positions are ignored, and removing then inserting at the same index keeps
     * every other page at its index.
     */
    public void replaceItem(int postion, FriendRecommendPagerItemView view) {
        Logger.debug("pageAdapter", "size=" + pagerItems.size() + " postion=" + postion + " view=" + view);
        if (pagerItems != null && pagerItems.size() > postion) {
            pagerItems.remove(postion);
            pagerItems.add(postion, view);
            this.notifyDataSetChanged();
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

    @Override
    public int getCount() {
        return pagerItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages still in the list keep their index, so the pager keeps them and rebuilds the
        // replaced page.
        int index = pagerItems.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        viewGroup.addView(pagerItems.get(position));
        return pagerItems.get(position);
    }

    public List<FriendRecommendPagerItemView> getItems() {
        return pagerItems;
    }

}
