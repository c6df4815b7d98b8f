package com.dravirel.widget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * One cache for the whole process, created when the class loads. Both methods lock on that single
 * instance.
 */
public class BitmapCache implements ImageLoader.ImageCache {
	
	private static BitmapCache instance = new BitmapCache();
	private LruCache<String, Bitmap> cache;
	
	private BitmapCache() {
		// One eighth of the maximum heap size.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		// The budget is in bytes to match sizeOf, e.g. a 256 MB heap gives 32 MB.
		cache = new BitmapLruCache(this, cacheSize);
	}
	
	public static BitmapCache getInstance() {
		return instance;
	}

	@Override
	public synchronized Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	@Override
	public synchronized void putBitmap(String key, Bitmap bitmap) {
		// The first bitmap stored for a key is kept; later puts for that key are ignored.
		Bitmap entry = getBitmap(key);
		if (entry == null)
			cache.put(key, bitmap);
	}

}
