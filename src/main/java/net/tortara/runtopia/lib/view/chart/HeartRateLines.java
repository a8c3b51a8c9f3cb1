/*
 * Extends the SuitLines chart so the first drawn line is recolored band by band and the right edge
 * gets custom y labels. setLevels or setLevelsWithHint store validated thresholds and colors;
 * onDraw lets the base class draw, then clips the canvas to each threshold band and redraws the
 * first path in that band's color. In hint mode drawHint places labels at hintValues, or at the
 * level thresholds when none are set, and calcBorder keeps the first border value at or above
 * minLevel.
 */
package net.tortara.runtopia.lib.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import net.tortara.runtopia.lib.common.util.CommonUtil;

public class HeartRateLines extends SuitLines {

    public Paint linePaint;
    public float[] values;
    public int[] colors;
    public RectF clipRect = new RectF();

    public int minLevel;

    public boolean hintMode;
    public float[] hintValues;

    public boolean horizontalHintEnabled = true;
    public int hintLineWidth = 1;

    public HeartRateLines(Context context) {
        super(context);
    }

    public HeartRateLines(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartRateLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null hintValues leaves the previous hint values and hint mode as they were; only non-null
     * values switch hint mode on.
     */
    public void setData(List<Unit> data, int minLevel, float[] hintValues) {
        this.minLevel = minLevel;
        if (hintValues != null) {
            this.hintValues = hintValues;
            this.hintMode = true;
            applyHintMode();
        }
        super.setData(data);
    }

    @Override
    public int[] calcBorder(Map<Integer, List<Unit>> data) {
        int[] border = super.calcBorder(data);
        // For a base result of [40, 180] and minLevel 60 this returns [60, 180].
        return new int[]{Math.max(border[0], minLevel), border[1]};
    }

    @Override
    public boolean drawHint(Canvas canvas, float v, Paint paint) {
        // Returns true without drawing when hint mode is off; otherwise draws its own labels and
        // returns false.
        if (!hintMode) {
            return true;
        }

        float[] drawValue = this.hintValues;
        if (drawValue != null) {
            drawHintLines(canvas, v, paint, this.hintValues);
        } else {
            drawHintLines(canvas, v, paint, values);
        }

        return false;
    }

    private void drawHintLines(Canvas canvas, float v,
                               Paint paint, float[] hintValues) {

        for (int index = 0; index < hintValues.length; index++) {
            paint.setTextAlign(Paint.Align.RIGHT);
            // Values map linearly from the bottom: with a 300 px canvas, maxValueOfY 200 and a
            // hint of 50, y = 300 * (1 - 0.25) = 225. The loop stops at the first value above
            // maxValueOfY, so with ascending input only values past the top are dropped.
            if (hintValues[index] > maxValueOfY) {
                break;
            }
            float y = canvas.getHeight() * (1 - hintValues[index] / maxValueOfY);
            // The label is the hint plus the offset v, rounded to a whole number by the "##"
            // pattern, drawn right-aligned 4 dp from the edge beside a 2 dp tick.
            String str_value= new DecimalFormat("##").format(hintValues[index] + v);
            canvas.drawText(str_value, canvas.getWidth() - CommonUtil.dpToPxRounded(getContext(), 4), CommonUtil.getTextHeight(paint) / 2 + y, paint);
            canvas.drawLine(canvas.getWidth() - CommonUtil.dpToPxRounded(getContext(), 2), y, canvas.getWidth(), y, paint);
        }
        // The offset v itself is labelled at the bottom edge after the loop.
        String str_value= new DecimalFormat("##").format(v);
        canvas.drawText(str_value, canvas.getWidth() - CommonUtil.dpToPxRounded(getContext(), 4), canvas.getHeight(), paint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Levels need the base paints and paths, since drawLevel reads the first of each.
        if (paints.isEmpty()) {
            return;
        }

        drawLevels(canvas);
    }

    private void drawLevels(Canvas canvas) {
        if (values == null || colors == null) {
            return;
        }

        // With ascending values, index i is clipped to the band between values[i] and values[i +
        // 1] and the last index to everything above values[last]; anything below values[0] keeps
        // the base line's look. Ratios are capped at 1, so a band reaching past maxValueOfY is cut
        // at the top of linesArea.
        for (int index = 0; index < values.length; ) {
            if (index == values.length - 1) { //最后一个区间
                float maxRate = Math.min(values[index] / maxValueOfY, 1.0f);
                clipRect.set(linesArea.left, linesArea.top, linesArea.right, linesArea.top + linesArea.height() * (1 - maxRate));
                drawLevel(canvas, index);
                break;
            } else {
                float maxRate = Math.min(values[index] / maxValueOfY, 1.0f);
                float minRate = Math.min(values[index + 1] / maxValueOfY, 1.0f);
                if (maxRate < 1.0f) {
                    if (minRate == 1.0f) {
                        clipRect.set(linesArea.left, linesArea.top, linesArea.right, linesArea.top + linesArea.height() * (1 - maxRate));
                    } else {
                        clipRect.set(linesArea.left, linesArea.top + linesArea.height() * (1 - minRate), linesArea.right, linesArea.top + linesArea.height() * (1 - maxRate));
                    }
                    drawLevel(canvas, index);
                } else {
                    // 超出最大值时该区间没有可绘制区域，清空裁剪区域并结束
                    clipRect.setEmpty();
                    drawLevel(canvas, index);
                    break;
                }
            }
            index++;
        }
    }

    private void drawLevel(Canvas canvas, int index) {
        canvas.save();
        // The clip limits the redraw of the first path to the current band, and the save/restore
        // pair keeps it from affecting later draws.
        canvas.clipRect(clipRect);
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
        }
        linePaint.setColor(colors[index]);
        linePaint.setStrokeWidth(paints.get(0).getStrokeWidth());
        canvas.drawPath(paths.get(0), linePaint);
        if (horizontalHintEnabled) {
            linePaint.setStrokeWidth(hintLineWidth);
            // The optional hint line sits just inside the band's lower edge, which is where the
            // level value itself falls.
            canvas.drawLine(clipRect.left, clipRect.bottom - hintLineWidth,
                    clipRect.right, clipRect.bottom - hintLineWidth, linePaint);
        }
        canvas.restore();
    }

    public void setLevels(float[] values, int[] colors) {
        setLevelsWithHint(values, colors, false);
    }

    public void setLevelsWithHint(float[] values, int[] colors, boolean hint) {
        if (validateLevels(values, colors)) {
            hintMode = hint;
            if (hintMode) {
                applyHintMode();
            }
            this.values = values;
            this.colors = colors;
            // postInvalidate lets this be called off the UI thread.
            postInvalidate();
        }
    }

    /**
     * Invalid input is logged and reported as false, so the previous levels and hint mode stay in
     * place.
     */
    private boolean validateLevels(float[] values, int[] colors) {
        try {
            if (values == null || values.length <= 1) {
                throw new IllegalArgumentException("层级区间数据源不能为空，size 必须大于1");
            } else if (colors == null || colors.length != values.length) {
                throw new IllegalArgumentException("层级区间颜色数据源不能为空，size 必须等于层级数");
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setHorizontalLevelHintLine(boolean enable) {
        this.horizontalHintEnabled = enable;
    }
}
