/*
 * Forwards every tap to confirmDelete; the clicked view is ignored, so the same listener can serve
 * any view.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * The delete button of the address screen: asks before removing the address.
 */
class AddressDeleteListener implements View.OnClickListener {
    final DetailAddressActivity activity;

    AddressDeleteListener(DetailAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDelete();
    }
}
