/*
 * Draws a page indicator as a rounded grey track with a coloured rounded segment, one point wide,
 * sliding along it. setPageCount sizes the track to one point width per page, and animateToPage
 * moves the segment by animating scrollPos, whose setter redraws the view.
 */
package net.tortara.runtopia.app.spc.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.tortara.R;

/**
 * Describe: 圆角矩形指示器
 */

public class SpcHeaderPagerIndicator extends View {

    public Paint paint = new Paint();
    public int page, pageCount;
    public int scrollPos;
    public int pointWidth = (int) getResources().getDimension(R.dimen.dp_20);
    public int pointHeight = (int) getResources().getDimension(R.dimen.dp_4);
    /**
     * Slightly more than half the height, e.g. a 4-pixel height gives 3, so both ends draw fully
     * rounded.
     */
    public int radius = pointHeight / 2 + 1;

    public int inactiveColor = Color.parseColor("#dddddd");
    public int activeColor = Color.parseColor("#ff3a5c");

    public SpcHeaderPagerIndicator(Context context) {
        super(context);
        initPaint();
    }

    public SpcHeaderPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SpcHeaderPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getScrollPos() {
        return scrollPos;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setPageCount has been given a non-zero count.
        if (pageCount == 0) return;

        paint.setColor(inactiveColor);
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setColor(activeColor);
        rectF = new RectF(scrollPos, 0, scrollPos + pointWidth, getMeasuredHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    public void setPageCount(int count) {
        // Needs layout params to exist, so call it after the view is in a layout; repeating the
        // same count does nothing.
        if (pageCount == count) return;
        pageCount = count;

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = pointWidth * count;
        lp.height = pointHeight;
    }

    public void setScrollPos(int scrollPos) {
        this.scrollPos = scrollPos;
        invalidate();
    }

    public void animateToPage(int pagePosition) {
        if (page == pagePosition) {
            return;
        }

        int oldPage = page, newPage = pagePosition;
        final int size = pointWidth;
        page = pagePosition;

        // ObjectAnimator finds setScrollPos by the property name, so renaming that setter stops
        // the animation; e.g. page 0 to 2 with a 60-pixel point moves scrollPos from 0 to 120 over
        // 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollPos", oldPage * size, newPage * size);
        animator.setDuration(500);
        animator.start();
    }
}
