/*
 * Gesture callback that makes the list's fast scroller fade in on any fling, then returns the
 * default listener's result, so the fling is reported as not consumed.
 */
package com.dravirel.widget.indexListView;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final IndexableListView listView;
			
	FlingListener(IndexableListView listView) {
		this.listView = listView;		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		listView.fastScroller.fadeIn();		
		return super.onFling(e1, e2, velocityX, velocityY);
	}	

}
