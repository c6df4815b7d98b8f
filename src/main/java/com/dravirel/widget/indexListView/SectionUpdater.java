/*
 * Rebuilds the pinned header for the nearest pinned position at or above the first visible row.
 * When that row is itself pinned, pinnedOffset also records how far its view has scrolled above
 * the list top.
 */
package com.dravirel.widget.indexListView;

import android.view.View;

class SectionUpdater implements Runnable {
	final PinnedSectionListView listView;
	
	SectionUpdater(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		if (listView.getAdapter() == null) {
			return;
		}
		
		int position = listView.getFirstVisiblePosition();
		int pinnedPos = listView.findPinnedAtOrBefore(position);
		if (pinnedPos != -1) {
			if (position == pinnedPos) {
				listView.createPinnedHeader(position);
				View view = listView.getChildAt(0);
				listView.pinnedOffset = (view == null) ? 0 : -view.getTop();
			} else {
				listView.createPinnedHeader(pinnedPos);
			}
		}
	}

}
