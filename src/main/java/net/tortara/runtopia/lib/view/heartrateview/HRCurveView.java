/*
 * Draws a scrolling heart-rate chart. It shows dashed lines and labels at each zone bound, and a
 * smoothed curve of the samples from the last 120 seconds, tinted by the zone each part of the
 * curve lies in. setData or addData append samples to dataList and drop those outside the window
 * that ends at the last sample passed in. They then resize the coordinate arrays, push the window
 * start to the linked HRTimeStoneView and request a redraw. onDraw clamps each sample's endTime,
 * which it uses as the heart rate, maps startTime to x and heart rate to y, and draws the curve
 * into an offscreen layer before painting the zone bands over it.
 */
package net.tortara.runtopia.lib.view.heartrateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CurviewDataBean;

/**
 * 心率曲线控件
 * 时间窗口120秒
 */
public class HRCurveView extends View {

    //常量
    public static final int[] zoneBounds = new int[]{76, 95, 114, 133, 152, 172, 190};
    /**
     * One label per entry of zoneBounds, drawn just above that bound's line; the seventh is empty.
     * The labels are resolved once, when the class loads, so MyApplication.getInstance() must
     * already return the application by then.
     */
    public static final String[] zoneLabels = new String[]{getAppString(R.string.hrdescz0),
                                                            getAppString(R.string.hrdescz1),
                                                            getAppString(R.string.hrdescz2),
                                                            getAppString(R.string.hrdescz3),
                                                            getAppString(R.string.hrdescz4),
                                                            getAppString(R.string.hrdescz5),
                                                            ""};
    /**
     * Index i colors the band from zoneBounds[i] up to zoneBounds[i+1], the marker square beside
     * that bound, and the curve where it passes through the band. The last entry pairs with the
     * top bound, which starts no band.
     */
    public static final int[] zoneColors = new int[]{0xFF90FF83, 0xFF43F4E7, 0xFF99A9FF, 0xFFFFE156, 0xFFFF9A56, 0xFFFF5C5C, 0};
    /**
     * Space kept below the chart, in dp until the constructor scales it. onDraw sets it to 2 dp
     * once, while it is still zero, sizeReady is true and drawGradient is on.
     */
    public int bottomPadding = 0;        //底部空的高度
    public int leftPadding = 0;
    public int extraPadding = 0;             //默认的额外padding
    /**
     * Measured in the same units as startTime; HRTimeStoneView divides times by 60 to get minutes,
     * so both views treat this as seconds.
     */
    public static final long TIME_WINDOW = 120;         //窗口时间，120秒
    /**
     * SRC_ATOP keeps only the parts of the zone bands that land on pixels the curve already drew
     * in the layer, so the bands color the line rather than the background.
     */
    public static final PorterDuff.Mode xferMode = PorterDuff.Mode.SRC_ATOP;

    /**
     * Copied from bottomPadding while that is still 0, and kept equal to it by onDraw.
     */
    public int labelOffset = bottomPadding;        //底部距离
    public int labelMargin = 25;   //文字距离底部的距离
    public int topMargin = 30;     //顶部空隙
    public int dotRadius = 4;
    /**
     * Right-hand strip kept for the zone markers and titles; timeToX maps the end of the window to
     * viewWidth minus this width.
     */
    public int zoneBarMargin = 40;
    public float zoneLabelX = 5.6f;

    //width constant
    public int textSize = 8;
    public int strokeWidth = 1;
    public int lineWidth = 1;
    public int cornerRadius = 5;
    public int shaderColor = Color.RED;
    public int pathColor = 0xFFC7C7C7;
    public String text;
    public boolean drawGradient;
    //paints
    public Paint gridPaint;
    public Paint labelPaint;
    public Paint zonePaint;
    public Paint dotPaint;
    public Paint zoneLabelPaint;
    /**
     * Set by setData and addData to the list size. onDraw indexes dataList, xCoords and yCoords up
     * to this count, so it must match their sizes.
     */
    public int pointCount = 100;
    public float[] xCoords = null;
    public float[] yCoords = null;
    public List<CurviewDataBean> dataList;
    public float viewHeight = 0;                                   //控件高度
    public float viewWidth = 0;                                    //控件宽度
    /**
     * leftPadding plus extraPadding, recomputed on each draw; it shortens the zone lines on the
     * right.
     */
    public int contentOffset;                                        //实际内容偏移量
    /**
     * Time at x = 0, equal to the newest sample's startTime minus TIME_WINDOW.
     */
    public long windowStart;
    /**
     * Within this class it is read only by drawAxis, as the right end of the labelled span.
     */
    public long curTime;
    public PorterDuffXfermode xfermode;
    /**
     * When true, onDraw forces leftPadding to 0 before it computes contentOffset.
     */
    public boolean scrollReset;
    public HRTimeStoneView timeStone;

