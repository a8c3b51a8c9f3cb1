/*
 * Shows a spinning circular progress indicator on a shadowed circle that can grow in, slide down
 * and shrink away. The circle is a CircleImageView holding a CircularProgressDrawable, measured at
 * a fixed size and laid out centred at the top of this layout. startRefreshing sets the refreshing
 * flag, scales the circle in and runs the offset animation, while stopRefreshing clears the flag
 * and scales the circle out. refreshEndListener reads that flag to decide whether the spinner
 * keeps running or the circle is hidden. Every move of the circle updates currentTop, so the next
 * slide starts from its real position. setScale drives the arrow and arc directly.
 */
package net.tortara.view.swipy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * The LoadingView is a replacement for SwipeRefreshLayout's loading view. It creates a similar effect with a round
 * progress view, which can have scale or progress updated.
 */
public class LoadingView extends RelativeLayout{
    private CircleImageView circleImage;
    private CircularProgressDrawable progressDrawable;
    private static final int circleColor = 0xFFFAFAFA;
    private static final float decelerationFactor=2.0f; //deceleration factor of the offset animation
    private int circleHeight, circleWidth;
    /**
     * Converted to pixels in initialize and used by onMeasure as the circle's exact width and
     * height.
     */
    private static final int sizeDp=45;
    /**
     * Converted to pixels in initialize as offsetDistance, the slide length of the offset
     * animation.
     */
    private static final int offsetDp=64;
    protected int startTop ;
    protected int targetTop ;

    private int animationDuration;

    private Animation showAnimation;
    private Animation hideAnimation;

    private DecelerateInterpolator decelerateInterpolator;
    private final float maxScaleFactor = 1.2f;
    private int currentTop ;
    private boolean refreshing = false;
    /**
     * Replaced in initialize by offsetDp in pixels before any animation can read it.
     */
    private float offsetDistance = -1; // any random negative value;

