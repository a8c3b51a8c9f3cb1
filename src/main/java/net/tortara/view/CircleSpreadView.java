/*
 * Draws concentric rings that spread outward from a center point and fade as they near a maximum
 * radius. Geometry is computed when the window gains focus, which also starts a background thread
 * that grows currentRadius and requests redraws. onDraw turns currentRadius into a set of rings
 * spaced waveInterval apart. Losing focus or detaching stops the thread through the shared running
 * flag.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleSpreadView extends View {
    private Paint paint,shadowPaint;
    private float maxRadius = -1,currentRadius;
    private float centerX,centerY;
    private float viewWidth,viewHeight;
    private volatile boolean running = false;
    private volatile Thread spreadThread;

    private int waveColor = 0xFFFF0000,
            waveInterval = 100;//波纹之间的距离

    private boolean centerAlign = true;//中间对齐
    private float offset = 0; //中间对齐为false时才生效

    private boolean showShadow = true;

    public CircleSpreadView(Context context) {
        super(context);
        initPaints();
    }

    public CircleSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints(){
        paint = new Paint();
        shadowPaint = new Paint();
    }

    private void initGeometry(){
        //获取View宽高
        viewWidth = getWidth();
        viewHeight = getHeight();

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(waveColor);

        if(showShadow){
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeWidth(waveInterval);
            shadowPaint.setColor(0xFF0000FF);
        }

        centerX = viewWidth / 2;
        if(centerAlign){
            centerY = viewHeight / 2;
        } else {
            centerY = viewHeight - offset ;
        }


        if(viewWidth >= viewHeight){
            maxRadius = viewHeight / 2;
        } else {
            maxRadius = viewWidth / 2;
        }
        // Starting at maxRadius modulo the interval puts the outermost ring near the edge; e.g.
        // maxRadius 250 and interval 100 start at 50.
        currentRadius = maxRadius % waveInterval;//利用取余保证最近的位置会出现波纹效果
        startSpread();
    }

    public void startSpread(){
        // Does nothing while a thread is running, so repeated focus gains do not start a second
        // one.
        if(running == false) {
            running = true;
            spreadThread = new Thread(spreadRunnable);
            spreadThread.start();
        }
    }

    public void stopSpread(){
        running = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpread();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // maxRadius stays -1 until the first focus gain, so nothing is drawn before then.
        if(maxRadius <= 0){
            return;
        }
        float radius = currentRadius % waveInterval;

        while(true){
            // Alpha falls linearly from 255 at the center to 0 at maxRadius, which ends the loop.
            // With maxRadius 250, interval 100 and radius 50, the rings at 50 and 150 get alpha
            // 204 and 102, and at 250 alpha is 0.
            int alpha = (int) (255* (1 - radius / maxRadius));
            if(alpha <= 0){
                break;
            }
            if(showShadow){
                // The shadow ring uses a quarter of the alpha and sits halfway between this ring
                // and the inner one, with a stroke as wide as the interval.
                shadowPaint.setAlpha(alpha >> 2);
                canvas.drawCircle(centerX, centerY, radius - waveInterval / 2, shadowPaint);
            }
            paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, radius, paint);
            radius += waveInterval;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus){
            initGeometry();
        } else {
            stopSpread();
        }
    }

    /**
     * initGeometry recomputes maxRadius on each focus gain and replaces a value set here.
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
    }

    public void setWaveInterval(int waveInterval) {
        this.waveInterval = waveInterval;
    }

    public void setCenterAlign(boolean centerAlign) {
        this.centerAlign = centerAlign;
    }

    private Runnable spreadRunnable = new Runnable() {
        @Override
        public void run() {
            // Comparing with spreadThread lets a thread started after a stop take over, and the
            // older thread exits on its next check.
            while(running && Thread.currentThread() == spreadThread){
                // Grows by 4 every 50 ms, about 80 per second, and wraps back to the start offset
                // once past maxRadius.
                currentRadius += 4;
                if(currentRadius > maxRadius){
                    currentRadius = maxRadius % waveInterval;
                    postInvalidate();
                }
                postInvalidate();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
