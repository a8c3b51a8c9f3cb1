/*
 * Backs a fragment ViewPager with two parallel lists, fragments and their tab titles. addFragment
 * keeps the lists in step, so index i names page i. resetFragments empties both lists and switches
 * getItemPosition to POSITION_NONE, so the pager drops the pages it already holds instead of
 * keeping them.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：fragment viewpager
 */
public class SimpleFragmentAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public SimpleFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String label) {
        fragments.add(fragment);
        titles.add(label);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position at or past the number of added fragments throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when it has no fragment for the page yet, so a
        // fragment added later at an old index may not be shown until pages are dropped.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public List<String> getTitles() {
        return this.titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Stays false until resetFragments. While it is false, getItemPosition gives the default
     * answer and existing pages stay in place on a change.
     */
    public boolean invalidated = false;

    /**
     * Nothing in this class clears invalidated again, so from now on every page is reported as
     * POSITION_NONE and is recreated on each change. Titles are cleared with the fragments.
     */
    public void resetFragments() {
        this.invalidated = true;
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (invalidated)
            return POSITION_NONE;
        return super.getItemPosition(object);
    }
}
