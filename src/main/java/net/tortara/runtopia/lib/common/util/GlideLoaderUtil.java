/*
 * Builds Glide image requests for the app's views and targets, and supplies the bitmap
 * transformations and compression helpers those requests use. Many load methods first check the
 * context with CommonUtil.isValidContext, then build one request with a placeholder, an error
 * image, a cache policy and an optional transformation. The result goes either straight into an
 * ImageView or into a SimpleTarget that sets the scale type and drawable by hand. Many of these
 * targets write the url into the view's tag before loading and compare it when the result arrives,
 * so a view that has been rebound to another url ignores the late result. The transformation
 * classes crop to a circle, round corners, rotate or blur the decoded bitmap, and their ids key
 * Glide's result cache. The static bitmap helpers near the end sample, scale and re-encode bitmaps
 * on the calling thread without going through Glide.
 */
package net.tortara.runtopia.lib.common.util;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import net.tortara.R;
import net.tortara.runtopia.app.feed.target.VideoGlideModule;
import net.tortara.runtopia.lib.common.util.diskcache.BlastURL;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.RoundProgressBar;
import net.tortara.runtopia.lib.view.RoundedImageView;

public class GlideLoaderUtil {
    /**
     * loadWithPlaceholder compares loadType with equals: null or this value takes the bitmap path,
     * GIF_LOAD_TAG takes the GIF path, and any other string loads nothing. Neither field is final,
     * so reassigning one changes which string callers must pass.
     */
    public static String BITMAP_LOAD_TAG = "GLIDEUTILS_GLIDE_LOAD_BITMAP";
    public static String GIF_LOAD_TAG = "GLIDEUTILS_GLIDE_LOAD_GIF";
    /**
     * Filled lazily by getInstance. The instance methods below, including those that build the
     * inner RotateTransformation, are reached through it.
     */
    public static GlideLoaderUtil instance = null;
    /**
     * Full class name, used as the log tag in captureView.
     */
    public static final String LOG_TAG = GlideLoaderUtil.class.getName();

    /**
     * Circle crop whose diameter is the shorter side of the decoded bitmap. The outWidth and
     * outHeight that Glide passes to transform do not enter the result, so the output size depends
     * only on what Glide decoded.
     */
    public static class GlideCircleTransform extends BitmapTransformation {
        public GlideCircleTransform(Context context) {
            super(context);
        }

        /**
         * This id keys Glide's transformed-result cache. It is the same for every instance, so all
         * circle crops of one source share a cached result.
         */
        public String getId() {
            return GlideCircleTransform.class.getName();
        }

        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropToCircle(pool, toTransform);
        }

