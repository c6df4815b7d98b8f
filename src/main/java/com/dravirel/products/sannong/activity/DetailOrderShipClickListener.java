/*
 * Click handler that opens the add-shipping screen for the shown order, passing its nid under the
 * same key.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailOrderShipClickListener implements View.OnClickListener {
    final DetailOrderActivity activity;


    DetailOrderShipClickListener(final DetailOrderActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, AddOrderShipActivity.class);

        intent.putExtra("nid", activity.nid);

        activity.startActivity(intent);

    }


}
