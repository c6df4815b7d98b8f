/*
 * A relative layout that inflates view_url_photo_item into itself and exposes its detail_photo
 * image view, so callers set the picture through getPhotoView.
 */
package com.dravirel.products.sannong.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravirel.products.sannong.R;

public class UrlPhotoItemView extends RelativeLayout {

    public ImageView getPhotoView() {
        return photoView;
    }

    private ImageView photoView;
    
    public UrlPhotoItemView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated views to this layout, which is why
        // findViewById below can find detail_photo.
        LayoutInflater.from(context).inflate(
                R.layout.view_url_photo_item, this);
        photoView = (ImageView) findViewById(R.id.detail_photo);
    }
}
