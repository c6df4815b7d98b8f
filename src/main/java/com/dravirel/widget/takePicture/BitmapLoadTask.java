/*
 * Decodes one picture on its own thread. When thumbnailFirst is set it tries the thumbnail file
 * first, and it falls back to owner.decodeSampledBitmap on imagePath when that yields nothing. The
 * result, even null, is stored with owner.cacheBitmap under path and then posted to owner.handler.
 * There it goes to the listener with imagePath as the extra argument, or straight into imageView
 * when no listener was given.
 */
package com.dravirel.widget.takePicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes one picture off the main thread for BitmapCache.loadBitmap: the thumbnail file when there
 * is one (thumbnailFirst), else or failing that the picture itself (imagePath) scaled down. The bitmap is
 * cached under path and handed over on the owner's handler, to the listener or else to the view.
 */
class BitmapLoadTask extends Thread {

	private final BitmapCache owner;
	private final boolean thumbnailFirst;
	private final String thumbnailPath;
	private final String imagePath;
	private final String path;
	private final BitmapCache.OnBitmapLoadedListener listener;
	private final ImageView imageView;

	BitmapLoadTask(BitmapCache owner, boolean thumbnailFirst, String thumbnailPath, String imagePath, String path,
			BitmapCache.OnBitmapLoadedListener listener, ImageView imageView) {
		this.owner = owner;
		this.thumbnailFirst = thumbnailFirst;
		this.thumbnailPath = thumbnailPath;
		this.imagePath = imagePath;
		this.path = path;
		this.listener = listener;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			// Without thumbnailFirst the thumbnail path is not read at all.
			if (thumbnailFirst) {
				bitmap = BitmapFactory.decodeFile(thumbnailPath);
			}
			// BitmapFactory.decodeFile returns null for a missing or undecodable file, so a failed
			// thumbnail also falls through here. When imagePath is null nothing more is tried.
			if (bitmap == null && imagePath != null) {
				bitmap = owner.decodeSampledBitmap(imagePath);
			}
		} catch (Exception e) {
			// Any exception leaves bitmap as it was, null or the thumbnail, and the task still
			// caches and delivers it.
			e.printStackTrace();
		}
		// Called on this worker thread, before delivery.
		owner.cacheBitmap(path, bitmap);

		// A final copy, because the anonymous Runnable can only capture effectively final locals
		// and bitmap is reassigned above.
		final Bitmap loaded = bitmap;
		// Posting makes the view work run on the handler's thread rather than on this worker.
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBitmapLoaded(imageView, loaded, imagePath);
				} else {
					// Without a listener a non-null imageView is required here.
					imageView.setImageBitmap(loaded);
				}
			}
		});
	}
}
