/*
 * Draws a vertical bar that fills from the bottom, with a gradient and a rounded top cap.
 * Attributes supply the corner radius and two color resource IDs, onMeasure caches the drawing
 * size, and onDraw resolves the colors and draws the fill for the current progress. setProgress
 * caps the value at max and schedules a redraw.
 */
package net.tortara.runtopia.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 类描述：垂直进度条
 */
public class VerticalProgressbar extends View {

    public int width;     //长度

    public int height;   //高度

    public int radius;   //圆角半径

    /**
     * startColor and endColor hold color resource IDs that onDraw resolves with getColor, so
     * setColor must also be given a resource ID.
     */
    public int startColor; //开始颜色

    public int endColor;   //结束颜色

    public int progress = 5;    //当前进度

    public int max = 100;    //最大长度

    public RectF rect;     //矩形

    public Paint paint;    //画笔

    public VerticalProgressbar(Context context) {
        this(context, null);
    }


    public VerticalProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //初始化
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = null;
        if (null != attrs) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgress);
            // Styleable entries are read by index (0 end color, 1 radius, 2 start color), so these
            // indices must match the order in the styleable declaration.
            radius = ta.getInt(1, 0); // radius
            startColor = ta.getResourceId(2, R.color.c2bc689); // startColor
            endColor = ta.getResourceId(0, R.color.c2bc689); // endColor
        }
        if (ta != null) {
            ta.recycle();
        }
        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果没有赋值过 则默认为宽度的一半
        if (radius == 0) {
            // Once set here the radius is kept, so it stays at half the width seen on the first
            // draw.
            radius = width / 2;
        }
        // 如果当前进度为0 则不执行下去
        if (progress == 0) {
            return;
        }
        // 计算当前所占比例百分比
        float ratio = (float) progress / max;
        // 计算当前距离底部的高度
        float heightOffset = height * (progress / 100f);
        // 获取绘制范围
        rect.set(0, height - height * (progress / 100f), width, height);
        //线性颜色渐变
        LinearGradient lg = new LinearGradient(0, 0, width * ratio, height,
                getResources().getColor(startColor), getResources().getColor(endColor),
                Shader.TileMode.CLAMP);

        // The gradient runs diagonally from the top-left corner to (width * ratio, height), with
        // CLAMP holding endColor beyond that point; it is rebuilt on each draw because it depends
        // on size and progress.
        paint.setShader(lg);

        // 如果当前高度高于半径 则绘制半圆并使用绘制长方形覆盖 否则绘制半圆
        if (heightOffset >= radius) {

            //绘制半圆
            RectF rect1 = new RectF(0, height - heightOffset,
                    width, height - (heightOffset - width));
            Logger.error("VerticalProgressbar"," 绘制半圆 圆范围  "+rect1);
            // With useCenter true, sweeping from 180 to 360 degrees fills the top half of the
            // width-by-width square as a semicircle, e.g. width 19 and heightOffset 99.5 on height
            // 199 give a square spanning y 99.5 to 118.5.
            canvas.drawArc(rect1, 180, 180, true, paint);
            // The rectangle starts 2 px above the circle's center line so it overlaps the
            // semicircle without a seam, e.g. 118.5 - 9 - 2 = 107.5 down to the bottom.
            rect.set(0, rect1.bottom - width / 2 - 2, width, height);
            //绘制长方形
            canvas.drawRect(rect, paint);

        } else {
            // For fills shorter than the radius, the same square is placed with its top at the
            // fill top, so the semicircle reaches past the bottom and only a cap heightOffset tall
            // lies inside the bar.
            RectF rect1 = new RectF(0, height - heightOffset, width, height + width - heightOffset);
            Logger.error("VerticalProgressbar"," 绘制少半 圆范围  "+rect1);
            canvas.drawArc(rect1, 180, 180, true, paint);
        }
        // Clearing the shader leaves the paint with no gradient between draws.
        paint.setShader(null);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // One pixel is subtracted from each measured size, and onDraw uses these values rather
        // than the measured ones.
        width = this.getMeasuredWidth() - 1;
        height = this.getMeasuredHeight() - 1;
    }


    /**
     * 设置颜色
     */
    public void setColor(int color) {
        this.startColor = color;
        this.endColor = color;
    }

    //设置进度
    public void setProgress(int progress) {
        // Values above max are capped at max; lower values, including 0, which skips drawing, are
        // stored as given.
        this.progress = progress > max ? max : progress;
        this.postInvalidate();
    }

}
