/*
 * Draws up to four numeric labels along a horizontal axis, each placed at its share of a total
 * distance or total time. The marks and totals are static, so every instance shows the same values
 * and the last setTotaldis or setTotalTime call sets them for all of them. Each setter rebuilds
 * its mark list, and drawMarks reads isTimeType to choose which list and total to use.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Draws distance or time marks along the width of the view.
 */
public class MilepostView extends View {

    public static List<Integer> distanceMarks = new ArrayList<>();
    public static float totalDistance;

    public static List<Integer> timeMarks = new ArrayList<>();
    /**
     * Treated as seconds: updateTimeMarks divides it by 60 and drawMarks multiplies each mark by
     * 60 to match.
     */
    public static long totalTime = 0L;

    public Paint textPaint;

    public int textOffset = 40;
    public int rightMargin = 5;

    public Context context;
    public boolean isTimeType = false;

    public MilepostView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MilepostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setTimeType(boolean isTimeType) {
        this.isTimeType = isTimeType;
        if(this.isTimeType) {

        }
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        updateTimeMarks();
    }

    public void setTotaldis(float data) {
        totalDistance = data;
        updateDistanceMarks();
    }


    public MilepostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public float density;

    private void init() {
        density = getResources().getDisplayMetrics().density;
        // Converts the dp defaults to pixels; the int compound assignment truncates, so 40 at
        // density 2.75 becomes 110.
        textOffset *= density;
        rightMargin *= density;

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(0xFFA1A1B5);
        textPaint.setTextSize(CommonUtil.dpToPxRounded(MyApplication.getInstance(),10));
    }

    public static void updateDistanceMarks() {
        distanceMarks.clear();
        int distance = (int) totalDistance;
        if (distance >= 3) {
            // Splits the total into three equal steps after a remainder offset, so the last mark
            // always equals the total: 10 gives 1, 4, 7, 10 and 9 gives 0, 3, 6, 9.
            int start = distance % 3;
            int lowerBound = (distance - start) / 3;
            distanceMarks.add(start);
            distanceMarks.add(start + lowerBound);
            distanceMarks.add(start + lowerBound * 2);
            distanceMarks.add(start + lowerBound * 3);
        } else if (distance >= 2) {
            distanceMarks.add(1);
            distanceMarks.add(2);
        } else if (distance >= 1) {
            distanceMarks.add(1);
        }

    }

    public static void updateTimeMarks() {
        timeMarks.clear();
        // Whole minutes only, so 190 seconds gives 3 and the marks 0, 1, 2, 3.
        int totalMinutes = (int) (totalTime / 60);
        if (totalMinutes >= 3) {
            int start = totalMinutes % 3;
            int lowerBound = (totalMinutes - start) / 3;
            timeMarks.add(start);
            timeMarks.add(start + lowerBound);
            timeMarks.add(start + lowerBound * 2);
            timeMarks.add(start + lowerBound * 3);
        } else if (totalMinutes >= 2) {
            timeMarks.add(1);
            timeMarks.add(2);
        } else if (totalMinutes >= 1) {
            timeMarks.add(1);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarks(canvas);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void drawMarks(Canvas canvas) {
        // Labels are right-aligned, so a mark equal to the total ends at getWidth() - rightMargin.
        int viewWidth = getWidth() - textOffset - rightMargin;
        if (isTimeType) {
            for (int index = 0; index < timeMarks.size(); index++) {
                int mark = timeMarks.get(index);
                // Integer arithmetic with a long divisor, so the position is truncated before
                // textOffset is added.
                float x = viewWidth * mark * 60 / totalTime + textOffset;
                // Zero marks are skipped, so a total divisible by 3 shows only three labels.
                if (mark != 0) {
                    canvas.drawText("" + mark, x, getHeight() / 2, textPaint);
                }
            }
        } else {
            for (int index = 0; index < distanceMarks.size(); index++) {
                int mark = distanceMarks.get(index);
                float x = viewWidth * mark / totalDistance + textOffset;
                if (mark != 0) {
                    canvas.drawText("" + mark, x, getHeight() / 2, textPaint);
                }
            }
        }
    }
}
