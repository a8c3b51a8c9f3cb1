/*
 * Adds a left inset to each RecyclerView item: normalSpacing by default, and twice groupSpacing
 * when the value parent.c_3(view) gives is a nonzero multiple of 4, such as 4 or 8, but not 0.
 */
package net.tortara.view.medal;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MeMedalItemDecoration extends RecyclerView.ItemDecoration{
    private int normalSpacing;
    private int groupSpacing;

    public MeMedalItemDecoration(int normalSpacing, int groupSpacing) {
        this.normalSpacing = normalSpacing;
        this.groupSpacing = groupSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = normalSpacing;
        //左侧边距和间距不一样。num%4 == 0 && num !=0
        if(parent.c_3(view)%4 == 0 && parent.c_3(view) !=0){
            outRect.left = groupSpacing*2;
        }
    }
}
