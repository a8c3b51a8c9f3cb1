/*
 * Draws a span's text over a filled rectangle in a background color, reporting a width equal to
 * the measured text so horizontal layout is unchanged. The rectangle runs from the line top down
 * by one font spacing plus half the padding, and the text is then painted at the baseline.
 */
package net.tortara.view.hashtag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import net.tortara.util.Logger;

public class BetterHighlightSpan extends ReplacementSpan {
    private int textColor;
    private int backgroundColor;
    private int padding;

    public BetterHighlightSpan(int textColor, int backgroundColor, int padding) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the measured text width rounded to the nearest pixel, and fm is never
        // written.
        return Math.round(paint.measureText(text,start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float fontSpacing = paint.getFontSpacing();
        // padding / 2 is integer division, so padding 5 adds 2 pixels and the fill ends at top +
        // fontSpacing + 2 instead of at the bottom argument.
        float bottom1 = top + fontSpacing + padding / 2;
        Logger.d("BetterHighlightSpan","fontSpacing>>>>" + fontSpacing + ",bottom:" + bottom + ",top:" + top + ",endBottom:" + bottom1 );
        RectF rect = new RectF(x - 0, top, x + measureSpanWidth(paint, text, start, end), bottom1);
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);
        // The shared paint still holds the fill color, so the text color must be set again before
        // the text is drawn.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    private float measureSpanWidth(Paint paint, CharSequence text, int start, int end){
        return paint.measureText(text, start, end);
    }
}
