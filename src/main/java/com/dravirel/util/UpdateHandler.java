package com.dravirel.util;

import android.os.Handler;
import android.os.Message;

import com.dravirel.widget.PromptDialog;

/**
 * Runs on the updater's thread. The literal cases 2, 3 and 4 must stay equal to MSG_DONE,
 * MSG_FAILED and MSG_NO_STORAGE in AppUpdater.
 */
class UpdateHandler extends Handler {

    final AppUpdater updater;

    UpdateHandler(AppUpdater updater) {
        super();
        this.updater = updater;
    }

    public void handleMessage(Message msg) {
    	// Any other message, including progress, is ignored.
    	switch(msg.what)
    	{
    	case 2: // download finished
    		if(updater.dialog != null && updater.dialog.isShowing())
    			updater.dialog.dismiss();
    		updater.installApk();
    		break;
    	case 3: // download failed
    		if(updater.dialog != null && updater.dialog.isShowing())
    			updater.dialog.dismiss();
    		updater.dialog = new PromptDialog(updater.context, 1, "下载失败", new DownloadFailedListener(this));
    		updater.dialog.show();
    		break;
    	case 4: // no external storage
    		if(updater.dialog != null && updater.dialog.isShowing())
    			updater.dialog.dismiss();
    		updater.dialog = new PromptDialog(updater.context, 1, "未找到存储", new StorageNotFoundListener(this));
    		updater.dialog.show();
    	}
    }
}
