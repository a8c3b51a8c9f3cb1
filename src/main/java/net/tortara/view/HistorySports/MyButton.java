/*
 * An ImageView that, on startAnimation, draws a circle centred on the given point whose radius
 * animates from 0 to the screen height, then resets and notifies the listener. The animator's
 * update callback stores each value in radius and requests a redraw. dispatchDraw paints the
 * circle over the image while drawing is set. The drawing flag makes the view ignore new starts
 * until onAnimationEnd has run reset.
 */
package net.tortara.view.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import net.tortara.R;

public class MyButton extends ImageView implements Animator.AnimatorListener {
    private int centerX;
    private int centerY;
    private int targetRadius;//目标半径
    private int radius;
    private static final int defaultRadius = 30;
    private static int baseRadius = 80;
    private static int longPressTimeout;

    private Paint fillPaint;//填充颜色
    private Paint circlePaint;//画圆的画笔
    private int viewWidth;
    private int viewHeight;
    private int screenWidth;
    private int screenHeight;

    private int clipLeft;
    private int clipTop;
    /**
     * True from startAnimation until reset. It blocks overlapping animations and gates the circle
     * in dispatchDraw.
     */
    private boolean drawing;//是否绘制
    private drawCompleteListener completeListener;

    /**
     * Elapsed-realtime stamp of the first start since the last reset; 0 means not set.
     */
    private long pressStartTime = 0;

    public MyButton(Context context) {
        super(context);
        this.initPaints();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // Screen size is read once per construction, and its height becomes the final radius.
        WindowManager wm= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth=wm.getDefaultDisplay().getWidth();
        screenHeight=wm.getDefaultDisplay().getHeight();
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        WindowManager wm= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth=wm.getDefaultDisplay().getWidth();
        screenHeight=wm.getDefaultDisplay().getHeight();
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        WindowManager wm= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth=wm.getDefaultDisplay().getWidth();
        screenHeight=wm.getDefaultDisplay().getHeight();
    }

    private void initPaints() {
        circlePaint = new Paint();
        fillPaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.start_sport_cirlce));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * x and y are used directly as the circle's centre in this view's canvas. A call while drawing
     * is set returns at once, so the first start's centre wins. The radius runs from 0 to
     * targetRadius with a DecelerateInterpolator, fast at first and slow near the end.
     */
    public void startAnimation(int x, int y) {
        if (drawing) {
            return;
        }
        if (pressStartTime == 0) {
            pressStartTime = SystemClock.elapsedRealtime();
        }
        this.centerX = x;
        this.centerY = y;
        computeTargetRadius();
        drawing = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{0,targetRadius});
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.a(600L);
        valueAnimator.addListener(this);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value read through b_2 is cast to Integer. postInvalidate works from any
                // thread and leads to dispatchDraw.
                radius = (Integer) animation.b_2();
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    private void computeTargetRadius() {
        // Uses the screen height as the final radius, whatever the centre.
        targetRadius = screenHeight;
    }

    /**
     * Returns to the idle state and redraws, so the circle disappears and a new startAnimation is
     * accepted.
     */
    private void reset() {

        pressStartTime = 0;
        baseRadius = 80;
        drawing = false;
        radius = 0;
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawing) {
            // clipLeft and clipTop are never assigned, so they stay 0 and the clip spans from the
            // view origin to the screen size.
            canvas.clipRect(clipLeft, clipTop, screenWidth, screenHeight);
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
        }

    }


    public interface drawCompleteListener {

        void onDrawComplete();
    }

    public void setListener(MyButton.drawCompleteListener drawCompleteListener) {
        this.completeListener = drawCompleteListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * reset runs before the listener, so the listener may start a new animation. setListener must
     * have been called first, since a null listener makes this call throw.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        reset();
        completeListener.onDrawComplete();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
