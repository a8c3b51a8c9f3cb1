package net.tortara.runtopia.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws views into bitmaps and saves bitmaps as image files for sharing.
 */
public class ScreenShotUtil {

    public static final String TAG = "ScreenShotUtil";

    /**
     * Draws the view as it is laid out. A view that has not been laid out yet is measured and laid
     * out at its wrapped size first. Null when there is nothing to draw.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap takeScreenShot(View view) {
        return captureView(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        return captureView(view);
    }

    public static Bitmap getViewBitmap(View view) {
        return captureView(view);
    }

    /**
     * Draws the view over the colour resource (for views with a transparent background) and saves
     * it as a new PNG. Returns the file's path, or null when it could not be made.
     */
    public static String captureView(View view, int backgroundColorRes) {
        Bitmap content = captureView(view);
        if (content == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(view.getContext(), backgroundColorRes));
        canvas.drawBitmap(content, 0, 0, null);
        content.recycle();
        return saveBitmap(bitmap, newImagePath(view.getContext()));
    }

    /** Draws the view and saves it as a new PNG; returns the path, or null on failure. */
    public static String captureViewToFile(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = captureView(view);
        if (bitmap == null) {
            return null;
        }
        return saveBitmap(bitmap, newImagePath(view.getContext()));
    }

    public static String saveScreenShot(View view) {
        return captureViewToFile(view);
    }

    public static String takeViewScreenShot(View view) {
        return captureViewToFile(view);
    }

    public static String saveViewScreenshot(View view) {
        return captureViewToFile(view);
    }

    /** Saves as PNG (JPEG when the path ends in .jpg/.jpeg) at the quality; the path, or null. */
    public static String saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        return saveBitmapToFile(bitmap, file, quality) ? file.getAbsolutePath() : null;
    }

    public static String saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    public static String saveBitmap(Bitmap bitmap, File file) {
        if (file == null) {
            return null;
        }
        return saveBitmap(bitmap, file.getAbsolutePath(), 100);
    }

    /**
     * Scales the bitmap to the width (keeping its ratio; 0 keeps its size), saves it as a new PNG
     * and returns the path. With recycle the source bitmap is recycled afterwards.
     */
    public static String saveBitmap(Activity activity, Bitmap bitmap, int width, boolean recycle) {
        if (bitmap == null || activity == null) {
            return null;
        }
        Bitmap target = bitmap;
        if (width > 0 && bitmap.getWidth() > 0 && bitmap.getWidth() != width) {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
            target = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        String path = saveBitmap(target, newImagePath(activity));
        if (recycle) {
            if (target != bitmap) {
                target.recycle();
            }
            bitmap.recycle();
        }
        return path;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        return saveBitmapToFile(bitmap, file, 100);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "saveBitmapToFile failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Path of the share image for one medal of one user; the same medal reuses one file. */
    public static String getSharePath(Context context, String name, long userId) {
        String safeName = name == null ? "" : Integer.toHexString(name.hashCode());
        return FilePathConstants.getImageDir(context) + File.separator + "share_" + userId + "_" + safeName + ".png";
    }

    public static String getScreenShotPath(Context context, String name, long userId) {
        return getSharePath(context, name, userId);
    }

    public static String createSharePath(Context context, String name, long userId) {
        return getSharePath(context, name, userId);
    }

    private static String newImagePath(Context context) {
        return FilePathConstants.getImageDir(context) + File.separator + "screenshot_" + System.currentTimeMillis() + ".png";
    }
}