        /**
         * A 300×200 source gives size 200 and a square cut from x = 50, y = 0, so the centre of
         * the longer side is kept. The square is painted through a clamped shader into a size×size
         * bitmap, and drawing a circle of radius size/2 masks it; nothing is drawn outside the
         * circle.
         */
        private Bitmap cropToCircle(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            // ARGB_4444 keeps an alpha channel for the transparent corners at half the memory of
            // ARGB_8888, with 4 bits per colour channel.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
            // The pool can return null when it holds no bitmap of this size and config, so a new
            // bitmap is created instead.
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = ((float) size) / 2.0f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }
    }

    /**
     * Blurs a downscaled copy of the decoded bitmap with RenderScript's ScriptIntrinsicBlur,
     * optionally after clipping the image first. The renderScript field holds the context of the
     * latest transform call.
     */
    public static class BlurTransformation extends BitmapTransformation {
        /**
         * When true, transform clips the image with a ClipDrawable and shrinks the clip to half
         * size instead of a fifth.
         */
        public boolean applyClip = false;
        public Context context;
        /**
         * Passed to ScriptIntrinsicBlur.setRadius, which accepts values above 0 and up to 25.
         */
        public float blurRadius;
        public RenderScript renderScript;

        public BlurTransformation(Context context, float blurRadius) {
            super(context);
            this.context = context;
            this.blurRadius = blurRadius;
        }

        public BlurTransformation(Context context, float blurRadius, boolean applyClip) {
            this(context, blurRadius);
            this.applyClip = applyClip;
        }

        /**
         * The radius and the clip flag both enter the cache key, so the same radius with and
         * without clipping is cached separately. For example, radius 10 without clip gives
         * "blur10.0false".
         */
        public String getId() {
            return "blur" + this.blurRadius + this.applyClip;
        }

        /**
         * Renders the drawable at its intrinsic size into a new bitmap. For the ClipDrawable used
         * below, that is the size of the wrapped bitmap, and the clipped-away area is left
         * undrawn. When getOpacity reports -1, the bitmap is RGB_565 with no alpha; otherwise it
         * is ARGB_8888.
         */
        public Bitmap drawableToBitmap(Drawable drawable) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }

        /**
         * Accepts a factor above 0 and up to 1. Any other factor throws before the null check is
         * reached, so a null source with a bad factor still throws.
         */
        private Bitmap scaleBitmap(Bitmap source, float scaleWidth) {
            if (scaleWidth > 1.0f || scaleWidth <= 0.0f) {
                throw new IllegalArgumentException("percent must be < 1 and >= 0");
            } else if (source == null) {
                return null;
            } else {
                int sourceWidth = source.getWidth();
                int sourceHeight = source.getHeight();
                Matrix matrix = new Matrix();
                // The same factor on both axes keeps the aspect ratio: a 1000×800 source at 0.2
                // becomes 200×160.
                matrix.postScale(scaleWidth, scaleWidth);
                // The source is left alone: it may be the loader's bitmap, which goes back to its pool.
                return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, false);
            }
        }

        /**
         * The transformation returns a downscaled copy with the blur written into it, not a bitmap
         * the size of toTransform. toTransform is left to the loader, and it tears down the
         * RenderScript context created for this call.
         */
        @TargetApi(17)
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // clip stays null unless applyClip is set. When it is set, clip is a bitmap made in
            // this method, which is recycled once the blur is done.
            Bitmap clip = null;
            if (this.applyClip) {
                // keep only the bottom part of the image before blurring
                ClipDrawable clipDrawable = new ClipDrawable(new BitmapDrawable(this.context.getResources(), toTransform), 80, 2);
                // ClipDrawable levels run from 0 to 10000, so this level keeps 7715/10000 of the
                // image along the clipped direction.
                clipDrawable.setLevel(7715);
                clip = drawableToBitmap(clipDrawable);
            }
            // Blurring a smaller bitmap costs less and widens the blur relative to the original.
            // At a factor of 0.2, a radius of 10 spans about 50 original pixels once the result is
            // scaled back up for display. The clip path uses a factor of 0.5 instead.
            Bitmap inputBitmap = (!this.applyClip || clip == null) ? scaleBitmap(toTransform, 0.2f) : scaleBitmap(clip, 0.5f);
            // A new RenderScript context is created on each call and stored in the field; it is
            // destroyed before this method returns.
            this.renderScript = RenderScript.create(this.context);
            // The input allocation is backed by the scaled bitmap, and the output allocation
            // copies its type, so both share the scaled bitmap's size and element.
            Allocation inputAllocation = Allocation.createFromBitmap(this.renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation outputAllocation = Allocation.createTyped(this.renderScript, inputAllocation.getType());
            // U8_4 matches 4-byte RGBA pixels. The script reads the input allocation and writes
            // the blurred pixels into the output allocation.
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));
            theIntrinsic.setRadius(this.blurRadius);
            theIntrinsic.setInput(inputAllocation);
            theIntrinsic.forEach(outputAllocation);
            // Copying the output back into inputBitmap reuses the scaled copy as the result, so no
            // further bitmap is allocated. inputBitmap is a new bitmap from scaleBitmap, not the
            // loader's bitmap.
            outputAllocation.copyTo(inputBitmap);
            // Only the clip copy made here is recycled; toTransform belongs to the loader's pool.
            if (clip != null) {
                clip.recycle();
            }
            // Only this instance's context is destroyed. On API 23 and up RenderScript.create
            // hands out a shared process context, which destroy leaves for its other users.
            this.renderScript.destroy();
            // The allocations and the script hold native memory. inputBitmap already holds the
            // result, so releasing them here loses nothing that is read later.
            inputAllocation.destroy();
            outputAllocation.destroy();
            theIntrinsic.destroy();
            return inputBitmap;
        }
    }

    /**
     * Declared without static, so each instance needs an enclosing GlideLoaderUtil. The
     * loadRotateImage methods are instance methods, so they supply that enclosing instance
     * implicitly.
     */
    public class RotateTransformation extends BitmapTransformation {
        public float angle = 0.0f;

        public RotateTransformation(Context context, float rotateRotationAngle) {
            super(context);
            this.angle = rotateRotationAngle;
        }

        public String getId() {
            // The angle enters the cache key, so each angle is cached separately, for example
            // "rotate90.0".
            return "rotate" + this.angle;
        }

        /**
         * Rotates the whole bitmap, and createBitmap grows the output to the rotated bounds. So
         * 100×50 at 90 degrees becomes 50×100, while 45 degrees gives a larger box with empty
         * corners. Filtering is on to smooth the resampled edges.
         */
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(this.angle);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }
    }

    /**
     * Rounds the corners of the decoded bitmap. The radius is given in dp and converted to pixels
     * once, at construction.
     */
    public static class GlideRoundTransform extends BitmapTransformation {
        public float radius = 0.0f;

        public GlideRoundTransform(Context context) {
            // The default radius is 4 dp.
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int radius) {
            super(context);
            // Uses the system display density, not the passed context: 4 dp at a density of 3.0
            // gives 12 px.
            this.radius = ((float) radius) * Resources.getSystem().getDisplayMetrics().density;
        }

        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, toTransform);
        }

        /**
         * The output has the same size as the input. The bitmap is painted through a clamped
         * shader inside a rounded rectangle that covers it fully, so only the corner areas outside
         * the arcs stay undrawn. ARGB_8888 keeps alpha for those corners.
         */
        private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            Bitmap target = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (target == null) {
                target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
            canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
            return target;
        }

        public String getId() {
            // The pixel radius is rounded into the id, so 12.0 px gives the class name followed by
            // 12. Two radii that round to the same pixel count share cached results.
            return GlideRoundTransform.class.getName() + Math.round(this.radius);
        }
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock re-reads the field
     * in case another thread created the instance while this one waited.
     */
    public static GlideLoaderUtil getInstance() {
        if (instance == null) {
            synchronized (GlideLoaderUtil.class) {
                if (instance == null) {
                    instance = new GlideLoaderUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Loads with a 4 dp rounded-corner transform and stores the transformed result on disk. The
     * SimpleTarget is built without a size, so Glide loads the image at its original size rather
     * than the ImageView's size. The target puts the placeholder, error and result drawables on
     * the view itself. Nothing loads when the context is not valid.
     */
    public void loadRoundRectImage(Context context, String url, int placeholder, ImageView imgView) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).bitmapTransform(new GlideRoundTransform(context)).into(new SimpleTarget<GlideDrawable>() {
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imgView.setImageDrawable(resource);
                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imgView.setImageDrawable(errorDrawable);
                }

                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    imgView.setImageDrawable(placeholder);
                }
            });
        }
    }

    /**
     * Loads straight into the view, so Glide sizes the request from the view, and the circle's
     * diameter is the shorter side of that decoded image. No context check is made here.
     */
    public void loadCircleImage(Context context, String imageUrl, ImageView target) {
        Glide.with(context).load(imageUrl).bitmapTransform(new GlideCircleTransform(context)).into(target);
    }

    /**
     * The fragment sets the request's lifecycle, and its activity serves as the transformation's
     * context.
     */
    public void loadCircleImage(android.app.Fragment fragment, String imageUrl, ImageView target) {
        Glide.with(fragment).load(imageUrl).bitmapTransform(new GlideCircleTransform(fragment.getActivity())).into(target);
    }

    public void loadCircleImage(androidx.fragment.app.Fragment fragment, String imageUrl, ImageView target) {
        Glide.with(fragment).load(imageUrl).bitmapTransform(new GlideCircleTransform(fragment.getActivity())).into(target);
    }

    /**
     * A negative radius selects the 4 dp default. A radius of zero or more is used as given, and 0
     * produces square corners.
     */
    public void loadRoundImage(Context context, String imageUrl, ImageView target, int radius) {
        if (radius < 0) {
            Glide.with(context).load(imageUrl).bitmapTransform(new GlideRoundTransform(context)).into(target);
        } else {
            Glide.with(context).load(imageUrl).bitmapTransform(new GlideRoundTransform(context, radius)).into(target);
        }
    }

    public void loadRoundImage(android.app.Fragment fragment, String imageUrl, ImageView target, int radius) {
        if (radius < 0) {
            Glide.with(fragment).load(imageUrl).bitmapTransform(new GlideRoundTransform(fragment.getActivity())).into(target);
        } else {
            Glide.with(fragment).load(imageUrl).bitmapTransform(new GlideRoundTransform(fragment.getActivity(), radius)).into(target);
        }
    }

    public void loadRoundImage(androidx.fragment.app.Fragment fragment, String imageUrl, ImageView target, int radius) {
        if (radius < 0) {
            Glide.with(fragment).load(imageUrl).bitmapTransform(new GlideRoundTransform(fragment.getActivity())).into(target);
        } else {
            Glide.with(fragment).load(imageUrl).bitmapTransform(new GlideRoundTransform(fragment.getActivity(), radius)).into(target);
        }
    }

    /**
     * The blur radius is fixed at 10 with no clip, so the image is blurred at a fifth of its
     * decoded size.
     */
    public void loadBlurImage(Context context, String imageUrl, ImageView target) {
        Glide.with(context).load(imageUrl).bitmapTransform(new BlurTransformation(context, 10.0f)).into(target);
    }

    public void loadBlurImage(android.app.Fragment fragment, String imageUrl, ImageView target) {
        Glide.with(fragment).load(imageUrl).bitmapTransform(new BlurTransformation(fragment.getActivity(), 10.0f)).into(target);
    }

    public void loadBlurImage(androidx.fragment.app.Fragment fragment, String imageUrl, ImageView target) {
        Glide.with(fragment).load(imageUrl).bitmapTransform(new BlurTransformation(fragment.getActivity(), 10.0f)).into(target);
    }

    /**
     * Rotation is unboxed into the constructor's float parameter, so a null Rotation throws
     * NullPointerException.
     */
    public void loadRotateImage(android.app.Fragment fragment, String imageUrl, ImageView target, Float Rotation) {
        Glide.with(fragment).load(imageUrl).bitmapTransform(new RotateTransformation(fragment.getActivity(), Rotation)).into(target);
    }

    public void loadRotateImage(androidx.fragment.app.Fragment fragment, String imageUrl, ImageView target, Float Rotation) {
        Glide.with(fragment).load(imageUrl).bitmapTransform(new RotateTransformation(fragment.getActivity(), Rotation)).into(target);
    }

    public void loadRotateImage(Context context, String imageUrl, ImageView target, Float Rotation) {
        Glide.with(context).load(imageUrl).bitmapTransform(new RotateTransformation(context, Rotation)).into(target);
    }

    /**
     * A null loadType is treated as BITMAP_LOAD_TAG. The GIF path sets neither the placeholder nor
     * the error resource. Any other loadType string loads nothing and leaves the view as it was.
     * crossFade fades the loaded image in over the placeholder.
     */
    public void loadWithPlaceholder(Context context, String url, ImageView iv, int placeHolder, int errorId, String loadType) {
        if (loadType == null || loadType.equals(BITMAP_LOAD_TAG)) {
            Glide.with(context).load(url).placeholder(placeHolder).error(errorId).crossFade().into(iv);
        } else if (loadType.equals(GIF_LOAD_TAG)) {
            Glide.with(context).load(url).asGif().crossFade().into(iv);
        }
    }

    /**
     * Makes the same choice as the Context version, with the request tied to the fragment's
     * lifecycle.
     */
    public void loadWithPlaceholder(android.app.Fragment fragment, String url, ImageView iv, int placeHolder, int errorId, String loadType) {
        if (loadType == null || loadType.equals(BITMAP_LOAD_TAG)) {
            Glide.with(fragment).load(url).placeholder(placeHolder).error(errorId).crossFade().into(iv);
        } else if (loadType.equals(GIF_LOAD_TAG)) {
            Glide.with(fragment).load(url).asGif().crossFade().into(iv);
        }
    }

    public void loadWithPlaceholder(androidx.fragment.app.Fragment fragment, String url, ImageView iv, int placeHolder, int errorId, String loadType) {
        if (loadType == null || loadType.equals(BITMAP_LOAD_TAG)) {
            Glide.with(fragment).load(url).placeholder(placeHolder).error(errorId).crossFade().into(iv);
        } else if (loadType.equals(GIF_LOAD_TAG)) {
            Glide.with(fragment).load(url).asGif().crossFade().into(iv);
        }
    }

    /**
     * Loads a drawable resource id into a SimpleTarget built without a size, so the resource is
     * decoded at its original size. SOURCE caching stores the source data rather than a resized
     * result.
     */
    public static void loadResourceImage(int resId, final ImageView view, Context context, int width, int height, int defaultImage) {
        if (!CommonUtil.isValidContext(context)) {
            return;
        }
        Glide.with(context).load(Integer.valueOf(resId)).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
            // CENTER_INSIDE keeps a small placeholder or error image uncropped. The drawables
            // themselves are handed to the superclass rather than set on the view in this code.
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }

            // CENTER_CROP fills the view with the loaded image. A null resource leaves the view
            // unchanged.
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                if (resource != null) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    view.setImageDrawable(resource);
                }
            }

            public void onLoadStarted(Drawable placeholder) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }
        });
    }

    /**
     * The context comes from the view, and Glide sizes the request from the view. SOURCE caching
     * keeps the original data, so each new size or transformation is recomputed from it.
     */
    public static <T> void loadObjectRounded(T model, ImageView view, int placeHolder) {
        Glide.with(view.getContext()).load(model).placeholder(placeHolder).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new GlideRoundTransform(view.getContext())).into(view);
    }

    public static <T> void loadObjectImage(T model, ImageView view) {
        Glide.with(view.getContext()).load(model).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    /**
     * Builds the same request as loadObjectRounded, but without a placeholder.
     */
    public static <T> void loadSourceImage(T model, ImageView view) {
        Glide.with(view.getContext()).load(model).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new GlideRoundTransform(view.getContext())).into(view);
    }

    /**
     * Writes url into the view's tag before loading, and the success callback sets the drawable
     * only while the tag still equals url. Example: a row tagged "a" is rebound and re-tagged "b"
     * before "a" finishes; TextUtils.equals("b", "a") is false, so the late image is dropped.
     * Placeholder and error drawables are set without this check.
     */
    public static void loadTaggedImage(String url, final ImageView view, Context context, int width, int height) {
        if (CommonUtil.isValidContext(context)) {
            view.setTag(url);
            // ALL stores both the source data and the transformed result on disk.
            Glide.with(context).load(url).placeholder(R.color.F4F4F5).error(R.color.F4F4F5).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        if (view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        if (TextUtils.equals((String) view.getTag(), url)) {
                            view.setImageDrawable(resource);
                        }
                    }
                }

                // Failure and start use FIT_XY, so the colour placeholder stretches over the whole
                // view.
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.setImageDrawable(errorDrawable);
                    }
                    super.onLoadFailed(e, errorDrawable);
                }

                public void onLoadStarted(Drawable placeholder) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

    /**
     * Uses the caller's RequestManager, so the request follows whatever lifecycle that manager is
     * bound to. No context check is made here. The success-time tag check works as in
     * loadTaggedImage.
     */
    public static void loadWithManager(String url, final ImageView view, int defaultIma, RequestManager manager) {
        view.setTag(url);
        manager.load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultIma).error(defaultIma).into(new SimpleTarget<GlideDrawable>() {
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if (TextUtils.equals((String) view.getTag(), url)) {
                        view.setImageDrawable(resource);
                    }
                }
            }

            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    view.setImageDrawable(errorDrawable);
                }
                super.onLoadFailed(e, errorDrawable);
            }

            public void onLoadStarted(Drawable placeholder) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    view.setImageDrawable(placeholder);
                }
                super.onLoadStarted(placeholder);
            }
        });
    }

    /**
     * Follows the same tagged pattern, with the default list picture as both placeholder and error
     * image.
     */
    public static void loadDefaultImage(String url, final ImageView view, Context context) {
        if (CommonUtil.isValidContext(context)) {
            view.setTag(url);
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(new SimpleTarget<GlideDrawable>() {
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        if (view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        if (TextUtils.equals((String) view.getTag(), url)) {
                            view.setImageDrawable(resource);
                        }
                    }
                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        view.setImageDrawable(errorDrawable);
                    }
                    super.onLoadFailed(e, errorDrawable);
                }

                public void onLoadStarted(Drawable placeholder) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        view.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

    /**
     * On success, the caller's scaleType is applied. On failure and at start, the view switches to
     * CENTER_INSIDE, and the drawable is handed to the superclass rather than set on the view
     * here.
     */
    public static void loadScaledImage(String url, final ImageView view, Context context, int width, int height, int defaultImage, ImageView.ScaleType scaleType) {
        if (CommonUtil.isValidContext(context)) {
            view.setTag(url);
            Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        if (view instanceof ImageView) {
                            view.setScaleType(scaleType);
                        }
                        if (TextUtils.equals((String) view.getTag(), url)) {
                            view.setImageDrawable(resource);
                        }
                    }
                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    super.onLoadFailed(e, errorDrawable);
                }

                public void onLoadStarted(Drawable placeholder) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

    /**
     * skipMemoryCache(false) leaves memory caching on, as it is by default. Otherwise this follows
     * the tagged pattern with the caller's placeholder.
     */
    public static void loadSizedImage(String url, final ImageView view, Context context, int width, int height, int defaultImage) {
        if (CommonUtil.isValidContext(context)) {
            view.setTag(url);
            Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        if (view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        if (TextUtils.equals((String) view.getTag(), url)) {
                            view.setImageDrawable(resource);
                        }
                    }
                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        view.setImageDrawable(errorDrawable);
                    }
                    super.onLoadFailed(e, errorDrawable);
                }

                public void onLoadStarted(Drawable placeholder) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        view.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

    public static void loadListImage(String url, final ImageView view, Context context, int width, int height) {
        if (CommonUtil.isValidContext(context)) {
            view.setTag(url);
            // asBitmap makes Glide decode a single static bitmap, so an animated GIF shows only
            // its first frame.
            Glide.with(context).load(url).asBitmap().placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(new SimpleTarget<Bitmap>(width, height) {
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        // Here the tag is written before the load and compared when the bitmap
                        // arrives. The decoded size is fixed by the width and height given to the
                        // SimpleTarget.
                        if (view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        if (TextUtils.equals((String) view.getTag(), url)) {
                            view.setImageBitmap(resource);
                        }
                    }
                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    super.onLoadFailed(e, errorDrawable);
                }

                public void onLoadStarted(Drawable placeholder) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

    /**
     * override fixes the decoded size at width×height. Display is left to the caller's target,
     * which can compare against the view tag set here. Urls starting with "file" and other urls
     * receive the same request.
     */
    public static void loadImageWithProgress(String url, ImageView view, Context context, int width, int height, RoundProgressBar progressBar, SimpleTarget<GlideDrawable> target) {
        if (CommonUtil.isValidContext(context)) {
            view.setTag(url);
            if (url != null && url.startsWith("file")) {
                Glide.with(context).load(url).override(width, height).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(target);
            } else {
                Glide.with(context).load(url).override(width, height).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(target);
            }
        }
    }

    /**
     * Unlike most loaders here, this one skips the context check and always writes the tag before
     * calling Glide.
     */
    public static void loadTaggedTarget(String url, ImageView view, Context context, int defaultImage, SimpleTarget<GlideDrawable> target) {
        view.setTag(url);
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImage).error(defaultImage).into(target);
    }

    /**
     * skipMemoryCache(true) combined with DiskCacheStrategy.NONE bypasses both caches, so every
     * call fetches and decodes the image again.
     */
    public static void loadImageWithTarget(String url, ImageView view, Context context, SimpleTarget<GlideDrawable> target) {
        if (CommonUtil.isValidContext(context)) {
            view.setTag(url);
            Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(target);
        }
    }

    /**
     * RESULT stores the resized result on disk, so a later request at the same size is served
     * without decoding the source again. No context check is made here.
     */
    public static void loadIntoTarget(String url, Context context, SimpleTarget<GlideDrawable> target) {
        Glide.with(context).load(url).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(target);
    }

    /**
     * Takes a raw SimpleTarget, so the type of resource it receives is not checked at compile
     * time.
     */
    public static void loadIntoTarget2(String url, Context context, SimpleTarget target) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
        }
    }

    /**
     * Both context and imageUrl must be non-null. The url is wrapped in BlastURL and decoded as a
     * Bitmap for the target.
     */
    public static void loadBitmapTarget(Context context, String imageUrl, Target<Bitmap> target) {
        if (context != null && imageUrl != null && CommonUtil.isValidContext(context)) {
            Glide.with(context).load(new BlastURL(imageUrl)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
        }
    }

    /**
     * override sets the size. The memory cache is skipped, but the sized result is kept on disk,
     * so repeat loads read the disk copy.
     */
    public static void loadSizedTarget(String url, Context context, int defholder, int width, int height, SimpleTarget<GlideDrawable> target) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).placeholder(defholder).error(defholder).override(width, height).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
        }
    }

    /**
     * Unlike most loaders here, this one skips the context check; it uses the hot default picture
     * as placeholder and error image.
     */
    public static void loadImageToTarget(String url, ImageView view, Context context, SimpleTarget<GlideDrawable> target) {
        view.setTag(url);
        Glide.with(context).load(url).placeholder(R.drawable.hot_default_pic).error(R.drawable.hot_default_pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
    }

    /**
     * Delegates with the F4F4F5 colour resource as placeholder and error image.
     */
    public static void loadImageWithSize(String url, ImageView view, Context context, int width, int height, SimpleTarget<GlideDrawable> target) {
        loadImageWithFallback(url, view, context, R.color.F4F4F5, width, height, target);
    }

    /**
     * transform applies the circle crop to this drawable request, and memory caching stays on.
     */
    public static void loadUriImage(Uri uri, Context context, ImageView imageView) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(uri).transform(new GlideCircleTransform(context)).skipMemoryCache(false).into(imageView);
        }
    }

    /**
     * A width or height equal to Integer.MIN_VALUE or 0 drops the override and leaves sizing to
     * the target; any other pair fixes the size. Example: 0×300 loads without an override, while
     * 200×300 decodes to 200×300. A null view only skips the tag.
     */
    public static void loadImageWithFallback(String url, ImageView view, Context context, int defaultImage, int width, int height, SimpleTarget<GlideDrawable> target) {
        if (CommonUtil.isValidContext(context)) {
            if (view != null) {
                view.setTag(url);
            }
            if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE || width == 0 || height == 0) {
                Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
            } else {
                Glide.with(context).load(url).override(width, height).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
            }
        }
    }

    /**
     * Passes Integer.MIN_VALUE for both sizes, so no override applies. The target overrides only
     * the success callback, where it sets scaleType and sets the drawable only if the tag still
     * matches url.
     */
    public static void loadImageWithScaleType(String url, final ImageView view, Context context, final ImageView.ScaleType scaleType) {
        loadImageWithFallback(url, view, context, R.color.c808091, Integer.MIN_VALUE, Integer.MIN_VALUE, new SimpleTarget<GlideDrawable>() {
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    view.setScaleType(scaleType);
                    if (TextUtils.equals((String) view.getTag(), url)) {
                        view.setImageDrawable(resource);
                    }
                }
            }
        });
    }

    /**
     * Loads straight into the view with SOURCE disk caching and the memory cache on.
     */
    public static void loadPlainImage(String url, Context context, ImageView target) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
        }
    }

    /**
     * The tag is set before the context check, so it changes even when no load starts.
     */
    public static void loadHolderImage(final String url, Context context, final ImageView view, int defaultImage) {
        view.setTag(url);
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        Logger.error("图片", "glideLoad4HolderImage  onResourceReady  inside");
                        if (view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (TextUtils.equals((String) view.getTag(), url)) {
                                view.setImageDrawable(resource);
                            }
                        }
                    }
                }

                // On failure, CENTER shows the error image at its natural size, but the image is
                // set only when url is empty. Example: url "" shows the error drawable, while a
                // failed non-empty url leaves whatever the view showed before. The superclass is
                // not called here.
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        if (errorDrawable != null && TextUtils.isEmpty(url)) {
                            view.setImageDrawable(errorDrawable);
                        }
                    }
                    Logger.error("图片", "glideLoad4HolderImage  fail");
                }

                public void onLoadStarted(Drawable placeholder) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

    /**
     * Decodes a Bitmap at width×height with both caches bypassed, so every call downloads and
     * decodes again before handing the bitmap to the target.
     */
    public void loadBitmapImage(String url, Context context, int width, int height, SimpleTarget<Bitmap> bitmapSimpleTarget) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).asBitmap().placeholder(R.color.F4F4F5).error(R.color.F4F4F5).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(width, height).into(bitmapSimpleTarget);
        }
    }

    /**
     * Both branches build the same request: a bitmap with 4 dp rounding and RESULT disk caching,
     * loaded straight into imageView.
     */
    public void loadRoundedImage(Context context, String url, int placeholder, int width, int height, SimpleTarget<GlideDrawable> target, RoundedImageView imageView) {
        if (CommonUtil.isValidContext(context)) {
            if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
                Glide.with(context).load(url).asBitmap().transform(new GlideRoundTransform(context, 4)).placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
            } else {
                Glide.with(context).load(url).asBitmap().transform(new GlideRoundTransform(context, 4)).placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
            }
        }
    }

    /**
     * The transformations run in the order given, and each receives the previous one's output.
     */
    public void loadTransformed(Context context, String url, ImageView view, Transformation<Bitmap>... transformations) {
        Glide.with(context).load(url).bitmapTransform(transformations).into(view);
    }

    /**
     * PNG ignores the quality value and keeps alpha, and the bytes let Glide take the in-memory
     * bitmap as a model. The encode runs on the calling thread before the request starts. The
     * result becomes the view's background, so any View works here.
     */
    public void loadBackgroundBitmap(Context context, Bitmap bitmap, final View view, int defSrc) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        Glide.with(context).load(baos.toByteArray()).bitmapTransform(new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.ALL)).into(new SimpleTarget<GlideDrawable>() {
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    view.setBackgroundDrawable(resource);
                }
            }
        });
    }

    /**
     * Applies the same rounded-corner background as loadBackgroundBitmap, loaded from a resource
     * id and only when the context is valid.
     */
    public void loadBackgroundResource(Context context, int resourceId, final View view, int defSrc) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(Integer.valueOf(resourceId)).bitmapTransform(new RoundedCornersTransformation(context, 15, 0, RoundedCornersTransformation.CornerType.ALL)).into(new SimpleTarget<GlideDrawable>() {
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        view.setBackgroundDrawable(resource);
                    }
                }
            });
        }
    }

    /**
     * CenterCrop runs first and crops to the view's size, then the blur works on a fifth of that
     * cropped bitmap. Reversing the order would blur the whole image and crop afterwards.
     */
    public void loadCroppedBlur(Context context, float radius, String url, ImageView view) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).bitmapTransform(new CenterCrop(context), new BlurTransformation(context, radius)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
        }
    }

    /**
     * With applyClip set, the clipped image is blurred at half scale rather than a fifth.
     */
    public void loadBlurImageWithFlag(Context context, float radius, String url, ImageView view, boolean applyClip) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(url).bitmapTransform(new BlurTransformation(context, radius, applyClip)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
        }
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality while the encoding exceeds the size
     * limit, then decodes the last bytes into a new bitmap that has no alpha.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The first pass encodes at 100 again, and later passes step down through 90, 80 and so on
        // to 0; the loop stops after quality 0 even if the data is still too large. Integer
        // division puts the cut at 101 KB: 102,500 bytes / 1024 is 100, which is not greater than
        // 100.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Reads only the image's dimensions first, then decodes with a sample size chosen from them
     * and passes the result through compressBitmap.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        // A landscape image wider than 480 is divided by 480, a portrait image taller than 800 by
        // 800, and any other image keeps a factor of 1. Examples: 1920×1080 gives 4, 1080×1920
        // gives 2 (2.4 truncated), and 800×800 gives 1. The decoder rounds the sample size down to
        // a power of two, so 3 acts as 2.
        if (w <= h || w <= 480.0f) {
            be = w < h ? h > 800.0f ? (int) (((float) options.outHeight) / 800.0f) : 1 : 1;
        } else {
            be = (int) (((float) w) / 480.0f);
        }
        options.inSampleSize = be > 0 ? be : 1;
        return compressBitmap(BitmapFactory.decodeFile(path, options));
    }

    /**
     * The model loader from VideoGlideModule supplies an InputStream for the BlastURL.
     * as(File.class) asks for a File resource, so the target receives a File rather than a
     * drawable.
     */
    public static void loadVideoStream(Context context, String url, Target target) {
        if (context != null && url != null && CommonUtil.isValidContext(context)) {
            Glide.with(context).using(VideoGlideModule.getModelLoader(), InputStream.class).load(new BlastURL(url)).as(File.class).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
        }
    }

    /**
     * Bypasses both caches, so each call downloads again, and the result is circle-cropped at
     * width×height. The url is logged on every call.
     */
    public void loadAvatar(String url, RequestManager requestManager, Context mContext, int width, int height, SimpleTarget<GlideDrawable> target) {
        Logger.error("glideAvatarImage>>>>", "ImageUrl>>>" + url);
        requestManager.load(url).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).override(width, height).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(target);
    }

    /**
     * Same request as loadAvatar, but it keeps memory caching and stores the circle-cropped,
     * resized result on disk.
     */
    public void loadAvatarWithCache(String url, RequestManager requestManager, Context mContext, int width, int height, SimpleTarget<GlideDrawable> target) {
        requestManager.load(url).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).override(width, height).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
    }

    /**
     * A view that has not been laid out has zero width or height and yields null. Otherwise the
     * view draws itself into an ARGB_4444 bitmap of its own size, which is then scaled to a
     * quarter of the screen in each dimension.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Logger.error(LOG_TAG, "start");
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Logger.error(LOG_TAG, "end");
        view.draw(new Canvas(bmp));
        bmp = scaleBitmap(bmp);
        Logger.error(LOG_TAG, "end  end");
        return bmp;
    }

    /**
     * Targets a quarter of the screen's width and height whatever the bitmap's shape, so the
     * aspect ratio can change. Example: a 1080×600 bitmap on a 1080×1920 screen scales by 0.25 and
     * 0.8, giving 270×480.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = CommonUtil.getScreenWidth(MyApplication.getInstance()) / 4;
        int newHeight = CommonUtil.getScreenHeight(MyApplication.getInstance()) / 4;
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / ((float) width), ((float) newHeight) / ((float) height));
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Encodes as JPEG at quality 100 and, if the result exceeds 1024 KB, encodes once more at 50.
     * The dimensions of those bytes choose a sample size by the same rule as decodeSampledBitmap,
     * and the sampled decode then goes through compressBitmap for the 100 KB step.
     */
    public static Bitmap compressBitmapToLimit(Bitmap imgBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            imgBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        if (w <= h || w <= 480.0f) {
            be = w < h ? h > 800.0f ? (int) (((float) options.outHeight) / 800.0f) : 1 : 1;
        } else {
            be = (int) (((float) w) / 480.0f);
        }
        options.inSampleSize = be > 0 ? be : 1;
        return compressBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options));
    }

    /**
     * Loads a resource id into the caller's target with SOURCE caching and the caller's
     * placeholder.
     */
    public void loadIntoSimple(int resId, Context context, int defaultImage, SimpleTarget<GlideDrawable> target) {
        if (CommonUtil.isValidContext(context)) {
            Glide.with(context).load(Integer.valueOf(resId)).placeholder(defaultImage).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
        }
    }

    // Names the callers use for the members above.

    public static void loadImage(String url, ImageView view, int defaultImage) {
        // Uses the view's own context both for the request and for the validity check.
        loadHolderImage(url, view.getContext(), view, defaultImage);
    }

}
