/*
 * A linear layout manager whose smooth scroll builds a LinearSmoothScroller that takes its
 * direction from this manager. Before the inherited timing calculation, the scroller clamps large
 * distances and logs the result. The scroller targets the given position and is started through
 * startSmoothScroll.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import net.tortara.util.Logger;

public class FastScrollLinearLayoutManager extends WrapContentLinearLayoutManager {
    private static final String logTag = FastScrollLinearLayoutManager.class.getName();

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
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, final int position) {

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from this manager's own computeScrollVectorForPosition.
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Speed per pixel stays at the inherited value; only the distance passed to b
                // changes.
                return super.calculateSpeedPerPixel(displayMetrics);
            }

            // Caps the scroll distance used for the duration at 3000 pixels
            @Override
            protected int b(int dx) {
                // Example: a dx of 8000 is passed as 3000, while a dx of 1200 stays 1200, so every
                // dx above 3000 gives super.b the same input. A negative dx is not clamped.
                int time = (int) (super.b(dx > 3000 ? 3000 : dx));
                Logger.log(logTag, "time:" + time);
                return time;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
