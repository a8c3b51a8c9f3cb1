/*
 * Starts view animations of two kinds: tween Animation objects for show and hide effects, and
 * nineoldandroids ObjectAnimator property animations for button and alpha effects. Each show or
 * hide helper builds an Animation and passes it to startShowAnimation or startHideAnimation, which
 * apply the caller's duration and start offset. The show path makes the view VISIBLE first, and
 * the hide path attaches MyAnimationListener so that the view ends GONE. expandButtons and
 * collapseButtons share three static translation values that are filled lazily from the hidden
 * button and reused by both. The create* methods only build and time an animation, and the caller
 * starts it.
 */
package net.tortara.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import net.tortara.ui.MyApplication;

/**
 * 动画辅助
 */
public class AnimationUtil {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_HIDE = 2;

    /**
     * Fixed when the class is first loaded, using the application instance. It is the horizontal
     * distance each side button moves away from the base position in expandButtons and
     * collapseButtons.
     */
    private static final int BUTTON_OFFSET = CommonUtil.dpToPx(MyApplication.getInstance(), 85.0F);
    /**
     * Static translation cache for the button trio, shared by every set of buttons passed in and
     * kept across calls. Zero means not yet set, so a value that works out to 0 is looked up again
     * on the next call.
     */
    private static int baseTranslationX = 0;
    private static int leftTranslationX = 0;
    private static int rightTranslationX = 0;

    /**
     * Maps interpolatorType 0 to 7 onto a framework interpolator. Any other value, including the
     * -1 passed by startShowAnimation and startHideAnimation, leaves the animation's interpolator
     * as it is. Duration and start offset are set in every case, and on an AnimationSet the
     * duration is applied to every child.
     */
    private static void applyInterpolatorAndTiming(Animation animation, int interpolatorType, long duration, long startOffset) {
        switch (interpolatorType) {
            case 0:
                animation.setInterpolator(new LinearInterpolator());
                break;
            case 1:
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case 2:
                animation.setInterpolator(new DecelerateInterpolator());
                break;
            case 3:
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 4:
                animation.setInterpolator(new BounceInterpolator());
                break;
            case 5:
                animation.setInterpolator(new OvershootInterpolator());
                break;
            case 6:
                animation.setInterpolator(new AnticipateInterpolator());
                break;
            case 7:
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                break;
        }
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
    }

