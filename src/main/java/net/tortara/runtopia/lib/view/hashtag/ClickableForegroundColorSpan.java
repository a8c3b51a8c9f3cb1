package net.tortara.runtopia.lib.view.hashtag;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * Clickable tag span drawn in the text colour; while pressed (highlighted) it is also drawn on the
 * background colour. A click reports the tag's text without its leading character to the listener.
 */
public class ClickableForegroundColorSpan extends ClickableSpan {

    public final int textColor;
    public final int backgroundColor;
    public boolean highlighted;
    public final OnHashTagClickListener clickListener;

    public ClickableForegroundColorSpan(@ColorInt int textColor, @ColorInt int backgroundColor,
                                        OnHashTagClickListener clickListener) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.clickListener = clickListener;

        if (clickListener == null)
            throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void onClick(View widget) {
        CharSequence text = ((TextView) widget).getText();
        Spanned sp = (Spanned) text;
        int start = sp.getSpanStart(this);
        int end = sp.getSpanEnd(this);
        // skip the leading '#' of the tag
        clickListener.onHashTagClicked(text.subSequence(start + 1, end).toString());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.bgColor = highlighted ? backgroundColor : 0;
    }

    public interface OnHashTagClickListener {

        void onHashTagClicked(String subText);
    }
}
