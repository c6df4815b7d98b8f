package com.dravirel.products.sannong.fragment;

/**
 * States of a pull-to-refresh header or footer (see LoadingLayout.onStateChanged).
 */
public enum LoadingState {
	/** Initial state, before the first reset. */
	NONE,
	/** Hidden and idle. */
	RESET,
	/** Pulled, but not far enough to refresh on release. */
	PULL_TO_REFRESH,
	/** Pulled far enough: releasing now starts the refresh. */
	RELEASE_TO_REFRESH,
	/** The refresh or load runs until its completion call. */
	REFRESHING,
	/** Loading more found nothing further to load. */
	NO_MORE_DATA,
}