    /**
     * Makes the view VISIBLE before starting, because a GONE or INVISIBLE view is not drawn and
     * the animation would not be seen. Nothing here changes visibility afterwards, so the view
     * stays visible once the animation ends.
     */
    public static void startShowAnimation(View view, Animation mShowAnimation, long duration, long startOffset) {
        applyInterpolatorAndTiming(mShowAnimation, -1, duration, startOffset);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mShowAnimation);
    }

    /**
     * Visibility is not changed up front. The attached MyAnimationListener sets the view GONE when
     * the animation ends, because a tween animation moves only the drawing and the view would
     * otherwise reappear in its laid-out state. Any listener already set on this animation is
     * replaced.
     */
    public static void startHideAnimation(View view, Animation mHideAnimation, long duration, long startOffset) {
        applyInterpolatorAndTiming(mHideAnimation, -1, duration, startOffset);
        mHideAnimation.setAnimationListener(new MyAnimationListener(view));
        view.startAnimation(mHideAnimation);
    }

    /**
     * Sets the provided view state to visible.
     *
     * @param view View
     */
    public void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the provided view state to gone.
     *
     * @param view View
     */
    public void makeGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Sets the provided view state to invisible.
     *
     * @param view View
     */
    public void makeInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * view 淡入
     */
    public static void fadeIn(View view, long duration, long startOffset) {
        Animation mShowAnimation = new AlphaAnimation(0.0F, 1.0F);
        startShowAnimation(view, mShowAnimation, duration, startOffset);
    }

    /**
     * view 淡出
     */
    public static void fadeOut(View view, long duration, long startOffset) {
        Animation mHideAnimation = new AlphaAnimation(1.0F, 0.0F);
        startHideAnimation(view, mHideAnimation, duration, startOffset);
    }

    /**
     * view 从上方滑入视野
     */
    public static void slideInFromTop(View view, long duration, long startOffset) {
        // Y starts at -1.0 of the parent's height, one parent height above the view, and ends at
        // the view's own position. X stays fixed.
        Animation mShowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F
        );
        startShowAnimation(view, mShowAnimation, duration, startOffset);
    }

    /**
     * view 纵向从 y1 平移到 y2
     */
    public static void slideFromTo(View view, float y1, float y2, long duration, long startOffset) {
        // The X offsets are zero, while y1 and y2 are absolute pixel offsets from the view's
        // laid-out position. For example, y1 = -100 and y2 = 0 slides the view down 100 pixels
        // into place.
        Animation mShowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.ABSOLUTE, y1, Animation.ABSOLUTE, y2
        );
        startShowAnimation(view, mShowAnimation, duration, startOffset);
    }

    /**
     * view 从上方移出视野
     */
    public static void slideOutToTop(View view, long duration, long startOffset) {
        // Mirror of slideInFromTop: the view moves up by one parent height and is then set GONE by
        // the hide listener.
        Animation mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F);
        startHideAnimation(view, mHideAnimation, duration, startOffset);
    }

    /**
     * view 显示,从小至大
     */
    public static void scaleIn(View view, long duration, long startOffset) {
        // The pivot values are fractions of the parent, not of the view. So 0.5 puts the pivot at
        // half the parent's width and height, measured from the view's own top-left corner.
        Animation mShowAnimation = new ScaleAnimation(
                0.0F, 1.0F, 0.0F, 1.0F,
                Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F);
        startShowAnimation(view, mShowAnimation, duration, startOffset);
    }

    /**
     * view 消失,从大至小
     */
    public static void scaleOut(View view, long duration, long startOffset) {
        // Uses the same parent-relative pivot as scaleIn, shrinking from full size to 0 before the
        // view is set GONE.
        Animation mHideAnimation = new ScaleAnimation(
                1.0F, 0.0F, 1.0F, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F);
        startHideAnimation(view, mHideAnimation, duration, startOffset);
    }

    /**
     * view 显示 90度旋转
     */
    public static void rotateIn(View view, long duration, long startOffset) {
        // A pivot of (0, 1.0) relative to the view is its bottom-left corner, so the view swings
        // in from -90 degrees about that corner.
        Animation mShowAnimation = new RotateAnimation(
                -90F, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        startShowAnimation(view, mShowAnimation, duration, startOffset);
    }

    /**
     * view 消失 90度旋转
     */
    public static void rotateOut(View view, long duration, long startOffset) {
        // Uses the same bottom-left pivot as rotateIn, turning from 0 to 90 degrees before the
        // view is set GONE.
        Animation mHideAnimation = new RotateAnimation(
                0.0F, 90F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        startHideAnimation(view, mHideAnimation, duration, startOffset);
    }

    /**
     * view 显示 放大并旋转一圈
     */
    public static void scaleRotateIn(View view, long duration, long startOffset) {
        // Scale and rotation both pivot on the view's centre. The false flag lets each child keep
        // its own interpolator, while startShowAnimation gives the whole set the caller's duration
        // and offset.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(scaleAnimation);
        mAnimationSet.addAnimation(rotateAnimation);
        startShowAnimation(view, mAnimationSet, duration, startOffset);
    }

    /**
     * view 消失 放小并旋转一圈
     */
    public static void scaleRotateOut(View view, long duration, long startOffset) {
        // The same centre-pivoted pair as scaleRotateIn, with the scale reversed. The rotation
        // still runs from 0 to 360, so both directions spin the same way.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(scaleAnimation);
        mAnimationSet.addAnimation(rotateAnimation);
        startHideAnimation(view, mAnimationSet, duration, startOffset);
    }

    /**
     * view 显示  从右方滑入并且透明度逐渐增大
     */
    public static void slideFadeInFromRight(View view, long duration, long startOffset) {
        // X starts one parent width to the right and ends at the view's position, while alpha
        // rises from 0 to 1 over the same time.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F
                        , Animation.RELATIVE_TO_PARENT, 0.0f
                        , Animation.RELATIVE_TO_PARENT, 0.0F
                        , Animation.RELATIVE_TO_PARENT, 0.0F);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.addAnimation(alphaAnimation);
        startShowAnimation(view, mAnimationSet, duration, startOffset);
    }

    /**
     * view 消失  向左方滑出并且透明度逐渐减小
     */
    public static void slideFadeOutToLeft(View view, long duration, long startOffset) {
        // The view moves one parent width to the left as alpha falls from 1 to 0, and is then set
        // GONE by the hide listener.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F
                        , Animation.RELATIVE_TO_PARENT, -1.0F
                        , Animation.RELATIVE_TO_PARENT, 0.0F
                        , Animation.RELATIVE_TO_PARENT, 0.0F);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.addAnimation(alphaAnimation);
        startHideAnimation(view, mAnimationSet, duration, startOffset);
    }

    /**
     * Builds, but does not start, a centre-pivoted grow from 0 to full size. No interpolator or
     * start offset is set here.
     */
    public static ScaleAnimation createScaleAnimation(long duration) {
        ScaleAnimation ani = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ani.setDuration(duration);
        return ani;
    }

    /**
     * fromY and toY are absolute pixel offsets from the view's position, both taken from
     * CommonUtil.getScreenHeight. With a height of 1920, the view moves from 1920 to 1520 pixels
     * below where it sits, rising 400 pixels without reaching its laid-out position.
     */
    public static TranslateAnimation createSlideUpAnimation(Context context,long duration) {
        TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.ABSOLUTE, CommonUtil.getScreenHeight(context),
                Animation.ABSOLUTE, CommonUtil.getScreenHeight(context)-400);
        ani.setDuration(duration);
        return ani;
    }
    /**
     * Builds, but does not start, a 0 to 1 alpha fade of the given duration.
     */
    public static AlphaAnimation createFadeAnimation(long duration) {
        AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
        ani.setDuration(duration);
        return ani;
    }
    /**
     * Button 展开动画
     * @param hide 需要淡出的按钮
     * @param instant 为 true 时不需要动画过渡
     */
    public static void expandButtons(ImageButton anim1, ImageButton anim2,ImageButton hide, boolean instant) {
        // Each of the three positions is taken from the hide button's current translationX only
        // while it is still zero. For example, with a base of 0 and a BUTTON_OFFSET of 170, anim1
        // moves to -170 and anim2 to 170.
        if (baseTranslationX == 0) baseTranslationX = (int) hide.getTranslationX();
        if (leftTranslationX == 0) leftTranslationX = baseTranslationX - BUTTON_OFFSET;
        if (rightTranslationX == 0) rightTranslationX = baseTranslationX + BUTTON_OFFSET;
        // When instant is true the duration is 0, so the same animators run with no transition
        // time; otherwise they take 300 ms.
        int animDuration = instant ? 0 : 300;
        // One DecelerateInterpolator instance is shared by the two translation animators. The
        // alpha animators get no interpolator here.
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator anim1TranslateX = ObjectAnimator.ofFloat(anim1, "translationX", baseTranslationX, leftTranslationX).setDuration(animDuration);
        anim1TranslateX.setInterpolator(interpolator);
        ObjectAnimator anim2TranslateX = ObjectAnimator.ofFloat(anim2, "translationX", baseTranslationX, rightTranslationX).setDuration(animDuration);
        anim2TranslateX.setInterpolator(interpolator);
        // anim1 and anim2 fade in from 0 while hide fades out to alpha 0. The visibility of hide
        // is not changed, so it stays in the layout.
        ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(anim1, "alpha", 0.0F, 1.0F).setDuration(animDuration);
        ObjectAnimator anim2Alpha = ObjectAnimator.ofFloat(anim2, "alpha", 0.0F, 1.0F).setDuration(animDuration);
        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(hide, "alpha", 1.0F, 0.0F).setDuration(animDuration);

        AnimatorSet animSet = new AnimatorSet();
        // All five animators are chained onto one AnimatorSet, starting from anim1TranslateX, and
        // start with it.
        animSet.play(anim1TranslateX).a(anim2TranslateX).a(anim1Alpha).a(anim2Alpha).a(hideAlpha);
        animSet.start();
    }

    /**
     * Reverse of expandButtons using the same cached positions: the side buttons return from left
     * and right to the base while fading to 0, and hide fades back to 1. The start values come
     * from the cache, not from the views' current translation.
     */
    public static void collapseButtons(ImageButton anim1, ImageButton anim2,ImageButton hide, boolean instant) {
        if (baseTranslationX == 0) baseTranslationX = (int) hide.getTranslationX();
        if (leftTranslationX == 0) leftTranslationX = baseTranslationX - BUTTON_OFFSET;
        if (rightTranslationX == 0) rightTranslationX = baseTranslationX + BUTTON_OFFSET;
        int animDuration = instant ? 0 : 300;
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator anim1TranslateX = ObjectAnimator.ofFloat(anim1, "translationX", leftTranslationX, baseTranslationX).setDuration(animDuration);
        anim1TranslateX.setInterpolator(interpolator);
        ObjectAnimator anim2TranslateX = ObjectAnimator.ofFloat(anim2, "translationX", rightTranslationX, baseTranslationX).setDuration(animDuration);
        anim2TranslateX.setInterpolator(interpolator);
        ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(anim1, "alpha", 1.0F, 0.0F).setDuration(animDuration);
        ObjectAnimator anim2Alpha = ObjectAnimator.ofFloat(anim2, "alpha", 1.0F, 0.0F).setDuration(animDuration);
        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(hide, "alpha", 0.0F, 1.0F).setDuration(animDuration);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1TranslateX).a(anim2TranslateX).a(anim1Alpha).a(anim2Alpha).a(hideAlpha);
        animSet.start();
    }

    /**
     * Notified from the end of anim2ScaleX in playPraiseAnimation.
     */
    public interface PraiseAnimPlayCallBack{
        void onAnimEnded();
    }
    /**
     * 点赞执行动画
     *
     * @param praiseBtn        点赞按钮
     */
    public static void playPraiseAnimation(final ImageButton praiseBtn, final int imageResId, final PraiseAnimPlayCallBack callBack) {
        // Each step lasts 100 ms. The first step grows the button to 1.4x while fading it to 0.2
        // alpha, and the second returns it to 1.0 scale and full alpha. Only anim1ScaleX and
        // anim1ScaleY get this decelerate interpolator.
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator anim1ScaleX = ObjectAnimator.ofFloat(praiseBtn, "scaleX", 1.0f, 1.4f).setDuration(100);
        anim1ScaleX.setInterpolator(interpolator);
        ObjectAnimator anim1ScaleY = ObjectAnimator.ofFloat(praiseBtn, "scaleY", 1.0f, 1.4f).setDuration(100);
        anim1ScaleY.setInterpolator(interpolator);
        ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(praiseBtn, "alpha", 1f, 0.2f).setDuration(100);

        ObjectAnimator anim2ScaleX = ObjectAnimator.ofFloat(praiseBtn, "scaleX", 1.4f, 1.0f).setDuration(100);
        ObjectAnimator anim2ScaleY = ObjectAnimator.ofFloat(praiseBtn, "scaleY", 1.4f, 1.0f).setDuration(100);
        ObjectAnimator anim2Alpha = ObjectAnimator.ofFloat(praiseBtn, "alpha", 0.2f, 1f).setDuration(100);

        // The image is swapped to imageResId when anim1ScaleX ends, at which point the button is
        // at 1.4x scale and 0.2 alpha.
        anim1ScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                praiseBtn.setImageResource(imageResId);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The callback is tied to anim2ScaleX alone and is skipped when it is null.
        anim2ScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callBack != null) callBack.onAnimEnded();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet animSet = new AnimatorSet();
        // anim2ScaleX appears in both builder chains, which links the first-step and second-step
        // animators into the same set.
        animSet.play(anim1ScaleX).a(anim1ScaleY).a(anim1Alpha).b(anim2ScaleX);
        animSet.play(anim2ScaleX).a(anim2ScaleY).a(anim2Alpha);
        animSet.start();
    }

    /**
     * Duration is fixed at 200 ms with a decelerate curve. The listener, if given, is added before
     * start so that it receives the start event.
     */
    public static void animateTranslationY(ViewGroup viewGroup, float from, float to, Animator.AnimatorListener listener) {
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(viewGroup, "translationY", from, to).setDuration(200);
        if (listener != null) animator1.addListener(listener);
        animator1.setInterpolator(interpolator);
        animator1.start();
    }

    /**
     * Works like animateTranslationY but animates alpha, with the duration chosen by the caller.
     */
    public static void animateAlpha(ViewGroup viewGroup, float from, float to, int duration, Animator.AnimatorListener listener){
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewGroup, "alpha", from, to).setDuration(duration);
        if (listener != null) animator.addListener(listener);
        animator.setInterpolator(interpolator);
        animator.start();
    }


    /**
     * 动画执行结束监听
     */
    private static class MyAnimationListener implements Animation.AnimationListener {

        private View view;

        /**
         * Keeps the view passed to startHideAnimation so that the end callback can hide it.
         */
        public MyAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        /**
         * GONE rather than INVISIBLE, so the view also gives up its layout space once the hide
         * animation ends.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {
            //view隐藏掉
            this.view.setVisibility(View.GONE);
        }
    }
}
