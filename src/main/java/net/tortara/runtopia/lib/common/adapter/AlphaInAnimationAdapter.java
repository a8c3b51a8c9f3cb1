/*
 * Supplies the animation for the AnimationAdapter it extends: each view fades from startAlpha to
 * fully opaque through one ObjectAnimator on its alpha property.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    /**
     * 0 means fully transparent, so by default a view fades in from invisible.
     */
    public static final float defaultAlpha = 0f;
    public final float startAlpha;

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        this(adapter, defaultAlpha);
    }

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter, float startAlpha) {
        super(adapter);
        this.startAlpha = startAlpha;
    }

    @Override
    public Animator[] getAnimators(View view) {
        //Animation どんなアニメーションを行うか
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f);//最初,最後
        return new Animator[]{
                alphaAnimator
        };
    }

}
