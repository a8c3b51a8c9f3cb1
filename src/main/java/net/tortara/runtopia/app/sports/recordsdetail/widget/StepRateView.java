/*
 * Draws a series of long values as a smooth curve across the view's full width. setData stores the
 * array and its min and max, and onDraw lazily turns the values into screen points and strokes the
 * whole curve in grey. clipCurve then redraws it in green with the parts outside
 * progressStart..progressEnd erased, so setClipRange highlights a sub-range. With fewer than two
 * values or a non-positive maximum, only a placeholder grid is drawn.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

public class StepRateView extends View {
    public float viewWidth;
    public float viewHeight;
    /**
     * Cached screen coordinates for data; null means toPoints must run again on the next draw,
     * which setData and onSizeChanged force.
     */
    public List<PointF> points;
    public long[] data;
    /**
     * Filled by setData; with null or empty data it stays at -1, which onDraw reads as nothing to
     * plot.
     */
    public long maxValue;
    public long minValue;

    public Paint strokePaint; // 绘制曲线的画笔
    public Paint fillPaint;
    public Paint gridPaint;
    public Paint linePaint;

    /**
     * Both values are fractions of viewWidth; the defaults 0 and 1 leave the whole green curve
     * visible.
     */
    public float progressStart; //剪切区域 起始百分比
    public float progressEnd;   //剪切区域 结束百分比
    /**
     * Field initializers run after super(context), so getContext() works here; the pixel value
     * keeps the highest and lowest points off the edges.
     */
    public int padding = CommonUtil.dpToPxRounded(getContext(), 7.0f);  //折线上下的padding

    public StepRateView(Context context) {
        super(context);
        initPaints();
    }

    public StepRateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public StepRateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * linePaint draws the grey full curve and strokePaint the green highlight; clipCurve briefly
     * turns strokePaint into a CLEAR fill and restores it.
     */
    private void initPaints() {
        progressStart = 0;
        progressEnd = (float) 1.0;

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 2.5f));
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xFFAFD95C);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 2.5f));
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFF828282);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.white));

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1.0f));
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0xFF59DCEF);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        points = null;
    }

    /**
     * 设置数据集合，并保存最大值和最小值
     */
    public void setData(long[] data){
        this.data = data;
        this.points = null;
        // Sentinels that any real value replaces: for {3, 8, 5} the loop ends with minValue 3 and
        // maxValue 8.
        this.maxValue = -1;
        this.minValue = Integer.MAX_VALUE;
        if(data != null) {
            int size = data.length;
            for(int i=0; i < size; i++) {
                if(minValue > data[i]) {
                    minValue = data[i];
                }

                if(maxValue < data[i]) {
                    maxValue= data[i];
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two values are the minimum because indexToX divides by size - 1; an all-zero or
        // all-negative series also falls back to the grid.
        if (data == null || data.length <= 1 || maxValue <= 0) {

            drawGrid(canvas);
            return;
        }

        if (points == null) {
            this.points = toPoints(data);
        }

        drawCurve(canvas); // 绘制曲线

    }

    /**
     * 根据位置获取X坐标
     */
    private float indexToX(int position, int size) {
        // Spreads indexes evenly from 0 to viewWidth: size 5 and width 400 give x = 0, 100, 200,
        // 300, 400.
        float x = position * 1.0f / (size - 1) * viewWidth;
        return x;
    }

    /**
     * 根据数值获取Y坐标
     */
    private float valueToY(long value) {
        // A flat series would divide by zero below, so it is drawn along the middle.
        if (maxValue == minValue) {
            return viewHeight / 2;
        }
        // Larger values get smaller y, higher on screen. With height 100, padding 7, min 3 and max
        // 8, value 8 gives 7, value 3 gives 93 and value 5 gives 0.6 * 86 + 7 = 58.6.
        float y = (float)(maxValue - value) / (maxValue - minValue) * (viewHeight - padding * 2) + padding;
        return y;
    }

    /**
     * 坐标点转换
     */
    private List<PointF> toPoints(long[] data){
        int size = data.length;
        List<PointF> points = new ArrayList<>();
        for(int i=0; i < size; i++) {
            PointF point = new PointF();
            point.x = this.indexToX(i, size);
            point.y = this.valueToY(data[i]);
            points.add(point);
        }
        return points;
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Canvas canvas) {
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        int size = points.size();
        for(int i = 0; i < size - 1; i++){
            float[] p1 = { points.get(i).x, points.get(i).y};
            float[] p2 = { points.get(i + 1).x, points.get(i + 1).y};
            // The controls land a quarter and three quarters of the way across, at p1's and p2's
            // heights, so the curve is flat at each data point: p1 (0,10) and p2 (100,50) give c1
            // (25,10) and c2 (75,50).
            float[] p3 = midpoint(p1, p2);
            float[] c1 = controlPoint(p3, p1);
            float[] c2 = controlPoint(p3, p2);
            path.moveTo(p1[0], p1[1]);
            path.cubicTo(c1[0], c1[1], c2[0], c2[1], p2[0], p2[1]);
        }
        canvas.drawPath(path, linePaint);
        clipCurve(canvas, path);
    }

    /**
     * 截取左侧开始按百分比， 右侧结束按百分比
     */
    private void clipCurve(Canvas canvas, Path path) {
        // 在临时图层里绘制曲线
        Bitmap bitmap = Bitmap.createBitmap((int)viewWidth, (int)viewHeight, Bitmap.Config.ARGB_8888);
        // A separate bitmap lets CLEAR erase only the highlight and not the grey curve already on
        // the view's canvas; a new one is allocated on every draw.
        Canvas temp = new Canvas(bitmap);
        temp.drawPath(path, strokePaint);

        // 用CLEAR模式擦除剪切区域以外的部分
        strokePaint.setFilterBitmap(true);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setStyle(Paint.Style.FILL);
        // With width 400, progressStart 0.25 erases x 0 to 100 and progressEnd 0.75 erases 300 to
        // 400, leaving 100 to 300 green.
        temp.drawRect(new RectF(0, 0, progressStart * viewWidth, viewHeight), strokePaint);
        temp.drawRect(new RectF(progressEnd * viewWidth, 0, viewWidth, viewHeight), strokePaint);
        strokePaint.setXfermode(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        // 把临时图片翻录到正式画布
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Only the clipping changes, so cached points are kept; a start above end makes the two erase
     * rectangles cover everything.
     */
    public void setClipRange(float start, float end) {
        progressStart = start;
        progressEnd = end;
        invalidate();
    }

    // 贝塞尔曲线中间点
    public float[] midpoint(float[] p1, float[] p2) {
        float[] mid = new float[2];
        mid[0] = (p1[0] + p2[0]) / 2.f;
        mid[1] = (p1[1] + p2[1]) / 2.f;
        return mid;
    }

    // 贝塞尔曲线控制点
    public float[] controlPoint(float[] p1, float[] p2) {
        float[] ctrl = midpoint(p1, p2);
        // The result's y always ends on p2[1]: the midpoint's y moves toward p2[1] by exactly its
        // gap, and only x stays halfway.
        float diffY = Math.abs(ctrl[1] - p2[1]);
        if (p1[1] < p2[1])
            ctrl[1] += diffY;
        else if (p1[1] > p2[1])
            ctrl[1] -= diffY;
        return ctrl;
    }

    /**
     * 绘制网格
     * @param canvas
     */
    public void drawGrid(Canvas canvas) {
        // Placeholder lines: one horizontal across the middle, with verticals at multiples of a
        // quarter width (100, 200, 300 for width 400).
        canvas.drawLine(0, viewHeight/2 , viewWidth, viewHeight/2 , gridPaint);
        // 绘制三根纵坐标
        float leftSpace = viewWidth /4;
        canvas.drawLine(leftSpace, 0, leftSpace, viewHeight, gridPaint);
        canvas.drawLine(leftSpace*2, 0, leftSpace*2, viewHeight, gridPaint);
        canvas.drawLine(leftSpace*3, 0, leftSpace*3, viewHeight, gridPaint);
    }



}
