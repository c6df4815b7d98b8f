/*
 * Click handler shared by a dialog's buttons. Every button dismisses the dialog, and only the one
 * with id confirmation redeems the coupon value captured when the listener was built.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import com.dravirel.products.sannong.R;

class DetailCompanyConfirmListener implements View.OnClickListener {
    @Override
    public void onClick(final View view) {
        activity.dismissDialog();
        if (view.getId() == R.id.confirmation) {
            activity.redeemCoupon(value);
        }
    }

    final DetailCompanyActivity activity;

    private final String value;

    DetailCompanyConfirmListener(final DetailCompanyActivity theActivity, final String theValue) {
        activity = theActivity;
        value = theValue;
    }
}
