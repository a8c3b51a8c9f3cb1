/*
 * Animates concentric rings that expand and fade out. When the window gains focus, setupWave takes
 * the center and maxRadius from the current size and starts a worker thread. Every 50 ms that
 * thread grows currentRadius by 4, wraps it at maxRadius and requests a redraw. onDraw draws rings
 * spaced waveInterval apart, starting from currentRadius modulo the interval, with alpha falling
 * as the radius nears maxRadius. Losing focus or detaching clears the running flag, and the thread
 * exits on its next loop check.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleSpreadView extends View {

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

    /**
     * Runs on focus gain, after layout, so getWidth and getHeight give real sizes. It recomputes
     * maxRadius each time, which replaces any value passed to setMaxRadius.
     */
    private void setupWave() {
        viewWidth = getWidth();
        viewHeight = getHeight();

        wavePaint.setAntiAlias(true); // 消除锯齿
        wavePaint.setStrokeWidth(1); // 波纹的线宽
        wavePaint.setStyle(Paint.Style.STROKE); // 空心
        wavePaint.setColor(waveColor); // 波纹的颜色

        if (drawBorder) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(waveInterval);
            borderPaint.setColor(Color.BLUE);
        }

        // 获取中心坐标点，水平居中
        centerX = viewWidth / 2;
        if (centerAlign) {
            // 垂直居中
            centerY = viewHeight / 2;
        }else {
            // 对齐底部
            centerY = viewHeight - offset;
        }

        // 绘制的最大波纹大小
        if (viewWidth >= viewHeight) {
            // 取高度的一半
            maxRadius = viewHeight / 2;
        } else {
            // 取宽度的一半
            maxRadius = viewWidth / 2;
        }

        // Example: maxRadius 250 and interval 100 start at 50, so the rings fall at 50, 150 and
        // 250.
        currentRadius = maxRadius % (float) waveInterval;

        start5();
    }

    // 开始
    public void start5() {
        // The flag named stopped is true while a thread should run. This check stops a second
        // focus gain from starting a second thread.
        if (!stopped) {// 一个开始
            stopped = true;

            waveThread = new Thread(waveRunnable);
            waveThread.start();
        }
    }

    // 停止
    public void stop() {
        // Only clears the flag; the thread sees it after its current sleep, up to 50 ms later.
        stopped = false;
    }

    /**
     * 设置波纹颜色
     * @param waveColor 波纹颜色
     */
    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
    }

    /**
     * 设置波纹间距
     * @param waveInterval 波纹间距
     */
    public void setWaveInterval(int waveInterval) {
        this.waveInterval = waveInterval;
    }

    /**
     * 设置是垂直居中
     * @param centerAlign 默认垂直对齐
     */
    public void setCenterAlign(boolean centerAlign) {
        this.centerAlign = centerAlign;
    }

    /**
     * 设置最大范围
     * @param maxRadius 默认设置为 -1，不设置，如果宽大于高，设置高度一半，反之则相反
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    //数据初始化
    private void initPaints() {
        wavePaint = new Paint();
        borderPaint = new Paint();
    }

    //view销毁时，销毁线程
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxRadius <= 0) {
            // 无效，直接退出
            return;
        }
        // Example: maxRadius 250, interval 100 and tempRadius 30 give alphas of about 224, 122 and
        // 20. At radius 330 the depth goes negative and the loop ends. Every ring at or past
        // maxRadius is skipped.
        float tempRadius = currentRadius % waveInterval;
        float depth; // 透明度
        while (true) {
            depth = 1.0f - tempRadius / maxRadius;
            int alpha = (int) (255 * depth);
            if (alpha <= 0) {
                break;
            }
            if (drawBorder) {
                // The border band gets a quarter of the ring's alpha. It is drawn half an interval
                // inside each ring with a stroke as wide as the interval, which fills the space
                // between rings.
                borderPaint.setAlpha(alpha >> 2);
                canvas.drawCircle(centerX, centerY, tempRadius - waveInterval / 2, borderPaint);
            }

            wavePaint.setAlpha(alpha); // 设置透明度
            canvas.drawCircle(centerX, centerY, tempRadius, wavePaint);
            tempRadius += (float) waveInterval;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 有焦点的时候启动
            setupWave();
        } else {
            // 失去焦点的时候结束
            stop();
        }
    }

    public float maxRadius  = -1f; // 外圆最大半径
    public float currentRadius; // 当前圆的半径

    public volatile boolean stopped = false; // 线程运行标志
    private volatile Thread waveThread; // 当前绘制线程
    public Paint wavePaint; // 波纹画笔
    public Paint borderPaint; // 边界画笔
    public int waveColor = Color.RED; // 波纹颜色 默认为红色
    public int waveInterval = 100; // 波纹间距 默认为 100
    public float viewWidth; // 当前view的宽度
    public float viewHeight; // 当前view的高度
    public float centerX; // 画布的圆心和View的坐标点
    public float centerY; // 画布的圆心和View的坐标点
    public boolean centerAlign = true; // 是否垂直居中， 默认垂直居中，否则底部对齐
    public float offset = 0; // 偏移， 如果底部对齐，偏移量
    public boolean drawBorder = true; // 是否画边界

    public Runnable waveRunnable = new Runnable() { // 绘制线程
        @Override
        public void run() {
            // The identity check also ends an older thread once start5 has replaced waveThread, so
            // after a quick stop and restart only the newest thread keeps animating.
            while (stopped && Thread.currentThread() == waveThread) {
                currentRadius += 4;
                if (currentRadius > maxRadius) { // 当前的圆的半径超过了最大半径
                    // 需要重置半径 即: maxRadius % waveInterval
                    currentRadius = maxRadius % waveInterval;
                    postInvalidate();
                }
                postInvalidate(); // 在线程中刷新UI
                try {
                    Thread.sleep(50); // 休息50ms
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }
    };
}
