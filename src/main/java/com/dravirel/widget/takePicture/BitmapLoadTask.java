package com.dravirel.widget.takePicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes one picture off the main thread for BitmapCache.loadBitmap: the thumbnail file when there
 * is one (path1first), else or failing that the picture itself (path2) scaled down. The bitmap is
 * cached under path and handed over on the owner's handler, to the listener or else to the view.
 */
class BitmapLoadTask extends Thread {

	private final BitmapCache owner;
	private final boolean path1first;
	private final String path1;
	private final String path2;
	private final String path;
	private final BitmapCache.OnBitmapLoadedListener listener;
	private final ImageView imageView;

	BitmapLoadTask(BitmapCache owner, boolean path1first, String path1, String path2, String path,
			BitmapCache.OnBitmapLoadedListener listener, ImageView imageView) {
		this.owner = owner;
		this.path1first = path1first;
		this.path1 = path1;
		this.path2 = path2;
		this.path = path;
		this.listener = listener;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			if (path1first) {
				bitmap = BitmapFactory.decodeFile(path1);
			}
			if (bitmap == null && path2 != null) {
				bitmap = owner.decodeSampledBitmap(path2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.cacheBitmap(path, bitmap);

		final Bitmap loaded = bitmap;
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBitmapLoaded(imageView, loaded, path2);
				} else {
					imageView.setImageBitmap(loaded);
				}
			}
		});
	}
}
