/*
 * Reads the current default state from the checkbox view's tag, where only "1" counts as set, and
 * passes the opposite to the static setDefault. The tag must not be null.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Flips the default-address checkbox.
 */
class AddressToggleListener implements View.OnClickListener {
    final DetailAddressActivity activity;

    AddressToggleListener(DetailAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isDefault = "1".equals(activity.defaultAddressView.getTag().toString());
        DetailAddressActivity.setDefault(activity, !isDefault);
    }
}
