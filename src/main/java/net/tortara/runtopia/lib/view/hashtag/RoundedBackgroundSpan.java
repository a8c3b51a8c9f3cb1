/*
 * Replaces a run of text with the same text drawn in its own colour over a filled rounded
 * rectangle, reporting the plain text's width and leaving the line metrics untouched.
 */
package net.tortara.runtopia.lib.view.hashtag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    public int cornerRadius;
    public int backgroundColor;
    public int textColor;

    public RoundedBackgroundSpan(int textColor,int backgroundColor, int cornerRadius) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(measureText(paint, text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, Paint paint) {
        // The box starts cornerRadius/2 left of x and ends that far above bottom, using integer
        // division: radius 8 gives left x - 4 and bottom - 4, while radius 1 gives no shift.
        RectF rect = new RectF(x - cornerRadius/2, top, x + measureText(paint, text, start, end), bottom - cornerRadius/2);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, baseline, paint);
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
