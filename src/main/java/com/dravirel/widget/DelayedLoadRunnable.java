package com.dravirel.widget;

/**
 * Replays a load with isImmediate false, which clears pending and stops this runnable from posting
 * itself again.
 */
class DelayedLoadRunnable implements Runnable {

	final UrlImageListener owner;
	private final String url;
	private final int width;
	private final int height;
	private final android.graphics.Bitmap.Config config;

	@Override
	public void run() {
		owner.showCached(url, width, height, config, false);
	}

	DelayedLoadRunnable(UrlImageListener imagelistener, String url, int width,
			int height, android.graphics.Bitmap.Config config) {
		owner = imagelistener;
		this.url = url;
		this.width = width;
		this.height = height;
		this.config = config;
	}

}
