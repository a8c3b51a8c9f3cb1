/*
 * Pages a list of prebuilt MedalPageItemView pages in a ViewPager and forwards taps on any page to
 * one OnMedalClickListener. Pages are added to and removed from the container directly, and each
 * page view serves as its own item key. On every data change the adapter forces a full rebuild by
 * answering POSITION_NONE for as many getItemPosition calls as there are pages, which lets
 * replacePage swap a single page in place.
 */
package net.tortara.me.medal.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.tortara.me.medal.view.MedalPageItemView;

public class MedalViewPagerAdapter extends PagerAdapter {
    private static final String TAG = MedalViewPagerAdapter.class.getName();
    private List<MedalPageItemView> pageItems;
    private Context context;
    private OnMedalClickListener listener;
    /**
     * Counts the POSITION_NONE answers still owed. It is reset to getCount() by
     * notifyDataSetChanged and lowered by one on each getItemPosition call.
     */
    private int remainingRefresh=0;

    public MedalViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnMedalClickListener(OnMedalClickListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list object is kept, so replacePage later edits that same list. The click
     * handlers read listener at tap time, so a listener set afterwards still works, and while it
     * is null taps do nothing.
     */
    public void setPageItems(List<MedalPageItemView> pageItems) {
        this.pageItems = pageItems;
        // pageItems must not be null here, because size() is called without a check.
        int size = pageItems.size();
        for (int i = 0; i < size; i++) {
            MedalPageItemView pageItem = pageItems.get(i);
            pageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMedalClick(v);
                    }
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before calling super so the getItemPosition calls made during the refresh see it.
        // With 3 pages, the first three calls return POSITION_NONE and later calls fall back to
        // the default.
        remainingRefresh = getCount();
        super.notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object object) {
        if (remainingRefresh > 0) {
            remainingRefresh--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added and returned, which matches the identity check in
        // isViewFromObject.
        container.addView(pageItems.get(position));
        return pageItems.get(position);
    }

    @Override
    public int getCount() {
        return pageItems != null ? pageItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void replacePage(int position, MedalPageItemView pageItemView) {
        Log.d(TAG,"size="+getCount()+" postion="+position +" view="+pageItemView);
        // A missing list or a position at or beyond the size leaves everything unchanged.
        if(pageItems!=null && pageItems.size()>position){
            pageItems.remove(position);
            // Removing and then adding at the same index keeps the order of the later pages.
            pageItems.add(position,pageItemView);
            pageItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMedalClick(v);
                    }
                }
            });
            notifyDataSetChanged();
        }
    }

    public List<MedalPageItemView> getPageItems() {
        return pageItems;
    }

    public interface OnMedalClickListener {
        void onMedalClick(View view);
    }
}
