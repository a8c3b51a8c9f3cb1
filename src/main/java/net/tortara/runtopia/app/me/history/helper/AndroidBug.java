/*
 * Keeps an activity's content view sized to the visible part of its window, so that layout follows
 * an overlay covering the screen. assist attaches a global layout listener to the root of the
 * content frame. On each layout pass the visible height is measured, and when it has changed the
 * view's height is set and a new layout is requested.
 */
package net.tortara.runtopia.app.me.history.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug {
    public View contentView;
    public FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always applies a height.
     */
    public int usableHeightPrevious;

    public AndroidBug(Activity activity) {
        // Requires setContentView to have run, since child 0 of the content frame is the layout
        // root whose size is changed.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assist(Activity activity) {
        // No reference is kept here, because the listener registered on the view tree holds the
        // instance.
        new AndroidBug(activity);
    }

    // Shrinks the content view while something (e.g. the soft keyboard) covers more than a quarter of the screen
    private void resizeContent() {
        int usableHeightNow = computeVisibleHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int heightDifference = contentView.getRootView().getHeight() - usableHeightNow;
            // Example: with a root height of 2000 and a visible height of 1200, the difference 800
            // exceeds 500, so the height becomes 1200; with a visible height of 1900, the
            // difference of 100 restores the full 2000.
            if (heightDifference > contentView.getRootView().getHeight() / 4) {
                frameLayoutParams.height = contentView.getRootView().getHeight() - heightDifference;
            } else {
                frameLayoutParams.height = contentView.getRootView().getHeight();
            }
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The height of the window area that stays visible, measured between its top and bottom
        // edges.
        return r.bottom - r.top;
    }
}
