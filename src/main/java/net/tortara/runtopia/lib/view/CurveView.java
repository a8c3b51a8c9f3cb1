/*
 * Draws a line chart of a list of data points on an Android View. setData stores the points,
 * records the x range (startTime of the first and last element), the y range and mean (endTime)
 * and sets a flag. onDraw then maps each point to pixel coordinates in pointX/pointY, adds one
 * padding point at each end, and paints layers in order: dashed vertical guides, Y labels with
 * horizontal lines, an optional gradient fill under the curve, and the curve itself. Until data
 * arrives, onDraw paints only two "0" labels and two lines. Boolean flags read at draw time pick
 * label formatting, cubic smoothing and colours, and all state lives in public fields shared by
 * these methods.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Description: 曲线图自定义View
 */

public abstract  class CurveView extends View {

    /**
     * Set by setData and checked by onDraw to choose between the placeholder axes and the data
     * chart; nothing in this class sets it back to false.
     */
    public boolean mHasUpdateData;
    /**
     * Declared in dp; the constructor multiplies each by the display density, truncating to int,
     * so afterwards they hold pixels. onDraw sets lelf_margin to 0 when isHideY is true.
     */
    public int top_margin = 0,lelf_margin = 40,right_margin = 5,buttom_margin = 0,x_plot_width = 25,y_plot_width = 30,textSize = 10, line_width = 1, path_width = 1,common_margin = 5;
    public int shaderColor = 0xffff0000;
    public int pathColor = 0xffc7c7c7;
    /**
     * Delay in milliseconds before the refresh that drawPathLineByIndex posts when it drew only
     * part of the curve.
     */
    public final int freshTime = 50;
    public Handler mHandler = new Handler();
    /**
     * postInvalidate schedules a later onDraw and may be called from any thread.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };
    /**
     * Number of plotted points: the data size plus two padding points, one at each end.
     */
    public int point_num = 100;
    public float[] pointX = null, pointY = null;
    public List<CurviewDataBean> mDatas;
    public Paint linepaint;
    /**
     * Width and height are read from the view on every onDraw; DIAGRAM_HEIGHT is the vertical
     * pixel span used to scale y values.
     */
    public float mCanvasHeight = 0,mCanvasWidth = 0, DIAGRAM_HEIGHT = 0;
    public long maxX, minX;
    /**
     * minY starts at Float.MAX_VALUE so the first value compared against it replaces it.
     */
    public float maxY, minY = Float.MAX_VALUE;
    public boolean isHideY,isdrawdash = true;
    public Paint dashpaint;
    public float avgY = Float.MAX_VALUE;
    public boolean isdrawGradient,isSpeed,isEle;
    /**
     * setData sets animInterNum to point_num / 25 above 100 points (250 points give 10).
     * scaleCount splits the width into equal columns, so 4 gives three dashed lines.
     */
    public int animInterNum = 4,scaleCount = 4;
    public boolean isPace;
    public boolean drawbg = false;
    public boolean isdrawshader = true;
    public boolean isHr;

    public int curRectIndex;
    /**
     * Fill gradient colours; onDraw calls drawShader only while this is non-null.
     */
    public int[] mShader;
    public int curveColor = 0;
    /**
     * realAVGY is the mean endTime from setData, and realAVGYPX is its pixel y, computed in
     * onDraw.
     */
    public float realAVGY = 0,realAVGYPX = 0;
    /**
     * -1 marks unset. While Y labels are shown, onDraw keeps the largest and smallest pixel y
     * seen; the values carry over between draws.
     */
    public float maxPointY = -1, minPointY = -1;
    /**
     * When true, the curve and fill use cubic segments between neighbouring points instead of
     * straight lines, and the line colour follows curveColor or isHr.
     */
    public boolean isStepData = false;

    /**
     * The int fields scale through compound assignment, which truncates: lelf_margin 40 at density
     * 2.75 becomes 110. The paints need resources and the application instance, so in edit mode
     * dashpaint and linepaint stay null.
     */
    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        top_margin *= density;
        lelf_margin *= density;
        right_margin *= density;
        buttom_margin *= density;
        x_plot_width *= density;
        y_plot_width *= density;
        common_margin *= density;

