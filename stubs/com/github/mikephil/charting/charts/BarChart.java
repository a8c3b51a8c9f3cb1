/*
 * Stand-in written for this project: replaces BarChart of MPAndroidChart (served only by JitPack,
 * not by any registry reached here). Each entry is a bar centred on its x, as wide as the data's
 * bar width, rising from the bottom of the value range (zero when the left axis starts at zero)
 * to its y, in its data set's colour. Axes are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint barPaint = new Paint();
    private final RectF bar = new RectF();
    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** A shadow is a light full-height bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, RectF content) {
        float half = data.getBarWidth() / 2f;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                minX = Math.min(minX, e.getX() - half);
                maxX = Math.max(maxX, e.getX() + half);
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (axisLeft.isStartAtZero()) {
            minY = Math.min(0f, minY);
            maxY = Math.max(0f, maxY);
        }
        float xRange = maxX - minX;
        float yRange = maxY - minY;
        if (xRange <= 0f || yRange <= 0f) {
            yRange = yRange <= 0f ? 1f : yRange;
            xRange = xRange <= 0f ? 1f : xRange;
        }
        float xScale = content.width() / xRange;
        float yScale = content.height() / yRange;
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getValues()) {
                bar.left = content.left + (e.getX() - half - minX) * xScale;
                bar.right = content.left + (e.getX() + half - minX) * xScale;
                if (drawBarShadow) {
                    barPaint.setColor(0x22000000);
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, barPaint);
                }
                float top = content.bottom - (e.getY() - minY) * yScale;
                float base = content.bottom;
                bar.top = Math.min(top, base);
                bar.bottom = Math.max(top, base);
                barPaint.setColor(set.getColor(i++));
                canvas.drawRect(bar, barPaint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(String.valueOf(e.getY()), bar.centerX(), bar.top - 4f, textPaint);
                }
            }
        }
    }
}
