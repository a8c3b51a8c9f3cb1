/*
 * Draws a horizontal bar split into colored segments, one per BfsResultDetailsBean, with a
 * vertical marker at the current value, the upper bound of each inner boundary above the bar, and
 * each segment's label alternating below and above it. setDetailsBeanList stores the list and the
 * value. onMeasure fixes the height from the two text sizes and takes the measured width as the
 * bar length. initMeasureData then converts value ranges into pixel spans, writes them back into
 * the caller's beans, and places the marker. onDraw only reads those stored spans and marker
 * fields.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsResultDetailsBean;
import net.tortara.runtopia.lib.common.util.CalculationUtils;

/**
 * 脂肪秤评估详情图表
 */
public class BfsResultDetailsView extends View {

    public float lineHeight;//线宽度
    public float lineWidth;//线长度
    public float dotHeight;//标记点高度
    public float dotWidth;//标记点宽度
    public float textTopSize;//上方文字字体大小
    public float textBottomSize;//下方文字字体大小
    /**
     * Gap between the top text band and the marker band; labels at odd indexes are drawn inside
     * this gap.
     */
    public float marginTopText;//边距

    public Paint mPaintLine;//线画笔
    public Paint mPaintTextTop;//上方文字画笔
    public Paint mPaintTextBottom;//下方文字画笔
    public float heightTopText;//上方文字高度
    public float heightBottomText;//下方文字高度
    /**
     * Pixel gap between adjacent segments, subtracted once per gap from the bar length before the
     * rest is shared out.
     */
    public float spaceWidth;//间隔宽度

    public List<BfsResultDetailsBean> detailsBeanList;

    public double curValue;//当前值
    /**
     * -1 means no marker is drawn, because onDraw compares it with each segment index.
     */
    public int curValueIndex = -1;//当前值在画线的索引
    /**
     * X of the marker's center line in pixels.
     */
    public float curValuePos;//当前值起点

    public BfsResultDetailsView(Context context) {
        super(context);
        init();
    }

    public BfsResultDetailsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BfsResultDetailsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化参数
     */
    private void init() {
        spaceWidth = getResources().getDimension(R.dimen.dp_1);
        lineHeight = getResources().getDimension(R.dimen.dp_4);
        // lineHeight is the bar's stroke width, so its thickness; the marker stroke is given the
        // same width.
        dotWidth = lineHeight;
        dotHeight = getResources().getDimension(R.dimen.dp_13);
        textTopSize = getResources().getDimension(R.dimen.sp_14);
        textBottomSize = getResources().getDimension(R.dimen.sp_12);
        marginTopText = getResources().getDimension(R.dimen.dp_20);

        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.FILL);

        mPaintTextTop = new Paint();
        mPaintTextTop.setAntiAlias(true);
        mPaintTextTop.setStyle(Paint.Style.FILL);
        mPaintTextTop.setTextAlign(Paint.Align.CENTER);
        mPaintTextTop.setTextSize(textTopSize);
        mPaintTextTop.setColor(Color.parseColor("#575757"));

