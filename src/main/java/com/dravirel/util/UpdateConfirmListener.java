/*
 * Handles the alert-style update prompt: every click dismisses it, but only the confirmation
 * button goes on to start the download.
 */
package com.dravirel.util;

import android.view.View;

import com.dravirel.products.sannong.R;

// Listener
class UpdateConfirmListener implements View.OnClickListener {

	final AppUpdater updater;

	UpdateConfirmListener(AppUpdater updater) {
		this.updater = updater;
	}

	public void onClick(View v) {
		int viewId = v.getId();
		updater.dialog.dismiss();
		if(viewId == R.id.confirmation) {
			updater.startDownload();
		}
	}

}
