package com.elmetra.videolist.visibility.calculator;

import android.graphics.Rect;
import android.view.View;

import com.elmetra.videolist.visibility.items.ListItem;
import com.elmetra.videolist.visibility.scroll.ItemsProvider;
import com.elmetra.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

/**
 * Keeps one row of a list active: when scrolling settles, the row that shows the largest share of
 * itself becomes active (onDisplay) and the one active before is hidden (onHide). While scrolling,
 * the active row is hidden once less than half of it is on screen.
 */
public class SingleListViewItemActiveCalculator {

    private static final int MIN_VISIBLE_PERCENT = 50;

    private final ItemsProvider itemsProvider;
    private final RecyclerViewItemPositionGetter positionGetter;
    private int activePosition = -1;
    private View activeView;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, RecyclerViewItemPositionGetter positionGetter) {
        this.itemsProvider = itemsProvider;
        this.positionGetter = positionGetter;
    }

    public void onScrolled(int scrollState) {
        if (activePosition < 0) {
            return;
        }
        View view = positionGetter.getViewForPosition(activePosition);
        if (view == null || visiblePercent(view) < MIN_VISIBLE_PERCENT) {
            stop();
        }
    }

    public void onScrollStateIdle() {
        int first = positionGetter.getFirstVisiblePosition();
        int last = positionGetter.getLastVisiblePosition();
        int best = -1;
        int bestPercent = 0;
        View bestView = null;
        for (int position = Math.max(first, 0); position <= last && position < itemsProvider.listItemSize(); position++) {
            if (itemsProvider.getListItem(position) == null) {
                continue;
            }
            View view = positionGetter.getViewForPosition(position);
            int percent = view == null ? 0 : visiblePercent(view);
            if (percent > bestPercent) {
                best = position;
                bestPercent = percent;
                bestView = view;
            }
        }
        if (best == activePosition) {
            return;
        }
        stop();
        if (best >= 0 && bestPercent >= MIN_VISIBLE_PERCENT) {
            ListItem item = itemsProvider.getListItem(best);
            activePosition = best;
            activeView = bestView;
            item.onDisplay(bestView, best);
        }
    }

    /**
     * Hides the active row, if any; nothing is active afterwards.
     */
    public void stop() {
        if (activePosition >= 0) {
            ListItem item = activePosition < itemsProvider.listItemSize() ? itemsProvider.getListItem(activePosition) : null;
            if (item != null) {
                item.onHide(activeView, activePosition);
            }
        }
        activePosition = -1;
        activeView = null;
    }

    private static int visiblePercent(View view) {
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
