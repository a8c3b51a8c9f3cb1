/*
 * Clickable span for a hashtag that colours its text and, when clicked, passes the tag text
 * without its first character to a listener. Both constructors require a listener and throw if it
 * is null. Callers set the highlighted flag through setHighlighted, which zeroes clickCount
 * whenever highlighting turns on.
 */
package net.tortara.runtopia.lib.view.hashtag;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public class ClickableBackgroundColorSpan extends ClickableSpan {

    public final int textColor;
    public final int backgroundColor;
    public boolean highlighted;
    public int clickCount = 0;
    public OnHashTopClickListener clickListener;

    public ClickableBackgroundColorSpan(@ColorInt int textColor, OnHashTopClickListener clickListener) {
        this.textColor = textColor;
        this.clickListener = clickListener;
        // Without an explicit background colour this constructor uses red.
        this.backgroundColor = Color.RED;

        if (clickListener == null)
            throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");

    }

    public ClickableBackgroundColorSpan(@ColorInt int textColor, @ColorInt int backgroundColor,
                                        OnHashTopClickListener clickListener) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.clickListener = clickListener;

        if (clickListener == null)
            throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");

    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if(highlighted){
            clickCount = 0;
        }
    }

    @Override
    public void onClick(View widget) {


        // The widget must be a TextView whose text is Spanned and holds this span, or the casts or
        // the subsequence fail.
        TextView textView = ((TextView) widget);
        CharSequence text = textView.getText();

        Spanned sp = (Spanned) text;


        // For the text "go #run now" the span covers 3 to 7, so the listener receives the
        // subsequence from 4 to 7, which is "run".
        int start = sp.getSpanStart(this);
        int end = sp.getSpanEnd(this);

        Logger.error("ClickableBackgroundColorSpan first","mCount="+clickCount);

        Logger.error("ClickableBackgroundColorSpan second","mCount="+clickCount);
        // skip the leading '#' of the tag
        clickListener.onHashTopClicked(text.subSequence(start+1,end).toString());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the text colour is set and the superclass is not called, so the default link colour
        // and underline are not applied.
        ds.setColor(textColor);
    }

    private void applyHighlightColor(View widget) {
        // Widgets that are not a TextView are left unchanged.
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(widget.getResources().getColor(R.color.c584135));
        }
    }

    public interface OnHashTopClickListener {

        void onHashTopClicked(String hashTop);

    }
}
