/*
 * Click handler on the ship-order screen that opens the express-company list with
 * startActivityForResult and request code 0, so the pick returns to that activity's
 * onActivityResult.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class AddOrderShipExpressListener implements View.OnClickListener {
    final AddOrderShipActivity activity;

    AddOrderShipExpressListener(final AddOrderShipActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, ListExpressActivity.class);

        activity.startActivityForResult(intent, 0);

    }


}
