/*
 * Item decoration that leaves a gap after each item of a linear list and paints a divider into it.
 * The two-argument constructor checks the orientation and loads the theme's listDivider drawable
 * with a default thickness of 2. The other constructors build on it: one swaps in a drawable
 * resource and takes its intrinsic height, the other sets the thickness and adds a fill Paint of a
 * given colour. getItemOffsets reserves the gap and onDraw paints it beneath the items.
 */
package net.tortara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private int orientation;
    /**
     * Thickness in pixels; the default applies only with the two-argument constructor, where the
     * theme drawable's own size is not read.
     */
    private int dividerHeight = 2;
    private Paint dividerPaint;
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;


    /**
     * 方向
     */
    public RecyclerViewDivider(Context context, int orientation) {
        // Any value other than VERTICAL or HORIZONTAL is rejected before anything is loaded.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public RecyclerViewDivider(Context context, int orientation, int drawable) {
        this(context,orientation);
        divider = ContextCompat.getDrawable(context, drawable);
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * 方向，高度，颜色
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme drawable from the two-argument constructor stays, so when the theme defines
        // one, both it and the coloured rect are drawn in the same strip.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, reserves dividerHeight below it in a vertical list,
        // or to its right in a horizontal list. No other side gets space.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Here top and bottom hold the horizontal extent, from the parent's left padding to its
        // measured width less right padding, and left and right hold the vertical one, from the
        // child's bottom edge plus margin down by dividerHeight. A child ending at 300 with margin
        // 0 and dividerHeight 2 gets a strip from y 300 to 302.
        final int top = parent.getPaddingLeft();
        final int bottom = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getBottom() + layoutParams.bottomMargin;
            final int right = left + dividerHeight;
            if(divider!=null){
                divider.setBounds(top, left, bottom, right);
                divider.draw(c);
            }
            if(dividerPaint != null){
                c.drawRect(top,left,bottom,right,dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Draws a strip dividerHeight wide right of each child across the padded height, using
        // the divider drawable, dividerPaint, or both.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
