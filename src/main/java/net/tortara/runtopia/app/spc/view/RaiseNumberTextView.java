/*
 * Shows a number counting from a start value to an end value by driving a ValueAnimator and
 * rewriting the text on each frame. animateInt or animateFloat cancels the current animator,
 * creates a new one and records its mode; startAnimation then applies the stored duration and
 * interpolator, attaches the text updater and the end callback, and starts it. The animator field
 * is shared with pause, resume and cancel, which act on whichever animator is current.
 */
package net.tortara.runtopia.app.spc.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * Describe: 数字增长动画
 */

public class RaiseNumberTextView extends AppCompatTextView {

    /**
     * Current animator, or null when none was started or cancelAnimation has cleared it.
     */
    public ValueAnimator animator;// 动画
    public long duration = 1000;// 动画持续时间
    public TimeInterpolator interpolator = new LinearInterpolator();// 动画插值器
    /**
     * Must match the animator type: ofFloat values are cast to float, ofInt values to int.
     */
    public boolean floatMode = true;//float/int模式

    public AnimEndListener animEndListener;

    public RaiseNumberTextView(Context context) {
        super(context);
    }

    public RaiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 执行动画
     */
    private void startAnimation() {
        if (animator == null)
            return;
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        // Listeners go onto the fresh animator created by animateInt or animateFloat, so they do
        // not pile up across calls.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (floatMode) {
                    float value = (float) animation.getAnimatedValue();
                    // Two decimals with grouping, e.g. 1234.5 becomes 1,234.50 in an English
                    // locale.
                    DecimalFormat df = new DecimalFormat("#,##0.00");
                    String tra = df.format(value);
                    setText(tra);
                } else {
                    int value = (int) animation.getAnimatedValue();
                    setText(String.valueOf(value));
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached when pauseAnimation cancels the animator below API 19, since a
                // cancelled Animator also ends; cancelAnimation removes this listener first.
                if (animEndListener != null) {
                    animEndListener.onAnimFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 暂停动画，只有4.4以上才有效果
     */
    public void pauseAnimation() {
        if (animator != null && animator.isRunning()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.pause();
            } else {
                // Before API 19 there is no pause, so the animation is stopped and resumeAnimation
                // cannot continue it.
                animator.cancel();
            }
        }
    }

    /**
     * 继续执行动画，只有4.4以上才有效果
     */
    public void resumeAnimation() {
        if (animator != null && animator.isRunning()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.resume();
            }
        }
    }

    public void setAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    /**
     * 设置动画的插值
     */
    public void setAnimInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * 设置动画的持续时间
     */
    public void setDuration(long duration) {
        // Zero or negative values are ignored; the value is read by the next animateInt or
        // animateFloat call, not by a running animation.
        if (duration > 0) {
            this.duration = duration;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text, animated or set elsewhere, gets a trailing space, e.g. 1,234.50 is shown as
        // "1,234.50 ".
        super.setText(text + " ", type);
    }

    public interface AnimEndListener {
        void onAnimFinish();
    }

    /**
     * 设置int类型属性值并开启动画
     */
    public void animateInt(int startPointF, int lastPointF) {
        // Stops the previous animator without its listeners firing and clears the field before the
        // new animator replaces it.
        cancelAnimation();
        if (null != animator) {
            animator.cancel();
        }

        animator = ValueAnimator.ofInt(startPointF, lastPointF);
        floatMode = false;
        startAnimation();
    }

    /**
     * 设置float类型属性值并开启动画
     */
    public void animateFloat(float startPointF, float lastPointF) {
        cancelAnimation();
        if (null != animator) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(startPointF, lastPointF);
        floatMode = true;
        startAnimation();
    }

    /**
     * 停止动画
     */
    public void cancelAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                // Listeners are removed before cancel so a superseded animation does not call
                // onAnimFinish.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
            animator = null;
        }
    }
}
