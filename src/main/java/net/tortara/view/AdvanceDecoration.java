/*
 * Draws the theme's list divider between RecyclerView items and reserves space for it. onDraw
 * draws both a horizontal line under each visible child and a vertical line to its right, whatever
 * the orientation. getItemOffsets reserves space on only one side, chosen by the orientation
 * passed to the constructor.
 */
package net.tortara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class AdvanceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Looks up the platform attribute android:attr/listDivider, so the divider follows the current
     * theme.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;

    /**
     * 自定义分割线
     *
     * @param orientation 列表方向
     */
    public AdvanceDecoration(Context context, int orientation) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        // The TypedArray goes back to the pool once the drawable has been read, and must not be
        // used after this.
        typedArray.recycle();

        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 绘制水平方向的分隔线
        drawVertical(c, parent);

        // 绘制垂直方向的分隔线
        drawHorizontal(c, parent);
    }

    /**
     * 绘制水平的分隔线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // 分隔线左侧的x位置
        final int left = parent.getPaddingLeft();
        // 分隔线右侧的x位置,注意需要计算右侧 padding

        final int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are visited, so off-screen items get no divider drawn.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // 获取 item 的 LayoutParams
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 分隔线上侧的y位置 = child的底部 + child 向下扩展的区域(margin)
            final int top = child.getBottom() + params.bottomMargin;
            // 分隔线下侧的y位置 = top + divider 自身的高
            final int bottom = top + divider.getIntrinsicHeight();

            // 告诉 divider 在 parent 范围内的左右上下边
            divider.setBounds(left, top, right, bottom);
            // 将各种信息显示到画布上
            divider.draw(c);
        }
    }


    /**
     * 绘制垂直的分隔线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // 分隔线上侧的y位置
        final int top = parent.getPaddingTop();
        // 分隔线下侧的y位置
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Works like drawVertical: a child right edge of 300 px, a 4 px margin and a 2 px wide
            // divider draw from x 304 to x 306, spanning the padded height.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 计算item分隔线左侧的位置 = child右侧 + child margin
            final int left = child.getRight() + params.rightMargin;
            // 计算item分隔线右侧的位置 = child分隔线左侧的位置 + divider 自身的宽
            final int right = left + divider.getIntrinsicWidth();
            // 告诉 divider 在 parent 范围内的左右上下边
            divider.setBounds(left, top, right, bottom);
            // 将各种信息显示到画布上
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // HORIZONTAL reserves a strip on the right as wide as the divider; any other value, such
        // as VERTICAL, reserves a strip at the bottom as tall as the divider.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // item 需要预留 一个分割线的位置
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
