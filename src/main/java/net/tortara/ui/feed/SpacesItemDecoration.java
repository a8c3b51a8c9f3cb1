/*
 * Sets spacing around RecyclerView grid items by view type: type 2 items get top spacing, and type
 * 1 items get bottom spacing plus top spacing when a type 2 item comes just before their row. The
 * one-argument constructor uses one value for both gaps.
 */
package net.tortara.ui.feed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int topSpacing;

    public SpacesItemDecoration(int space, int topSpace) {
        this.spacing = space;
        this.topSpacing = topSpace;
    }

    public SpacesItemDecoration(int space) {
        this.spacing = space;
        this.topSpacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).a_4();
        // Only the values 1 and 2 from a_4() set left spacing: case 2 falls through to the break
        // in case 3, and 0, 3 or any other value leaves left unchanged.
        if (position > 0) {
            switch (position) {
                case 1:
                case 2:
                    outRect.left = spacing;
                case 3:
                    break;
            }
        }
        int itemPosition = parent.c_3(view);
        int itemCount = parent.getAdapter().getItemCount();
        int itemViewType = parent.getAdapter().getItemViewType(itemPosition);
        if (itemViewType == 2) {//固定的topic
            outRect.top = topSpacing;
        } else if (itemViewType == 1) {//正常的进行中的blast
            if (itemPosition > 0 && itemPosition < itemCount) {
                // item just before the first one of this row
                int type = parent.getAdapter().getItemViewType(itemPosition - (position + 1));
                if (type == 2) {
                    outRect.top = topSpacing;
                }
            }
            outRect.bottom = spacing;
        }
    }
}
