/*
 * Draws a bar chart of StatisticItem values, each either getLength()/1000 or getSteps()/1000, with
 * two dashed grid lines, tab-specific x labels, gradient bars and a value label over the largest
 * distance bar. setItemsWithTab or setItems must run first: they set items, the scale maxValue
 * (the largest value plus 5%) and the bar geometry. onDraw then rebuilds baseline and chartHeight
 * from the view size and draws background, grid, labels and bars in that order, refilling
 * barRects. Touch handling maps touchX to a bar index through the same paddingLeft +
 * i*(barWidth+barGap) layout and looks it up in barRects, so taps only hit bars after a draw. On
 * ACTION_UP it compares the raw-x distance and the velocity with the slide thresholds to report
 * swipes.
 */
package net.tortara.runtopia.lib.view.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.SportRecordsChartActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.CurvePoint;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.lib.service.MediaManager;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 *
 * @description: 绘制柱状图
 */
public class ColumnarGreenStatisticView extends View {

    /** 最小单位尺寸 */
    public float unitSize = 8;

    /** x轴margin占整体高度的比例 */
    public final float sizeRatioA = (float) 0.025;

    /** y轴margin占宽度的比例 */
    public final float sizeRatioB = (float) 0.07;

    /** 一个圆角 */
    public float cornerRadius = 8;

    /** w日线柱宽度*/
    public int barWidth = 20;

    /** 日单位之间的间隔 */
    public int barGap = 11;

    /** 日线颜色 #FF993D*/
    public int barColor = getResources().getColor(R.color.ff993D);

    /**
     * Passed to drawGradientBar for bars that drawBars raised to the minimum height; every other
     * bar gets barColor.
     */
    public int highlightColor = getResources().getColor(R.color.ed6238);

    /**
     * X of the first bar slot. Every slot starts at paddingLeft + i*(barWidth+barGap), and the
     * setters rewrite it per tab. onTouchEvent also uses it as the minimum finger travel that
     * fires OnScroll.
     */
    public int paddingLeft = 10;

    /**
     * Y of the bar bottoms, getHeight() - bottomMargin, recomputed on every onDraw.
     */
    public int baseline = 0;

    /**
     * Scaled by the density factor in the constructor; the setters start paddingLeft from it.
     */
    public int defaultPaddingLeft = 45;

    public int bottomMargin = 30;

    /**
     * Pixel height that maxValue maps to: 80% of the view height minus bottomMargin.
     */
    public int chartHeight = 0;

    public int chartWidth = 0;

    public int strokeWidth = 1;

    public int axisColor = getResources().getColor(R.color.A1A1B5);

    public int gridColor = getResources().getColor(R.color.A1A1B5);

    public final int tickStep = 5;

    /**
     * Top of the value scale in thousands (km or k steps), including 5% headroom; for example, a
     * largest item of 10 km gives 10.5.
     */
    public float maxValue = 0;

    /**
     * One entry per bar, in bar order; barRects and the hit-test index follow the same order.
     */
    public List<StatisticItem> items;

    public static final int SIZE_RATIO_SMALL = 2;

    public static final int SIZE_RATIO_MEDIUM = 2;

    public static final int LABEL_TEXT_OFFSET = 25;
    /**
     * Number of weekday labels drawn on the WEEK tab and the slot count used for its bar width.
     */
    public static final int DAYS_PER_WEEK = 7;
    /**
     * Scale factor from MediaManager; multiplies the fixed label and bar-top offsets.
     */
    public float density = 0.0f;


    public float textSize = 12f;

    /**
     * Chooses the x-label style in drawChartByTab and the bar layout in setItemsWithTab.
     */
    public SportRecordsChartActivity.TabType tabType = SportRecordsChartActivity.TabType.MONTH;

