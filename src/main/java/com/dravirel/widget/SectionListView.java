/*
 * Keeps a separate view, built by the adapter for the current section's header position, and draws
 * it over the rows. pinHeader picks the section from the first visible position and rebuilds that
 * view only when the section changes; refreshHeader forces a rebuild. Scroll changes call
 * pinHeader, while adapter swaps and size changes post refreshTask.
 */
package com.dravirel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that pins the header row of the section being scrolled at its top. Section header rows
 * are the rows whose view type the adapter, a SectionAdapter, reports as a section type. The next
 * header pushes the pinned one up.
 */
public class SectionListView extends ListView {

	public interface SectionAdapter {
		boolean isSectionViewType(int viewType);
	}

	AbsListView.OnScrollListener externalScrollListener;

	private final SectionDataObserver dataObserver = new SectionDataObserver(this);
	private final Runnable refreshTask = new SectionRefreshTask(this);
	private View header;
	/**
	 * -1 when nothing is pinned; refreshHeader sets it to force a rebuild.
	 */
	private int headerPosition = -1;

	public SectionListView(Context context) {
		super(context);
		super.setOnScrollListener(new SectionScrollListener(this));
	}

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new SectionScrollListener(this));
	}

	public static boolean isSectionViewType(ListAdapter adapter, int viewType) {
		// With header or footer views the list wraps the adapter, so the question goes to the
		// wrapped one.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionAdapter && ((SectionAdapter) adapter).isSectionViewType(viewType);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Only stores the caller's listener, so the internal one installed through super is never
		// replaced.
		externalScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first so dataObserver never watches two adapters.
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(dataObserver);
		}
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
		post(refreshTask);
	}

	/**
	 * The position of the section header at or before position, or -1.
	 */
	int findSectionPosition(int position) {
		ListAdapter adapter = getAdapter();
		// Walks back from position, capped at the last row: with section rows at 0 and 5, position
		// 7 gives 5; an empty adapter gives -1.
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (isSectionViewType(adapter, adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rebuilds the pinned header from the adapter's current rows.
	 */
	void refreshHeader() {
		// Clearing headerPosition makes pinHeader build a new view even for the same section, so
		// changed rows show.
		headerPosition = -1;
		pinHeader();
	}

	/**
	 * Pins the header of the first visible row's section, unless that header row itself sits fully
	 * at the top.
	 */
	private void pinHeader() {
		View first = getChildAt(0);
		int position = getFirstVisiblePosition();
		int section = (getAdapter() == null || first == null) ? -1 : findSectionPosition(position);
		if (section < 0 || (section == position && first.getTop() == getPaddingTop())) {
			clearHeader();
			return;
		}
		if (section != headerPosition) {
			// Without a convertView the pinned header is a view of its own, measured at the list's
			// inner width with free height.
			header = getAdapter().getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			headerPosition = section;
		}
		invalidate();
	}

	void clearHeader() {
		if (header != null) {
			header = null;
			headerPosition = -1;
			invalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		pinHeader();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// pinHeader re-measures only when the section changes, so a new width needs refreshTask
		// posted here.
		post(refreshTask);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header == null) {
			return;
		}
		// The next section header row, when it reaches the pinned one, pushes it up.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			if (isSectionViewType(getAdapter(), getAdapter().getItemViewType(position))) {
				// Only the first section row below the top counts: header 40 high, no top padding,
				// row top at 25 gives -15; at 60 the offset stays 0.
				offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - header.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		header.draw(canvas);
		canvas.restore();
	}
}
