package net.tortara.runtopia.lib.view.swipy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.tortara.R;

/**
 * Pull-to-refresh around one scrolling child, from the top (pull down when the child is at its
 * start), from the bottom (pull up when it is at its end, to load more) or both, as the direction
 * says. Pulling past the trigger distance and letting go shows a spinner at that edge and calls
 * the listener with the edge; the caller ends it with setRefreshing(false).
 * Layout attribute (R.styleable.SwipyRefreshLayout): srl_direction (0 top, 1 bottom, 2 both).
 */
public class SwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public static final int DEFAULT_TRIGGER_DP = 64;
    public static final float DRAG_RATE = 0.5f;

    public View target;
    public final ProgressBar progress;
    public OnRefreshListener listener;
    public SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    /** The edge of the refresh in progress (or of the current drag). */
    public SwipyRefreshLayoutDirection refreshDirection = SwipyRefreshLayoutDirection.TOP;
    public boolean refreshing;
    public float distanceToTrigger;

    private final int touchSlop;
    private float initialDownY;
    private boolean beingDragged;
    private float dragOffset;
    private ValueAnimator returnAnimator;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        distanceToTrigger = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TRIGGER_DP, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
            direction = SwipyRefreshLayoutDirection.getFromInt(ta.getInt(R.styleable.SwipyRefreshLayout_srl_direction, 0));
            ta.recycle();
        }
        refreshDirection = direction == SwipyRefreshLayoutDirection.BOTTOM ? SwipyRefreshLayoutDirection.BOTTOM : SwipyRefreshLayoutDirection.TOP;
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        addView(progress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The edges the user may pull from. A refresh in progress is left as it is. */
    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
        if (direction != SwipyRefreshLayoutDirection.BOTH && !refreshing) {
            refreshDirection = direction;
        }
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the spinner without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
        if (!refreshing) {
            animateOffsetTo(0);
        }
        requestLayout();
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    /** Pull distance in pixels that starts a refresh when released. */
    public void setDistanceToTriggerSync(int distance) {
        distanceToTrigger = distance;
    }

    private void ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != progress) {
                    target = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        progress.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        int pw = progress.getMeasuredWidth();
        int ph = progress.getMeasuredHeight();
        int left = (width - pw) / 2;
        int margin = ph / 3;
        if (refreshDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            progress.layout(left, height - ph - margin, left + pw, height - margin);
        } else {
            progress.layout(left, margin, left + pw, margin + ph);
        }
        progress.bringToFront();
    }

    private boolean canChildScrollUp() {
        return target != null && target.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return target != null && target.canScrollVertically(1);
    }

    private boolean allowsTop() {
        return direction == SwipyRefreshLayoutDirection.TOP || direction == SwipyRefreshLayoutDirection.BOTH;
    }

    private boolean allowsBottom() {
        return direction == SwipyRefreshLayoutDirection.BOTTOM || direction == SwipyRefreshLayoutDirection.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY() - initialDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    private void startDragIfNeeded(float dy) {
        if (beingDragged) {
            return;
        }
        if (dy > touchSlop && allowsTop() && !canChildScrollUp()) {
            beingDragged = true;
            refreshDirection = SwipyRefreshLayoutDirection.TOP;
        } else if (dy < -touchSlop && allowsBottom() && !canChildScrollDown()) {
            beingDragged = true;
            refreshDirection = SwipyRefreshLayoutDirection.BOTTOM;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - initialDownY;
                startDragIfNeeded(dy);
                if (beingDragged) {
                    float offset = dy * DRAG_RATE;
                    if (refreshDirection == SwipyRefreshLayoutDirection.TOP) {
                        offset = Math.max(offset, 0);
                    } else {
                        offset = Math.min(offset, 0);
                    }
                    setDragOffset(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragged = beingDragged;
                beingDragged = false;
                if (wasDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dragOffset) >= distanceToTrigger) {
                    startRefresh();
                } else {
                    animateOffsetTo(0);
                }
                return wasDragged;
            }
            default:
                return false;
        }
    }

    private void startRefresh() {
        setRefreshing(true);
        animateOffsetTo(0);
        if (listener != null) {
            listener.onRefresh(refreshDirection);
        }
    }

    private void setDragOffset(float offset) {
        dragOffset = offset;
        if (target != null) {
            target.setTranslationY(offset);
        }
    }

    private void animateOffsetTo(float to) {
        if (returnAnimator != null) {
            returnAnimator.cancel();
        }
        if (dragOffset == to) {
            return;
        }
        returnAnimator = ValueAnimator.ofFloat(dragOffset, to);
        returnAnimator.setDuration(200);
        returnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDragOffset((Float) animation.getAnimatedValue());
            }
        });
        returnAnimator.start();
    }
}
