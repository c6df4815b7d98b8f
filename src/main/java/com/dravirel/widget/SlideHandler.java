/*
 * Advances an AdSlideView's pager by one page on each message and wraps past the last page.
 */
package com.dravirel.widget;

import android.os.Handler;
import android.os.Message;

class SlideHandler extends Handler {

	final AdSlideView owner;

	SlideHandler(AdSlideView adSlideView) {

		owner = adSlideView;
	}

	@Override
	public void handleMessage(Message msg) {

		if (owner.items == null || owner.items.size() == 0)
			return;

		// With 3 items and selectedIndex 2, (2 + 1) % 3 gives 0, which goes back to the first
		// page.
		int index = (owner.selectedIndex + 1) % owner.items.size();
		owner.pager.setCurrentItem(index, true);
	}

}
