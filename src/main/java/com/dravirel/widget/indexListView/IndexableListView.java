/*
 * Adds a section index bar to a ListView by pairing it with a SectionIndexOverlay that follows the
 * list's adapter, size, drawing and touches. The bar gets every touch first. Touches it does not
 * consume go to a GestureDetector with a FlingListener and then to the list's normal scrolling.
 * Both constructors call init, so the overlay and the detector exist before any of the overrides
 * can run.
 */
package com.dravirel.widget.indexListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with a section index bar on its right edge (SectionIndexOverlay), fed by an adapter
 * that is a SectionIndexer. A fling fades the bar in; touching it jumps to a section.
 */
public class IndexableListView extends ListView {

	/**
	 * Package-private and set once in init; every override below reaches it without a null check.
	 */
	SectionIndexOverlay fastScroller;
	private GestureDetector gestureDetector;

	public IndexableListView(Context context) {
		super(context);
		init(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		fastScroller = new SectionIndexOverlay(context, this);
		// The FlingListener gets this view so a fling on the rows can act on the overlay.
		gestureDetector = new GestureDetector(context, new FlingListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		fastScroller.setAdapter(adapter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The overlay gets the new and old sizes so it can place its bar against the list's
		// current edges.
		fastScroller.setBounds(w, h, oldw, oldh);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after super.draw, so the bar lies over the rows.
		fastScroller.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch the overlay consumes never reaches the detector or the list, so dragging on the
		// bar does not also scroll the rows.
		if (fastScroller.onTouchEvent(ev)) {
			return true;
		}
		// The detector's result is ignored: it only watches the event, and the list still handles
		// it below.
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
