package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's version of the emoji library's text view (the served library lacks the collapse members the feed calls):
 * shows emoji codes as emoji images, and keeps a collapsed line count that applies while the text is not expanded.
 */
public class EmojiconTextView extends TextView {
    private int mEmojiconSize;
    private boolean mUseSystemDefault = false;
    private int collapsedLines = Integer.MAX_VALUE;
    private boolean expanded = true;

    public EmojiconTextView(Context context) {
        super(context);
        mEmojiconSize = (int) getTextSize();
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmojiconSize = (int) getTextSize();
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mEmojiconSize = (int) getTextSize();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0 && mEmojiconSize > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, mEmojiconSize, (int) getTextSize(), mUseSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
        setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
    }

    public void setCollapsedLines(int lines) {
        collapsedLines = lines;
        if (!expanded) {
            setMaxLines(lines);
        }
    }

    /** Expanded shows every line; collapsed shows at most the collapsed line count. */
    public void setIsExpanded(boolean isExpanded) {
        expanded = isExpanded;
        setMaxLines(isExpanded ? Integer.MAX_VALUE : collapsedLines);
    }
}
