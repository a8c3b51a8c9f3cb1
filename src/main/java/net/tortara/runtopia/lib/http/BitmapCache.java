/*
 * Adapts an Android LruCache to Volley's ImageLoader cache, keyed by image URL. Each entry weighs
 * row bytes times height, so cacheSize is a byte budget and the least recently used bitmaps are
 * evicted first.
 */
package net.tortara.runtopia.lib.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

    public LruCache<String,Bitmap> lruCache;

    public BitmapCache(int cacheSize) {


        lruCache=new LruCache<String, Bitmap>(cacheSize){
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getRowBytes()*value.getHeight();
            }
        };

    }

    @Override
    public Bitmap getBitmap(String url) {
        return lruCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        lruCache.put(url,bitmap);
    }
}
