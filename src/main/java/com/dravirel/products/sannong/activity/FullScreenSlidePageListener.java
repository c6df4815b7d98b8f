package com.dravirel.products.sannong.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the full-screen title showing the current page number.
 */
class FullScreenSlidePageListener implements ViewPager.OnPageChangeListener {

    final FullScreenSlideActivity activity;

    FullScreenSlidePageListener(final FullScreenSlideActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageScrolled(final int position, final float offset, final int offsetPixel) {

        // The index is 0-based, so one is added. For example, position 0 of 5 images shows "1 /
        // 5".
        activity.setNavTitle((position + 1) + " / " + activity.imageUrls.length);

    }

    @Override
    public void onPageSelected(final int index) {

    }


}
