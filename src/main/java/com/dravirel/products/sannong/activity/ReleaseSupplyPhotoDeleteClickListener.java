/*
 * Removes its photo item from the supply photo grid on click and then refreshes the activity's
 * photo count text.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseSupplyPhotoDeleteClickListener implements View.OnClickListener {
    final ReleaseSupplyActivity activity;
    private final PhotoGridView.PhotoItemView item;

    ReleaseSupplyPhotoDeleteClickListener(ReleaseSupplyActivity activity, PhotoGridView.PhotoItemView item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // to delete the photo item view
        activity.photoGrid.removePhoto(item);
        // Clearing uploadingPhoto makes ReleaseSupplyUploadHandler drop a later result, because
        // that handler skips work when the field is null.
        if (item == activity.uploadingPhoto) {
            activity.uploadingPhoto = null;
        }
        activity.updatePhotoCountText();
    }
}
