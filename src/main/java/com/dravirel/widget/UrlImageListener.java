/*
 * Receives Volley image results for a CustomUrlImageView and picks what it shows: the network
 * bitmap, a copy decoded from the request queue's disk cache, or the view's loading, default or
 * error resource. When fadeIn is set, answers that arrive immediately are deferred. showCached
 * posts itself and raises pending, and showResponse keeps reposting every 100 ms until that load
 * has run, so the network bitmap lands after the cached one.
 */
package com.dravirel.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class UrlImageListener implements ImageLoader.ImageListener {

	final CustomUrlImageView view;
	private final boolean fadeIn;
	/**
	 * Set once a disk-cached bitmap is shown, so a later empty response does not cover it with the
	 * default image.
	 */
	private boolean bitmapShown;
	private boolean pending;

	@Override
	public void onErrorResponse(VolleyError error) {
		// The error image wins over the default; with neither set, the view keeps its current
		// image.
		if (view.errorImageResId != 0) {
			view.setScaleType(view.defaultScaleType);
			view.setImageResource(view.errorImageResId);
			return;
		}
		if (view.defaultImageResId != 0) {
			view.setScaleType(view.defaultScaleType);
			view.setImageResource(view.defaultImageResId);
			return;
		}

	}

	/**
	 * Stock Volley answers at once without a bitmap while the network request runs: the copy in
	 * Volley's disk cache, if any, or a placeholder is shown meanwhile.
	 */
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (response.getBitmap() == null) {
			showCached(response.getRequestUrl(), 0, 0, null, isImmediate);
		} else {
			showResponse(response, isImmediate, false);
		}
	}

	void showResponse(ImageLoader.ImageContainer response, boolean isImmediate, boolean fromCache) {
		if (isImmediate && fadeIn || pending) {
			view.postDelayed(new DelayedResponseRunnable(this, response,
					fromCache), 100L);
			return;
		}

		if (fromCache) {
			if (view.loadingImageResId != 0) {
				view.setScaleType(view.loadingScaleType);
				view.setImageResource(view.loadingImageResId);
				return;
			}
			
			if (view.defaultImageResId != 0) {
				view.setScaleType(view.defaultScaleType);
				view.setImageResource(view.defaultImageResId);
				return;
			}
		} else {
			Bitmap bitmap = response.getBitmap();

			if (bitmap != null) {
				// Network bitmaps are stretched to fill the view.
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageBitmap(response.getBitmap());
				return;
			}

			if (!bitmapShown && view.defaultImageResId != 0) {
				view.setScaleType(view.defaultScaleType);
				view.setImageResource(view.defaultImageResId);
				return;
			}
		}

	}

	void showCached(String url, int width, int height,
			Bitmap.Config config, boolean isImmediate) {
		// Defers an immediate answer to the UI queue; pending makes showResponse wait for it.
		if (isImmediate && fadeIn) {
			pending = true;
			view.post(new DelayedLoadRunnable(this, url, width, height,
					config));
			return;
		}

		pending = false;
		// The key is the GET method constant, a colon and the URL, which must match how the
		// queue's cache stored the response.
		Cache.Entry entry = CustomUrlImageView.requestQueue.getCache().get(Request.Method.GET + ":" + url);
		if (entry != null) {
			// Undecodable data falls through to the loading or default image.
			Bitmap bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
			if (bitmap != null) {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageBitmap(bitmap);
				bitmapShown = true;
				return;

			}
			if (view.loadingImageResId != 0) {
				view.setScaleType(view.loadingScaleType);
				view.setImageResource(view.loadingImageResId);
				return;
			}

			if (view.defaultImageResId != 0) {
				view.setScaleType(view.defaultScaleType);
				view.setImageResource(view.defaultImageResId);
				return;
			}
		} else {
			if (view.loadingImageResId != 0) {
				view.setScaleType(view.loadingScaleType);
				view.setImageResource(view.loadingImageResId);
				return;
			}

			if (view.defaultImageResId != 0) {
				view.setScaleType(view.defaultScaleType);
				view.setImageResource(view.defaultImageResId);
				return;
			}

		}

	}

	UrlImageListener(CustomUrlImageView view, boolean fadeIn) {
		this.view = view;
		this.fadeIn = fadeIn;
		bitmapShown = false;
		pending = false;
	}
}
