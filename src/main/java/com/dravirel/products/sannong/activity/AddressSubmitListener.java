/*
 * Chooses the action from addMode, read at click time: true calls addAddress and false calls
 * updateAddress, so changing the flag later changes what the same button does.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * The save button: adds a new address or updates the one being edited.
 */
class AddressSubmitListener implements View.OnClickListener {
    final DetailAddressActivity activity;

    AddressSubmitListener(DetailAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.addMode) {
            activity.addAddress();
        } else {
            activity.updateAddress();
        }
    }
}
