/*
 * A linear layout manager whose smooth scroll caps the distance used to time the scroll, so a jump
 * over many items takes no longer than a 3000-pixel scroll. smoothScrollToPosition builds a new
 * LinearSmoothScroller on each call, aims it at the position and starts it. The scroll direction
 * comes from this layout manager.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.runtopia.lib.common.util.Logger;

public class FastScrollLinearLayoutManager extends WrapContentLinearLayoutManager {

    public static final String TAG = FastScrollLinearLayoutManager.class.getCanonicalName();

    public static String getLogTag() {
        return TAG;
    }

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public FastScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FastScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Delegates unchanged, so the per-pixel speed stays the
                        // LinearSmoothScroller default.
                        return super.calculateSpeedPerPixel(displayMetrics);
                    }

                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        // cap the distance so that long jumps still finish quickly
                        if (dx > 3000) {
                            // Example: a dx of 9000 is timed as 3000; values up to 3000, including
                            // negative ones, pass through unchanged.
                            dx = 3000;
                        }

                        int time = super.calculateTimeForScrolling(dx);
                        // Logs the time for each timing request under this class's canonical name.
                        Logger.debug(getLogTag(), "time:" + time);

                        return time;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The scroller asks for the direction toward the target, and the layout
                        // manager's own method answers it.
                        return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);

    }
}
