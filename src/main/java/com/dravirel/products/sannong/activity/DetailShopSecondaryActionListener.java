/*
 * Click handler that delegates to the shop detail activity's addToCart, with no login check of its
 * own, unlike the cart button listener.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Adds the shown item to the cart.
 */
class DetailShopSecondaryActionListener implements View.OnClickListener {

    final DetailShopActivity activity;

    DetailShopSecondaryActionListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.addToCart();

    }


}
