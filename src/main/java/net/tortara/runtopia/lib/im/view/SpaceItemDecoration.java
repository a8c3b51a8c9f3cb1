package net.tortara.runtopia.lib.im.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds spacing as a top offset to items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The offset is applied only where parent.getChildAdapterPosition(view) is nonzero; other items keep outRect
        // as passed in.
        if (parent.getChildAdapterPosition(view) != 0)
            outRect.top = spacing;
    }
}
