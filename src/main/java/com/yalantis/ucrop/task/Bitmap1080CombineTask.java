/*
 * Builds the final image from a CropParam in the background. It decodes the file at the param's
 * path and applies its EXIF rotation and mirror. It cuts out the stored rectangle when shoudcrop
 * is set. If an overlay bitmap was supplied, it stretches the result to 1080×1080 and draws the
 * overlay over its top-left corner. resultBitmap carries the image between these steps. Any
 * throwable is returned from doInBackground, and onPostExecute hands it or resultBitmap to the
 * optional callback on the main thread.
 */
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.callback.Bitmap1080CombineCallback;
import com.yalantis.ucrop.model.CropParam;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Bitmap1080CombineTask extends AsyncTask<Void, Void, Throwable> {
    public Context context;

    /**
     * Optional overlay drawn over the scaled result in resizeTo1080, then recycled and nulled
     * there.
     */
    public Bitmap sourceBitmap;
    /**
     * Set by cropImage to the decoded, possibly cropped image, then replaced by the 1080×1080
     * composite when an overlay exists; this is what the callback receives on success.
     */
    public Bitmap resultBitmap;
    public final CropParam cropParam;
    public final Bitmap1080CombineCallback callback;

    public Bitmap1080CombineTask(@Nullable Bitmap viewBitmap,
                                 @NonNull CropParam cropParam,
                                 Context c,
                                 @Nullable Bitmap1080CombineCallback cropCallback) {

        this.sourceBitmap = viewBitmap;
        this.cropParam = cropParam;
        this.context = c;
        this.callback = cropCallback;
    }

    @Override
    @Nullable
    public Throwable doInBackground(Void... params) {
        // Checked first so that a missing param reaches onCropFailure instead of being thrown.
        if (cropParam == null) {
            return new NullPointerException("ViewBitmap is null");
        }
        try {


            // Order matters: resizeTo1080 reads resultBitmap, which only cropImage sets.
            cropImage();
            resizeTo1080();

        } catch (Throwable throwable) {
            // Every throwable is caught, such as an IllegalArgumentException from a crop rectangle
            // outside the image or an OutOfMemoryError, and becomes the task result.
            return throwable;
        }

        return null;
    }

    private void resizeTo1080() {
        // Without an overlay nothing happens here, so resultBitmap keeps its cropped size instead
        // of 1080×1080.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // Both sides go to 1080 whatever the aspect ratio, with filtering on; for example, an
            // 800×600 crop is stretched to 1080×1080.
            Bitmap newSourceBitmap = Bitmap.createScaledBitmap(resultBitmap, 1080, 1080, true);
            // Canvas can only draw into a mutable bitmap, so an immutable result is copied first.
            if (!newSourceBitmap.isMutable()) {
                newSourceBitmap = newSourceBitmap.copy(newSourceBitmap.getConfig(), true);
            }
            Canvas canvas = new Canvas(newSourceBitmap);
            // The overlay is drawn at its own pixel size from the top-left corner, not scaled to
            // fit.
            canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
            sourceBitmap.recycle();
            sourceBitmap = null;
            resultBitmap = newSourceBitmap;
        }
    }

    /**
     * Returns true only when a crop was made and produced a bitmap; the uncropped path returns
     * false but still sets resultBitmap.
     */
    private boolean cropImage() throws IOException {
        int top = cropParam.top;
        int left = cropParam.left;
        int witdh = cropParam.witdh;
        int height = cropParam.height;
        boolean shoudcrop = cropParam.shoudcrop;
        Bitmap baseBitmap = loadBitmap(cropParam.mImageInputPath);
        // loadBitmap only prints a failed read, so a null bitmap is turned here into an
        // IOException that doInBackground reports.
        if (baseBitmap == null) {
            throw new IOException("Cannot load bitmap: " + cropParam.mImageInputPath);
        }
        if (shoudcrop) {
            resultBitmap = cropBitmap(baseBitmap, left, top, witdh, height);
            return resultBitmap != null;
        } else {
            resultBitmap = baseBitmap;
            return false;
        }
    }

    private Bitmap cropBitmap(Bitmap image, int x, int y, int width, int height) {

        // Bitmap.createBitmap can return the source itself when the rectangle covers the whole
        // image, so the source is recycled only when a new bitmap was made.
        Bitmap resizedBitmap = Bitmap.createBitmap(image, x, y, width, height);
        if (resizedBitmap != image) {
            image.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Decodes as RGB_565 (2 bytes per pixel, no alpha), then applies the EXIF rotation and mirror.
     * A missing file is only logged here, and loading continues with bitmap null.
     */
    private Bitmap loadBitmap(String path) {
        File img = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try (FileInputStream stream = new FileInputStream(img)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = (BitmapLoadUtils.getExifOrientation(context, Uri.fromFile(new File(path))));
        int rotateAngle = BitmapLoadUtils.exifToDegrees(orientation);
        int flipAxis = BitmapLoadUtils.exifToTranslation(orientation);
        Matrix matrix = new Matrix();
        // preRotate followed by postScale rotates pixels first and then scales x by flipAxis,
        // which mirrors horizontally when it is -1.
        if (rotateAngle != 0) {
            matrix.preRotate(rotateAngle);
        }
        // Mirror the image around the axis
        if (flipAxis != 1) {
            matrix.postScale(flipAxis, 1.f);
        }
        // If the transformation was requested apply it to the image
        return !matrix.isIdentity() ? BitmapLoadUtils.transformBitmap(bitmap, matrix) : bitmap;
    }

    @Override
    public void onPostExecute(@Nullable Throwable t) {
        // Runs on the main thread after doInBackground; with no callback the result is dropped.
        if (callback != null) {
            if (t == null) {
                callback.onBitmapCropped(resultBitmap);
            } else {
                callback.onCropFailure(t);
            }
        }
    }


}
