/*
 * Scroller subclass from this package that makes every scroll it starts last duration2, whatever
 * duration the caller asks for.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.view.animation.Interpolator;

/**
 * 调节viewpager的滑动时间
 */

public class ViewPagerScroll extends Scroller {
    /**
     * Length used for every scroll until setDuration changes it.
     */
    public int duration2 = 1500;
    public ViewPagerScroll(Context context) {
        super(context);
    }

    public ViewPagerScroll(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ViewPagerScroll(Context context, Interpolator interpolator,
                           boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration2);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored and duration2 is used instead, so a request
        // for 250 still runs for 1500 while the default holds.
        super.startScroll(startX, startY, dx, dy, duration2);
    }

    public void setDuration(int duration) {
        this.duration2 = duration;
    }

    public int getDuration2() {
        return duration2;
    }
}
