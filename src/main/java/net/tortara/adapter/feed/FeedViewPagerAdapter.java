/*
 * A ViewPager adapter whose pages are prebuilt views supplied by the caller, with two titled tabs.
 * Each page object is the View itself, so isViewFromObject compares identity. getItemPosition
 * returns the view's current index, or POSITION_NONE once the view has left the list. That is what
 * lets replaceView swap a page and have the pager rebuild it after notifyDataSetChanged.
 * getPageTitle serves positions 0 and 1.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.tortara.R;
import net.tortara.util.Logger;

public class FeedViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;
    /**
     * Titles are resolved once from resources at construction.
     */
    private String[] titles = new String[2];
    public FeedViewPagerAdapter(Context context , List<View> views) {
        this.context = context;
        this.views = views;
        titles[0] = this.context.getString(R.string.Feed);
        titles[1] = this.context.getString(R.string.Explore);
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
        // After replaceView, the removed view is no longer found and reports POSITION_NONE, so the
        // pager destroys it and instantiates the new view at that slot.
        int index = views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * Ignores positions at or past the end of the list. The list is the caller's own, so the
     * caller's reference sees the swap too.
     */
    public void replaceView(int position , View view){
        Logger.debug("pageAdapter","size="+views.size()+" postion="+position+" view="+view);
        if(views != null && views.size() > position){
            views.remove(position);
            views.add(position,view);
            notifyDataSetChanged();
        }
    }

    public List<View> getViews(){
        return views;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
