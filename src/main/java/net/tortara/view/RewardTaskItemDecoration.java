package net.tortara.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RewardTaskItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;

    public RewardTaskItemDecoration(int topSpacing){
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items where parent.c_3(view) returns 0 get no top space. Every other item gets
        // topSpacing above it.
        if (parent.c_3(view) != 0) {
            outRect.top = topSpacing;
        }
    }
}
