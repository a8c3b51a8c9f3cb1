/*
 * Starts Glide loads into ImageViews or caller-supplied targets, defines four bitmap
 * transformations (rounded corners, blur, circle crop, rotation), and adds local routines that
 * capture a view, scale it and JPEG-compress bitmaps. The instance load methods come in Context,
 * framework Fragment and support Fragment overloads that differ only in the Glide.with argument
 * and where a transformation gets its Context. Several static loaders store the url in the view's
 * tag before loading and compare it when the image arrives, so a view re-targeted by a later call
 * keeps the newer image. The transformations are inner classes, created inside the singleton's
 * instance methods.
 */
package net.tortara.util;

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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import net.tortara.R;
import net.tortara.ui.MyApplication;
import net.tortara.view.ProgressHandler;
import net.tortara.view.ProgressModelLoader;
import net.tortara.view.RoundProgressBar;


/**
 * glide加载图片工具类
 */
public class GlideLoaderUtil {
    /**
     * Tag for the Logger calls in captureView; holds the fully qualified class name.
     */
    private static final String CLASS_TAG = GlideLoaderUtil.class.getName();

    /**
     * Set once by getInstance and returned on every later call.
     */
    private static GlideLoaderUtil instance = null;
    /**
     * Matched with equals in the loadImage overloads: a null tag or this value picks the chain
     * that passes placeholder and errorholder, gifTag picks the a_17 chain, and any other string
     * starts no load.
     */
    public static  String bitmapTag = "GLIDEUTILS_GLIDE_LOAD_BITMAP";
    public static  String gifTag = "GLIDEUTILS_GLIDE_LOAD_GIF";
    private GlideLoaderUtil() {

    }

    /**
     * The second null check, made while holding the class lock, keeps two threads that both saw
     * null on the first call from each creating an instance.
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
     * Any tag other than null, bitmapTag or gifTag returns without starting a request, leaving the
     * view as it was. The gifTag branch ignores both resource ids. Example: tag
     * "GLIDEUTILS_GLIDE_LOAD_GIF" takes the second branch.
     */
    public void loadImage(Context context, String url, ImageView imageView,
                          int placeholder, int errorholder, String tag) {
        // The null test comes first so tag.equals is never invoked on a null tag.
        if (tag == null || tag.equals(bitmapTag)) {
            Glide.with(context)
                    .load(url).c(placeholder).e(errorholder).c_2().into(imageView);
        } else if (tag.equals(gifTag)) {
            Glide.with(context)
                    .load(url).a_17().c_2().into(imageView);
        }

    }

    /**
     * Same branching as the Context overload; Glide.with(fragment) ties the request to this
     * fragment's lifecycle.
     */
    public void loadImage(Fragment fragment, String url, ImageView imageView,
                          int placeholder, int errorholder, String tag) {
        if (tag == null || tag.equals(bitmapTag)) {
            Glide.with(fragment)
                    .load(url).c(placeholder).e(errorholder).c_2().into(imageView);
        } else if (tag.equals(gifTag)) {
            Glide.with(fragment)
                    .load(url).a_17().c_2().into(imageView);
        }
    }

    /**
     * Support-library Fragment form of the same branching.
     */
    public void loadImage(android.support.v4.app.Fragment fragment, String url, ImageView imageView,
                          int placeholder, int errorholder, String tag) {
        if (tag == null || tag.equals(bitmapTag)) {
            Glide.with(fragment)
                    .load(url).c(placeholder).e(errorholder).c_2().into(imageView);
        } else if (tag.equals(gifTag)) {
            Glide.with(fragment)
                    .load(url).a_17().c_2().into(imageView);
        }
    }

    /**
     * Displays the image cut to its centred square and clipped to a circle by
     * GlideCircleTransform.
     */
    public void loadCircleImage(Context context, String url, ImageView imageView) {

        Glide.with(context)
                .load(url).a_11(new GlideCircleTransform(context)).into(imageView);

    }

