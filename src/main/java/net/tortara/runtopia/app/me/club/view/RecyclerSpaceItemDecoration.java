/*
 * Adds a fixed gap above, below or on both sides of each RecyclerView item. spaceType chooses the
 * sides, and skipFirst leaves the item at adapter position 0 without a gap. Offsets are set only
 * while the parent has children; sides not chosen keep the zero that RecyclerView passes in.
 */
package net.tortara.runtopia.app.me.club.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpaceItemDecoration extends RecyclerView.ItemDecoration{

    public boolean skipFirst;
    public int space;
    public SpaceType spaceType;

    public RecyclerSpaceItemDecoration(int space, SpaceType spaceType, boolean skipFirst){
        this.space = space;
        this.spaceType = spaceType;
        this.skipFirst = skipFirst;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(skipFirst) {
            // The position comes from the adapter, so the skipped item is the first data item, not
            // the first visible child. With ALL and space 8, every other item gets 8 above and 8
            // below, which makes 16 between neighbours.
            int firstInAdpater = parent.getChildAdapterPosition(view);
            if (parent.getChildCount() != 0 && firstInAdpater != 0) {
                if (spaceType == SpaceType.ALL) {
                    outRect.bottom = outRect.top = space;
                }
                if (spaceType == SpaceType.TOP) {
                    outRect.top = space;
                }
                if (spaceType == SpaceType.BOTTOM) {
                    outRect.bottom = space;
                }
            }
        } else {
            if (parent.getChildCount() != 0 ) {
                if (spaceType == SpaceType.ALL) {
                    outRect.bottom = outRect.top = space;
                }
                if (spaceType == SpaceType.TOP) {
                    outRect.top = space;
                }
                if (spaceType == SpaceType.BOTTOM) {
                    outRect.bottom = space;
                }
            }

        }
    }

    /**
     * Selects which sides getItemOffsets fills.
     */
    public enum SpaceType {
        ALL, TOP, BOTTOM;
    }
}
