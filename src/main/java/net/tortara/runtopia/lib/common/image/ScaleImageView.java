/*
 * Image view that plays a shrink animation when a finger goes down and a grow animation when it
 * lifts, as touch feedback.
 */
package net.tortara.runtopia.lib.common.image;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import net.tortara.R;

public class ScaleImageView extends AppCompatImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // 0 is ACTION_DOWN and 1 is ACTION_UP; a running property animation is cancelled before
        // each one starts.
        if (action == 0) {
            animate().cancel();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out_animation));
        } else if (action == 1) {
            animate().cancel();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in_animation));
        }
        return super.onTouchEvent(event);
    }
}
