/*
 * Closes the download-failed prompt by dismissing whatever dialog the updater currently holds.
 */
package com.dravirel.util;

import android.view.View;

class DownloadFailedListener implements View.OnClickListener {
	
	final UpdateHandler handler;

	DownloadFailedListener(UpdateHandler handler) {
		this.handler = handler;
	}

	public void onClick(View v) {
		handler.updater.dialog.dismiss();
	}
    
}
