/*
 * Wraps a RecyclerView adapter and supplies scale-in animators for its item views to the
 * AnimationAdapter base.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleInAnimationAdapter extends AnimationAdapter {

    public static final float DEFAULT_SCALE = .5f;

    public final float scaleFrom;

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        this(adapter, DEFAULT_SCALE);
    }

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter, float scaleFrom) {
        super(adapter);
        this.scaleFrom = scaleFrom;
    }

    /**
     * Both axes grow from scaleFrom to full size, so with the default 0.5 an item starts at half
     * its width and height.
     */
    @Override
    public Animator[] getAnimators(View view) {
        return new ObjectAnimator[] {
                ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, 1),
                ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, 1)
        };
    }
}
