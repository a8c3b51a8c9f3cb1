/*
 * Draws a circular progress ring as two arcs. A gray circle forms the full track, and a green arc
 * starts at the top and sweeps clockwise over progress divided by maxProgress of the circle. The
 * drawing area is a square of the smaller view side, anchored at the top-left, and the stroke is 4
 * dp. setProgress redraws on the UI thread, and setProgressNotInUiThread can be called from any
 * thread.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.tortara.runtopia.lib.common.util.CommonUtil;

/**
 *   此类为圆形的滑动进度
 */
public class CircleProgressView extends View {
    public static final String TAG = "CircleProgressBar";
    public int maxProgress = 100; //最大进度值,默认100
    public int progress = 30; //当前进度
    public int strokeWidth = 4; //进度Arc宽度
    public String hint1;//提示文字 1
    public String hint2;//提示文字 2
    public final int style = 2;

    public Paint paint;

    public RectF arcBounds;

    public Context context;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleProgressView(Context context) {
        super(context);
        initView(context);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
        // Replaces the raw default of 4 with 4 dp converted to rounded pixels.
        strokeWidth = CommonUtil.dpToPxRounded(context,4.0f);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public String getmTxtHint1() {
        return hint1;
    }

    public void setmTxtHint1(String hint1) {
        this.hint1 = hint1;
    }

    public String getmTxtHint2() {
        return hint2;
    }

    public void setmTxtHint2(String hint2) {
        this.hint2 = hint2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Using the smaller side keeps the ring circular; in a non-square view the ring sits at
        // the top-left instead of the center.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        // 设置画笔相关属性
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xe9, 0xe9, 0xe9));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // 位置
        arcBounds.left = strokeWidth / 2; // 左上角x
        arcBounds.top = strokeWidth / 2; // 左上角y
        arcBounds.right = width - strokeWidth / 2; // 右下角x
        arcBounds.bottom = height - strokeWidth / 2;// 右下角y

        paint.setColor(Color.parseColor("#bcbcbc"));
        paint.setAntiAlias(true);
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(Color.parseColor("#31e37b"));
        paint.setAntiAlias(true);
        //使用圆弧实现进度样式
        canvas.drawArc(arcBounds, -90, ((float) progress / (float) maxProgress) * 360, false, paint);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        /**
         * invalidate方法实际上调用了view(非surfaceView，surfaceView调用线程的postInvalidate())的onDraw(Canvas canvas)方法
         * 不过需要注意的是invalidate()方法需要在主线程中调用。
         * 若不在主线程中调用可以使用postInvalidate()或者view.post(runnable) 或者handler，这三种方法都会调用invalidate()方法
         */
        invalidate();

    }

    /*
     * 设置进度，刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public void setProgressNotInUiThread(int progress) {
        // postInvalidate queues the redraw on the UI thread, so this setter can be called from a
        // worker thread.
        this.progress = progress;
        postInvalidate();
    }

}
