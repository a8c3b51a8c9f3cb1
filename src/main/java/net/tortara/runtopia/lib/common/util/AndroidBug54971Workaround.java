package net.tortara.runtopia.lib.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Workaround for Android issue 54971.
 * <p/>
 * Call AndroidBug54971Workaround.assist(contentView) on each Activity when this bug manifests.
 */
public class AndroidBug54971Workaround {

    public View mContent;
    public int usableHeightPrevious;
    public ViewGroup.LayoutParams frameLayoutParams;

    /**
     * Instantiate this class by passing each Activity's android.R.id.content
     */
    public static void assist(final View content) {
        new AndroidBug54971Workaround(content);
    }

    /**
     * A null view leaves the object inert. Otherwise the registered listener keeps this object
     * reachable for as long as the view tree holds it.
     */
    public AndroidBug54971Workaround(View content) {
        if (content == null){
            return;
        }
        mContent = content;
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChild(computeUsableHeight());
                    }
                });
        // Global layout callbacks run after this constructor returns, so the params are set before
        // the listener first reads them.
        frameLayoutParams = mContent.getLayoutParams();
    }

    private void possiblyResizeChild(int usableHeightNow) {
        // Resize only on a change, since requestLayout causes another global layout and would
        // otherwise repeat.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Example: a visible frame from top 72 to bottom 1200 gives 1128 px.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mContent.getWindowVisibleDisplayFrame(r);
        // The difference is will be screen height minus (status bar height + nav bar height [if any])
        return (r.bottom - r.top);
    }
}