    public final int refreshDelay = 50;
    /**
     * Bound to the looper of the thread that builds the view; drawCurve posts invalidator on it to
     * redraw after refreshDelay milliseconds.
     */
    public Handler handler = new Handler();
    public Runnable invalidator = new Runnable() {

        @Override
        public void run() {
            postInvalidate();
        }
    };

    public float drawHeight = 0;
    /**
     * Heart-rate range mapped onto drawHeight. The lower end, 75, is one below the first bound, so
     * the 76 line sits just above the bottom.
     */
    public float maxHeartRate = 220f;
    public float minHeartRate = zoneBounds[0] - 1;
    public int offset;
    public int lineSpacing = 4;

    public boolean animating = false;


    public int labelGap = 3;

    /**
     * Lowest and highest y of any sample drawn so far, with -1 meaning unset. Nothing in this
     * class resets them between draws.
     */
    public float maxYCoord = -1;
    public float minYCoord = -1;

    /**
     * This class only reads it; onDraw adds the gradient's bottom padding only after it is true.
     */
    public boolean sizeReady = false;


    /**
     * Forwards to the two-argument constructor with no attributes.
     */
    public HRCurveView(Context context) {
        this(context, null);
    }


    /**
     * The other constructors end here. It turns the dp fields into pixels and creates gridPaint
     * and labelPaint, which drawZoneLines needs. The scaling runs once, so these fields hold pixels
     * from then on.
     */
    public HRCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        xfermode = new PorterDuffXfermode(xferMode);

        // Each cast to int truncates, so 25 dp at density 2.75 becomes 68 px, not 69.
        bottomPadding = (int) (bottomPadding * density);
        leftPadding = (int) (leftPadding * density);
        extraPadding = (int) (extraPadding * density);
        labelOffset = (int) (labelOffset * density);
        labelMargin = (int) (labelMargin * density);
        topMargin = (int) (topMargin * density);
        dotRadius = (int) (dotRadius * density);
        zoneBarMargin = (int) (zoneBarMargin * density);
        labelGap = (int) (labelGap * density);
        zoneLabelX = zoneLabelX * density;
        cornerRadius = (int) (cornerRadius * density);
        strokeWidth = (int) (strokeWidth * density);
        lineWidth = (int) (lineWidth * density);

