/*
 * Advances the overlay's fade by one step per message: it changes alpha, redraws the list and
 * schedules the next step 10 ms later.
 */
package com.dravirel.widget.indexListView;

import android.os.Handler;
import android.os.Message;

class OverlayHandler extends Handler {
	final SectionIndexOverlay overlay;

	OverlayHandler(SectionIndexOverlay overlay)	{
		this.overlay = overlay;
	}
		
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// States: 0 hidden, 1 fading in, 2 shown, 3 fading out
		switch (overlay.state) {
		case SectionIndexOverlay.STATE_FADE_IN:
			// Moves a fifth of the way toward 1 on each step (0, 0.2, 0.36, 0.488 and so on), and
			// snaps to 1 once above 0.9.
			overlay.alpha = (float)(overlay.alpha + 0.2 * (1.0f - overlay.alpha));
			if (overlay.alpha > 0.9) {
				overlay.alpha = 1;
				overlay.setState(SectionIndexOverlay.STATE_SHOWN);
			}
			overlay.listView.invalidate();
			overlay.scheduleAnimation(10);
			break;
		// Reached 10 ms after a fade-in completes, because scheduleAnimation runs after setState.
		// This starts the 3000 ms hold before fading out.
		case SectionIndexOverlay.STATE_SHOWN:
			overlay.setState(SectionIndexOverlay.STATE_FADE_OUT);
			break;
		case SectionIndexOverlay.STATE_FADE_OUT:
			overlay.alpha = (float)(overlay.alpha - 0.2 * overlay.alpha);
			if (overlay.alpha < 0.1) {
				overlay.alpha = 0;
				overlay.setState(SectionIndexOverlay.STATE_HIDDEN);
			}
			overlay.listView.invalidate();
			overlay.scheduleAnimation(10);
			break;
		}
	}

}
