package net.tortara.runtopia.app.media.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import net.tortara.runtopia.lib.common.util.FilePathConstants;

/**
 * Image files and bitmaps of the camera screens.
 */
public class ImageUtility {
    /**
     * Longest side a captured picture is decoded to.
     */
    public static final int PICTURE_SIZE_MAX = 1280;

    /**
     * A new empty jpeg file in the app's image folder, or null when it can't be made.
     */
    public static File createImageFile(Context context) {
        return createFile(FilePathConstants.getImageDir(context), "IMG_");
    }

    /**
     * A new empty jpeg file for a finished photo (in the photo share folder), or null when it
     * can't be made.
     */
    public static File createPhotoFile(Context context) {
        return createFile(FilePathConstants.getPhotoShareDir(context), "PHOTO_");
    }

    private static File createFile(String dirPath, String prefix) {
        if (dirPath == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Decodes the camera's jpeg bytes, sampled down so the longest side is at most
     * PICTURE_SIZE_MAX.
     */
    public static Bitmap decodeBitmap(Context context, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longest > PICTURE_SIZE_MAX * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The centred square of a captured picture, which is what the square camera shows.
     */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == h) {
            return bitmap;
        }
        int side = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
