/*
 * Fits a humor-list image to its loaded bitmap: a failed load hides the image view, and a
 * completed one shows it and sets its height so the picture keeps its aspect ratio at the screen
 * width less 10 dp.
 */
package com.dravirel.products.sannong.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dravirel.util.DensityUtil;
import com.dravirel.util.DeviceUtils;

class HumorImageLoadListener extends SimpleImageLoadingListener {
    final FragmentHumor humor;
    private final ImageView imageView;

    HumorImageLoadListener(FragmentHumor humor, ImageView imageView) {
        this.humor = humor;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        imageView.setVisibility(View.VISIBLE);
        int imgViewWidth = DeviceUtils.screenWidth - DensityUtil.dpToPx(humor.context, 10.0F);
        // The cast to float keeps the ratio fractional; e.g. 1050 px of width and an 800x600
        // bitmap give 1050 * 0.75 = 787 px after truncation.
        int imgHeight = (int) (imgViewWidth * ((float) loadedImage.getHeight() / loadedImage.getWidth()));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = imgHeight;
        imageView.setLayoutParams(params);
    }
}
