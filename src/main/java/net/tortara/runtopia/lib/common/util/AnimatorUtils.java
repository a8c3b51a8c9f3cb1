/*
 * Runs fade and slide property animations from the platform android.animation package and ties
 * each one to a visibility change. Animations that show a view make it VISIBLE when they start,
 * and those that hide it set GONE or INVISIBLE when they end. Most entry points return at once if
 * the view is already in the target state, so repeated calls do not restart the animation;
 * fadeOutInvisible has no such check. The slide helpers move the view by its own height from its
 * current translationY and report the end through the one-method AnimatorListener.
 */
package net.tortara.runtopia.lib.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtils {

    public interface AnimatorListener {


        /**
         * 动画结束
         */
        void onAnimatorEnd();
    }

    /**
     * 淡出后隐藏（GONE）
     */
    public static void fadeOutHide(final View view, int duration) {
        // Already GONE: returns with no animation.
        if (view.getVisibility() == View.GONE) { return; }
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(duration);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                view.setVisibility(View.GONE);
            }

        });
        alphaAnim.start();
    }

    public static void fadeOutInvisible(final View view, int duration) {
        // No visibility check; alpha is forced to 1 first, so an already faded view flashes back
        // before fading again.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(duration);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                view.setVisibility(View.INVISIBLE);
            }

        });
        alphaAnim.start();
    }

    /**
     * 淡入显示
     */
    public static void fadeInShow(final View view, int duration) {
        // Already VISIBLE: returns. An INVISIBLE or GONE view fades in from alpha 0 and becomes
        // VISIBLE when the fade starts.
        if (view.getVisibility() == View.VISIBLE) { return; }
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        alphaAnim.setDuration(duration);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                view.setVisibility(View.VISIBLE);
            }
        });
        alphaAnim.start();
    }

    /**
     * 从上往下移动显示 如果 View 为显示状态则直接返回
     *
     * @param view     要显示的view
     * @param duration 时间
     */
    public static void showViewDown(final View view, int duration, final AnimatorListener listener) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Moves down by the view's own height from where it sits now; for example, translationY 0
        // and height 150 animate from 0 to 150 while alpha rises from 0.
        float nowHeight = view.getTranslationY();
        float aimHeight = nowHeight + view.getHeight();
        Logger.error("AnimatorUtils", " showViewDown 当前的高度 " + nowHeight + "  目标高度  " + aimHeight);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", nowHeight, aimHeight);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        // VISIBLE as the move starts so it is drawn throughout; the callback runs after the move
        // ends, when listener is non-null.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimatorEnd();
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration is applied to both children, so they run together for duration ms.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(objectAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * 从下往上消失 如果 View 为 GONE 状态则直接返回
     *
     * @param view     要隐藏的view
     * @param duration 时间
     * @param listener 动画结束后回调
     */
    public static void hideViewUp(final View view, int duration, final AnimatorListener listener) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        float nowHeight = view.getTranslationY();
        // Moves up by the view's own height; translationY 150 and height 150 animate from 150 to
        // 0. Alpha does not change.
        float aimHeight = nowHeight - view.getHeight();
        Logger.error("AnimatorUtils", " hideViewUp 当前的高度 " + nowHeight + "  目标高度  " + aimHeight);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", nowHeight, aimHeight);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set GONE before the callback, so the listener already sees the view hidden.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimatorEnd();
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(objectAnimator);
        animatorSet.start();
    }

    // Names the callers use for the members above.

    public static void fadeIn(View view, int duration) {
        fadeInShow(view, duration);
    }

    /**
     * fadeOut maps to the INVISIBLE variant, and fadeOutAndHide maps to the GONE one.
     */
    public static void fadeOut(View view, int duration) {
        fadeOutInvisible(view, duration);
    }

    public static void fadeOutAndHide(View view, int duration) {
        fadeOutHide(view, duration);
    }
}
