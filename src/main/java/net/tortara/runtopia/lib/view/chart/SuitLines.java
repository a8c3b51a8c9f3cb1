package net.tortara.runtopia.lib.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart of Units, left to right. Values are drawn relative to the base Y value: the bottom
 * edge is the base and the top edge the largest value above it (maxValueOfY). Subclasses draw
 * over the line (paths.get(0), painted with paints.get(0)) and may draw their own Y labels
 * through drawHint.
 */
public class SuitLines extends View {

    public List<Paint> paints = new ArrayList<>();
    public List<Path> paths = new ArrayList<>();
    public RectF linesArea = new RectF();
    public float maxValueOfY = 1;

    public List<Unit> data;
    public float baseYValue;
    /** How many points fit across the width; fewer points leave the right side empty. */
    public int maxOfVisible;
    /** Solid line when true, dashed when false. */
    public boolean solidLine = true;
    /** Fills the area under the line. */
    public boolean coverLine;
    /** Opacity of the fill, 0 to 1. */
    public float coverAlpha = 1.0f;
    public int lineColor = 0xff02cf95;
    public int lineSize = 2;
    public Paint hintPaint;
    public Paint coverPaint;
    /** Room kept on the right for the Y labels. */
    public int hintWidth;

    public SuitLines(Context context) {
        this(context, null);
    }

    public SuitLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart();
    }

    /** Sets up the paints; the chart then has one line and no data. */
    public void initChart() {
        paints.clear();
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeJoin(Paint.Join.ROUND);
        paints.add(line);
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setStyle(Paint.Style.FILL);
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(0xff999999);
        hintPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        hintPaint.setStrokeWidth(1);
    }

    public void reset() {
        data = null;
        paths.clear();
        postInvalidate();
    }

    public void setBaseYValue(float baseYValue) {
        this.baseYValue = baseYValue;
    }

    public void setMaxOfVisible(int maxOfVisible) {
        this.maxOfVisible = maxOfVisible;
    }

    public void setLineForm(boolean solid) {
        this.solidLine = solid;
    }

    public void setCoverLine(boolean cover) {
        this.coverLine = cover;
    }

    public void setCoverLine(float alpha) {
        this.coverAlpha = Math.max(0f, Math.min(1f, alpha));
    }

    public void setDefaultOneLineColor(int color) {
        this.lineColor = color;
    }

    public void setLineSize(int px) {
        this.lineSize = px;
    }

    public void setData(List<Unit> units) {
        data = units == null ? null : new ArrayList<>(units);
        postInvalidate();
    }

    /** Keeps room on the right for the labels drawHint writes. */
    public void applyHintMode() {
        hintWidth = (int) (hintPaint.measureText("000") + 6 * getResources().getDisplayMetrics().density);
    }

    /**
     * {largest, smallest} value above the base over all lines, rounded outwards to whole units.
     */
    public int[] calcBorder(Map<Integer, List<Unit>> lines) {
        float max = 0, min = 0;
        for (List<Unit> units : lines.values()) {
            for (Unit unit : units) {
                max = Math.max(max, unit.value - baseYValue);
                min = Math.min(min, unit.value - baseYValue);
            }
        }
        return new int[]{(int) Math.ceil(max), (int) Math.floor(min)};
    }

    /**
     * Draws the Y labels; v is the base value. Returning true lets this class draw its default
     * labels (the base at the bottom and the top value).
     */
    public boolean drawHint(Canvas canvas, float v, Paint paint) {
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paths.clear();
        if (data == null || data.size() < 2 || paints.isEmpty()) {
            return;
        }
        linesArea.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight() - hintWidth,
                getHeight() - getPaddingBottom());
        Map<Integer, List<Unit>> lines = new HashMap<>();
        lines.put(0, data);
        maxValueOfY = Math.max(1, calcBorder(lines)[0]);

        int slots = Math.max(maxOfVisible, data.size()) - 1;
        float step = linesArea.width() / slots;
        Path path = new Path();
        for (int i = 0; i < data.size(); i++) {
            float relative = Math.max(0, data.get(i).value - baseYValue);
            float x = linesArea.left + i * step;
            float y = linesArea.top + linesArea.height() * (1 - Math.min(1f, relative / maxValueOfY));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paths.add(path);

        Paint line = paints.get(0);
        line.setColor(lineColor);
        line.setStrokeWidth(lineSize);
        line.setPathEffect(solidLine ? null : new DashPathEffect(new float[]{lineSize * 2f, lineSize * 2f}, 0));
        if (coverLine) {
            Path cover = new Path(path);
            cover.lineTo(linesArea.left + (data.size() - 1) * step, linesArea.bottom);
            cover.lineTo(linesArea.left, linesArea.bottom);
            cover.close();
            coverPaint.setColor(lineColor);
            coverPaint.setAlpha((int) (coverAlpha * 64));
            canvas.drawPath(cover, coverPaint);
        }
        canvas.drawPath(path, line);

        if (drawHint(canvas, baseYValue, hintPaint)) {
            DecimalFormat format = new DecimalFormat("##");
            hintPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format.format(baseYValue + maxValueOfY), getWidth(), linesArea.top - hintPaint.ascent(), hintPaint);
            canvas.drawText(format.format(baseYValue), getWidth(), linesArea.bottom, hintPaint);
        }
    }
}
