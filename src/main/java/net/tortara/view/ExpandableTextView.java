package net.tortara.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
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

/**
 * A view that contains a TextView and an ImageButton allowing to expand/collapse
 * the text it contains.
 * <p/>
 * <p>There are a few XML attributes that can be used to set the parameters of
 * the expandable text view. Those are:</p>
 * <ul>
 * <li>the alpha of the text at the beginning of the expand animation (default: 0.7).</li>
 * <li>the duration of the animation in milliseconds (default: 300).</li>
 * <li>how many lines the TextView displays when its content is collapsed (default: 8).</li>
 * <li>the Drawable used in the ImageButton for expanding the content.</li>
 * <li>the Drawable used in the ImageButton for collapsing the content.</li>
 * </ul>
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    // Default values
    private static final String logTag = ExpandableTextView.class.getSimpleName();
    private static final float defaultAlpha = 0.7f;
    private static final int defaultDuration = 300;
    private static final int defaultMaxLines = 8;

    // Instance variables
    private int maxLines;
    private int collapsedHeight;
    private int fullTextHeight;
    private int animationDuration;
    private float alpha;
    /**
     * Despite the name, true means collapsed. onMeasure limits the text to maxLines only while it
     * is true, and stored states default to true.
     */
    private boolean expanded = true;
    private boolean animating;
    private SparseBooleanArray collapsedStates;
    private int position;
    private int collapsedOffset; // Collapsed offset compared to default ellipsized height
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    /**
     * Set by setText so the next measure recomputes the heights; a GONE view keeps it pending
     * until shown.
     */
    private boolean measurePending;

    // Views
    protected TextView expandableText;
    protected ImageButton expandCollapseButton;

    /**
     * This constructor skips initAttributes, so maxLines, duration and alpha stay 0 and both
     * drawables null.
     */
    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // If this view can be expanded
        if (expandCollapseButton.getVisibility() == View.VISIBLE) {
            // Reverse current state
            expanded = !expanded;
            // Reached only when the button is visible, which onMeasure allows only for text longer
            // than maxLines.
            expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

            // Mark collapsed state in the state array if it has been supplied.
            if (collapsedStates != null) {
                collapsedStates.put(position, expanded);
            }

            // Blocks child touches through onInterceptTouchEvent until onAnimationEnd clears it.
            animating = true;

            // Run expand/collapse animation
            ExpandCollapseAnimation animation;
            if (expanded) {
                animation = new ExpandCollapseAnimation(this, getHeight(), collapsedHeight);
            } else {
                // Current height plus the hidden part of the text. A 200 view showing 160 of a 400
                // text grows to 440.
                animation = new ExpandCollapseAnimation(this, getHeight(),
                        getHeight() + fullTextHeight - expandableText.getHeight());
            }
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    applyAlphaAnimation(expandableText, alpha);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                    animating = false;
                }
            });

            // Stops any animation still running, so the new one starts from the current height.
            clearAnimation();
            startAnimation(animation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept touch events only while animating.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only recalculate after the text has changed
        if (measurePending && getVisibility() != View.GONE) {
            measurePending = false;

            // First calculate max text height
            expandCollapseButton.setVisibility(GONE);
            // First pass: with the button hidden and no line limit, the text measures at its full
            // height and line count.
            expandableText.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The text view is now as big as it can get and all lines are visible,
            // means we can get the full height and line count
            if (expandableText.getLineCount() > maxLines) {
                fullTextHeight = getTextHeight(expandableText);

                // Set the max line back to what it was and get the resulting height
                if (expanded) {
                    // Second pass with the line limit and button restored gives the collapsed
                    // height.
                    expandableText.setMaxLines(maxLines);
                }
                expandCollapseButton.setVisibility(VISIBLE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                if (expanded) {
                    expandableText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted because getHeight is valid only after layout. It is the space
                            // the text does not take, kept fixed while the text height animates.
                            collapsedOffset = getHeight() - expandableText.getHeight();
                        }
                    });
                    // Recorded only when collapsed. If the text has maxLines lines or fewer, the
                    // button stays GONE and no heights change.
                    collapsedHeight = getMeasuredHeight();
                }
            }
        } else {
            // Do nothing, no fixes needed
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Styleable indices 0–4 are max lines, duration, starting alpha, expand drawable and
        // collapse drawable.
        maxLines = typedArray.getInt(0, defaultMaxLines);
        animationDuration = typedArray.getInt(1, defaultDuration);
        alpha = typedArray.getFloat(2, defaultAlpha);
        expandDrawable = typedArray.getDrawable(3);
        collapseDrawable = typedArray.getDrawable(4);

        if (expandDrawable == null) {
            expandDrawable = getResources().getDrawable(R.drawable.ic_expand_small_holo_light);
        }
        if (collapseDrawable == null) {
            collapseDrawable = getResources().getDrawable(R.drawable.ic_collapse_small_holo_light);
        }

        typedArray.recycle();
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private void initViews() {
        expandableText = (TextView) findViewById(R.id.expandable_text);
        expandableText.setOnClickListener(this);
        expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        expandCollapseButton.setOnClickListener(this);
    }

    /**
     * Set a view alpha.
     *
     * @param view The view to apply the alpha.
     */
    @TargetApi(11)
    private static void applyAlphaAnimation(View view, float alpha) {
        if (isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            // Before Honeycomb, a zero-length animation that fills after holds the alpha as if it
            // were set directly.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            // make it instant
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Set the text with a state. The saved state defines if the text
     * view will be expanded or collapsed.
     *
     * @param text            The text to be filled in the text view
     * @param collapsedStates The states to be updated with the state of the TextView
     * @param position        The position in the animation state array corresponding to
     *                        this TextView
     */
    public void setTextWithState(CharSequence text, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        // Positions not yet stored default to true, which shows the text collapsed;
        // collapsedStates must not be null.
        boolean isCollapsed = collapsedStates.get(position, true);
        clearAnimation();
        expanded = isCollapsed;
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        setText(text);
        // Reset LayoutParams
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Set the text to be displayed.
     *
     * @param text The text to be displayed.
     */
    public void setText(CharSequence text) {
        measurePending = true;
        expandableText.setText(text);
        // Empty or null text hides the view, which also defers the measure.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getText() {
        return expandableText == null ? "" : expandableText.getText();
    }

    private static int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        // Needs a laid-out TextView. The top of line lineCount is the bottom of the last line,
        // plus compound padding.
        return layout.getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() +
                textView.getCompoundPaddingBottom();
    }

    /**
     * Animation
     */
    protected class ExpandCollapseAnimation extends Animation {

        private final int startHeight;
        private final int endHeight;
        private final View view;

        /**
         * @param view        The view to be shown or hidden
         * @param startHeight The initial height of the view
         * @param endHeight   The final height of the view
         */
        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            // Read at construction, so changing animationDuration later affects only new
            // animations.
            setDuration(animationDuration);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            //此间存在这么一个操作  requestLayout -> onMeasure()
            expandableText.setMaxHeight(newHeight - collapsedOffset);

            // Begin alpha is not 1, so gradually change the alpha of the TextView to 1 meanwhile expanding/collapsing
            if (Float.compare(alpha, 1f) != 0) {
                // Goes from alpha up to 1; with 0.7, halfway gives 0.85.
                applyAlphaAnimation(expandableText, alpha + (1 - alpha) * interpolatedTime);
            }

            // Writing the height into the params each frame and requesting layout is what resizes
            // the view; willChangeBounds reports this.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
