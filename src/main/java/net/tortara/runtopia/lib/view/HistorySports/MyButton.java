/*
 * Draws an expanding filled circle over an ImageView as a reveal effect and reports when it
 * finishes. startAnimation takes the touch point as the centre and runs a 600 ms decelerating
 * ValueAnimator from radius 0 to the screen height. Each animation update stores the radius and
 * posts a redraw, and dispatchDraw paints the circle while isDrawing is set. When the animator
 * ends, reset clears the drawing state and the registered drawCompleteListener is notified, so
 * setListener has to be called before the first animation ends.
 */
package net.tortara.runtopia.lib.view.HistorySports;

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

public class MyButton extends ImageView implements Animator.AnimatorListener{
    /**
     * Circle centre in view coordinates, the radius drawn in the current frame, and the radius the
     * animation grows to.
     */
    private int centerX , centerY , radius , targetRadius;
    private Paint circlePaint,clipPaint;

    private static int baseRadius = 80;
    private static final int defaultRadius = 30;
    private boolean isDrawing;
    private long startTime = 0;
    private int screenHeight,screenWidth,viewWidth,viewHeight;
    private int clipLeft,clipTop;
    private drawCompleteListener completeListener;
    private static int longPressTimeout;
    public MyButton(Context context) {
        super(context);
        initPaints();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // Screen size is read once from the default display here and is used for the final radius
        // and the clip rectangle of every later animation.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }
    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    private void initTargetRadius(){
        // The final radius is the screen height, so on a 1080x1920 screen the circle grows from 0
        // to 1920 px.
        targetRadius = screenHeight;
    }

    private void initPaints(){
        circlePaint = new Paint();
        clipPaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.start_sport_cirlce));

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The circle is drawn after the superclass so it lies on top of the image, and nothing
        // extra is drawn between animations.
        if(!isDrawing)return;
        canvas.clipRect(clipLeft,clipTop,screenWidth,screenHeight);
        canvas.drawCircle(centerX,centerY,radius, circlePaint);
    }

    public void setListener(drawCompleteListener listener){
        completeListener = listener;
    }
    public void startAnimation(int x, int y){
        // A call made while a circle is still growing is ignored, so overlapping taps cannot start
        // parallel animators that write the same radius.
        if(isDrawing)return;
        // startTime is set only when it is cleared, so it keeps the time of the first start until
        // reset zeroes it.
        if(startTime==0)
        startTime =  SystemClock.elapsedRealtime();
        centerX = x;
        centerY = y;
        initTargetRadius();
        isDrawing = true;
        // With DecelerateInterpolator most of the growth happens early in the 600 ms, and the
        // radius then creeps toward targetRadius.
        ValueAnimator animator= ValueAnimator.ofInt(0,targetRadius);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(600);
        animator.addListener(this);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // grow the circle to the current animated radius and redraw
                radius = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
            // State is cleared before the callback runs, so the listener sees the button ready for
            // a new startAnimation. completeListener must already be set at this point.
            reset();
            completeListener.onDrawComplete();
    }

    private void reset(){
        // Besides zeroing the radius and stopping circle drawing, this puts the static baseRadius,
        // which all instances share, back to 80.
        startTime = 0;
        baseRadius = 80;
        isDrawing = false;
        radius = 0;
        postInvalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The measured view size is stored here, while the circle itself is sized and clipped by
        // screen size.
        viewWidth = w;
        viewHeight = h;
    }

    public interface drawCompleteListener{
        void onDrawComplete();
    }


}
