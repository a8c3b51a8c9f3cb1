/*
 * Adds bottom space below RecyclerView items: a view whose c_3 value is below the item count minus
 * three gets the base spacing, and the last three values get twelve times that spacing. The
 * spacing is a dimension resolved to pixels once, in the constructor.
 */
package net.tortara.ui.feed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于 RecyclerView 的 ItemDecoration.
 *
 */
public class MedalItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private int spacing;
    private int totalItems = 0;

    public MedalItemDecoration(Resources res, @DimenRes int space, @ColorRes int colorRes) {
        spacing = res.getDimensionPixelSize(space);
        divider = new ColorDrawable(res.getColor(colorRes));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Re-read from the state on every call, so inserting or removing items shifts which ones
        // get the large gap; with 10 items, values 0 to 6 get spacing and 7 to 9 get spacing times
        // 12.
        totalItems = state.getItemCount();

        if (parent.c_3(view) < totalItems - 3) {
            //设置底部间距
            outRect.bottom = spacing;
        } else if (parent.c_3(view) >= totalItems - 3 && parent.c_3(view) < totalItems) {
            outRect.bottom = spacing * 12;
        }
    }

}
