/*
 * Stand-in written for this project: replaces PieChart of MPAndroidChart (served only by JitPack,
 * not by any registry reached here). Slices run clockwise from the top, each as large as its share
 * of the total, in its data set's colour; optionally with a hole in the middle, the entry labels
 * and the values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private boolean drawHole = true;
    private boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** This stand-in has no centre text to draw, so the setting has no visible effect. */
    public void setDrawCenterText(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas, PieData data, RectF content) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getValues();
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.abs(e.getValue());
        }
        if (total <= 0f) {
            return;
        }
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, slicePaint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float tx = cx + (float) Math.cos(mid) * radius * 0.7f;
            float ty = cy + (float) Math.sin(mid) * radius * 0.7f;
            if (drawEntryLabels && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), tx, ty, textPaint);
                ty += textPaint.getTextSize();
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(e.getValue()), tx, ty, textPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            slicePaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, radius * 0.5f, slicePaint);
        }
    }
}
