/*
 * Opens the phone dialer for the item's merchant. It reads DetailShopActivity.merchantPhone when
 * clicked, not when built, so a number loaded after the listener was attached is still used.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the phone number of the merchant selling this item.
 */
class CallClickListener implements View.OnClickListener {
    final DetailShopActivity activity;

    CallClickListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        // ACTION_DIAL only fills in the dialer. The user still places the call.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.merchantPhone));
        // The dialer is started from the item page's own activity.
        activity.startActivity(intent);

    }


}
