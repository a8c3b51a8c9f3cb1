/*
 * Draws a TextView's text itself, line by line from its Layout. Each inner line that doesn't end
 * in a newline is stretched to the full measured width by adding equal space after characters.
 * onDraw sets the shared baseline and measuredWidth fields that drawJustifiedLine then reads, so
 * the helper works only when called from within that loop. Last lines and paragraph ends are drawn
 * unstretched at the left edge.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustFiledTextView extends TextView {
    public static final String INDENT = "  ";
    public int baseline;
    public int measuredWidth;

    public JustFiledTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean hasIndent(final int lineStart, final String line) {
        // A line counts as indented only when it is longer than three characters and starts with
        // two ASCII spaces.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean isJustifiable(final String line) {
        return line != null
                && 0 != line.length()
                && line.charAt(line.length() - 1) != '\n';
    }

    private void drawJustifiedLine(final Canvas canvas, final int lineStart, final String line, final float lineWidth) {
        float left = 0;
        String text = line;
        if (hasIndent(lineStart, line)) {
            canvas.drawText(INDENT, 0, baseline, getPaint());
            left = left + StaticLayout.getDesiredWidth(INDENT, getPaint());
            text = text.substring(INDENT.length());
        }

        // a leading pair of ideographic spaces is drawn as one block, not stretched
        int start = 0;
        if (text.length() > 2 && text.charAt(0) == '　' && text.charAt(1) == '　') {
            String singleString = text.substring(0, 2);
            float singleW = StaticLayout.getDesiredWidth(singleString, getPaint());
            canvas.drawText(singleString, left, baseline, getPaint());
            left += singleW;
            start = 2;
        }

        // lineWidth covers the whole line, indent included, and the spare width is divided by the
        // character count minus one. For example, width 300, line width 280 and 11 characters give
        // 2 px per gap.
        float blankWidth =
                ((float) measuredWidth - lineWidth)
                        / (text.length() - 1);

        for (int i = start; i < text.length(); i++) {
            String singleString = String.valueOf(text.charAt(i));
            float singleW = StaticLayout.getDesiredWidth(singleString, getPaint());
            canvas.drawText(singleString, left, baseline, getPaint());
            left += singleW + blankWidth;
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        measuredWidth = getMeasuredWidth();
        String text = getText().toString();

        baseline = 0;
        // The first baseline sits one text size below the top.
        baseline += getTextSize();

        final Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        final Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // The per-line advance is the rounded-up font height times the spacing multiplier, plus
        // the added spacing. For example, 20 × 1.0 + 4 = 24 px.
        final int increaseHeight = (int) ((textHeight * layout.getSpacingMultiplier())
                + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);

            // The final line is never stretched, whatever it ends with.
            if (i < layout.getLineCount() - 1) {
                if (isJustifiable(line)) {
                    drawJustifiedLine(canvas, lineStart, line, lineWidth);
                } else {
                    canvas.drawText(line, 0, baseline, paint);
                }
            } else {
                canvas.drawText(line, 0, baseline, paint);
            }
            baseline = baseline + increaseHeight;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
