/*
 * TextView that checks each touch-down on text holding ClickableSpan objects. It swallows the
 * press when a span cannot be located in a copy of the text, and sends every other event through
 * TextView's normal handling.
 */
package net.tortara.runtopia.lib.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取到TextView的文字
            CharSequence text = getText();

            // Empty text, plain text or text without clickable spans skips the check and reaches
            // the default handling at the end.
            if (!TextUtils.isEmpty(text) && text instanceof Spanned) {
                Spanned sp = (Spanned) text;
                //获取到TextView的所有点击事件
                ClickableSpan[] spans = sp.getSpans(0, text.length(),
                        ClickableSpan.class);
                if (spans.length > 0) {
                    // Spans are looked up in a SpannableStringBuilder copy of the text;
                    // getSpanStart and getSpanEnd return -1 for a span that the copy does not
                    // hold.
                    Spannable buffer = new SpannableStringBuilder(text);
                    /* 有ClickableSpan不在文字范围内时，直接消费按下事件 */
                    boolean consume = false;
                    for (ClickableSpan span : spans) {

                        int spanStart = buffer.getSpanStart(span);
                        int spanEnd = buffer.getSpanEnd(span);
                        if (spanStart < 0 || spanEnd < 0) {
                            consume = true;
                        }
                    }
                    if (consume) {
                        // Returning true without calling super consumes the down event, so
                        // TextView never processes this press.
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
