/*
 * Shows a list of prebuilt banner views as ViewPager pages. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key, isViewFromObject matches
 * keys by identity, and destroyItem removes the view again. setBanners and setInterval store their
 * value and notify the pager.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.view.MeBannerView;

public class MyPagerBannerAdapter extends PagerAdapter {

    public Context context;

    public MyPagerBannerAdapter(Context context) {
        this.context = context;
    }

    public List<MeBannerView> banners = new ArrayList<>();

    public void setBanners(List<MeBannerView> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list passed to setBanners is reported as zero pages.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The banner view is added directly rather than inflated, so a view can sit in only one
        // container at a time. Returning the same object lets isViewFromObject match it by
        // identity.
        container.addView(banners.get(position));
        return banners.get(position);
    }

    public int position = 0;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public long interval = 0;

    public void setInterval(long interval) {
        this.interval = interval;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
