package com.dravirel.util;

import android.view.View;

class StorageNotFoundListener implements View.OnClickListener {
	
	final UpdateHandler handler;

	StorageNotFoundListener(UpdateHandler storageNotFound_h) {
		this.handler = storageNotFound_h;
	}

	/**
	 * Only closes the prompt; the download is not retried.
	 */
	public void onClick(View v) {
		handler.updater.dialog.dismiss();
	}

}
