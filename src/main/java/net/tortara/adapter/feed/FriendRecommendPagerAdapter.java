/*
 * A ViewPager adapter over a caller-supplied list of FriendRecommendPagerItemView pages, without
 * page titles. Each page object is the view itself, so isViewFromObject compares identity.
 * getItemPosition reports a view's current index, or POSITION_NONE once it is gone. That lets
 * replaceView swap a page in place, and the pager then rebuilds it after notifyDataSetChanged.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.tortara.util.Logger;
import net.tortara.view.FriendRecommendPagerItemView;

public class FriendRecommendPagerAdapter extends PagerAdapter {
    private Context context;
    private List<FriendRecommendPagerItemView> views;

    public FriendRecommendPagerAdapter(Context context , List<FriendRecommendPagerItemView> views) {
        this.context = context;
        this.views = views;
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
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A view removed by replaceView is not found and reports POSITION_NONE, so the pager drops
        // it and instantiates the new view at that slot.
        int index = views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * Positions at or past the end are ignored. The list is the caller's own, so getViews and the
     * caller both see the swap.
     */
    public void replaceView(int position , FriendRecommendPagerItemView view){
        Logger.debug("pageAdapter","size="+views.size()+" postion="+position+" view="+view);
        if(views != null && views.size() > position){
            views.remove(position);
            views.add(position,view);
            notifyDataSetChanged();
        }
    }

    public List<FriendRecommendPagerItemView> getViews(){
        return views;
    }
}
