/*
 * Static helpers that decode, resize, crop, rotate and re-encode Android bitmaps, convert
 * drawables to bitmaps and paint a number badge onto an icon. The file and URI decoders share one
 * two-pass pattern: a bounds-only decode fills outWidth and outHeight, a sample size is derived
 * from them, and a second decode loads the reduced pixels. Encoders write JPEG either to a file
 * path or into a byte array, and some lower the quality in steps of ten until a size limit is met.
 * Failures mostly surface as null or false rather than exceptions, and the application singleton
 * supplies the context for content resolution, dp conversion and screen size.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.tortara.runtopia.lib.ui.MyApplication;

public class BitmapUtil {
    private final static String TAG = "BitmapUtil";
    /**
     * Returns the bitmap behind a bitmap resource; vector, shape or other non-bitmap drawables
     * yield null.
     */
    public static Bitmap loadBitmapFromResource(Resources resources,int rId) {
        Drawable drawable = resources.getDrawable(rId);
        if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else {
            return null;
        }
    }

    /*原始bitmap和要画的数字*/
    public static Bitmap drawNumberBadge(Bitmap icon_static,int number) {
        // The badge is drawn on a new ARGB_8888 bitmap of the icon's size, so the icon passed in
        // is not drawn on.
        Bitmap launcherBitmap = Bitmap.createBitmap(icon_static.getWidth(),
                icon_static.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(launcherBitmap);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect dst = new Rect(0, 0, icon_static.getWidth(), icon_static.getHeight());
        // A null source rect draws the whole icon into dst, which here equals the icon's own size.
        canvas.drawBitmap(icon_static, null, dst, paint);

        Paint pa = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG); //去锯齿
        pa.setColor(Color.WHITE);
        // Text size is 10 dp converted to pixels through the application context.
        pa.setTextSize(CommonUtil.dpToPxRounded(MyApplication.getInstance(),10.0f));
        String numStr = String.valueOf(number);
        float textDis = pa.measureText(numStr);
        Paint.FontMetrics fontMetrics = pa.getFontMetrics();
        // Both metrics are relative to the baseline, with top negative, so txHeight spans the full
        // line box.
        float txHeight = fontMetrics.bottom-fontMetrics.top;
        float txDis = (icon_static.getHeight()-txHeight)/2;
        // This baseline centres the line box vertically. With height 48, top -28 and bottom 7,
        // txHeight is 35, txDis is 6.5 and y is 34.5, so the box runs from 6.5 to 41.5.
        float y = icon_static.getHeight()-txDis-fontMetrics.bottom;

        Log.d("debug","top : "+fontMetrics.top+" bottom : "+fontMetrics.bottom + " ascent:"+fontMetrics.ascent +" decent : "+fontMetrics.descent);
        Logger.debug(TAG, "ic_launcher.getWidth()/2:"+icon_static.getWidth()/2+",ic_launcher.getHeight()/2:"+icon_static.getHeight()/2);
        pa.setTypeface(Typeface.DEFAULT_BOLD);
        int x = (int) ((icon_static.getWidth() - textDis) / 2);
        canvas.drawText(numStr, x, y, pa);
        return launcherBitmap;
    }

    /*图片压缩，非原尺寸*/
    public static boolean compressImageFile(String path, String compressPath, int maxWidth, int maxHeight) {
        // Returns false when the bounds are zero, the decode fails or the output file cannot be
        // opened.
        boolean bRault = true;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decode bounds -> opts.outWidth / opts.outHeight
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        Logger.info("图片","压缩前："+"w="+w+" h="+h);
        if(w == 0 || h == 0) {
            return false; // File is not image
        }

        // Calculate sample size
        float widthRatio = (float) (w / maxWidth);
        // Both ratios are integer quotients before the cast, so 2999/1000 gives 2.0. A maxWidth or
        // maxHeight of zero makes the division throw ArithmeticException.
        float heightRatio = (float) (h / maxHeight);
        // The larger ratio wins. With 4000x3000 and a 1000x1000 limit the ratios are 4 and 3, so
        // the sample is 4 and the decode is 1000x750. BitmapFactory rounds a sample that is not a
        // power of two down to one.
        int sample = widthRatio >= heightRatio ? Math.round(widthRatio) : Math.round(heightRatio);
        // An image smaller than the limit gives ratio 0, which is raised to 1 for a full-size
        // decode.
        opts.inSampleSize = sample > 0 ? sample : 1;
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressPath);
            // Once the output file opens the result stays true; the boolean that compress returns
            // is not read.
            src.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }catch (FileNotFoundException e) {
            bRault = false;
        }finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bRault;
    }

    /**
     * Decodes through decodeSampledUri and writes a quality-80 JPEG. Returns true only when a
     * bitmap was decoded and the output file opened.
     */
    public static boolean saveUriAsJpeg(Uri uri, String compressPath, int maxWidth, int maxHeight) {
        boolean bRault = false;
        Bitmap src = decodeSampledUri(uri, maxWidth, maxHeight);
        if(src != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(compressPath);
                src.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (FileNotFoundException e) {
                return bRault;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            bRault = true;
        }
        return bRault;
    }

    /**
     * Opens the URI twice through the content resolver: one stream for the bounds pass and a fresh
     * one for the pixel pass, because the first decode consumes its stream. Any exception is
     * swallowed and gives null.
     */
    public static Bitmap decodeSampledUri(Uri uri, int maxWidth, int maxHeight) {
        Bitmap src = null;
        InputStream boundsInput = null;
        InputStream decodeInput = null;
        try {
            boundsInput = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            decodeInput = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsInput, null, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            Logger.info("图片","压缩前："+"w="+w+" h="+h);
            // The sample is the larger integer ratio, so 4000x3000 against 1000x1000 gives 4.
            // BitmapFactory treats a 0 from a small image as 1, and zero limits throw an exception
            // that the catch turns into null.
            int sample = Math.max(w / maxWidth, h / maxHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // On API 19 and below the pixels are marked purgeable, so the system may reclaim them
            // under memory pressure.
            if(Build.VERSION.SDK_INT <= 19){
                options.inPurgeable = true;
            }
            options.inJustDecodeBounds = false;
            src = BitmapFactory.decodeStream(decodeInput, null, options);
        } catch (Exception e) {
        }finally {
            // Each stream is closed in its own try, so a failure on one still lets the other
            // close.
            if(boundsInput != null) {
                try {
                    boundsInput.close();
                } catch (IOException e) {
                }
            }
            if(decodeInput != null) {
                try {
                    decodeInput.close();
                } catch (IOException e) {
                }
            }
        }
        return src;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Normal, mirrored or missing tags and
     * read errors all give 0.
     */
    public static int readExifRotation(String filePath) {
        int rotationDegrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationDegrees;
    }

    /**
     * Overwrites the file at path with a rotated quality-100 JPEG, first downsampling toward
     * screen size. Nothing is written when the bounds are zero or decoding fails.
     */
    public static void rotateImageFile(String path, float degress) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decode bounds -> opts.outWidth / opts.outHeight
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        if(w == 0 || h == 0) {
            return ; // File is not image
        }

        // Calculate sample size
        float widthRatio = (float) (w / CommonUtil.getScreenWidth(MyApplication.getInstance()));
        // Uses the same integer-quotient sampling as compressImageFile, measured against the
        // screen, so an image smaller than the screen keeps sample 1.
        float heightRatio = (float) (h / CommonUtil.getScreenHeight(MyApplication.getInstance()));
        int sample = widthRatio >= heightRatio ? Math.round(widthRatio) : Math.round(heightRatio);
        opts.inSampleSize = sample > 0 ? sample : 1;
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) {
            return ;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degress);

        // The matrix produces the rotated copy; for 90 or 270 degrees its width and height are
        // swapped.
        Bitmap bitmap = Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(),matrix,false);

        FileOutputStream out = null;
        try {
            // The stream opens on the source path, replacing the original only after its pixels
            // are already in memory.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes to a quality-100 JPEG in memory. When compress is true the bitmap is recycled after
     * encoding, and the caller must not use it afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean compress) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        //释放资源
        if (compress) {
            bitmap.recycle();
        }
        byte[] bytes = bao.toByteArray();
        try {
            bao.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Two-pass sampled decode with the ratio rule of compressImageFile but without the zero-size
     * check; a non-image gives null from the second decode.
     */
    public static Bitmap decodeSampledFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decode bounds -> opts.outWidth / opts.outHeight
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;

        // Calculate sample size
        float widthRatio = (float) (w / maxWidth);
        // Integer quotients again: a 1500x1000 file with a 1000x1000 limit gives ratios 1 and 1,
        // so it loads at full size.
        float heightRatio = (float) (h / maxHeight);
        int sample = widthRatio >= heightRatio ? Math.round(widthRatio) : Math.round(heightRatio);
        opts.inSampleSize = sample > 0 ? sample : 1;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * The first loop pass repeats quality 100, then tries 90 down to 0. If even quality 0 exceeds
     * maxBytes, that last encoding is returned anyway.
     */
    public static byte[] compressToMaxBytes(Bitmap src, int maxBytes){
        int quality = 100;
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, outputstream);
        while (outputstream.toByteArray().length > maxBytes && quality >= 0){
            outputstream.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, outputstream);
            quality -= 10;
        }
        return outputstream.toByteArray();
    }

    /**
     * Reads only the header and returns {width, height} from the bounds pass, with no pixel memory
     * allocated.
     */
    public static int[] getImageSize(String path){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decode bounds -> opts.outWidth / opts.outHeight
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new int[]{opts.outWidth, opts.outHeight};
    }

    /**
     * Decodes through a buffered stream with options from buildDecodeOptions; exceptions are
     * printed and give null.
     */
    public static Bitmap decodeFileScaled(String filePath, int w, int h) {
        Bitmap bmp = null;
        FileInputStream rawIntputStream = null;
        BufferedInputStream ins = null;

        try {
            rawIntputStream = new FileInputStream(filePath);
            ins = new BufferedInputStream(rawIntputStream);
            bmp = BitmapFactory.decodeStream(ins, null, buildDecodeOptions(filePath, w, h));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close failures, including a stream that was never opened, are caught and printed, so
            // the bitmap variable is still returned.
            try{
                ins.close();
                rawIntputStream.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * Builds RGB_565 options without dithering, with a sample that averages the two integer
     * ratios: 4000x3000 to 1000x1000 gives (4+3)/2 = 3. Any zero size leaves the sample at 1.
     */
    private static BitmapFactory.Options buildDecodeOptions(String filePath, int w, int h) {
        // Only decode the image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int pw = options.outWidth;
        int ph = options.outHeight;

        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        if(pw != 0 && ph != 0 && w != 0 && h != 0){
            options.inSampleSize = (pw / w + ph / h) / 2;
        }
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Downsamples landscape images toward 480 wide and portrait ones toward 800 tall, then
     * re-encodes to about 100 KB. A 1920x1080 file gives 1920/480 = 4; a square image keeps sample
     * 1 because neither branch matches.
     */
    public static Bitmap decodeAndCompressFile(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 800;
        float ww = 480;
        int be = 1;
        if(w > h && w > ww){
            be = (int)(options.outWidth / ww);
        }else if (w < h && h > hh){
            be = (int)(options.outHeight / hh);
        }
        if(be <= 0){
            be = 1;
        }
        options.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(filePath,options);

        return compressBitmapQuality(bitmap);
    }

    /**
     * Lowers the quality by 10 until the encoding is at most 100 whole KB (under 103424 bytes) or
     * the quality reaches 0. Those bytes are then decoded back into a bitmap of the same size that
     * carries the compression loss.
     */
    private static Bitmap compressBitmapQuality(Bitmap bitmap){
        int quality = 100;
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputstream);
        while (outputstream.toByteArray().length / 1024 > 100 && quality > 0){
            outputstream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputstream);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputstream.toByteArray()), null, null);
    }

    /**
     * 伸缩求长，再中心截取maxSideLen*maxSideLen正方形
     */
    public static Bitmap scaleAndCropCenter(Bitmap bitmap,int maxSideLen){
        // Null input or a non-positive size gives null; an image with either side at or below
        // maxSideLen is returned as is.
        if(bitmap != null && maxSideLen>0){
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if(w>maxSideLen && h>maxSideLen){
                int maxSrc = Math.max(w,h);
                int minSrc = Math.min(w,h);
                //按长度较短那边进行缩放屏幕
                int targetLong = maxSideLen*maxSrc/minSrc;
                int newW = w>h?targetLong:maxSideLen;
                int newH = w>h?maxSideLen:targetLong;
                Bitmap newScreenshot = null;
                try {
                    newScreenshot = Bitmap.createScaledBitmap(bitmap,newW,newH,true);
                }catch (Exception ex ){
                    return null;
                }

                // The offsets centre the crop on the long axis: for 600x400 they are startX 100
                // and startY 0, cutting a 400x400 square.
                int startX = (newW-maxSideLen)/2;
                int startY = (newH-maxSideLen)/2;
                try {
                    bitmap = Bitmap.createBitmap(newScreenshot,startX,startY,maxSideLen,maxSideLen);
                    newScreenshot.recycle();
                }catch (Exception ex){
                    bitmap = null;
                }
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }
    /**
     * Cuts a full-width strip of cropHeight rows starting at row pos[0], then stretches it to a
     * maxSize square without keeping its aspect. Any exception, such as a strip past the bottom
     * edge, leaves null, as do null input and a non-positive maxSize.
     */
    public static Bitmap cropAndScale(Bitmap oldBitmap,int maxSize,int pos[],int cropHeight){
        Bitmap retBitmap = null;
        if(oldBitmap != null && maxSize>0){
            Bitmap newBitmap = null;
            int oldW = oldBitmap.getWidth();
            int oldH = oldBitmap.getHeight();
            try {
                newBitmap = Bitmap.createBitmap(oldBitmap,0,pos[0],oldW,cropHeight);
                int maxSrc = Math.max(oldW,oldH);
                int minSrc = Math.min(oldW,oldH);
                int targetLong = maxSize*maxSrc/minSrc;
                retBitmap = Bitmap.createScaledBitmap(newBitmap,maxSize,maxSize,true);
                if(retBitmap == null){
                    retBitmap = newBitmap;
                }

            }catch (Exception ex ){

            }
        }
        return retBitmap;
    }
    /**
     * Stretches the bitmap to maxLen by maxLen, without keeping its aspect, only when both sides
     * exceed maxLen; otherwise the input comes back unchanged.
     */
    public static Bitmap scaleToSquare(Bitmap bitmap, int maxLen) {
        if (bitmap == null || maxLen <= 0) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width > maxLen && height > maxLen) {//需要缩放
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxLen, maxLen,  true);
            }catch (Exception ex){
                bitmap = null;
            }
        }

        return bitmap;
    }
    /**
     * Keeps the aspect ratio: 420x300 with 210 gives height (int)(210 x 0.714...) = 150. Narrower
     * inputs are returned unchanged.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int maxLen) {
        if (bitmap == null || maxLen <= 0) return null;

        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();
        float len = (float) oriHeight / (float) oriWidth;
        if (oriWidth > maxLen) {//需要缩放
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxLen, (int) (maxLen * len), true);
            }catch (Exception ex){
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * Builds a 210x210 image on a dark opaque background, with the input scaled to width 210 and
     * centred vertically.
     */
    public static Bitmap makeAvatar(Bitmap bitmap) {
        int outputWidth = 210;
        int outputHeight = 210;
        Bitmap output = Bitmap
                .createBitmap(outputWidth, outputHeight,
                        Bitmap.Config.ARGB_8888);
        // An input not wider than 210 is drawn at its own size from the left edge.
        Bitmap tempBitmap = scaleToWidth(bitmap, outputWidth);
        final Paint paint = new Paint();
        Canvas canvas = new Canvas(output);
        canvas.drawColor(0xff34343e);
        // y is half the leftover height, so a 210x150 image sits at y 30; a taller one gets a
        // negative y and is clipped at top and bottom.
        canvas.drawBitmap(tempBitmap, 0, (output.getHeight()-tempBitmap.getHeight())/2, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return output;
    }

    /*获取本地图片资源转化为bitmap*/
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an intrinsic
        // size, and createBitmap then throws.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones get the smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity()!= PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable passed in, so it keeps these bounds after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmapSized(Drawable drawable,int specifiedWidth,int specifiedHeight) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The requested sizes replace the intrinsic ones, so the drawable is stretched to fill
        // them.
        height = specifiedHeight;
        width = specifiedWidth;
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmapTo1080x648(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect is not kept: a 540x540 input scales by 2.0
        // and 1.2.
        float scaleWidth = (float) 1080 / w;
        float scaleHeight = (float) 648 / h;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static Bitmap drawableToBitmapIntrinsic(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap cropAndScaleBitmap(Bitmap oldBitmap, int maxSize, int pos[], int cropHeight) {
        return cropAndScale(oldBitmap, maxSize, pos, cropHeight);
    }

    /**
     * JPEG at the given quality (0 to 100).
     */
    public static byte[] compressToJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

}
