/*
 * Volley ImageLoader cache keyed by URL that keeps bitmaps in an LruCache, evicting the least
 * recently used once their total byte size exceeds maxSize.
 */
package net.tortara.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Bitmap cache for the image loader.
 * 
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache;

	public BitmapCache(final int maxSize) {
		cache = new LruCache<String, Bitmap>(maxSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return sizeOfBitmap(key, value);
			}

			protected int sizeOfBitmap(String key, Bitmap value) {
				// Bytes per bitmap, so maxSize is a byte budget: a 100x50 ARGB_8888 bitmap has 400
				// row bytes, times 50 rows gives 20000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

}
