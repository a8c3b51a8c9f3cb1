package net.tortara.runtopia.lib.view.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;

/**
 * A wheel of items from a WheelViewAdapter: the current item in the middle, neighbours above and
 * below. Dragging turns it one item per item height; on release it settles on the nearest item
 * and tells the scrolling listeners. Layout attributes (R.styleable.AbstractWheel):
 * visibleItems, isCyclic.
 */
public abstract class AbstractWheel extends ViewGroup {

    public static final int DEF_VISIBLE_ITEMS = 5;

    public WheelViewAdapter viewAdapter;
    public int currentItem;
    public int visibleItems = DEF_VISIBLE_ITEMS;
    public boolean isCyclic;
    public int itemHeight;
    /** How far the items are moved from their resting place, in pixels (positive is down). */
    public float scrollingOffset;
    public boolean isScrollingPerformed;

    public final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<View> recycled = new ArrayList<>();
    private View recycledEmpty;
    /** Row of each child relative to the current item, and whether it is an empty row. */
    private final Map<View, Integer> childRows = new IdentityHashMap<>();
    private final Map<View, Boolean> childEmpty = new IdentityHashMap<>();
    private float lastTouchY;
    private ValueAnimator settleAnimator;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            recycled.clear();
            recycledEmpty = null;
            requestLayout();
            invalidate();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractWheel, defStyle, 0);
            visibleItems = a.getInt(R.styleable.AbstractWheel_visibleItems, DEF_VISIBLE_ITEMS);
            isCyclic = a.getBoolean(R.styleable.AbstractWheel_isCyclic, false);
            a.recycle();
        }
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        recycled.clear();
        recycledEmpty = null;
        removeAllViews();
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to the item (wrapped on a cyclic wheel, else clamped). */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        requestLayout();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private View itemView(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            index = ((index % count) + count) % count;
        }
        if (index < 0 || index >= count) {
            View empty = viewAdapter.getEmptyItem(recycledEmpty, this);
            recycledEmpty = null;
            return empty;
        }
        View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        return viewAdapter.getItem(index, convert, this);
    }

    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (Boolean.TRUE.equals(childEmpty.get(child))) {
                recycledEmpty = child;
            } else {
                recycled.add(child);
            }
        }
        removeAllViewsInLayout();
        childRows.clear();
        childEmpty.clear();
    }

    private int half() {
        return visibleItems / 2 + 1;
    }

    /** Puts the item views of the rows around the current item in as children. */
    private void buildItems(int widthSpec) {
        recycleChildren();
        if (viewAdapter == null) {
            return;
        }
        int half = half();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            boolean empty = !isCyclic && (index < 0 || index >= getItemsCount());
            View view = itemView(index);
            if (view == null) {
                continue;
            }
            childEmpty.put(view, empty);
            childRows.put(view, i);
            LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(view, -1, lp, true);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        buildItems(childWidthSpec);
        int maxItemHeight = 0;
        int maxItemWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            maxItemHeight = Math.max(maxItemHeight, getChildAt(i).getMeasuredHeight());
            maxItemWidth = Math.max(maxItemWidth, getChildAt(i).getMeasuredWidth());
        }
        itemHeight = maxItemHeight;
        int desiredHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int desiredWidth = maxItemWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() == 0 && viewAdapter != null) {
            buildItems(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY));
        }
        int height = b - t;
        int center = height / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer row = childRows.get(child);
            int position = row == null ? 0 : row;
            int h = itemHeight > 0 ? itemHeight : child.getMeasuredHeight();
            int top = (int) (center - h / 2f + position * h + scrollingOffset);
            child.layout(getPaddingLeft(), top, width - getPaddingRight(), top + h);
            float distance = Math.abs(position * h + scrollingOffset) / (float) Math.max(1, h * half());
            child.setAlpha(Math.max(0.2f, 1f - distance));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && viewAdapter != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                if (!isScrollingPerformed && dy != 0) {
                    isScrollingPerformed = true;
                    notifyScrollingListenersAboutStart();
                }
                scrollBy(dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /** Moves the items by dy pixels, stepping the current item each time an item height is passed. */
    private void scrollBy(float dy) {
        if (itemHeight <= 0) {
            return;
        }
        scrollingOffset += dy;
        int count = getItemsCount();
        int old = currentItem;
        while (scrollingOffset > itemHeight / 2f) {
            if (!isCyclic && currentItem == 0) {
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2f);
                break;
            }
            currentItem = isCyclic ? (currentItem - 1 + count) % count : currentItem - 1;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2f) {
            if (!isCyclic && currentItem == count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2f);
                break;
            }
            currentItem = isCyclic ? (currentItem + 1) % count : currentItem + 1;
            scrollingOffset += itemHeight;
        }
        if (old != currentItem) {
            notifyChangingListeners(old, currentItem);
        }
        requestLayout();
        invalidate();
    }

    private void settle() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(scrollingOffset, 0);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollingOffset = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollingOffset = 0;
                requestLayout();
                finishScrolling();
            }
        });
        settleAnimator.start();
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
    }
}
