/*
 * A LinearLayout that shows a text view and an image button, limits the text to maxLines when it
 * runs longer, and animates its own height between the limited and full text when either child is
 * clicked. bind or setText marks the view for remeasuring. The next onMeasure measures the full
 * text and records fullTextHeight. While expanded is true, it also applies the line limit and
 * records collapsedHeight. onClick flips expanded, saves it in the caller's SparseBooleanArray
 * under position, and runs ExpandCollapseAnimation. The children must carry the ids
 * expandable_text and expand_collapse, and bind needs them to have been found by onFinishInflate.
 */
package net.tortara.runtopia.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "ExpandableTextView";

    public static final int DEFAULT_MAX_LINES = 8;
    public static final float DEFAULT_ALPHA = 0.7f;

    /* The number of lines shown when collapsed */
    public int maxLines;
    public TextView contentView;
    public ImageButton expandCollapseButton;
    /**
     * Starts true; while true, the next remeasure limits the text to maxLines, and bind overwrites
     * it from the saved status.
     */
    public boolean expanded = true;
    /**
     * Set by setText and cleared by onMeasure, so the two-pass measure runs once per new text
     * rather than on every layout.
     */
    public boolean needsRemeasure;

    /* The height of layout when fully collapsed */
    public int collapsedHeight;
    /**
     * Height of every text line plus the text view's compound padding, taken in the last remeasure
     * that found more than maxLines lines.
     */
    public int fullTextHeight;

    public static final int DEFAULT_ANIMATION_DURATION = 300;
    public int animationDuration;
    public float alpha;

    public Drawable expandDrawable;
    public Drawable collapseDrawable;

    /**
     * True from a click until the animation ends; onInterceptTouchEvent uses it to keep touches
     * from the children meanwhile.
     */
    public boolean animating;

    /* Remembers the collapsed state of this View,
     * note: this is maintained by the caller
     */
    public SparseBooleanArray collapsedStatus;
    public int position;


    /**
     * Reads no attributes, so maxLines, animationDuration and alpha stay 0 and both drawables stay
     * null.
     */
    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Values are read by index in the ExpandableTextView styleable array; the default constants
     * apply when an attribute is absent, and the bundled holo icons are used when a drawable is
     * absent.
     */
    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        this.maxLines = a.getInt(4, DEFAULT_MAX_LINES);
        this.animationDuration = a.getInt(1, DEFAULT_ANIMATION_DURATION);
        this.alpha = a.getFloat(0, DEFAULT_ALPHA);

        this.expandDrawable = a.getDrawable(3);
        this.collapseDrawable = a.getDrawable(2);

        if (expandDrawable == null) {
            expandDrawable = getResources().getDrawable(R.drawable.ic_expand_small_holo_light);
        }

        if (collapseDrawable == null) {
            collapseDrawable = getResources().getDrawable(R.drawable.ic_collapse_small_holo_light);
        }

        a.recycle();
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    public void onFinishInflate() {
        // Runs after the XML children are added, so findViewById can reach them here.
        initViews();
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.expandable_text);
        // Both the text and the button toggle the state; onClick ignores clicks while the button
        // is hidden.
        contentView.setOnClickListener(this);

        expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        expandCollapseButton.setOnClickListener(this);
    }

    /* Bind the state of the View (newly inflated/recycled)
     * to the given text and remembered state
     *
     * @param originalText
     * @param status remembers the state per position
     * @param position
     */
    public void bind(final CharSequence originalText, final SparseBooleanArray status, final int position) {
        this.collapsedStatus = status;
        this.position = position;

        // A position with no saved entry defaults to true, which means the text is limited to
        // maxLines.
        boolean isExpanded = status.get(position, true);
        // Drops a fill-after animation left from a recycled use, so its last frame does not stay
        // applied.
        clearAnimation();

        expanded = isExpanded;
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

        this.setText(originalText);
        // Undoes the fixed pixel height written by ExpandCollapseAnimation, so the view can size
        // itself to the new text.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        requestLayout();
    }

    /**
     * Does nothing until bind has supplied the array.
     */
    private void updateCollapsedStatus() {
        if (null != collapsedStatus) {
            collapsedStatus.put(this.position, expanded);
        }
    }

    public static float getAlphaValue(ExpandableTextView view) {
        return view.alpha;
    }

    public static int getAnimationDuration(ExpandableTextView view) {
        return view.animationDuration;
    }

    public static int getPaddingHeight(ExpandableTextView view) {
        return view.paddingHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyAlphaCompat(View view, float alpha) {
        if (isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    public static void applyAlpha(View view, float alpha) {
        applyAlphaCompat(view, alpha);
    }

    /**
     * getLineTop at lineCount is the bottom of the last line, and the compound top and bottom
     * padding is added on. Needs a layout, so call it only after the text view has been measured.
     */
    public static int computeTextHeight(TextView view) {
        int textHeight = view.getLayout().getLineTop(view.getLineCount())
                + view.getCompoundPaddingTop()
                + view.getCompoundPaddingBottom();
        return textHeight;
    }

    public CharSequence getText() {
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    public void setText(CharSequence text) {
        needsRemeasure = true;
        contentView.setText(text);
        // Empty or null text hides the whole view, and onMeasure then skips the remeasure.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /* Height of this View that is not taken by the text */
    public int paddingHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Nothing changed since the last layout pass
        if (!needsRemeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsRemeasure = false;

        // View.GONE means non-expandable
        expandCollapseButton.setVisibility(GONE);
        // Lifts any earlier limit, so this pass measures every line.
        contentView.setMaxLines(Integer.MAX_VALUE);

        // Re-measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text of at most maxLines lines keeps the button hidden and needs no second pass.
        if (contentView.getLineCount() <= maxLines) {
            // Should remain non-expandable
            return;
        }

        this.fullTextHeight = computeTextHeight(contentView);

        // Collapse maxLines
        if (expanded) {
            // Example: with maxLines 8 and 12 lines of text, 8 lines show while expanded is true;
            // when it is false, all 12 stay shown.
            contentView.setMaxLines(maxLines);
        }
        expandCollapseButton.setVisibility(VISIBLE);

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            // Heights are only known after layout, so the gap between this view and the text view
            // is read in a posted task. The animation subtracts that gap to get the text view's
            // max height.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    paddingHeight = getHeight() - contentView.getHeight();
                }
            });

            // The height measured with the line limit in place is the target used when a click
            // sets expanded back to true.
            collapsedHeight = getMeasuredHeight();
        }
    }

    @Override
    public void onClick(View view) {
        if (expandCollapseButton.getVisibility() != VISIBLE) {
            return;
        }

        expanded = !expanded;
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        updateCollapsedStatus();

        // Animate from currentHeight to targetHeight
        animating = true;

        // When expanded becomes true, the view shrinks to collapsedHeight; otherwise it grows by
        // the hidden text height. Example: height 300, text view 200 and fullTextHeight 500 give
        // 300 + 500 - 200 = 600.
        Animation animation = expanded ?
                new ExpandCollapseAnimation(this, this.getHeight(), collapsedHeight) :
                new ExpandCollapseAnimation(this, this.getHeight(), (getHeight() + fullTextHeight - contentView.getHeight()));

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                applyAlpha(contentView, getAlphaValue(ExpandableTextView.this));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the fill-after animation; the last layout height set by
                // applyTransformation stays in place.
                clearAnimation();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

        });

        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps touches from the children while animating, so a second click cannot start another
        // animation partway through.
        return animating;
    }

    /**
     * A height animation that drives layout rather than drawing: each frame writes a pixel height
     * into the target's layout params and requests layout.
     */
    protected class ExpandCollapseAnimation extends Animation {
        public final View target;
        public final int startHeight;
        public final int endHeight;

        public ExpandCollapseAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(getAnimationDuration(ExpandableTextView.this));
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend of the two heights; for example, 300 to 600 at time 0.5 gives 450.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);

            contentView.setMaxHeight(newHeight - getPaddingHeight(ExpandableTextView.this));
            // Alpha rises from the configured value at time 0 to 1 at time 1; with 0.7, time 0.5
            // gives 0.85. Skipped when alpha is exactly 1.
            if (Float.compare(getAlphaValue(ExpandableTextView.this), 1f) != 0) {
                applyAlpha(contentView, getAlphaValue(ExpandableTextView.this)
                        + (interpolatedTime * (1f - getAlphaValue(ExpandableTextView.this))));
            }
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
