/*
 * Supplies a ViewPager with a caller-provided list of MedalPageItemView pages, and each page view
 * is added to the container and used as its own page object. setPages and replacePage attach a
 * click forwarder to each page and then call notifyDataSetChanged. That call arms a counter so the
 * following getItemPosition calls report POSITION_NONE, and the pager rebuilds its pages instead
 * of keeping stale views.
 */
package net.tortara.runtopia.app.me.medal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.tortara.runtopia.app.me.medal.view.MedalPageItemView;

public class MedalViewPagerAdapter extends PagerAdapter {

    public static final String TAG = MedalViewPagerAdapter.class.getCanonicalName();

    public Context context;
    /**
     * Read only when a click happens, so it may be set before or after setPages.
     */
    public OnMedalClickListener onMedalClickListener;

    /**
     * Held by reference, not copied: getPages returns this same list, and replacePage edits it in
     * place.
     */
    public List<MedalPageItemView> pages;

    // Number of getItemPosition calls that still report POSITION_NONE so every page gets rebuilt
    public int pendingRefreshCount = 0;

    public MedalViewPagerAdapter(Context context){
        this.context = context;
    }

    public interface OnMedalClickListener {

        public void onMedalClick(View view);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object itself is removed, so after replacePage the old view still leaves.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list is null until setPages runs, and that state is reported as zero pages.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {

        if (pendingRefreshCount > 0) {
            pendingRefreshCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void notifyDataSetChanged() {

        // With three pages the counter becomes 3, so the next three getItemPosition calls return
        // POSITION_NONE and later calls fall back to the default result.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnMedalClickListener(OnMedalClickListener onItemClickListener){
        this.onMedalClickListener = onItemClickListener;
    }

    public void setPages(List<MedalPageItemView> pages){
        this.pages = pages;
        // Each page gets its own forwarder, which passes the clicked page view on to whatever
        // listener is current at click time.
        for (int i = 0, count = pages.size(); i < count; i ++) {
            pages.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onMedalClickListener != null) {
                        onMedalClickListener.onMedalClick(view);
                    }
                }
            });
        }
        notifyDataSetChanged();
    }

    public void replacePage(int position, MedalPageItemView view){
        Log.d(TAG, "size=" + (pages != null ? pages.size() : 0) + " postion=" + position + " view=" + view);
        if (pages == null || pages.size() <= position) {
            return ;
        }
        // Removing and then inserting at the same index keeps every other page at its old
        // position.
        pages.remove(position);
        pages.add(position, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMedalClickListener != null) {
                    onMedalClickListener.onMedalClick(v);
                }
            }
        });
        notifyDataSetChanged();
    }

    public List<MedalPageItemView> getPages(){
        return pages;
    }
}
