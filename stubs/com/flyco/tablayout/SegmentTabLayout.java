/*
 * Stand-in written for this project: replaces SegmentTabLayout of FlycoTabLayout (served only by
 * jcenter, which is gone): a row of equal text tabs, each owning one Fragment. The fragments are
 * added to a container once, and the one of the current tab is shown while the others are hidden.
 * A tap makes the tab current and tells the OnTabSelectListener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SegmentTabLayout extends FrameLayout {

    private final TabStrip strip;
    private OnTabSelectListener listener;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strip = new TabStrip(context, true);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Tabs titled by titles, tab i showing fragments[i] in containerViewId of the activity. */
    public void setTabData(String[] titles, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        setTabDataWithManager(titles, fa.getSupportFragmentManager(), containerViewId, fragments);
    }

    /** As setTabData, with the fragments held by the given manager. */
    public void setTabDataWithManager(String[] titles, FragmentManager fm, int containerViewId,
            ArrayList<Fragment> fragments) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        if (fragments.size() != titles.length) {
            throw new IllegalStateException("Titles length must be the same as fragments size");
        }
        this.fragmentManager = fm;
        this.fragments = fragments;
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            if (!fragment.isAdded()) {
                transaction.add(containerViewId, fragment);
            }
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
        strip.setTabs(titles, null, null, new TabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (strip.getCurrentTab() != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        showFragment(strip.getCurrentTab());
    }

    public int getCurrentTab() {
        return strip.getCurrentTab();
    }

    public void setCurrentTab(int currentTab) {
        strip.setCurrentTab(currentTab);
        showFragment(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void showFragment(int position) {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
