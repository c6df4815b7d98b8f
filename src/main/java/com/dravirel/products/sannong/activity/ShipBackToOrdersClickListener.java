/*
 * Leaves the shipping screen for the company order list: it dismisses the dialog, starts the list
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ShipBackToOrdersClickListener implements View.OnClickListener {
    final AddOrderShipActivity activity;

    ShipBackToOrdersClickListener(AddOrderShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        Intent intent = new Intent(activity.context,
                ListCompanyOrderActivity.class);
        // With CLEAR_TOP, any activities above an order list already on the back stack are cleared
        // instead of a second list being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
