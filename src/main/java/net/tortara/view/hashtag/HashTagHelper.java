/*
 * Finds hash tags in a TextView's text and styles them with spans, keeping them current as the
 * text changes. attachTextView adds a TextWatcher, forces spannable text and, if a click listener
 * exists, installs the shared CustomLinkMovementMethod. Each change strips every CharacterStyle
 * span and runs the regex again over the text with a space prepended, so a tag at the start can
 * match. Each match up to MAX_TAG_LENGTH gets clickable spans that call back into this helper, or
 * plain color spans when there is no click listener. A tag equal to markTag gets a
 * background-style clickable span plus a drawn highlight.
 */
package net.tortara.view.hashtag;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

public final class HashTagHelper implements ClickableBackgroundColorSpan.OnHashTopClickListener,ClickableForegroundColorSpan.OnHashTagClickListener  {

    /**
     * The comparison is <= against the whole match including '#', so '#' plus 50 characters is
     * still accepted.
     */
    public static final int MAX_TAG_LENGTH = 50+1;
    public static final String HASHTAG_REGEX = "(?<=\\W)#\\w*[^\\W0-9_]+\\w*";
    private OnHashTagClickListener hashTagClickListener;
    private OnHashTopClickListener hashTopClickListener;
    private TextView textView;
    private final List<Character> extraChars;
    private Drawable drawable;

    SpannableString spannableText = null;

    private int displayMode;
    private int textColor;
    private int backgroundColor;
    private int padding = 3;


    /**
     * extraChars may be null, as createWithColors passes it, and then the list stays empty.
     */
    private HashTagHelper(int textColor, int backgroundColor, int padding, OnHashTagClickListener hashTagClickListener,
                          char... extraChars) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
        this.extraChars = new ArrayList<>();

        this.hashTagClickListener = hashTagClickListener;

