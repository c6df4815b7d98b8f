/*
 * Forwards list scroll callbacks to the PinnedSectionListView. Scroll offsets always go to its
 * onScroll, while state changes go to userScrollListener only when that field is set.
 */
package com.dravirel.widget.indexListView;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	final PinnedSectionListView listView;
	
	ScrollListener(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(listView.userScrollListener!=null){
			listView.userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int pos, int visibleCount, int total) {
		listView.onScroll(view, pos, visibleCount, total);		
	}
}
