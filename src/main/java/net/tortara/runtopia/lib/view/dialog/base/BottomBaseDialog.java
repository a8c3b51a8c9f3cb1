package net.tortara.runtopia.lib.view.dialog.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * A BaseDialog whose content fills the screen width at the bottom of the window and slides up
 * when shown and down when closed.
 */
public abstract class BottomBaseDialog extends BaseDialog {

    public BottomBaseDialog(Context context) {
        super(context);
        widthScale(1);
        showAnim(new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                float distance = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 2f;
                animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", distance, 0));
            }
        }.duration(250));
        dismissAnim(new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                float distance = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 2f;
                animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, distance));
            }
        }.duration(250));
    }

    @Override
    protected int getContentGravity() {
        return Gravity.BOTTOM;
    }
}
