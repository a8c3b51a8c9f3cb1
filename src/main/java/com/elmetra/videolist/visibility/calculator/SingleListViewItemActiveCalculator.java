package com.elmetra.videolist.visibility.calculator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetra.videolist.visibility.items.ListItem;
import com.elmetra.videolist.visibility.scroll.ItemsProvider;
import com.elmetra.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

/**
 * Keeps at most one list row active: the row most visible on screen, once it shows at least
 * ACTIVE_PERCENT of itself. When the active row changes, the old one gets onHide and the new one
 * onDisplay.
 */
public class SingleListViewItemActiveCalculator {
    public static final int ACTIVE_PERCENT = 70;

    private final ItemsProvider itemsProvider;
    private final RecyclerViewItemPositionGetter positionGetter;
    private int activePosition = RecyclerView.NO_POSITION;
    private View activeView;
    private ListItem activeItem;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, RecyclerViewItemPositionGetter positionGetter) {
        this.itemsProvider = itemsProvider;
        this.positionGetter = positionGetter;
    }

    /**
     * The list came to rest: activates the most visible row.
     */
    public void onScrollStateIdle() {
        calculateActiveItem();
    }

    /**
     * The list moved: the active row is hidden once it is no longer visible enough.
     */
    public void onScrolled(int scrollState) {
        if (activeView != null && visibilityPercents(activeView) < ACTIVE_PERCENT) {
            deactivate();
        }
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            calculateActiveItem();
        }
    }

    /**
     * Hides the active row (the screen went away); onScrollStateIdle activates again.
     */
    public void deactivate() {
        if (activeItem != null) {
            activeItem.onHide(activeView, activePosition);
        }
        activeItem = null;
        activeView = null;
        activePosition = RecyclerView.NO_POSITION;
    }

    private void calculateActiveItem() {
        if (itemsProvider.listItemSize() == 0) {
            return;
        }
        int first = positionGetter.getFirstVisiblePosition();
        int last = positionGetter.getLastVisiblePosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int bestPosition = RecyclerView.NO_POSITION;
        int bestPercent = 0;
        View bestView = null;
        for (int position = first; position <= last && position < itemsProvider.listItemSize(); position++) {
            View view = positionGetter.getViewAt(position);
            if (view == null || itemsProvider.getListItem(position) == null) {
                continue;
            }
            int percent = visibilityPercents(view);
            if (percent > bestPercent) {
                bestPercent = percent;
                bestPosition = position;
                bestView = view;
            }
        }
        if (bestPosition == RecyclerView.NO_POSITION || bestPercent < ACTIVE_PERCENT) {
            return;
        }
        if (bestPosition == activePosition && bestView == activeView) {
            return;
        }
        deactivate();
        activePosition = bestPosition;
        activeView = bestView;
        activeItem = itemsProvider.getListItem(bestPosition);
        activeItem.onDisplay(bestView, bestPosition);
    }

    private static int visibilityPercents(View view) {
        int height = view.getHeight();
        if (height <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / height;
    }
}
