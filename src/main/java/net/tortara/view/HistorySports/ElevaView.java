/*
 * Draws a filled elevation profile against distance. setElevations records the samples and their
 * lowest and highest values, and setPaces, setDrawPoints and setTotalKm supply the rest. onDraw
 * turns these into pixel scales and fills one closed path. Horizontal position comes from each
 * point's toDistance in drawPoints, scaled so the whole route spans from the left padding to the
 * view's right edge, and height is the elevation above the recorded minimum, stretched to the full
 * view height. All four setters need non-empty data (and a non-zero total) before a draw gets past
 * the empty check, since onDraw, sampleData and getDistanceAt index paces, elevations and
 * drawPoints directly.
 */
package net.tortara.view.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.GpsPoints;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

public class ElevaView extends View {

    /**
     * Horizontal scale in pixels per kilometre, recomputed on every onDraw as (width - padding) /
     * totalKm; for example, width 1000, padding 60 and 5 km give 188 px per km.
     */
    private float xScale;

    private List<Double> paces;
    private Context context;
    private int countdown;
    private long elapsedTime;
    private boolean paused;
    private boolean finished;
    private double avgPace;
    private double maxPace;
    private double minPace;
    public boolean showCursor = false;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0 && !finished && !paused) {
                showCursor = true;
                invalidate();
            }
        }
    };

    private Paint paceLinePaint;
    private Paint paceDashPaint;
    private Paint avgPacePaint;

    //用于绘制pace
    double[] sampledPaces;
    double[] sampledElevations;

    /**
     * Lowest and highest elevation, set only by setElevations; both stay 0 until a non-empty list
     * is given.
     */
    private double maxElevation = 0;
    private double minElevation = 0;
    private float paceStartY;
    private float elevationStartY;
    private float paceBottom;
    private float yOffset;
    private float paceLineY;
    private int viewHeight;
    private float elevationYLength;
    private float xScaleElevation;
    private float yScaleElevation;
    private double paceScale;
    private static final int defaultPadding = 20;
    /**
     * Left inset in pixels. initPaints replaces the initial 20 with 20 dp converted by the display
     * density, for example 60 px at density 3.
     */
    private int padding = 20;

    private Paint elevationFillPaint;
    private List<Double> elevations;
    private List<GpsPoints> drawPoints;
    private IPaceCallBack callBack;
    private float paddingX;
    private float totalKm = 0;

    public ElevaView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public ElevaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public ElevaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }


    public void setPaces(List<Double> paces) {
        this.paces = paces;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    public void setMaxPace(double maxPace) {
        this.maxPace = maxPace;
    }

    public void setMinPace(double minPace) {
        this.minPace = minPace;
    }

    /**
     * Seeds min and max with the first sample and then widens them in one pass, so the vertical
     * range matches the list just set. A null or empty list keeps the previous min and max.
     */
    public void setElevations(List<Double> elevations) {
        this.elevations=elevations;
        if (elevations!=null&&elevations.size()>0){
            minElevation = (double)elevations.get(0);
            maxElevation = (double)elevations.get(0);
        }
        for (int i = 0; elevations != null && i < elevations.size(); i++) {
            if ((double)elevations.get(i)>maxElevation){
                maxElevation= (double) elevations.get(i);
            }
            if ((double) elevations.get(i)<minElevation){
                minElevation= (double) elevations.get(i);
            }
        }
    }

    /**
     * 设置需要绘制的点
     * @param drawPoints
     */
    public void setDrawPoints(List<GpsPoints> drawPoints) {
        this.drawPoints = drawPoints;
        if (drawPoints !=null){
            Logger.info("huan","drawPoints:"+drawPoints);
        }
    }

    /**
     * 设置总的公里数
     * @param totalKm
     */
    public void setTotalKm(float totalKm) {
        this.totalKm = totalKm;
    }

    /**
     * Called from every constructor, so padding is already in pixels and every paint exists before
     * the first draw. The dash effects alternate 6 px on and 6 px off.
     */
    private void initPaints() {
        final float scale = getResources().getDisplayMetrics().density;
        padding =  (int) (defaultPadding * scale);
        paceLinePaint = new Paint();
        paceLinePaint.setStyle(Paint.Style.STROKE);
        paceLinePaint.setAntiAlias(true);
        paceLinePaint.setColor(context.getResources().getColor(R.color.elmetra_black_pressed));
        paceLinePaint.setStrokeWidth(4f);


        paceDashPaint = new Paint();
        paceDashPaint.setStyle(Paint.Style.STROKE);
        paceDashPaint.setStrokeWidth(4f);
        paceDashPaint.setAntiAlias(true);
        paceDashPaint.setColor(context.getResources().getColor(R.color.pace_y_line));
        DashPathEffect pathEffect = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        paceDashPaint.setPathEffect(pathEffect);

        avgPacePaint = new Paint();
        avgPacePaint.setStyle(Paint.Style.STROKE);
        avgPacePaint.setStrokeWidth(4f);
        avgPacePaint.setAntiAlias(true);
        avgPacePaint.setColor(context.getResources().getColor(R.color.avg_pace_line));
        DashPathEffect avgPathEffect = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        avgPacePaint.setPathEffect(avgPathEffect);

        elevationFillPaint = new Paint();
        elevationFillPaint.setStrokeWidth(4f);
        elevationFillPaint.setStyle(Paint.Style.FILL);
        elevationFillPaint.setAntiAlias(true);
        elevationFillPaint.setColor(context.getResources().getColor(R.color.divider_personal_edit));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Logger.d("huan", "onDraw 宽高为:" + width + "," + height);
        // Computed before the guard below. When totalKm is 0, the double division gives an
        // infinite or NaN value instead of throwing, and the guard then stops the draw.
        xScale = (float) ((((double)width-padding) / 1d) / totalKm);
        //判断条件
        if (elevations == null || elevations.size() == 0 | totalKm == 0) {
            return;
        }
        if (CommonUtil.getUnitSetting(context) == 0) {
            float totalWidth = totalKm* this.xScale;
        } else {
            float totalWidth = (float) (totalKm*0.62137) * (float) (xScale/0.62137);
        }


        // One sample per 4 px of width. width / 4 is integer division, so a 1001 px view gives 250
        // points.
        float maxPoints = (float) (width / 4);
        //在canvas宽度下的点数超过gps定位点数时,不进行采样
        float dis = ((float) paces.size()) / maxPoints;
        Logger.info("huan", "maxPoints:" + maxPoints + ",dis:" + dis);
        int gap = (int) (dis + 1);
        Logger.d("huan", "interval:" + gap);
        //对点进行采样

        int interval = sampleData(maxPoints);
        Logger.d("huan", "gps点的个数:" + elevations.size());

        xScaleElevation = (float) (width / 1.0 / elevations.size());

        elevationStartY =  0;
        paceStartY = elevationStartY;

        this.viewHeight = height;

        // The profile uses the full view height because elevationStartY is 0.
        elevationYLength = viewHeight - elevationStartY;
        // Pixels per elevation unit; height 200 with a range of 10 to 60 gives 4. A flat profile,
        // where max equals min, gets 0 so no division by zero happens, and every point then lands
        // on the bottom edge.
        yScaleElevation = maxElevation > minElevation
                ? (float) (elevationYLength / (1.0 * (maxElevation - minElevation))) : 0f;

        Logger.d("huan", "xScaleElevation:" + xScaleElevation + ",mStartElevationY:" + elevationStartY + ",mEndElevationY:" + viewHeight + ",elevationYLength:" + elevationYLength + ",yScaleElevation:" + yScaleElevation);

        drawElevation(canvas, interval);
    }


    /**
     * Fixes how many points are drawn and how far apart they are, using the pace list length as
     * the count of source samples. Below maxpoints, every sample is kept with step 1. Otherwise
     * the arrays hold maxpoints entries and the step is ceil(size / maxpoints), so 250 paces and
     * 100 points give step 3. Indices that run past the end repeat the last sample; with step 3
     * that happens from i = 84 on. Elevations are read at the same indices, so the elevation list
     * must be at least as long as the pace list.
     */
    private int sampleData(float maxpoints) {
        int interval;
        //不需要采样
        if (paces.size() < maxpoints) {
            sampledPaces = new double[paces.size()];
            sampledElevations = new double[paces.size()];
            interval = 1;
        } else {//采样
            sampledPaces = new double[(int) maxpoints];
            sampledElevations = new double[(int) maxpoints];
            interval = (int) Math.ceil(paces.size() / maxpoints);
        }
        // An empty pace list makes both arrays zero-length, so this write throws. With one sample,
        // the first and last entries are the same slot.
        sampledPaces[0] = (double) paces.get(0);
        sampledElevations[0] = elevations.get(0);
        sampledPaces[sampledPaces.length - 1] = (double) paces.get((paces.size() - 1));
        sampledElevations[sampledElevations.length - 1] = elevations.get(elevations.size() - 1);

        for (int i = 1; i < sampledPaces.length - 1; i++) {
            int ind = i * interval;
            if (ind < paces.size()) {
                sampledPaces[i] = (double) paces.get(ind);
                sampledElevations[i] = elevations.get(ind);
            } else {
                sampledPaces[i] = (double) paces.get(paces.size() - 1);
                sampledElevations[i] = elevations.get(paces.size() - 1);
            }
        }
        return interval;
    }


    /**
     * 绘制配速线
     *
     * @param c
     * @param interval
     */
    private void drawPaceLine(Canvas c, int interval) {
        Path pacePath = new Path();
        pacePath.moveTo(0, paceStartY);
        for (int i = 0; i < sampledPaces.length; i++) {
            int ind = i * interval;
            float distance = getDistanceAt(ind);
            float distanceInKm = distance / 1000.0f;
            double y;
            if (ind < paces.size()) {
                y = paceStartY - (paces.get(ind) - minPace) * paceScale;
            } else {
                y = paceStartY - (paces.get(paces.size() - 1) - minPace) * paceScale;
            }
            Logger.verbose("huan", "i=" + i + " x=" + xScale * distanceInKm + " y=" + y + " xScale=" + xScale);
            pacePath.lineTo((xScale * distanceInKm), (float) y);
        }
        c.drawPath(pacePath, paceLinePaint);
    }

    /**
     * 绘制海拔线
     *
     * @param c
     * @param interval
     */
    private void drawElevation(Canvas c, int interval) {
        // Builds one closed polygon that starts at the bottom-left corner inside the padding and
        // passes through one point per sample at step interval. It closes via the bottom-right
        // corner at the route's full length. Only the length of sampledElevations is used; heights
        // are read from elevations at index i * interval, clamped to the last sample.
        Path elePath = new Path();
        //增加左下角的点
        elePath.moveTo(padding, viewHeight);
        for (int i = 0; i < this.sampledElevations.length; i++) {
            int index = i * interval;
            float distance = getDistanceAt(index);
            float distanceInKm = distance / 1000.0f;
            double y;
            if (index < elevations.size()) {
                y = elevationYLength - yScaleElevation * ((double) (elevations.get((index)) - minElevation));
            } else {
                y = elevationYLength - yScaleElevation * ((double) (elevations.get(elevations.size() - 1) - minElevation));
            }
            // With xScale 188 and padding 60, a point at 2500 distance units (2.5 after dividing
            // by 1000) lands at x = 530. y grows downward, so higher elevations get smaller y.
            elePath.lineTo((xScale * distanceInKm+padding), (float) (y + elevationStartY));
        }
        //增加右下角的点
        elePath.lineTo(xScale * totalKm+padding, viewHeight);
        elePath.close();
        c.drawPath(elePath, elevationFillPaint);
    }

    public void setCallBack(IPaceCallBack callBack) {
        this.callBack = callBack;
    }

    public static interface IPaceCallBack {
        void selectPoint(int drawedPoints, float displayPace, long pauseTime);
    }

    /**
     * 根据index获取distance
     *
     * @param index
     * @return
     */
    private float getDistanceAt(int index) {
        // Returns the toDistance of the point at index, or of the last point when the index is out
        // of range, so sampled indices past the end map to the route's end. Callers divide the
        // result by 1000 for km. drawPoints must be non-null and non-empty.
        return index >= 0 && index < drawPoints.size() ?
                drawPoints.get(index).toDistance : drawPoints.get(drawPoints.size() - 1).toDistance;
    }

    private int findIndexForKm(float km) {
        int index = 0;
        for (int i = 0; i < drawPoints.size(); i++) {
            if (drawPoints.get(i).toDistance / 1000.0f > km) {
                index = i - 1;
                elapsedTime = CommonUtil.parseIsoToSeconds(drawPoints.get(i).getTime_stamp())
                        - CommonUtil.parseIsoToSeconds(drawPoints.get(0).getTime_stamp());
                break;
            }
        }
        return index;
    }
}