        mPaintTextBottom = new Paint();
        mPaintTextBottom.setAntiAlias(true);
        mPaintTextBottom.setStyle(Paint.Style.FILL);
        mPaintTextBottom.setTextAlign(Paint.Align.CENTER);
        mPaintTextBottom.setTextSize(textBottomSize);
        mPaintTextBottom.setColor(Color.parseColor("#bbbbbb"));
    }

    /**
     * 初始化测量相关数据
     */
    private void initMeasureData() {
        // Before the first measure pass lineWidth is 0, so nothing is laid out and the beans keep
        // their old spans.
        if (detailsBeanList == null || lineWidth == 0 || detailsBeanList.size() == 0) {
            return;
        }
        //初始化画线的起点和终点
        int pieceCount = detailsBeanList.size();
        // The scale runs from the first bean's min to the last bean's max, so the list must be in
        // ascending order.
        double min = detailsBeanList.get(0).getMin();
        double max = detailsBeanList.get(pieceCount - 1).getMax();
        double totalRange = max - min;
        // Example: ranges 10–18.5, 18.5–24 and 24–28 on a 300px bar with 1px gaps give totalRange
        // 18 and totalLineWidth 298, so the segment widths are 140.7, 91.1 and 66.2.
        float totalLineWidth = lineWidth - spaceWidth * (pieceCount - 1);
        float start = 0;
        for (int i = 0; i < pieceCount; i++) {
            BfsResultDetailsBean detailsBean = detailsBeanList.get(i);
            //计算当前范围所占百分比
            double bmi1Range = detailsBean.getMax() - detailsBean.getMin();
            double percent = bmi1Range / totalRange;
            float drawWidth = (float) (totalLineWidth * percent);
            if (i == 0) {
                detailsBean.setDrawStart(0);
                detailsBean.setDrawEnd(drawWidth);
            } else if (i == pieceCount - 1) {
                detailsBean.setDrawStart(start);
                // The last segment is snapped to the full length so float rounding leaves no gap
                // at the right edge.
                detailsBean.setDrawEnd(lineWidth);
            } else {
                detailsBean.setDrawStart(start);
                detailsBean.setDrawEnd(start + drawWidth);
            }
            if (i == 0 && curValue <= detailsBean.getMin()) {//当前值在第一个区间(小于或者等于该区间最小值)
                // The marker stroke is centered on curValuePos, so values at or below the first
                // min are pinned half a marker width in from the left so the whole stroke stays
                // visible.
                curValuePos = dotWidth / 2.0f;
                curValueIndex = i;
            } else if (i == pieceCount - 1 && curValue >= detailsBean.getMax()) {//当前值在最后一个区间(大于或者等于该区间最大值)
                curValuePos = lineWidth - dotWidth / 2.0f;
                curValueIndex = i;
            } else if (curValue >= detailsBean.getMin() && curValue <= detailsBean.getMax()) {//当前值在该区间
                //计算当前值在该区间所占百分比(距离该区间起点)
                double detailsPercent = (curValue - detailsBean.getMin()) / (detailsBean.getMax() - detailsBean.getMin());
                // Continuing the example, value 20 in segment 1 gives (20−18.5)/5.5 ≈ 0.273 of
                // 91.1 ≈ 24.8px, added to start 141.7, which is about 166.5.
                curValuePos = (float) (start + detailsPercent * drawWidth);
                curValueIndex = i;
            }
            start += drawWidth + spaceWidth;
        }
    }

    /**
     * 重置数据
     */
    private void reset() {
        curValue = 0;
        curValuePos = 0;
        curValueIndex = -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (detailsBeanList == null || lineWidth == 0 || detailsBeanList.size() == 0) {
            return;
        }
        float startY = heightTopText + marginTopText + dotHeight / 2.0f;
        for (int i = 0; i < detailsBeanList.size(); i++) {
            BfsResultDetailsBean bar = detailsBeanList.get(i);
            mPaintLine.setColor(Color.parseColor(bar.getColor()));
            // The width is reset on every pass because drawing the marker switches it to dotWidth.
            mPaintLine.setStrokeWidth(lineHeight);
            //画线
            canvas.drawLine(bar.getDrawStart(), startY, bar.getDrawEnd(), startY, mPaintLine);
            if (i == curValueIndex) {
                mPaintLine.setStrokeWidth(dotWidth);
                //画当前值标记
                canvas.drawLine(curValuePos, startY - dotHeight / 2.0f,
                        curValuePos, startY + dotHeight / 2.0f, mPaintLine);
            }
            // The last max is the right end of the scale and gets no label; each other max sits
            // centered on its segment's right end.
            if (i != detailsBeanList.size() - 1) {
                //画文字
                Paint.FontMetrics fontMetrics = mPaintTextTop.getFontMetrics();
                float ascent = fontMetrics.ascent;
                float descent = fontMetrics.descent;
                // Adding half of (|ascent| − descent) to the band's midpoint vertically centers
                // the glyphs in a band heightTopText tall.
                float baseline = heightTopText / 2.0f + (Math.abs(ascent) - descent) / 2.0f;
                canvas.drawText(String.valueOf(CalculationUtils.formatOneDecimal(bar.getMax())), bar.getDrawEnd(), baseline, mPaintTextTop);
            }
            //画文字
            Paint.FontMetrics fontMetrics = mPaintTextBottom.getFontMetrics();
            float ascent = fontMetrics.ascent;
            float descent = fontMetrics.descent;
            float baseline;
            //奇数显示在上方 偶数显示在下方
            if (i % 2 == 0) {
                // Even indexes are centered in the bottom band, below the marker band.
                baseline = heightTopText + marginTopText + dotHeight + (heightBottomText / 2.0f + (Math.abs(ascent) - descent) / 2.0f);
            } else {
                // Odd indexes are placed so that a band heightBottomText tall ends exactly at the
                // top of the marker band, with the text centered in it. This keeps neighbouring
                // labels on different rows.
                baseline = heightTopText + marginTopText - (heightBottomText - (heightBottomText / 2.0f + (Math.abs(ascent) - descent) / 2.0f));
            }
            canvas.drawText(bar.getText(), bar.getDrawStart() + (bar.getDrawEnd() - bar.getDrawStart()) / 2.0f, baseline, mPaintTextBottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fontMetrics1 = mPaintTextTop.getFontMetrics();
        heightTopText = fontMetrics1.bottom - fontMetrics1.top;

        Paint.FontMetrics fontMetrics2 = mPaintTextBottom.getFontMetrics();
        heightBottomText = fontMetrics2.bottom - fontMetrics2.top;

        // The height is exactly the sum of the four stacked bands. The width spec is passed
        // through unchanged.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (heightTopText + marginTopText + dotHeight + heightBottomText), MeasureSpec.EXACTLY));
        // initMeasureData reruns on every measure pass, so the spans follow any change in width.
        lineWidth = getMeasuredWidth();
        //初始化测量相关数据
        initMeasureData();
    }

    /**
     * 设置数据
     *
     * @param detailsBeanList
     */
    public void setDetailsBeanList(List<BfsResultDetailsBean> detailsBeanList, double curValue) {

        // Each call lays out the data at once if the view is already measured, else the coming
        // measure pass does. Later calls clear the old marker before redrawing.
        if (this.detailsBeanList == null) {
            this.curValue = curValue;
            this.detailsBeanList = detailsBeanList;
            initMeasureData();
            postInvalidate();
        } else {
            // Without this, a new value that falls in no range would keep the previous marker
            // index and position.
            reset();
            this.curValue = curValue;
            this.detailsBeanList = detailsBeanList;
            initMeasureData();
            postInvalidate();
        }
    }

}
