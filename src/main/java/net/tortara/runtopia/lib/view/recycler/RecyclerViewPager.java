package net.tortara.runtopia.lib.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages like a ViewPager: each fling settles on one item, and the listeners
 * hear the old and new page with whoever asked for the move (null for the user's own swipe).
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition, Object sender);
    }

    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    public int currentPosition;
    public Object pendingSender;
    private boolean snapAttached;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    int page = findSnappedPosition();
                    if (page != NO_POSITION && page != currentPosition) {
                        int old = currentPosition;
                        currentPosition = page;
                        notifyPageChanged(old, page, pendingSender);
                    }
                    pendingSender = null;
                }
            }
        });
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (!snapAttached && layout != null) {
            setOnFlingListener(null);
            snapHelper.attachToRecyclerView(this);
            snapAttached = true;
        }
    }

    private int findSnappedPosition() {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return NO_POSITION;
        }
        View snapView = snapHelper.findSnapView(lm);
        return snapView == null ? NO_POSITION : lm.getPosition(snapView);
    }

    private void notifyPageChanged(int oldPosition, int newPosition, Object sender) {
        for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
            listener.OnPageChanged(oldPosition, newPosition, sender);
        }
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.remove(listener);
    }

    public void clearOnPageChangedListeners() {
        pageChangedListeners.clear();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Jumps to the page at once; listeners are not told. */
    public void setCurrentPage(int position) {
        if (position < 0) {
            return;
        }
        currentPosition = position;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    /** Scrolls to the page; when it settles the listeners hear the sender. */
    public void scrollToPage(int position, Object sender) {
        if (position < 0 || getAdapter() == null || position >= getAdapter().getItemCount()) {
            return;
        }
        if (position == currentPosition) {
            return;
        }
        pendingSender = sender;
        smoothScrollToPosition(position);
    }

    public void scrollToPage(int position) {
        scrollToPage(position, null);
    }

    /** Forgets the page and the listeners, before the pager is filled again. */
    public void reset() {
        stopScroll();
        currentPosition = 0;
        pendingSender = null;
        pageChangedListeners.clear();
    }
}
