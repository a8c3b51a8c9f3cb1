/*
 * Wraps one Universal Image Loader instance in static helpers. They show remote or file images in
 * views, deliver decoded bitmaps to listeners, and inspect or evict the loader's memory and disk
 * caches. init must run first. It builds the grey and default option sets, points an unlimited
 * disk cache at the app's image directory, caps memory-cached bitmaps at screen size and
 * initialises the shared loader. The static final option sets give round or rounded-corner
 * displays with different caching choices. Greyscale display converts each loaded bitmap once and
 * keeps the result in the memory cache under its own key.
 */
package net.tortara.runtopia.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ImageLoaderUtil {
    /**
     * Assigned by init and null until then, so any helper that reaches it earlier throws
     * NullPointerException.
     */
    public static ImageLoader imageLoader;
    /**
     * Built in init and also registered as the loader's default options. The overloads that pass
     * no options therefore show default_pic while loading, for an empty uri and on failure.
     */
    public static DisplayImageOptions defaultOptions;
    /**
     * Same decoding as defaultOptions but with no placeholders. In this class only
     * displayGreyImage uses it, and it replaces the bitmap once loading completes.
     */
    public static DisplayImageOptions greyOptions;
    /**
     * Image directory from FilePathConstants that backs the unlimited disk cache; it is set in
     * init.
     */
    private static String cacheDir;
    /**
     * Avatar display with avatar_default for loading, empty uri and failure, cached in memory and
     * on disk. A 360-pixel corner radius makes the corners of smaller bitmaps meet, so they come
     * out round.
     */
    public static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示;
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();

    /**
     * Same settings as avatarOptions, built as a separate instance.
     */
    public static final DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示;
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();
    /**
     * Round display cached in memory and on disk, with no placeholder images.
     */
    public static final DisplayImageOptions cachedRoundOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示;
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();

    /**
     * Round display that skips both caches, so every display loads the image from its source
     * again.
     */
    public static final DisplayImageOptions uncachedRoundOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示;
            .cacheOnDisk(false)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();

    /**
     * Small 6-pixel corner radius, cached only in memory. Once the memory entry is gone, the image
     * is loaded from its source again.
     */
    public static final DisplayImageOptions roundedCornerOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示;
            .cacheOnDisk(false)
            .displayer(new RoundedBitmapDisplayer(6))
            .build();

    /**
     * This field and the next are other names for the same objects as cachedRoundOptions and
     * roundedCornerOptions, not copies.
     */
    public static final DisplayImageOptions roundCachedOptions = cachedRoundOptions;
    public static final DisplayImageOptions roundCornerOptions = roundedCornerOptions;

    private ImageLoaderUtil() {
    }

    /**
     * The context must resolve the image directory and screen size. Calling init again rebuilds
     * greyOptions and defaultOptions.
     */
    public static void init(Context context) {

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 but has no alpha channel.
        // considerExifParams lets the loader apply the EXIF orientation.
        greyOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .build();
        // getInstance returns the library's process-wide singleton, so code that uses ImageLoader
        // directly shares this configuration.
        imageLoader = ImageLoader.getInstance();
        cacheDir = FilePathConstants.getImageDir(context);
        // memoryCacheExtraOptions caps decoded bitmaps kept in memory at the screen's width and
        // height.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(new UnlimitedDiskCache(new File(cacheDir)))
                .memoryCacheExtraOptions(CommonUtil.getScreenWidth(context), CommonUtil.getScreenHeight(context))
                .build();

        imageLoader.init(config);
    }

    public static void displayImage(String url, ImageView imv) {
        imageLoader.displayImage(url, imv);
    }

    /**
     * With null options nothing is loaded or shown, and the view keeps its current content.
     */
    public static void displayImageWithOptions(String url, ImageView imv, DisplayImageOptions options) {
        if (options != null) {
            imageLoader.displayImage(url, imv, options);
        }
    }

    public static void displayImageWithListener(String url, ImageView imv, SimpleImageLoadingListener loadingListener) {
        imageLoader.displayImage(url, imv, loadingListener);
    }

    /**
     * Null options make the loader fall back to the configured defaults, so defaultOptions'
     * placeholders apply while progress is reported.
     */
    public static void displayImageWithProgress(String url, ImageView imv, SimpleImageLoadingListener loadingListener,
                                                ImageLoadingProgressListener progressListener) {
        imageLoader.displayImage(url, imv, null, loadingListener, progressListener);
    }

    /**
     * No view is involved. The image is decoded toward reqWidth by reqHeight and reaches the
     * caller only through the listener.
     */
    public static void displayImageSized(String url, int reqWidth, int reqHeight, SimpleImageLoadingListener loadingListener) {
        ImageSize size = new ImageSize(reqWidth, reqHeight);
        imageLoader.loadImage(url, size, loadingListener);
    }

    public static void displayImageSizedWithProgress(String url, int reqWidth, int reqHeight, SimpleImageLoadingListener loadingListener,
                                                     ImageLoadingProgressListener progressListener) {
        ImageSize size = new ImageSize(reqWidth, reqHeight);
        imageLoader.loadImage(url, size, null, loadingListener, progressListener);
    }

    public static void displayImageSizedWithOptions(String url, int reqWidth, int reqHeight, DisplayImageOptions options,
                                                    SimpleImageLoadingListener loadingListener) {
        ImageSize size = new ImageSize(reqWidth, reqHeight);
        imageLoader.loadImage(url, size, options, loadingListener);
    }

    /**
     * When an activity is given, storage permission is checked first. The load proceeds either
     * way, and the bitmap goes only to the listener.
     */
    public static void loadImage(String url, ImageLoadingListener loadingListener, Activity activity) {
        if (activity != null) {
            FilePathConstants.checkStoragePermission(activity);
        }
        imageLoader.loadImage(url, loadingListener);
    }

    public static void displayImageWithLoadingListener(String url, ImageView imv, ImageLoadingListener loadingListener){
        imageLoader.displayImage(url, imv, loadingListener);
    }

    /**
     * Returns null when the memory cache has no entry under exactly this key.
     */
    public static Bitmap getBitmapFromMemory(String uri) {
        return imageLoader.getMemoryCache().get(uri);
    }

    /**
     * Decodes the disk-cached copy of uri in two passes: the first reads only the dimensions, the
     * second decodes with the sample size from calculateInSampleSize. Returns null when nothing is
     * on disk for the uri; no download is started.
     */
    public static Bitmap loadSampledBitmap(String uri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        File cachedFile = imageLoader.getDiskCache().get(uri);
        String path = cachedFile != null ? cachedFile.getPath() : null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth,
            // outHeight and outMimeType.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int photoHeight = options.outHeight;
            int photoWidth = options.outWidth;
            String imageType = options.outMimeType;

            // 计算压缩比例
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Must be cleared, or the second decode would also return no bitmap.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, so neither side ends far below the
     * request. Example: a 4000x3000 image with a 1000x1000 request gives widthRatio 4 and
     * heightRatio 3, so 3, which BitmapFactory rounds down to the power of two 2. Images already
     * within the request keep 1. A zero request side yields Integer.MAX_VALUE for that ratio, so
     * the other side decides.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static void displayImageWithOptionsAndListener(String url, ImageView imv, DisplayImageOptions options,
                                                          SimpleImageLoadingListener loadingListener) {
        imageLoader.displayImage(url, imv, options, loadingListener);
    }

    public static void removeFromMemoryCache(String url) {
        imageLoader.getMemoryCache().remove(url);
    }

    public static void removeFromDiskCache(String url) {
        imageLoader.getDiskCache().remove(url);
    }

    public static void clearMemoryCache() {
        imageLoader.clearMemoryCache();
    }

    /**
     * Walks the cache's key collection, so cost grows with the number of entries; only an exact
     * key match counts.
     */
    public static boolean isInMemoryCache(String url) {
        return imageLoader.getMemoryCache().keys().contains(url);
    }

    /**
     * Grey bitmaps live in the memory cache under url plus a _grey suffix, so they don't clash
     * with the colour bitmap for the same url. On a hit the view is set at once with no load. On a
     * miss the colour image is loaded with greyOptions, converted in the completion callback,
     * cached and shown. If greyOptions is still null, a miss does nothing.
     */
    public static void displayGreyImage(String url, final ImageView imv) {
        final String greyKey = url + "_grey";

        Bitmap cachedGreyBitmap = imageLoader.getMemoryCache().get(greyKey);
        if (cachedGreyBitmap != null) {
            imv.setImageBitmap(cachedGreyBitmap);
        } else if (greyOptions != null) {
            // The loader shows the colour bitmap before this callback runs, so the colour image
            // can appear briefly before the grey one replaces it.
            imageLoader.displayImage(url, imv, greyOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Bitmap greyBitmap = ImageLoaderUtil.toGrayscale(loadedImage);
                    // Later calls for this url skip both the load and the GPU conversion while
                    // this entry stays in memory.
                    imageLoader.getMemoryCache().put(greyKey, greyBitmap);
                    ((ImageView) view).setImageBitmap(greyBitmap);
                }
            });
        }
    }

    /**
     * Runs GPUImage's grayscale filter with the application context and returns the filtered
     * bitmap.
     */
    private static Bitmap toGrayscale(Bitmap bitmapOrg) {
        GPUImage gpuImage = new GPUImage(MyApplication.getInstance());
        gpuImage.setImage(bitmapOrg);
        gpuImage.setFilter(new GPUImageGrayscaleFilter());
        return gpuImage.getBitmapWithFilterApplied();
    }

    public static void displayFileImage(String uri, ImageView imageView, DisplayImageOptions options,
                                        SimpleImageLoadingListener imageLoadingListener) {
        Uri resultUri = Uri.parse(uri);

        imageLoader.clearMemoryCache();
        imageLoader.displayImage("file://" + uri, imageView, options, imageLoadingListener);
    }

    /**
     * Decodes the whole file at full size with no sampling. A missing file prints its stack trace
     * and yields null; the stream is closed whenever it was opened.
     */
    public static Bitmap decodeFileStream(String path) {

        FileInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = new FileInputStream(path);

            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Stops a pending load into imv; url is not needed to find it.
     */
    public static void cancelDisplay(String url, ImageView imv) {
        imageLoader.cancelDisplayTask(imv);
    }
}
