/*
 * Page-change listener for the full-screen image slider that keeps the title in the form "current
 * / total".
 */
package com.dravirel.products.sannong.activity;

import android.support.v4.view.ViewPager;

class FullScreenSlidePageListener implements ViewPager.OnPageChangeListener {

    final FullScreenSlideActivity activity;

    FullScreenSlidePageListener(final FullScreenSlideActivity theActivity) {

        activity = theActivity;

    }

    /**
     * Scroll-state and offset callbacks do nothing, so only a settled page selection updates the
     * title.
     */
    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageScrolled(final int position, final float offset, final int offsetPixel) {

    }

    @Override
    public void onPageSelected(final int index) {

        // The index is 0-based, so one is added. For example, index 0 of 5 images shows "1 /
        // 5".
        activity.setNavTitle((index + 1) + " / " + activity.imageUrls.length);

    }


}
