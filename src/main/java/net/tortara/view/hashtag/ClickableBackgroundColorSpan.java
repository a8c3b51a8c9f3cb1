/*
 * A clickable span that colors its text and, when tapped, passes the tapped text to a listener
 * with its first character dropped. Both constructors throw if the listener is null, so every
 * instance has one. Only the text color reaches the paint; the background color is stored but is
 * not drawn by this class.
 */
package net.tortara.view.hashtag;

import android.support.annotation.ColorInt;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.util.Logger;

public class ClickableBackgroundColorSpan extends ClickableSpan {


    private final int textColor;
    private final int backgroundColor;
    private boolean selected;
    private int clickCount = 0;
    private ClickableBackgroundColorSpan.OnHashTopClickListener listener;

    public ClickableBackgroundColorSpan(@ColorInt final int textColor, @ColorInt final int backgroundColor, OnHashTopClickListener listener) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.listener = listener;
        if (this.listener == null) {
            throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");
        }
    }

    /**
     * This constructor leaves out the background argument and stores a fixed opaque color instead.
     */
    public ClickableBackgroundColorSpan(@ColorInt final int textColor, ClickableBackgroundColorSpan.OnHashTopClickListener listener) {
        this.textColor = textColor;
        this.listener = listener;
        backgroundColor = 0xffff0000;
        if (this.listener == null) {
            throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default link color and underline are not
        // applied; only textColor is used.
        ds.setColor(textColor);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            // Selecting resets the counter to zero, while deselecting leaves it unchanged.
            clickCount = 0;
        }
    }

    @Override
    public void onClick(View widget) {
        // Both casts require this span to sit in the Spanned text of a TextView.
        CharSequence text = ((TextView) widget).getText();
        Spanned spannable = (Spanned) text;
        // For a span covering "#cat" at offsets 4..8, start + 1 skips the '#' and the listener
        // receives "cat".
        int start = spannable.getSpanStart(this);
        int end = spannable.getSpanEnd(this);
        Logger.d("ClickableBackgroundColorSpan first","mCount="+clickCount);
        Logger.d("ClickableBackgroundColorSpan second","mCount="+clickCount);
        // 去掉开头的 # 再回调
        listener.onHashTopClicked(text.subSequence(start + 1, end).toString());
    }

    private void applyHighlightColor(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int highlightColor = view.getResources().getColor(R.color.c584135);
            textView.setHighlightColor(highlightColor);
        }
    }
    public interface OnHashTopClickListener {
        void onHashTopClicked(String hashTag);
    }
}
