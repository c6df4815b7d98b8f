/*
 * Adapts PullToRefreshBase to a ListView: createRefreshableView builds the list and makes this
 * object its scroll listener, and the readiness checks compare the first or last row with the
 * list's padding. The end-of-list check that allows a pull up also starts a load from
 * onScrollStateChanged.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. Besides the pull gestures, a scroll that stops at the last row
 * loads more when load more is enabled.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// A missing or empty adapter counts as ready both ways, so an empty list can still be
		// pulled.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			return first == null || first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// The last visible row's child index is its position less the first visible one, capped at
		// the last child: rows 10 to 19 in 10 children give index 9.
		int lastItemPosition = adapter.getCount() - 1;
		if (listView.getLastVisiblePosition() >= lastItemPosition) {
			View last = listView.getChildAt(Math.min(
					listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(),
					listView.getChildCount() - 1));
			return last == null
					|| last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll the user ends at the last row loads more; a layout pass never does.
		if (isLoadMoreEnabled() && !isPullLoading()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			// The isPullLoading test keeps a second load from starting while one runs; FLING also
			// counts, so a fling begun at the last row loads at once.
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