        if (extraChars != null) {
            for (char extraChar : extraChars) {
                this.extraChars.add(extraChar);
            }
        }
    }

    /**
     * With this constructor the colors stay 0 and padding keeps its default of 3.
     */
    private HashTagHelper(int displayMode, OnHashTagClickListener hashTagClickListener, char... extraChars) {
        this.displayMode = displayMode;
        this.extraChars = new ArrayList<>();

        this.hashTagClickListener = hashTagClickListener;

        if (extraChars != null) {
            for (char extraChar : extraChars) {
                this.extraChars.add(extraChar);
            }
        }
    }

    public void setTextView(@Nullable TextView textView) {
        this.textView = textView;
    }

    public void attachTextView(TextView textView) {
        if (textView != null) {
            if (this.textView != null) {
                // A helper serves one TextView, so a second attach, or an attach after
                // setTextView, throws.
                throw new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
            }

            this.textView = textView;
            this.textView.addTextChangedListener(textWatcher);
            // Setting the text as SPANNABLE makes getText() return a Spannable, which
            // refreshSpans, applySpan and getSpannedTags all cast to.
            this.textView.setText(this.textView.getText(), TextView.BufferType.SPANNABLE);

            if (hashTagClickListener != null) {
                this.textView.setMovementMethod(CustomLinkMovementMethod.getInstance());

                // With highlight color 0 (transparent), the selection that
                // CustomLinkMovementMethod sets on a pressed span is not drawn.
                this.textView.setLongClickable(false);
                this.textView.setHighlightColor(0);
            }

            highlightText(this.textView.getText());
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text skips the refresh entirely.
            if (s.length() > 0) {
                refreshSpans(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void refreshSpans(CharSequence allText) {
        if (textView != null) {
            Spannable spannable = (Spannable) textView.getText();
            // Every CharacterStyle span is removed, including clickable and replacement spans and
            // any not added here. Without this step, each edit would stack a new set of spans on
            // the old ones.
            CharacterStyle[] spans = spannable.getSpans(0, allText.length(), CharacterStyle.class);

            for (CharacterStyle span : spans) {
                spannable.removeSpan(span);
            }

            highlightText(allText);
        }
    }

    private void highlightText(CharSequence textToHighlight) {
        highlightHashTags(textToHighlight.toString());
    }

    /**
     * Gets the texts covered by the character style spans of the TextView.
     *
     * @param assignUniqueId <b>true</b> to keep the leading # sign,
     *                       <b>false</b> to drop it.
     * @return a List of distinct tags (String) spanned by a {@link CharacterStyle}.
     */
    public List<String> getSpannedTags(boolean assignUniqueId) {
        // A tag can carry two spans (foreground and background, or clickable plus highlight). The
        // LinkedHashSet keeps one copy in first-seen order; for "hi #cat" with false the result is
        // ["cat"].
        String allText = textView.getText().toString();
        String tag;
        Spannable spannable = (Spannable) textView.getText();
        CharacterStyle[] spans = spannable.getSpans(0, allText.length(), CharacterStyle.class);

        Set<String> tags = new LinkedHashSet<>();

        for (Object span : spans) {
            if (assignUniqueId) {
                tag = allText.substring(spannable.getSpanStart(span), spannable.getSpanEnd(span));
            } else {
                tag = allText.substring(spannable.getSpanStart(span) + 1, spannable.getSpanEnd(span));
            }

            tags.add(tag);
        }

        return new ArrayList<>(tags);
    }

    /**
     * Just extracts the hash tags that are inserted in the TextView.
     *
     * @return a List of extracted hash tags (String) without the # sign.
     */
    public List<String> extractHashTags() {
        List<String> hashTags = new ArrayList<>();
        final Pattern WORD_PATTERN = Pattern.compile(HASHTAG_REGEX);
        // The leading space lets a tag at index 0 pass the lookbehind, and substring(1) drops the
        // '#'. For example, "#cat x #cat" gives ["cat", "cat"]: duplicates are kept, unlike in
        // getSpannedTags.
        Matcher matcher = WORD_PATTERN.matcher(" " + textView.getText().toString());
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            int len = end - start;
            if (len <= MAX_TAG_LENGTH) {
                String match = matcher.group();
                hashTags.add(match.substring(1, match.length()));
            }
        }

        return hashTags;
    }

    @Override
    public void onHashTagClicked(String hashTag) {
        // hashTagClickListener is not null-checked here. Clickable spans that call back into this
        // helper are only created in applySpan when it is non-null.
        FlurryTypes.logEvent("Feed list_hashtag");
        hashTagClickListener.onHashTagClicked(hashTag);
    }

    @Override
    public void onHashTopClicked(String hashTag) {
        Logger.d("HashTagHelper","onHashTopClicked subText>>"+hashTag);
        // The top-click listener is optional, so with none set the click is only logged.
        if(hashTopClickListener != null){
            hashTopClickListener.onHashTopClicked(hashTag);
        }
    }

    private String highlightHashTags(String fullText) {
        Pattern WORD_PATTERN = Pattern.compile(HASHTAG_REGEX);
        // 前面补一个空格，使开头的话题也能被后行断言匹配
        String formatText = " "+fullText;
        Matcher matcher = WORD_PATTERN.matcher(formatText);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int start;
        int end;
        int len;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            len = end - start;
            // The offsets are in the padded string, and subtracting 1 maps them onto fullText: "
            // #cat" matches 1..5, so the span goes on 0..4.
            if (len <= MAX_TAG_LENGTH) {
                // 减1，抵消前面补的空格
                start = start-1;
                end = end-1;

                applySpan(fullText, start, end);
            }
            i++;
        }
        String matches;
        // highlightText discards this summary, and i counts overly long matches too.
        if (i > 0) {
            matches = "true:匹配:::\n";
        } else {
            matches = "false:不匹配>>>>\n";
        }
        matches += formatText;
        return matches;
    }

    private void applySpan(String fullText, int start, int end) {
        // The offsets index fullText, so the view's text must be that same string and already
        // Spannable, as attachTextView ensures.
        Spannable spannable = (Spannable) textView.getText();
        CharacterStyle ss;
        CharacterStyle ss2;

        if(hashTagClickListener!=null){
            String subText = fullText.substring(start, end);
            Logger.d("HashTagHelper","showTagStyle subText>>"+subText);
            // subText includes the '#', so markTag must be set as "#cat" to mark the tag "#cat".
            if (markTag != null && markTag.equals(subText)) {
                ss = new ClickableBackgroundColorSpan(textColor, backgroundColor, this);
                ss2 = new BetterHighlightSpan(textColor, backgroundColor,
                        CommonUtil.spToPx(MyApplication.getInstance(),4));
            }else{
                ss = new ClickableForegroundColorSpan(textColor, backgroundColor, this);
                ss2 = null;
            }
        }else{
            // Without a click listener the tag is only colored and has no click handling.
            ss = new ForegroundColorSpan(textColor);
            ss2 = new BackgroundColorSpan(backgroundColor);
        }
        if(ss!=null)
            spannable.setSpan(ss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(ss2!=null)
            spannable.setSpan(ss2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public interface OnHashTopClickListener {
        void onHashTopClicked(String hashTag);
    }

    public static final class Creator {

        private Creator() {
        }

        public static HashTagHelper createWithColors(int textColor, int backgroundColor, int padding,
                                                     OnHashTagClickListener hashTagClickListener) {
            // Passing null as the varargs leaves extraChars empty.
            return new HashTagHelper(
                    textColor, backgroundColor, padding, hashTagClickListener, null
            );
        }

        /**
         * This path leaves textColor and backgroundColor at 0, which is a transparent color int.
         */
        public static HashTagHelper createWithChars(int displayMode,  OnHashTagClickListener listener, char... putEventHashTagsWithOtherChar){
            return new HashTagHelper(
                    displayMode,  listener, putEventHashTagsWithOtherChar);
        }

    }

    public void setHashTopClickListener(OnHashTopClickListener hashTopClickListener) {
        this.hashTopClickListener = hashTopClickListener;
    }

    // 标记的话题，与之相同的话题用高亮背景显示
    private String markTag;

    /**
     * Only spans created afterwards see the new value; existing spans keep their type until the
     * next text change runs refreshSpans.
     */
    public void setMarkTag(@Nullable String markTag) {
        this.markTag = markTag;
        Logger.d("HashTagHelper", "setMarkTag>>" + markTag);
    }
}
