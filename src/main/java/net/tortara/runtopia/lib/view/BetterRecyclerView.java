/*
 * A RecyclerView that takes a touch stream from its parent only after the tracked finger has moved
 * past touchSlop along an axis the layout manager can scroll. Down and pointer-down events record
 * which pointer is tracked and where it started. Move events compare the current position with
 * that origin while no drag is in progress. Pointer-up hands tracking to a finger that is still
 * down. Once the view is dragging, or for any other action, RecyclerView's own intercept logic
 * decides.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 只在滑动方向与布局方向一致且超过触摸阈值时才拦截触摸事件，用于处理滑动冲突
 */

public class BetterRecyclerView extends RecyclerView {

    public static final int INVALID_POINTER_ID = -1;

    public int activePointerId = INVALID_POINTER_ID;

    public int touchSlop;

    public int initialTouchX;

    public int initialTouchY;

    public BetterRecyclerView(Context context) {
        super(context);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Keeps touchSlop matched to the slop constant passed to RecyclerView: the default constant
     * maps to the scaled touch slop and the paging constant to the scaled paging slop. Any other
     * value leaves touchSlop as it was.
     */
    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop( slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = vc.getScaledPagingTouchSlop();
                break;
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, so 10.6 becomes 11 and 10.4 becomes 10.
                initialTouchX = (int) (ev.getX() + 0.5f);
                initialTouchY = (int) (ev.getY() + 0.5f);
                return super.onInterceptTouchEvent(ev);
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = ev.getPointerId(actionIndex);
                initialTouchX = (int) (ev.getX(actionIndex) + 0.5f);
                initialTouchY = (int) (ev.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(ev);
            }

            case MotionEvent.ACTION_MOVE: {
                // A negative index means the tracked pointer is not in this event. The move is
                // then declined without consulting the superclass.
                final int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }

                final int x = (int) (ev.getX(index) + 0.5f);
                final int y = (int) (ev.getY(index) + 0.5f);
                // While a drag is already in progress the slop test is skipped and the superclass
                // keeps handling the gesture.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - initialTouchX;
                    final int dy = y - initialTouchY;
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll = false;
                    // Take a horizontal-only list with touchSlop 8, dx 12 and dy 20. Here |dx|
                    // passes the slop, but |dx| < |dy| and the list cannot scroll vertically, so
                    // the list does not intercept and the mostly vertical gesture stays with the
                    // parent. When the layout scrolls both ways, passing the slop on either axis
                    // is enough.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Because && short-circuits, the superclass sees this move only when the slop
                    // test passed.
                    return startScroll && super.onInterceptTouchEvent(ev);
                }
                return super.onInterceptTouchEvent(ev);
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, another finger still down becomes the tracked
                // pointer, and its position becomes the new origin.
                if (ev.getPointerId(actionIndex) == activePointerId) {
                    // Uses pointer index 1 when the lifting finger is at index 0, and index 0
                    // otherwise.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    initialTouchX = (int) (ev.getX(newIndex) + 0.5f);
                    initialTouchY = (int) (ev.getY(newIndex) + 0.5f);
                }
                return super.onInterceptTouchEvent(ev);
            }

            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
