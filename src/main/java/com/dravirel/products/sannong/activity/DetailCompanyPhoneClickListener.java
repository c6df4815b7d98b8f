/*
 * Builds a tel: URI from DetailCompanyActivity.contactPhone at click time, not when the listener
 * is made, and starts the dialer from that activity, so a number loaded later is still used.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the merchant's phone number from the loaded merchant info.
 */
class DetailCompanyPhoneClickListener implements View.OnClickListener {
    final DetailCompanyActivity activity;

    DetailCompanyPhoneClickListener(final DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        // ACTION_DIAL only fills in the dialer. The user still places the call.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.contactPhone));
        activity.startActivity(intent);

    }


}
