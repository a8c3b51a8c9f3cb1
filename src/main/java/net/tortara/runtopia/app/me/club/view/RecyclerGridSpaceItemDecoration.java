/*
 * Spaces the cells of a RecyclerView grid. The constructor precomputes a left and right inset for
 * each column, and getItemOffsets looks them up by position modulo spanCount, adding a top gap to
 * every row after the first.
 */
package net.tortara.runtopia.app.me.club.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerGridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int spanCount;
    public final int[] spaceOffsets;
    public int edgeOffset;

    public RecyclerGridSpaceItemDecoration(int spacing, int spanCount, int edgeOffset) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.edgeOffset = edgeOffset;
        // spacing / spanCount is integer division before the float conversion. With spacing 12 and
        // spanCount 3, eachSpace is 4, so columns 0, 1 and 2 get left/right insets 0/8, 4/4 and
        // 8/0, and every cell's total horizontal inset stays 8.
        float eachSpace = spacing / this.spanCount;
        spaceOffsets = new int[spanCount * 2];
        for (int i = 0; i < spanCount; i++) {
            spaceOffsets[i * 2 + 0] = (int) (i * eachSpace);
            spaceOffsets[i * 2 + 1] = (int) ((spanCount - 1 - i) * eachSpace);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if(pos < this.spanCount) {
            // top edge
            outRect.top = 0;
        } else {
            // item top
            outRect.top = spacing - edgeOffset;
        }
        outRect.bottom = 0;
        // The column comes from position modulo spanCount, which treats each item as spanning one
        // column.
        int index = pos % spanCount;
        outRect.left = spaceOffsets[index * 2 + 0];
        outRect.right = spaceOffsets[index * 2 + 1];
    }
}
