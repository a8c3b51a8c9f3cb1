/*
 * Draws a filled elevation profile of a sport session, plotted against the cumulative distance of
 * each GPS point. Callers set the elevations, paces, GPS points and total kilometres through
 * setters before the view draws, and setElevations records the lowest and highest elevation as it
 * stores the list. On each draw, onDraw computes the horizontal and vertical scales, sampleData
 * thins the pace and elevation lists to about one sample per four pixels of width, and
 * drawElevation traces and fills the outline. The sampled arrays and scale fields are shared state
 * that onDraw writes before the drawing methods read them, so that order must hold.
 */
package net.tortara.runtopia.lib.view.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class ElevaView extends View {

    /**
     * Left inset in dp; initPaints turns it into pixels.
     */
    public static final int DEFAULT_PADDING = 20;
    private float mSpareH;
    private float mSpareI;
    private float mSpareJ;
    private float mSpareK;
    /**
     * mPaces, mElevations and mDrawPoints are read with the same sample index, so the elevation
     * and GPS lists must have at least as many entries as the pace list.
     */
    private List<Double> mPaces;
    private List<Double> mElevations;
    private List<GpsPoints> mDrawPoints;
    private float mTotalKm;
    private Paint mPaceLinePaint;
    private Paint mElevationFillPaint;
    private double mAvgPace;
    private float mPaceStartY; //pace初始Y坐标
    private float mStartElevationY; //高程初始Y坐标
    private float mElevationYLength;//高程Y轴长度
    private double mYScalePace;
    private Paint mDefaultPaint;
    private float mXScale; //X轴真实距离比例值
    private float mXScaleElevation; //高程的X轴比例值
    private float mYScaleElevation; //高程的Y轴比例值
    /**
     * Both stay 0 until setElevations receives a non-empty list.
     */
    private double mMaxElevation = 0;
    private double mMinElevation = 0;
    private Paint mYLinePaint;
    private Paint mAvgPaceLinePaint;
    private IPaceCallBack mCallBack;
    private double mMaxPace;
    private double mMinPace;
    /**
     * Holds dp until initPaints multiplies it by screen density, e.g. 20 dp at density 3 becomes
     * 60 px.
     */
    private int mPaddingLeft = DEFAULT_PADDING;
    private int mEndElevationY;
    /**
     * Rebuilt by sampleData on every draw.
     */
    private double[] mSamplePaces;
    private double[] mSampleElevations;
    private boolean animationDone = false;
    private long mDurationMillis;
    private int mCountdown;
    private boolean isPaused;
    private boolean isStopped;
    private Context mContext;
    /**
     * Each run counts down once, and only when the count reaches zero with neither flag set does
     * it mark the animation done and request a redraw.
     */
    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            mCountdown--;
            if (mCountdown <= 0 && !isPaused && !isStopped) {
                animationDone = true;
                invalidate();
            }
        }
    };

    public ElevaView(Context context) {
        super(context);
        mContext = context;
        initPaints();
    }

    public ElevaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaints();
    }

    public ElevaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        Logger.error("huan", "onDraw 宽高为:" + w + "," + h);

        // Pixels per kilometre across the width right of the inset, e.g. width 1080, inset 60 and
        // 5 km give 204 px/km; with zero kilometres the double division yields infinity rather
        // than throwing, and the check below then returns.
        mXScale = (float) (1.0 * (w - mPaddingLeft) / 1.0 / mTotalKm);

        // Nothing is drawn until elevations and a distance are present; past this point mPaces and
        // mDrawPoints must also be non-empty.
        if (mElevations == null || mElevations.size() == 0 || mTotalKm == 0.0f) {
            return;
        }

        float sumX = 0;
        if (CommonUtil.getUnitPreference(mContext) == 0) {
            sumX = 1.0f * mTotalKm * mXScale;
        } else {
            sumX = 1.0f * mTotalKm * mXScale;
        }

        // Integer division caps the samples at one per four pixels, e.g. width 1080 allows 270.
        float maxPoints = w / 4;
        float dis = mPaces.size() / maxPoints;

        Logger.warn("huan", "maxPoints:" + maxPoints + ",dis:" + dis);
        int interval = (int) (dis + 1);
        Logger.error("huan", "interval:" + interval);

        // Fills the sample arrays and returns the stride between source indices.
        int step = sampleData(maxPoints);

        //绘制高程
        Logger.error("huan", "gps点的个数:" + mElevations.size());
        mXScaleElevation = (float) (1.0 * w / 1.0 / mElevations.size());
        //y轴
        mStartElevationY = 0;
        mPaceStartY = mStartElevationY;
        mEndElevationY = h;
        mElevationYLength = mEndElevationY - mStartElevationY;
        // Pixels per elevation unit, e.g. height 300 over a range of 50 to 100 gives 6; a flat
        // profile gets 0, which keeps every point on the bottom edge and avoids dividing by zero.
        mYScaleElevation = mMaxElevation > mMinElevation
                ? (float) (1.0 * mElevationYLength / (mMaxElevation - mMinElevation)) : 0f;

        Logger.error("huan", "xScaleElevation:" + mXScaleElevation + ",mStartElevationY:" + mStartElevationY +
                ",mEndElevationY:" + mEndElevationY + ",elevationYLength:" + mElevationYLength +
                ",yScaleElevation:" + mYScaleElevation);


        drawElevation(canvas, step);
    }

    public void setAvgPace(double avgPace) {
        mAvgPace = avgPace;
    }

    public void setCallBack(IPaceCallBack callBack) {
        mCallBack = callBack;
    }

    public void setDrawPoints(List<GpsPoints> drawPoints) {
        mDrawPoints = drawPoints;
        if(drawPoints != null){
            Logger.warn("huan","drawPoints:"+drawPoints);
        }
    }

    /**
     * A null or empty list leaves the previous minimum and maximum in place.
     */
    public void setElevations(List<Double> elevations) {
        mElevations = elevations;
        if (mElevations != null) {
            if (mElevations.size() > 0) {
                // The minimum and maximum are seeded from the first value so both come only
                // from real data.
                mMinElevation = elevations.get(0);
                mMaxElevation = elevations.get(0);
            }
            for (int i = 0; i < elevations.size(); i++) {
                if (elevations.get(i) > mMaxElevation) {
                    mMaxElevation = elevations.get(i);
                }
                if ((elevations.get(i) < mMinElevation)) {
                    mMinElevation = elevations.get(i);
                }
            }
        }
    }

    public void setMaxPace(double maxPace) {
        mMaxPace = maxPace;
    }

    public void setMinPace(double minPace) {
        mMinPace = minPace;
    }

    public void setPaces(List<Double> paces) {
        mPaces = paces;
    }

    public void setTotalKm(float totalKm) {
        mTotalKm = totalKm;
    }

    /**
     * Converts the padding in place, so it must run exactly once per instance, as each constructor
     * does; the dashed paints draw 6 px on and 6 px off.
     */
    private void initPaints() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        mPaddingLeft = (int) (mPaddingLeft * density);
        mPaceLinePaint = new Paint();
        mPaceLinePaint.setStyle(Paint.Style.STROKE);
        mPaceLinePaint.setAntiAlias(true);
        mPaceLinePaint.setColor(mContext.getResources().getColor(R.color.elmetra_black_pressed));
        mPaceLinePaint.setStrokeWidth(4);

        mYLinePaint = new Paint();
        mYLinePaint.setStyle(Paint.Style.STROKE);
        mYLinePaint.setStrokeWidth(4);
        mYLinePaint.setAntiAlias(true);
        mYLinePaint.setColor(mContext.getResources().getColor(R.color.pace_y_line));
        DashPathEffect effect = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        mYLinePaint.setPathEffect(effect);

        mAvgPaceLinePaint = new Paint();
        mAvgPaceLinePaint.setStyle(Paint.Style.STROKE);
        mAvgPaceLinePaint.setStrokeWidth(4);
        mAvgPaceLinePaint.setAntiAlias(true);
        mAvgPaceLinePaint.setColor(mContext.getResources().getColor(R.color.avg_pace_line));
        DashPathEffect effect2 = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        mAvgPaceLinePaint.setPathEffect(effect2);

        mElevationFillPaint = new Paint();
        mElevationFillPaint.setStrokeWidth(4);
        mElevationFillPaint.setStyle(Paint.Style.FILL);
        mElevationFillPaint.setAntiAlias(true);
        mElevationFillPaint.setColor(mContext.getResources().getColor(R.color.divider_personal_edit));
    }

    /**
     * 抽样取点
     */
    private int sampleData(float maxPoint) {

        // With fewer paces than maxPoint every point is kept with stride 1; otherwise
        // floor(maxPoint) slots take every ceil(size / maxPoint)-th point, e.g. 1000 paces and 270
        // slots give stride 4, so slots 250 to 268 would read index 1000 or more and fall back to
        // the last value.
        int step = 1;
        if (mPaces.size() < maxPoint) { //不够一屏的数据量，就不抽点
            mSamplePaces = new double[mPaces.size()];
            mSampleElevations = new double[mPaces.size()];
            step = 1;
        } else {
            mSamplePaces = new double[(int) maxPoint];
            mSampleElevations = new double[(int) maxPoint];
            step = (int) Math.ceil(mPaces.size() / maxPoint);
        }

        // The first and last slots always hold the first and last source values, so the curve
        // keeps both ends of the session.
        mSamplePaces[0] = mPaces.get(0);
        mSampleElevations[0] = mElevations.get(0);
        mSamplePaces[mSamplePaces.length - 1] = mPaces.get(mPaces.size() - 1);
        mSampleElevations[mSampleElevations.length - 1] = mElevations.get(mElevations.size() - 1);
        for (int i = 1; i < mSamplePaces.length - 1; i++) {
            int index = i * step;
            if (index < mPaces.size()) {
                mSamplePaces[i] = mPaces.get(index);
                mSampleElevations[i] = mElevations.get(index);
            } else {
                //有个别数据一直抽点抽不到的问题
                mSamplePaces[i] = mPaces.get(mPaces.size() - 1);
                mSampleElevations[i] = mElevations.get(mPaces.size() - 1);
            }
        }
        return step;
    }


    /**
     * Builds the pace polyline from mPaceStartY, placing each sample at its point's cumulative
     * distance and raising it by mYScalePace pixels per unit of pace above mMinPace.
     */
    private void drawPaceLine(Canvas canvas, int step) {
        Path path = new Path();
        path.moveTo(0, mPaceStartY);
        for (int i = 0; i < mSamplePaces.length; i++) {
            float x;
            // i * step is the same source index sampleData used, so each x matches the sampled
            // value.
            int index = i * step;
            x = 1.0f * mXScale * (getDistanceAt(index) / 1000);

            double y;
            if (index < mPaces.size()) {
                y = 1.0 * mPaceStartY - 1.0 * (mPaces.get(index) - mMinPace) * mYScalePace;
            } else {
                //有个别数据一直抽点抽不到的问题
                y = 1.0 * mPaceStartY - 1.0 * (mPaces.get(mPaces.size() - 1) - mMinPace) * mYScalePace;
            }
            Logger.debug("huan", "i=" + i + " x=" + x + " y=" + y + " xScale=" + mXScale);
            path.lineTo(x, (float) y);
        }
        canvas.drawPath(path, mPaceLinePaint);
    }

    /**
     * Starts at the bottom-left corner after the inset, walks the samples, then drops to the
     * bottom at the total distance and closes, so the fill covers the area under the curve.
     */
    private void drawElevation(Canvas canvas, int step) {
        Path path = new Path();
        path.moveTo(mPaddingLeft, mEndElevationY);
        for (int i = 0; i < mSampleElevations.length; i++) {
            float x = 0;
            int index = i * step;
            x = 1.0f * mXScale * (getDistanceAt(index) / 1000);
            double y;
            if (index < mElevations.size()) {
                // Height is measured up from the bottom, e.g. length 300, scale 6, elevation 80
                // and minimum 50 give y = 300 - 180 = 120.
                y = 1.0 * mElevationYLength - (1.0 * mYScaleElevation * (mElevations.get(index) - mMinElevation));
            } else {
                //有个别数据一直抽点抽不到的问题
                y = 1.0 * mElevationYLength - (1.0 * mYScaleElevation * (mElevations.get(mElevations.size() - 1) - mMinElevation));
            }
            path.lineTo(x + mPaddingLeft, (float) (y + mStartElevationY));
        }
        path.lineTo(mXScale * mTotalKm + mPaddingLeft, mEndElevationY);
        path.close();
        canvas.drawPath(path, mElevationFillPaint);
    }

    /**
     * Returns the point's cumulative distance in metres; an index past the end is clamped to the
     * last point, matching sampleData's fallback, and the list must be non-empty.
     */
    private float getDistanceAt(int index) {
        if (index >= 0 && index < mDrawPoints.size()) {
            return mDrawPoints.get(index).toDistance;
        }

        return mDrawPoints.get(mDrawPoints.size() - 1).toDistance;
    }

    /**
     * Finds the first point whose distance in km exceeds x, stores the seconds elapsed from the
     * first point, and returns the index before it; if the first point already exceeds x the
     * result is -1, and if none does it is 0.
     */
    private int indexForDistance(float x) {
        for (int i = 0; i < mDrawPoints.size(); i++) {
            if (mDrawPoints.get(i).toDistance / 1000 > x) {
                mDurationMillis = CommonUtil.parseIsoDateToSeconds(mDrawPoints.get(i).getTime_stamp()) - CommonUtil.parseIsoDateToSeconds(mDrawPoints.get(0).getTime_stamp());
                return i - 1;
            }
        }
        return 0;
    }

    /**
     * Receives the selected x position, its distance and its time.
     */
    public interface IPaceCallBack {
        public void selectPoint(int x, float dis, long time);
    }
}
