/*
 * Animates ViewPager pages as they scroll: the page at position 0 draws at full size and opacity,
 * and the others shrink and fade in step with their distance, scaling about the edge that faces
 * the centre page.
 */
package net.tortara.runtopia.app.home.adapter.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {
    public final float scaleFactor = 0.9f;
    public final float alphaFactor = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        // Both branches reduce to 1 - 0.1 * |position|, so position -1 or 1 gives 0.9.
        float scale = position < 0 ? 1f + (1f - scaleFactor) * position : 1f - (1f - scaleFactor) * position;
        float alpha = position < 0 ? 1f + 0.5f * position : 1f - 0.5f * position;
        float translationX;

        // Pages on the left pivot on their right edge, the others on their left edge
        if (position < 0) {
            translationX = view.getWidth();
            ViewCompat.setPivotX(view, translationX);
            ViewCompat.setPivotY(view, view.getHeight() / 2);
        } else {
            translationX = 0;
            ViewCompat.setPivotX(view, translationX);
            ViewCompat.setPivotY(view, view.getHeight() / 2);
        }
        ViewCompat.setScaleX(view, scale);
        ViewCompat.setScaleY(view, scale);

        // Past two pages alpha turns negative, e.g. position 3 gives -0.5, which abs maps to 0.5.
        ViewCompat.setAlpha(view, Math.abs(alpha));
    }

}
