/*
 * Removes its photo item from the activity's photo grid on click and then refreshes the photo
 * count text.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseQaPhotoDeleteClickListener implements View.OnClickListener {
    final ReleaseQaActivity activity;
    private final PhotoGridView.PhotoItemView item;

    ReleaseQaPhotoDeleteClickListener(ReleaseQaActivity activity, PhotoGridView.PhotoItemView item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // to delete the photo item view
        activity.photoGrid.removePhoto(item);
        // Clearing uploadingPhoto makes ReleaseQaUploadHandler drop a later result, because it
        // skips work when that field is null.
        if (item == activity.uploadingPhoto) {
            activity.uploadingPhoto = null;
        }
        activity.updatePhotoCountText();
    }
}
