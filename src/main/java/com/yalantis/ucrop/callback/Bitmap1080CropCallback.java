/*
 * Receives the outcome of Bitmap1080CropTask: the computed CropParam on success, or the throwable
 * that stopped it.
 */
package com.yalantis.ucrop.callback;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.model.CropParam;

public interface Bitmap1080CropCallback {

    void onBitmapCropped(@NonNull CropParam context);

    void onCropFailure(@NonNull Throwable t);

}