    /**
     * fragment.getActivity() supplies the transformation's Context, so the fragment is expected to
     * be attached when this is called.
     */
    public void loadCircleImage(final Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment)
                .load(url).a_11(new GlideCircleTransform(fragment.getActivity())).into(imageView);

    }

    public void loadCircleImage(final android.support.v4.app.Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment)
                .load(url).a_11(new GlideCircleTransform(fragment.getActivity())).into(imageView);

    }

    /**
     * A negative round selects the 4 dp default; zero or more is used as the dp radius, so 0 gives
     * square corners. Example: round 6 on a density-2 screen draws 12 px corners.
     */
    public void loadRoundImage(Context context, String url, ImageView imageView, int round) {
        if (round < 0) {
            Glide.with(context)
                    .load(url).a_11(new GlideRoundTransform(context)).into(imageView);
        } else {
            Glide.with(context)
                    .load(url).a_11(new GlideRoundTransform(context, round)).into(imageView);
        }
    }

    /**
     * Same radius rule as the Context overload, with the Context taken from
     * fragment.getActivity().
     */
    public void loadRoundImage(Fragment fragment, String url, ImageView imageView, int round) {
        if (round < 0) {
            Glide.with(fragment)
                    .load(url).a_11(new GlideRoundTransform(fragment.getActivity())).into(imageView);
        } else {
            Glide.with(fragment)
                    .load(url).a_11(new GlideRoundTransform(fragment.getActivity(), round)).into(imageView);
        }
    }

    public void loadRoundImage(android.support.v4.app.Fragment fragment, String url, ImageView imageView, int round) {
        if (round < 0) {
            Glide.with(fragment)
                    .load(url).a_11(new GlideRoundTransform(fragment.getActivity())).into(imageView);
        } else {
            Glide.with(fragment)
                    .load(url).a_11(new GlideRoundTransform(fragment.getActivity(), round)).into(imageView);
        }
    }


    /**
     * Blurs with the fixed radius set inside BlurTransformation; every blurred load shares the
     * transformation id "blur".
     */
    public void loadBlurImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url).a_11(new BlurTransformation(context)).into(imageView);
    }

    public void loadBlurImage(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment)
                .load(url).a_11(new BlurTransformation(fragment.getActivity())).into(imageView);
    }

    public void loadBlurImage(android.support.v4.app.Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment)
                .load(url).a_11(new BlurTransformation(fragment.getActivity())).into(imageView);
    }




    /**
     * rotate is unboxed to float when it is passed to RotateTransformation, so a null Float throws
     * NullPointerException. The angle becomes part of the cache id, e.g. 90f gives "rotate90.0".
     */
    public void loadRotateImage(Context context, String url, ImageView imageView, Float rotate) {

        Glide.with(context)
                .load(url).a_11(new RotateTransformation(context, rotate)).into(imageView);
    }

    public void loadRotateImage(Fragment fragment, String url, ImageView imageView, Float rotate) {
        Glide.with(fragment)
                .load(url).a_11(new RotateTransformation(fragment.getActivity(), rotate)).into(imageView);
    }

    public void loadRotateImage(android.support.v4.app.Fragment fragment, String url, ImageView imageView, Float rotate) {
        Glide.with(fragment)
                .load(url).a_11(new RotateTransformation(fragment.getActivity(), rotate)).into(imageView);
    }
    /**
     * The SimpleTarget receives a Bitmap sized width by height instead of loading straight into
     * the view, and onResourceReady sets it with CENTER_CROP. onLoadStarted and onLoadFailed only
     * switch the view to CENTER_INSIDE and defer to SimpleTarget; the view's image is set only in
     * showBitmap. The tag is written only after a bitmap arrives and is never compared, so a late
     * result replaces whatever the view shows.
     */
    public static void loadBitmap(final String url, final ImageView view, Context context, int width, int height) {

        SimpleTarget simpleTarget = new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                showBitmap(bitmap, glideAnimation);
            }

            public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null bitmap is ignored, and the view keeps its tag and image.
                if (bitmap != null) {
                    view.setTag(url);
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        };
        Glide.with(context)
                .load(url).a_16().b_6(R.drawable.default_list_pic).d_2(R.drawable.default_list_pic).into(simpleTarget);
    }

    /**
     * The url is tagged before the request so showDrawable can drop a result whose url no longer
     * matches, e.g. when a later call has retagged the same view with another url.
     * DiskCacheStrategy.SOURCE keeps the downloaded source data in the disk cache.
     */
    public static void loadSourceImage(final String url, final ImageView view, Context context, int width, int height, int defalt) {
        view.setTag(url);
        Glide.with(context)
                .load(url).c(defalt).e(defalt).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                showDrawable(resource, glideAnimation);
            }

            public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                // The cast requires the view's tag to be a String or null; any other tag type
                // throws ClassCastException. TextUtils.equals treats two nulls as equal.
                // CENTER_CROP is already set above, so a dropped result still changes the scale
                // type.
                if(TextUtils.equals((String)view.getTag(),url)) {
                    view.setImageDrawable(resource);
                }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        });

    }

    /**
     * Same tag-checked display and source disk caching as loadSourceImage, with default_list_pic
     * passed to both c and e.
     */
    public static void loadImageNoMemory(final String url, final ImageView view, Context context) {
        view.setTag(url);
        Glide.with(context)
                .load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).c(R.drawable.default_list_pic)
                .e(R.drawable.default_list_pic).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                showDrawable(resource, glideAnimation);
            }

            public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if(TextUtils.equals((String)view.getTag(),url)) {
                        view.setImageDrawable(resource);
                    }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        });

    }
    /**
     * 自定义的simpleTarget
     *
     * @param target 监听器
     */
    public static void loadTarget(final String url, final ImageView view, Context context, SimpleTarget<GlideDrawable> target) {
        // Only tags the view; the caller's target decides what to show and can compare the view's
        // tag with url itself.
        view.setTag(url);
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .c(R.drawable.default_list_pic)
                .e(R.drawable.default_list_pic)
                .into(target);
    }

    /**
     * A url that starts with "file" loads through Glide's default loaders. Any other url,
     * including null, goes through a ProgressModelLoader built around progressBar. Both branches
     * use hot_default_pic and the source disk cache.
     */
    public static void loadProgressTarget(final String url, final ImageView view, Context context, RoundProgressBar progressBar,SimpleTarget<GlideDrawable> target) {
        view.setTag(url);
        // Testing for null before startsWith sends a null url to the else branch instead of
        // throwing.
        if(url!=null&&url.startsWith("file")){
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .c(R.drawable.hot_default_pic)
                    .e(R.drawable.hot_default_pic)
                    .into(target);
        }else {
            Glide.with(context)
                    .using(new ProgressModelLoader(new ProgressHandler(context,progressBar)))
                    .load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .c(R.drawable.hot_default_pic)
                    .e(R.drawable.hot_default_pic)
                    .into(target);
        }
    }
    /**
     * 自定义的simpleTarget
     *
     * @param target 监听器
     */
    public static void loadSizedTarget(final String url, final ImageView view, Context context, int defalt, SimpleTarget<GlideDrawable> target) {
        // Like loadTarget, but the caller's defalt resource replaces default_list_pic.
        view.setTag(url);
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .c(defalt)
                .e(defalt)
                .into(target);
    }

    /**
     * Loads a drawable resource id. No tag is written or checked, so every ready result is set on
     * view.
     */
    public static void loadResourceImage(final int rId, final ImageView view, Context context, int width, int height, int defalt) {
        Glide.with(context)
                .load(rId).c(defalt).e(defalt).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                showDrawable(resource, glideAnimation);
            }

            public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    view.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }
    /**
     * Tag-checked like loadSourceImage, but with DiskCacheStrategy.ALL, which keeps both the
     * source data and the transformed result on disk.
     */
    public static void loadHotImage(final String url, final ImageView view, Context context, int width, int height) {
        view.setTag(url);
        Glide.with(context)
                .load(url).c(R.drawable.hot_default_pic).e(R.drawable.hot_default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                showDrawable(resource, glideAnimation);
            }

            public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    if (view instanceof ImageView) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if(TextUtils.equals((String)view.getTag(),url)) {
                        view.setImageDrawable(resource);
                    }
                }
            }

            // FIT_XY stretches whatever the view currently shows to fill it, where the other
            // tag-checked loaders use CENTER_INSIDE.
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }
    /**
     * Caller-target form of loadHotImage that caches only the source; the url tag is written, but
     * any check against it is left to target.
     */
    public static void loadHotTarget(final String url, final ImageView view, Context context,
                                     SimpleTarget<GlideDrawable> target) {
        view.setTag(url);
        Glide.with(context)
                .load(url).c(R.drawable.hot_default_pic).e(R.drawable.hot_default_pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
    }

    /**
     * No view is involved, so nothing is tagged and the raw target alone handles the result.
     */
    public static void loadTargetNoMemory(final String url, Context context,
                                          SimpleTarget target) {
        Glide.with(context)
                .load(url).c(R.drawable.default_list_pic).e(R.drawable.default_list_pic).a(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
    }

    public static void loadImageNoMemory(final String url, Context context, ImageView imageView) {
        Glide.with(context).load(url).a(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * The only loader here that uses DiskCacheStrategy.RESULT, which caches the processed output
     * rather than the source; width and height go to b, and true goes to a.
     */
    public static void loadResizedTarget(final String url, Context context, int defalt, final int width, final int height, SimpleTarget<GlideDrawable> target) {
        Glide.with(context)
                .load(url).c(defalt).e(defalt)
                .b(width, height).a(true).diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
    }

    /**
     * Bitmap 圆角变换工具
     */
    public class GlideRoundTransform extends BitmapTransformation {
        /**
         * Corner radius in pixels, fixed at construction as display density times the dp argument.
         */
        private float radius = 0f;

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super(context);
            // Uses the system display density rather than the passed context's, e.g. dp 4 at
            // density 2.75 gives 11.0 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        /**
         * outWidth and outHeight are not read; the result keeps the size of the incoming bitmap.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, toTransform);

        }

        private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap){
            if (bitmap == null) {
                return null;
            }
            // Reuses a same-sized ARGB_8888 bitmap from Glide's pool when one is available and
            // allocates a new one only when pool.get returns null.
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP on both axes only matters outside the bitmap, and the rectangle below equals
            // the bitmap's own bounds. Only the corners outside the rounded outline are left
            // unpainted.
            paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        /**
         * 唯一值
         */
        @Override
        public String getId() {
            // The cache id includes the rounded radius, e.g. 11.0 px gives
            // "net.tortara.util.GlideLoaderUtil$GlideRoundTransform11". Radii that round to the
            // same integer share one id.
            return getClass().getName() + Math.round(radius);
        }
    }

    /**
     * 高斯模糊效果变换工具
     */
    public class BlurTransformation extends BitmapTransformation {
        private RenderScript renderScript;
        /**
         * The application context is kept for re-creating renderScript in transform; the
         * constructor's first create uses the passed context itself.
         */
        private final Context appContext;

        public BlurTransformation(Context context) {
            super(context);
            appContext = context.getApplicationContext();
            // The RenderScript context is destroyed after each transform and recreated when needed.
            renderScript = RenderScript.create(context);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Works on a mutable ARGB_8888 copy: the blurred pixels are copied back into it and it
            // is returned, while toTransform itself is never written.
            Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            if (renderScript == null) {
                renderScript = RenderScript.create(appContext);
            }
            // Allocate memory for Renderscript to work with
            Allocation input = Allocation.createFromBitmap(
                    renderScript,
                    blurredBitmap,
                    Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED
            );
            // The output allocation has the same type as the input, so the same size and element,
            // which lets copyTo fill blurredBitmap exactly.
            Allocation output = Allocation.createTyped(renderScript, input.getType());

            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setInput(input);

            // Set the blur radius
            scriptIntrinsicBlur.setRadius(10);

            // Start the ScriptIntrinisicBlur
            scriptIntrinsicBlur.forEach(output);

            // Copy the output to the blurred bitmap
            output.copyTo(blurredBitmap);

            // The allocations and the script are destroyed before the RenderScript context they
            // were created from.
            input.destroy();
            output.destroy();
            scriptIntrinsicBlur.destroy();
            renderScript.destroy();
            renderScript = null;

            // The input bitmap is left to the loader, which returns it to its pool.

            return blurredBitmap;
        }

        @Override
        public String getId() {
            // A constant id matches the constant blur radius; changing the radius without changing
            // this id would serve old cached results under the same key.
            return "blur";
        }
    }

    /**
     * 圆形图变换工具
     */
    public class GlideCircleTransform extends BitmapTransformation {
        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, toTransform);

        }

        private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }

            // Picks the largest centred square: e.g. 300×200 gives size 200, x = (300−200)/2 = 50,
            // y = 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Output is ARGB_4444, two bytes per pixel against ARGB_8888's four in the round
            // transform. A pooled bitmap of this size and config is reused when the pool has one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The radius is half the side, so for size 200 the circle is centred at (100,100) with
            // radius 100 and touches all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            return result;
        }

        @Override
        public String getId() {
            // The id is the class name alone, since this crop takes no parameters.
            return getClass().getName();
        }
    }

    /**
     * Bitmap旋转工具
     */
    public class RotateTransformation extends BitmapTransformation {
        private float angle = 0f;

        public RotateTransformation(Context context, float angle) {
            super(context);
            this.angle = angle;

        }

        @Override
        public String getId() {
            // The id embeds the angle in Float string form, e.g. 45f gives "rotate45.0", so each
            // angle is cached separately.
            return "rotate" + angle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            // Rotates about the origin. createBitmap sizes the result to the rotated bounds, so
            // 90° on 400×300 gives 300×400, and true turns on filtering. outWidth and outHeight
            // are not read.
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }
    }

    /**
     * Draws the view into an ARGB_4444 bitmap of its current size, then returns a copy scaled to a
     * quarter of the screen. A view with zero width or height, e.g. one not yet laid out, returns
     * null before anything is allocated.
     */
    public static Bitmap captureView(View v) {
        if(v.getWidth() != 0 && v.getHeight() != 0){
            Logger.d(CLASS_TAG, "start");
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
            Logger.d(CLASS_TAG, "end");
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            bitmap = scaleBitmap(bitmap);
            Logger.d(CLASS_TAG, "end  end");
            return bitmap;
        }else{
            return null;
        }

    }

    /**
     * Stretches the bitmap to exactly a quarter of the screen in each dimension, scaling width and
     * height independently, so the aspect ratio can change. Example: a 1080×1920 screen gives
     * 270×480, and a 1080×1000 bitmap gets scales 0.25 and 0.48.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newWidth = CommonUtil.getScreenWidth(MyApplication.getContext())/4;
        final int newHeight = CommonUtil.getScreenHeight(MyApplication.getContext())/4;

// 计算压缩的比率
        float scaleWidth = ((float) newWidth) / w;
        // Float division avoids truncation; 270/1080 in int arithmetic would be 0 and collapse the
        // matrix.
        float scaleHeight = ((float) newHeight) / h;

// 获取想要缩放的matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

// 获取新的bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        return bitmap;
    }

    /**
     * Two-pass decode: the bounds-only pass fills just outWidth and outHeight, and the second pass
     * decodes pixels with a sample size aimed at 480 px wide for landscape or 800 px tall for
     * portrait. The result then goes through compressBitmap.
     */
    private static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int be = 1;
        // Example: 1920×1080 gives be = (int)(1920/480) = 4; 1080×1920 gives (int)(1920/800) = 2;
        // a square image matches neither branch and keeps be = 1.
        if (options.outWidth > options.outHeight && options.outWidth > 480f) {  //以屏幕的宽为基准
            be = (int) (options.outWidth / 480f);
        } else if (options.outWidth < options.outHeight && options.outHeight > 800f) {
            be = (int) (options.outHeight / 800f);
        }
        // Each branch divides a value larger than its divisor, so be is already at least 1; the
        // guard keeps inSampleSize from dropping below 1 in any case.
        options.inSampleSize = be > 0 ? be : 1;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        return compressBitmap(bm);
    }

    /**
     * Re-encodes as JPEG, lowering quality in steps of 10 until the bytes come to at most 100 KB
     * by integer KB (under 103424 bytes) or quality 0 has been tried. The final bytes are then
     * decoded into a new Bitmap. Example: if quality 100 gives 300 KB and 70 gives 95 KB, the loop
     * encodes at 100, 90, 80 and 70, then stops.
     */
    private static Bitmap compressBitmap(Bitmap bm) {
        //质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // The first loop pass re-encodes at quality 100 before the value drops. After the
        // quality-0 pass the value is −10, so the loop ends even if the bytes still exceed 100 KB.
        while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // The returned bitmap comes from the JPEG bytes, so it carries the loss of the final
        // quality and keeps no transparency.
        Bitmap newBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        return newBitmap;
    }

    /**
     * Encodes at quality 50 when the quality-100 JPEG is over 1 MB, then samples the decode toward
     * 480×800 the same way as decodeSampledBitmap, and finally runs the result through
     * compressBitmap.
     */
    private static Bitmap compressAndDecode(Bitmap bitmap) {
        int quality = 100;
        //质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // length/1024 > 1024 holds from 1025 KB, i.e. 1049600 bytes, upward.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        //尺寸压缩
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始该变属性设置为true即可
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bais, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        // A fresh stream over the same bytes is needed because the bounds pass has already
        // consumed bais.
        bais = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(bais, null, newOpts);
        return compressBitmap(bitmap);
    }
}
