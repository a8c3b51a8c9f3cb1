/*
 * ViewPager whose swiping can be switched off: while scrollable is false it neither intercepts nor
 * consumes touch events, and the short-circuit keeps the base class from seeing them at all.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

@SuppressWarnings({"UnusedDeclaration", "ConstantConditions"})
public class CusBannerViewPager extends ViewPager {
    //是否可滚动
    public boolean scrollable = true;

    public CusBannerViewPager(Context context) {
        super(context);
    }

    public CusBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }

    // CusBanner sets this from setData.
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
