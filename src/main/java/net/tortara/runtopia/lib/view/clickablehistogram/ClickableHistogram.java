package net.tortara.runtopia.lib.view.clickablehistogram;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.analyze.PaceAnalizlActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;

/**
 * The pace histogram: a bottom-aligned row of ChartColumn views, one per pace range. In onDraw
 * it paints a baseline strip, each column's label (its pace range) along the bottom and each
 * column's share of the total above its bar. Bar colours come from
 * PaceAnalizlActivity.columnColors, the pace colours of the map.
 */
public class ClickableHistogram extends LinearLayout {

    public static final String TAG = "ClickableHistogram";

    /**
     * This is static, so every instance shares it, and the most recent onSizeChanged of any
     * instance sets it.
     */
    public static float maxColumnHeight;

    public List<ColumnData> columnData = new ArrayList<>();
    public long max;

    public int viewWidth;
    public int viewHeight;

    public int columnWidth;
    public int columnSpacing;

    public int bottomPadding;
    public int topTextOffset;
    public int bottomTextOffset;
    public int textSize;

    public int columnColor;
    public int fillColor;
    public int textColor;
    public Paint fillPaint;
    public Paint baselinePaint;

    public float maxDataValue;
    public long lastUpdateTime;

    public float targetWidth;
    public float animatedWidth;

    public List<ChartColumn> columns= new ArrayList<ChartColumn>();
    public OnColumnClickListener clickListener = null;

