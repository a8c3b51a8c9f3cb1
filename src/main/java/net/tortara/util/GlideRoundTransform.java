/*
 * Glide transformation that redraws each image into a bitmap of the requested output size with
 * rounded corners, reusing a pooled bitmap when one fits. The corner radius is fixed per instance
 * from a dp value scaled by the system display density. Each constructor call also stores a
 * screen-derived width and a quarter of it in static fields shared by all instances.
 */
package net.tortara.util;

import net.tortara.runtopia.lib.common.util.CommonUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import net.tortara.R;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * In dp; the constructor converts it to pixels.
     */
    public static final int DEFAULT_RADIUS = 4;

    private float radius = 0;
    /**
     * Static, so every construction overwrites these values for all instances.
     */
    private static int availableWidth = 0;
    private static int columnWidth = 0;
    public GlideRoundTransform(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Example: 4 dp at density 2.0 gives an 8-pixel radius. The system density is used, not
        // the density of the passed context.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        // Screen width minus the common_24 dimension in pixels. For example, a 1000-pixel result
        // gives columnWidth 250.
        availableWidth = CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_24);
        columnWidth = availableWidth / 4;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Glide passes the target size, and the result always has exactly outWidth by outHeight
        // pixels.
        return roundCornersResized(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Same drawing as roundCornersResized but keeps the source's own width and height.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        Bitmap result = null;
        if (source != null) {
            // Reuses a pooled bitmap of the exact size and ARGB_8888 config when the pool has one;
            // otherwise a new one is allocated.
            result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);

        }
        return result;
    }
    
    private Bitmap roundCornersResized(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = null;
        if (source != null) {
            result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(outWidth, outHeight,
                        Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader doesn't scale the source. A 200x200 source drawn into 100x100 shows only
            // its top-left quarter, and a smaller source has its edge pixels stretched outward by
            // CLAMP.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, outWidth, outHeight);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        return result;
    }


    @Override
    public String getId() {
        // Glide keys cached results by this id, so instances whose radii round to the same pixel
        // count share cached output.
        return getClass().getName() + Math.round(radius);
    }
}
