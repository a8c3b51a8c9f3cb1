/*
 * Wraps one histogram bar as a child view for a LinearLayout. The constructor builds a ColumnView
 * with zero height and weight 1. setColumnValue turns a value into a pixel height kept in
 * columnHeight. applyHeight or setHeight then copies a height into the view's layout params and
 * asks for a new layout. ColumnView paints a fixed-width bar centred in its bounds, with the label
 * near its bottom edge.
 */
package net.tortara.runtopia.lib.view.clickablehistogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ChartColumn {
    /**
     * Target height in pixels set by setColumnValue; it stays 0 until that runs and reaches the
     * view only through applyHeight.
     */
    public int columnHeight;
    public ClickableHistogram histogram;

    public Context context;
    public ColumnView columnView;
    public String label;
    public float minHeight;
    public int color;
    public int marginDp = 3;
    public int margin;
    public float barWidth;

    public ChartColumn(Context context, int width, int margin, int color, ClickableHistogram histogram, String label) {
        columnHeight = 0;
        this.color = color;
        columnView = new ColumnView(context);

        this.context = context;
        // Height 0 with weight 1 lets the parent LinearLayout share leftover space among the
        // columns; the real height comes later from setHeight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, 0, 1.0f);
        lp.setMargins(margin, 0, margin, 0);
        columnView.setLayoutParams(lp);
        this.histogram = histogram;
        this.label = label;
        // This field holds 3dp in pixels and is separate from the margin argument already placed
        // on the layout params above.
        this.margin = CommonUtil.dpToPxRounded(this.context, marginDp);
        barWidth = CommonUtil.dpToPxRounded(this.context, 26.0f);
        minHeight = CommonUtil.dpToPxRounded(this.context, 15.0f);
    }

    /**
     * Example: with maxColumnHeight 140 and minHeight 15, a value of 0 gives 15, a value of 70
     * gives 15 + 70 * 125 / 140 = 77.5, cast to 77, and a value of 140 gives 140, so inputs from 0
     * to maxColumnHeight land in that range.
     */
    public void setColumnValue(int columnValue) {
        // scales the value into the range between minHeight and the tallest column of the histogram
        columnHeight = (int) (minHeight + columnValue * (ClickableHistogram.maxColumnHeight - minHeight)/ ClickableHistogram.maxColumnHeight);
    }

    /**
     * Changing the layout params alone does not resize the view; requestLayout makes the parent
     * measure and place it again with the new height.
     */
    public void setHeight(int height) {
        columnView.getLayoutParams().height = height;
        columnView.requestLayout();
    }

    // the duration is not used, the height is applied at once
    public void applyHeight(int animDuration) {
        setHeight(columnHeight);
    }

    public void setColor(int color) {
        this.color = color;
        columnView.barPaint.setColor(this.color);
    }

    /**
     * Reads the layout-param height, not the measured height, so it returns 0 until setHeight has
     * run.
     */
    public int getHeight() {
        return columnView.getLayoutParams().height;
    }

    public View getView() {
        return columnView;
    }

    /**
     * Paints the bar over the view's full height, so the visible bar height is whatever setHeight
     * put in the layout params.
     */
    class ColumnView extends View {
        public Paint textPaint = new Paint();
        public Paint barPaint;

        /**
         * The outer constructor assigns color before this runs, so barPaint starts in the
         * column's color until setColor is called.
         */
        public ColumnView(Context context) {
            super(context);
            textPaint.setColor(-11842730);
            textPaint.setTextSize(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 9));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.getFontMetricsInt();
            barPaint = new Paint();
            barPaint.setColor(ChartColumn.getColumnColor(ChartColumn.this));
        }

        private void drawLabel(Canvas canvas) {
            final int w = getWidth();
            final int h = getHeight();
            // The label is centred and its baseline sits 3dp above the bottom edge, over the bar;
            // the context is read at draw time because the outer context field is assigned only
            // after this view is constructed.
            canvas.drawText(ChartColumn.getLabel(ChartColumn.this), w /2, h  - CommonUtil.dpToPxRounded(ChartColumn.getColumnContext(ChartColumn.this), 3), textPaint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Example: a view 60 px wide with a barWidth of 26 px fills x from 17 to 43, from the
            // top of the view to its bottom.
            canvas.drawRect(getWidth() / 2 - ChartColumn.getBarWidth(ChartColumn.this) / 2, 0, getWidth() / 2 + ChartColumn.getBarWidth(ChartColumn.this) / 2, getHeight(), barPaint);

            drawLabel(canvas);
        }
    }
    /**
     * These static accessors let the inner view read the outer column's fields.
     */
    public static float getBarWidth(ChartColumn column) {
        return column.barWidth;
    }



    public static String getLabel(ChartColumn column) {
        return column.label;
    }

    public static Context getColumnContext(ChartColumn column) {
        return column.context;
    }

    public static int getColumnColor(ChartColumn column) {
        return column.color;
    }
}