    public View.OnClickListener columnClickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Finds the index by view identity. That index is also used in columnData, so both
            // lists must stay the same size and order, as rebuildColumns keeps them.
            for (int i = 0; i < getColumns(ClickableHistogram.this).size(); i++) {
                if (getColumns(ClickableHistogram.this).get(i).getView().equals(v)) {
                    if (getClickListener(ClickableHistogram.this) != null) {
                        getClickListener(ClickableHistogram.this).onColumnClick(v, i, getColumnData(ClickableHistogram.this).get(i));
                    }
                }
            }
        }

    };
    public boolean needsRedraw = true;
    private boolean bottomPaddingApplied;


    public ClickableHistogram(Context context) {
        super(context);
        fillPaint = new Paint();
        setWillNotDraw(false);
        baselinePaint = new Paint();
        baselinePaint.setColor(-13619142);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(-13487556);
        Log.d(TAG, "onDraw");
        needsRedraw = true;
        final int size = columnData.size();
        if (size == 0) {
            return;
        }
        // Example: width 1080, 7 columns, spacing 30 gives (1080 - 420) / 7 = 94. If the spacing
        // is too large, the result is negative.
        columnWidth = (getWidth() - size * 2 * columnSpacing) / size;

        alignBottom(canvas);

        // Grows by 1/50 of the target every 20 ms, reaching it after about 50 frames, roughly one
        // second.
        if (animatedWidth < targetWidth) {
            animatedWidth += targetWidth / 50;


            postInvalidateDelayed(20);
        }

        // Heights are applied only on the first draw after the columns are built, detected by the
        // first column still having height 0.
        if (columns.size() > 0 && columns.get(0).getHeight() == 0) {
            animateColumns();
        }
        drawLabels(canvas);
    }

    private void animateColumns() {

        for (int i = 0; i < columns.size(); i++) {
            // toBarHeight maps the value to 0..maxColumnHeight, then setColumnValue maps that to
            // minHeight..maxColumnHeight. Example: max 700, values 50 and 100 give 350 and 700.
            int columnHeight = columnData.get(i).getValueInt();
            columnHeight = toBarHeight(columnHeight);
            Log.d(TAG, "columnHeight = " + columnHeight);
            columns.get(i).setColumnValue(columnHeight);
            // Columns past the end of the palette keep their current bar color.
            if (i < PaceAnalizlActivity.columnColors.length) {
                columns.get(i).setColor(PaceAnalizlActivity.columnColors[i]);
            }
            columns.get(i).applyHeight(1000);
        }

    }

    private void alignBottom(Canvas canvas) {
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A spec size of 0 falls back to the sum of the column slots.
        if (width == 0) {
            width = columns.size() * (columnWidth + columnSpacing * 2);
        }

        if (height == 0) {
            height = 100;
        }

        setMeasuredDimension(width, height);
    }

    private void drawLabels(Canvas canvas) {
        canvas.drawRect(0, getHeight() - getPaddingBottom(), getWidth(), getHeight(), baselinePaint);
        final Paint paint = new Paint();
        paint.setColor(-8816242);
        paint.setTextSize(textSize + 3);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int left = 0;
        int top;
        for (int i = 0; i < columns.size(); i++) {
            top = columns.get(i).getHeight();
            int right =  columnWidth + left + columnSpacing * 2;
            // Names sit at the bottom of the view. Labels sit textSize above the top of each bar.
            Rect rect = new Rect(left, viewHeight - textSize, right, viewHeight);
            int extra = 0;
            int linePos = rect.bottom - extra;
            final String textTrunc = truncateLabel(columnData.get(i).getLabel(), paint, columnWidth + columnSpacing * 2);
            canvas.drawText(textTrunc, rect.centerX(), linePos - bottomTextOffset, paint);
            top = viewHeight - top - getPaddingBottom();
            rect = new Rect(left, top - textSize, right, top);
            extra = + fontMetricsInt.bottom + 2;
            linePos = rect.bottom - extra;
            String percent = columnData.get(i).getPercent();
            canvas.drawText(percent == null ? "" : percent, rect.centerX(), linePos - topTextOffset, paint);
            // Advances by one slot, columnWidth + 2 * spacing, matching the margins each column
            // gets in layout.
            left += rect.width();
        }
    }

    /**
     * Returns "" for null. Otherwise it shortens the text until the prefix fits in max, then swaps
     * its last three characters for "...". If fewer than four characters fit, it returns the first
     * character plus "...".
     */
    public String truncateLabel(String text, Paint paint, float max) {
        if(text == null || text.isEmpty()) return "";
        String defaultText = text.charAt(0) + "...";
        if(paint.measureText(text) > max) {
            int i;
            for(i = text.length() - 1; paint.measureText(text, 0, i) > max; --i) { }
            if(i > 3) {
                String subset = text.substring(0, i - 3);
                return subset + "...";
            } else return defaultText;

        }

        return text;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        this.viewWidth = newWidth;
        this.viewHeight = newHeight;

        // the tallest column takes 70% of the view height
        maxColumnHeight = viewHeight * 0.7f;
        targetWidth = viewWidth;

        if (!bottomPaddingApplied) {
            bottomPaddingApplied = true;
            setPadding(getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom() + bottomPadding);
        }

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * If every value is 0, maxDataValue stays 0. Then 0/0 is NaN, which casts to 0.
     */
    private int toBarHeight(float val) {
        return (int) (maxColumnHeight * val / maxDataValue);
    }

    public void setColumnOnClickListener(OnColumnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The list is kept as given, and clicks index into it.
     */
    public void setDataSource(List<ColumnData> source) {
        this.columnData = source;
        rebuildColumns();
        Log.d(TAG, "columns size = " + columns.size() + "data source size = " + columnData.size());
    }

    private void rebuildColumns() {
        this.removeAllViews();
        columns.clear();
        maxDataValue = 0;
        for (int i = 0; i < columnData.size(); i++) {
            float value = columnData.get(i).getValueInt();
            // maxDataValue is reset for each data set and tracks the largest value in it.
            if (value > maxDataValue) {
                maxDataValue = value;
            }

            ChartColumn column = new ChartColumn(getContext(), columnWidth, columnSpacing, columnColor, this, columnData.get(i).getLabel());
            columns.add(column);
            column.getView().setOnClickListener(columnClickHandler);
            addView(column.getView());
        }
        requestLayout();
    }

    public ClickableHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint();
        setWillNotDraw(false);
        baselinePaint = new Paint();
        baselinePaint.setColor(-13619142);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ClickableHistogram);

        // Attributes are read by index into R.styleable.ClickableHistogram. The defaults are pixel
        // values.
        columnSpacing = a.getDimensionPixelSize(3, 30);
        bottomPadding = a.getDimensionPixelSize(1, 12);
        textSize = a.getDimensionPixelSize(6, 10);
        topTextOffset = CommonUtil.dpToPxRounded(context, 5);
        bottomTextOffset = CommonUtil.dpToPxRounded(context, 13);

        columnColor = a.getColor(2, this.getResources().getColor(R.color.red));
        fillColor = a.getColor(0, this.getResources().getColor(R.color.black));

        textColor = a.getColor(5, this.getResources().getColor(R.color.black));

        a.recycle();
    }

    public interface OnColumnClickListener {
        void onColumnClick(View v, int position, ClickableHistogram.ColumnData data);
    }

    /**
     * This is an inner class, so an instance needs an enclosing histogram. getValueInt truncates
     * the long, and values above Integer.MAX_VALUE wrap around.
     */
    public class ColumnData {
        public String name;
        public long value;
        public String label;
        /** Share of the total shown above the bar, such as "33%". */
        public String percent;

        @Override
        public String toString() {
            return "ColumnData{" +
                    "name='" + name + '\'' +
                    ", value=" + value +
                    '}';
        }

        public void setValue(long value) {
            this.value = value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public int getValueInt() {
            return (int) value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getPercent() {
            return percent;
        }
    }

    public void setMax(long max) {
        this.max = max;
    }

    public static List<ChartColumn> getColumns(ClickableHistogram histogram) { return histogram.columns;}

    public static List<ColumnData> getColumnData(ClickableHistogram histogram) {
        return histogram.columnData;
    }

    public static OnColumnClickListener getClickListener(ClickableHistogram histogram) {
        return histogram.clickListener;
    }




}
