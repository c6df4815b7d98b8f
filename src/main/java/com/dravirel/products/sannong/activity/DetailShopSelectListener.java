/*
 * Quantity stepper listener that recomputes the shop screen's total price on each change. The
 * passed value is not used, and updateTotalPrice runs with no argument.
 */
package com.dravirel.products.sannong.activity;

import com.dravirel.widget.QuantityStepper;

class DetailShopSelectListener implements QuantityStepper.OnQuantityChangeListener {
    final DetailShopActivity activity;

    DetailShopSelectListener(final DetailShopActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onQuantityChanged(final int value) {
        activity.updateTotalPrice();
    }
}
