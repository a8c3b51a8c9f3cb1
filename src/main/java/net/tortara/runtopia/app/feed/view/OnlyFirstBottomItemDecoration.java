/*
 * Adds a fixed gap to one end of a RecyclerView list. With TOP, the first adapter item gets the
 * offset on its left or top edge. With BOTTOM, the last item gets it on its right or bottom edge.
 * The edge is chosen by comparing orientation with the LinearLayoutManager constants, and ALL or
 * any other orientation leaves outRect as passed in.
 */
package net.tortara.runtopia.app.feed.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <pre>
 *     desc   : 底部分割Decoration
 * </pre> 
 */
public class OnlyFirstBottomItemDecoration extends RecyclerView.ItemDecoration {


    public enum SpaceType {
        // 所有部分
        ALL,
        // 顶部
        TOP,
        // 底部
        BOTTOM
    }

    public int offset;


    public SpaceType spaceType;

    public int orientation;

    /**
     * constructor
     * @param offset
     * @param spaceType
     * @param orientation
     */
    public OnlyFirstBottomItemDecoration(int offset, SpaceType spaceType, int orientation) {
        super();
        this.offset = offset;
        this.spaceType = spaceType;
        this.orientation = orientation;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // This is the adapter position, not the child's index among visible views, so it matches
        // the first and last items of the whole data set. Example: with BOTTOM, VERTICAL, offset
        // 24 and 10 items, only position 9 gets bottom = 24.
        int pos = parent.getChildAdapterPosition(view);
        if (spaceType == SpaceType.TOP) {
            // The child-count check skips the offset while the RecyclerView has no attached
            // children.
            if (parent.getChildCount() != 0 && pos == 0) {
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    outRect.left = offset;
                } else if (orientation == LinearLayoutManager.VERTICAL) {
                    outRect.top = offset;
                }
            }
        } else if (spaceType == SpaceType.BOTTOM) {
            if (parent.getChildCount() != 0 && pos == parent.getAdapter().getItemCount() - 1) {
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    outRect.right = offset;
                } else if (orientation == LinearLayoutManager.VERTICAL) {
                    outRect.bottom = offset;
                }
            }
        }
    }
}