        if (!isInEditMode()) {
            //initialize our pens and stuff
            textSize = (int) (textSize * getResources().getDisplayMetrics().scaledDensity);
            gridPaint = new Paint();
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(),0.5f));
            gridPaint.setAntiAlias(true);
            gridPaint.setColor(0xFF42424F);
            // Dashes 6 px on and 6 px off, with the pattern shifted by 1 px.
            PathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
            gridPaint.setPathEffect(effects);

            labelPaint = new Paint();
            labelPaint.setTextSize(textSize);
            labelPaint.setStrokeWidth(strokeWidth);
            labelPaint.setColor(0xFF444057);

            zoneLabelPaint = new Paint();
            zoneLabelPaint.setTextSize(textSize);
            zoneLabelPaint.setStrokeWidth(strokeWidth);
            zoneLabelPaint.setColor(0xFF5A5A70);
        }
    }


    /**
     * Forwards with a zero default style attribute.
     */
    public HRCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * For each bound it draws a dashed line from x 0 to viewWidth minus contentOffset, skipping
     * the top bound, then its label at zoneLabelX and a colored square in the right strip. p keeps
     * every earlier segment, so each drawPath call also repaints the lines before it.
     */
    public void drawZoneLines(Canvas canvas) {
        Path p = new Path();
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setStyle(Paint.Style.FILL);
        }
        for (int i = 0; i < zoneBounds.length; i++) {

            if (i != zoneBounds.length - 1) {
                p.moveTo(0, heartRateToY(zoneBounds[i]));
                p.lineTo(viewWidth - contentOffset, heartRateToY(zoneBounds[i]));
                canvas.drawPath(p, gridPaint);

            }
            //心率提示
            canvas.drawText(zoneLabels[i], zoneLabelX, heartRateToY(zoneBounds[i]) - labelGap, labelPaint);

            dotPaint.setColor(zoneColors[i]);  //区间颜色
            RectF rect = new RectF();
            rect.left = viewWidth - zoneBarMargin;
            // The square's top is two radii above the line and its bottom one radius above, so it
            // sits clear of the dashed line.
            rect.top = heartRateToY(zoneBounds[i]) - dotRadius - dotRadius;
            rect.right = rect.left + dotRadius;
            rect.bottom = rect.top + dotRadius;

            canvas.drawRoundRect(rect, 2, 2, dotPaint);

            // The top bound gets a marker but no title, matching drawZones, where it starts no
            // band.
            if (i < zoneBounds.length - 1) {
                //区间标题
                canvas.drawText(getAppString(R.string.zone) + " " + i, rect.right + labelGap, heartRateToY(zoneBounds[i]) - labelGap, zoneLabelPaint);
            }
        }
    }



    /**
     * Appends the batch, then prunes against the batch's last sample: any entry more than
     * TIME_WINDOW older or any newer than it is removed. With a last startTime of 300, entries at
     * 170 and 310 go, while 180 stays because 300 - 180 is exactly 120. A null or empty batch only
     * creates the list. The coordinate arrays are replaced by zeroed arrays sized to the entries
     * that remain, and onDraw fills them.
     */
    public void setData(List<CurviewDataBean> data){
        if(null == dataList){
            dataList = new LinkedList<>();
        }
        if(null == data || data.size() == 0){
            return;
        }
        dataList.addAll(data);
        CurviewDataBean bean = data.get(data.size()-1);
        Iterator<CurviewDataBean> it = dataList.iterator();
        while(it.hasNext()){
            CurviewDataBean b = it.next();
            if(bean.startTime-b.startTime>TIME_WINDOW || bean.startTime < b.startTime){
                it.remove();
            }
        }
        pointCount = dataList.size();
        yCoords = new float[pointCount];
        xCoords = new float[pointCount];
        updateTimeStone();
        invalidate();
    }

    /**
     * Sizes and paddings are reread on each frame. The zone grid is drawn even when there is no
     * data.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollReset) {
            leftPadding = 0;
        }
        viewHeight = getHeight();

        viewWidth = getWidth();

        contentOffset = leftPadding + extraPadding;

        if (bottomPadding == 0 && sizeReady) {
            if (drawGradient) {
                bottomPadding = CommonUtil.dpToPxRounded(getContext(), 2);
                labelOffset = bottomPadding;
            }
        }
        drawHeight = viewHeight  - bottomPadding;
        drawZoneLines(canvas);
        if (null == dataList || dataList.size() == 0) {
            return;
        }
        // The window ends at the newest sample, so that sample lands at viewWidth - zoneBarMargin
        // and one exactly TIME_WINDOW older lands at x = 0.
        windowStart = dataList.get(dataList.size()-1).startTime - TIME_WINDOW;
        for(int i=0;i<pointCount;i++){
            CurviewDataBean b = dataList.get(i);
            // endTime is the heart rate here. Clamping it to 76..220 keeps y inside the chart, and
            // the clamp is written back into the stored bean.
            if (b.endTime < zoneBounds[0]) {
                b.endTime = zoneBounds[0];
            }
            if (b.endTime > 220) {
                b.endTime = 220;
            }
            xCoords[i] = timeToX(b.startTime);
            yCoords[i] = heartRateToY(b.endTime);
            if(maxYCoord<0){
                maxYCoord = yCoords[i];
            }
            if(minYCoord<0){
                minYCoord = yCoords[i];
            }
            if (maxYCoord < yCoords[i])
                maxYCoord = yCoords[i];
            if (yCoords[i] < minYCoord)
                minYCoord = yCoords[i];
        }
        // The layer lets drawZones blend with SRC_ATOP against the curve alone. The zone lines
        // drawn before it stay untinted, and restoreToCount composites the layer back onto the
        // canvas.
        int saved = canvas.saveLayer(0, 0, viewWidth, drawHeight, null, Canvas.ALL_SAVE_FLAG);
        drawCurve(canvas, pointCount);
        drawZones(canvas);
        canvas.restoreToCount(saved);
    }

    /**
     * Fills one band per pair of neighbouring bounds. The sixth band instead reaches up to
     * maxHeartRate, so the curve between 190 and 220 is still colored. The mode is cleared
     * afterwards, so the shared paint does not carry it elsewhere.
     */
    private void drawZones(Canvas canvas){
        if (zonePaint == null) {
            zonePaint = new Paint();
            zonePaint.setStyle(Paint.Style.FILL);
        }
        zonePaint.setXfermode(xfermode);
        for(int i=0;i<zoneBounds.length-1;i++){
            zonePaint.setColor(zoneColors[i]);
            RectF rect = new RectF();
            rect.left = 0;
            rect.top = heartRateToY(zoneBounds[i+1]);
            if(i == zoneBounds.length-2){
                rect.top = heartRateToY((long)maxHeartRate);
            }
            rect.right = viewWidth;
            rect.bottom = heartRateToY(zoneBounds[i]);
            canvas.drawRect(rect,zonePaint);
        }
        zonePaint.setColor(zoneColors[0]);
        zonePaint.setXfermode(null);
    }

    /**
     * Takes effect only while bottomPadding is still zero.
     */
    public void setIsdrawGradient(boolean drawGradient) {
        this.drawGradient = drawGradient;
    }

    /**
     * Linear map that puts maxHeartRate at the top and minHeartRate at drawHeight, shifted down 1
     * dp. With drawHeight at 145 px the scale is 1 px per beat, so 152 maps to 68 px plus the
     * shift.
     */
    private float heartRateToY(long heartRate) {

        return (maxHeartRate - heartRate) * drawHeight / (maxHeartRate - minHeartRate) + CommonUtil.dpToPxRounded(getContext(), 1);
    }

    //draws the axis

    /**
     * 根据窗口时间画时间轴（横向）
     * 40秒左右取10秒一段
     */
    private void drawAxis(Canvas canvas, int l) {
        // period is the span to label. step grows with it, and then intervals is capped at 10 by
        // widening step. For 120 s, step 10 gives 12 intervals, so step becomes 12 and the labels
        // run 0, 12 and so on up to 120.
        int period = (int) (curTime - windowStart);
        int step = 5;
        if (period < 5) {
            step = 1;
        } else if (period < 10) {
            step = 2;
        } else if (period < 30) {
            step = 5;
        } else {
            step = 10;
        }
        int intervals = period / step;
        if (intervals > 10) {
            step = period / 10;
            intervals = 10;
        }
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setStrokeWidth(strokeWidth);
        p.setColor(getResources().getColor(R.color.elmetra_style_2016hua_txt));   //页面部分文字颜色
        //画坐标点
        float baseline = viewHeight - labelOffset - labelMargin + cornerRadius + textSize;
        float d = 0;
        // Labels are spread evenly between leftPadding and viewWidth minus leftPadding; with zero
        // intervals, the single label 0 is drawn at leftPadding.
        if (intervals == 0) {
            d = viewWidth - leftPadding;
        } else {
            d = ((viewWidth - leftPadding * 2) / intervals);
        }
        for (int i = 0; i < intervals + 1; i++) {
            float x = d * i + leftPadding;
            canvas.drawText(String.valueOf(i * step), x, baseline, p);
        }
    }

    /**
     * Hands the window start, the newest startTime minus TIME_WINDOW, to the linked view so its
     * minute labels scroll with the curve. It does nothing when there is no linked view or no
     * data.
     */
    private void updateTimeStone(){
        if(null == timeStone){
            return;
        }
        if(null == dataList){
            return;
        }
        if(dataList.size() == 0){
            return;
        }
        timeStone.setCurTime(dataList.get(dataList.size()-1).startTime - TIME_WINDOW);
    }

    /**
     * Returns the halfway point between x/y points p1 and p2
     */
    public float[] midPoint(float[] p1, float[] p2) {
        return new float[]{(p1[0] + p2[0]) / 2, (p1[1] + p2[1]) / 2};
    }

    /**
     * Returns a control point horizontally halfway between p1 and p2, at the height of p2.
     */
    public float[] controlPoint(float[] p1, float[] p2) {
        float[] cp = midPoint(p1, p2);
        float diff = Math.abs(cp[1] - p2[1]);

        if (p1[1] < p2[1])
            cp[1] += diff;
        else
            cp[1] -= diff;

        return cp;
    }

    /**
     * Draws the smoothed curve through the first l points
     */
    private void drawCurve(Canvas canvas, int l) {
        // Each pair of neighbouring samples becomes its own subpath: a cubic whose control points
        // sit at the two samples' heights, so it leaves and meets each sample horizontally. For p0
        // (0,100) and p1 (40,60), the midpoint is (20,80) and the control points are (10,100) and
        // (30,60). xCoords must hold at least one point.
        Path p = new Path();
        p.moveTo(0, viewHeight + 1);
        p.moveTo(xCoords[0], yCoords[0]);
        for (int i = 0; i < l; i++) {

            if (i < xCoords.length - 1) {
                float[] point0 = new float[]{xCoords[i], yCoords[i]};
                float[] point1 = new float[]{xCoords[i + 1], yCoords[i + 1]};
                float[] midpoint = midPoint(point0, point1);
                float[] cp1 = controlPoint(midpoint, point0);
                float[] cp2 = controlPoint(midpoint, point1);
                p.moveTo(point0[0], point0[1]);
                p.cubicTo(cp1[0], cp1[1], cp2[0], cp2[1], point1[0], point1[1]);
            }
        }
        if(l==pointCount){
            p.lineTo(xCoords[pointCount-1],yCoords[pointCount-1]);
        }

        Paint pathPen = new Paint();
        pathPen.setAntiAlias(true);

        pathPen.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(),1.5f));
        pathPen.setColor(pathColor);
        pathPen.setStyle(Paint.Style.STROKE);
        pathPen.setStrokeCap(Paint.Cap.SQUARE);
        // Rounds any sharp joins left in the path by cornerRadius pixels.
        pathPen.setPathEffect(new CornerPathEffect(cornerRadius));
        canvas.drawPath(p, pathPen);

        // Drawing only part of the points schedules another frame after refreshDelay ms.
        if (l < pointCount) {
            handler.postDelayed(invalidator, refreshDelay);
        }
    }

    /**
     * Maps windowStart to 0 and windowStart + TIME_WINDOW to viewWidth - zoneBarMargin. With a
     * 1040 px width and a 40 px strip, 1000 px cover 120 s, so a sample 60 s in lands at 500.
     */
    private float timeToX(long time){
        float x = (time-windowStart) * (viewWidth-zoneBarMargin)/TIME_WINDOW;
        return x;
    }


    /**
     * Static, so the zoneLabels initializer can use it before any view exists.
     */
    public static String getAppString(int id) {
        return MyApplication.getInstance().getString(id);
    }

    /**
     * Single-sample form of setData. The new bean is the reference for pruning, so adding a sample
     * older than those already held removes every newer entry.
     */
    public void addData(CurviewDataBean bean) {
        if(null == dataList){
            dataList = new LinkedList<CurviewDataBean>();
        }
        dataList.add(bean);
        Iterator<CurviewDataBean> it = dataList.iterator();
        while(it.hasNext()){
            CurviewDataBean b = it.next();
            if(bean.startTime-b.startTime>TIME_WINDOW || bean.startTime < b.startTime){
                it.remove();
            }
        }
        pointCount = dataList.size();
        yCoords = new float[pointCount];
        xCoords = new float[pointCount];
        updateTimeStone();
        invalidate();
    }

    /**
     * Read by the next drawCurve; no redraw is requested here.
     */
    public void setPathColor(int color){
        pathColor = color;
    }
    public void setShaderColor(int color){
        shaderColor = color;
    }


    /**
     * The linked view gets a window start on the next setData or addData.
     */
    public void setTimeStone(HRTimeStoneView timeStone) {
        this.timeStone = timeStone;
    }
}
