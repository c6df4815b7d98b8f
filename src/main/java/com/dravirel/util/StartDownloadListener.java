/*
 * Dismisses the update prompt on any click, then starts the download with its progress dialog.
 */
package com.dravirel.util;

import android.view.View;

class StartDownloadListener implements View.OnClickListener {
	
	final AppUpdater updater;

	StartDownloadListener(AppUpdater updater) {
		this.updater = updater;
	}

	public void onClick(View v) {
		updater.dialog.dismiss();
		updater.startDownload();
	}

}
