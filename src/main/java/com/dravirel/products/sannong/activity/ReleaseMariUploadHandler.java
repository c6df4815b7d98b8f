/*
 * Handles the head picture upload result: a result string of "0" shows a toast asking for a new
 * upload, and any other value stores the returned URL and shows activity.headBitmap.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ReleaseMariUploadHandler extends Handler {
    final ReleaseMariActivity activity;

    ReleaseMariUploadHandler(ReleaseMariActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();

        if (bundle.getString("result").equals("0")) {
            activity.showToast("图片上传失败，请重新上传");
        } else {
            // The URL is stored before the image is shown, so iconUrl already holds the uploaded
            // address when the picture appears.
            activity.iconUrl = bundle.getString("value"); // save the head
            // picture address
            activity.headView.setImageBitmap(activity.headBitmap);
        }
    }
}
