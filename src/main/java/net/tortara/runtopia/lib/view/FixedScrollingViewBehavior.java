/*
 * A CoordinatorLayout behavior that gives a match_parent child below an AppBarLayout an exact
 * measured height. It acts only when a laid-out AppBarLayout is among the child's dependencies. In
 * every other case it returns false, and the coordinator measures the child itself.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class FixedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public FixedScrollingViewBehavior() {
    }


    public FixedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // Measures a match_parent child to the space below the app bar plus its scroll range
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            final List<View> dependencies = parent.getDependencies(child);
            if (dependencies.isEmpty()) {
                return false;
            }

            final AppBarLayout appBarLayout = findAppBarLayout(dependencies);
            if (appBarLayout != null && ViewCompat.isLaidOut(appBarLayout)) {
                if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                    // The child takes on the app bar's fitsSystemWindows setting, so both apply
                    // window insets.
                    ViewCompat.setFitsSystemWindows(child, true);
                }

                final int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Example: parent 1000, app bar 300, scroll range 200 and heightUsed 0 give 1000 -
                // 300 + min(200, 1000) = 900, measured EXACTLY.
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(
                        parent.getHeight() - appBarLayout.getMeasuredHeight()
                                + Math.min(totalScrollRange, parent.getHeight() - heightUsed),
                        View.MeasureSpec.EXACTLY);

                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec,
                        heightUsed);

                // True tells the coordinator the child is already measured.
                return true;
            }
        }

        return false;
    }


    /**
     * Returns the first AppBarLayout in the list, or null when there is none.
     */
    public static AppBarLayout findAppBarLayout(List<View> views) {
        for (int i = 0, z = views.size(); i < z; i++) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }

}
