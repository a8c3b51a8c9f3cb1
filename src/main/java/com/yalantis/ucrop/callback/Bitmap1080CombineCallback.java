/*
 * Receives the outcome of Bitmap1080CombineTask: the resulting bitmap on success, or the throwable
 * that ended the work.
 */
package com.yalantis.ucrop.callback;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface Bitmap1080CombineCallback {

    void onBitmapCropped(@NonNull Bitmap context);

    void onCropFailure(@NonNull Throwable t);

}
