/*
 * Glide transformation that shrinks an image and blurs it with RenderScript's intrinsic Gaussian
 * blur. When useClip is set, transform first renders a bottom-anchored clip of the source through
 * drawableToBitmap. It then shrinks the image with scaleBitmap, to half size for the clip and a
 * fifth otherwise, blurs that small copy in place and returns it. A RenderScript context is
 * created and destroyed inside every transform call, so the renderScript field only ever refers to
 * the most recent one.
 */
package net.tortara.runtopia.lib.common.util.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Desc: Blurry
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Passed straight to ScriptIntrinsicBlur.setRadius, which accepts values above 0 up to 25.
     */
    public float radius;
    public RenderScript renderScript;
    /**
     * When true, transform blurs only the clipped lower part of the source and scales it to 50%
     * instead of 20%.
     */
    public boolean useClip = false;


    /**
     * transform() builds a RenderScript context for each blur and destroys it afterwards.
     */
    public BlurTransformation(Context context, float radius) {
        super(context);
        this.context = context;
        this.radius = radius;
    }

    /**
     * Supplies resources for the BitmapDrawable in the clip path and is the context given to
     * RenderScript.create.
     */
    public Context context;

    public BlurTransformation(Context context, float radius, boolean useClip) {
        this(context, radius);
        this.useClip = useClip;
    }

    /**
     * Scales both axes by the same factor; for example, 1000x800 at 0.2f becomes 200x160. The
     * input is recycled whenever a different bitmap comes back, so callers must not touch it
     * afterwards.
     */
    private Bitmap scaleBitmap(Bitmap bitmap ,float percent) {
        if (percent > 1 || percent <= 0){
            throw new IllegalArgumentException("percent must be < 1 and >= 0");
        }
        if (null ==bitmap){
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(percent, percent);

        Bitmap newbitmap =
                Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        // createBitmap can hand back the very same instance, for example at a factor of 1, and
        // recycling it then would destroy the result.
        if (newbitmap.equals(bitmap)){
            return  newbitmap;
        }
        bitmap.recycle();
        return  newbitmap;
    }

    @TargetApi(17)
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source,int outWidth,int outHeight) {
        Bitmap clipBitmap = null;
         if (useClip){
             // get clip drawable
             Drawable drawable = new BitmapDrawable(context.getResources(), source);
             ClipDrawable clipDrawable = new ClipDrawable(drawable ,
                     Gravity.BOTTOM, ClipDrawable.VERTICAL);
             // visible part, out of 10000
             int clipMax = 7715;
             // ClipDrawable levels run from 0 to 10000, so 7715 keeps the bottom 77.15% of the
             // height visible and leaves the top undrawn.
             clipDrawable.setLevel(clipMax);

             clipBitmap = drawableToBitmap(clipDrawable);
         }


        Bitmap scaleBitmap = null;
        // A failed clip falls back to the unclipped 20% path.
        if (useClip && clipBitmap != null) {
            scaleBitmap = scaleBitmap(clipBitmap, 0.5f);
        } else {
            scaleBitmap = scaleBitmap(source, 0.2f);
        }

        renderScript = RenderScript.create(context);
        // The input wraps scaleBitmap, and blurOutput takes the same type, so copyTo can write the
        // blurred pixels straight back into that bitmap.
        Allocation blurInput = Allocation.createFromBitmap(renderScript, scaleBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation blurOutput = Allocation.createTyped(renderScript, blurInput.getType());

        // The script is created for four 8-bit channels per pixel.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setRadius(radius);
        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);
        blurOutput.copyTo(scaleBitmap);
        // In the clip path scaleBitmap recycled clipBitmap, so this is where source is released;
        // in the plain path scaleBitmap has already recycled it.
        source.recycle();
        blurInput.destroy();
        blurOutput.destroy();
        blurScript.destroy();
        renderScript.destroy();

        return scaleBitmap;
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap, or RGB_565 if it
     * reports itself opaque. A drawable with no intrinsic size reports -1, and createBitmap then
     * throws.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();

        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap

                .createBitmap(

                        width,

                        height,

                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

                                : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        // The bounds must cover the whole bitmap for draw to fill it; ClipDrawable also works out
        // its clip rectangle from these bounds.
        drawable.setBounds(0, 0, width, height);

        drawable.draw(canvas);

        return bitmap;

    }

    @Override
    public String getId() {
        return null;
    }
}
