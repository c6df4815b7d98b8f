/*
 * Draws a strip of section letters along the right edge of a ListView and maps touches on it to
 * list positions through the adapter's SectionIndexer. The owner must call setSize before
 * drawIndex or handleTouch, which rely on the bounds built there. A press or drag picks the
 * section under the finger and scrolls the list to it. While the finger is held, that section is
 * drawn in a large centred bubble.
 */
package com.dravirel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionIndexBar {

	private int viewWidth;
	private int viewHeight;

	private ListView listView = null;
	private SectionIndexer sectionIndexer = null;
	private String[] sections = null;
	private RectF bounds;

	private float density;
	private float scaledDensity;

	private float letterWidth;
	private float padding;

	/**
	 * 1 after show, 0 after hide; scales the letter alpha.
	 */
	private float alpha;

	private boolean touching = false;
	/**
	 * Section under the finger, or -1 when none; the bubble is drawn only for 0 or above.
	 */
	private int selectedIndex = -1;

	private static final int SCROLL_IDLE = 0;
	private static final int SCROLL_START = 1;
	private static final int SCROLL_DRAG = 2;
	private static final int SCROLL_END = 3;

	private float bubblePadding;

	public SectionIndexBar(Context ctx, ListView listview) {
		this.density = ctx.getResources().getDisplayMetrics().density;
		this.scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listview;
		setAdapter(this.listView.getAdapter());
		// Sizes in density-independent pixels, e.g. density 2 gives a 40 pixel strip with 20 pixel
		// padding.
		this.letterWidth = 20 * density;
		this.padding = 10 * density;
		this.bubblePadding = 5 * density;

		show();
	}

	public void drawIndex(Canvas canvas) {
		float round = 5 * density;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// Multiplying by 0 makes this background fully transparent whatever alpha is.
		paint.setAlpha((int) (0 * alpha));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(bounds, round, round, paint);
		
		if (sections != null && sections.length > 0) {
			if (selectedIndex >= 0) {
				Paint indexBubblePaint = new Paint();
				indexBubblePaint.setColor(Color.BLACK);
				indexBubblePaint.setAlpha(0);
				indexBubblePaint.setAntiAlias(true);
				indexBubblePaint.setShadowLayer(3, 0,0, Color.argb(64,0,0,0));

				Paint indexTextBubblePaint = new Paint();
				indexTextBubblePaint.setColor(Color.parseColor("#1C85FF"));
				indexTextBubblePaint.setAntiAlias(true);
				indexTextBubblePaint.setTextSize(50 * scaledDensity);

				float textWidth = indexTextBubblePaint.measureText(sections[selectedIndex]);
				float bubbleSize = bubblePadding * 2 + indexTextBubblePaint.descent() - indexTextBubblePaint.ascent();
						
				RectF indexBubbleRectF = new RectF((viewWidth - bubbleSize) / 2, (viewHeight - bubbleSize) / 2,
						(viewWidth - bubbleSize) / 2 + bubbleSize, (viewHeight - bubbleSize) / 2 + bubbleSize);

				canvas.drawRoundRect(indexBubbleRectF, round, round, indexBubblePaint);
				canvas.drawText(sections[selectedIndex],
						indexBubbleRectF.left + (bubbleSize - textWidth) / 2 - 1,
						indexBubbleRectF.top + bubblePadding - indexTextBubblePaint.ascent() + 1,
						indexTextBubblePaint);
				
			}

			Paint indexPaint = new Paint();
			indexPaint.setColor(Color.parseColor("#1C85FF"));
			indexPaint.setAlpha((int) (255 * alpha));
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * scaledDensity);

			// Rows split the strip height, less top and bottom padding, evenly; e.g. 1000 pixels,
			// 20 padding and 24 sections give 40 per row.
			float sectionHeight = (bounds.height() - 2 * padding)
					/ sections.length;
			float paddingTop = (sectionHeight - (indexPaint
					.descent() - indexPaint.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {
				float paddingLeft = (letterWidth - indexPaint
						.measureText(sections[i])) / 2;
				canvas.drawText(sections[i], paddingLeft
						+ bounds.left, bounds.top + padding + i * sectionHeight
						+ paddingTop - indexPaint.ascent(), indexPaint);
			}
		}
	}

	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Requires that setAdapter found a SectionIndexer, since its position lookup runs on
			// every hit.
			if (isInside(event.getX(), event.getY())) {
				show();
				touching = true;
				selectedIndex = sectionForY(event.getY());
				listView.setSelection(sectionIndexer
						.getPositionForSection(selectedIndex));

				return true;
			}
			break;

		// Releasing ends the drag and hides the bubble but returns false, leaving the up event to
		// the list.
		case MotionEvent.ACTION_UP:
			if (touching) {
				touching = false;
				selectedIndex = -1;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (touching) {
				if (isInside(event.getX(), event.getY())) {
					selectedIndex = sectionForY(event.getY());
					listView.setSelection(sectionIndexer
							.getPositionForSection(selectedIndex));
				}

				return true;
			}
			break;
		}
		return false;
	}

	public void setSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
		// The strip hugs the right edge inside the padding; e.g. width 1080 at density 2 gives
		// left 1020 and right 1060.
		bounds = new RectF(w - padding - letterWidth, padding, w - padding, h
				- padding);
	}

	public void setAdapter(Adapter listAdapter) {
		// Other adapters leave the previous indexer and sections; getSections must return a String
		// array.
		if (listAdapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) listAdapter;
			sections = (String[]) sectionIndexer.getSections();
		}
	}

	public void show() {
		alpha = 1f;
		listView.invalidate();
	}

	public void hide() {
		alpha = 0f;
		listView.invalidate();
	}

	private boolean isInside(float x, float y) {
		// There is no right-edge test, so any x at or past the strip's left edge counts.
		return x >= bounds.left && y >= bounds.top
				&& y <= bounds.top + bounds.height();
	}

	private int sectionForY(float y) {
		if (null == sections || sections.length == 0){
			return 0;
		}
		
		// Clamps to the first and last section; e.g. with rows 40 tall starting 40 below the view
		// top, y 130 gives (130 - 40) / 40 = 2.
		if (y < bounds.top + padding) {
			return 0;
		}
		
		if (y >= bounds.top + bounds.height() - padding) {
			return sections.length - 1;
		}
		
		return (int) ((y - bounds.top - padding) / ((bounds
				.height() - 2 * padding) / sections.length));
	}
}
