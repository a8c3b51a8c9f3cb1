/*
 * Glide target that switches the image view's scale type by load phase: centered and uncropped
 * while the placeholder or error drawable shows, and center-cropped once the real image is ready.
 */
package net.tortara.runtopia.lib.common.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class ScaleImageViewTarget extends GlideDrawableImageViewTarget {
    public ScaleImageViewTarget(ImageView view) {
        super(view);
    }

    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // The scale type is set before super hands over the drawable, so the loaded image is first
        // drawn already cropped.
        getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        super.onResourceReady(resource, animation);
    }

    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        getView().setScaleType(ImageView.ScaleType.CENTER);
    }

    public void onLoadStarted(Drawable placeholder) {
        getView().setScaleType(ImageView.ScaleType.CENTER);
        super.onLoadStarted(placeholder);
    }
}
