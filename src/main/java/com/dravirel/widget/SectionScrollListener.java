/*
 * Scroll listener for SectionListView. It first forwards both callbacks to any outside listener
 * set on the list, then decides on each scroll whether the pinned section header should be
 * cleared.
 */
package com.dravirel.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

class SectionScrollListener implements AbsListView.OnScrollListener {

	final SectionListView list;

	SectionScrollListener(SectionListView sectionListView) {

		list = sectionListView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (list.externalScrollListener != null)
			list.externalScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (list.externalScrollListener != null)
			list.externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		ListAdapter adapter = list.getAdapter();

		// With no adapter or no visible rows there is nothing to check, and getChildAt(0) would
		// have no child.
		if (adapter == null || visibleItemCount == 0)
			return;

		int type = adapter.getItemViewType(firstVisibleItem);
		if (SectionListView.isSectionViewType(adapter, type)) {
			View header = list.getChildAt(0);
			// A section row at the top whose top edge sits exactly at the padding needs no
			// overlaid header.
			if (header.getTop() == list.getPaddingTop()) {
				// The first item is fully shown, clear header
				list.clearHeader();
			}
		} else {
			// Clear header if no section position is found
			int offset = list.findSectionPosition(firstVisibleItem);
			// A negative result means no section precedes the first visible row.
			if (offset <= -1) {
				list.clearHeader();
			}
		}
	}
}
