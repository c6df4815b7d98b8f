/*
 * Replays a deferred showResponse call with isImmediate false; it is reposted again while a cache
 * load is pending, so it runs after that load.
 */
package com.dravirel.widget;

import com.android.volley.toolbox.ImageLoader;

class DelayedResponseRunnable implements Runnable {

	final UrlImageListener owner;
	private final ImageLoader.ImageContainer response;
	private final boolean fromCache;

	@Override
	public void run() {
		owner.showResponse(response, false, fromCache);
	}

	DelayedResponseRunnable(UrlImageListener owner,
			ImageLoader.ImageContainer response, boolean fromCache) {
		this.owner = owner;
		this.response = response;
		this.fromCache = fromCache;
	}

}
