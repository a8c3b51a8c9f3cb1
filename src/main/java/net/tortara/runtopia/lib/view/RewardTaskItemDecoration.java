package net.tortara.runtopia.lib.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class RewardTaskItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;

    public RewardTaskItemDecoration(int topSpacing){
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The item at adapter position 0 gets no top space. Every other item gets topSpacing
        // above it.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = topSpacing;
        }
    }
}
