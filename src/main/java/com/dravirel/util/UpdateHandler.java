/*
 * Turns download-thread messages into UI changes on the updater. Each handled result first
 * dismisses any showing dialog; MSG_DONE then calls installApk, and the two failure messages show
 * an info dialog whose listener only closes it.
 */
package com.dravirel.util;

import android.os.Handler;
import android.os.Message;

import com.dravirel.widget.PromptDialog;

/**
 * Runs on the updater's thread.
 */
class UpdateHandler extends Handler {

    final AppUpdater updater;

    UpdateHandler(AppUpdater updater) {
        super();
        this.updater = updater;
    }

    public void handleMessage(Message msg) {
    	switch(msg.what)
    	{
    	case AppUpdater.MSG_DONE: // download finished
    		if(updater.dialog != null && updater.dialog.isShowing())
    			updater.dialog.dismiss();
    		updater.installApk();
    		break;
    	case AppUpdater.MSG_FAILED: // download failed
    		if(updater.dialog != null && updater.dialog.isShowing())
    			updater.dialog.dismiss();
    		// Storing the new prompt in updater.dialog lets DownloadFailedListener dismiss it
    		// through the same shared field.
    		updater.dialog = new PromptDialog(updater.context, PromptDialog.MODE_INFO, "下载失败", new DownloadFailedListener(this));
    		updater.dialog.show();
    		break;
    	case AppUpdater.MSG_NO_STORAGE: // no external storage
    		if(updater.dialog != null && updater.dialog.isShowing())
    			updater.dialog.dismiss();
    		updater.dialog = new PromptDialog(updater.context, PromptDialog.MODE_INFO, "未找到存储", new StorageNotFoundListener(this));
    		updater.dialog.show();
    	}
    }
}
