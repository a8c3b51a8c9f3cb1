/*
 * Adds a top offset equal to the configured spacing to each item for which parent.a_11(view) is
 * nonzero, and leaves all other offsets unchanged.
 */
package net.tortara.im.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item except the first gets a top gap
        if (parent.a_11(view) != 0) {
            outRect.top = spacing;
        }

    }
}
