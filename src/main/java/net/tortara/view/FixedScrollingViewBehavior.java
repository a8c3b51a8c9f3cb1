/*
 * Replaces the measuring step of the app bar scrolling behavior for children whose height is
 * match_parent. When such a child depends on a laid-out AppBarLayout, the child is measured with
 * an exact height. That height is the space left under the app bar plus as much of the bar's
 * scroll range as fits. In every other case it returns false, so CoordinatorLayout measures the
 * child itself.
 */
package net.tortara.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FixedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public FixedScrollingViewBehavior() {
    }

    public FixedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // -1 is MATCH_PARENT; children with any other height keep the default measurement.
        if(child.getLayoutParams().height == -1) {
            List<View> dependencies = parent.getDependencies(child);
            if(!dependencies.isEmpty()) {
                AppBarLayout appBar = findAppBarLayout(dependencies);
                // The app bar must already be laid out, because its measured height and scroll
                // range are read below.
                if(appBar != null && ViewCompat.isLaidOut(appBar)) {
                    // The child takes on the app bar's fitsSystemWindows setting, so both handle
                    // system insets the same way.
                    if(ViewCompat.getFitsSystemWindows(appBar)) {
                        ViewCompat.setFitsSystemWindows(child, true);
                    }

                    int scrollRange = appBar.getTotalScrollRange();
                    int height = parent.getHeight() - appBar.getMeasuredHeight();
                    // For example, with a 1000-pixel parent, a 300-pixel app bar, a 200-pixel
                    // scroll range and no height used, the result is 700 + min(200, 1000) = 900.
                    int availableHeight = Math.min(scrollRange, parent.getHeight() - heightUsed) + height;
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.EXACTLY), heightUsed);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first AppBarLayout in the list, or null when there is none.
     */
    private static AppBarLayout findAppBarLayout(List<View> views) {
        int size = views.size();

        for(int i = 0; i < size; ++i) {
            View view = views.get(i);
            if(view instanceof AppBarLayout) {
                return (AppBarLayout)view;
            }
        }

        return null;
    }
}
