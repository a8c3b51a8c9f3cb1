package net.tortara.runtopia.app.media.camera.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a mask view from its current size to the preview's mask offset: its height in
 * portrait, its width in landscape.
 */
public class ResizeAnimation extends Animation {
    private final View mView;
    private final boolean mPortrait;
    private final int mStart;
    private final int mEnd;

    public ResizeAnimation(View view, ImageParameters imageParameters) {
        mView = view;
        mPortrait = imageParameters.isPortrait;
        mStart = mPortrait ? view.getHeight() : view.getWidth();
        mEnd = imageParameters.maskOffset;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int size = (int) (mStart + (mEnd - mStart) * interpolatedTime);
        if (mPortrait) {
            mView.getLayoutParams().height = size;
        } else {
            mView.getLayoutParams().width = size;
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
