/*
 * Finds hashtags in a TextView's text and styles them with spans, and cuts long text behind "see
 * more" style links. Text flows from attachTo or the text watcher through clearAndHighlight and
 * applyHighlights, which runs the hashtag pattern and hands each range to applyTagStyle. When a
 * click listener is set, the spans made there call back into this object, which forwards to the
 * registered listeners. One helper serves one TextView, and the casts expect that view's text to
 * be Spannable, as attachTo and the setText calls here arrange. The see-more methods run after
 * layout, through post or a global layout listener, because they need laid-out line ends.
 */
package net.tortara.runtopia.lib.view.hashtag;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Implements both span callbacks so that clicks on clickable tag spans come back here before
 * reaching the user listeners.
 */
public final class HashTagHelper implements ClickableForegroundColorSpan.OnHashTagClickListener,ClickableBackgroundColorSpan.OnHashTopClickListener {
    /**
     * Tag text, including its leading '#', that gets the clickable background style instead of the
     * plain clickable style; it is compared with equals against each matched range, so spelling
     * and case must match exactly.
     */
    public String markTag;
    public SpannableString cachedText = null;
    public int lineLimit = 3;
    public TextView textView;
    public OnHashTagClickListener hashTagClickListener;
    public OnHashTopClickListener hashTopClickListener;

    public int textColor;
    public int backgroundColor;
    /**
     * Largest accepted match length, counted with the '#': '#' plus 50 word characters is kept,
     * one character more is skipped.
     */
    public static final int maxTagLength = 51;
    /**
     * A match needs a non-word character right before '#', then word characters with at least one
     * that is neither a digit nor an underscore, so '#run5k' matches while '#2024', '#_1' and the
     * '#' in 'a#tag' do not; callers prepend a space so a tag at the very start still has such a
     * character before it.
     */
    public static final String hashTagRegex = "(?<=\\W)#\\w*[^\\W0-9_]+\\w*";
    public final List<Character> separators;
    public int maxCount;
    public Drawable background;
    public static final int maxLines = 5;
    public static final String doubleSpace = "  ";

    /**
     * Called by ClickableForegroundColorSpan for unmarked tags; sends an analytics event, then
     * forwards the tag text. Those spans are made only while hashTagClickListener is set.
     */
    @Override
    public void onHashTagClicked(String subText) {
        FlavorsProxy.getInstance().getAnalyticsService().sendEvent("feed动态", "hashtag");//统计
        hashTagClickListener.onHashTagClicked(subText);
    }

    /**
     * Called by ClickableBackgroundColorSpan when the marked tag is clicked; the top listener is
     * optional, so without one the click is only logged.
     */
    @Override
    public void onHashTopClicked(String subText) {
        Logger.debug("HashTagHelper", "onHashTopClicked subText>>" + subText);
        if(hashTopClickListener!=null)
            hashTopClickListener.onHashTopClicked(subText);
    }

