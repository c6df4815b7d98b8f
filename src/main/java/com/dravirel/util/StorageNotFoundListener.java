/*
 * Closes the missing-storage prompt by dismissing the updater's current dialog and does nothing
 * else.
 */
package com.dravirel.util;

import android.view.View;

class StorageNotFoundListener implements View.OnClickListener {
	
	final UpdateHandler handler;

	StorageNotFoundListener(UpdateHandler handler) {
		this.handler = handler;
	}

	public void onClick(View v) {
		handler.updater.dialog.dismiss();
	}

}
