/*
 * Replacement span that draws its text over a filled background rectangle. The width comes from
 * the paint's text measurement and the height from the font spacing plus half the vertical
 * padding. getSize reports the width so the layout reserves room for it. draw then paints the
 * rectangle in backgroundColor and the text in textColor on the same paint, in that order so the
 * text sits on top.
 */
package net.tortara.runtopia.lib.view.hashtag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import net.tortara.runtopia.lib.common.util.Logger;

public class BetterHighlightSpan extends ReplacementSpan {

    public int textColor;
    public int backgroundColor;

    public int verticalPadding;

    public BetterHighlightSpan(int textColor, int backgroundColor, int verticalPadding) {
        super();
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;

        this.verticalPadding = verticalPadding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Font metrics are left as the paint sets them, so the span does not change line height;
        // only its rounded width is reported.
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureSpanWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start,end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     Paint paint) {
        float fontSpacing = paint.getFontSpacing();
        // The bottom is measured from the line top, not the baseline, and padding uses integer
        // division, so a padding of 5 adds 2 pixels.
        float endBottom = top+fontSpacing + (verticalPadding /2);
        Logger.error("BetterHighlightSpan","fontSpacing>>>>"+fontSpacing+",bottom:"+bottom+",top:"+top+",endBottom:"+endBottom);
        // Width is measured unrounded here, so it can differ by under a pixel from the rounded
        // width getSize reported.
        RectF mRect = new RectF(x, top, x+measureSpanWidth(paint, text, start,end), endBottom);

        paint.setColor(backgroundColor);
        canvas.drawRect(mRect,paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
