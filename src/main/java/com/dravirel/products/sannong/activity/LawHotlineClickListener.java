/*
 * Holds the ListLawActivity only to start the dialer from it. The number is a literal, so the
 * listener reads no data from the activity, and changing the hotline means editing this class.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Hotline header of the legal-aid list: fills in the free legal-aid number 12348 in the dialer.
 */
class LawHotlineClickListener implements View.OnClickListener {

    final ListLawActivity activity;

    LawHotlineClickListener(final ListLawActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        // ACTION_DIAL only fills in the dialer and needs no call permission; the user still
        // places the call.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12348"));

        activity.startActivity(intent);

    }


}
