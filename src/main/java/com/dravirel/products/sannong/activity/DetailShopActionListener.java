package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Toggles the favorite state of the shown item.
 */
class DetailShopActionListener implements View.OnClickListener {
    final DetailShopActivity activity;

    DetailShopActionListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.toggleFavorite();

    }

}
