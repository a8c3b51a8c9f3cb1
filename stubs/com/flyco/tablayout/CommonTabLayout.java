/*
 * Stand-in written for this project: replaces CommonTabLayout of FlycoTabLayout (served only by
 * jcenter, which is gone): a row of equal tabs built from CustomTabEntity titles and icons. A tap
 * makes the tab current and tells the OnTabSelectListener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {

    private final TabStrip strip;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strip = new TabStrip(context, true);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        int count = tabEntities.size();
        CharSequence[] titles = new CharSequence[count];
        int[] selectedIcons = new int[count];
        int[] unselectedIcons = new int[count];
        for (int i = 0; i < count; i++) {
            CustomTabEntity entity = tabEntities.get(i);
            titles[i] = entity.getTabTitle();
            selectedIcons[i] = entity.getTabSelectedIcon();
            unselectedIcons[i] = entity.getTabUnselectedIcon();
        }
        strip.setTabs(titles, selectedIcons, unselectedIcons, new TabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (strip.getCurrentTab() != position) {
                    strip.setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
    }

    public void setCurrentTab(int currentTab) {
        strip.setCurrentTab(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
