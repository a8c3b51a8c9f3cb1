/*
 * Wraps a TabLayout inflated from enhance_tab_layout and gives every tab added through addTab a
 * custom view holding a text and an indicator. Colors, indicator size, text size and tab mode come
 * from the EnhanceTabLayout styleable. On each selection, the listener set up in init recolors all
 * tabs and shows the indicator only under the selected one. setupWithViewPager adds a second
 * listener that switches the ViewPager page and applies the same recoloring through
 * customViewList.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public class EnhanceTabLayout extends FrameLayout {

    public int indicatorColor;
    public int selectedTextColor;
    public int unselectedTextColor;
    public int indicatorWidth;
    public int indicatorHeight;
    public int tabTextSize;
    public int tabMode;
    public List<String> titles;
    /**
     * Holds custom tab views in the order addTab created them, so a list index equals a tab
     * position as long as tabs are added only through addTab.
     */
    public List<View> customViewList;
    public TabLayout tabLayout;

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Attributes are read by position within the styleable: 0 indicator color, 1 indicator
        // height, 2 indicator width, 3 selected text color, 4 unselected text color, 5 text size,
        // 6 tab mode.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.EnhanceTabLayout);
        indicatorColor = ta.getColor(0, context.getResources().getColor(R.color.colorAccent));
        unselectedTextColor = ta.getColor(4, Color.parseColor("#666666"));
        selectedTextColor = ta.getColor(3, context.getResources().getColor(R.color.colorAccent));
        // These defaults are in pixels: indicator height 1, width 0 and text size 13, which
        // createTabView applies as a pixel size.
        indicatorHeight = ta.getDimensionPixelSize(1, 1);
        indicatorWidth = ta.getDimensionPixelSize(2, 0);
        tabTextSize = ta.getDimensionPixelSize(5, 13);
        // The default of 2 falls into the scrollable case below.
        tabMode = ta.getInt(6, 2);
        // The TypedArray is recycled only after every value has been copied into fields.
        ta.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        titles = new ArrayList<>();
        customViewList = new ArrayList<>();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.enhance_tab_layout, this, true);
        tabLayout = rootView.findViewById(R.id.enhance_tab_view);
        // 1 is fixed, anything else is scrollable
        tabLayout.setTabMode(tabMode != 1 ? 0 : 1);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The loop stops at the first tab without a custom view, which leaves any later
                // tabs with their old colors.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabChild = tabLayout.getTabAt(i);
                    View customV = tabChild.getCustomView();
                    if (customV == null) {
                        return;
                    }
                    TextView textView = (TextView) customV.findViewById(R.id.tab_item_text);
                    View indicator = customV.findViewById(R.id.tab_item_indicator);
                    //根据位置显示
                    if (i == tab.getPosition()) {
                        textView.setTextColor(selectedTextColor);
                        indicator.setBackgroundColor(indicatorColor);
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTextColor(unselectedTextColor);
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void addTab(String title) {
        // Keeps titles, customViewList and the TabLayout's tabs growing in step, one entry each
        // per call.
        titles.add(title);
        View tabView = createTabView(getContext(), title, indicatorWidth, indicatorHeight,tabTextSize, tabLayout);
        customViewList.add(tabView);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // This links only tab selection to the page. Page swipes are not tied back to the tabs
        // here, and no tabs are created from the pager.
        tabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager, this));
    }

    public static View createTabView(Context context, String title, int width, int height,int size, ViewGroup parent) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, parent, false);
        TextView titleTv = tabView.findViewById(R.id.tab_item_text);
        // A width of 0 or less, the default, leaves the layout's own indicator size untouched,
        // height included.
        if (width > 0) {
            View indicator = tabView.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = width;
            params.height = height;
            indicator.setLayoutParams(params);
        }
            Logger.error("hero","  当前tab的sp  "+size);
            // Applied as raw pixels, so a dimension read through getDimensionPixelSize keeps its
            // scale.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        titleTv.setText(title);
        return tabView;
    }

    /**
     * These accessors give the static ViewPagerOnTabSelectedListener the layout's colors.
     */
    private static int indicatorColorOf(EnhanceTabLayout layout) {
        return layout.indicatorColor;
    }

    private static int unselectedTextColorOf(EnhanceTabLayout layout) {
        return layout.unselectedTextColor;
    }

    private static int selectedTextColorOf(EnhanceTabLayout layout) {
        return layout.selectedTextColor;
    }

    public List<View> getCustomViewList() {
        return customViewList;
    }

    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        public final ViewPager viewPager;
        /**
         * Held weakly; if the layout has been collected, selection still switches the page but
         * recolors nothing.
         */
        public final WeakReference<EnhanceTabLayout> layoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, EnhanceTabLayout layout) {
            this.viewPager = viewPager;
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The page switch runs before any null or empty check, so it happens even when there
            // are no custom views.
            viewPager.setCurrentItem(tab.getPosition());
            EnhanceTabLayout layout = layoutRef.get();
            if (layout != null) {
                //根据位置显示
                List<View> customViews = layout.getCustomViewList();
                if (customViews == null || customViews.size() == 0) {
                    return;
                }
                for (int i = 0; i < customViews.size(); i++) {
                    View customV = customViews.get(i);
                    if (customV == null) {
                        return;
                    }
                    TextView textView = (TextView) customV.findViewById(R.id.tab_item_text);
                    View indicator = customV.findViewById(R.id.tab_item_indicator);
                    //根据位置显示
                    if (i == tab.getPosition()) {
                        textView.setTextColor(selectedTextColorOf(layout));
                        indicator.setBackgroundColor(indicatorColorOf(layout));
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTextColor(unselectedTextColorOf(layout));
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) { }

        @Override
        public void onTabReselected(TabLayout.Tab tab) { }
    }

}
