/*
 * Static bitmap helpers for the camera feature: applying GPUImage filters, drawing a scaled
 * overlay onto a background, turning photos upright from their EXIF orientation, cropping and
 * scaling to a view or target size, and saving JPEGs that are then announced to the media scanner.
 * The class keeps no shared state, but several methods form pipelines: loadCorrectedBitmap and
 * compressImageFile decode through Bimp.decodeSampled and then rotateBitmapByExif, and fitBitmap
 * decodes through decodeSampledBitmap, which sizes its decode with calculateInSampleSize.
 * Ownership differs by method: some recycle the bitmap they were given, so callers must check each
 * method before reusing an input.
 */
package net.tortara.runtopia.app.media.camera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ImageUtil {
    /**
     * Only fitBitmap and scaleUniform log under this tag; the other methods log under their own
     * literal tags.
     */
    public static final String LOG_TAG = "ImageUtil";

    /**
     * 预览图片添加特效
     * @param bitmap
     * @param gpuList
     * @return
     */
    public static Bitmap applyFilters(Bitmap bitmap, List<GPUImageFilter> gpuList) {
        // A null bitmap returns null before any GPUImage is built; a null gpuList is not checked
        // and would fail at size().
        if(bitmap == null) {
            return null;
        }

        // GPUImage is built on the application instance, so no Activity context has to be passed
        // in or kept.
        GPUImage gpuImage = new GPUImage(MyApplication.getInstance());
        gpuImage.setImage(bitmap);
        // Two or more filters are wrapped in one GPUImageFilterGroup so they are rendered
        // together; with exactly one, the loop sets it directly; with an empty list, no filter
        // from the list is set.
        if (gpuList.size() > 1) {
            gpuImage.setFilter(new GPUImageFilterGroup(gpuList));
        } else {
            for (GPUImageFilter filter : gpuList) {
                gpuImage.setFilter(filter);
            }
        }
        // Returns a new bitmap rendered with the chosen filter; the input bitmap is left as it was
        // and is not recycled here.
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * 将背景图片保存到相册
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // The file goes into a fixed subfolder of the public Pictures directory, named after the
        // current time in milliseconds plus ".jpg".
        File pubDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File filepath = new File(pubDir, "Blast" + "/" + System.currentTimeMillis() + ".jpg");

        // The folder is created on first use; the mkdirs result is not checked, so a failure shows
        // up as the FileOutputStream exception below and the method returns "".
        if (!filepath.getParentFile().exists()) {
            filepath.getParentFile().mkdirs();
        }

        FileOutputStream file = null;
        try {
            file = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, file);

            // Angle 0 matches no case in setExifOrientation's switch, so no orientation tag is set
            // there and the file's attributes are only saved again.
            setExifOrientation(filepath.getAbsolutePath(), 0);

            // The scan broadcast asks the media scanner to index the new file so that gallery apps
            // can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri localUri = Uri.fromFile(filepath);
            intent.setData(localUri);
            context.sendBroadcast(intent);

            file.flush();
            file.close();

        } catch (Exception e) {
            // Any failure while writing returns "" rather than null, so callers tell failure apart
            // by an empty path.
            e.printStackTrace();
            return "";
        } finally {
            // The finally block closes the stream on the failure path as well, whenever it was
            // opened.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }

        // On success the absolute path is returned; the input bitmap is not recycled, unlike in
        // saveBitmapAndRecycle.
        return filepath.getAbsolutePath();
    }

    /**
     * 图片叠加（水印）
     * @param context
     * @param background
     * @param foreground
     * @return 叠加后的图片或错误时为null
     */
    public static Bitmap overlayBitmap(Context context, boolean fullscreen, Bitmap background, Bitmap foreground, float xScale, float yScale) {
        // A null background gives null, and a null foreground returns the background itself with
        // nothing drawn.
        if(background == null) {
            return null;
        }

        if(foreground == null) {
            return background;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();

        Logger.debug("huan", "xScale:" + xScale + ",yScale:" + yScale);
        Logger.debug("huan", "bgWidth,bgHeight,fgHeight+fgWidth:" + bgWidth + "," + bgHeight + "," + fgHeight + "," + fgWidth);
        int width = bgWidth;
        int height = bgHeight;
        // The output has the background's exact size and is ARGB_8888, so any transparency in the
        // foreground survives the draw.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //可通过自定义缩放比例调整图片大小
        int newWidth = (int) (bgWidth * xScale);
        // The foreground's width is xScale of the background's width, and its height keeps the
        // foreground's aspect ratio: with a 1080-wide background, xScale 0.5 and a 400×100
        // foreground, newWidth is 540 and newHeight is 135. yScale is only logged.
        int newHeight = (int) (newWidth * (float) (fgHeight * 1.0 / fgWidth));

        float scale = (float) (fgHeight * 1.0 / fgWidth);
        Logger.debug("huan", "scale:" + scale + ",newWidth:" + newWidth + ",newHeight:" + newHeight);
        // extractThumbnail scales and center-crops to exactly newWidth×newHeight; because that
        // size already has the foreground's ratio, only rounding is cropped off.
        Bitmap newbmp = ThumbnailUtils.extractThumbnail(foreground, newWidth, newHeight);
        Logger.debug("huan", "foreground newWidth:" + newbmp.getWidth() + ", foreground newHeight:" + newbmp.getHeight());

        // The 20dp margin depends on density, for example 40 pixels at density 2.
        int margin = CommonUtil.dpToPxRounded(context, 20.0F);
        int startPosX = 0;
        if(fullscreen) {
            // Fullscreen centers the overlay horizontally, for example (1080 − 540) / 2 = 270;
            // otherwise it sits one margin in from the left edge.
            startPosX = (bgWidth - newWidth) / 2;
        } else {
            startPosX = margin;
        }

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        // The overlay's bottom edge sits one margin above the background's bottom, for example y =
        // 1920 − 135 − 40 = 1745.
        canvas.drawBitmap(newbmp, startPosX, bgHeight - newHeight - margin, null);
        canvas.save();
        canvas.restore();

        // background is recycled here, so callers must not use it after this call. When foreground is
        // null, background itself is returned unrecycled.
        background.recycle();
        newbmp.recycle();
        return newBitmap;
    }

    /**
     * 获取相册最后一张图片
     * @param context
     */
    public static String getLastImagePath(Context context) {
        //限定范围
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only JPEG and PNG rows are queried, sorted by DATE_MODIFIED ascending by default, so the
        // last row read is the most recently modified image.
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
        Logger.error("TAG", "" + mCursor.getCount());
        List<String> result = new ArrayList<String>();
        while(mCursor.moveToNext()) {
            //获取照片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            result.add(path);
        }
        mCursor.close();

        // 返回最后一张图片路径
        if(result.size() > 0) {
            // The last path in the list is the newest; an empty gallery, or no matching rows,
            // returns null.
            return result.get(result.size()-1);
        } else {
            return null;
        }
    }

    /**
     * Sizes the foreground the same way overlayBitmap does, but pins it near the top-left corner
     * instead of the bottom; the background is recycled here as well.
     */
    public static Bitmap overlayBitmapPadded(Context context, boolean fullscreen, Bitmap background, Bitmap foreground, float xScale, float yScale) {
        if(background == null) {
            return null;
        }

        if(foreground == null) {
            return background;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();

        Logger.debug("huan", "xScale:" + xScale + ",yScale:" + yScale);
        Logger.debug("huan", "bgWidth,bgHeight,fgHeight+fgWidth:" + bgWidth + "," + bgHeight + "," + fgHeight + "," + fgWidth);
        int width = bgWidth;
        int height = bgHeight;
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //可通过自定义缩放比例调整图片大小
        int newWidth = (int) (bgWidth * xScale);
        // With the same numbers as overlayBitmap (xScale 0.5, 1080-wide background, 400×100
        // foreground), this gives a 540×135 overlay.
        int newHeight = (int) (newWidth * (float) (fgHeight * 1.0 / fgWidth));

        float scale = (float) (fgHeight * 1.0 / fgWidth);
        Logger.debug("huan", "scale:" + scale + ",newWidth:" + newWidth + ",newHeight:" + newHeight);
        Bitmap newbmp = ThumbnailUtils.extractThumbnail(foreground, newWidth, newHeight);
        Logger.debug("huan", "foreground newWidth:" + newbmp.getWidth() + ", foreground newHeight:" + newbmp.getHeight());

        int marginTop = CommonUtil.dpToPxRounded(context, 10.0F);
        int marginLeft = CommonUtil.dpToPxRounded(context, 5.0F);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        // The overlay starts 5dp from the left and 10dp from the top, for example at (15, 30)
        // pixels on a density-3 screen.
        canvas.drawBitmap(newbmp, marginLeft, marginTop, null);
        canvas.save();
        canvas.restore();

        // After this call only the returned bitmap may be used; the caller's background reference
        // points to recycled memory.
        background.recycle();
        newbmp.recycle();
        return newBitmap;
    }

    /**
     * 设置EXIF
     * @param filePath
     * @param angle
     * @return
     */
    public static boolean setExifOrientation(String filePath, int angle) {
        ExifInterface exifInterface;
        try {
            // An unreadable file or one that is not EXIF-capable returns false before any tag is
            // touched.
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // 仅在90/180/270度时写入方向信息
        switch (angle) {
            // Angles such as 0, 45 or −90 fall through the switch without setting a tag.
            case 90:
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90 + "");
                break;

            case 180:
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_180 + "");
                break;

            case 270:
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_270 + "");
                break;
        }

        // saveAttributes runs for every angle, and the method returns true only when that save
        // succeeds.
        try {
            exifInterface.saveAttributes();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 压缩并修复图片的角度（旋转图片到正确方向）
     * @param filePath
     * @return 修复后的图片（需要recycle）
     */
    public static Bitmap loadCorrectedBitmap(String filePath){
        File file = new File(filePath);
        // A missing file returns null before any decode is tried.
        if(!file.exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Decodes through Bimp.decodeSampled with 1440 as its size argument. If that returns
            // null, getByteCount on the next line throws a NullPointerException, which the
            // Exception catch turns into a null result.
            bitmap = Bimp.decodeSampled(filePath, 1440);
            Logger.error("huan","imageutil bitmap:"+bitmap.getByteCount()/1024);
        }catch (OutOfMemoryError error){
            Log.e("##### OutOfMemoryError", "compress bitmap", error);
            return null;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        Bitmap routeBitmap = null;
        try{
            // The bitmap from the decode is handed to rotateBitmapByExif, which recycles it
            // whenever it has to build a rotated copy.
            routeBitmap = rotateBitmapByExif(filePath, bitmap);
        }catch (OutOfMemoryError error){
            Log.e("##### OutOfMemoryError", "rotatePhoto", error);
            return null;
        }
        if(routeBitmap == null){
            return null;
        }
        return routeBitmap;
    }
    /**
     * Decodes and rotates like loadCorrectedBitmap, then writes the upright image back over the
     * original file as JPEG quality 80, and returns the bitmap.
     */
    public static Bitmap compressImageFile(Context context, String filePath) {
        File file = new File(filePath);
        if(!file.exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bimp.decodeSampled(filePath, 1440);
            Logger.error("huan","imageutil bitmap:"+bitmap.getByteCount()/1024);
        }catch (OutOfMemoryError error){
            Log.e("##### OutOfMemoryError", "compress bitmap", error);
            return null;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        Bitmap routeBitmap = null;
        try{
            routeBitmap = rotateBitmapByExif(filePath, bitmap);
        }catch (OutOfMemoryError error){
            Log.e("##### OutOfMemoryError", "rotatePhoto", error);
            return null;
        }

        // 保存图片
        File tmpFile = new File(file.getPath() + ".tmp");
        // The JPEG is written to a sibling ".tmp" file first, so the original is replaced only
        // after the complete image has been written.
        try {
            FileOutputStream out = new FileOutputStream(tmpFile);
            routeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            // A failed rename is turned into an IOException so that the catch block deletes the
            // temporary file and the scan broadcast is skipped.
            if (!tmpFile.renameTo(file)) {
                throw new IOException("rename failed");
            }

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri localUri = Uri.fromFile(file);
            intent.setData(localUri);
            context.sendBroadcast(intent);

        } catch (Exception e) {
            // A failed save is only logged; the decoded bitmap is still returned, so a non-null
            // result does not prove that the file was rewritten.
            e.printStackTrace();
            tmpFile.delete();
        }

        if(routeBitmap == null){
            return null;
        }
        return routeBitmap;
    }

    /**
     * 旋转图片到正确方向
     * @param filePath
     * @param bitmap
     * @return
     */
    public static Bitmap rotateBitmapByExif(String filePath, Bitmap bitmap) {
        // 根据 EXIF 中的方向信息旋转图片
        int degree = 0;
        // If the EXIF data cannot be read, degree stays 0 and the input bitmap is returned
        // unchanged.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // A missing tag reads as ORIENTATION_UNDEFINED, and mirrored orientations match no
            // case, so both leave degree at 0 and nothing is rotated.
            Logger.error("huan","rotatePhoto oritation "+ori);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }

        if (degree != 0) {
            // 旋转图片
            Matrix m = new Matrix();
            // One rotation matrix is enough here; for 90 and 270 degrees, width and height swap,
            // so a 1440×1080 bitmap comes out 1080×1440.
            m.postRotate(degree);
            // Passing filter true smooths the pixels as they are resampled during the rotation.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            // The unrotated source is recycled once the copy exists, so callers must switch to the
            // returned reference; at degree 0 the same object comes back.
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }

        return bitmap;
    }

    /**
     * 将背景图片保存到相册并回收背景图
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static String saveBitmapAndRecycle(Context context, Bitmap bitmap) {
        // Uses the same folder and millisecond file name as saveBitmap, but writes no EXIF tag.
        File pubDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File filepath = new File(pubDir, "Blast" + "/" + System.currentTimeMillis() + ".jpg");

        if (!filepath.getParentFile().exists()) {
            filepath.getParentFile().mkdirs();
        }

        try {
            FileOutputStream file = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, file);

            file.flush();
            file.close();

            // The scan broadcast is sent only after the stream is flushed and closed, so the
            // scanner reads the complete file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri localUri = Uri.fromFile(filepath);
            intent.setData(localUri);
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns "", the same convention as saveBitmap.
            return "";
        } finally {
            // The bitmap is recycled on success and on failure alike, so the caller must never
            // reuse it. A null bitmap has already failed inside compress and returned "".
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return filepath.getAbsolutePath();
    }

    /**
     * 图片叠加（水印），不回收背景图
     * @param context
     * @param background
     * @param foreground
     * @return 叠加后的图片或错误时为null
     */
    public static Bitmap overlayBitmapKeepBackground(Context context, boolean fullscreen, Bitmap background, Bitmap foreground, float xScale, float yScale) {
        // Uses the same sizing and top-left placement as overlayBitmapPadded, but leaves the
        // background alive, so the caller keeps ownership of it.
        if(background == null) {
            return null;
        }

        if(foreground == null) {
            return background;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();

        Logger.debug("huan", "xScale:" + xScale + ",yScale:" + yScale);
        Logger.debug("huan", "bgWidth,bgHeight,fgHeight+fgWidth:" + bgWidth + "," + bgHeight + "," + fgHeight + "," + fgWidth);
        int width = bgWidth;
        int height = bgHeight;
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //可通过自定义缩放比例调整图片大小
        int newWidth = (int) (bgWidth * xScale);
        // For example, a 720-wide background with xScale 0.25 and a 200×100 foreground gives a
        // 180×90 overlay.
        int newHeight = (int) (newWidth * (float) (fgHeight * 1.0 / fgWidth));

        float scale = (float) (fgHeight * 1.0 / fgWidth);
        Logger.debug("huan", "scale:" + scale + ",newWidth:" + newWidth + ",newHeight:" + newHeight);
        Bitmap newbmp = ThumbnailUtils.extractThumbnail(foreground, newWidth, newHeight);
        Logger.debug("huan", "foreground newWidth:" + newbmp.getWidth() + ", foreground newHeight:" + newbmp.getHeight());

        int marginTop = CommonUtil.dpToPxRounded(context, 10.0F);
        int marginLeft = CommonUtil.dpToPxRounded(context, 5.0F);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(newbmp, marginLeft, marginTop, null);
        canvas.save();
        canvas.restore();

        // Only the scaled foreground is recycled; background stays owned and usable by the caller.
        newbmp.recycle();

        return newBitmap;
    }

    /**
     * 获取View内容生成的Bitmap
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view){
        // The bitmap comes from the view's drawing cache, not a separate copy, and caching stays
        // enabled after the call.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Logger.debug("huan","getViewBitmap");
        return view.getDrawingCache();
    }

    /**
     * 缩放bitmap
     * @param bitmap
     * @param widthScale
     * @param heightScale
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int widthScale, int heightScale) {
        // Despite their names, widthScale and heightScale are target pixel sizes. Each factor is
        // target / current, so 200×100 to (100, 100) gives factors 0.5 and 1.0 and a 100×100
        // result.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) widthScale) / width;
        float scaleHeight = ((float) heightScale) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing filter false means no smoothing while resizing; the input bitmap is not
        // recycled.
        return bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * 质量压缩
     * @param bitmap 位图图片
     */
    public static void compressBitmapToSize(Bitmap bitmap) {
        // The bitmap is first encoded at JPEG quality 100 into memory; the bitmap itself is never
        // changed, and nothing is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The loop lowers quality by 10 and encodes again while the size in whole kilobytes is
        // over 100, which means at least 103,424 bytes, or until quality reaches 0, so there are
        // at most ten more passes.
        int options = 100;

        Logger.error("huan","压缩前bitmap大小:" + bitmap.getByteCount()/1024);

        // 循环判断如果压缩后图片是否大于100kb,大于继续压缩（质量最低到0）
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {
            Logger.debug("huan","bitmapKb:"+baos.toByteArray().length/1024);
            // 重置baos即清空baos
            baos.reset();
            // 每次都减少10
            options -= 10;
            Logger.debug("huan","options:"+options);
            // 这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap bitmapTemp = BitmapFactory.decodeStream(isBm, null, null);
        // The compressed bytes are decoded again only so that their size in memory can be logged.
        Logger.error("huan","压缩后bitmap大小:" + bitmapTemp.getByteCount()/1024);
    }

    /**
     * 裁剪图片
     * @param view
     * @param bitmap
     * @return
     */
    public static Bitmap cropBitmapToView(ImageView view, Bitmap bitmap) {
        // Center-crops the bitmap to the view's aspect ratio; the view must already have a
        // measured width and height, or the ratio is not finite.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算View与图片的宽高比
        float viewWH = (float)view.getWidth() / (float)view.getHeight();
        // The check below uses exact float equality, so only identical ratios skip the crop;
        // ratios that differ by a single pixel still produce a copy.
        float bitmapWH = (float)bitmap.getWidth() / (float)bitmap.getHeight();

        Bitmap finalBitmap = null;
        if(viewWH == bitmapWH) {
            finalBitmap = bitmap;
        } else {
            // A view wider than the bitmap keeps the full width and trims rows evenly from top and
            // bottom: a 1000×1000 bitmap in a 400×200 view gives viewWH 2, height 500, and keeps
            // rows 250 to 750. The other branch keeps the full height and trims columns.
            if(viewWH > bitmapWH) {
                // RGB_565 output has no alpha channel, so transparent pixels in the source lose
                // their transparency.
                finalBitmap = Bitmap.createBitmap(width, (int)(width / viewWH), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(finalBitmap);
                canvas.drawBitmap(bitmap, new Rect(0,(bitmap.getHeight() - (int)(width / viewWH))/2,bitmap.getWidth(),(bitmap.getHeight() - (int)(width / viewWH))/2 + (int)(width / viewWH)),
                        new Rect(0,0,width,(int)(width / viewWH)),null);
            } else {
                finalBitmap = Bitmap.createBitmap((int)(height*viewWH), height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(finalBitmap);
                canvas.drawBitmap(bitmap, new Rect((bitmap.getWidth() - (int)(height*viewWH))/2,0,(bitmap.getWidth() - (int)(height*viewWH))/2 + (int)(height*viewWH),bitmap.getHeight()),
                        new Rect(0,0,(int)(height*viewWH),height),null);
            }
        }

        // The source is recycled unless returned as is, so callers must switch to the returned bitmap.
        if (finalBitmap != bitmap) {
            // The source is recycled only when a new cropped bitmap was made.
            bitmap.recycle();
        }

        return finalBitmap;
    }

    /**
     * 用于把内存中或存储设备上的图片缩放至手机屏幕大小
     * @param bitmap 内存中的bitmap
     * @param url 绝对路径
     * @param scaleWdith 屏幕宽
     * @param scaleHeight 屏幕高
     * @return 缩放后的bitmap
     */
    public static Bitmap fitBitmap(Bitmap bitmap, String url, int scaleWdith , int scaleHeight){
        // The path is decoded only when no bitmap was passed in, using the target size to choose a
        // sample size, which already shrinks large files.
        if (bitmap == null && !TextUtils.isEmpty(url)){
            //内存中没有bitmap时，根据路径读取bitmap
            bitmap = decodeSampledBitmap(url, scaleWdith, scaleHeight);
        }
        if (bitmap==null){
            return null;
        }

        float bmpWdith = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();

        // A bitmap with a zero width or height returns null instead of a division by zero below.
        if (bmpWdith<=0 || bmpHeight<=0){
            return null;
        }
        float s1 = (float)scaleWdith/bmpWdith;
        float s2 = (float)scaleHeight/bmpHeight;
        float xScale = 1;
        float yScale = 1;
        // Each axis gets a factor only when the bitmap is larger than the target, so the image is
        // never enlarged.
        if (scaleWdith < bmpWdith) {
            xScale = s1;
        }
        if (scaleHeight < bmpHeight) {
            yScale = s2;
        }
        Log.e(LOG_TAG, "scaleToFit: width = "+bmpWdith + " height =  Xscale = " +xScale + " Yscale = " +yScale );
        Matrix matrix = new Matrix();

        // The smaller factor is applied to both axes, so the result fits inside the target and
        // keeps its ratio: 2000×1000 into 1080×1920 gives factors 0.54 and 1, uses 0.54, and
        // produces 1080×540.
        if (xScale > yScale){
            matrix.postScale(yScale,yScale);
        }else {
            matrix.postScale(xScale,xScale);
        }

        // The input bitmap is not recycled, including one decoded from the path inside this
        // method.
        return Bitmap.createBitmap(bitmap, 0, 0, (int)bmpWdith, (int)bmpHeight, matrix, true);
    }


    /**
     * 将图片等比缩放
     * @param bitmap 内存中的bitmap
     * @param scaleWdith 目标宽度
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleUniform(Bitmap bitmap, int scaleWdith){
        // Scales both axes by target width / current width and may enlarge: 400×300 with a width
        // of 800 gives a factor of 2.0 and an 800×600 result.
        if(bitmap == null){
            return null;
        }

        float bmpWdith = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();

        if (bmpWdith<=0 || bmpHeight<=0){
            return null;
        }
        float s1 = (float)scaleWdith/bmpWdith;
        float xScale = 1;
        float yScale = 1;
        // Only xScale is used for the matrix; yScale stays 1 and is only logged.
        xScale = s1;

        Log.e(LOG_TAG, "scaleToFit: width = "+bmpWdith + " height =  Xscale = " +xScale + " Yscale = " +yScale );
        Matrix matrix = new Matrix();

        matrix.postScale(xScale,xScale);

        return Bitmap.createBitmap(bitmap, 0, 0, (int)bmpWdith, (int)bmpHeight, matrix, true);
    }

    /**
     * 将屏幕内存中的bitmap缩放成需要的大小，再用于显示；
     * @param path 绝对路径
     * @param reqWidth 需要显示的宽度
     * @param reqHeight 需要显示的高度
     * @return 缩放后的bitmap
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight){
        //先通过底层代码，不用把图片完全加载到内存中的情况下，就能返回一个图片的高度、宽度
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels; the second
        // pass decodes with the computed sample size. An unreadable file yields null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        //通过原始图像的高度以及屏幕大小。计算需要缩放的倍数inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;//缩放
        return BitmapFactory.decodeFile(path, options);
    }

    /*
    @param options  通过BitmapFactory.Options获取原始图片的大小x1 ，y1
    @param reqWidth /@param reqHeight 屏幕可显示的大小x2，y2，我们通过它让原始图片缩放
    计算x1/x2与y1/y2四舍五入后较小的一个，作为显示的倍数

     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // These are the bounds read by decodeSampledBitmap's first pass.
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Sampling starts only when either side exceeds its request; otherwise the value stays at
        // 1 and the image is decoded at full size.
        if (height > reqHeight || width > reqWidth){
            // 计算出实际高度和目标高度的比率
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            // Taking the smaller rounded ratio keeps the decoded image near the request or larger.
            // For a 4000×3000 source and a 1080×1920 request, the ratios are 4 and 2, so 2 is
            // chosen and the decode is about 2000×1500. BitmapFactory treats values below 1 as 1
            // and rounds others down to a power of two.
            final int widthRatio = Math.round((float)width / (float)reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
