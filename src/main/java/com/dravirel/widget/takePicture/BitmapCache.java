/*
 * Keeps decoded bitmaps in memory keyed by file path and decodes image files at reduced size.
 * loadBitmap serves a cached bitmap at once, or clears the view and hands the work to a
 * BitmapLoadTask given this cache. cacheBitmap stores results, and decodeSampledBitmap does the
 * sized decoding.
 */
package com.dravirel.widget.takePicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity{
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure. A cleared
	 * entry stays in the map and counts as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public Handler handler = new Handler();
	public final String tag = this.getClass().getSimpleName();

	/**
	 * A later bitmap for the same path replaces the earlier one.
	 */
	public void cacheBitmap(String path, Bitmap bmp) {
		if (TextUtils.isEmpty(path) || bmp == null ) {
			return;
		}

		SoftReference<Bitmap> bmpRef = new SoftReference<Bitmap>(bmp);
		memoryCache.put(path, bmpRef);
	}


	/**
	 * thumbnailPath is the key when non-empty, otherwise imagePath. On a hit the listener gets imagePath as its
	 * extra argument before the view is set. On a miss the view is cleared and loading moves to a
	 * BitmapLoadTask.
	 */
	public void loadBitmap(ImageView imageView, String thumbnailPath, String imagePath, final OnBitmapLoadedListener listener) {
		if (TextUtils.isEmpty(thumbnailPath) && TextUtils.isEmpty(imagePath)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		
		boolean thumbnailFirst = false;
		String path = null;
		if (!TextUtils.isEmpty(thumbnailPath)) {
			thumbnailFirst = true;
			path = thumbnailPath;
		} else {
			if (TextUtils.isEmpty(imagePath)) {
				return;
			}
			path = imagePath;
		}
		SoftReference<Bitmap> bmpRef;
		if (memoryCache.containsKey(path)) {
			bmpRef = memoryCache.get(path);
			Bitmap bm = bmpRef.get();
			if (bm != null) {
				if (listener != null) {
					listener.onBitmapLoaded(imageView, bm, imagePath);
				}
				imageView.setImageBitmap(bm);
				Log.d(tag, "hit cache");
				return;
			}
		}
		// Cleared first so the view does not keep showing its earlier image while the load runs.
		imageView.setImageBitmap(null);
		
		new BitmapLoadTask(this, thumbnailFirst, thumbnailPath, imagePath, path, listener, imageView).start();
	}


	/**
	 * Decodes twice: first only the bounds, then with a power-of-two sample size that brings both
	 * sides to 256 or less. A 3000 by 2000 image needs scale 4, since 3000 >> 3 is still 375, so
	 * inSampleSize is 16 and the result is about 187 by 125. The stream is reopened because the
	 * first decode consumed it.
	 */
	public Bitmap decodeSampledBitmap(String path) throws IOException {
		Bitmap bmp = null;
		BitmapFactory.Options opts = null;

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, opts);
		bis.close();

		int scale = 0;
		while (opts.outWidth >> scale > 256 || opts.outHeight >> scale > 256) {
			scale++;
		}

		bis = new BufferedInputStream(new FileInputStream(new File(path)));
		opts.inSampleSize = (int) Math.pow(2, scale);
		opts.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeStream(bis, null, opts);
		bis.close();

		return bmp;
	}


	public interface OnBitmapLoadedListener {
		void onBitmapLoaded(ImageView view, Bitmap bmp, Object... objects);
	}
}
