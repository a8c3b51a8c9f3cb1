/*
 * Produces a blurred image of a view. captureView draws the view into an ARGB_8888 bitmap of its
 * current size, and blurBitmap shrinks that to 40 percent and runs RenderScript's intrinsic blur
 * on it. The result keeps the reduced size: a 1080 x 1920 view yields a 432 x 768 bitmap.
 */
package net.tortara.runtopia.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {


    /* 模糊半径 */
    public static final float BLUR_RADIUS = 17.5f;

    /* 模糊前位图的缩小比例 */
    public static final float DOWNSAMPLE_SCALE=0.4f;

    public static Bitmap blurView(View realView) {

        Bitmap realImage = BlurBuilder.captureView(realView);
        Bitmap destImage = BlurBuilder.blurBitmap(realView.getContext(), realImage);
        return destImage;
    }

    /**
     * 先取得视图的位图
     */
    public static Bitmap captureView(View v) {

        // Needs a laid-out view: a width or height of 0 makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * 模糊给定的位图并返回它
     */
    public static Bitmap blurBitmap(final Context context, Bitmap image) {
    /* 缩放比例，减少图片之前提供预模糊的 */
        int width = Math.round(image.getWidth() * DOWNSAMPLE_SCALE);
        int height = Math.round(image.getHeight() * DOWNSAMPLE_SCALE);

        // With filter set to false, the scaled copy uses nearest-neighbour sampling.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // Same size and config as the input; its pixels are overwritten by copyTo below.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);


        RenderScript rsScript = RenderScript.create(context);
        // U8_4 matches the four 8-bit channels of ARGB_8888.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));

        Allocation tmpIn = Allocation.createFromBitmap(rsScript, inputBitmap);
        Allocation tmpOut= Allocation.createFromBitmap(rsScript, outputBitmap);
        // Applied to the reduced bitmap, a radius of 17.5 spans about 43.75 pixels of the original
        // (17.5 / 0.4); ScriptIntrinsicBlur accepts radii up to 25.
        theIntrinsic.setRadius(BLUR_RADIUS);

        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);

        // The native RenderScript objects are released once the pixels have been copied back.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rsScript.destroy();

        return outputBitmap;
    }


}
