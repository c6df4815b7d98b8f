/*
 * Defines an abstract FrameLayout that holds one subclass-supplied loading view and drives it
 * through a LoadingState machine. The constructors end in initLoadingView, which calls the
 * abstract createLoadingView. That runs before any subclass field initialisers or constructor
 * body, so subclasses must look up child views after super returns. setState records the previous
 * state and calls onStateChanged only on a real change, and onStateChanged sends each state to an
 * empty hook that subclasses override.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class LoadingLayout extends FrameLayout implements
		ILoadingLayout {

	private LoadingState state = LoadingState.NONE;
	private LoadingState lastState = LoadingState.NONE;

	private View loadingView;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLoadingView(context, attrs);
	}

	protected void initLoadingView(Context context, AttributeSet attrs) {
		loadingView = createLoadingView(context, attrs);
		// A subclass that returns null fails at construction rather than later, when the view is
		// first used.
		if (null == loadingView) {
			throw new NullPointerException("Loading view can not be null.");
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		addView(loadingView, params);
	}

	public void setLoadingShown(boolean shown) {
		// Acts only when the requested visibility differs from the current one. Hiding shrinks the
		// loading view to height 0 and makes the layout INVISIBLE; showing restores WRAP_CONTENT.
		if (shown != (getVisibility() == View.VISIBLE)) {
			ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
			if (null != lp) {
				if (shown) {
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					lp.height = 0;
				}
				requestLayout();
				setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public void setPullLabel(CharSequence pullLabel) {
	}

	public void setLoadingDrawable(Drawable imageDrawable) {
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
	}

	public void setLoadingLabel(CharSequence loadingLabel) {
	}

	@Override
	public void setState(LoadingState state) {
		// Setting the same state again is ignored, so hooks never run twice in a row for one state
		// and lastState always holds a different state.
		if (this.state != state) {
			lastState = this.state;
			this.state = state;

			onStateChanged(state, lastState);
		}
	}

	@Override
	public LoadingState getState() {
		return state;
	}

	@Override
	public void onPull(float scale) {
	}

	protected LoadingState getPreviousState() {
		return lastState;
	}

	protected void onStateChanged(LoadingState state, LoadingState oldState) {
		switch (state) {
		case NONE:
			break;
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}

	protected void onNoMoreData() {
	}

	/**
	 * Get the size of the Loading Layout.
	 *
	 * @return The height of the loading content.
	 */
	@Override
	public abstract int getContentSize();

	protected abstract View createLoadingView(Context context,
			AttributeSet attrs);

}
