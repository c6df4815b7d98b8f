/*
 * An LRU cache of bitmaps keyed by string whose capacity is counted in bytes, so BitmapCache's
 * heap-based budget limits total pixel memory.
 */
package com.dravirel.widget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

	final BitmapCache owner;

	BitmapLruCache(BitmapCache owner, int size) {
		super(size);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

}
