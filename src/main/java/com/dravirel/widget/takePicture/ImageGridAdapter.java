/*
 * Feeds ImageItem rows to the picture picker's grid. Each cell is tagged with its item's
 * imagePath. An item with neither path shows the camera icon, and any other asks this adapter's
 * BitmapCache to load its picture off the main thread. The bitmap comes back later through
 * loadedListener, which sets it only if the cell still carries the same tag.
 */
package com.dravirel.widget.takePicture;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravirel.products.sannong.R;

import java.util.List;

/**
 * Grid cells of the picture picker: an item without paths is the camera cell, the others show the
 * picture's thumbnail, loaded off the main thread through BitmapCache.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final ImageGridActivity activity;
	private final List<ImageItem> items;
	/**
	 * One cache per adapter, so its bitmaps and loads last as long as the adapter.
	 */
	private final BitmapCache cache = new BitmapCache();

	/**
	 * A cell may have been reused for another picture by the time its bitmap arrives: the tag tells.
	 */
	private final BitmapCache.OnBitmapLoadedListener loadedListener = new BitmapCache.OnBitmapLoadedListener() {
		@Override
		public void onBitmapLoaded(ImageView view, Bitmap bmp, Object... objects) {
			// objects[0] is the imagePath that BitmapLoadTask passes back. Example: a cell tagged
			// with one path is reused for a second before the first load ends, so the first bitmap
			// arrives with the old path, fails the equals, and the cell keeps its new picture.
			if (objects.length > 0 && objects[0] != null && objects[0].equals(view.getTag())) {
				view.setImageBitmap(bmp);
			}
		}
	};

	public ImageGridAdapter(ImageGridActivity activity, List<ImageItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The grid's own views are reused through convertView; only the first use of a cell
			// inflates the layout.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_image_grid, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		ImageItem item = items.get(position);
		// The tag is set before either branch, so a late bitmap for the cell's earlier item no
		// longer matches, even on the camera cell.
		imageView.setTag(item.imagePath);
		// The no-argument ImageItem has both paths null, and that is how the camera cell is told
		// apart.
		if (item.imagePath == null && item.thumbnailPath == null) {
			imageView.setImageResource(R.drawable.icon_camera);
		} else {
			// Returns before the bitmap exists; the cell shows whatever image it had until
			// loadedListener sets the new one.
			cache.loadBitmap(imageView, item.thumbnailPath, item.imagePath, loadedListener);
		}
		return convertView;
	}
}
