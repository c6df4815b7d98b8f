package com.dravirel.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.b_2;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.l;
import com.android.volley.toolbox.q;

/**
 * Chooses between the bitmap, the loading image and the default image for one CustomUrlImageView.
 * A resource id of 0 means that image is not set.
 */
class UrlImageListener implements l.d {

	final CustomUrlImageView view;
	private final boolean fadeIn;
	private boolean bitmapShown;
	private boolean pending;

	@Override
	public void a(w error) {
		// The error image wins over the default. With neither set, the view keeps what it already
		// shows.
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

	@Override
	public void a(l.c_2 response, boolean isImmediate, boolean fromCache) {
		// Parsed as (isImmediate && fadeIn) || pending. While a deferred load is pending,
		// responses are re-posted every 100 ms with isImmediate false until that load has run.
		if (isImmediate && fadeIn || pending) {
			view.postDelayed(new DelayedResponseRunnable(this, response,
					fromCache), 100L);
			return;
		}

		// When the third argument is true, only a placeholder is shown, never the response bitmap.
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
			Bitmap bitmap = response.b();

			if (bitmap != null) {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageBitmap(response.b());
				return;
			}

			// Once the load path has shown a bitmap, an empty response leaves it in place.
			if (!bitmapShown && view.defaultImageResId != 0) {
				view.setScaleType(view.defaultScaleType);
				view.setImageResource(view.defaultImageResId);
				return;
			}
		}

	}

	@Override
	public void a(String url, int width, int height,
			android.graphics.Bitmap.Config config, boolean isImmediate) {
		// Defers itself with isImmediate false; pending holds back responses until that run.
		if (isImmediate && fadeIn) {
			pending = true;
			view.post(new DelayedLoadRunnable(this, url, width, height,
					config));
			return;
		}

		pending = false;
		b_2.a_2 entry = CustomUrlImageView.requestQueue.d().a(url);
		// An entry that yields no bitmap falls back to the same placeholders as a missing entry.
		if (entry != null) {
			Bitmap bitmap = q.a(entry.a, width, height, config);
			if (bitmap != null) {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageBitmap(bitmap);
				// bitmapShown is set only here.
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
