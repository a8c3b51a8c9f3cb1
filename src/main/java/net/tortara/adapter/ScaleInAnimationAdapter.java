/*
 * Wraps another RecyclerView adapter and gives the AnimationAdapter base animators that grow each
 * item view from a start scale, half size by default, to full size.
 */
package net.tortara.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends AnimationAdapter {

    private static final float DEFAULT_START_SCALE = 0.5f;

    private final float startScale;

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        this(adapter, DEFAULT_START_SCALE);
    }

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter, float startScale) {
        super(adapter);

        this.startScale = startScale;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // One animator per axis, both with the same start, so the view scales evenly; with the
        // default, both run from 0.5 to 1.
        return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", startScale, 1),
                ObjectAnimator.ofFloat(view, "scaleY", startScale, 1)};
    }
}
