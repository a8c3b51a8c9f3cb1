package net.tortara.runtopia.lib.common.util.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Attention animations that YoYo plays on a view.
 */
public enum Techniques {

    /** Shrinks a little, then grows while wobbling left and right, and settles back. */
    Tada {
        @Override
        public Animator createAnimator(View target) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, 0, -3, -3, 3, -3, 3, -3, 3, -3, 0);
            return ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, rotation);
        }
    };

    public abstract Animator createAnimator(View target);
}
