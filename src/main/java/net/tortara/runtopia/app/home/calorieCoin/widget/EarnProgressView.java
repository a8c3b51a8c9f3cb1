/*
 * Draws a round gauge filled with animated water. onSizeChanged sizes an offscreen bitmap and the
 * circle radius, setProgress sets the fill fraction, and onDraw paints the circle and a wave shape
 * into that bitmap before copying it to the screen. Because the wave paint uses SRC_IN, water
 * shows only where the circle already left pixels. Each draw schedules the next one 10 ms later,
 * sliding the wave's bend back and forth so the animation never stops.
 */
package net.tortara.runtopia.app.home.calorieCoin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class EarnProgressView extends View {
    public EarnProgressView(Context context) {
        super(context);

        initPaints();
    }


    /**
     * Offscreen buffer and the canvas that draws into it; onDraw needs both, so it depends on
     * onSizeChanged having run first.
     */
    public Bitmap bitmap;
    public Canvas canvas;
    //图像的宽度和高度
    public int width,height;
    public Paint circlePaint, wavePaint;
    public Path wavePath;
    public int radius;
    /**
     * Fill fraction in 0..1: 0 puts the water line at the circle's bottom edge, 1 at its top.
     */
    public float progress;
    public float fillRatio;
    public float animStart;
    public float animEnd;
    public float animDuration;
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Horizontal shift of the wave's control points; it moves one pixel per frame and sweeps from
     * -1 up to 51 and back.
     */
    public int waveX = 30;
    public int waterLevel = 0;

    public boolean increasing = false;

    public EarnProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setColor(0x7e42e4db);
        circlePaint.setAntiAlias(true);

        wavePaint = new Paint();
        wavePaint.setColor(0xff82c3f4);
        wavePaint.setAntiAlias(true);

        wavePath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //清除画布
        bitmap.eraseColor(Color.TRANSPARENT);

        //绘制背景圆形
        this.canvas.drawCircle(width/2,width/2,radius,circlePaint);

        wavePaint.setXfermode(xfermode);

        // For a 400 px wide view with radius 167 and progress 0.5: 167*2*0.5 + (200-167) = 200,
        // the circle's centre line.
        waterLevel = (int) (radius*2*(1-progress) + (width/2 - radius));

        //动态设置x偏移
        if (waveX > 50){
            increasing = true;
        }else if (waveX < 0){
            increasing = false;
        }

        if (increasing){
            waveX -= 1;
        }else {
            waveX += 1;
        }

        // The path starts at the left edge on the water line, bends through control points 50 px
        // below and above it at x = 2*waveX+100, then closes along the circle's bottom so the area
        // under the wave is filled.
        wavePath.reset();
        wavePath.moveTo(0,waterLevel);
        //移动偏移量，固定高度绘制一个贝塞尔曲线
        wavePath.cubicTo(waveX*2+100,waterLevel+50,waveX*2+100,waterLevel-50,width,waterLevel);
        //继续绘制外层的矩形，形成水波下方的填充矩形
        wavePath.lineTo(width,height-(width/2-radius));
        wavePath.lineTo(0,height-(width/2-radius));
        wavePath.close();
        this.canvas.drawPath(wavePath, wavePaint);

        // Here canvas is the screen canvas passed to onDraw, not the field this.canvas that
        // targets the bitmap.
        canvas.drawBitmap(bitmap,0,0 , null);
        //通过 postInvalidateDelayed 持续刷新，形成水波动画
        postInvalidateDelayed(10L);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // A diameter of 0.8375 of the width, centred at (width/2, width/2); a 400 px view gets
        // radius (int) 167.5 = 167.
        radius = (int) (width * .8375 / 2);

        // A new ARGB_8888 buffer on each size change; its alpha channel is what the SRC_IN masking
        // reads.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * Stores the value and requests a redraw without clamping, so values outside 0..1 push the
     * water line past the circle.
     */
    public void setProgress(float value) {
        progress = value;
        invalidate();
    }
}
