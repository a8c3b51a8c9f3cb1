package net.tortara.runtopia.lib.common.util.anim;

import android.animation.Animator;
import android.view.View;

/**
 * Plays one of the Techniques on a view: YoYo.with(Techniques.Tada).duration(400).playOn(view).
 */
public class YoYo {

    public static final long DURATION = 1000;

    public final Techniques technique;
    public long duration = DURATION;
    public long delay = 0;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public YoYo delay(long delay) {
        this.delay = delay;
        return this;
    }

    /** Starts the animation on the view and returns it; a null view plays nothing. */
    public Animator playOn(View target) {
        if (target == null) {
            return null;
        }
        Animator animator = technique.createAnimator(target);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
        return animator;
    }
}