        line_width *= density;
        path_width *= density;
        if (!isInEditMode()){
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            textSize *= scaledDensity;
            dashpaint = new Paint();
            dashpaint.setStyle(Paint.Style.STROKE);
            dashpaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 0.5f));
            dashpaint.setAntiAlias(true);
            dashpaint.setColor(getResources().getColor(R.color.c3f3f4a));
            // Dash pattern of 6 px on and 6 px off, starting at phase 1.
            DashPathEffect effect = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
            dashpaint.setPathEffect(effect);
            linepaint=new Paint();
            linepaint.setStyle(Paint.Style.STROKE);
            linepaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 0.5f));
            linepaint.setAntiAlias(true);
            linepaint.setColor(getResources().getColor(R.color.eeecec));
        }
    }

    /**
     * Takes a colour resource id and stores the resolved colour; drawPathLineByIndex treats 0 as
     * not set.
     */
    public void setCurveColor(int curveColor) {
        this.curveColor = getResources().getColor(curveColor);
    }



    /**
     *设置是否为海拔数据
     **/
    public void setEle(boolean ele) {
        isEle = ele;
    }
    /**
     *设置是否为速度数据
     **/
    public void setSpeed(boolean speed) {
        isSpeed = speed;
    }
    /**
     *设置是否为配速数据
     **/
    public void setPace(boolean pace) {
        isPace = pace;
    }
    /**
     *设置是否为心率数据
     **/
    public void setIsHr(boolean isHr) {
        this.isHr = isHr;
    }

    /**
     * 设置是否显示线性渐变
     */
    public void setIsdrawGradient(boolean isdrawGradient) {
        this.isdrawGradient = isdrawGradient;
    }

    public void setIsdrawshader(boolean isdrawshader) {
        this.isdrawshader = isdrawshader;
    }

    public void setdrawbg(boolean drawbg) {
        this.drawbg = drawbg;
    }

    /**
     * 设置曲线数据
     */
    public void setData(List<CurviewDataBean> mDatas) {
        // A null or empty list keeps the previous data and flag.
        if (mDatas == null || mDatas.size() == 0)
            return;
        // Index 0 and the last index are padding slots. onDraw fills them from their neighbours so
        // the curve spans from the left margin to the right edge.
        point_num = mDatas.size() + 2;
        pointY = new float[point_num];
        pointX = new float[point_num];
        if (point_num > 100){
            animInterNum = point_num / 25;
        }
        // The x range comes from the first and last elements, not from a scan, so it matches the
        // data only when the list is ordered by startTime.
        minX = mDatas.get(0).startTime;
        maxX = mDatas.get(mDatas.size() - 1).startTime;
        // maxY restarts at 0, so if every value is negative maxY stays 0.
        minY = Float.MAX_VALUE; maxY = 0;
        this.mDatas = mDatas;
        float avg = 0;
        for (CurviewDataBean hb : mDatas) {
            avg += hb.endTime;
            minY = minY > hb.endTime ? hb.endTime : minY;
            maxY = maxY > hb.endTime ? maxY : hb.endTime;
        }
        // The mean updates only when the sum is positive. For values 100, 200 and 300 the sum is
        // 600 and realAVGY is 200.
        if (avg > 0){
            realAVGY = avg / mDatas.size();
        }
        mHasUpdateData = true;
    }

    /**
     * 设置曲线以下部分填充的渐变色。
     */
    public void setShader(int[] shader) {
        // Null or empty arrays are ignored; a valid array also switches the fill on.
        if (shader == null || shader.length == 0) {
            return;
        }
        isdrawshader = true;
        this.mShader = shader;
    }

    /**
     * 设置曲线与X轴之间的渐变背景颜色。
     */
    public void setShaderColor(int shaderColor) {
        this.shaderColor = shaderColor;
    }

    /**
     * 设置曲线路径颜色。
     */
    public void setPathColor(int pathColor) {
        this.pathColor = pathColor;
    }
    private void drawRuler(Canvas canvas) {
        // Y labels and lines are measured from top_margin.
        drawYPlot(canvas,top_margin);
    }

    /**
     * Builds a closed shape: from the bottom-left corner along the curve points, 10 px past the
     * last point, down to the bottom, back to the left margin and up to the first point's y. It
     * fills this with a vertical gradient that starts at the curve's highest point.
     */
    private void drawShader(Canvas canvas) {
        // path
        Path path = new Path();
        path.moveTo(0, mCanvasHeight - buttom_margin);
        List<Double> Volumns = new ArrayList<>();
        // 曲线最高点（最小的Y坐标）
        float peakVolumn = 4095;
        for (int i = 0; i < point_num; i++) {
            peakVolumn = peakVolumn < pointY[i] ? peakVolumn : pointY[i];
            // In step mode each point i links to point i+1 through two control points from
            // controlpoint. The last index has no successor, so it takes the lineTo branch.
            if (isStepData && i < (pointX.length - 1)){
                float[] startPoint = new float[2];
                startPoint[0] = pointX[i];
                startPoint[1] = pointY[i];
                float[] endPoint = new float[2];
                endPoint[0] = pointX[i + 1];
                endPoint[1] = pointY[i + 1];
                float[] middlePoint = middlepoint(startPoint, endPoint);
                float[] pa = controlpoint(middlePoint, startPoint);
                float[] pb = controlpoint(middlePoint, endPoint);
                path.cubicTo(pa[0], pa[1], pb[0], pb[1], endPoint[0],endPoint[1]);
            } else{
                path.lineTo(pointX[i], pointY[i]);
            }
        }
        // These two lines run 10 px past the last point so the fill reaches the right edge.
        path.lineTo(pointX[point_num - 1] + 10, pointY[point_num - 1]);
        path.lineTo(pointX[point_num - 1] + 10, mCanvasHeight - buttom_margin);
        Paint shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setColor(shaderColor);
        shaderPaint.setStyle(Paint.Style.FILL);
        if (mShader == null) {
            // Default three-colour fill, spread evenly because no stop positions are passed.
            mShader = new int[]{0x1044d9f0, 0x4044d9f0, 0x0644d9f0};
        }
        // A NaN can reach the minimum through pointY. Resetting it to 4095 gives the gradient a
        // finite start.
        peakVolumn = Float.valueOf(peakVolumn).isNaN() ? 4095 : peakVolumn;
        // The gradient runs from the peak down to x_plot_width above the bottom, and CLAMP repeats
        // the end colours beyond that span.
        Shader shap = new LinearGradient(0, peakVolumn, 0,
                mCanvasHeight - buttom_margin - x_plot_width, mShader, null,
                Shader.TileMode.CLAMP);
        shaderPaint.setShader(shap);
        shaderPaint.setStrokeWidth(path_width);
        shaderPaint.setStrokeCap(Paint.Cap.SQUARE);
        shaderPaint.setPathEffect(new CornerPathEffect(common_margin));

        // Closes the shape along the left margin, up to the first padding point's height.
        path.lineTo(lelf_margin, mCanvasHeight - buttom_margin);
        path.lineTo(lelf_margin, pointY[0]);
        path.close();
        canvas.drawPath(path, shaderPaint);
    }

    private void drawAnima(Canvas canvas) {
        // Passing point_num draws the whole curve at once, so drawPathLineByIndex posts no refresh
        // from this call.
        drawPathLineByIndex(canvas, point_num);
    }

    /**
     * Placeholder used before any data: a "0" label at the top and bottom, each right-aligned by
     * getRuleTextStartX, and two horizontal lines from the left margin to the right edge.
     */
    private void drawDefaultLine(Canvas canvas){
        Paint default_xplo_paint = new Paint();
        default_xplo_paint.setTextSize(textSize);
        default_xplo_paint.setAntiAlias(true);
        default_xplo_paint.setColor(0xffa1a1b5);
        String xVlue1 = "0";
        float textwigth1 = default_xplo_paint.measureText(xVlue1);
        canvas.drawText(xVlue1, getRuleTextStartX(xVlue1, default_xplo_paint), top_margin + default_xplo_paint.getTextSize(), default_xplo_paint);
        // The bottom label and line sit dpToPxRounded(2) above top_margin's mirror, matching the
        // gap onDraw leaves under DIAGRAM_HEIGHT.
        canvas.drawText(xVlue1, getRuleTextStartX(xVlue1, default_xplo_paint), mCanvasHeight - top_margin - CommonUtil.dpToPxRounded(getContext(),2), default_xplo_paint);
        // y1
        Path path = new Path();
        path.moveTo(lelf_margin, top_margin);
        path.lineTo(mCanvasWidth, top_margin);
        canvas.drawPath(path, linepaint);
        // y2
        Path path1 = new Path();
        path1.moveTo(lelf_margin, mCanvasHeight - top_margin - CommonUtil.dpToPxRounded(getContext(),2));
        path1.lineTo(mCanvasWidth, mCanvasHeight - top_margin - CommonUtil.dpToPxRounded(getContext(),2));
        canvas.drawPath(path1, linepaint);
    }

    /**
     * 绘制曲线，index之前的点连成路径；未绘制到最后一个点时延时刷新
     */
    private void drawPathLineByIndex(Canvas canvas, int index) {
        Path path = new Path();
        // The second moveTo replaces this one, so the path really begins at the first padding
        // point.
        path.moveTo(0, mCanvasHeight + 1);
        path.moveTo(pointX[0], pointY[0]);
        for (int i = 0; i < index; i++) {
            // In step mode each segment starts with its own moveTo, so the curve is stroked as
            // separate smooth pieces, each joining a point to the next one.
            if (isStepData) {
                if (i < pointX.length - 1) {
                    float[] startPoint = new float[2];
                    startPoint[0] = pointX[i];
                    startPoint[1] = pointY[i];
                    float[] endPoint = new float[2];
                    endPoint[0] = pointX[i + 1];
                    endPoint[1] = pointY[i + 1];
                    float[] middlePoint = middlepoint(startPoint, endPoint);
                    float[] pa = controlpoint(middlePoint, startPoint);
                    float[] pb = controlpoint(middlePoint, endPoint);
                    path.moveTo(startPoint[0], startPoint[1]);
                    path.cubicTo(pa[0], pa[1], pb[0], pb[1], endPoint[0], endPoint[1]);
                }
            } else {
                path.lineTo(pointX[i], pointY[i]);
            }
        }
        // When the whole range is drawn, the path ends with a line to the last padding point.
        if (index == point_num) {
            path.lineTo(pointX[point_num - 1], pointY[point_num - 1]);
        }
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1.5f));
        // Colour precedence: elevation data always uses a fixed colour and a thinner 1-unit
        // stroke. Step data uses curveColor if set, then the heart-rate colour, then a default.
        // Anything else uses pathColor.
        if (isEle) {
            linePaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1f));
            linePaint.setColor(0xff44d9f0);
        } else if (isStepData) {
            if (curveColor != 0) {
                linePaint.setColor(curveColor);
            } else if (isHr) {
                linePaint.setColor(0xffff7171);
            } else {
                linePaint.setColor(0xffbdae53);
            }
        } else {
            linePaint.setColor(pathColor);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        linePaint.setPathEffect(new CornerPathEffect(common_margin));
        // A vertical gradient over 0..DIAGRAM_HEIGHT replaces the solid colour. Pace and speed
        // keep the stroke width and get one palette; other data get another palette and a 2.5-unit
        // stroke.
        if (isdrawGradient) {
            if (!isPace && !isSpeed) {
                linePaint.setStrokeWidth(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 2.5f));
                linePaint.setShader(new LinearGradient(0, 0, 0, DIAGRAM_HEIGHT,
                        new int[]{0xff18ff97, 0xffafd95c, 0xffff2784}, new float[]{0, 0.5f, 1},
                        Shader.TileMode.CLAMP));
            } else {
                linePaint.setShader(new LinearGradient(0, 0, 0, DIAGRAM_HEIGHT,
                        new int[]{0xfffd5040, 0xffffab49, 0xff0de5ab}, new float[]{0, 0.5f, 1},
                        Shader.TileMode.CLAMP));
            }
        }
        canvas.drawPath(path, linePaint);
        if (index < point_num) {
            // Reposts only when fewer than point_num points were drawn, giving one redraw after
            // freshTime ms.
            mHandler.postDelayed(refreshRunnable, freshTime);
        }
    }

    /**
     * 绘制X-Axis刻度
     */
    private void drawXPlot(Canvas canvas, int top) {
        int range = (int) (maxX - minX);
        int step = 5;
        int count = 10;
        if (range < 5) {
            step = 1;
        } else if (range < 10) {
            step = 2;
        } else if (range >= 30) {
            step = 10;
        }
        int stepCount = range / step;
        if (stepCount > 10) {
            step = range / 10;
        } else {
            count = stepCount;
        }
        Paint x_plot_paint = new Paint();
        x_plot_paint.setTextSize(textSize);
        x_plot_paint.setStrokeWidth(line_width);
        x_plot_paint.setColor(getResources().getColor(R.color.elmetra_style_2016hua_txt));
        float textY = mCanvasHeight - buttom_margin - x_plot_width + common_margin + textSize;
        // A count of 0 occurs when the range is smaller than the step. It avoids dividing by zero
        // and leaves a single "0" label.
        float interval = count == 0 ? mCanvasWidth - lelf_margin : (mCanvasWidth - lelf_margin * 2) / count;
        for (int i = 0; i < count + 1; i++) {
            float textX = i * interval + lelf_margin;
            canvas.drawText(String.valueOf(i * step), textX, textY, x_plot_paint);
        }
    }

    /**
     * 绘制Y-Axis刻度画笔
     *
     */
    private void drawYPlot(Canvas canvas, int top) {
        Paint y_plot_paint = new Paint();
        y_plot_paint.setTextSize(textSize);
        y_plot_paint.setAntiAlias(true);
        y_plot_paint.setColor(0xffa1a1b5);

        String yVlue1;
        if(isPace){
            long i_pace = (long) (maxY/100);
            if(CommonUtil.getUnitPreference(getContext())==1){
                i_pace = (long) (((double)i_pace)*1.609344);
            }
            yVlue1 = CommonUtil.formatPaceMinSec(i_pace);
        }else if(isEle){
            if(CommonUtil.getUnitPreference(getContext())==1){
                yVlue1 = String.valueOf((int) Constans.convertElevation((int) (maxY/100)));
            }else{
                yVlue1 = String.valueOf((int) maxY/100);
            }
        }else if(isSpeed){
            if(CommonUtil.getUnitPreference(getContext())==1){
                yVlue1 = CommonUtil.formatDecimalHashPattern(Constans.convertSpeed(maxY/100f));
            }else{
                yVlue1 = CommonUtil.formatDecimalHashPattern(maxY/100f);
            }
        }else{
            yVlue1 = String.valueOf((int) maxY);
        }
        float textwigth1 = y_plot_paint.measureText(yVlue1);
        if (!isHideY){
            canvas.drawText(yVlue1, getRuleTextStartX(yVlue1, y_plot_paint), top + y_plot_paint.getTextSize(), y_plot_paint);
        }
        // y1
        Path path = new Path();
        // With the Y axis hidden, the top line would start at x 0, but neither the line nor the
        // label is drawn.
        if (isHideY){
            path.moveTo(0, top);
        } else{
            path.moveTo(lelf_margin, top);
        }
        path.lineTo(mCanvasWidth, top);
        if (!isHideY){
            canvas.drawPath(path, linepaint);
        }

        String yVlue2;
        if(isPace){
            long i_pace = (long) (minY +(maxY-minY)/2)/100;
            if(CommonUtil.getUnitPreference(getContext())==1){
                i_pace = (long) (((double)i_pace)*1.609344);
            }
            yVlue2= CommonUtil.formatPaceMinSec(i_pace);
        }else if(isEle){
            if(CommonUtil.getUnitPreference(getContext())==1){
                yVlue2 = String.valueOf((int) Constans.convertElevation((int) (minY +(maxY-minY)/2)/100));
            }else{
                yVlue2 = String.valueOf((int) (minY +(maxY-minY)/2)/100);
            }
        }else if(isSpeed){
            if(CommonUtil.getUnitPreference(getContext())==1){
                yVlue2 = CommonUtil.formatDecimalHashPattern(Constans.convertSpeedValue(((minY +(maxY-minY)/2)/100f)));
            }else{
                yVlue2 = CommonUtil.formatDecimalHashPattern(((minY +(maxY-minY)/2)/100f));
            }
        }else{
            yVlue2 = String.valueOf((int) (minY +(maxY-minY)/2)/100);
        }
        float textwigth2 = y_plot_paint.measureText(yVlue2);
        if (isHr && isHr){
            // For heart-rate data, the label shows the whole-number mean and sits on the dashed
            // mean line, shifted down by top.
            canvas.drawText(""+(int)realAVGY, getRuleTextStartX(""+(int)realAVGY, y_plot_paint), realAVGYPX + top, y_plot_paint);
        }

        // y-middle
        Path pathR = new Path();
        // The dashed mean line is drawn even when the Y axis is hidden.
        if (isHideY)
            pathR.moveTo(0,realAVGYPX);
        else
            pathR.moveTo(lelf_margin, realAVGYPX);
        pathR.lineTo(mCanvasWidth, realAVGYPX);
        canvas.drawPath(pathR, dashpaint);

        String yVlue3 = "";
        if(isPace){
            long i_pace = (long) ((minY/100));
            if(CommonUtil.getUnitPreference(getContext())==1){
                i_pace = (long) (((double)i_pace)*1.609344);
            }
            yVlue3 = CommonUtil.formatPaceMinSec(i_pace);
        }else if(isEle){
            if(CommonUtil.getUnitPreference(getContext())==1){
                yVlue3 = String.valueOf((int) Constans.convertElevation((int) (minY/100)));
            }else{
                yVlue3 = String.valueOf((int) minY/100) ;
            }
        }else if(isSpeed){
            if(CommonUtil.getUnitPreference(getContext())==1){
                yVlue3 = CommonUtil.formatDecimalHashPattern(Constans.convertSpeed(minY/100f));
            }else{
                yVlue3 = CommonUtil.formatDecimalHashPattern((minY/100f));
            }
        }else{
            yVlue3 = String.valueOf((int) minY);
        }
        float textwigth3 = y_plot_paint.measureText(yVlue3);
        if (!isHideY){
            // The min label's baseline is DIAGRAM_HEIGHT + top; the bottom line sits
            // dpToPxRounded(1) below it.
            canvas.drawText(yVlue3, getRuleTextStartX(yVlue3, y_plot_paint), DIAGRAM_HEIGHT + top, y_plot_paint);
        }
        Path path2 = new Path();
        if (isHideY)
            path2.moveTo(0, DIAGRAM_HEIGHT + top);
        else{
            if (isStepData && isdrawGradient){
                path2.moveTo(lelf_margin, DIAGRAM_HEIGHT + top+ CommonUtil.dpToPxRounded(getContext(),1));
            } else{
                path2.moveTo(lelf_margin, DIAGRAM_HEIGHT + top+ CommonUtil.dpToPxRounded(getContext(),1));
            }

        }
        if (!isHideY){
            path2.lineTo(mCanvasWidth, DIAGRAM_HEIGHT + top+ CommonUtil.dpToPxRounded(getContext(),1));
            canvas.drawPath(path2, linepaint);
        }
    }

    /**
     * 根据4个控制点计算三阶贝塞尔曲线上的点
     */
    private ArrayList<PointF> makeBezierPoint(ArrayList<PointF> points) {
        if (points == null || points.size() != 4) {
            return null;
        }
        int order = points.size() - 1;
        ArrayList<PointF> bezierPoints = new ArrayList<>();
        for (float t = 0; t <= 1; t = (float) (t + 0.2)) {
            PointF[] temp = new PointF[order + 1];
            for (int i = 0; i <= order; i++) {
                temp[i] = new PointF(points.get(i).x, points.get(i).y);
            }
            for (int r = 1; r <= order; r++) {
                for (int i = 0; i <= order - r; i++) {
                    temp[i].x = temp[i].x * (1 - t) + temp[i + 1].x * t;
                    temp[i].y = (1 - t) * temp[i].y + temp[i + 1].y * t;
                }
            }
            bezierPoints.add(temp[0]);
        }
        return bezierPoints;
    }

    /**
     * Coordinate-wise average of two points.
     */
    public float[] middlepoint(float[] p1, float[] p2) {
        float[] p = new float[2];
        p[0] = (p1[0] + p2[0]) / 2;
        p[1] = (p1[1] + p2[1]) / 2;
        return p;
    }

    /**
     * The result has x midway between p1 and p2, and y always equal to p2's y. For p1 (0,10) and
     * p2 (4,20): the midpoint is (2,15), dy is 5, and y becomes 20, giving (2,20). Callers pass
     * the middle point and an end, so each control point is level with its end point, which
     * flattens the curve at every data point.
     */
    public float[] controlpoint(float[] p1, float[] p2) {
        float[] p = middlepoint(p1, p2);
        float dy = Math.abs(p[1] - p2[1]);
        if (p1[1] < p2[1]) {
            p[1] += dy;
        } else {
            p[1] -= dy;
        }
        return p;
    }

    /**
     * 获取刻度文字开始绘制时X坐标值
     */
    public int getRuleTextStartX(String str, Paint textPaint) {
        float measureText = textPaint.measureText(str);
        return (int) (lelf_margin * 3 / 4 - measureText);
    }

    /**
     * Removes any pending refresh so the Handler stops invalidating the view.
     */
    public void destroy() {
        mHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Vertical dashed lines at multiples of width / scaleCount: a width of 1000 and scaleCount 4
     * give x = 250, 500 and 750. The path accumulates, so each pass redraws the earlier lines too.
     */
    public void drawDashPath(Canvas canvas) {
        Path path=new Path();
        if (scaleCount == 0)
            return;
        int length = (int) (mCanvasWidth/scaleCount);
        for (int i = 1; i < scaleCount ; i++) {
            path.moveTo(length*i, top_margin);
            path.lineTo(length*i, DIAGRAM_HEIGHT + top_margin);
            canvas.drawPath(path, dashpaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fixed background colour is painted first so every later layer sits on top of it.
        if (drawbg)
            canvas.drawColor(0xff34343e);
        mCanvasHeight = getHeight();
        mCanvasWidth = getWidth();
        // 绘制默认坐标轴
        if (!mHasUpdateData) {
            drawDefaultLine(canvas);
        } else {
            if (isHideY)
                lelf_margin = 0;

            if (mDatas == null || mDatas.size() == 0)
                return;
            // Flat data would make the scale divisor zero. minY becomes 0 and maxY doubles, so
            // every value 50 maps to a 0..100 range and the line is drawn at mid-height. The
            // fields stay changed afterwards.
            if (maxY == minY){
                minY = 0;
                maxY = maxY*2;
            }
            pointX[0] = lelf_margin;
            final int X_INTERVAL = point_num - 1;
            pointX[X_INTERVAL] = mCanvasWidth - right_margin;
            int lrMargin = lelf_margin + right_margin;
            // For step data with a gradient, a zero top margin becomes dpToPxRounded(2) once, and
            // the bottom margin gets the same value; later draws see a nonzero top_margin.
            if (top_margin == 0 && isStepData && isdrawGradient){
                top_margin = CommonUtil.dpToPxRounded(getContext(),2);
                buttom_margin = top_margin;
            }

            // The plot height excludes the top margin and a dpToPxRounded(2) gap at the bottom.
            DIAGRAM_HEIGHT = mCanvasHeight - top_margin - CommonUtil.dpToPxRounded(getContext(),2);

            for (int i = 1; i < point_num - 1; i++) {
                CurviewDataBean item = mDatas.get(i - 1);
                // Linear x mapping. With minX 0, maxX 100, width 1000, lrMargin 120 and left
                // margin 110, startTime 50 maps to 50 * 880 / 100 + 110 = 550. Equal min and max
                // put every point on the left margin.
                pointX[i] = (maxX == minX ? 0 : (item.startTime - minX) * (mCanvasWidth - lrMargin) / (maxX - minX)) + lelf_margin;
                // Inverted y mapping: maxY goes to the top, minY to DIAGRAM_HEIGHT, plus a 1-unit
                // offset. With maxY 200, minY 100 and height 300, the value 150 maps to 50 * 300 /
                // 100 + 1 = 151.
                pointY[i] = (maxY == minY ? DIAGRAM_HEIGHT : (maxY - (item.endTime)) * (DIAGRAM_HEIGHT) / (maxY - minY)) + CommonUtil.dpToPxRounded(getContext(),1);
                if (!isHideY){
                    if(maxPointY < 0)
                        maxPointY = pointY[i];
                    if (minPointY < 0)
                        minPointY = pointY[i];
                    maxPointY = maxPointY < pointY[i]  ? pointY[i] : maxPointY;
                    minPointY = pointY[i] < minPointY  ? pointY[i] : minPointY;
                }
            }
            if (realAVGY != 0){
                // The same mapping for the mean, offset by top_margin; the mean line keeps its
                // previous position when realAVGY is 0.
                realAVGYPX = (maxY - realAVGY) * (DIAGRAM_HEIGHT) / (maxY - minY) + top_margin;
            }
            // The padding points copy their neighbours' y so the curve runs flat out to both
            // edges.
            pointY[0] = pointY[1];
            pointY[point_num - 1] = pointY[point_num -2];
            // Later layers paint over earlier ones, so this order keeps the curve on top of the
            // fill, labels and guides.
            if (isdrawdash){
                drawDashPath(canvas);
            }
            drawRuler(canvas);
            if (isdrawshader && mShader != null){
                    drawShader(canvas);
            }

            drawAnima(canvas);
        }
    }

}
