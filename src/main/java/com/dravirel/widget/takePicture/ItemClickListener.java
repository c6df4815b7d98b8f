/*
 * Handles taps on the picture grid. Position 0 starts the camera through ImageGridActivity. Any
 * other position decodes the picture into SelectPictureLayout.pendingBitmap, broadcasts
 * ACTION_PICTURE with the file path under "img_path", and closes the activity.
 */
package com.dravirel.widget.takePicture;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

/**
 * The first cell starts the camera. Any other cell hands its picture to SelectPictureLayout, as the
 * crop result does: pendingBitmap first, then the ACTION_PICTURE broadcast with "img_path".
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final ImageGridActivity activity;

	ItemClickListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The camera cell must be the first item of the grid's list for this check to hold.
		if (position == 0) {
			activity.startCamera();
			return;
		}
		ImageItem item = (ImageItem) parent.getItemAtPosition(position);
		// Set before the broadcast goes out, so the bitmap is already in place when the receiver
		// runs. decodeFile gives null for an unreadable file.
		SelectPictureLayout.pendingBitmap = BitmapFactory.decodeFile(item.imagePath);
		Intent intent = new Intent();
		intent.setAction(SelectPictureLayout.ACTION_PICTURE);
		intent.putExtra("img_path", item.imagePath);
		activity.sendBroadcast(intent);
		// Finishing right after the broadcast takes the user back to the screen that opened the
		// grid.
		activity.finish();
	}
}
