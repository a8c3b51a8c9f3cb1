package net.tortara.runtopia.app.media.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews off the main thread, sampled to the view's size and
 * kept in a memory cache. Pending loads are served first-in-first-out or, for scrolling grids,
 * last-in-first-out. A view that was given another path meanwhile keeps the newer image.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private final Type type;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        pool = Executors.newFixedThreadPool(Math.max(1, threadCount));
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels / 3;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
        synchronized (tasks) {
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(path, width, height);
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(path, bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (tasks) {
                    next = type == Type.LIFO ? tasks.pollLast() : tasks.pollFirst();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        String file = path.startsWith("file://") ? path.replaceFirst("^file:/+", "/") : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file, options);
    }
}
