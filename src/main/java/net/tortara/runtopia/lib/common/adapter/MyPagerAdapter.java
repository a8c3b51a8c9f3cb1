/*
 * Pages a ViewPager through a list of ready-made Views: instantiateItem adds the page's View to
 * the container and returns that same View as the page key, isViewFromObject matches by identity,
 * and destroyItem removes the View again.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    public List<View> views = new ArrayList<>();

    public Context context;

    public MyPagerAdapter(Context context) {
        this.context = context;
    }

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws if the View already has a parent, so each View must appear in the list
        // once and sit in no other container.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
