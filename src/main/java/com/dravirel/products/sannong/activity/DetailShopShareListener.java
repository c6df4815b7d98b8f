/*
 * Click listener for the item page's share button; it calls DetailShopActivity.share and keeps
 * nothing but that activity.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * This click runs the share action, not a data reload.
 */
class DetailShopShareListener implements View.OnClickListener {
    final DetailShopActivity activity;

    DetailShopShareListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.share();

    }


}
