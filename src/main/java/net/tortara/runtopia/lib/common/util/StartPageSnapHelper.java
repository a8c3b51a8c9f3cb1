package net.tortara.runtopia.lib.common.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps one item per fling, like a pager, but lines the item up with the start of the list
 * instead of its centre. The last item, which cannot reach the start, stays where it ends.
 */
public class StartPageSnapHelper extends PagerSnapHelper {

    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = llm.canScrollHorizontally() ? getHorizontalHelper(llm) : getVerticalHelper(llm);
        int firstVisible = llm.findFirstVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) {
            return null;
        }
        // At the end of the list the last items stay where they are.
        if (llm.findLastCompletelyVisibleItemPosition() == llm.getItemCount() - 1) {
            return null;
        }
        View first = llm.findViewByPosition(firstVisible);
        if (first == null) {
            return null;
        }
        // Keep the first item when more than half of it shows, else move on to the next.
        int visible = helper.getDecoratedEnd(first);
        if (visible >= helper.getDecoratedMeasurement(first) / 2 && visible > 0) {
            return first;
        }
        return llm.findViewByPosition(firstVisible + 1);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /** Moves the list so the item at position lines up with the start, where a fling would leave it. */
    public void snapToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
