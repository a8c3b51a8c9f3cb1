/*
 * Wraps one heart-rate histogram bar as a child view for a LinearLayout, built with zero height
 * and weight 1. setColumnValue converts a value into a pixel height in columnHeight. applyHeight
 * pushes that height into the view's layout params and requests a new layout. The inner ColumnView
 * paints only a narrow 8dp bar centred in its bounds, with no label.
 */
package net.tortara.runtopia.lib.view.clickablehistogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

public class HRChartColumn {
    /**
     * Pixel height from setColumnValue; it is 0 until that runs and only reaches the view through
     * applyHeight.
     */
    public int columnHeight;
    public HRClickableHistogram histogram;

    public Context context;
    public ColumnView columnView;
    public String label;
    public float minHeight;
    public int color;
    public int marginDp = 3;
    public int margin;
    public float barWidth;

    public HRChartColumn(Context context, int width, int margin, int color, HRClickableHistogram histogram, String label) {
        columnHeight = 0;
        this.color = color;
        columnView = new ColumnView(context);

        this.context = context;
        // Zero height plus weight 1 lets the parent LinearLayout spread the width across columns;
        // the height is set later by setHeight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, 0, 1.0f);
        lp.setMargins(margin, 0, margin, 0);
        columnView.setLayoutParams(lp);
        this.histogram = histogram;
        this.label = label;
        // Holds 3dp in pixels, distinct from the margin argument used on the layout params.
        this.margin = CommonUtil.dpToPxRounded(this.context, marginDp);
        barWidth = CommonUtil.dpToPxRounded(this.context, 8.0f);
        minHeight = CommonUtil.dpToPxRounded(this.context, 15.0f);
    }

    /**
     * Example: maxColumnHeight 140 and minHeight 15 map 0 to 15, 70 to 15 + 70 * 125 / 140 = 77.5,
     * cast to 77, and 140 to 140.
     */
    public void setColumnValue(int columnValue) {
        // scales the value into the range between minHeight and the tallest column of the histogram
        columnHeight = (int) (minHeight + columnValue * (HRClickableHistogram.maxColumnHeight - minHeight)/ HRClickableHistogram.maxColumnHeight);
    }

    /**
     * requestLayout is needed so the parent re-measures the view with the new layout-param height.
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
     * Returns the layout-param height rather than the measured one, which is 0 before setHeight.
     */
    public int getHeight() {
        return columnView.getLayoutParams().height;
    }

    public View getView() {
        return columnView;
    }

    /**
     * The bar spans the view's full height, so the height set through the layout params is the bar
     * height on screen.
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
            barPaint.setColor(HRChartColumn.getColumnColor(HRChartColumn.this));
        }

        private void drawLabel(Canvas canvas) {
            final int w = getWidth();
            final int h = getHeight();
            canvas.drawText(HRChartColumn.getLabel(HRChartColumn.this), w /2, h  - CommonUtil.dpToPxRounded(HRChartColumn.getColumnContext(HRChartColumn.this), 3), textPaint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // onDraw paints only the bar, so no label text appears inside the column. Example: a
            // view 30 px wide with a barWidth of 8 px fills x from 11 to 19.
            canvas.drawRect(getWidth() / 2 - HRChartColumn.getBarWidth(HRChartColumn.this) / 2, 0, getWidth() / 2 + HRChartColumn.getBarWidth(HRChartColumn.this) / 2, getHeight(), barPaint);
        }
    }
    /**
     * Static accessors let the inner view read the outer column's fields.
     */
    public static float getBarWidth(HRChartColumn column) {
        return column.barWidth;
    }



    public static String getLabel(HRChartColumn column) {
        return column.label;
    }

    public static Context getColumnContext(HRChartColumn column) {
        return column.context;
    }

    public static int getColumnColor(HRChartColumn column) {
        return column.color;
    }
}
