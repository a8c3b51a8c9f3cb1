/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled, while pages can still be
 * changed in code.
 */
package net.tortara.runtopia.app.media.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * Paging is on by default, so the view acts as a plain ViewPager until it is disabled.
     */
    private boolean pagingEnabled = true;

    public NoScrollViewPager(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, the && short-circuits and the superclass never sees the event,
        // so no drag can start. An IllegalArgumentException from the superclass is logged and the
        // event counts as not handled.
        try {
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return pagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPagingEnabled(boolean b) {
        pagingEnabled = b;
    }
}
