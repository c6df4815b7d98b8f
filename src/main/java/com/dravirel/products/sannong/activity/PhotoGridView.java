/*
 * Keeps a row of photo thumbnails in a container. addPhoto inflates a PhotoItemView, stores the
 * local path and bitmap, and adds the view to both the photos list and the container. removePhoto
 * takes it out of both, so the two stay in step. Each item also carries an upload URL, set
 * separately, plus delete, cover and progress views for callers to wire up.
 */
package com.dravirel.products.sannong.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravirel.products.sannong.R;

import java.util.ArrayList;

public class PhotoGridView {

    private Context context;
    private LinearLayout container;

    private ArrayList<PhotoItemView> photos;

    public PhotoGridView(final LinearLayout container, final Context context) {

        this.container = container;
        this.context = context;
        this.photos = new ArrayList<PhotoItemView>();

    }

    /**
     * No listener is attached to the item's delete button here. The caller gets the item back to
     * do that.
     */
    public PhotoItemView addPhoto(final Bitmap bitmap, final String path) {

        final PhotoItemView item = new PhotoItemView(context);

        item.setPath(path);

        photos.add(item);

        item.getImage().setImageBitmap(bitmap);

        container.addView(item);

        return item;
    }

    /**
     * The item is removed from both the list and the container. Calling it with an item not in the
     * grid leaves both unchanged.
     */
    public void removePhoto(final PhotoItemView item) {
        photos.remove(item);
        container.removeView(item);

    }

    /**
     * This returns the live list, so callers that edit it bypass the container.
     */
    public ArrayList<PhotoItemView> getPhotos() {
        return photos;

    }

    public int getCount() {
        return photos.size();
    }

    public class PhotoItemView extends RelativeLayout {

        private Context context;
        /**
         * url stays null until setUrl is called, while path is set as soon as addPhoto creates the
         * item.
         */
        private String url;
        private String path;

        private ImageView image;
        private View deleteButton;
        private View cover;
        private View process;

        public ImageView getImage() {
            return image;
        }

        public View getDeleteButton() {
            return deleteButton;
        }

        public View getCover() {
            return cover;
        }

        public View getProcess() {
            return process;
        }

        /**
         * The layout is inflated into this view itself, so the child lookups below search only
         * this item's own subtree.
         */
        public PhotoItemView(final Context context) {
            super(context);

            this.context = context;

            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.view_photo_item, this);

            image = (ImageView) this.findViewById(R.id.release_photo);
            deleteButton = this.findViewById(R.id.release_photo_delete);
            cover = this.findViewById(R.id.cover);
            process = this.findViewById(R.id.process);

        }

        public String getPath() {
            return path;
        }

        public void setPath(final String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(final String url) {
            this.url = url;
        }

    }

}
