/*
 * Decodes image files with a power-of-two downsampling factor so neither side exceeds a limit,
 * 1024 by default. Each method first reads only the bounds, then finds the smallest shift n with
 * width >> n and height >> n both within the limit, and uses 2^n as inSampleSize.
 * decodeSampledBitmap and decodeSampledBitmapWithDegree then reopen the file for the real RGB_565
 * decode, the latter also rotating the result, while decodeBoundsOptions returns the prepared
 * options for the caller to decode with.
 */
package net.tortara.ui.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.util.Logger;

public class Bimp {
    /**
     * A static list shared by every user of the class for the life of the process.
     */
    public static List<String> selectedPaths = new ArrayList<String>();
    //图片最大宽高
    public static final int MAX_IMAGE_SIZE = 1024;
    public static boolean isCompressEnabled = true;

    public static Bitmap decodeSampledBitmap(String filePath, Integer maxSizes) throws IOException {
        // A null limit falls back to MAX_IMAGE_SIZE.
        Integer maxSize = (maxSizes == null) ? MAX_IMAGE_SIZE : maxSizes;
        int sampleSize = 0;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and it
        // consumes the stream, which is why the file is opened again for the real decode.
        BitmapFactory.decodeStream(bis, null, ops);
        bis.close();
        // Example: 4000x3000 with limit 1024 gives 2000x1500 at n=1 and 1000x750 at n=2, so n
        // stops at 2 and inSampleSize becomes 4.
        while ((ops.outWidth >> sampleSize) > maxSize || (ops.outHeight >> sampleSize) > maxSize) {
            sampleSize++;
        }

        bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        ops.inSampleSize = (int) Math.pow(2.0D, sampleSize);
        Logger.d("huan:",String.valueOf(ops.inSampleSize));
        ops.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha.
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm2 = BitmapFactory.decodeStream(bis, null, ops);
        bis.close();
        return bm2;
    }

    public static Bitmap decodeSampledBitmapWithDegree(String photoFile, Integer maxSizes, int rotate_degree) throws IOException {
        Integer maxSize = (maxSizes == null) ? MAX_IMAGE_SIZE : maxSizes;
        int sampleSize = 0;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(photoFile)));
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, ops);
        bis.close();
        while ((ops.outWidth >> sampleSize) > maxSize || (ops.outHeight >> sampleSize) > maxSize) {
            sampleSize++;
        }

        bis = new BufferedInputStream(new FileInputStream(new File(photoFile)));
        ops.inSampleSize = (int) Math.pow(2.0D, sampleSize);
        ops.inJustDecodeBounds = false;
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm2 = BitmapFactory.decodeStream(bis, null, ops);
        bis.close();
        // Rotation through ImageControl is applied only for a nonzero degree, after downsampling,
        // so it works on the smaller bitmap.
        if (rotate_degree != 0) {
            Logger.v("pic_chat", "degree:" + rotate_degree);
            bm2 = ImageControl.rotateBitmap(rotate_degree, bm2);
        }
        return bm2;
    }
    /**
     * Returns options with outWidth and outHeight at full size, inSampleSize set and
     * inJustDecodeBounds cleared, ready for a decode call by the caller.
     */
    public static BitmapFactory.Options decodeBoundsOptions(String photoFile, Integer maxSizes) throws IOException {
        Integer maxSize = (maxSizes == null) ? MAX_IMAGE_SIZE : maxSizes;
        int sampleSize = 0;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(photoFile)));
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, ops);
        bis.close();
        while ((ops.outWidth >> sampleSize) > maxSize || (ops.outHeight >> sampleSize) > maxSize) {
            sampleSize++;
        }
        ops.inSampleSize = (int) Math.pow(2.0D, sampleSize);
        ops.inJustDecodeBounds = false;
        return ops;
    }
}