    /**
     * Runs after show, offset and hide animations. While refreshing, it keeps the spinner running.
     * Otherwise it stops it, hides the circle and sets the same two scales as
     * setAnimationProgress with 0. currentTop is re-read so the next offset animation starts from
     * the real position.
     */
    private Animation.AnimationListener refreshEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }
        @Override
        public void onAnimationRepeat(Animation animation) { }
        @Override
        public void onAnimationEnd(Animation animation) {
            if (refreshing) {
                progressDrawable.start();
            } else {
                progressDrawable.stop();
                circleImage.setVisibility(View.GONE);
                circleImage.setScaleX(0);
                circleImage.setScaleY(0);
            }
            currentTop = circleImage.getTop();
        }
    };

    private final Animation targetOffsetAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Moves the circle from targetTop toward startTop plus offsetDistance. With density 2,
            // offsetDistance is 128, so with targetTop and startTop both 0 the end is 128. At
            // interpolated time 0.5 the wanted top is 64, and if the circle's top is 40 it is
            // shifted by 24.
            int endTarget = (int)(startTop + offsetDistance);
            int offset = targetTop + (int)((endTarget - targetTop) * interpolatedTime);
            int currentTop = circleImage.getTop();
            // offsetTopAndBottom moves by a delta, so the wanted absolute top becomes a distance
            // from where the circle is now.
            offset = offset - currentTop;
            setTargetOffsetTopAndBottom(offset);
        }
    };

    public LoadingView(Context context) {
        super(context);
        initialize(getContext());
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(getContext());
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(getContext());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(getContext());
    }

    private void initialize(Context context) {
        // setupViews must run first because the overridden setVisibility called at the end uses
        // progressDrawable.
        setupViews();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        circleWidth = circleHeight = (int) (sizeDp * metrics.density);
        offsetDistance = offsetDp * metrics.density;
        // The show animation lasts the platform's medium animation time, while hide and offset use
        // fixed 150 ms and 200 ms.
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        decelerateInterpolator = new DecelerateInterpolator(decelerationFactor);
        setVisibility(VISIBLE);
    }

    private void setupViews() {
        // Radius 22 dp gives a 44 dp circle, drawn inside the 45 dp square set in onMeasure.
        circleImage = new CircleImageView(getContext(), circleColor, 22);
        progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setBackgroundColor(circleColor);
        circleImage.setImageDrawable(progressDrawable);
        circleImage.setVisibility(View.VISIBLE);
        progressDrawable.setAlpha(255);
        progressDrawable.setColorSchemeColors(
                0xFC9B4C8B ,0xFC9B7D7C ,0xFC439B7B ,0xFC2798DD ,0xFC2F27DD ,0xFCC745DD ,0xC1FFF238);
        addView(circleImage);
    }

    /**
     * Update the scale of the progressDrawable.
     *
     * @param scale The new scale to update to.
     */
    public void setScale(float scale) {
        progressDrawable.setArrowEnabled(true);
        // Arrow scale and arc end are capped. Scale 0.5 gives arrow 0.5 and an arc from 0 to 0.4,
        // while any scale of 1 or more gives arrow 1 and arc 0 to 0.8. Rotation follows the scale
        // uncapped.
        progressDrawable.setArrowScale(Math.min(1f, scale));
        progressDrawable.setProgressRotation(scale);
        progressDrawable.setStartEndTrim(0f, Math.min(0.8f, scale * 0.8f));
    }

    public void startRefreshing(final float targetOffset) {
        // The flag is set first because refreshEndListener reads it when an animation ends to keep
        // the spinner going.
        refreshing = true;
        showCircleView(null);
        // Starts the slide from the circle's last recorded top.
        animateToOffset(currentTop, refreshEndListener);
    }

    public void stopRefreshing() {
        refreshing = false;
        // With the flag cleared, the listener stops the spinner and hides the circle once the
        // scale-down finishes.
        hideCircleView(refreshEndListener);
    }

    public void startProgressAnimation() {
        progressDrawable.start();
    }

    public void stopProgressAnimation() {
        progressDrawable.stop();
    }

    /**
     * Grows the circle from scale 0 to 1 over animationDuration. Each call builds a new Animation,
     * and clearAnimation drops whatever the circle was running.
     */
    private void showCircleView(Animation.AnimationListener listener) {
        circleImage.setVisibility(View.VISIBLE);
        showAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(interpolatedTime);
            }
        };

        if (listener != null) {
            showAnimation.setAnimationListener(listener);
        }
        showAnimation.setDuration(animationDuration);
        circleImage.clearAnimation();
        circleImage.startAnimation(showAnimation);
    }

    private void hideCircleView(Animation.AnimationListener listener) {

        hideAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(1 - interpolatedTime);
            }
        };
        hideAnimation.setDuration(150);
        // The listener is set on the circle rather than on the animation, so CircleImageView's
        // onAnimationStart and onAnimationEnd call it. It stays there for later animations on the
        // circle too.
        circleImage.setAnimationListener(listener);
        circleImage.clearAnimation();
        circleImage.startAnimation(hideAnimation);
    }

    /**
     * The single targetOffsetAnimation is reset and its duration and interpolator are set again
     * before every start. A null listener leaves the previously set one in place.
     */
    private void animateToOffset(int top, Animation.AnimationListener listener) {
        targetTop = top;
        targetOffsetAnimation.reset();
        targetOffsetAnimation.setDuration(200);
        targetOffsetAnimation.setInterpolator(decelerateInterpolator);
        if (listener != null) {
            targetOffsetAnimation.setAnimationListener(listener);
        }
        circleImage.clearAnimation();
        circleImage.startAnimation(targetOffsetAnimation);
    }

    @Override
    public void setVisibility(int visibility) {
        // The spinner runs only while this view is shown: hiding stops it, and showing restarts it
        // with the arrow on.
        if (visibility == GONE || visibility == INVISIBLE) {
            progressDrawable.stop();
        } else {
            progressDrawable.start();
            progressDrawable.setArrowEnabled(true);
        }

        super.setVisibility(visibility);
    }
    private void setAnimationProgress(float progress) {
        circleImage.setScaleX(progress);
        circleImage.setScaleY(progress);
    }

    private void setTargetOffsetTopAndBottom(int offset) {
        // bringToFront keeps the circle drawn above sibling views, and currentTop is read again
        // after the move.
        circleImage.bringToFront();
        circleImage.offsetTopAndBottom(offset);
        currentTop = circleImage.getTop();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getMeasuredWidth();
        int circleWidth = circleImage.getMeasuredWidth();
        int circleHeight = circleImage.getMeasuredHeight();
        // Centres the circle horizontally at the top edge using integer halves, so width 301 and
        // circle width 90 give left 105 and right 195.
        circleImage.layout((width / 2 - circleWidth / 2), 0,
                (width / 2 + circleWidth / 2), circleHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The circle always gets the exact size from initialize, whatever this layout's own spec
        // is. Below API 21, CircleImageView's onMeasure then adds shadow room to that size.
        circleImage.measure(MeasureSpec.makeMeasureSpec(circleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(circleHeight, MeasureSpec.EXACTLY));
    }
}
