/*
 * Draws a pace chart for a recorded activity: dashed vertical lines at each whole kilometre or
 * mile, a dashed average-pace line, a pace polyline plotted against distance, and a vertical
 * marker that follows touch. Callers hand in paces, elevations, GPS points, pace bounds and total
 * distance through the setters before the view draws. onDraw scales x by distance and y by the
 * min/max pace range, picks which samples to plot through sampleData, and draws the curve through
 * drawPaces. Touch events move the marker. On each draw while the marker shows, its x is mapped
 * back to kilometres, the matching GPS point is found, and the result is reported through
 * IPaceCallBack.
 */
package net.tortara.view.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.GpsPoints;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

public class PaceView extends View {
    private static final int DEFAULT_PADDING_DP = 20; // 默认左边padding

    private int hideCountdown;

    // 左边的padding
    private int paddingLeft = 20;

    /**
     * Pace samples that line up by index with elevations and drawPoints. sampleData reads paces
     * and elevations at the same index, and drawPaces reads paces and drawPoints at the same
     * index.
     */
    private List<Double> paces;

    private double avgPace;
    private double maxPace;
    private double minPace;
    /**
     * setElevations only raises this and never resets it, so it holds the highest value given
     * across all calls, or 0 if none was positive.
     */
    private double maxElevation = 0;

    private float totalKm = 0;

    // 配速的paint
    private Paint pacePaint;
    // Y轴的paint
    private Paint yLinePaint;
    // 平均配速的paint
    private Paint avgPacePaint;
    // 海拔的画笔
    private Paint elevationPaint;

    private Context context;

    // 压缩的数据结果
    double[] sampledPaces;
    /**
     * sampleData rebuilds these arrays and sampledPaces on every draw. drawPaces reads only
     * sampledPaces.length, to decide how many vertices it plots.
     */
    double[] sampledElevations;

    /**
     * 配速Y轴长度
     */
    private float paceYLength;
    // x轴每公里的尺寸
    private float xScale;
    /**
     * Pixels per unit of pace, set in onDraw as the view height divided by (maxPace − minPace).
     * minPace maps to the bottom edge and maxPace to the top.
     */
    private double yScale;

    private float elevationScale;

    private float elevationOffset;

    private float elevationBaseline;

    private int elevationBottom;

    private float unusedSpacing;
    private float touchX;
    private float touchY;

    public boolean showSelection = false;
    /**
     * Seconds from the first GPS point to the point found by findPointIndex. It is passed to the
     * callback on each selection and again on release.
     */
    private long selectedTimeOffset;
    private Paint elevationLinePaint;
    private float downX;
    private float downY;
    private List<GpsPoints> drawPoints;

    private boolean isDragging;
    private boolean touchReleased;

    private IPaceCallBack callBack;

    private List<Double> elevations;

    private Runnable hideSelectionTask = new Runnable() {
        @Override public void run() {
            hideCountdown--;
            if (hideCountdown <= 0 && !touchReleased && !isDragging) {
                showSelection = true;
                invalidate();
            }
        }
    };

