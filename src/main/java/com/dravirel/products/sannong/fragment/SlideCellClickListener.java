/*
 * Forwards clicks on a slide pager cell to the owning fragment with the cell view's tag as data;
 * clicks from views with any other id are ignored.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;

import com.dravirel.products.sannong.R;

class SlideCellClickListener implements View.OnClickListener {
    final FragmentBaseListSlide slide;

    SlideCellClickListener(FragmentBaseListSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_view_pager_cell:
                Object data = v.getTag();
                slide.onPagerCellClick(data);
                break;
            default:
                break;
        }
    }
}
