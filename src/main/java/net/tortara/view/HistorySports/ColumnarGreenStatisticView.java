/*
 * Draws a bar chart of per-period distance or step totals, with dashed reference lines, left-side
 * value labels, bottom labels chosen by a tab type, and gradient bars, and turns touches into
 * column selections and swipe callbacks. setData or setScaleData must run before anything is
 * drawn: it stores the items, finds the largest value divided by 1000, raises it to a per-tab
 * floor, and sets the column geometry. onDraw then derives the chart bounds from the view size and
 * rebuilds columnarRectF on every pass. onTouchEvent finds the touched column with the same
 * left-plus-stride arithmetic that drawing uses and reports the result through
 * OnColumnarClickListener.
 */
package net.tortara.view.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import net.tortara.manager.MediaManager;
import net.tortara.modle.CurvePoint;
import net.tortara.modle.StatisticItem;
import net.tortara.ui.MyApplication;
import net.tortara.ui.history.HistoryActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.UserUtil;

/**
 * Geometry fields start as unscaled numbers, are multiplied by the screen rate once in the
 * constructor, and are then overwritten by setData or setScaleData.
 */
public class ColumnarGreenStatisticView extends View {
    private float scaledPadding = 8f;
    private float scaledPaddingB = 8f;
    /**
     * Width and spacing together form the per-column stride that drawing, labels and hit testing
     * all share.
     */
    private int columnWidth = 20;
    private int columnSpacing = 11;
    private int barColor = Color.parseColor("#fa8a25");
    private int minBarColor = Color.parseColor("#7fff5e00");
    /**
     * Multiplied by the screen rate in setData to give the side offset that each tab layout
     * reserves.
     */
    private static final int DEFAULT_MARGIN = 15;
    private float valueScale = 0;
    /**
     * X of the latest touch in view coordinates, read by getColumnarRectF, getTime and getEnergy
     * to find the touched column index.
     */
    private int touchX = 0;
    private boolean isSteps = false;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * The velocity threshold is in pixels per second, because getScrollVelocity computes over 1000
     * ms, and the distance thresholds are in raw screen pixels.
     */
    private static final int SCROLL_VELOCITY_THRESHOLD = 500;
    private static final int SWIPE_DISTANCE_THRESHOLD = 200;
    private static final int NEGATIVE_SWIPE_DISTANCE_THRESHOLD = -200;
    private RectF selectedRect;
    private final float ratioSmall = 0.025f;
    private final float ratioLarge = 0.07f;
    /**
     * chartLeft is the left edge of the first column slot; chartBottom is the bar baseline, and
     * the label strip lies below it.
     */
    private int chartLeft = 10;
    private int chartBottom = 0;
    private int leftInset = 45;
    private int bottomInset = 30;
    private int chartHeight = 0;
    private int chartWidth = 0;
    private int lineWidth = 1;
    private Context context;
    /**
     * These resource lookups run during construction, right after the View superclass constructor,
     * so getResources is already available.
     */
    private int calibrationLineColor = getResources().getColor(R.color.calibration_line_color);
    private int textColor = getResources().getColor(R.color.c79798e);
    private int gridColor = getResources().getColor(R.color.c3f3f4a);
    private final int gridDivisions = 5; // 网格数量
    /**
     * Largest item value divided by 1000, raised by clampMaxValue; drawColumns and drawAxisLabels
     * scale bar heights and labels against it.
     */
    private float maxValue = 0;
    Paint gridPaint;
    //圆
    private static final int DOT_RADIUS = 2;
    /**
     * Screen rate, used to scale text offsets such as the 18-unit gap between the baseline and the
     * bottom labels.
     */
    private float density = 0f;
    /**
     * Column spacing for the week, year and large total layouts; minHeight is the smallest bar
     * height in pixels, so zero values still show a stub.
     */
    private static final int gap = 10;
    private static final int minHeight = 5;
    private static final int maxHeight = 150;
    private float textSizePx = 14f;
    private HistoryActivity.TabType tabType = HistoryActivity.TabType.MONTH;
    /**
     * Index 0 is the first weekday label, and drawWeekLabels reads the entries in this order.
     */
    private int[] weekDayStringIds = {R.string.history_sun, R.string.history_mon, R.string.history_tue, R.string.history_wen, R.string.history_tur, R.string.history_fri, R.string.history_sat};
    private VelocityTracker velocityTracker;
    /**
     * Rectangles from the last draw pass, in item order, so index i is the bar of item i; hit
     * testing reads them directly.
     */
    private List<RectF> columnarRectF = new ArrayList<>();
    /**
     * Upper limit of 8dp on drawn bar width, even when the computed columnWidth is wider.
     */
    private int maxColumnWidth;
    /**
     * Base time that getTime adds per-column offsets to.
     */
    private long startTime;

