/*
 * Built per humor row with that row's map. A click retargets the fragment's single detailActivity
 * at the row, so the last click decides which item's comments open.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;

import java.util.HashMap;

class HumorCommentClickListener implements View.OnClickListener {
    final FragmentHumor humor;
    private final HashMap map;

    HumorCommentClickListener(FragmentHumor humor, HashMap map) {
        this.humor = humor;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        // The shared detailActivity is pointed at this item, with type "5", before openComment
        // reads it.
        humor.detailActivity.id = (String) map.get("id");
        humor.detailActivity.type = "5";
        humor.detailActivity.openComment();
    }
}
