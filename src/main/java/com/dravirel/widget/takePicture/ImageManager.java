/*
 * Keeps one list of album pictures per process through a lazily created singleton. init must be
 * given a Context before the first loadImages, because scanImages queries through the stored
 * ContentResolver. A scan first maps every thumbnail's image id to its file path. It then walks
 * the images newest first and attaches each one's thumbnail path, or null when it has none.
 */
package com.dravirel.widget.takePicture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the album pictures from MediaStore, newest first, each with its thumbnail path when
 * MediaStore has one. The list is kept and scanned again only when asked to refresh.
 */
public class ImageManager {

	/**
	 * Created on the first getInstance and kept for the life of the process.
	 */
	private static ImageManager instance;

	private ContentResolver resolver;
	private List<ImageItem> images;

	/**
	 * synchronized so two threads calling at once cannot both create an instance.
	 */
	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * The same list object is returned until a refresh, so every caller shares it; a refresh
	 * replaces it rather than changing the old one.
	 */
	public List<ImageItem> loadImages(boolean refresh) {
		if (images == null || refresh) {
			images = scanImages();
		}
		return images;
	}

	private List<ImageItem> scanImages() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		// Only the image id and the thumbnail file path are read; the map is keyed by the id.
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// If an image has several thumbnail rows, the one read last wins, since put
				// replaces the earlier value.
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}

		List<ImageItem> items = new ArrayList<ImageItem>();
		// DATE_ADDED descending puts the newest picture first.
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty instead of throwing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				items.add(new ImageItem(id, thumbnails.get(id), cursor.getString(1)));
			}
			cursor.close();
		}
		return items;
	}
}