    /**
     * Reads the screen rate first, because applyDensityScale and the later text offsets depend on
     * it, then builds the dashed paint that drawHorizontalLine uses for every reference line.
     */
    public ColumnarGreenStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = MediaManager.getScreenRate(context);
        applyDensityScale(context);
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);

        // Dash of 6 on and 6 off, with a phase of 1.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        gridPaint.setPathEffect(pathEffect);
        maxColumnWidth = CommonUtil.dpToPx(MyApplication.getInstance(), 8);
    }

    /**
     * Multiplies the stored fields in place and truncates the integers, so it must run only once;
     * at rate 2, columnWidth 20 becomes 40, spacing 11 becomes 22 and leftInset 45 becomes 90.
     */
    private void applyDensityScale(Context context) {
        float rate = MediaManager.getScreenRate(context);
        chartLeft = (int) (chartLeft * rate);
        leftInset = (int) (leftInset * rate);
        bottomInset = (int) (bottomInset * rate);

        columnWidth = (int) (columnWidth * rate);
        columnSpacing = (int) (columnSpacing * rate);
        lineWidth = (int) (lineWidth * rate);
        textSizePx = rate * textSizePx;
    }


    /**
     * Accepts the spec sizes whatever their mode, and keeps a horizontally scrolling parent so
     * that touch X can later be converted to visible coordinates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec),
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec));
        if (getParent() instanceof HorizontalScrollView) {
            parentScrollView = (HorizontalScrollView) getParent();
        }
    }

    /**
     * The chart uses 80% of the height minus the bottom inset; for height 400 and bottomInset 60,
     * chartHeight is 320 - 60 = 260 and chartBottom is 340. Nothing is drawn until data is set.
     * The background goes first and the bars last, and the rectangle list is cleared so it matches
     * this pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chartHeight = (int) (getHeight() * 0.8f) - bottomInset;
        chartWidth = this.getWidth();
        chartBottom = getHeight() - bottomInset;
        if (statisticItems != null) {
            columnarRectF.clear();
            // 背景
            drawBackground(canvas);
            //左侧标尺
            drawAxisLabels(canvas);
            //下标
            drawXLabels(canvas);
            // 条柱数据
            drawColumns(canvas, chartHeight, statisticItems);
        }

    }

    /**
     * Fills only from the top down to chartBottom, so the bottom label strip keeps the view's own
     * background.
     */
    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xFF32323C);
        canvas.drawRect(0, 0, getWidth(), chartBottom, paint);
    }


    /**
     * Steps upward from the baseline by one fifth of chartHeight, using integer division, and
     * draws a full-width dashed line at each of the five levels.
     */
    private void drawHorizontalGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setStrokeWidth(lineWidth);
        float max = (float) (maxValue / 5);
        float heightPer = chartHeight / 5;
        float v = new BigDecimal(max).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
        float posY = chartBottom - lineWidth;
        for (int i = 0; i < 5; i++) {
            float value = v * (i + 1) * 100f;
            value = new BigDecimal(value).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
            posY -= heightPer;

            CurvePoint point3 = new CurvePoint();
            point3.X = 0;
            point3.Y = posY;

            CurvePoint point4 = new CurvePoint();
            point4.X = measuredWidth;
            point4.Y = posY;
            paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 1));
            paint.setColor(textColor);
            drawLine(canvas, paint, point3, point4);
        }
    }

    /**
     * Labels two levels, half and all of maxValue truncated to an even integer. For maxValue 9.6,
     * the integer is 9, which is odd, so it becomes (int) 8.6 = 8 and the half is 4; with pixels
     * per unit chartHeight / 9.6, the labels sit 4 and 8 units above the baseline.
     */
    private void drawAxisLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setStrokeWidth(lineWidth);
        float max = (float) (maxValue / 5);
        float heightPer = chartHeight / 5;
        int anInt = (int) maxValue;
        if (anInt % 2 != 0) {
            anInt = (int) (maxValue - 1);
        }
        int halfInt = anInt / 2;
        float heightPer2 = chartHeight / maxValue;
        float posY = chartBottom - lineWidth;
        int value;
        float v = new BigDecimal(max).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
        float valueTop = v * 5f;
        valueTop = new BigDecimal(valueTop).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();

        paint.setTextSize(CommonUtil.dpToPx(MyApplication.getInstance(), 11));
        float offsetX = chartLeft - paint.measureText(String.valueOf(valueTop)) - 4 * density;

        if (offsetX < 0) {
            offsetX = Math.abs(offsetX) + 5;
        }
        // posY accumulates, so the second pass climbs another halfInt units and lands at the even
        // top value.
        for (int i = 0; i < 2; i++) {
            posY -= halfInt * heightPer2;
            if (i == 0) {
                value = halfInt;
            } else {
                value = anInt;
            }
            CurvePoint point = new CurvePoint();
            paint.setTextSize(textSizePx);// 标尺数字大小
            point.X = CommonUtil.dpToPx(MyApplication.getInstance(), 3);
            point.Y = posY - 3 * density;
            paint.setColor(textColor);
            paint.setPathEffect(null);
            String unitMsg = context.getString(R.string.km);
            // With the unit setting at 1 in distance mode, the label text is converted to miles
            // and truncated, while its height stays at the kilometre position.
            if (!isSteps && CommonUtil.getUnitSetting(context) == 1) {
                unitMsg = context.getString(R.string.mi);
                value = (int) Constans.kmToMiles((float) value);
            }
            // A zero distance label is left out; step labels always carry a "k" suffix because
            // their values are thousands of steps.
            if (!isSteps) {
                if (value != 0) {
                    if (maxValue < 5) {
                        drawLabel(canvas, String.valueOf(value) + unitMsg, point, paint);
                    } else {
                        drawLabel(canvas, String.valueOf(value) + unitMsg, point, paint);
                    }
                }
            } else {
                if (maxValue < 5) {
                    drawLabel(canvas, String.valueOf(value) + "k", point, paint);
                } else {
                    drawLabel(canvas, String.valueOf(value) + "k", point, paint);
                }
            }
            // Each label gets a dashed line just under its text baseline, across the full chart
            // width.
            drawHorizontalLine(canvas, point);
        }
    }

    /**
     * Picks the label layout for the tab; each variant centres its text under the slot that starts
     * at chartLeft + i * (columnWidth + columnSpacing).
     */
    private void drawXLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setStrokeWidth(lineWidth);
        paint.setTextSize(textSizePx);
        switch (tabType) {
            case WEEK:
                drawWeekLabels(canvas, paint);
                break;
            case MONTH:
                drawMonthLabels(canvas, paint);
                break;
            case YEAR:
                drawYearLabels(canvas, paint);
                break;
            case TOTAL:
                drawTotalLabels(canvas, paint);
                break;
        }
    }

    /**
     * Offset 5 pixels below the label baseline so the dash does not strike through the text.
     */
    private void drawHorizontalLine(Canvas canvas, CurvePoint point) {
        Path path = new Path();
        path.moveTo(0, point.Y + 5);
        path.lineTo(chartWidth, point.Y + 5);
        canvas.drawPath(path, gridPaint);
    }

    /**
     * Always draws seven weekday names, whatever the item count, each with its baseline 18 *
     * density below chartBottom.
     */
    private void drawWeekLabels(Canvas canvas, Paint paint) {
        Rect bounds = new Rect();
        String sampleText = "0";
        paint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
        int lableHeight = bounds.height();
        int count = 7;
        // 遍历每天
        for (int i = 0; i < count; i++) {
            int left = chartLeft + (columnWidth) * i + (columnSpacing) * (i) + lineWidth;
            paint.setStrokeWidth(lineWidth);
            String dateLabel = context.getString(weekDayStringIds[i]);
            CurvePoint point2 = new CurvePoint();
            paint.setTextSize(textSizePx);// 标尺数字大小
            float textWidth = paint.measureText(dateLabel);// 字符的长度的计算
            point2.X = left + (columnWidth - textWidth) / 2.0f;
            point2.Y = chartBottom + 18 * density;
            paint.setColor(textColor);
            drawLabel(canvas, dateLabel, point2, paint);
        }
    }

    /**
     * Day numbers appear for index 0 and each index whose day is a multiple of five, with dots
     * elsewhere: i = 0 gives "1", i = 4 gives "5", i = 9 gives "10", and i = 1 to 3 get dots.
     */
    private void drawMonthLabels(Canvas canvas, Paint paint) {
        int count = statisticItems.size();
        Rect bounds = new Rect();
        String sampleText = "0";
        paint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
        int lableHeight = bounds.height();
        // 遍历每天
        for (int i = 0; i < count; i++) {
            int left = chartLeft + (columnWidth) * i + (columnSpacing) * (i) + lineWidth;
            paint.setStrokeWidth(lineWidth);
            // 第一天和每第五天绘制日期，其余绘制圆点
            if ((i + 1) % 5 != 0 && i != 0) {
                paint.setColor(textColor);
                CurvePoint point = new CurvePoint();
                point.X = left + columnWidth / 2 - 2;
                // Places the dot halfway into the label gap and lowers it by half the text height,
                // so it lines up with the digits.
                point.Y = chartBottom + 18 * density / 2 + lableHeight / 2;
                this.drawDot(canvas, point, DOT_RADIUS, paint);
            } else {
                String dateLabel = String.format("%d", i + 1);
                CurvePoint point2 = new CurvePoint();
                paint.setTextSize(textSizePx);// 标尺数字大小
                float textWidth = paint.measureText(dateLabel);// 字符的长度的计算
                point2.X = left + (columnWidth - textWidth) / 2.0f;
                point2.Y = chartBottom + 18 * density;
                paint.setColor(textColor);
                drawLabel(canvas, dateLabel, point2, paint);
            }
        }
    }

    /**
     * Always draws twelve labels numbered 1 to 12, whatever the item count.
     */
    private void drawYearLabels(Canvas canvas, Paint paint) {
        Rect bounds = new Rect();
        String sampleText = "0";
        paint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
        int lableHeight = bounds.height();
        // 这个对吗 待定
        int count = 12;
        // 遍历每月
        for (int i = 0; i < count; i++) {
            int left = chartLeft + (columnWidth) * i + (columnSpacing) * (i) + lineWidth;
            paint.setStrokeWidth(lineWidth);
            String dateLabel = String.valueOf(i + 1);
            CurvePoint point2 = new CurvePoint();
            paint.setTextSize(textSizePx);// 标尺数字大小
            float textWidth = paint.measureText(dateLabel);// 字符的长度的计算
            point2.X = left + (columnWidth - textWidth) / 2.0f;
            point2.Y = chartBottom + 18 * density;
            paint.setColor(textColor);
            drawLabel(canvas, dateLabel, point2, paint);
        }
    }

    /**
     * Each label is the first four characters of the item's day string, so every getDay value
     * needs at least four characters or substring throws.
     */
    private void drawTotalLabels(Canvas canvas, Paint paint) {
        int count = statisticItems.size();
        Rect bounds = new Rect();
        String sampleText = "0";
        paint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
        int labelHeight = bounds.height();
        // 遍历每年
        for (int i = 0; i < count; i++) {
            int left = chartLeft + (columnWidth) * i + (columnSpacing) * (i);
            left = left + lineWidth;
            paint.setStrokeWidth(lineWidth);
            String dateLabel = String.valueOf(statisticItems.get(i).getDay().substring(0, 4));
            CurvePoint point2 = new CurvePoint();
            paint.setTextSize(textSizePx);// 标尺数字大小
            float textWidth = paint.measureText(dateLabel);// 字符的长度的计算
            point2.X = left + (columnWidth - textWidth) / 2.0f;
            point2.Y = chartBottom + 18 * density;

            paint.setColor(textColor);
            drawLabel(canvas, dateLabel, point2, paint);
        }
    }

    private void drawLine(Canvas canvas, Paint linePaint, CurvePoint from, CurvePoint to) {
        canvas.drawLine(from.X, from.Y, to.X, to.Y, linePaint);
    }

    private void drawLabel(Canvas canvas, String text, CurvePoint position, Paint labelPaint) {
        canvas.drawText(text, position.X, position.Y, labelPaint);
    }

    private void drawDot(Canvas canvas, CurvePoint point, float radius, Paint dotPaint) {
        canvas.drawCircle(point.X, point.Y, radius, dotPaint);
    }

    /**
     * point2 gives the left and top edges; point1 gives the right and bottom edges.
     */
    private void drawRectBetween(Canvas canvas, CurvePoint point2, CurvePoint point1, Paint dotPaint) {
        canvas.drawRect(point2.X, point2.Y, point1.X, point1.Y, dotPaint);
    }

    private void drawRectF(Canvas canvas, RectF rectF, Paint dotPaint) {
        canvas.drawRect(rectF, dotPaint);
    }

    /**
     * Bar height is value / 1000 * height / maxValue, truncated and raised to minHeight. For
     * chartHeight 260, maxValue 10 and length 4500, that is 4.5 * 26 = 117 pixels. Rectangles are
     * stored in item order for hit testing.
     */
    private void drawColumns(Canvas canvas, int height, List<StatisticItem> statisticItemList) {
        int itemSize = statisticItemList.size();
        float rate = height * 1.0f / maxValue;
        for (int i = 0; i < itemSize; i++) {
            int itemHeight = 0;
            if (!isSteps) {
                itemHeight = (int) (statisticItemList.get(i).getLength() / 1000f * rate);
            } else {
                itemHeight = (int) (statisticItemList.get(i).getSteps() / 1000f * rate);
            }
            if (itemHeight < minHeight) {
                itemHeight = minHeight;
            }
            float hh = UserUtil.getWeightKg() * (1.0f);
            int color = barColor;
            if (itemHeight == minHeight) {
                color = minBarColor;
            }
            // Bar centre is the slot start plus half the column width; the drawn width is capped
            // at maxColumnWidth but stays centred.
            float xPos = chartLeft + columnWidth * i + columnSpacing * i + columnWidth / 2;
            float mColumnWidth;
            if (columnWidth > maxColumnWidth) {
                mColumnWidth = maxColumnWidth;
            } else {
                mColumnWidth = columnWidth;
            }
            RectF rectF = new RectF(xPos - mColumnWidth / 2, chartBottom - itemHeight, xPos + mColumnWidth / 2, chartBottom);
            columnarRectF.add(rectF);

            drawColumn(canvas, rectF, color, i);
            // A value is shown only above the largest distance bar, at 0.01 or more, outside
            // TOTAL; with more than 26 items the first two and last two indices are skipped.
            if (i == maxIndex && (i < itemSize - 2 || itemSize <= 26 ) && (itemSize <= 26 || i > 1) && !isSteps && statisticItemList.get(i).getLength() / 1000f >= 0.01 && tabType != HistoryActivity.TabType.TOTAL) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(textSizePx);
                float length = statisticItemList.get(i).getLength() / 1000f;
                if (CommonUtil.getUnitSetting(context) == 1) {
                    length = (float) Constans.kmToMiles(length);
                }
                // Rounds to two decimals half-down, then formats with "0.00", so 3.456 shows as
                // "3.46" and 2 shows as "2.00".
                float n = new BigDecimal(length).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                DecimalFormat df = new DecimalFormat("0.00");
                String str = String.valueOf(df.format(n));

                // Adding columnWidth to xPoss gives the slot start plus half a column, so
                // subtracting half the text width centres the text over the bar, 10 pixels above
                // its top.
                float xPoss = chartLeft + columnWidth * i + columnSpacing * i - columnWidth/2;
                float xPoint = columnWidth - paint.measureText(str) / 2 + xPoss;
                drawValueText(canvas, str, xPoint, chartBottom - itemHeight - 10);
            }
        }
    }

    /**
     * Loads the typeface from assets on each call, so the font file must exist there.
     */
    private void drawValueText(Canvas canvas, String text, float posX, float posY) {
        Paint valuePaint = new Paint();
        valuePaint.setTextSize(CommonUtil.dpToPx(MyApplication.getInstance(), 12));
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(barColor);
        valuePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf"));
        canvas.drawText(text, posX, posY, valuePaint);
    }

    /**
     * Fills the rectangle with a vertical gradient from the bottom to the top between two fixed
     * colours, mirrored beyond the bar.
     */
    private void drawColumn(Canvas canvas, RectF rect, int color, int position) {
        Paint mTaskPaint = new Paint();
        float cebterx = (rect.left + rect.right) / 2f;
        LinearGradient mLinearGradien = new LinearGradient(cebterx, rect.bottom,
                cebterx, rect.top, 0xFFF35566, 0xFFF8832E, Shader.TileMode.MIRROR);
        mTaskPaint.setShader(mLinearGradien);
        mTaskPaint.setAntiAlias(true);
        drawRectF(canvas, rect, mTaskPaint);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    /**
     * downRawX holds the raw screen X of the last press; swipe distance and the OnScroll check
     * both measure from it.
     */
    private float downRawX, upRawX;
    private HorizontalScrollView parentScrollView;

    /**
     * On press, selects the column under the finger, repaints, and reports the item, its time and
     * a popup anchor; on release, reports drags and fast swipes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = (int) event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectedRect = getColumnarRectF();
            if (selectedRect != null) {
                postInvalidate();
                if (clickListener != null) {
                    int x = (int) selectedRect.left;
                    // The anchor sits 40 pixels above the bar top, clamped to 1 so it never goes
                    // negative.
                    int y = (int) selectedRect.top - 40;
                    if (y < 0){
                        y = 1;
                    }
                    if (parentScrollView != null) {
                        // Converts from content coordinates to visible ones by subtracting the
                        // parent's scroll, then moves to the bar centre.
                        x = x - parentScrollView.getScrollX() + (int) (selectedRect.width() / 2);
                    }
                    clickListener.OnColumnarClick(getEnergy(), getTime(), x, y);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release counts as a drag when the finger moved at least chartLeft raw pixels from
            // the press.
            if (Math.abs(event.getRawX() - downRawX) >= chartLeft && clickListener != null) {
                clickListener.OnScroll();
            }
        }
        // Every event is fed to the tracker before the switch, so the velocity read on release
        // includes the final event.
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // A press X below 1 is treated as no recorded press, and the tracker is then kept
                // without being reset.
                if (downRawX < 1) {
                    break;
                }
                upRawX = event.getRawX();
                int distance = (int) (upRawX - downRawX);
                int velocity = getScrollVelocity();
                // Swipe example: press at 300 and release at 560 gives distance 260; at a speed of
                // 800 pixels per second this calls slideRight, and distance -260 would call
                // slideLeft.
                if (distance > SWIPE_DISTANCE_THRESHOLD && velocity > SCROLL_VELOCITY_THRESHOLD) {
                    if (clickListener != null) {
                        clickListener.slideRight();
                    }
                } else if (distance < NEGATIVE_SWIPE_DISTANCE_THRESHOLD && velocity > SCROLL_VELOCITY_THRESHOLD) {
                    if (clickListener != null) {
                        clickListener.slideLeft();
                    }
                }
                // The tracker is recycled after each handled release, and the next event obtains a
                // fresh one.
                resetVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Index = (touchX - chartLeft) / stride with integer division, which truncates toward zero;
     * for chartLeft 20, width 30, spacing 10 and touchX 105, that is 85 / 40 = 2. Touches in the
     * gap after a bar map to that bar, and null is returned when the index is outside the stored
     * rectangles.
     */
    private RectF getColumnarRectF() {
        int position = (touchX - chartLeft) / (columnWidth + columnSpacing);
        if (columnarRectF != null && position <= columnarRectF.size() - 1 && position >= 0) {
            return columnarRectF.get(position);
        } else {
            return null;
        }
    }

    /**
     * Adds one minute per column index to startTime, so index 3 gives startTime + 180000 ms; the
     * result is 0 when no column is hit.
     */
    private long getTime() {
        int position = (touchX - chartLeft) / (columnWidth + columnSpacing);
        if (columnarRectF != null && position <= columnarRectF.size() - 1 && position >= 0) {
            return (60 * 1000 * position) + startTime;
        } else {
            return 0;
        }
    }

    /**
     * Null until data is set, and onDraw draws nothing while it is null.
     */
    private List<StatisticItem> statisticItems;
    /**
     * Index of the largest length, found in setData and used to place the single value label.
     */
    private int maxIndex;

    /**
     * The list must be non-empty, since the maximum starts from item 0; the strict comparison
     * keeps the earliest index on ties. Unlike setScaleData, this method does not request a
     * redraw.
     */
    public void setData(List<StatisticItem> statisticItems, boolean isSteps, HistoryActivity.TabType tabType) {
        this.statisticItems = statisticItems;
        selectedRect = null;
        this.isSteps = isSteps;
        this.tabType = tabType;
        float rate = MediaManager.getScreenRate(getContext());
        this.chartLeft = leftInset;
        // getHeight is 0 before layout; onDraw recomputes chartBottom in any case.
        this.chartBottom = getHeight() - bottomInset;
        scaledPadding = 4 * rate;
        scaledPaddingB = 4 * rate;
        int size = this.statisticItems.size();
        maxValue = this.isSteps ? this.statisticItems.get(0).getSteps() / 1000f : this.statisticItems.get(0).getLength() / 1000f;
        maxIndex = 0;
        for (int i = 0; i < size; i++) {
            if (!this.isSteps) {
                if (maxValue < this.statisticItems.get(i).getLength() / 1000f) {
                    maxValue = this.statisticItems.get(i).getLength() / 1000f;
                    maxIndex = i;
                }
            } else {
                if (maxValue < this.statisticItems.get(i).getSteps() / 1000f) {
                    maxValue = (this.statisticItems.get(i).getSteps() / 1000f);
                }
            }
        }
        Log.v("columnar", "rate: rate: " + rate);
        // Column layout is sized from the default display width, not from the view's width.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int offset = (int)(DEFAULT_MARGIN * rate);
        maxValue = clampMaxValue(maxValue);
        this.chartLeft = 0;
        switch (this.tabType) {
            case MONTH: {
                // Month always reserves 31 slots. At width 1080 and rate 3, gap is 15 and offset
                // is 45, so (1080 - 465 - 90) / 31 = 16 pixels.
                int gap = (int)(5* rate);
                columnWidth = (width - gap * 31 - offset * 2) / 31;
                columnSpacing = gap;
                chartLeft = offset;
                break;
            }
            // Week removes 60 pixels, splits the rest into seven columns, and starts at the left
            // edge.
            case WEEK:
                width = width - 60;
                this.columnWidth = (width - offset*2) / 7;
                this.columnSpacing = gap;
                this.chartLeft = 0;
                break;
            case YEAR:
                width = width - 110;
                this.columnWidth = (width - offset*2) / 12;
                this.columnSpacing = gap;
                this.chartLeft = offset;
                break;
            case TOTAL:
                // With five or more items the columns fill the width; with fewer, each takes a
                // fifth of the width and the group is centred. At width 1080, offset 45 and two
                // items, columnWidth is 190 and chartLeft is (1080 - 10 - 380) / 2 = 345.
                if (size >= 5) {
                    this.columnWidth = (width - gap * (size - 1) - offset*2) / size;
                    this.columnSpacing = gap;
                    this.chartLeft = offset;
                } else {
                    this.columnWidth = (width - 40 - offset*2)/ 5;
                    this.columnSpacing = gap;
                    this.chartLeft = (width - (gap * (size - 1)) - (columnWidth * size)) / 2;
                }
                break;
        }
    }

    /**
     * Uses fixed scaled column sizes, starts the maximum at 1, clamps with the current tab type,
     * and posts a redraw.
     */
    public void setScaleData(List<StatisticItem> statisticItems, boolean isSteps) {
        this.statisticItems = statisticItems;
        selectedRect = null;
        this.isSteps = isSteps;
        float rate = MediaManager.getScreenRate(getContext());
        this.chartLeft = leftInset;
        this.chartBottom = getHeight() - bottomInset;
        this.columnWidth = (int) (8.5 * rate);
        this.columnSpacing = (int) (6 * rate);
        scaledPadding = 4 * rate;
        scaledPaddingB = rate * 4;
        int size = this.statisticItems.size();
        maxValue = 1;
        for (int i = 0; i < size; i++) {
            if (!this.isSteps) {
                if (maxValue < this.statisticItems.get(i).getLength() / 1000f) {
                    maxValue = (this.statisticItems.get(i).getLength() / 1000f);
                }
            } else {
                if (maxValue < this.statisticItems.get(i).getSteps() / 1000f) {
                    maxValue = (this.statisticItems.get(i).getSteps() / 1000f);
                }
            }
        }
        maxValue = clampMaxValue(maxValue);
        postInvalidate();
    }

    /**
     * Floor per tab: 8 for MONTH, 20 for YEAR, 50 for TOTAL, and 2 otherwise. A MONTH maximum of
     * 3.2 becomes 8, while 12.5 stays as it is.
     */
    private float clampMaxValue(float value) {
        int minVal = 2;
        switch (tabType) {
            case MONTH:
                minVal = 8;
                break;
            case YEAR:
                minVal = 20;
                break;
            case TOTAL:
                minVal = 50;
                break;
        }
        if (value <= minVal) {
            value = minVal;
        }
        return value;
    }

    /**
     * Must be set before touches for getTime to report meaningful times.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Same index arithmetic as getColumnarRectF, but bounded by the item list instead of the drawn
     * rectangles.
     */
    public StatisticItem getEnergy() {
        int position = (touchX - chartLeft) / (columnWidth + columnSpacing);
        if (statisticItems != null && position <= statisticItems.size() - 1 && position >= 0) {
            return statisticItems.get(position);
        } else {
            return null;
        }
    }

    /**
     * The listener may stay null; each callback is guarded.
     */
    public void setOnColumnarClickListener(OnColumnarClickListener listener) {
        this.clickListener = listener;
    }

    private OnColumnarClickListener clickListener;

    /**
     * OnColumnarClick receives the getTime value as startTime, along with the popup anchor in
     * visible coordinates.
     */
    public interface OnColumnarClickListener {
        /**
         * 表示点击了条柱
         *
         * @param xPosition x坐标
         * @param yPosition y坐标
         */
        void OnColumnarClick(StatisticItem item, long startTime, int xPosition, int yPosition);


        void OnScroll();

        void slideRight();

        void slideLeft();
    }

    /**
     * Obtains a tracker lazily on the first event after creation or after a reset.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Returns the tracker to its pool and clears the field; it must only run while the tracker is
     * non-null.
     */
    private void resetVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * Units of 1000 give pixels per second; the value is made absolute, so direction comes only
     * from the drag distance.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getXVelocity());
    }
}
