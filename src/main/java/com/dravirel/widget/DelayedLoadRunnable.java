/*
 * Replays a deferred showCached call on the UI thread with isImmediate false, so the fade-in
 * deferral branch is skipped and the cached or placeholder image is finally shown.
 */
package com.dravirel.widget;

import android.graphics.Bitmap;

class DelayedLoadRunnable implements Runnable {

	final UrlImageListener owner;
	private final String url;
	private final int width;
	private final int height;
	private final Bitmap.Config config;

	@Override
	public void run() {
		owner.showCached(url, width, height, config, false);
	}

	DelayedLoadRunnable(UrlImageListener imagelistener, String url, int width,
			int height, Bitmap.Config config) {
		owner = imagelistener;
		this.url = url;
		this.width = width;
		this.height = height;
		this.config = config;
	}

}
