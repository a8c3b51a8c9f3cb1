/*
 * Draws a TextView's text itself so that each wrapped line except the last fills the full view
 * width. onDraw takes line breaks from the view's Layout and moves a baseline down by a
 * spacing-adjusted line height. It sends lines that do not end in a newline to drawJustifiedLine,
 * which places characters one by one with equal extra space between them. Lines ending in a
 * newline, and the last line, are drawn unchanged.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两边对齐的TextView
 */
public class JustFiledTextView extends TextView {

    private int viewWidth;
    private int textY;

    public static final String INDENT = "  ";

    public JustFiledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        textY = 0;
        // The first baseline is placed one text size below the top.
        textY += getTextSize();
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // Line height is the font's ascent-to-descent span, scaled by the layout's spacing
            // multiplier plus its spacing add, e.g. a 40 px span with 1.2 and 0 gives 48 px.
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());//calculate the height of each line
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // Natural width of the whole line, leading spaces included; the gap between this
                // and viewWidth is what gets spread.
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                if (i < layout.getLineCount() - 1) {
                    if (!isJustifiableLine(line)) {
                        canvas.drawText(line, 0, textY, paint);
                    } else {
                        drawJustifiedLine(canvas, lineStart, line, width);
                    }
                } else {
                    canvas.drawText(line, 0, textY, paint);
                }
                textY += textHeight;
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float dx = 0;
        // A leading two-space indent on lines longer than three characters is drawn unstretched
        // and removed from the text that is spread.
        if (startsWithIndent(lineStart, line)) {
            canvas.drawText(INDENT, dx, textY, getPaint());
            dx += StaticLayout.getDesiredWidth(INDENT, getPaint());
            line = line.substring(INDENT.length());
        }
        int lineEndIndex = line.length() - 1;
        int index = 0;
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            //开头的两个全角空格原样绘制，之后的文字再做两端对齐
            String drawSpecialString = line.substring(0, 2);
            float temWidth = StaticLayout.getDesiredWidth(drawSpecialString, getPaint());
            canvas.drawText(drawSpecialString, dx, textY, getPaint());
            dx += temWidth;
            index = 2;
        }
        // Extra space per character step is the leftover width over the number of gaps, counted
        // after any indent is removed, e.g. viewWidth 300, width 280 and 11 characters give 20 /
        // 10 = 2 px.
        float d = (viewWidth - width) / lineEndIndex;
        for (; index < line.length(); index++) {
            String c = String.valueOf(line.charAt(index));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, dx, textY, getPaint());
            dx += cw + d;
        }
    }

    private boolean startsWithIndent(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean isJustifiableLine(String line) {
        // A null, empty or newline-ended line is not justified, so the line that ends a paragraph
        // keeps its natural spacing.
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

}
