package net.tortara.runtopia.lib.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The result list of a CommonSearchView: a vertical RecyclerView with helpers to jump to an item,
 * drop the row divider and go back to the top.
 */
public class SearchResultListView extends RecyclerView {

    public SearchResultListView(Context context) {
        this(context, null);
    }

    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Brings the item at position into view. */
    public void scrollToItem(int position) {
        if (getAdapter() != null && position >= 0 && position < getAdapter().getItemCount()) {
            scrollToPosition(position);
        }
    }

    public void removeDivider(ItemDecoration divider) {
        if (divider != null) {
            removeItemDecoration(divider);
        }
    }

    /** Stops any scroll and goes back to the first item. */
    public void reset() {
        stopScroll();
        scrollToPosition(0);
    }
}
