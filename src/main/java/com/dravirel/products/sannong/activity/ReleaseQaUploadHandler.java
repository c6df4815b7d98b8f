/*
 * Applies an upload result to activity.uploadingPhoto: a result of "0" shows the cover again, and
 * any other value stores the returned URL, hides both overlays and clears uploadingPhoto.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ReleaseQaUploadHandler extends Handler {
    final ReleaseQaActivity activity;

    ReleaseQaUploadHandler(ReleaseQaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A null uploadingPhoto means the item was deleted or already finished, so the message is
        // dropped.
        if (activity.uploadingPhoto != null) {
            // The count text is refreshed before the result is read, on success and failure alike.
            activity.updatePhotoCountText();

            Bundle bundle = msg.getData();

            if (bundle.getString("result").equals("0")) {
                activity.uploadingPhoto.getCover().setVisibility(View.VISIBLE);
                activity.uploadingPhoto.getProcess().setVisibility(View.GONE);
            } else {
                // save the photo address
                String url = bundle.getString("value");
                activity.uploadingPhoto.setUrl(url);
                activity.uploadingPhoto.getCover().setVisibility(View.GONE);
                activity.uploadingPhoto.getProcess().setVisibility(View.GONE);
                // On failure this field is kept, so the same item stays the upload target until it
                // is deleted or another upload starts.
                activity.uploadingPhoto = null;
            }
        }
    }
}
