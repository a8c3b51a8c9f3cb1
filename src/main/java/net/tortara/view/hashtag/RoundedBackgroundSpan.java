/*
 * Draws text over a rounded rectangle in a background color and reports the rounded measured text
 * width as its size. The box starts half a corner radius left of x and ends half a radius above
 * the line bottom. With radius 6, it spans x-3 to x+width and top to bottom-3, with corners of
 * radius 6.
 */
package net.tortara.view.hashtag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private int textColor;
    private int backgroundColor;
    private int cornerRadius;

    public RoundedBackgroundSpan(int textColor, int backgroundColor, int cornerRadius) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // cornerRadius / 2 is integer division, so radius 5 shifts the box by 2 pixels.
        RectF rect = new RectF(x - cornerRadius / 2, top, x + measureSpanWidth(paint, text, start, end), bottom - cornerRadius/2);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // The paint still holds the fill color, so the text color must be set again before the
        // text is drawn.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Only the text width is reported; the half radius drawn left of x is not added.
        return Math.round(measureSpanWidth(paint, text,start, end));
    }

    private float measureSpanWidth(Paint paint, CharSequence text, int start, int end){
        return paint.measureText(text, start, end);
    }
}
