package net.tortara.runtopia.lib.view.medal;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces medal items on the left, with a wider gap before every fourth position after the first.
 */
public class MeMedalItemDecoration extends RecyclerView.ItemDecoration {

    public int itemSpacing;
    public int groupSpacing;

    public MeMedalItemDecoration(int itemSpacing, int groupSpacing) {
        this.itemSpacing = itemSpacing;
        this.groupSpacing = groupSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = itemSpacing;
        // A nonzero multiple of 4 from parent.getChildAdapterPosition(view) gets 2 * groupSpacing instead of
        // itemSpacing. For example, 4 and 8 get the wider gap, while 0 keeps itemSpacing.
        if (parent.getChildAdapterPosition(view) % 4 == 0 && parent.getChildAdapterPosition(view) != 0) {
            outRect.left = 2 * groupSpacing;
        }
    }
}