    public PaceView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public PaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public PaceView(Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * Stores the list reference only and does not trigger a redraw. The list must be non-empty
     * before a draw, because sampleData reads its first element.
     */
    public void setPaces(List<Double> data) {
        this.paces = data;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    /**
     * maxPace must be greater than minPace, because onDraw divides the height by their difference
     * to get yScale.
     */
    public void setMaxPace(double maxPace) {
        this.maxPace = maxPace;
    }

    public void setMinPace(double minPace) {
        this.minPace = minPace;
    }

    /**
     * Also scans the list to raise maxElevation, so a null list throws here. onDraw draws nothing
     * while this list is null or empty.
     */
    public void setElevations(List<Double> elevations) {
        this.elevations = elevations;
        for (int i = 0; i < elevations.size(); i++) {
            if (elevations.get(i) > maxElevation) {
                maxElevation = elevations.get(i);
            }
        }
    }

    /**
     * The toDistance of each point gives a sample's x position, and its time stamp gives the
     * selection time offset. The list must be non-empty before a draw.
     */
    public void setDrawPoints(List<GpsPoints> points){
        this.drawPoints = points;
        if(points!=null){
            Logger.info("huan", "drawPoints:"+drawPoints);
        }
    }

    public void setTotalKm(float totalKm){
        this.totalKm = totalKm;
    }

    private void initPaints() {
        // Converts 20 dp to pixels, e.g. 60 px at density 3.0.
        paddingLeft = (int) (DEFAULT_PADDING_DP * getResources().getDisplayMetrics().density);

        pacePaint = new Paint();
        pacePaint.setStyle(Paint.Style.STROKE);
        pacePaint.setAntiAlias(true);
        pacePaint.setColor(context.getResources().getColor(R.color.elmetra_black_pressed));
        pacePaint.setStrokeWidth(4);

        // 虚线样式
        yLinePaint = new Paint();
        yLinePaint.setStyle(Paint.Style.STROKE);
        yLinePaint.setStrokeWidth(4);
        yLinePaint.setAntiAlias(true);
        yLinePaint.setColor(context.getResources().getColor(R.color.pace_y_line));
        // Dash pattern of 6 px on and 6 px off, starting 1 px into the pattern. The average-pace
        // paint below uses the same pattern.
        float[] intervals = new float[] { 6.0f, 6.0f, 6.0f, 6.0f };
        float phase = 1.0f;
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, phase);
        yLinePaint.setPathEffect(dashPathEffect);

        avgPacePaint = new Paint();
        avgPacePaint.setStyle(Paint.Style.STROKE);
        avgPacePaint.setStrokeWidth(4);
        avgPacePaint.setAntiAlias(true);
        avgPacePaint.setColor(context.getResources().getColor(R.color.avg_pace_line));
        float[] lineIntervals = new float[] { 6.0f, 6.0f, 6.0f, 6.0f };
        float phases = 1.0f;
        DashPathEffect lineDashPathEffect = new DashPathEffect(lineIntervals, phases);
        avgPacePaint.setPathEffect(lineDashPathEffect);

        elevationPaint = new Paint();
        elevationPaint.setStrokeWidth(4);
        elevationPaint.setStyle(Paint.Style.FILL);
        elevationPaint.setAntiAlias(true);
        elevationPaint.setColor(context.getResources().getColor(R.color.divider_personal_edit));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Logger.d("huan", "onDraw 宽高为:" + width + "," + height);
        // Pixels per kilometre across the width to the right of the padding, e.g. (1080 − 60) /
        // 10.2 km = 100 px.
        xScale = (float) ((width - paddingLeft) / 1. / totalKm);
        if(this.elevations == null || this.elevations.size() == 0) {
            return;
        }
        if(totalKm == 0){
            return;
        }

        float kmxScale;
        float alldistancex;
        // A unit setting of 0 means kilometres. Any other value draws the grid in miles: a mile
        // spans xScale / 0.62137 px and the route covers totalKm × 0.62137 miles. For example, 10
        // km gives grid lines at 1 to 6 miles.
        if(CommonUtil.getUnitSetting(context) == 0){
            //千米的时候
            kmxScale = xScale;
            alldistancex = totalKm;
        }else{
            //英里的时候
           kmxScale = (float)(xScale / 0.62137);
           alldistancex = (float)(totalKm * 0.62137);
        }
        Path vpath = new Path();
        Paint paint = new Paint(); //虚线
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setStrokeWidth(1);  //线的宽度
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.text_color_white_2));
        float[] intervals = new float[]{6.0f, 6.0f, 6.0f, 6.0f};
        float phase = 1.0f;
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, phase);
        paint.setPathEffect(dashPathEffect);
        // Starts at 1 so no line sits on the padding edge, and stops before the final partial
        // unit. For example, exactly 5 km draws lines at 1 to 4.
        for(int key = 1;key < alldistancex; key++){
            vpath.moveTo(key * kmxScale + paddingLeft, 0);
            vpath.lineTo(key *  kmxScale + paddingLeft, height);
            canvas.drawPath(vpath, paint);
        }


        int interval;
        // 配速最多取点的数目
        float maxPoints = width / 4;
        float dis = paces.size() / maxPoints;

        Logger.info("huan", "maxPoints:"+maxPoints + ",dis:"+dis);
        Logger.d("huan", "interval:" + (int) (dis + 1));
        interval = sampleData(maxPoints);

        paceYLength = height;
        yScale = paceYLength / (maxPace - minPace);

        Logger.d("huan", "yScalePace:" + yScale + ",paceYLength:" + paceYLength);
        Logger.info("huan", "平均配速:"+avgPace);
        // With height 400, minPace 300 and maxPace 500, yScale is 2, so an average of 400 lands at
        // y = 400 − 100 × 2 = 200, mid-height.
        double avgPaceY = paceYLength - (avgPace - minPace) * yScale;
        // 画平均配速线
        Path avgPacePath = new Path();
        avgPacePath.moveTo(0, (float) avgPaceY);
        avgPacePath.lineTo(width, (float) avgPaceY);
        canvas.drawPath(avgPacePath, avgPacePaint);

        // 画出配速曲线
        drawPaces(canvas, interval);

        if(showSelection) {
            canvas.drawLine(touchX, 0, touchX, height, pacePaint);
            // 用xScale换算出按下位置的公里数
            float p = (touchX - paddingLeft) / xScale;

            // p is the touch x converted back to kilometres with the same xScale used for
            // plotting. For example, touchX 560 with 60 px padding and 100 px/km gives 5 km.
            // callBack must be set before any touch, because this runs on every draw while the
            // marker shows.
            int pointPosition = findPointIndex(p);
            Logger.info("huan", "按下的pos:" + pointPosition + ",P公里数:" + p);
            callBack.selectPoint(pointPosition, p, selectedTimeOffset);
        } else {
            canvas.drawLine(0, 0, 0, 0, pacePaint);
        }

    }

    /**
     * Chooses which pace indices get plotted and returns the step between them. With fewer paces
     * than maxPoints, every pace is kept and the step is 1. Otherwise the arrays hold maxPoints
     * entries and the step is the ceiling of size / maxPoints; for example, 1000 paces and 270
     * points give a step of 4, and slots from 250 onward reach past the data and take the last
     * value. The first and last slots always hold the first and last samples. Needs non-empty
     * paces and at least as many elevations as paces.
     */
    private int sampleData(float maxPoints){
        int interval;
        if(paces.size() < maxPoints){
            interval = 1;
            sampledPaces = new double[paces.size()];
            sampledElevations = new double[paces.size()];
        } else {
            sampledPaces = new double[(int) maxPoints];
            sampledElevations = new double[(int) maxPoints];
            interval = (int) Math.ceil(paces.size() / maxPoints);
        }

        sampledPaces[0] = paces.get(0);
        sampledElevations[0] = elevations.get(0);
        sampledPaces[sampledPaces.length-1] = paces.get(paces.size()-1);
        sampledElevations[sampledElevations.length-1] = elevations.get(elevations.size()-1);

        for(int i = 1; i < sampledPaces.length - 1; i++) {
            int dataIndex = i * interval;
            if(dataIndex < paces.size()) {
                sampledPaces[i] = paces.get(dataIndex);
                sampledElevations[i] = elevations.get(dataIndex);
            } else {
                sampledPaces[i] = paces.get(paces.size() - 1);
                sampledElevations[i] = elevations.get(paces.size() - 1);
            }
        }
        return interval;
    }
    /**
     * Plots one vertex per sampled slot, reading pace and distance directly from paces and
     * drawPoints at index i × interval. Indices past the data fall back to the last pace and,
     * through getDistanceAt, the last distance. The path starts at the bottom-left padding corner,
     * so the curve rises from the baseline to the first pace.
     */
    private void drawPaces(Canvas canvas, int interval) {
        Path paceDrawPath = new Path();
        paceDrawPath.moveTo(paddingLeft, paceYLength);

        for (int i = 0; i < sampledPaces.length; i++) {
            int dataIndex = i * interval;

            float x = getDistanceAt(dataIndex) / 1000.0f;
            double y;
            if(dataIndex < paces.size()) {
                y = paceYLength - (paces.get(dataIndex) - minPace) * yScale;
            } else {
                y = paceYLength - (paces.get(paces.size() - 1) - minPace) * yScale;
            }

            Logger.trace("huan", "i="+i + " x="+x*xScale + " y="+y + " xScale=" + xScale);
            paceDrawPath.lineTo(x * xScale + paddingLeft, (float) y);
        }
        canvas.drawPath(paceDrawPath, pacePaint);
    }

    private void drawElevations(Canvas canvas, int interval) {
        Path path = new Path();
        path.moveTo(0, elevationBottom);

        for(int i = 0; i < sampledElevations.length; i++) {
            int dataIndex = i * interval;
            float x = getDistanceAt(dataIndex) / 1000.0f;
            double elevationY;
            if(dataIndex < elevations.size()) {
                elevationY = elevationBaseline - elevationScale * (elevations.get(dataIndex) - (maxElevation / 2.0));
            } else {
                elevationY = elevationBaseline - elevationScale * (elevations.get(elevations.size() - 1) - (maxElevation / 2.0));
            }
            float y = (float) (elevationY + elevationOffset);
            path.lineTo(x * xScale, y);
        }
        path.lineTo(totalKm * xScale, elevationBottom);
        path.close();

        canvas.drawPath(path, elevationPaint);
    }

    /**
     * Returns true for every event, so the view keeps receiving the move and up events of a
     * gesture. touchX is updated before the switch on every event, so the next draw places the
     * marker at the latest finger position.
     */
    @Override public boolean onTouchEvent(MotionEvent e) {
        touchX = e.getX();
        touchY = e.getY();

        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.d("huan","ACTION_DOWN");
                downX = touchX;
                downY = touchY;
                showSelection = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (showSelection) {
                    // Stops a scrolling parent from taking over the drag, so horizontal moves keep
                    // moving the marker.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = e.getX();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.d("huan","ACTION_UP");
                touchReleased = true;
                if(showSelection){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    showSelection = false;
                    invalidate();
                    // A position of -1 tells the callback that the selection has ended. The time
                    // offset passed is the one left from the last selection.
                    callBack.selectPoint(-1, 0, selectedTimeOffset);
                }
                break;
        }

        return true;
    }

    public void setCallBack(IPaceCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the GPS point index under the marker, the touched distance in kilometres and the
     * seconds since the first point. An index of -1 means the marker was released.
     */
    public interface IPaceCallBack{
        //返回position，distance，时间偏移
        void selectPoint(int position, float distance, long timeOffset);
    }


    /**
     * Any out-of-range index, negative ones included, falls back to the last point's distance, so
     * sampled indices past the data plot at the route end. Throws if drawPoints is empty.
     */
    private float getDistanceAt(int dataIndex) {
        if(dataIndex < 0 || dataIndex >= drawPoints.size()) {
            return drawPoints.get(drawPoints.size() - 1).toDistance;
        }

        return drawPoints.get(dataIndex).toDistance;
    }

    /**
     * Returns the index just before the first point beyond p km. It sets selectedTimeOffset to the
     * seconds from the first point to that later point. With points at 2.0 and 2.5 km and p = 2.3,
     * it returns the index of the 2.0 point. It returns -1 if the first point is already past p,
     * and the last index with the offset up to the last point if no point is. Assumes toDistance
     * grows with index.
     */
    private int findPointIndex(float p) {
        int pointIndex = 0;
        for(int i = 0; i < drawPoints.size(); i++) {
            if((drawPoints.get(i).toDistance / 1000.0f) > p) {
                selectedTimeOffset = CommonUtil.parseIsoToSeconds(drawPoints.get(i).getTime_stamp())
                        - CommonUtil.parseIsoToSeconds(drawPoints.get(0).getTime_stamp());
                return i - 1;
            }
        }
        // With no points the result stays 0 and selectedTimeOffset keeps its previous value.
        if (drawPoints.size() > 0) {
            pointIndex = drawPoints.size() - 1;
            selectedTimeOffset = CommonUtil.parseIsoToSeconds(drawPoints.get(pointIndex).getTime_stamp())
                    - CommonUtil.parseIsoToSeconds(drawPoints.get(0).getTime_stamp());
        }
        return pointIndex;
    }
}
