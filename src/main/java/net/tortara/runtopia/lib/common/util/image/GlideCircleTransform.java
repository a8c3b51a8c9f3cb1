/*
 * Glide transformation that crops an image to its centred square and paints it as an anti-aliased
 * circle on a transparent ARGB_4444 bitmap, reusing a pooled bitmap when one is available;
 * transform simply delegates to circleCrop.
 */
package net.tortara.runtopia.lib.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {
    public GlideCircleTransform(Context context) {
        super(context);
    }

    public Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // For a 300x200 source, size is 200, x is 50 and y is 0, so the middle 200x200 square is
        // taken.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        }

        // createBitmap returns the source itself when the square is already the full image, so
        // source is released here only when a separate copy was made.
        if (squared != source) {
            source.recycle();
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // With CLAMP and no matrix the shader maps squared 1:1 from the origin, so the circle
        // centred at (r, r) with radius r covers exactly that square.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // In the already-square case this also releases the original source.
        squared.recycle();
        return result;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source,int outWidth,int outHeight) {
        return circleCrop(pool, source);
    }

    @Override
    public String getId() {
        return null;
    }
}
