/*
 * An emoji-capable EditText that can set its text with hash tags colored. setTextWithHashTags
 * wraps the string in a SpannableString stored in a field. Each regex match shorter than
 * MAX_TAG_LENGTH gets a foreground and a background color span, and then the spannable is set as
 * the text. highlightHashTags writes into that field, so the field has to be assigned before it
 * runs.
 */
package net.tortara.view.hashtag;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;

public class HashTagEditText extends EmojiconEditText{

    // hashtag max char count
    public static final int MAX_TAG_LENGTH = 50;
    /**
     * A tag is '#' preceded by a non-word character, followed by word characters that include at
     * least one letter (not a digit or underscore). In " #12 #a1" only "#a1" matches, and a '#' at
     * index 0 never matches because nothing precedes it for the lookbehind.
     */
    public static final String HASHTAG_REGEX = "(?<=\\W)#\\w*[^\\W0-9_]+\\w*";
    private HashTagHelper hashTagHelper;

    SpannableString spannableText = null;

    public HashTagEditText(Context context) {
        super(context);
    }

    public HashTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The helper is built with no click listener, so it would apply plain foreground and
     * background spans.
     */
    private void initHashTagHelper() {
        hashTagHelper = HashTagHelper.Creator.createWithColors(
                getResources().getColor(R.color.fa8a25),
                getResources().getColor(R.color.c584135),
                getResources().getDimensionPixelSize(R.dimen.common_3),
                null
        );
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        String hashConsider = text.toString();
        if(!TextUtils.isEmpty(hashConsider)){
            hashConsider = 	"_"+hashConsider;
        }
    }

    protected void setTextWithHashTags(String fullText) {
        // This must be assigned before highlightHashTags, which adds its spans to this field.
        spannableText = new SpannableString(fullText);

        highlightHashTags(fullText);

        setText(spannableText);
    }

    private void highlightRange(SpannableString spannableText, int start, int end) {
        spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fa8a25)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.c584135)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private String highlightHashTags(String string) {
        // Match any tag that contains #word
        Pattern WORD_PATTERN = Pattern.compile(HASHTAG_REGEX);

        Matcher matcher = WORD_PATTERN.matcher(string);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int len = 0;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            len = end - start;
            // The check is a strict less-than, so a match of 50 characters including '#' is left
            // uncolored.
            if (len < MAX_TAG_LENGTH) {
                highlightRange(spannableText, start, end);
            }
            i++;
        }
        String matches;
        // i counts every match, including ones too long to color.
        if (i > 0) {
            matches = "true:匹配:::\n";
        } else {
            matches = "false:不匹配>>>>\n";
        }
        matches += string;
        return matches;
    }

}
