package net.tortara.runtopia.lib.view.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a row of dots under a horizontal, one-page-per-item list, the current page's dot filled
 * with the active colour. Reserves room for the dots below the items.
 */
public class DotPagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    public static final int DEFAULT_ACTIVE_COLOR = 0xFF333333;
    public static final int DEFAULT_INACTIVE_COLOR = 0x66333333;

    public final int colorActive;
    public final int colorInactive;
    public final float dotRadius;
    public final float dotPadding;
    public final int indicatorHeight;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotPagerIndicatorDecoration(Context context) {
        this(DEFAULT_ACTIVE_COLOR, DEFAULT_INACTIVE_COLOR);
    }

    public DotPagerIndicatorDecoration(int colorActive, int colorInactive) {
        this.colorActive = colorActive;
        this.colorInactive = colorInactive;
        float density = Resources.getSystem().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotPadding = 6 * density;
        indicatorHeight = (int) (16 * density);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Whether the dots take their own room below the items (else they lie over them). */
    protected boolean reservesSpace() {
        return true;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount <= 1) {
            return;
        }
        float totalLength = dotRadius * 2 * itemCount + dotPadding * Math.max(0, itemCount - 1);
        float startX = (parent.getWidth() - totalLength) / 2f + dotRadius;
        float y = parent.getHeight() - indicatorHeight / 2f;
        int active = activePosition(parent);
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? colorActive : colorInactive);
            c.drawCircle(startX + i * (dotRadius * 2 + dotPadding), y, dotRadius, paint);
        }
    }

    /** The page most in view. */
    protected int activePosition(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return first;
        }
        View firstView = lm.findViewByPosition(first);
        if (firstView != null && firstView.getWidth() > 0 && firstView.getRight() < firstView.getWidth() / 2f) {
            return first + 1;
        }
        return first;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (reservesSpace()) {
            outRect.bottom = indicatorHeight;
        }
    }
}
