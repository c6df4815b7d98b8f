/*
 * One listener per humor row, holding that row's map. Because detailActivity is shared across
 * rows, its fields hold the values of the last row clicked, and share acts on those.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;

import java.util.HashMap;

class HumorShareClickListener implements View.OnClickListener {
    final FragmentHumor humor;
    private final HashMap map;

    HumorShareClickListener(FragmentHumor humor, HashMap map) {
        this.humor = humor;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        // Id and abbreContents text go to the shared detailActivity, with type "5", before share()
        // is called.
        humor.detailActivity.id = (String) map.get("id");
        humor.detailActivity.shareContent = (String) map.get("abbreContents");
        humor.detailActivity.type = "5";
        humor.detailActivity.share();
    }
}
