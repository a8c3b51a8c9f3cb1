/*
 * Collects static helpers that start view animations of two kinds. Some are android.view.animation
 * tweens, set up by setAnimationParams and then started by startAnimationShow, which makes the
 * view VISIBLE first, or by startAnimationHideOnEnd, which sets it GONE through
 * MyAnimationListener when the tween ends. Others are nineoldandroids property animators that
 * change translationX, translationY, alpha or scale on the view itself. The four slideSwitch
 * methods share the static baseTranslateX, minTranslateX and maxTranslateX, which are filled on
 * first use and reused by later calls. The praise helpers chain a 100 ms grow-and-fade phase
 * before a 100 ms restore phase.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.MyApplication;

public class AnimationUtil {


    /**
     * Passed as animType by the start helpers; -1 matches no case in setAnimationParams, so the
     * animation keeps whatever interpolator it already had.
     */
    public static final int ANIM_TYPE_NONE = -1;
    /**
     * If passed as animType, 1 and 2 select the accelerate and decelerate interpolators in
     * setAnimationParams.
     */
    public static final int ANIM_TYPE_IN = 1;
    public static final int ANIM_TYPE_OUT = 2;

    /**
     * 设置动画相关参数
     */
    public static void setAnimationParams(Animation animation, int animType, long durationMillis, long delayMillis) {

        // animType picks one of eight interpolators by the numbers 0 to 7; any other value changes
        // nothing here, while duration and start offset are still set below in every case.
        switch (animType) {

            /**
             * 先慢后快
             */
            case 1:
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            /**
             * 先快后慢
             */
            case 2:
                animation.setInterpolator(new DecelerateInterpolator());
                break;
            /**
             * 从头到尾变化速率一样 线性
             */
            case 0:
                animation.setInterpolator(new LinearInterpolator());
                break;
            /**
             * 中间快,两端较慢
             */
            case 3:
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            /**
             * 超过终点后再回到终点
             */
            case 5:
                animation.setInterpolator(new OvershootInterpolator());
                break;
            /**
             * 到达最终位置后反弹一下
             */
            case 4:
                animation.setInterpolator(new BounceInterpolator());
                break;
            /**
             * 先向后退再向前
             */
            case 6:
                animation.setInterpolator(new AnticipateInterpolator());
                break;
            /**
             * 先向后退再向前，超过终点后回到终点
             */
            case 7:
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            default:
                break;
        }
        animation.setDuration(durationMillis);
        // The start offset delays the first frame by delayMillis after startAnimation is called; 0
        // starts at once.
        animation.setStartOffset(delayMillis);
    }


    /**
     * 动画结束后将元素隐藏
     */
    private static class MyAnimationListener implements Animation.AnimationListener {
        /**
         * The view that is set GONE when the tween this listener is attached to finishes.
         */
        public View view;

        public MyAnimationListener(View view) {
            super();
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE rather than INVISIBLE, so once the tween ends the view also gives up its layout
            // space.
            view.setVisibility(View.GONE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * 启动动画，结束后隐藏
     */
    public static void startAnimationHideOnEnd(View view, Animation animation, long durationMillis, long startTime) {
        // Parameters come first, then the listener, then the start; the listener replaces any
        // listener the animation already had, since an Animation holds only one.
        setAnimationParams(animation, ANIM_TYPE_NONE, durationMillis, startTime);
        animation.setAnimationListener(new MyAnimationListener(view));
        view.startAnimation(animation);
    }


    public static void startAnimationShow(View view, Animation animation, long durationMillis, long startTime) {
        setAnimationParams(animation, ANIM_TYPE_NONE, durationMillis, startTime);
        // Made VISIBLE before starting so the tween is drawn from its first frame; a GONE view
        // would not draw it.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Computed once at class load from the application instance, so MyApplication must exist
     * before this class is first used; it is 60 dp converted to whole pixels.
     */
    public static final int slideDistance = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 60);
    /**
     * Shared by all four slideSwitch methods, with 0 meaning not yet set. Each value is filled by
     * the first call that finds it 0 and then reused. If the measured translation is itself 0,
     * base stays 0 and is read again on the next call, and min and max become -slideDistance and
     * +slideDistance. For example, with base 0 and slideDistance 120 px, min is -120 and max is
     * 120.
     */
    public static int baseTranslateX = 0;
    public static int minTranslateX = 0;
    public static int maxTranslateX = 0;

    public static void slideSwitchLeft(View currentTabView, View prevTabView, View nextTabView, boolean isSwitchFast) {
        // Here the base comes from nextTabView's current translationX, truncated to an int.
        if (baseTranslateX == 0) {
            baseTranslateX = (int) nextTabView.getTranslationX();
        }
        if (minTranslateX == 0) {
            minTranslateX = baseTranslateX - slideDistance;
        }
        if (maxTranslateX == 0) {
            maxTranslateX = baseTranslateX + slideDistance;
        }

        // isSwitchFast gives duration 0, so every view jumps straight to its end value.
        final int durationMillis = isSwitchFast ? 0 : 300;

        final Interpolator interpolator = new DecelerateInterpolator();
        // currentTabView slides left from base to min, and prevTabView slides right from base to
        // max, both decelerating.
        ValueAnimator slideCurrentTabAnim = ObjectAnimator.ofFloat(currentTabView, "translationX", baseTranslateX, minTranslateX).setDuration(durationMillis);
        slideCurrentTabAnim.setInterpolator(interpolator);
        ValueAnimator slidePrevTabAnim = ObjectAnimator.ofFloat(prevTabView, "translationX", baseTranslateX, maxTranslateX).setDuration(durationMillis);
        slidePrevTabAnim.setInterpolator(interpolator);

        // currentTabView and prevTabView fade in from alpha 0 while nextTabView fades out to 0;
        // their visibility is not changed.
        ObjectAnimator cCtAnim = ObjectAnimator.ofFloat(currentTabView, "alpha", 0f, 1f).setDuration(durationMillis);
        ObjectAnimator pPtAnim = ObjectAnimator.ofFloat(prevTabView, "alpha", 0f, 1f).setDuration(durationMillis);
        ObjectAnimator pCtAnim = ObjectAnimator.ofFloat(nextTabView, "alpha", 1f, 0f).setDuration(durationMillis);

        final AnimatorSet set = new AnimatorSet();
        // All five animators start together with one duration, so the whole switch ends after
        // durationMillis.
        set.play(slideCurrentTabAnim).with(slidePrevTabAnim)
                .with(cCtAnim).with(pPtAnim)
                .with(pCtAnim);

        set.start();
    }

    public static void slideSwitchRight(View prevTabView, View currentTabView, View nextTabView, boolean isSwitchFast) {
        if (baseTranslateX == 0) {
            // This method also reads the base from nextTabView, so either direction can fill the
            // shared values first.
            baseTranslateX = (int) nextTabView.getTranslationX();
        }
        if (minTranslateX == 0) {
            minTranslateX = baseTranslateX - slideDistance;
        }
        if (maxTranslateX == 0) {
            maxTranslateX = baseTranslateX + slideDistance;
        }

        final int duration = isSwitchFast ? 0 : 300;

        final Interpolator interpolator = new DecelerateInterpolator();
        // The reverse motion: prevTabView returns from min to base (in from the left) and
        // currentTabView from max to base (in from the right).
        ValueAnimator slidePrevTabAnim = ObjectAnimator.ofFloat(prevTabView, "translationX", minTranslateX, baseTranslateX).setDuration(duration);
        slidePrevTabAnim.setInterpolator(interpolator);
        ValueAnimator slideNextAnim = ObjectAnimator.ofFloat(currentTabView, "translationX", maxTranslateX, baseTranslateX).setDuration(duration);
        slideNextAnim.setInterpolator(interpolator);

        // prevTabView and currentTabView fade out to 0 while nextTabView fades in; only alpha
        // changes, not visibility.
        ObjectAnimator cCtAnim = ObjectAnimator.ofFloat(prevTabView, "alpha", 1f, 0f).setDuration(duration);
        ObjectAnimator pPtAnim = ObjectAnimator.ofFloat(currentTabView, "alpha", 1f, 0f).setDuration(duration);
        ObjectAnimator pCtAnim = ObjectAnimator.ofFloat(nextTabView, "alpha", 0f, 1f).setDuration(duration);

        final AnimatorSet set = new AnimatorSet();
        set.play(slidePrevTabAnim).with(slideNextAnim)
                .with(cCtAnim).with(pPtAnim)
                .with(pCtAnim);

        set.start();
    }

    public static void slideSwitchLeftFull(View mliOnDay, View mliOnWeek,
                                            View currentTabView, View prevTabView, View nextTabView,final View mliOnYear, boolean isSwitchFast) {
        if (baseTranslateX == 0) {
            // Unlike the two plain switches, the base is read from currentTabView.
            baseTranslateX = (int) currentTabView.getTranslationX();
        }
        if (minTranslateX == 0) {
            minTranslateX = baseTranslateX - slideDistance;
        }
        if (maxTranslateX == 0) {
            maxTranslateX = baseTranslateX + slideDistance;
        }

        final int durationMillis = isSwitchFast ? 0 : 300;

        final Interpolator interpolator = new DecelerateInterpolator();
        // nextTabView slides left from base to min while mliOnYear slides right from base to max.
        ValueAnimator slideCurrentTabAnim = ObjectAnimator.ofFloat(nextTabView, "translationX", baseTranslateX, minTranslateX).setDuration(durationMillis);
        slideCurrentTabAnim.setInterpolator(interpolator);
        ValueAnimator slidePrevTabAnim = ObjectAnimator.ofFloat(mliOnYear, "translationX", baseTranslateX, maxTranslateX).setDuration(durationMillis);
        slidePrevTabAnim.setInterpolator(interpolator);

        // mliOnDay, mliOnWeek and prevTabView fade in from 0, and currentTabView fades out; all
        // six animators share one duration.
        ObjectAnimator sCtAnim = ObjectAnimator.ofFloat(mliOnDay, "alpha", 0f, 1f).setDuration(durationMillis);
        ObjectAnimator flipAnim = ObjectAnimator.ofFloat(mliOnWeek, "alpha", 0f, 1f).setDuration(durationMillis);
        ObjectAnimator pPtAnim = ObjectAnimator.ofFloat(prevTabView, "alpha", 0f, 1f).setDuration(durationMillis);
        final Animator pNnAnim = ObjectAnimator.ofFloat(currentTabView, "alpha", 1f, 0f).setDuration(durationMillis);

        final AnimatorSet set = new AnimatorSet();
        set.play(slideCurrentTabAnim)
                .with(slidePrevTabAnim)
                .with(sCtAnim)
                .with(flipAnim)
                .with(pNnAnim)
                .with(pPtAnim);
        set.start();

        // When its fade-out ends, currentTabView is set GONE; the other faded views keep their
        // visibility.
        pNnAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentTabView.setVisibility(View.GONE);
            }
        });

    }

    public static void slideSwitchRightFull(View mliOnDay, View mliOnWeek,
                                             View prevTabView, View currentTabView, View nextTabView, View mliOnYear,boolean isSwitchFast) {
        if (baseTranslateX == 0) {
            // Here the base is read from prevTabView, which is the view faded in below.
            baseTranslateX = (int) prevTabView.getTranslationX();
        }
        if (minTranslateX == 0) {
            minTranslateX = baseTranslateX - slideDistance;
        }
        if (maxTranslateX == 0) {
            maxTranslateX = baseTranslateX + slideDistance;
        }

        final int duration = isSwitchFast ? 0 : 300;

        final Interpolator interpolator = new DecelerateInterpolator();
        // nextTabView returns from min to base, and mliOnYear from max to base.
        ValueAnimator slidePrevTabAnim = ObjectAnimator.ofFloat(nextTabView, "translationX", minTranslateX, baseTranslateX).setDuration(duration);
        slidePrevTabAnim.setInterpolator(interpolator);
        ValueAnimator slideNextAnim = ObjectAnimator.ofFloat(mliOnYear, "translationX", maxTranslateX, baseTranslateX).setDuration(duration);
        slideNextAnim.setInterpolator(interpolator);

        // mliOnDay, mliOnWeek and currentTabView fade out, and prevTabView fades in from 0.
        ObjectAnimator sCtAnim = ObjectAnimator.ofFloat(mliOnDay, "alpha", 1f, 0f).setDuration(duration);
        ObjectAnimator flipAnim = ObjectAnimator.ofFloat(mliOnWeek, "alpha", 1f, 0f).setDuration(duration);
        ObjectAnimator cCtAnim = ObjectAnimator.ofFloat(currentTabView, "alpha", 1f, 0f).setDuration(duration);
        ObjectAnimator pCtAnim = ObjectAnimator.ofFloat(prevTabView, "alpha", 0f, 1f).setDuration(duration);

        // prevTabView is made VISIBLE as its fade-in starts, since a GONE view, such as one left
        // by slideSwitchLeftFull's end listener, would not show from alpha alone.
        pCtAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                prevTabView.setVisibility(View.VISIBLE);
            }
        });
        final AnimatorSet set = new AnimatorSet();
        set.play(slidePrevTabAnim)
        .with(slideNextAnim)
        .with(sCtAnim)
        .with(flipAnim)
        .with(pCtAnim)
        .with(cCtAnim);

        set.start();
    }

    public static void rotateIn(View view, long durationMillis, long delayMills) {
        // Turns from -90 to 0 degrees about the view's own left edge at full height, its
        // bottom-left corner.
        Animation animation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        startAnimationShow(view, animation, durationMillis,delayMills);
    }

    public static void rotateOut(View view, long durationMillis, long delayMills) {
        // Turns from 0 to 90 degrees about the same bottom-left corner, then the view is set GONE.
        Animation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        startAnimationHideOnEnd(view, animation, durationMillis,delayMills);
    }

    public static void scaleIn(View view, long durationMillis, long delayMills) {

        // Grows from 0 to full size. The RELATIVE_TO_PARENT pivot is half the parent's width and
        // height, measured from the view's top-left, so it is the view's centre only when the view
        // matches its parent's size.
        Animation animation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        startAnimationShow(view, animation, durationMillis,delayMills);
    }

    public static void scaleOut(View view, long durationMillis, long delayMills) {
        Animation animation = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        startAnimationHideOnEnd(view, animation, durationMillis,delayMills);
    }

    public static void scaleRotateIn(View view, long durationMillis, long delayMills) {
        // Grows from 0 while making one full turn, both about the view's own centre;
        // AnimationSet(false) lets each child keep its own interpolator.
        Animation scaleAnim = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnim);
        set.addAnimation(rotateAnim);

        startAnimationShow(view, set, durationMillis,delayMills);
    }

    public static void scaleRotateOut(View view, long durationMillis, long delayMills) {
        // Shrinks to 0 while turning 0 to 360 degrees, the same turning direction as
        // scaleRotateIn, then the view is set GONE.
        Animation scaleAnim = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnim);
        set.addAnimation(rotateAnim);

        startAnimationHideOnEnd(view, set, durationMillis,delayMills);
    }

    /**
     * The sport page's paused controls: the pause button goes, resume and stop come with the
     * tap-and-hold hint. A long press switches at once, a tap fades over 200 ms.
     */
    public static void showPausedButtons(ImageButton resumeButton, View stopButton, ImageButton pauseButton,
                                         View tapHoldText, ViewGroup resumeLayout, View pauseLayout, boolean isLongPress) {
        // pauseLayout hides and resumeLayout shows, at once on a long press or by 200 ms fades
        // otherwise; the buttons are then set VISIBLE directly, and a null hint is skipped.
        switchViews(pauseLayout, resumeLayout, isLongPress);
        resumeButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        if (tapHoldText != null) {
            tapHoldText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sport page's running controls: resume, stop and the hint go, the pause button comes back.
     */
    public static void showRunningButtons(ImageButton resumeButton, View stopButton, ImageButton pauseButton,
                                          View tapHoldText, ViewGroup resumeLayout, View pauseLayout, boolean isLongPress) {
        // The layouts swap the other way; resume and stop get no direct visibility change here,
        // while the hint is set GONE when present.
        switchViews(resumeLayout, pauseLayout, isLongPress);
        pauseButton.setVisibility(View.VISIBLE);
        if (tapHoldText != null) {
            tapHoldText.setVisibility(View.GONE);
        }
    }

    /**
     * With immediately, both visibilities are set with no animation. Otherwise fadeOut leaves hide
     * GONE after 200 ms, and fadeIn makes show VISIBLE before its own 200 ms fade, with both
     * starting at once.
     */
    private static void switchViews(View hide, View show, boolean immediately) {
        if (immediately) {
            hide.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
        } else {
            fadeOut(hide, 200, 0);
            fadeIn(show, 200, 0);
        }
    }

    public static void fadeIn(View view, long durationMillis, long delayMills) {
        // Alpha from 0 to 1 on a view already made VISIBLE; when it ends the view is simply fully
        // visible.
        Animation animation = new AlphaAnimation(0, 1);

        startAnimationShow(view, animation, durationMillis,delayMills);
    }

    public static void fadeOut(View view, long durationMillis, long delayMills) {
        // Alpha from 1 to 0, after which the listener sets the view GONE.
        Animation animation = new AlphaAnimation(1, 0);

        startAnimationHideOnEnd(view, animation, durationMillis,delayMills);
    }

    public static void slideInFromRight(View view, long durationMillis, long delayMills) {
        // X moves from one parent width to the right back to 0, Y stays put, and the view fades in
        // alongside.
        Animation slideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        Animation alphaAnim = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(slideAnim);
        set.addAnimation(alphaAnim);

        startAnimationShow(view, set, durationMillis,delayMills);
    }

    public static void slideOutToLeft(View view, long durationMillis, long delayMills) {
        // X moves from 0 to one parent width to the left while the view fades out; then it is set
        // GONE.
        Animation slideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        Animation alphaAnim = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(slideAnim);
        set.addAnimation(alphaAnim);

        startAnimationHideOnEnd(view, set, durationMillis,delayMills);
    }

    public static void slideInFromTop(View view, long durationMillis, long delayMills) {
        // Y moves from one parent height above the view back to its place; X is unchanged.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0);

        startAnimationShow(view, animation, durationMillis,delayMills);
    }

    public static void slideOutToBottom(View view, long durationMillis, long delayMills) {
        // Y moves from the view's place down by one parent height, then the view is set GONE.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f);

        startAnimationHideOnEnd(view, animation, durationMillis,delayMills);
    }

    public static void slideVertical(View view,float fromYDelta,float toYDelta,long durationMillis, long delayMills) {
        // Y uses absolute pixels, so fromYDelta 0 and toYDelta -100 lift the view by 100 px; X is
        // fixed and the view ends VISIBLE.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.ABSOLUTE, fromYDelta,
                Animation.ABSOLUTE, toYDelta);

        startAnimationShow(view, animation, durationMillis,delayMills);

    }

    /**
     * Returned unstarted, with no interpolator or offset, pivoting on the view's own centre.
     */
    public static ScaleAnimation createScaleInAnimation(long durationMillis) {
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        return animation;
    }

    /**
     * 纵向向上平移 400 像素
     */
    public static TranslateAnimation createSlideUpAnimation(Context context, long durationMillis) {
        // Y runs in absolute pixels from one screen height below the layout position to 400 px
        // less. For example, a 1920 px screen gives 1920 to 1520. The screen height is read twice
        // through CommonUtil.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.ABSOLUTE, CommonUtil.getScreenHeight(context),
                Animation.ABSOLUTE, CommonUtil.getScreenHeight(context) - 400);
        animation.setDuration(durationMillis);
        return animation;
    }

    public static AlphaAnimation createFadeInAnimation(long durationMillis) {
        // Returned unstarted; the caller attaches and starts it.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(durationMillis);
        return animation;
    }

    /**
     * These three are instance methods, unlike the rest of the class, so they need an
     * AnimationUtil object.
     */
    public void makeGone(View view) {
        view.setVisibility(View.GONE);
    }

    public void makeInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }


    /**
     * 用于改变点赞动画播放完后的回调 Listener
     */
    public interface PraiseAnimPlayCallBack {
        /**
         * 动画播放完毕的回调
         */
        void onAnimEnded();
    }

    /**
     * 播放点赞动画：放大变淡后更换图片，再恢复原状
     *
     * @param btnPraise 点赞按钮
     * @param satataRes 放大结束时换上的图片
     * @param listener  动画播放完毕后的回调
     */
    public static void playPraiseAnimation(final ImageButton btnPraise, final int satataRes, final PraiseAnimPlayCallBack listener) {

        // Phase one, 100 ms: scale goes from 1 to 1.4 on both axes with deceleration while alpha
        // drops to 0.2. Phase two, 100 ms: scale and alpha return to 1 with the default
        // interpolator.
        final Interpolator interpolator = new DecelerateInterpolator();
        ValueAnimator scaleXUp = ObjectAnimator.ofFloat(btnPraise, "scaleX", 1f, 1.4f).setDuration(100);
        scaleXUp.setInterpolator(interpolator);
        ValueAnimator scaleYUp = ObjectAnimator.ofFloat(btnPraise, "scaleY", 1f, 1.4f).setDuration(100);
        scaleYUp.setInterpolator(interpolator);
        ObjectAnimator alDown = ObjectAnimator.ofFloat(btnPraise, "alpha", 1f, .2f).setDuration(100);
        Animator scaleXNomal = ObjectAnimator.ofFloat(btnPraise, "scaleX", 1.4f, 1f).setDuration(100);
        ObjectAnimator scaleYNomal = ObjectAnimator.ofFloat(btnPraise, "scaleY", 1.4f, 1f).setDuration(100);
        ObjectAnimator alUp = ObjectAnimator.ofFloat(btnPraise, "alpha", .2f, 1f).setDuration(100);
        // The image is swapped when the X grow ends, at 100 ms, the point where the button is
        // largest and at 0.2 alpha.
        scaleXUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                btnPraise.setImageResource(satataRes);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

        });
        // The callback fires when the X restore ends, about 200 ms after the start; a null
        // listener is skipped.
        scaleXNomal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != listener) {
                    listener.onAnimEnded();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

        });

        AnimatorSet set = new AnimatorSet();
        // before() places the restore after the grow phase, and the second play() attaches the
        // other two restore animators to scaleXNomal so they start with it.
        set.play(scaleXUp).with(scaleYUp).with(alDown).before(scaleXNomal);
        set.play(scaleXNomal).with(scaleYNomal).with(alUp);
        set.start();
    }

    /**
     * 创建点赞动画
     *
     * @param btnPraise 状态View
     */
    public static AnimatorSet createPraiseAnimation(final View btnPraise) {
        // The same two 100 ms phases as playPraiseAnimation but with no image swap or callback;
        // the set is returned unstarted.
        final Interpolator interpolator = new DecelerateInterpolator();
        ValueAnimator scaleXUp = ObjectAnimator.ofFloat(btnPraise, "scaleX", 1f, 1.4f).setDuration(100);
        scaleXUp.setInterpolator(interpolator);
        ValueAnimator scaleYUp = ObjectAnimator.ofFloat(btnPraise, "scaleY", 1f, 1.4f).setDuration(100);
        scaleYUp.setInterpolator(interpolator);
        ObjectAnimator alDown = ObjectAnimator.ofFloat(btnPraise, "alpha", 1f, .2f).setDuration(100);
        ObjectAnimator scaleXNomal = ObjectAnimator.ofFloat(btnPraise, "scaleX", 1.4f, 1f).setDuration(100);
        ObjectAnimator scaleYNomal = ObjectAnimator.ofFloat(btnPraise, "scaleY", 1.4f, 1f).setDuration(100);
        ObjectAnimator alUp = ObjectAnimator.ofFloat(btnPraise, "alpha", .2f, 1f).setDuration(100);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleXUp).with(scaleYUp).with(alDown).before(scaleXNomal);
        set.play(scaleXNomal).with(scaleYNomal).with(alUp);

        return set;
    }

    public static void shakeView(Context context, ViewGroup tagGroup) {
        // The shake tween is loaded from resources on each call and started on the group with its
        // resource settings unchanged.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);

        tagGroup.startAnimation(shake);
    }



    /**
     * A 500 ms decelerating move of translationY from from to to; an optional listener is attached
     * before the start so it sees both start and end.
     */
    public static void animateGroupTranslationYSlow(ViewGroup group, float from, float to, Animator.AnimatorListener animatorListener) {
        final Interpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator animator = ObjectAnimator.ofFloat(group, "translationY", from, to).setDuration(500);

        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * Same as the slow variant but over 200 ms and for any View.
     */
    public static void animateViewTranslationY(View group, float from, float to, Animator.AnimatorListener animatorListener) {
        final Interpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator animator = ObjectAnimator.ofFloat(group, "translationY", from, to).setDuration(200);

        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.setInterpolator(interpolator);
        animator.start();
    }


    /**
     * A 200 ms ViewGroup version of the same translationY move.
     */
    public static void animateGroupTranslationY(ViewGroup group, float from, float to, Animator.AnimatorListener animatorListener) {
        final Interpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator animator = ObjectAnimator.ofFloat(group, "translationY", from, to).setDuration(200);

        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * Alpha moves from from to to over the caller's duration in milliseconds, decelerating, with
     * an optional listener.
     */
    public static void animateGroupAlpha(ViewGroup group, float from, float to,int duration, Animator.AnimatorListener animatorListener) {
        final Interpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator animator = ObjectAnimator.ofFloat(group, "alpha", from, to).setDuration(duration);

        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.setInterpolator(interpolator);
        animator.start();
    }

    // Names the callers use for the members above.

    public static void animateIn(View view, Animation animation, long durationMillis, long startTime) {
        // animateIn and animateOut pass their arguments unchanged to the show and hide-on-end
        // starters.
        startAnimationShow(view, animation, durationMillis, startTime);
    }

    public static void animateOut(View view, Animation animation, long durationMillis, long startTime) {
        startAnimationHideOnEnd(view, animation, durationMillis, startTime);
    }

    /**
     * Delegates unchanged to playPraiseAnimation.
     */
    public static void playPraiseAnim(ImageButton btnPraise, int satataRes, PraiseAnimPlayCallBack listener) {
        playPraiseAnimation(btnPraise, satataRes, listener);
    }
}
