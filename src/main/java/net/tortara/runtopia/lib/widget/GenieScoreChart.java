/*
 * Draws an animated line chart of posture scores: each history entry becomes a dot, and
 * consecutive dots are joined by cubic curves that grow from left to right while the dots appear
 * in step. setDataSource allocates points and stores the list, onLayout derives the horizontal
 * step and the drawable height, and the first onDraw after that builds path and points once. Each
 * animation frame then draws only the leading fraction of path given by animProgress, which the
 * ValueAnimator moves from 0 to 1 once startAnimation runs. The spacing fits 20 points across the
 * width.
 */
package net.tortara.runtopia.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class GenieScoreChart extends View {

    public Paint paint;

    public int lineColor, dotColor;
    public float pointBorder, pointRadius;

    public PathMeasure pathMeasure;
    /**
     * x,y pairs for each entry, filled while the path is built and read again on every frame to
     * place the dots.
     */
    public float[] points;
    public List<HistoryList> history;

    public Path path;
    /**
     * Fraction of the path and of the dots that is shown, from 0 to 1.
     */
    public float animProgress;

    public ValueAnimator animator;

    /**
     * Horizontal distance between consecutive points, set in onLayout; it is 0 until layout runs.
     */
    public float stepX;
    public float chartHeight;

    /**
     * When true, the next onDraw rebuilds path and points from history; it is cleared after one
     * build.
     */
    public boolean needBuildPath;

    public GenieScoreChart(Context context) {
        super(context);
        init();
    }

    public GenieScoreChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenieScoreChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 计算控制点
     */
    private float[] computeControlPoints(float startX, float startY, float stopX, float stopY, int gap) {
        // Both control points keep their endpoint's y, which gives flat tangents at each dot, and
        // are pulled inward horizontally by a ratio that grows with the score gap, e.g. a 20 px
        // span and a gap of 12 give ratio 0.2, so each x moves 4 px; a gap under 5 leaves the
        // control points on the endpoints, so that segment is straight.
        float[] controlPoints = new float[4];
        float offsetXRatio = 0;

        if (gap < 5) {
            offsetXRatio = 0;
        } else if (gap <= 10) {
            offsetXRatio = 0.1f;
        } else if (gap <= 15) {
            offsetXRatio = 0.2f;
        } else if (gap <= 20) {
            offsetXRatio = 0.3f;
        } else {
            offsetXRatio = 0.5f;
        }

        float offsetX = (stopX - startX) * offsetXRatio;
        controlPoints[0] = startX + offsetX;
        controlPoints[1] = startY;
        controlPoints[2] = stopX - offsetX;
        controlPoints[3] = stopY;

        return controlPoints;
    }

    private void init() {
        paint = new Paint();
        lineColor = Color.parseColor("#02cf95");
        dotColor = Color.WHITE;
        pathMeasure = new PathMeasure();

        history = new ArrayList<>();

        path = new Path();
        animProgress = 0;

        needBuildPath = true;

        pointBorder = this.getResources().getDimension(R.dimen.dp_1);
        pointRadius = this.getResources().getDimension(R.dimen.dp_3);
        float strokeWidth = this.getResources().getDimension(R.dimen.dp_2);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        initAnimator();
    }

    private void initAnimator() {
        // Allows 50 ms per entry with a 500 ms floor, e.g. 20 entries give 1000 ms; this runs from
        // init while history is still empty, so the duration set here is 500 ms.
        long duration = history.size() * 1000 / 20;
        if (duration < 500) {
            duration = 500;
        }
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener((ValueAnimator anim) -> {
            // Each animation tick stores the fraction and requests a redraw, which shows that much
            // of the line.
            animProgress = (float) (anim.getAnimatedValue());
            postInvalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Pinning animProgress to its end values guarantees the full chart when the
                // animation ends and an empty one when it starts.
                animProgress = 1;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animProgress = 0;
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The first point sits one dot's outer radius to the right of the left padding so its dot
        // is not cut off.
        float startX = getPaddingLeft() + pointRadius + pointBorder;
        float startY, stopX = 0, stopY = 0;

        // Points and path are built on the first draw after data and layout are set; later frames
        // only redraw the animated part. points is only allocated in setDataSource; nothing is
        // drawn before it runs.
        if (points == null) {
            return;
        }
        if (needBuildPath) {
            path.reset();
            float[] controlPoints;
            for (int index = 0; index < history.size(); index++) {
                int score = history.get(index).getPosture_score();
                // Scores are clamped to 0..100 so y stays within chartHeight; y is inverted, e.g.
                // chartHeight 200 and score 75 give y 50 below the top inset.
                if (score > 100) {
                    score = 100;
                }
                if (score < 0) {
                    score = 0;
                }
                startY = getPaddingTop() + pointRadius + pointBorder + chartHeight - (score * 1.0f / 100) * chartHeight;

                points[index * 2] = startX;
                points[index * 2 + 1] = startY;

                if (index == 0) {
                    // 计算起点坐标
                    path.moveTo(startX, startY);
                } else {
                    // 根据前一个坐标计算控制点
                    int preScore = history.get(index - 1).getPosture_score();
                    int gap = Math.abs(score - preScore);
                    // The curve runs from the previous point (stopX, stopY) to the current one,
                    // and the gap between the two scores sets how far the control points are
                    // pulled in.
                    controlPoints = computeControlPoints(stopX, stopY, startX, startY, gap);

                    path.cubicTo(controlPoints[0], controlPoints[1], controlPoints[2], controlPoints[3], startX, startY);
                }

                // The current point becomes the start of the next curve, and x advances by one
                // step.
                stopX = startX;
                stopY = startY;
                startX += stepX;
            }
            needBuildPath = false;
        }

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);

        // The full path is measured on each frame to get its length, and getSegment copies the
        // first animProgress share of it into a fresh path that begins with a moveTo.
        pathMeasure.setPath(path, false);
        float distance = pathMeasure.getLength();
        float animDistance = distance * animProgress;
        Path partPath = new Path();
        pathMeasure.getSegment(0, animDistance, partPath, true);
        canvas.drawPath(partPath, paint);

        paint.setStyle(Paint.Style.FILL);
        // Dots appear in proportion to progress, e.g. 20 points at animProgress 0.5 show the first
        // 10.
        int stopIndex = Math.round(animProgress * (points.length / 2));
        for (int index = 0; index < stopIndex; index++) {
            float cx = points[index * 2];
            float cy = points[index * 2 + 1];
            paint.setColor(dotColor);
            // A white disc of radius pointRadius + pointBorder under a line-colored disc of radius
            // pointRadius leaves a ring pointBorder wide.
            canvas.drawCircle(cx, cy, pointRadius + pointBorder, paint);
            paint.setColor(lineColor);
            canvas.drawCircle(cx, cy, pointRadius, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The usable width, minus one full dot on each side, divided by 19 spaces 20 points from
        // edge to edge, e.g. width 400, no padding, radius 3 and border 1 give (400 - 8) / 19 ≈
        // 20.6; chartHeight likewise leaves room for a full dot at the top and bottom.
        super.onLayout(changed, left, top, right, bottom);

        // 计算x轴的水平间隔
        stepX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - pointRadius * 2 - pointBorder * 2) / 19;

        // 计算y轴的绘制高度
        chartHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - pointRadius * 2 - pointBorder * 2;
    }

    public void setBuildPath(boolean enable) {
        // Setting this to true makes the next draw rebuild path and points; without it, the path
        // built earlier is kept after new data or a size change.
        needBuildPath = enable;
    }

    public void setDataSource(List<HistoryList> data) {
        // Null input is ignored and the previous data stays.
        if (data == null) {
            return;
        }
        // 每个点包含x,y坐标，因此需要2倍空间
        points = new float[data.size() * 2];
        // history and points are replaced together, so the loop in onDraw stays within points;
        // needBuildPath is not set here, so a chart already built keeps its old path until
        // setBuildPath(true) is called.
        history = data;
    }

    public void startAnimation() {
        // A running animation is left alone; otherwise the animation restarts from 0 through
        // onAnimationStart.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }
}
