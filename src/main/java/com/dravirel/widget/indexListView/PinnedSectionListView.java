/*
 * Draws a floating copy of the current section header over the top of the list while it scrolls.
 * The constructors hand a ScrollListener to super.setOnScrollListener, because the override here
 * only stores the caller's listener in userScrollListener for onScroll to forward. On each scroll
 * onScroll finds the header row at or before the first visible row. It rebuilds the floating view
 * only when that position changes and computes pinnedOffset from the next header on screen.
 * dispatchDraw then paints the copy over the children. setAdapter and size changes post a
 * SectionUpdater to bring the copy up to date later.
 */
package com.dravirel.widget.indexListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravirel.widget.SectionListView;

/**
 * A ListView that pins the section header row at or before the first visible row at its top; the
 * next header row pushes it up. Section header rows are told apart as in SectionListView (the
 * adapter is a SectionListView.SectionAdapter). The header is drawn pinnedOffset pixels above the
 * top.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Forwarded to on every onScroll before any pinning work, so callers keep their scroll events.
	 */
	AbsListView.OnScrollListener userScrollListener;
	/**
	 * How many pixels the header is drawn above the top padding; 0 while no later header touches
	 * it.
	 */
	int pinnedOffset;
	private View pinnedHeader;
	/**
	 * -1 while no header is pinned. onScroll compares against it so that a header view is only
	 * built when the section changes.
	 */
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
		super.setOnScrollListener(new ScrollListener(this));
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new ScrollListener(this));
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		userScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The old floating view came from the previous adapter and must not be drawn for the new
		// one.
		pinnedHeader = null;
		pinnedPosition = -1;
		// Posted, not run here, so the update happens later on the view's queue after setAdapter
		// returns.
		post(new SectionUpdater(this));
	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int total) {
		// The caller is told first, even when the early return below skips the pinning.
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisible, visibleCount, total);
		}
		// With no rows on screen there is no child to measure against, so the current header is
		// left as it was.
		if (getAdapter() == null || visibleCount == 0) {
			return;
		}
		// -1 when no header row lies at or above firstVisible, such as rows before the first
		// section; nothing is drawn then.
		int pinnedPos = findPinnedAtOrBefore(firstVisible);
		if (pinnedPos == -1) {
			pinnedHeader = null;
			pinnedPosition = -1;
			return;
		}
		// Same section as before: the existing view is reused and only the offset changes.
		if (pinnedPos != pinnedPosition) {
			createPinnedHeader(pinnedPos);
		}
		// Pushed up by the next header row once it reaches the pinned one.
		pinnedOffset = 0;
		// Child 0 is the first visible row, so the search starts at 1; child i is taken to show
		// adapter position firstVisible + i.
		for (int i = 1; i < getChildCount(); i++) {
			if (SectionListView.isSectionViewType(getAdapter(), getAdapter().getItemViewType(firstVisible + i))) {
				// Example: a 40px header with the next header's top 25px below the padding gives
				// max(0, 40 - 25) = 15, so the header is drawn 15px higher; at 60px it gives
				// max(0, -20) = 0 and it stays put.
				pinnedOffset = Math.max(0, pinnedHeader.getHeight() - (getChildAt(i).getTop() - getPaddingTop()));
				// Only the nearest following header can touch the pinned one.
				break;
			}
		}
		invalidate();
	}

	/**
	 * The position of the section header row at or before position, or -1.
	 */
	int findPinnedAtOrBefore(int position) {
		ListAdapter adapter = getAdapter();
		// Starts at count - 1 when position is past the end. For an empty adapter the loop starts
		// at -1 and the method returns -1 at once.
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (SectionListView.isSectionViewType(adapter, adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	void createPinnedHeader(int position) {
		// Asked with no view to reuse, so the adapter builds a view that the list's row recycling
		// does not hold.
		pinnedHeader = getAdapter().getView(position, null, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Exactly the list's inner width, and whatever height the row wants.
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Laid out at 0,0 because dispatchDraw moves the canvas to the padding corner before
		// drawing it.
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		pinnedPosition = position;
		pinnedOffset = 0;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new width needs the header to be measured again, which the posted SectionUpdater takes
		// care of.
		post(new SectionUpdater(this));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null) {
			canvas.save();
			// Shifted up by pinnedOffset so the next header seems to push this one off the top.
			canvas.translate(getPaddingLeft(), getPaddingTop() - pinnedOffset);
			pinnedHeader.draw(canvas);
			canvas.restore();
		}
	}
}