    /**
     * Raw spec sizes recorded by onMeasure.
     */
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Raw x of the last ACTION_UP, compared with touchDownX to get the swipe distance.
     */
    public float lastRawX;
    /**
     * Base time for getTime, which adds one minute per bar index.
     */
    public long startTime;
    /**
     * Raw x of the last ACTION_DOWN. It stays 0 until the first down, which ACTION_UP treats as no
     * gesture.
     */
    public float touchDownX;
    /**
     * Obtained on the first touch event after a release and recycled at ACTION_UP.
     */
    public VelocityTracker velocityTracker;
    /**
     * Divided by 30, this gives 5 px, the minimum bar height in drawBars.
     */
    public static final int CHART_MIN_HEIGHT = 150;
    /**
     * When true, bars and labels use getSteps(); otherwise they use getLength().
     */
    public boolean useSteps = false;
    /**
     * Set in onMeasure when the parent is a HorizontalScrollView; used to make click x relative to
     * the visible area.
     */
    public HorizontalScrollView scrollView;
    public OnColumnarClickListener clickListener;
    /**
     * Bar hit by the last ACTION_DOWN, or null; the setters clear it.
     */
    public RectF selectedRect;
    /**
     * Indexed 0..6 by drawWeekLabels, Sunday first.
     */
    public int[] weekdayLabelIds = {
        R.string.history_sun,
        R.string.history_mon,
        R.string.history_tue,
        R.string.history_wen,
        R.string.history_tur,
        R.string.history_fri,
        R.string.history_sat
    };

    /**
     * Rebuilt on every onDraw in item order; getColumnarRectF and getTime index into it, so it is
     * empty until the first draw.
     */
    public List<RectF> barRects = new ArrayList<>();
    public static final int DEFAULT_MARGIN = 15;
    /**
     * X of the latest touch event in view coordinates, shared by the hit-test helpers.
     */
    public int touchX = 0;
    /**
     * 滑动事件的速度阈值
     */
    public static final int SLIDE_VELOCITY_THRESHOLD = 500;

    /**
     * 滑动时间的距离阈值
     */
    public static final int SLIDE_DISTANCE_THRESHOLD = 200;

    /**
     * 滑动时间的距离阈值（反方向）
     */
    public static final int NEG_SLIDE_DISTANCE_THRESHOLD = -200;
    /**
     * Dashed stroke for the horizontal grid lines.
     */
    public Paint linePaint;
    public Context context;
    public float scrollOffset = 0;

