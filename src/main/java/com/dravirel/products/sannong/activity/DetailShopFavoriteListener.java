/*
 * Passes the click to DetailShopActivity.toggleFavorite, which owns the favorite state; the
 * listener keeps only the activity reference.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Toggles the favorite state of the shown item.
 */
class DetailShopFavoriteListener implements View.OnClickListener {
    final DetailShopActivity activity;

    DetailShopFavoriteListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.toggleFavorite();

    }

}
