/*
 * Draws a vertical battery icon: a rounded outline, a short cap line above it, and an inner fill
 * whose height and color follow electricity. onMeasure builds areaRectF and innerRectF, which
 * onDraw reads, so the view can draw only after a measure pass. setElectricity raises values below
 * 5 to 5 and schedules a redraw.
 */
package net.tortara.runtopia.app.accessory.smartWatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

public class VerticalBattery extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //整个区域
    public RectF areaRectF;
    //画电量的区域
    public RectF innerRectF;
    public int[] colors = {0xFFFB6858, 0xFFFCB142, 0xFF00BC71};
    public int batteryColor;

    public VerticalBattery(Context context) {
        this(context, null);
    }

    public VerticalBattery(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBattery(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 2 dp padding on every side; the cap line drawn in onDraw sits inside the top padding.
        int padding = CommonUtil.dpToPxRounded(context, 2);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        // The desired size is only the padding, 4 dp each way. With wrap_content that small size
        // is used if it fits, and an exact size from the parent is kept as given.
        int w = View.resolveSizeAndState(paddingWidth, widthMeasureSpec, 0);
        int h = View.resolveSizeAndState(paddingHeight, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);

        // This must follow setMeasuredDimension, since the rects read getMeasuredWidth and
        // getMeasuredHeight.
        calculateArea();

    }

    /**
     * 计算各个区域
     */
    private void calculateArea() {
        areaRectF = new RectF(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
        // The outline is drawn from innerRectF, 2 px below the area top, while the cap line sits 1
        // dp above the area top.
        innerRectF = new RectF(areaRectF.left, areaRectF.top + 2, areaRectF.right, areaRectF.bottom);
    }

    public int electricity = 100;//电量


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xFF575757);
        // The cap spans the middle third of the width; a 30 px wide area starting at x draws it
        // from x+10 to x+20.
        canvas.drawLine(areaRectF.left + areaRectF.width() / 3, areaRectF.top - CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1), areaRectF.right - areaRectF.width() / 3, areaRectF.top - CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1), paint);
        canvas.drawRoundRect(innerRectF, CommonUtil.dpToPxRounded(MyApplication.getInstance(), 2), CommonUtil.dpToPxRounded(MyApplication.getInstance(), 2), paint);

        paint.setStyle(Paint.Style.FILL);

        //按电量选择填充颜色
        if (electricity <= 10) {
            // Levels 5 to 10, or anything lower written straight to the field, pick colors[0]; 11
            // to 30 pick colors[1]; and above 30 pick colors[2].
            batteryColor = colors[0];
        }else if (electricity> 10 && electricity <= 30) {
            batteryColor = colors[1];
        }else  {
            batteryColor = colors[2];
        }

        paint.setColor(batteryColor);
        // The fill is inset 1 dp from innerRectF, and its top drops by (1 − electricity/100) of
        // the inner height minus 4 dp. With a 40 px inner height and 1 dp = 2 px, electricity 50
        // moves the top down 0.5 × 32 = 16 px, while 100 leaves it at the inset.
        canvas.drawRoundRect(new RectF(innerRectF.left + CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1), innerRectF.top + CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1) + (1 - electricity * 1.0f / 100) * (innerRectF.height() - CommonUtil.dpToPxRounded(MyApplication.getInstance(), 4)), innerRectF.right - CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1), innerRectF.bottom - CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1)), CommonUtil.dpToPxRounded(MyApplication.getInstance(), 2), CommonUtil.dpToPxRounded(MyApplication.getInstance(), 2), paint);
    }

    /**
     * 设置电量
     *
     * @param electricity 电量
     */
    public void setElectricity(int electricity) {
        // Levels below 5, negatives included, become 5; larger values are stored unchanged.
        this.electricity = (electricity < 5) ? 5 : electricity;
        postInvalidate();
    }

}
