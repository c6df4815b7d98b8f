/*
 * Starts an upload for its photo item: it marks the item as activity.uploadingPhoto, shows its
 * progress view, hides its cover and runs activity.uploadTask on a new thread.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseQaPhotoUploadClickListener implements View.OnClickListener {
    final ReleaseQaActivity activity;
    private final PhotoGridView.PhotoItemView item;

    ReleaseQaPhotoUploadClickListener(ReleaseQaActivity activity, PhotoGridView.PhotoItemView item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Only one item is tracked; a second upload replaces this field, and
        // ReleaseQaUploadHandler applies the result to whichever item it then holds.
        activity.uploadingPhoto = item;
        activity.uploadingPhoto.getProcess().setVisibility(
                View.VISIBLE);
        activity.uploadingPhoto.getCover().setVisibility(View.GONE);
        new Thread(activity.uploadTask).start();
    }
}
