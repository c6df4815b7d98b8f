/*
 * Click handler that sends the user from the address detail screen to the address list and
 * finishes the detail screen.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailAddressBackListener implements View.OnClickListener {

    final DetailAddressActivity activity;

    DetailAddressBackListener(final DetailAddressActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, ListAddressActivity.class);
        // With CLEAR_TOP, an address list already in the back stack is reused and the screens
        // above it are dropped, so going back does not leave a second list behind.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();

    }


}
