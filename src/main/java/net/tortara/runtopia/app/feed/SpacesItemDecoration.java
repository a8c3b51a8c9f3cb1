/*
 * Adds a gap of `space` pixels above the RecyclerView item at adapter position 1 and leaves every
 * other item's offsets at zero.
 */
package net.tortara.runtopia.app.feed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Only the item at position 1 gets a top offset
        if (recyclerView.getChildAdapterPosition(view) == 1) {
            rect.top = this.space;
        }
    }
}
