/*
 * Hides the image view when loading fails. On success it shows the view and sets its height so the
 * loaded bitmap keeps its proportions at the computed width.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravirel.util.DensityUtil;
import com.dravirel.util.DeviceUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageAutoHeightListener extends SimpleImageLoadingListener
{

    ImageAutoHeightListener(final ListHumorActivity activity, final ImageView view)
    {
        this.activity = activity;
        this.imageView = view;
    }

    final ListHumorActivity activity;

    private final ImageView imageView;

    @Override
    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
    {
        this.imageView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
    {
        this.imageView.setVisibility(View.VISIBLE);
        // keep the image's aspect ratio at screen width minus a 10dp margin
        final int width = DeviceUtils.screenWidth - DensityUtil.dpToPx(this.activity, 10.0F);
        final ViewGroup.LayoutParams para = this.imageView.getLayoutParams();
        // The float cast avoids integer division, which would give 0 whenever height < width. For
        // example, with a width of 1050 and a 800x600 image, 1050 * 0.75 gives a height of 787.
        para.height = (int)(width * ((float)loadedImage.getHeight() / loadedImage.getWidth()));
        // Only the height changes; the width stays whatever the layout already gives the view.
        this.imageView.setLayoutParams(para);
    }

    @Override
    public void onLoadingStarted(final String imageUri, final View view)
    {
    }
}