    public ColumnarGreenStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Must be set before anything uses the density offsets; applyDensity reads the factor
        // again itself.
        density = MediaManager.getScaleFactor(context);
        applyDensity(context);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);         //空实心
        linePaint.setStrokeWidth(1.0f);                   //画笔宽度为默认
        linePaint.setAntiAlias(true);                   //消除绘制中的锯齿
        linePaint.setColor(gridColor);     //描边颜色
        // Dashes of 6 px on and 6 px off, starting with a phase of 1.
        DashPathEffect effect = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        linePaint.setPathEffect(effect);
        // Caps the drawn bar width in drawBars at 8 dp, whatever slot width the layout computes.
        maxBarWidth = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 8f);
    }

    /**
     * Multiplies the pixel fields by the scale factor. Compound assignment truncates the int
     * fields back to int: barGap 11 at factor 2.75 becomes 30. Calling it again would scale a
     * second time.
     */
    private void applyDensity(Context context) {
        float de = MediaManager.getScaleFactor(context);
        paddingLeft *= de;
        defaultPaddingLeft *= de;
        bottomMargin *= de;
        barWidth *= de;
        barGap *= de;
        strokeWidth *= de;
        textSize *= de;
    }

    /**
     * 在曲线图的最左边绘制Y轴
     */
    private void drawYAxis(Canvas canvas){
        // Draws two labelled dashed lines at half and at all of step. Step is (int)maxValue above
        // 2, otherwise 1. Example: maxValue 10.5 gives step 10 and labelStep 5, and the lines sit
        // 5*chartHeight/10.5 and twice that above the baseline, labelled 5.0 and 10.0.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(axisColor);
        paint.setStrokeWidth(strokeWidth);

        int max = (int)maxValue;

        int verticalLabelSpan = chartHeight/tickStep;

        int middleValue = max % 2;

        // Starts just above the baseline and moves up by baseGridValue on each of the two passes.
        float tick0YPosition = baseline-strokeWidth;
        float gridRoundedValue = (maxValue/tickStep);
        float fff = new BigDecimal(maxValue/tickStep).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
        float tttt = new BigDecimal(fff*tickStep).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
        paint.setTextSize(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 11f));
        final float labelWidth = paint.measureText(String.valueOf(tttt));
        float newPaddingLeft = paddingLeft - labelWidth - (4 * density);
        if (newPaddingLeft < 0) {
            newPaddingLeft = - newPaddingLeft;
        }

        int tickStepSize = chartHeight;
        float gridValue = 0;
        float step = 1;
        float labelStep = 0;

        // Below 1 no grid is drawn at all; from 1 up to 2 inclusive, step stays 1.
        if (maxValue < 1) {
            return;
        } else if (maxValue > 2) {
            step = (int)maxValue;
        } else if (maxValue > 1) {
            step = 1;
        }

        float baseGridValue = 0;
        labelStep = step /2;
        // chartHeight/maxValue is pixels per unit, so this is the pixel gap for half a step.
        baseGridValue = labelStep* (tickStepSize / this.maxValue);

        for (int i = 0; i < 2; i++){
            tick0YPosition = tick0YPosition - baseGridValue;
            if (i == 0) {
                gridValue = labelStep;
                gridRoundedValue = labelStep;
            } else {
                gridValue = step;
                gridRoundedValue = step;
            }

            CurvePoint point3 = new CurvePoint();

            paint.setTextSize(textSize);
            // Labels sit 3 dp from the left edge and 3*density above the line point;
            // drawHorizontalLine draws 5 px below that point.
            point3.X = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 3f);
            point3.Y = tick0YPosition-3*density;

            paint.setColor(axisColor);
            paint.setPathEffect(null);

            String content = context.getString(R.string.km);
            // Distance labels switch to miles when the unit preference is 1; step labels are never
            // converted.
            if (!useSteps && CommonUtil.getUnitPreference(context) == 1) {
                content = context.getString(R.string.mi);//"mile";
                gridRoundedValue = (float) Constans.kmToMile(gridRoundedValue);
            }
            // Truncates to one decimal, so 3.107 becomes 3.1.
            gridRoundedValue = new BigDecimal(gridRoundedValue).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
            if (!useSteps) {
                // A zero distance label is skipped, but its grid line is still drawn below.
                if (gridRoundedValue != 0.0f) {
                    if (this.maxValue < 5) {
                        drawLabel(canvas, String.valueOf(gridRoundedValue)+content, point3, paint);
                    } else {
                        drawLabel(canvas, String.valueOf(gridRoundedValue)+content, point3, paint);
                    }
                }

            } else {
                if (this.maxValue < 5) {
                    drawLabel(canvas, String.valueOf(gridRoundedValue)+"k",point3,paint);
                } else {
                    drawLabel(canvas, String.valueOf(gridRoundedValue)+"k",point3,paint);
                }

            }
            drawHorizontalLine(canvas, point3);
        }
    }

    /**
     * 绘制背景
     * @param canvas        画布
     */
    private void drawBackground(Canvas canvas) {
        // Only the area above the baseline is painted white; the label strip below it is left as
        // is.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawRect(0, 0, getWidth(), baseline, paint);
    }

    /**
     * 绘制x坐标
     */
    private void drawMonthLabels(Canvas canvas, Paint paint) {
        // Draws the labels 1 to 12 for the YEAR tab, each centred in its slot and 18*density below
        // the baseline.
        Rect targetRect = new Rect();
        paint.getTextBounds("0", 0, 1, targetRect);
        int off = targetRect.height();
        for (int i = 0; i < 12; ++i) {
            int x = paddingLeft + barWidth * i + barGap *i;//将每一个月矩形左下角的x坐标放入
            x += strokeWidth;
            paint.setStrokeWidth(strokeWidth);
            String label = String.valueOf(i + 1);
            CurvePoint point1 = new CurvePoint();

            paint.setTextSize(textSize);
            //文字居中显示，此处的barWidth是矩形左下角到右下角，包括文字距离
            point1.X = x + ((barWidth-paint.measureText(label))/2F);
            point1.Y = baseline+18*density;

            paint.setColor(axisColor);
            drawLabel(canvas, label, point1, paint);
        }
    }

    /**
     * 返回当前触摸点所在柱体对应的统计项
     */
    public StatisticItem getEnergy() {
        // Integer division turns the x offset into a slot index, and the gap after a bar counts as
        // that bar. Example: paddingLeft 40, barWidth 20, barGap 7, touchX 100 gives 60/27 = 2.
        // Java truncates toward zero, so touches less than one slot left of paddingLeft also give
        // index 0.
        int pointXInList = (touchX - paddingLeft) / (barWidth + barGap);
        if (items != null && pointXInList <= items.size() - 1 && pointXInList >= 0) {
            return items.get(pointXInList);
        }
        return null;
    }

    /**
     * Same index as getEnergy, looked up in barRects, so it returns null before the first draw.
     */
    private RectF getColumnarRectF() {
        int pointXInList = (touchX - paddingLeft) / (barWidth + barGap);
        if (barRects != null && pointXInList <= barRects.size() - 1 && pointXInList >= 0) {
            return barRects.get(pointXInList);
        }
        return null;
    }

    /**
     * Index 3 gives startTime + 180000 ms; returns 0 when no bar is hit.
     */
    private long getTime() {
        int pointXInList = (touchX - paddingLeft) / (barWidth + barGap);
        if (barRects != null && pointXInList <= barRects.size() - 1 && pointXInList >= 0) {
            return startTime + pointXInList*60*1000;
        }
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: height 400 and bottomMargin 30 give chartHeight 290 and baseline 370.
        chartHeight = (int) (getHeight() * 0.8f) - bottomMargin;
        chartWidth = getWidth();
        baseline = getHeight()-bottomMargin;
        // Without items nothing is drawn and barRects is not cleared.
        if (items == null) return;
        // Clearing before drawBars keeps barRects indices equal to item indices.
        barRects.clear();
        drawBackground(canvas);
        drawYAxis(canvas);

        // Bars are drawn last, so they sit on top of the grid lines.
        drawChartByTab(canvas);

        drawBars(canvas, chartHeight, items);
    }


    /**
     * WEEK draws seven weekday names, MONTH one tick per item, YEAR twelve month numbers, and
     * TOTAL the first four characters of each item's day.
     */
    private void drawChartByTab(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(axisColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(textSize);
        switch (tabType) {
            case WEEK :
                drawWeekLabels(canvas, paint);
                break;
            case MONTH:
                drawMonthTicks(canvas, paint);
                break;
            case YEAR:
                drawMonthLabels(canvas, paint);
                break;
            case TOTAL:
                drawDayLabels(canvas, paint);
                break;
        }
    }

    /**
     * Spans the full view width, 5 px below the given point.
     */
    private void drawHorizontalLine(Canvas canvas, CurvePoint point) {
        //绘制纵坐标轴的值所对应的横线
        Path path = new Path();
        path.moveTo(0, point.Y + 5);
        path.lineTo(chartWidth, point.Y + 5);
        canvas.drawPath(path, linePaint);
    }

    /**
     * Labels day 1 and every fifth day (i = 4 gives "5") and draws a dot under every other slot.
     * The dot sits halfway down toward the label baseline, offset by half a digit's height.
     */
    private void drawMonthTicks(Canvas canvas, Paint paint) {
        int ticks = items.size();
        Rect targetRect = new Rect();
        paint.getTextBounds("0", 0, 1, targetRect);
        int off = targetRect.height();
        for (int i = 0; i < ticks; ++i) {
            int x = paddingLeft + barWidth * i + barGap *i;
            x += strokeWidth;
            paint.setStrokeWidth(strokeWidth);
            if (((i+1) % 5 == 0) || i == 0) {//第1天及5的倍数天显示日期，其余显示圆点
                String label = String.format("%d", 1 + i);
                CurvePoint point1 = new CurvePoint();

                paint.setTextSize(textSize);
                //文字居中显示，此处的barWidth是单个矩形的宽度，包括矩形间距
                point1.X = x + ((barWidth-paint.measureText(label))/2F);
                point1.Y = baseline+18*density;

                paint.setColor(axisColor);
                drawLabel(canvas, label, point1, paint);
            } else {
                paint.setColor(axisColor);

                CurvePoint point1 = new CurvePoint();
                // Subtracting the radius of 2 puts the dot roughly at the slot centre.
                point1.X = x + barWidth / 2 - 2;
                point1.Y = baseline + 18 * density / 2 + off / 2;

                drawDot(canvas, point1, 2, paint);
            }
        }
    }

    /**
     * 绘制标签
     * @param canvas 画布
     * @param text 标签内容
     * @param point 绘制位置
     * @param paint paint
     */
    private void drawLabel(Canvas canvas, String text, CurvePoint point, Paint paint) {
        canvas.drawText(text, point.X, point.Y, paint);
    }

    private void drawLine(Canvas canvas, Paint paint, CurvePoint point1, CurvePoint point2) {
        canvas.drawLine(point1.X, point1.Y, point2.X, point2.Y, paint);
    }


    private void drawDot(Canvas canvas, CurvePoint point1, float dotSize, Paint paint) {
        canvas.drawCircle(point1.X, point1.Y, dotSize, paint);
    }

    private void drawRect(Canvas canvas, CurvePoint point1, CurvePoint point2, Paint paint) {
        canvas.drawRect(point1.X, point1.Y, point2.X, point2.Y, paint);
    }

    private void drawRectF(Canvas canvas, RectF rectF, Paint paint) {
        canvas.drawRect(rectF, paint);
    }

    /**
     * 绘制天数的刻度
     * @param canvas 画布
     * @param paint paint
     */
    private void drawDayLabels(Canvas canvas, Paint paint) {
        // Each item's getDay() must have at least four characters, or substring throws.
        int ticks = items.size();
        String label = null;

        Rect targetRect = new Rect();
        paint.getTextBounds("0", 0, 1, targetRect);
        int off = targetRect.height();
        for (int i = 0; i < ticks; ++i) {
            int x = paddingLeft + barWidth * i + barGap *i;
            x += strokeWidth;
            paint.setStrokeWidth(strokeWidth);

            label = String.valueOf(items.get(i).getDay().substring(0, 4));

            CurvePoint point1 = new CurvePoint();
            paint.setTextSize(textSize);
            //文字居中显示，此处的barWidth是矩形左下角到右下角，包括文字距离
            point1.X = x + ((barWidth-paint.measureText(label))/2F);
            point1.Y = baseline+18*density;

            paint.setColor(axisColor);
            drawLabel(canvas, label , point1, paint);
        }
    }
    /**
     * Always draws seven labels, whatever items.size() is.
     */
    private void drawWeekLabels(Canvas canvas, Paint paint) {
        Rect targetRect = new Rect();
        paint.getTextBounds("0", 0, 1, targetRect);
        int off = targetRect.height();
        for (int i = 0; i < DAYS_PER_WEEK; ++i) {
            int x = paddingLeft + barWidth * i + barGap *i;//将每周每一天日线左下角的x坐标放入
            x += strokeWidth;
            paint.setStrokeWidth(strokeWidth);
            String label = context.getString(weekdayLabelIds[i]);

            CurvePoint point1 = new CurvePoint();

            paint.setTextSize(textSize);
            //文字居中显示，此处的barWidth是矩形左下角到右下角，包括文字距离
            point1.X = x + ((barWidth-paint.measureText(label))/2F);
            point1.Y = baseline+18*density;

            paint.setColor(axisColor);

            drawLabel(canvas, label, point1, paint);
        }
    }

    /**
     * Index of the largest distance item, set only by setItemsWithTab and only in distance mode.
     */
    public int maxIndex;
    public int maxBarWidth;

    /**
     * 绘制柱体（竖直方向渐变）
     *
     */
    private void drawBars(Canvas canvas, int tickStepSize, List<StatisticItem> items){
        int days = items.size();
        // Pixels per unit of value. Example: chartHeight 290 and maxValue 10.5 give about 27.6 px,
        // so a 4 km item is 110 px tall.
        float baseGridValue = tickStepSize*1.0f/maxValue;
        for (int i = 0; i < days; ++i) {
            int ticks = 0;
            if (!useSteps) {
                ticks = (int)((items.get(i).getLength()/1000f)*(baseGridValue));
            } else {
                ticks = (int)((items.get(i).getSteps()/1000f)*(baseGridValue));
            }
            // Zero and tiny values still get a 5 px bar, and exactly those bars receive
            // highlightColor.
            if (ticks < CHART_MIN_HEIGHT/30) {
                ticks = CHART_MIN_HEIGHT/30;
            }
            UserUtil.getUserWeight();
            int color = ticks == CHART_MIN_HEIGHT/30 ? highlightColor: barColor;
            // Centre of the slot; the drawn width is the slot width capped at maxBarWidth, centred
            // on this x.
            int x = paddingLeft + i * barWidth + barGap *i + barWidth/2;
            float diff = barWidth;
            if (barWidth>maxBarWidth) {
                diff = maxBarWidth;
            }
            float downX = x-diff/2;
            float upX = x+diff/2;
            // The extra 3*density is added to every bar, so the heights only approximate the
            // scale.
            RectF rectF = new RectF(downX, baseline -ticks-3*density,upX,baseline);
            barRects.add(rectF);

            drawGradientBar(canvas, rectF, color, i);

            // 在最大值的柱体上方显示距离
            if (i == maxIndex && (i < days-2 || days <= 26) && (days <= 26 || i > 1) && !useSteps && items.get(i).getLength()/1000f >= 0.01 && tabType != SportRecordsChartActivity.TabType.TOTAL) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);//抗锯齿
                paint.setTextSize(textSize);
                float tmp = items.get(i).getLength()/1000f;
                if (CommonUtil.getUnitPreference(context) == 1) {
                    tmp = (float) Constans.kmToMile(tmp);
                }
                // Rounds to two decimals half-down, then formats with exactly two, so 5 prints as
                // "5.00"; miles are converted first when preferred.
                float kmValue = new BigDecimal(tmp).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                String num = df.format(kmValue);//返回的是String类型
                drawValueText(canvas, String.valueOf(num), paddingLeft+i*barWidth+barGap *i - barWidth/2 + (barWidth-paint.measureText(String.valueOf(num))/2),
                        baseline - ticks - 10);
            }
        }
    }

    /**
     * Draws 12 dp text in barColor, loading the condensed font asset on every call.
     */
    private void drawValueText(Canvas canvas, String value, float x, float y) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 12f));
        //文字抗锯齿
        textPaint.setAntiAlias(true);
        textPaint.setColor(barColor);

        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf"));
        canvas.drawText(value, x, y, textPaint);
    }

    /**
     * Fills the bar with a vertical gradient between two fixed colours, from its bottom edge to
     * its top, along the bar centre.
     */
    private void drawGradientBar(Canvas canvas, RectF rectF, int endColor, int i) {
        Paint paint = new Paint();
        float posX = (rectF.left+rectF.right)/2;
        paint.setShader(new LinearGradient(posX,rectF.bottom,posX,rectF.top,0xFFF35566,
                0xFFF8832E,Shader.TileMode.MIRROR));
        paint.setAntiAlias(true);
        drawRectF(canvas, rectF, paint);
    }

    /**
     * Requires a non-empty list, because the maximum search starts from get(0). It sets scale and
     * layout but requests no redraw itself.
     */
    public void setItemsWithTab(List<StatisticItem> items, boolean useSteps, SportRecordsChartActivity.TabType tab) {
        this.items = items;
        selectedRect = null;
        this.useSteps = useSteps;
        this.tabType = tab;
        int totalItem;
        float rate = MediaManager.getScaleFactor(getContext());
        paddingLeft = defaultPaddingLeft;
        baseline = getHeight()-bottomMargin;
        unitSize = 4 * rate;
        cornerRadius = unitSize;
        //设置具体日线的数量
        totalItem = items.size();

        // Starts from the first item; the loop below updates maxIndex only in distance mode.
        maxValue = this.useSteps ? this.items.get(0).getSteps()/1000f : this.items.get(0).getLength()/1000f;
        maxIndex = 0;
        for (int i = 0; i < totalItem; i++) {
            if (!this.useSteps) {
                if (maxValue < this.items.get(i).getLength()/1000f) {
                    maxValue = this.items.get(i).getLength()/1000f;
                    maxIndex = i;
                }
            } else {
                if (maxValue < this.items.get(i).getSteps()/1000f) {
                    maxValue = this.items.get(i).getSteps()/1000f;
                }
            }

        }

        Log.v("ColumnarChart", "rate: rate: "+rate);

        // Layout is based on the default display width, not the view width.
        int screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        maxValue = addHeadroom(maxValue);

        paddingLeft = 0;
        int defaultMargin = (int) (DEFAULT_MARGIN * rate);
        float defaultrate = MediaManager.getScaleFactor(getContext());
        // Example, screen 1080 and rate 3 (margin 45). WEEK: (1038-90)/7 = 135. MONTH: gap 6, bar
        // (1080-186-90)/31 = 25, padding 75. YEAR: (1003-90)/12 = 76. TOTAL with fewer than five
        // items sizes bars as if five, 192 each, and centres them; three items give padding 245.
        switch (this.tabType) {
            case WEEK: {
                screenWidth = screenWidth-42;
                barWidth = (screenWidth-defaultMargin*2)/DAYS_PER_WEEK;
                barGap = 7;
                paddingLeft = (int) (DEFAULT_MARGIN * defaultrate);
            } break;

            case MONTH: {
                barGap = (int) (2*rate);// 2代表间距的比例
                barWidth = (screenWidth-barGap*31-defaultMargin*2)/31;
                paddingLeft = defaultMargin;
                defaultrate = MediaManager.getScaleFactor(getContext());
                paddingLeft += (int)(10*defaultrate);
            } break;
            case YEAR: {
                screenWidth = screenWidth-77;
                barWidth = (screenWidth-defaultMargin*2)/12;
                barGap = 7;
                paddingLeft = defaultMargin;
            } break;
            case TOTAL: {
                if (totalItem >= 5) {
                    barWidth = (screenWidth-7*(totalItem-1)-defaultMargin*2)/totalItem;
                    barGap = 7;
                    paddingLeft = defaultMargin;
                } else {
                    barWidth = (screenWidth-28-defaultMargin*2)/5;
                    barGap = 7;
                    paddingLeft = (screenWidth-barGap*(totalItem-1)-barWidth*totalItem)/2;
                }
            } break;
            default:
                break;
        }
    }

    /**
     * Uses fixed bars of 8.5*rate with a 6*rate gap and leaves tabType and maxIndex as they were.
     * Its scale starts at 1, so maxValue is at least 1.05. Unlike setItemsWithTab it accepts an
     * empty list and posts a redraw.
     */
    public void setItems(List<StatisticItem> items, boolean useSteps) {
        this.items = items;
        selectedRect = null;
        this.useSteps = useSteps;
        int totalItem;
        float rate = MediaManager.getScaleFactor(getContext());
        paddingLeft = defaultPaddingLeft;
        baseline = getHeight()-bottomMargin;
        barWidth = (int) (8.5 * rate);
        barGap = (int) (6 * rate);
        unitSize = 4 * rate;
        cornerRadius = unitSize;
        //设置具体日线的数量
        totalItem = items.size();

        maxValue = 1;
        for (int i = 0; i < totalItem; i++) {
            if (!this.useSteps) {
                if (maxValue < this.items.get(i).getLength()/1000f) {
                    maxValue = this.items.get(i).getLength()/1000f;
                }
            } else {
                if (maxValue < this.items.get(i).getSteps()/1000f) {
                    maxValue = this.items.get(i).getSteps()/1000f;
                }
            }

        }

        maxValue = addHeadroom(maxValue);
        postInvalidate();
    }

    /**
     * Adds one twentieth on top, so 20 becomes 21 and the tallest bar stays below the top of the
     * chart area.
     */
    private float addHeadroom(float value) {
        // 留5%的overhead.
        float overhead = value / 20;

        return value + overhead;
    }

    /**
     * Raises value to a per-tab floor: 8 for MONTH, 20 for YEAR, 50 for TOTAL and 2 otherwise.
     */
    private float clampToMinimum(float value) {
        int minimum = 2;
        switch (tabType) {
            case MONTH:
                minimum = 8;
                break;
            case YEAR:
                minimum = 20;
                break;
            case TOTAL:
                minimum = 50;
                break;
            default:
                break;
        }
        return (value <= minimum) ? minimum : value;
    }

    public void setClickListener(OnColumnarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * OnColumnarClick fires on a down over a bar. OnScroll fires when the finger moved at least
     * paddingLeft px. slideRight and slideLeft fire for fast swipes.
     */
    public interface OnColumnarClickListener {
        void OnScroll();
        void slideRight();
        void slideLeft();
        void OnColumnarClick(StatisticItem curvePoint, long beginTime, int x, int y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        touchX = x;
        // A down that hits a bar redraws and reports the item, the time and an anchor point for a
        // popup.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectedRect = getColumnarRectF();
            if (selectedRect != null) {
                postInvalidate();
                if (clickListener != null) {
                    int x1 = (int) selectedRect.left;

                    // Anchor 40 px above the bar top, clamped to 1 when that would go above the
                    // view.
                    int y = (int) selectedRect.top - 40;
                    if (y < 0) {
                        y = 1;
                    }
                    if (scrollView != null) {
                        // Converts to a position relative to the visible area of the scroll view,
                        // shifted by half the bar width to the bar centre.
                        x1 = x1 - scrollView.getScrollX() + (int) (selectedRect.width() / 2);//分数框大概在柱状图居中位置，刚好和减掉的重叠,
                    }
                    clickListener.OnColumnarClick(getEnergy(), getTime(), x1, y);
                }
            }
        }
        // Runs before the switch, so it compares this up with the down recorded earlier.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null && Math.abs(event.getRawX() - touchDownX) >= paddingLeft) {
            clickListener.OnScroll();
        }
        // Every event feeds the tracker so the velocity at ACTION_UP covers the whole gesture.
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // A touchDownX below 1 means no down was recorded, so the swipe check and the
                // tracker release are skipped.
                if (touchDownX < 1) {
                    break;
                }
                lastRawX = event.getRawX();
                int disX = (int) (lastRawX - touchDownX);
                int velocity = getScrollVelocity();
                // A swipe needs more than 200 px of raw travel and more than 500 px/s; the sign of
                // disX picks the direction.
                if (disX > SLIDE_DISTANCE_THRESHOLD && velocity > SLIDE_VELOCITY_THRESHOLD) {
                    if (clickListener != null) {
                        clickListener.slideRight();
                    }
                } else if (disX < NEG_SLIDE_DISTANCE_THRESHOLD && velocity > SLIDE_VELOCITY_THRESHOLD) {
                    if (clickListener != null) {
                        clickListener.slideLeft();
                    }
                }
                releaseVelocityTracker();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       int heights = MeasureSpec.getSize(heightMeasureSpec);
       int widths = MeasureSpec.getSize(widthMeasureSpec);
        measuredWidth = widths;
        measuredHeight = heights;
        setMeasuredDimension(widths, heights);
        if (getParent() instanceof HorizontalScrollView) {
            scrollView = (HorizontalScrollView) getParent();
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }
    private void releaseVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }
    /**
     * Units of 1000 give pixels per second; the absolute value leaves the direction to disX.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getXVelocity());
    }
}
