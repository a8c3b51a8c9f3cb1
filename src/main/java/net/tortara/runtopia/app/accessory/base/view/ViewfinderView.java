package net.tortara.runtopia.app.accessory.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the QR binding screens: darkens the camera preview around a centred square frame,
 * draws the frame's corners and a scan line moving down it, and under the frame a label and a
 * smaller tip line.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x99000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int scanLineTop = -1;
    private String labelText;
    private String labelTextTip;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    public void setLabelTextTip(String text) {
        labelTextTip = text;
        invalidate();
    }

    /**
     * The frame: a centred square of 60% of the narrower side.
     */
    public Rect getFramingRect() {
        int size = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        frame.set(left, top, left + size, top + size);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = getFramingRect();
        if (f.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, width, f.bottom, paint);
        canvas.drawRect(0, f.bottom, width, height, paint);

        paint.setColor(Color.WHITE);
        int corner = f.width() / 10;
        int thick = Math.max(2, corner / 5);
        canvas.drawRect(f.left, f.top, f.left + corner, f.top + thick, paint);
        canvas.drawRect(f.left, f.top, f.left + thick, f.top + corner, paint);
        canvas.drawRect(f.right - corner, f.top, f.right, f.top + thick, paint);
        canvas.drawRect(f.right - thick, f.top, f.right, f.top + corner, paint);
        canvas.drawRect(f.left, f.bottom - thick, f.left + corner, f.bottom, paint);
        canvas.drawRect(f.left, f.bottom - corner, f.left + thick, f.bottom, paint);
        canvas.drawRect(f.right - corner, f.bottom - thick, f.right, f.bottom, paint);
        canvas.drawRect(f.right - thick, f.bottom - corner, f.right, f.bottom, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        float textSize = Math.max(12f, f.width() / 16f);
        float y = f.bottom + textSize * 2;
        if (labelText != null) {
            paint.setTextSize(textSize);
            canvas.drawText(labelText, width / 2f, y, paint);
            y += textSize * 1.5f;
        }
        if (labelTextTip != null) {
            paint.setTextSize(textSize * 0.8f);
            canvas.drawText(labelTextTip, width / 2f, y, paint);
        }

        if (scanLineTop < f.top || scanLineTop >= f.bottom - thick) {
            scanLineTop = f.top;
        } else {
            scanLineTop += Math.max(1, f.height() / 100);
        }
        canvas.drawRect(f.left + thick, scanLineTop, f.right - thick, scanLineTop + thick, paint);
        postInvalidateDelayed(ANIMATION_DELAY, f.left, f.top, f.right, f.bottom);
    }
}
