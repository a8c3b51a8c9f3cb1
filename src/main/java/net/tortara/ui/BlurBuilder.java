/*
 * Produces a blurred bitmap, either from a view (drawn into a bitmap first) or from a bitmap
 * passed in. The source is shrunk, run through RenderScript's intrinsic Gaussian blur, and
 * returned at the reduced size; every RenderScript object is created and destroyed within the same
 * call.
 */
package net.tortara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {
    /**
     * Must stay within the 0 to 25 range that ScriptIntrinsicBlur accepts.
     */
    private static final float BLUR_RADIUS = 17.5f;
    private static final float SCALE_FACTOR = 0.4f;

    public static Bitmap blurView(View v) {
        return blurBitmap(v.getContext(), captureView(v));
    }
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // Downscaling cuts the pixel work and widens the blur. A 1080x1920 source becomes 432x768,
        // and the result keeps that smaller size.
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * SCALE_FACTOR),
                Math.round(bitmap.getHeight() * SCALE_FACTOR), false);

        // Copy of the scaled bitmap, giving the output allocation a target of the same size and
        // config.
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);

        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(input);
        blurScript.forEach(output);
        // The blurred pixels have to be copied out of the output allocation before it is
        // destroyed.
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        blurScript.destroy();
        rs.destroy();
        return blurredBitmap;
    }
    private static Bitmap captureView(View view) {
        // The view must be laid out first; a width or height of 0 makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }
}
