/*
 * Works out where a crop lies in the source image file without decoding its pixels. It reads the
 * file's dimensions, relates them to the on-screen viewBitmap and the view's scale, and converts
 * the crop frame's offset and size into integer units stored as a CropParam. currentScale is
 * shared state: computeSampleScale rescales it and computeCropParam divides by the result, so they
 * must run in that order. shouldCrop sets the flag that tells the combine step whether to cut. The
 * callback gets the CropParam or the throwable on the main thread.
 */
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.callback.Bitmap1080CropCallback;
import com.yalantis.ucrop.model.CropParam;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Bitmap1080CropTask extends AsyncTask<Void, Void, Throwable> {

    public static final String TAG = "BitmapCropTask";

    public Context context;

    public Bitmap viewBitmap;

    /**
     * Rectangles copied from ImageState at construction; computeCropParam takes the crop frame's
     * offset from the image rectangle and shouldCrop compares their edges.
     */
    public final RectF cropRect;
    public final RectF currentImageRect;

    public float currentScale, currentAngle;
    /**
     * Both must be positive for the size limit in computeSampleScale and the forced crop in
     * shouldCrop to apply.
     */
    public final int maxResultWidth;
    public final int maxResultHeight;

    public final Bitmap1080CropCallback callback;

    public final int compressQuality;
    public final Bitmap.CompressFormat compressFormat;

    public final ExifInfo exifInfo;

    public final String inputPath, outputPath;
    public CropParam cropParam;

    public Bitmap1080CropTask(@Nullable Bitmap viewBitmap,
                              @NonNull ImageState imageState,
                              @NonNull CropParameters cropParameters,
                              @Nullable Bitmap1080CropCallback cropCallback,Context c) {

        this.context = c;
        this.viewBitmap = viewBitmap;

        cropRect = imageState.getCropRect();
        currentImageRect = imageState.getCurrentImageRect();

        currentScale = imageState.getCurrentScale();
        currentAngle = imageState.getCurrentAngle();

        maxResultWidth = cropParameters.getMaxResultImageSizeX();
        maxResultHeight = cropParameters.getMaxResultImageSizeY();

        compressFormat = cropParameters.getCompressFormat();
        compressQuality = cropParameters.getCompressQuality();
        inputPath = cropParameters.getImageInputPath();
        outputPath = cropParameters.getImageOutputPath();

        exifInfo = cropParameters.getExifInfo();

        callback = cropCallback;
    }

    @Override
    @Nullable
    public Throwable doInBackground(Void... params) {
        // Each invalid state is returned rather than thrown, so onPostExecute reports it through
        // onCropFailure.
        if (viewBitmap == null) {
            return new NullPointerException("ViewBitmap is null");
        } else if (viewBitmap.isRecycled()) {
            return new NullPointerException("ViewBitmap is recycled");
        } else if (currentImageRect.isEmpty()) {
            return new NullPointerException("CurrentImageRect is empty");
        }


        float resizeScale = computeSampleScale();
        try {
            computeCropParam(resizeScale);

            // Drops this task's reference to the view bitmap once the parameters exist; the bitmap
            // is not recycled here.
            viewBitmap = null;

        } catch (Throwable throwable) {
            return throwable;
        }

        return null;
    }

    private float computeSampleScale() {
        // Width and height were switched because of orientation change
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled, which is all that is
        // needed to relate the file to viewBitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        // For a 90° or 270° EXIF rotation the file's stored width and height are swapped to match
        // the upright image in the view.
        boolean swapSides = exifInfo.getExifDegrees() == 90 || exifInfo.getExifDegrees() == 270;
        float modifyWidth = swapSides ? options.outHeight : options.outWidth;
        float modifyHeight = swapSides ? options.outWidth : options.outHeight;
        // Factor from view-bitmap pixels to file pixels: a 4000×3000 file shown as a 1000×750
        // viewBitmap gives 4, so a view scale of 0.5 becomes 0.125 and a crop 500 units wide maps
        // to 500 / 0.125 = 4000 file pixels.
        float scaleUpOriginalImage = Math.min(modifyWidth / viewBitmap.getWidth(),
                modifyHeight / viewBitmap.getHeight());
        currentScale /= scaleUpOriginalImage;

        // Scale the crop area to fit the maximum resolution
        float resultScale = 1.f;
        // The limit applies only when both maximums are positive; otherwise resultScale stays 1.
        if (maxResultWidth > 0 && maxResultHeight > 0) {
            float cropWidth = cropRect.width() / currentScale;
            float cropHeight = cropRect.height() / currentScale;

            if (cropWidth > maxResultWidth || cropHeight > maxResultHeight) {
                // Fits the crop inside the limit while keeping its aspect ratio: a 4000×3000 crop
                // under 1080×1080 gives min(0.27, 0.36) = 0.27, and dividing currentScale by it
                // makes the crop width come out as 1080 in computeCropParam.
                resultScale = Math.min(maxResultWidth / cropWidth, maxResultHeight / cropHeight);
                currentScale /= resultScale;
            }
        }
        // The same factor is already folded into currentScale when this value is returned.
        return resultScale;
    }

    /**
     * Divides the crop frame's offset from the image's top-left corner, and its size, by
     * currentScale as left by computeSampleScale, rounding each to the nearest integer; with
     * currentScale 0.125, a frame 50 units below the image top gives top = 400.
     */
    private void computeCropParam(float resizeScale) throws IOException {
        int top = Math.round((cropRect.top - currentImageRect.top) / currentScale);
        int left = Math.round((cropRect.left - currentImageRect.left) / currentScale);
        int witdh = Math.round(cropRect.width() / currentScale);
        int height = Math.round(cropRect.height() / currentScale);

        boolean shoudcrop = shouldCrop(witdh, height);
        Log.i(TAG, "Should crop: " + shoudcrop);
        cropParam = new CropParam(inputPath, top, left, witdh, height, shoudcrop);
    }


    private Bitmap cropBitmap(Bitmap image, int x, int y, int width, int height) {

        Bitmap resizedBitmap = Bitmap.createBitmap(image, x, y, width, height);
        image.recycle();
        return resizedBitmap;
    }

    private Bitmap loadBitmap(String path) {
        File img = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(img), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int orientation = (BitmapLoadUtils.getExifOrientation(context, Uri.fromFile(new File(path))));
        int rotateAngle = BitmapLoadUtils.exifToDegrees(orientation);
        int flipAxis = BitmapLoadUtils.exifToTranslation(orientation);
        Matrix matrix = new Matrix();
        // Rotation is applied first, then postScale scales x by flipAxis, which mirrors
        // horizontally when it is -1.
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

    private boolean shouldCrop(int width, int height) {
        int pixelError = 1;
        // The tolerance grows with the crop size: 4000×3000 gives 1 + round(4.0) = 5, while
        // 400×300 gives 1 + round(0.4) = 1.
        pixelError += Math.round(Math.max(width, height) / 1000f);
        // A size limit always forces a crop; otherwise a crop is needed only when some edge of the
        // crop frame differs from the image's edge by more than the tolerance.
        return (maxResultWidth > 0 && maxResultHeight > 0) || Math.abs(cropRect.left - currentImageRect.left) > pixelError
                || Math.abs(cropRect.top - currentImageRect.top) > pixelError
                || Math.abs(cropRect.bottom - currentImageRect.bottom) > pixelError
                || Math.abs(cropRect.right - currentImageRect.right) > pixelError;
    }

    @Override
    public void onPostExecute(@Nullable Throwable t) {
        // Runs on the main thread after doInBackground; on success cropParam has been set by
        // computeCropParam.
        if (callback != null) {
            if (t == null) {
                callback.onBitmapCropped(cropParam);
            } else {
                callback.onCropFailure(t);
            }
        }
    }
}
