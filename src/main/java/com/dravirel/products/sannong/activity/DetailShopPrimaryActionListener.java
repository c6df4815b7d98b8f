/*
 * Click handler that hands the buy-now action straight to the shop detail activity, with no login
 * check of its own.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class DetailShopPrimaryActionListener implements View.OnClickListener {

    final DetailShopActivity activity;

    DetailShopPrimaryActionListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.buyNow();

    }


}
