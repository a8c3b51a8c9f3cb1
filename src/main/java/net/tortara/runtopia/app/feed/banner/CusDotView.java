/*
 * Draws one indicator dot as a filled circle centred in the view, with a diameter equal to the
 * view's smaller side; setChecked picks the paint color and requests a redraw.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

@SuppressWarnings({"UnusedDeclaration", "ConstantConditions"})
public class CusDotView extends View {
    public int normalColor = Color.parseColor("#000000");
    public int checkedColor = Color.parseColor("#ffffff");
    public Paint paint = new Paint();
    public boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public CusDotView(Context context) {
        this(context, null);
    }

    public CusDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth();//获取view的宽度
        int cy = getHeight();//获取view的高度
        // For a 24 by 20 px view the radius is 10 px and the centre is at (12, 10).
        int radius = Math.min(cx, cy) / 2;//取小的做比较

        canvas.drawCircle(cx / 2, cy / 2, radius, paint);//在对应的坐标画圆点。
    }

    public void setChecked(boolean checked) {
        if (checked) {
            paint.setColor(checkedColor);
        } else {
            paint.setColor(normalColor);
        }
        this.checked = checked;
        invalidate();
    }

    // Changing a color does not repaint; it takes effect at the next setChecked call, which is why
    // CusBanner sets both colors before setChecked(false).
    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;

    }

}
