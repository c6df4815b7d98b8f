/*
 * Passes the tapped row position of the slide list straight to the owning fragment's
 * onSlideItemClick, ignoring the view and row id.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;
import android.widget.AdapterView;

class SlideItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentBaseListSlide slide;

    SlideItemClickListener(FragmentBaseListSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        slide.onSlideItemClick(position);
    }
}
