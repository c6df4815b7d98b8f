/*
 * Toggles favorite for one humor row through the fragment's shared detailActivity, which then acts
 * on the row's id and abbreContents text.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class HumorFavoriteClickListener implements View.OnClickListener {
    final FragmentHumor humor;
    private final HashMap map;
    private final TextView view;

    HumorFavoriteClickListener(FragmentHumor humor, HashMap map, TextView textView) {
        this.humor = humor;
        this.map = map;
        this.view = textView;
    }

    @Override
    public void onClick(View v) {
        // The id is cast to String; any other type in the map throws ClassCastException.
        humor.detailActivity.id = (String) map.get("id");
        humor.detailActivity.shareContent = (String) map.get("abbreContents");
        // The view's tag must hold the current favorite state as a Boolean. It is copied and the
        // icon refreshed before toggleFavorite, with type "5".
        humor.detailActivity.favorited = (Boolean) view.getTag();
        // setFavoriteIcon gets this row's TextView, so the icon that changes belongs to the
        // clicked row.
        humor.detailActivity.setFavoriteIcon(view);
        humor.detailActivity.type = "5";
        humor.detailActivity.toggleFavorite();
    }
}
