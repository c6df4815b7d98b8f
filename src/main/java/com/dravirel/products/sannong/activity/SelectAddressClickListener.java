/*
 * Opens the address list from the order screen with viewType "1" and expects the chosen address
 * back through onActivityResult with request code 0.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class SelectAddressClickListener implements View.OnClickListener {
    final PayOrderActivity activity;

    SelectAddressClickListener(PayOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context,
                ListAddressActivity.class);
        intent.putExtra("viewType",
                "1");
        activity.startActivityForResult(intent,
                0);
    }
}
