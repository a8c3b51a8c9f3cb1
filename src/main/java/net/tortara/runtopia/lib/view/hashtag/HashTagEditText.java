/*
 * Emoji-capable edit text that can show hashtags with a foreground and a background colour.
 * setTextWithHashTags builds a spannable from the string, colours each regex match shorter than
 * MAX_TAG_LENGTH, then sets it as the text. On each press, onTouchEvent checks the clickable spans
 * in the text and consumes the press in one case before EditText can handle it.
 */
package net.tortara.runtopia.lib.view.hashtag;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;

public class HashTagEditText extends EmojiconEditText {
    public static final int MAX_TAG_LENGTH = 50;
    /**
     * A tag needs a non-word character before '#', so one at index 0 or after a letter is not
     * matched; it then needs word characters with at least one letter, so " #5k" matches while "
     * #123" does not.
     */
    public static final String HASHTAG_PATTERN = "(?<=\\W)#\\w*[^\\W0-9_]+\\w*";

    /**
     * Holds the spannable being built; highlightHashTags writes spans onto it, so it must be
     * assigned first.
     */
    public SpannableString spannableText = null;

    public HashTagHelper hashTagHelper;

    public HashTagEditText(Context context) {
        super(context);
    }



    private void initHashTagHelper() {
        // Builds the helper from two colour resources and a pixel size, passing null as the last
        // argument.
        hashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.ff993D),getResources().getColor(R.color.FFEAD7),getResources().getDimensionPixelSize(R.dimen.common_3),
                null);
    }

    public HashTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextWithHashTags(String str){
        spannableText = new SpannableString(str);
        highlightHashTags(str);

        // Spans are applied before setText so the view receives the coloured text.
        setText(spannableText);
    }

    private String highlightHashTags(String text) {

        Matcher m = Pattern.compile(HASHTAG_PATTERN).matcher(text);
        StringBuffer sb = new StringBuffer();
        int count = 0;
        while (m.find()) {
            // count includes matches skipped for length, so the result reports a match even when
            // nothing was coloured.
            count++;
            int start = m.start();
            int end = m.end();
            // The match length includes '#' and must be under 50, so the longest tag coloured is
            // 49 characters.
            if ((end - start) < MAX_TAG_LENGTH) {
                applyHighlight(spannableText, start, end);
            }
        }
        // The returned string carries only a match flag and the input; the spans themselves go
        // into spannableText.
        if(count > 0){
            return "true:匹配:::\n" + text;
        }else {
            return "false:不匹配>>>>\n"+text;
        }
    }

    private void applyHighlight(SpannableString spannableString, int start, int end){
        // Both spans are exclusive at each end, so text typed right before or after a tag is not
        // coloured.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fa8a25)),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.c584135)),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String content = text.toString();
        if(!TextUtils.isEmpty(content)){
            content = "_"+content;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Editable editable = getText();
                if (!TextUtils.isEmpty(editable) && editable instanceof Spanned) {
                    boolean replace = false;
                    // Every ClickableSpan across the whole text is checked, not only those under
                    // the touch.
                    ClickableSpan[] result = editable.getSpans(0,editable.length() , ClickableSpan.class);
                    if (result.length > 0) {
                        // Positions are looked up in a copy of the text rather than in the live
                        // editable.
                        Spannable newEditable = new SpannableStringBuilder(editable);
                        for (int i = 0; i < result.length; i++) {
                            ClickableSpan span = result[i];
                            int start = newEditable.getSpanStart(span);
                            int end = newEditable.getSpanEnd(span);
                            // a span that lost its position means the text was edited under it
                            if (start < 0 || end < 0) {
                                replace = true;
                            }
                        }
                        if (replace) {
                            // Returning true consumes the press, so EditText does no cursor or
                            // focus handling for this gesture.
                            return true;
                        }

                    }
                }
                break;
        }
        // Every other action, and any press not consumed above, goes to the superclass unchanged.
        return super.onTouchEvent(event);
    }


}
