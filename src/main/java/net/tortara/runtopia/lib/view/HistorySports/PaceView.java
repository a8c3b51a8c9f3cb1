/*
 * Plots a pace curve against distance, with an average-pace guide line and a touch cursor that
 * reports the selected GPS point. Callers fill it through the setters before it draws: paces, min
 * and max pace, average pace, elevations, total distance, GPS points and callback. onDraw returns
 * early until elevations and a non-zero total distance are present. Each draw computes pixels per
 * kilometre from the width, draws dashed kilometre or mile grid lines, thins the pace series
 * through sampleData, then strokes the average line and the pace path. Touches toggle
 * cursorVisible and move touchX; while the cursor shows, onDraw maps its x back to a distance,
 * finds the matching point and passes index, distance and elapsed time to IPaceCallBack.
 */
package net.tortara.runtopia.lib.view.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class PaceView extends View {


    public static final int defaultStep = 20;

    private int fillBottom;
    private double yScale;
    private List<Double> paces;
    private double maxPace, minPace;
    private double[] sampledPaces;
    private double[] sampledElevations;
    private List<Double> elevations;
    private double maxElevation = 0;
    private float paceHeight;

    private Paint guidePaint, pacePaint,  avgPacePaint, fillPaint,yLinePaint;
    private float bottomY;
    private float elevationBaseY, extraOffset;
    private float xScale, elevationScale, totalKm;
    private Context context;
    private int leftPadding = 20;
    private float touchX, touchY;
    private float downX, downY;
    private boolean released;
    private boolean cursorVisible = false;
    private IPaceCallBack callBack;
    private double avgPace;
    private int delayCounter;
    private boolean scrolling;
    private List<GpsPoints> drawPoints;
    private long selectedTime;

    /**
     * Delay for showing the cursor: every run decrements delayCounter. Only the run that brings it
     * to zero or below, with the finger still down and no scroll in progress, turns the cursor on
     * and redraws.
     */
    private Runnable cursorTimer = new Runnable() {
        @Override
        public void run() {
            if (--delayCounter > 0) {
                return;
            }

            if (released || scrolling) {
                return;
            }

            cursorVisible = true;
            invalidate();
        }
    };

    public PaceView(Context context) {
        super(context);
        // context is assigned before initPaints because the paints read their colours through this
        // field.
        this.context = context;
        initPaints();
    }

    public PaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }


    public PaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        Logger.error("huan", "onDraw 宽高为:" + w + "," + h);
        // Pixels per kilometre over the width to the right of leftPadding: a 540 px view with 40
        // px padding over 10 km gives 50 px/km.
        xScale = (float) ((w - leftPadding) / 1.0 / (double) totalKm);
        if (elevations == null || elevations.size() == 0 || totalKm == 0) {
            return;
        }
        float unitTotalKm ;
        float unitScale;
        // Preference 0 keeps kilometres and any other value switches the grid to miles. With 10 km
        // at 50 px/km that is 6.2137 miles at about 80.5 px each, so lines are drawn for i = 1..6.
        // The cursor distance below stays in kilometres either way.
        if (CommonUtil.getUnitPreference(context) == 0) {
            unitTotalKm = totalKm;
            unitScale = xScale;
        } else {
            unitTotalKm = (float) (totalKm * 0.62137);
            unitScale = (float) (xScale / 0.62137);
        }

        Path mPath = new Path();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.text_color_white_2));
        PathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        paint.setPathEffect(effects);
        // Draws one dashed vertical per whole unit, starting from 1 so no line sits on the left
        // edge; a trailing partial unit gets no line.
        for (int i = 1; i < unitTotalKm; i++) {
            mPath.moveTo(i * unitScale + leftPadding, 0);
            mPath.lineTo(i * unitScale + leftPadding, h);
            canvas.drawPath(mPath, paint);
        }
        // Gives roughly one sample per 4 px. w is divided as an int before it becomes a float, so
        // a 1080 px view gives 270 points.
        float maxPoints = w / 4;
        float dis = paces.size() / maxPoints;
        Logger.warn("huan", "maxPoints:" + maxPoints + ",dis:" + dis);
        Logger.error("huan", "interval:" + (int) (dis + 1));
        int interval = sampleData(maxPoints);
        paceHeight = h;
        // Pace maps onto the full height, with minPace at the bottom and maxPace at the top. For
        // example, h = 200, min 300 and max 500 give 1 px per unit, so an average pace of 400
        // lands at y = 100.
        yScale = paceHeight * 1.0 / (maxPace - minPace) ;
        Logger.error("huan", "yScalePace:" + yScale+",paceYLength:"+paceHeight);

        Logger.warn("huan", "平均配速:" + avgPace);
        //画平均配速 虚线
        double drawAvgPace =
                paceHeight * 1.0 - (avgPace - minPace) * yScale;
        Path muPath = new Path();
        muPath.moveTo(0, (float) drawAvgPace);
        muPath.lineTo(w, (float) drawAvgPace);
        canvas.drawPath(muPath, avgPacePaint);


        drawPaceLine( canvas, interval);
        // Without a cursor, only the chart is drawn and no callback fires.
        if (!cursorVisible) {
            canvas.drawLine(0, 0, 0, 0, pacePaint);
            return;
        }

        canvas.drawLine(touchX, 0, touchX, paceHeight, pacePaint);
        // Inverts the x mapping of drawPaceLine to get kilometres from the start of the track.
        float dist_km = (touchX - leftPadding) / xScale;

        int pos = findIndexByDistance(dist_km);
        Logger.warn("huan","按下的pos:"+pos+",P公里数:"+dist_km);
        // callBack must be set whenever the cursor can show, because every cursor frame reports
        // here. selectedTime was just updated by findIndexByDistance.
        callBack.selectPoint(pos, dist_km, selectedTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.error("huan", "ACTION_DOWN");
                downX = touchX;
                downY = touchY;
                // The cursor appears on touch down straight away, without waiting for cursorTimer.
                cursorVisible = true;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (cursorVisible) {
                    // Once the cursor is shown, a drag stops the parent, such as a scroll
                    // container, from taking the gesture, so the cursor keeps following the
                    // finger.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = event.getX();
                    invalidate();

                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.error("huan", "ACTION_UP");
                // Cancel is handled like up, so a gesture taken over by the parent also hides the
                // cursor.
                released = true;


                if (cursorVisible) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    cursorVisible = false;
                    invalidate();
                    // Index -1 with distance 0 tells the callback that nothing is selected any
                    // more.
                    callBack.selectPoint(-1, 0, selectedTime);
                }
                break;

        }
        // Returning true keeps this view receiving the rest of each gesture after ACTION_DOWN.
        return true;
    }

    private void initPaints() {
        float density = getResources().getDisplayMetrics().density;
        // leftPadding starts at 20 and is converted from dp to pixels once per instance, for
        // example 40 px at density 2; every x position adds it.
        leftPadding = (int) (leftPadding * density);

        pacePaint = new Paint();
        pacePaint.setStyle(Paint.Style.STROKE);
        pacePaint.setAntiAlias(true);
        pacePaint.setColor(context.getResources().getColor(R.color.elmetra_black_pressed));
        pacePaint.setStrokeWidth(4);
        //画虚线
        yLinePaint = new Paint();
        yLinePaint.setStyle(Paint.Style.STROKE);
        yLinePaint.setStrokeWidth(4);
        yLinePaint.setAntiAlias(true);
        yLinePaint.setColor(context.getResources().getColor(R.color.pace_y_line));
        PathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        yLinePaint.setPathEffect(effects);
        //平均配速 虚线
        avgPacePaint = new Paint();
        avgPacePaint.setStyle(Paint.Style.STROKE);
        avgPacePaint.setStrokeWidth(4);
        avgPacePaint.setAntiAlias(true);
        avgPacePaint.setColor(context.getResources().getColor(R.color.avg_pace_line));
        PathEffect avgPaceEffect = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        avgPacePaint.setPathEffect(avgPaceEffect);

        fillPaint = new Paint();
        fillPaint.setStrokeWidth(4);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(context.getResources().getColor(R.color.divider_personal_edit));

    }

    /**
     * Samples paces and elevations down to at most maxPoints entries.
     *
     * @param maxPoints
     * @return the sampling interval
     */
    private int sampleData(float maxPoints) {
        // When the series already fits, interval is 1 and every value is kept. Otherwise interval
        // = ceil(size / maxPoints): 1000 paces and 270 points give 4, and exactly 270 slots are
        // filled.
        int interval;
        if (paces.size() < maxPoints) {
            interval = 1;
            sampledPaces = new double[paces.size()];
            sampledElevations = new double[paces.size()];
        } else {
            interval = (int) Math.ceil(paces.size() / maxPoints);

            sampledPaces = new double[(int) maxPoints];
            sampledElevations = new double[(int) maxPoints];
        }

        // The first and last slots are pinned to the true endpoints so the curve spans the whole
        // run. paces must be non-empty, and elevations must be at least as long as paces because
        // both are read at the same indices.
        sampledPaces[0] = paces.get(0);
        sampledElevations[0] = elevations.get(0);

        sampledPaces[sampledPaces.length - 1] = paces.get(paces.size() - 1);
        sampledElevations[sampledElevations.length - 1] = elevations.get(elevations.size() - 1);

        for (int i = 1; i < sampledPaces.length - 1; i++) {
            int p = i * interval;
            // Later slots can overrun the list: with interval 4, slot 268 asks for index 1072 of
            // 1000 and takes the last value instead.
            if (p < paces.size()) {
                sampledPaces[i] = paces.get(p);
                sampledElevations[i] = elevations.get(p);
            } else {
                sampledPaces[i] = paces.get(paces.size() - 1);
                sampledElevations[i] = elevations.get(paces.size() - 1);
            }
        }
        return interval;
    }

    private void drawElevation(Canvas canvas, int interval) {


        Path mPath = new Path();
        // Builds a filled polygon that starts at the left baseline fillBottom, walks the sampled
        // elevations, and closes back down at the right end of the distance axis.
        mPath.moveTo(0, fillBottom);

        for (int i = 0; i < sampledElevations.length; i++) {
            int p = i * interval;
            float dis = getPointDistance(p);
            float distance_km = dis / 1000f;
            double y;
            if (p < elevations.size()) {
                // Elevations are centred on half of maxElevation. A value equal to maxElevation /
                // 2 sits at bottomY + elevationBaseY, and higher values rise by elevationScale px
                // per unit.
                y = bottomY - elevationScale * (elevations.get(p) - (maxElevation / 2.0));
            } else {
                y = bottomY - elevationScale * (elevations.get(elevations.size() - 1) - (maxElevation / 2.0));
            }
            mPath.lineTo(distance_km * xScale , (float) (y + elevationBaseY));
        }

        mPath.lineTo(totalKm * xScale, fillBottom);
        mPath.close();
        canvas.drawPath(mPath, fillPaint);

    }

    private void drawPaceLine( Canvas canvas, int interval) {
        Path mPath = new Path();
        // Starts at the bottom of the chart on the padding edge, so the first segment rises to the
        // first pace.
        mPath.moveTo(leftPadding, paceHeight);
        for (int i = 0; i < sampledPaces.length; i++) {
            // Uses the same indices as sampleData but reads paces directly, so sampledPaces only
            // sets how many points are plotted. x comes from the GPS point's cumulative distance
            // in metres, so drawPoints must line up with paces by index.
            int p = i * interval;
            float dis = getPointDistance(p);
            float distance_km = dis / 1000f;
            double y;

            if (p < paces.size()) {
                y = paceHeight - (paces.get(p) - minPace) * yScale;
            } else {
                y = paceHeight - (paces.get(paces.size() - 1) - minPace) * yScale;
            }
            Logger.debug("huan", "i=" + i + " x=" + distance_km * xScale + " y=" + y + " xScale=" + xScale);

            mPath.lineTo(distance_km * xScale + leftPadding, (float) y);
        }
        canvas.drawPath(mPath, pacePaint);

    }

    private float getPointDistance(int p) {
        // Negative or out-of-range indices fall back to the last point, so drawPoints must be
        // non-empty.
        if (p < 0 || p >= drawPoints.size()) {
            p = drawPoints.size() - 1;
        }
        return drawPoints.get(p).toDistance;
    }

    /**
     * Returns the index before the first point whose distance exceeds dist_p, and sets
     * selectedTime to the seconds from the first point to that point. It returns -1 if the first
     * point already exceeds dist_p. It returns the last index, setting selectedTime to the seconds
     * up to the last point, if no point does.
     */
    private int findIndexByDistance(float dist_p) {
        // Example: with point distances 0, 400, 900 and 1500 m and dist_p of 1.0 km, index 3 is
        // the first above it. The method returns 2, and selectedTime is the seconds between points
        // 0 and 3.
        for (int i = 0; i < drawPoints.size(); i++) {
            float dist = drawPoints.get(i).toDistance / 1000f;
            if (dist > dist_p) {
                long offset = CommonUtil.parseIsoDateToSeconds(drawPoints.get(i).getTime_stamp())
                        - CommonUtil.parseIsoDateToSeconds(drawPoints.get(0).getTime_stamp());
                selectedTime = offset;
                return i - 1;
            }
        }
        int last = drawPoints.size() - 1;
        selectedTime = CommonUtil.parseIsoDateToSeconds(drawPoints.get(last).getTime_stamp())
                - CommonUtil.parseIsoDateToSeconds(drawPoints.get(0).getTime_stamp());
        return last;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    public void setCallBack(IPaceCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDrawPoints(List<GpsPoints> drawPoints) {
        this.drawPoints = drawPoints;
        if (drawPoints != null) {
            Logger.warn("huan", "drawPoints:" + drawPoints);
        }
    }

    public void setElevations(List<Double> elevations) {
        // elevations must be non-null. maxElevation starts at 0 and is only ever raised, so it
        // keeps the largest value across all calls and never drops below 0.
        this.elevations = elevations;

        for (int i = 0; i < elevations.size(); i++) {
            if (elevations.get(i) > maxElevation) {
                maxElevation = elevations.get(i);

            }
        }
    }


    public void setMaxPace(double maxPace) {
        this.maxPace = maxPace;

    }

    public void setMinPace(double minPace) {
        this.minPace = minPace;
    }

    public void setPaces(List<Double> paces) {
        this.paces = paces;
    }

    public void setTotalKm(float totalKm) {
        this.totalKm = totalKm;
    }

    public interface IPaceCallBack {
        /**
         * pointIndex is -1 and distance_km is 0 when the cursor is released; time is whole seconds
         * since the first GPS point.
         */
        void selectPoint(int pointIndex, float distance_km, long time);
    }
}
