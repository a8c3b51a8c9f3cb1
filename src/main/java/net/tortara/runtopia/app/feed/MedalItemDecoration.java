/*
 * Bottom spacing for the medal wall list: every item gets one gap, and the last three items get
 * twelve times that gap.
 */
package net.tortara.runtopia.app.feed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 勋章墙的ItemDecoration
 */
public class MedalItemDecoration extends RecyclerView.ItemDecoration {
    public final Drawable backgroundDrawable;
    public int spacing;
    /**
     * Taken from the layout state on each getItemOffsets call.
     */
    public int itemCount = 0;

    /**
     * spacing is read once as a pixel size, and the colour resource is wrapped in a ColorDrawable.
     */
    public MedalItemDecoration(Resources res, @DimenRes int spacing, @ColorRes int backgroundDrawable) {
        this.spacing = res.getDimensionPixelSize(spacing);
        this.backgroundDrawable = new ColorDrawable(res.getColor(backgroundDrawable));
    }

    /**
     * Example with 10 items and 8px spacing: positions 0–6 get 8px and positions 7–9 get 96px.
     * With fewer than three items, every item gets the large gap because itemCount - 3 is
     * negative.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        itemCount = state.getItemCount();
        //这里添加分隔
        if (parent.getChildAdapterPosition(view) < (itemCount - 3)) {
            outRect.bottom = spacing;
        } else if (parent.getChildAdapterPosition(view) >= (itemCount - 3) && parent.getChildAdapterPosition(view) < itemCount) {
            outRect.bottom = spacing * 12;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

}
