/*
 * Static image-loading entry points, grouped by destination: ImageView targets fed by URL, URI or
 * resource id, and Glide Targets that receive a Bitmap or a Drawable. Most take an
 * ImgDisplayConfig carrying placeholder and error resource ids. None of the bodies here contain
 * statements, so each call returns at once without loading, displaying or notifying anything.
 */
package net.tortara.runtopia.lib.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

/**
 * Image loading entry points; all of them currently do nothing.
 */
public class ImageLoaderUtil {

    public static <T extends ImageView> void displayUrl(T view, String url) {
    }

    /**
     * The Target bound is raw here, so any Target is accepted whatever resource type it expects,
     * unlike loadBitmap and loadDrawable.
     */
    public static <T extends Target> void loadBitmapRaw(final Context context, String url, final int width, final int height, final ImgDisplayConfig config, final T t) {
    }

    public static <T extends ImageView> void displayResource(T view, int resourceId, final ImgDisplayConfig config) {
    }

    public static <T extends ImageView> void displayUri(T view, Uri uri) {
    }


    /**
     * The Target<Bitmap> bound gives callers a compile-time check that their target takes bitmaps.
     */
    public static <T extends Target<Bitmap>> void loadBitmap(final Context context, String url, final int width,
                                                             final int height, final ImgDisplayConfig config, final T t) {
    }

    /**
     * Unlike loadBitmap, this takes no width or height.
     */
    public static <T extends Target<Drawable>> void loadDrawable(final Context context, String url,
                                                                 final ImgDisplayConfig config,
                                                                 final T t) {
    }

    public static <T extends ImageView> void displayUrlWithConfig(T view, String url, ImgDisplayConfig config) {
    }

    public static <T extends ImageView> void displayConfiguredUrl(T view, String url, ImgDisplayConfig config) {
    }


    public static <T extends ImageView> void displayUrlWithScale(T view, String url, ImgDisplayConfig config, ImageView.ScaleType scaleType) {
    }

}
