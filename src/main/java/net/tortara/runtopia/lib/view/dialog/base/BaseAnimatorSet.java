package net.tortara.runtopia.lib.view.dialog.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * An animation of a dialog's content, built by subclasses in setAnimation from animatorSet.
 */
public abstract class BaseAnimatorSet {

    public long duration = 500;
    public long delay;
    public Interpolator interpolator;
    public AnimatorSet animatorSet = new AnimatorSet();
    public AnimatorListener listener;

    /** Adds the animators for the view to animatorSet. */
    public abstract void setAnimation(View view);

    public BaseAnimatorSet duration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimatorSet delay(long delay) {
        this.delay = delay;
        return this;
    }

    public BaseAnimatorSet interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public BaseAnimatorSet listener(AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /** Puts the view back to its plain state (no fade, scale, turn or shift). */
    public static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
    }

    /** Builds a fresh set for the view and plays it. */
    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        reset(view);
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onAnimationStart(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (listener != null) {
                    listener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (listener != null) {
                    listener.onAnimationCancel(animator);
                }
            }
        });
        animatorSet.start();
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator animator);

        void onAnimationRepeat(Animator animator);

        void onAnimationEnd(Animator animator);

        void onAnimationCancel(Animator animator);
    }
}
