/*
 * Draws a fading section index bar along the right edge of a list and, while the bar is dragged, a
 * centered bubble showing the selected section's label. A touch in the bar picks a section by its
 * height and jumps the list to that section through the adapter's SectionIndexer. Four states
 * drive visibility, and their timed steps are posted to an OverlayHandler, which reads and updates
 * state and alpha directly. setBounds must run before draw or onTouchEvent, since bounds is only
 * assigned there.
 */
package com.dravirel.widget.indexListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionIndexOverlay {
	static final int STATE_HIDDEN = 0;
	static final int STATE_FADE_IN = 1;
	static final int STATE_SHOWN = 2;
	static final int STATE_FADE_OUT = 3;

	/**
	 * Every animation step is message 0, so removeMessages(0) cancels whatever step is pending.
	 */
	private Handler handler = new OverlayHandler(this);
	private SectionIndexer sectionIndexer = null;
	ListView listView = null;
	private RectF bounds;	
	private int viewWidth;
	private int viewHeight;
	private String[] sections = null;
	private boolean dragging = false;
	private float density;
	private float scaledDensity;
	
	private float indexWidth;
	private float padding;
	private float smallPadding;
	
	int state = STATE_HIDDEN;
	private int selectedSection = -1;

	float alpha;

	public SectionIndexOverlay(Context context, ListView list) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		listView = list;
		setAdapter(listView.getAdapter());		
		indexWidth = 20 * density;
		padding = 10 * density;
		smallPadding = 5 * density;
	}

	public void draw(Canvas canvas) {
		if (state == STATE_HIDDEN) {
			return;
		}

		Paint indexbackgroundPaint = new Paint();
		indexbackgroundPaint.setColor(0xFF_000000);
		indexbackgroundPaint.setAlpha((int)(64 * alpha));
		indexbackgroundPaint.setAntiAlias(true);
		canvas.drawRoundRect(bounds, 5*density, 5*density, indexbackgroundPaint);
		
		if (sections != null && sections.length > 0) {
			// Draw current section:
			if (selectedSection >= 0) {				
				Paint selectedbackgroundPaint = new Paint();
				selectedbackgroundPaint.setColor(0xFF_000000);
				selectedbackgroundPaint.setAlpha(0x60);
				selectedbackgroundPaint.setAntiAlias(true);
				selectedbackgroundPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

				Paint textPaint = new Paint();
				textPaint.setColor(0xFF_FFFFFF);
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(50 * scaledDensity);
				
				float textWidth = textPaint.measureText(sections[selectedSection]);
				// The bubble is a square whose side is one line of text plus smallPadding above
				// and below, centered in the view.
				float size = smallPadding * 2 + textPaint.descent() - textPaint.ascent();
				RectF bubble = new RectF(( viewWidth - size) / 2, ( viewHeight - size) / 2, ( viewWidth - size) / 2 + size, ( viewHeight - size) / 2 + size);
				
				canvas.drawRoundRect(bubble, 5 * density, 5*density, selectedbackgroundPaint);
				canvas.drawText(sections[selectedSection], bubble.left + (size - textWidth)/2 - 1, bubble.top + smallPadding - textPaint.ascent() + 1, textPaint);
			}

			Paint indexPaint = new Paint();
			indexPaint.setColor(0xFF_FFFFFF);
			indexPaint.setAlpha((int)(255*alpha));
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * scaledDensity);

			// Draw the sectionIndex			
			float sectionHeight = (bounds.height() - 2 * padding) / sections.length;
			// Each section gets an equal slot of the bar minus its top and bottom padding: a 520
			// px bar with 10 px padding and 25 sections gives (520 - 20) / 25 = 20 px. This offset
			// centers one text line within a slot.
			float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {				
				float paddingLeft = (indexWidth - indexPaint.measureText(sections[i])) / 2;
				
				canvas.drawText(sections[i], paddingLeft + bounds.left, bounds.top + padding + i * sectionHeight + paddingTop 
								- indexPaint.ascent(), indexPaint);
			}
		}

	}

	/**
	 * Returns true only for a down inside a visible bar and for moves during a drag, so all other
	 * events stay with the list.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If down event occurs inside index bar region, start dragging index
			if (state != STATE_HIDDEN && isInsideIndex(ev.getX(), ev.getY())) {
				// Start dragging index
				setState(STATE_SHOWN);
				dragging = true;
				selectedSection = getSectionForY(ev.getY());
				
				listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				selectedSection = -1;
			}
			if (state == STATE_SHOWN) {
				setState(STATE_FADE_OUT);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// If this event moves inside index bar
				if (isInsideIndex(ev.getX(), ev.getY())) {
					selectedSection = getSectionForY(ev.getY());
					
					listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
				}
				return true;
			}
			break;
		}		
		return false;		
	}

	public void setBounds(int w, int h, int oldw, int oldh) {
		viewWidth=w;
		viewHeight=h;
		
		// A strip indexWidth wide, inset by padding from the right, top and bottom. With w 480,
		// padding 10 and width 20, it spans x 450 to 470.
		bounds = new RectF(w - padding - indexWidth, padding, w - padding, h - padding);
	}
	

	/**
	 * From fade-out, setting the same state again restores alpha to 1 and restarts the 3000 ms
	 * wait. A shown or fading-in bar is left as it is.
	 */
	public void fadeIn() {
		if (state == STATE_HIDDEN) {
			setState(STATE_FADE_IN);	
		} else if (state == STATE_FADE_OUT) {
			setState(STATE_FADE_OUT);
		}		
	}

	public void fadeOut() {
		if (state == STATE_SHOWN) {
			setState(STATE_FADE_OUT);
		}
	}

	/**
	 * Other adapters leave the previous indexer and sections in place. getSections must return a
	 * String[] at run time, or the cast throws.
	 */
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer)adapter;
			sections = (String[])sectionIndexer.getSections();
		}		
	}

	/**
	 * Hidden and shown cancel any pending step. Fade-in restarts from alpha 0 at once, and
	 * fade-out holds full alpha for 3000 ms before decaying.
	 */
	void setState(int s) {
		if (s < STATE_HIDDEN || s > STATE_FADE_OUT) {
			return;
		}

		state = s;
		switch (state) {
		case STATE_HIDDEN:
			handler.removeMessages(0);
			break;
		case STATE_FADE_IN:
			alpha = 0;
			scheduleAnimation(0);
			break;
		case STATE_FADE_OUT:
			alpha = 1;
			scheduleAnimation(3000);		
			break;

		case STATE_SHOWN:
			handler.removeMessages(0);
			break;
		}		
	}

	/**
	 * Only the bar's left edge limits x, so the right padding counts as inside too.
	 */
	private boolean isInsideIndex(float x, float y) {
		return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
	}

	/**
	 * Uses the same slot height as draw. With bar top 10, padding 10 and 20 px slots, y 75 gives
	 * (75 - 10 - 10) / 20 = 2.75, truncated to 2.
	 */
	private int getSectionForY(float y) {
		if (sections == null || sections.length == 0) {
			return 0;
		}

		if (y < bounds.top + padding) {
			return 0;
		} else if (y >= bounds.top + bounds.height() - padding) {
			return sections.length-1;			
		} else {
			return (int)((y - bounds.top - padding) / ((bounds.height() - 2 * padding) / sections.length));
		}
	}	

	/**
	 * uptimeMillis is the clock that sendMessageAtTime uses, so time acts as a delay in
	 * milliseconds.
	 */
	void scheduleAnimation(long time) {
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + time);
	}	
	
}
