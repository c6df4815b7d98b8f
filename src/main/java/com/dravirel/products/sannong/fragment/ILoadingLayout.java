/*
 * Contract a header or footer meets so PullToRefreshBase can set and read its LoadingState,
 * compare the pulled distance with getContentSize, and report progress through onPull.
 */
package com.dravirel.products.sannong.fragment;

/**
 * The part of a pull-to-refresh header or footer that PullToRefreshBase drives.
 */
public interface ILoadingLayout {

	void setState(LoadingState state);

	LoadingState getState();

	/**
	 * Height of the loading content: how far a pull must go before a release refreshes.
	 */
	int getContentSize();

	/**
	 * Called while pulling; scale is the pulled distance divided by getContentSize().
	 */
	void onPull(float scale);
}