    /**
     * Posts to the view's message queue so the line count reflects a finished layout. With five or
     * more lines it caps the view at five, cuts the text 15 characters before the end of the fifth
     * visible line and adds "...", e.g. a visible end of 180 keeps 165 characters; it then sets up
     * clicks and highlights using that string.
     */
    private void truncateToLines(final String text) {

        if (textView != null) {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    String showStr = text;
                    if (textView.getLineCount() >= 5) {
                        int index = textView.getLayout().getLineVisibleEnd(4);
                        textView.setMaxLines(5);
                        showStr = text.substring(0, index - 15) + "...";
                        Logger.debug("HashTagHelper", "showStr:" + showStr);

                    } else {
                        Logger.debug("HashTagHelper","another showStr:" + showStr);
                    }

                    if (hashTagClickListener != null) {
                        textView.setMovementMethod(CustomLinkMovementMethod.getSharedInstance());
                        textView.setLongClickable(false);
                        textView.setHighlightColor(Color.TRANSPARENT);
                    }

                    highlightText(showStr);
                }
            });

        }
    }


    /**
     * Sets the view without the watcher, movement method or highlighting that attachTo adds; a
     * later attachTo then throws, since the field is no longer null.
     */
    public void setTextView(@Nullable TextView widget) {
        this.textView = widget;
    }

    /**
     * Used by the count-based Creator.create; textColor, backgroundColor and markTag keep their
     * field defaults. A null separators array leaves the list empty.
     */
    private HashTagHelper(int count, OnHashTagClickListener listener, char... separators) {
        this.maxCount = count;
        this.hashTagClickListener = listener;
        this.separators = new ArrayList<Character>();
        if (separators != null) {
            for (char separator : separators)
                this.separators.add(Character.valueOf(separator));
        }
    }

    public void setMarkTag(@Nullable String markTag) {
        this.markTag = markTag;
        Logger.debug("HashTagHelper", "setMarkTag>>" + this.markTag);
    }

    public void setHashTopClickListener(OnHashTopClickListener hashTopClickListener) {
        this.hashTopClickListener = hashTopClickListener;
    }

    /**
     * Used by the colour-based Creator.create, which passes null for separators, so the list stays
     * empty there.
     */
    private HashTagHelper(int textColor, int backgroundColor, int lineLimit, OnHashTagClickListener listener, char... separators) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.lineLimit = lineLimit;
        this.hashTagClickListener = listener;
        this.separators = new ArrayList<Character>();
        if (separators != null) {
            for (char separator : separators)
                this.separators.add(Character.valueOf(separator));
        }
    }

    /**
     * Null is ignored. Re-setting the text as SPANNABLE makes every later cast of
     * textView.getText() to Spannable hold; the movement method is set only with a click listener,
     * since only then are clickable spans created.
     */
    public void attachTo(TextView v) {
        if (v == null) return;

        if (textView != null) {
            throw new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
        } else {
            textView = v;
            textView.addTextChangedListener(textWatcher);
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);

            if (hashTagClickListener != null) {
                // Routes touches to clickable spans; long click and the selection highlight are
                // turned off so a tap on a tag leaves no tint.
                textView.setMovementMethod(CustomLinkMovementMethod.getSharedInstance());
                textView.setLongClickable(false);
                textView.setHighlightColor(Color.TRANSPARENT);
            }

            highlightText(textView.getText());
        }

    }

    /**
     * Re-runs highlighting on every non-empty change; empty text keeps whatever spans remain, and
     * only onTextChanged does any work.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 0)
                clearAndHighlight(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Removes every CharacterStyle span overlapping the new text's length before matching again,
     * so tags edited away lose their style and unchanged ones are not styled twice.
     */
    private void clearAndHighlight(CharSequence text) {
        if (textView != null) {

            Spannable strBuilder = (Spannable) textView.getText();
            CharacterStyle[] spans = strBuilder.getSpans(0, text.length(), CharacterStyle.class);
            for (CharacterStyle span : spans)
                strBuilder.removeSpan(span);

            highlightText(text);
        }
    }

    /**
     * Reads back CharacterStyle spans on the view's text instead of re-running the pattern, so any
     * such span counts, a "see more" colour span included. With includeHashtag false the first
     * character of each span is dropped. The LinkedHashSet keeps getSpans order and folds
     * duplicates, such as the two spans covering one marked tag or a tag used twice.
     */
    public List<String> getSpannedTags(boolean includeHashtag) {
        CharSequence text = textView.getText();
        String s = text.toString();

        Spannable spannable = (Spannable) textView.getText();
        Set<String> tags = new LinkedHashSet<>();
        int length = s.length();
        CharacterStyle[] spans = spannable.getSpans(0, length, CharacterStyle.class);
        for (CharacterStyle span : spans) {
            int start;
            if (includeHashtag) start = spannable.getSpanStart(span);
            else start = spannable.getSpanStart(span) + 1;

            tags.add(s.substring(start, spannable.getSpanEnd(span)));
        }
        return new ArrayList<>(tags);

    }

    /**
     * Matches on text but styles the view's current text at the same positions, so the two must
     * hold the same string.
     */
    private void highlightText(CharSequence text) {
        applyHighlights(text.toString());
    }

    /**
     * Use this method to extract highlighted list of tags without attaching HashTagHelper
     *
     * @return ArrayList of extracted hashtags without the # symbol
     */
    public List<String> extractTags() {
        // Needs textView set, through attachTo or setTextView, as it reads the view's current
        // text. Unlike getSpannedTags it matches afresh and keeps duplicates: " #run #run" gives
        // [run, run].
        final List<String> tags = new ArrayList<>();
        Pattern wordMatcher = null;
        // The leading space lets a tag at position 0 satisfy the look-behind.
        String textToMatch = " " + textView.getText().toString();
        wordMatcher = Pattern.compile(hashTagRegex);
        Matcher matcher = wordMatcher.matcher(textToMatch);
        while (matcher.find()) {
            int startPos = matcher.start();
            int endPos = matcher.end();
            // Matches longer than 51 characters, including '#', are dropped, as in applyHighlights.
            if (endPos - startPos > maxTagLength) {
                continue;
            }
            String tag = matcher.group();
            tags.add(tag.substring(1, tag.length()));
        }

        return tags;
    }


    /**
     * startIndex and endIndex index both text and the view's text. With a click listener the
     * marked tag gets a clickable background span plus a BetterHighlightSpan sized from 4sp
     * converted to pixels, and every other tag a clickable foreground span; without a listener
     * each tag gets a plain foreground and background colour pair.
     */
    private void applyTagStyle(String text, int startIndex, int endIndex) {
        Spannable spannable = (Spannable) textView.getText();
        CharacterStyle primaryTag = null;
        CharacterStyle extraTag = null;

        if (hashTagClickListener != null) {
            String subText = text.substring(startIndex, endIndex);
            Logger.debug("HashTagHelper", "showTagStyle subText>>" + subText);
            if (markTag != null
                    && markTag.equals(subText)) {
                primaryTag = new ClickableBackgroundColorSpan(textColor, backgroundColor, this);
                extraTag = new BetterHighlightSpan(textColor, backgroundColor, CommonUtil.spToPxScaled(MyApplication.getInstance(), 4));
            }
            else
                primaryTag = new ClickableForegroundColorSpan(textColor, backgroundColor, this);


        } else {
            primaryTag = new ForegroundColorSpan(textColor);
            extraTag = new BackgroundColorSpan(backgroundColor);
        }

        // The pattern always matches at least '#' and one letter, so ranges from applyHighlights
        // are never empty.
        if (primaryTag instanceof ClickableSpan && startIndex == endIndex) {
            // 如果不满足clickable条件，就应该跳过这个span;
            return;
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a tag outside the span; the
        // watcher restyles on each change anyway.
        spannable.setSpan(primaryTag, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (extraTag != null) {
            spannable.setSpan(extraTag, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Worked example: "#run now" becomes " #run now", which matches from 1 to 5, so applyTagStyle
     * styles 0 to 4, the four characters of "#run".
     */
    private String applyHighlights(final String text) {
        Pattern wordMatcher = Pattern.compile(hashTagRegex);
        String textToMatch = " " + text;
        Matcher matcher = wordMatcher.matcher(textToMatch);
        StringBuffer sb = new StringBuffer();
        boolean matchSuccess = false;
        while (matcher.find()) {
            matchSuccess = true;
            int startPos = matcher.start();
            int endPos = matcher.end();

            final int wordLength = endPos - startPos;
            // Tags longer than 51 characters, including '#', stay unstyled.
            if (wordLength > maxTagLength) {
                continue;
            }

            // positions are shifted back by the leading space added above
            applyTagStyle(text, startPos - 1, endPos - 1);
        }
        return matchSuccess ? "true:匹配:::\n" + textToMatch : "false:不匹配>>>>\n" + textToMatch;

    }


    /**
     * If the watcher is attached, the first setText styles tags in the full text; the posted block
     * then runs once the view has lines. Above five lines it keeps text up to the end of the fifth
     * visible line less 13 characters, making room for "..." and the 10-character label: a line
     * end at 200 keeps 187, so the result is again 200 long. Five or fewer lines leave the text as
     * set.
     */
    public void setTextWithSeeMore(final String text) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > 5) {
                    int lineEndIndex = textView.getLayout().getLineVisibleEnd(4);

                    textView.setMaxLines(5);
                    String tag = HashTagHelper.doubleSpace + "see more";
                    String showStr = text.substring(0, Math.max(0, lineEndIndex - tag.length() - 3)) + "..."+tag;
                    SpannableString spannable = new SpannableString(showStr);
                    int index = showStr.indexOf("see more");
                    textView.setText(spannable);
                    // Set after setText so the text watcher does not clear it.
                    // The span covers only the 8 characters of "see more", not the leading spaces.
                    ((Spannable) textView.getText()).setSpan(new ForegroundColorSpan(textColor), index, index + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });

    }


    public void addSeeMore(final TextView view,final int lines, final String seeMore,final boolean expanded) {

        if (view.getTag() == null) {
            view.setTag(view.getText());
        }
        final TextView tempTextView = view;
        ViewTreeObserver vto = tempTextView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                String text;
                int lineEndIndex;
                ViewTreeObserver obs = tempTextView.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                if (lines == 0) {
                    lineEndIndex = tempTextView.getLayout().getLineEnd(0);
                    text = String.valueOf(tempTextView.getText().subSequence(0, Math.max(0, lineEndIndex - seeMore.length() +1)) + " " + seeMore);
                    tempTextView.setText(text);
                    tempTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The plain text is used as is, so any markup characters in it are shown
                    // literally.
                    tempTextView.setText(
                            addClickablePartTextViewResizable(new SpannableString(tempTextView.getText()), tempTextView, lines, seeMore,
                                    expanded
                            ), TextView.BufferType.SPANNABLE);
                } else if (lines > 0 && tempTextView.getLineCount() >= lines) {
                    lineEndIndex = tempTextView.getLayout().getLineEnd(lines - 1);
                    // Keeps lineEnd minus the label length plus one characters, then a space and
                    // the label: with ".. See More" (11 characters) and the third line ending at
                    // 120, it keeps 110 and the result is 122 long.
                    text = String.valueOf(tempTextView.getText().subSequence(0, Math.max(0, lineEndIndex - seeMore.length() + 1)) + " " + seeMore);
                    tempTextView.setText(text);


                    // Text is set twice: the plain cut text first, then a spannable copy with the
                    // label clickable; LinkMovementMethod lets that span receive taps.
                    tempTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    tempTextView.setText(
                            addClickablePartTextViewResizable(new SpannableString(tempTextView.getText()), tempTextView, lines, seeMore,
                                    expanded
                            ), TextView.BufferType.SPANNABLE);
                } else {
                    // Nothing is cut here; the whole laid-out text gets the label appended.
                    int lineEnd = tempTextView.getLayout().getLineEnd(tempTextView.getLayout().getLineCount() - 1);
                    String str = String.valueOf(tempTextView.getText().subSequence(0, lineEnd) + " " + seeMore);
                    tempTextView.setText(str);
                    tempTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    tempTextView.setText(
                            addClickablePartTextViewResizable(new SpannableString(tempTextView.getText()), tempTextView, lineEnd, seeMore,
                                    expanded
                            ), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }

    /**
     * Makes the first occurrence of viewMore clickable and returns the text unchanged when it is
     * absent. A click resets the view to the stored original and calls addSeeMore again: with
     * vMore true it shows all text followed by "See Less", otherwise it cuts back to three lines
     * with ".. See More", each passing the opposite flag so clicks toggle.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView view,
                                                                     final int expanded, final String viewMore,
                                                                     final boolean vMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(viewMore)) {
            int start = str.indexOf(viewMore);
            int end = str.indexOf(viewMore) + viewMore.length();
            if (start >= 0 && end >= 0 && end > start) {
                ssb.setSpan(new MySpannable(false) {
                    @Override
                    public void onClick(View widget) {
                        if (vMore) {
                            //see less
                            view.setLayoutParams(view.getLayoutParams());
                            view.setText(view.getTag().toString(), TextView.BufferType.SPANNABLE);
                            view.invalidate();
                            addSeeMore(view, -1, "See Less",false);

                        } else {
                            //see more
                            view.setLayoutParams(view.getLayoutParams());
                            view.setText(view.getTag().toString(), TextView.BufferType.SPANNABLE);
                            view.invalidate();
                            addSeeMore(view, 3, ".. See More",true);

                        }

                    }
                }, str.indexOf(viewMore), str.indexOf(viewMore) + viewMore.length(), 0);
            }

        }
        return ssb;

    }

    /**
     * Link span with a fixed colour and optional underline; the empty onClick is overridden per
     * use. As an inner class, each instance holds a reference to its HashTagHelper.
     */
    public class MySpannable extends ClickableSpan {

        public boolean isUnderline = true;

        public MySpannable(boolean isUnderline) {
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(isUnderline);
            ds.setColor(Color.parseColor("#1b76d3"));
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Receives the clicked tag text with its '#', after the analytics event is sent.
     */
    public interface OnHashTagClickListener {
        /**
         * Fires when a hashtag is clicked
         *
         * @param subText that was clicked
         */
        void onHashTagClicked(String subText);
    }

    /**
     * Receives clicks on the tag equal to markTag; unlike OnHashTagClickListener it may be left
     * unset.
     */
    public interface OnHashTopClickListener{
        void onHashTopClicked(String subText);
    }

    /**
     * The only way to build a helper, since both constructors are private; the count-based factory
     * leaves textColor and backgroundColor at 0.
     */
    public static final class Creator {
        public static HashTagHelper create(int textColor, int backgroundColor, int lineLimit, OnHashTagClickListener listener) {
            return new HashTagHelper(textColor, backgroundColor, lineLimit, listener, null);
        }

        public static HashTagHelper create(int count, OnHashTagClickListener listener, char... separators) {
            return new HashTagHelper(count, listener, separators);
        }

    }
}
