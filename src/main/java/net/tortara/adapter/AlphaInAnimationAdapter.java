/*
 * Wraps another RecyclerView adapter and gives the AnimationAdapter base a fade-in animator for
 * each item view, starting from a configurable alpha that is fully transparent by default.
 */
package net.tortara.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    private static final float DEFAULT_START_ALPHA = 0.0f;

    private final float startAlpha;

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        this(adapter, DEFAULT_START_ALPHA);
    }

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter, float startAlpha) {
        super(adapter);

        this.startAlpha = startAlpha;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // One animator from startAlpha up to fully opaque 1.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1)};
    }
}
