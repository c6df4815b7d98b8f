/*
 * Builds the intent for LocationActivity: the "from" extra names DetailAddressActivity by its full
 * class name, the current region is passed when known, and minLevel is fixed at 3.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the region picker for the address; the result comes back to onActivityResult with
 * request code 0.
 */
class LocationOpenListener implements View.OnClickListener {
    final DetailAddressActivity activity;

    LocationOpenListener(DetailAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, LocationActivity.class);
        intent.putExtra(
                "from",
                "com.dravirel.products.sannong.activity.DetailAddressActivity");

        // The picker needs the names of the current code's levels, so both go only together.
        if (activity.locations != null && activity.code != null) {
            // If only one of locations and code is set, neither extra is sent.
            intent.putExtra("location", activity.locations);
            intent.putExtra("code", activity.code);
        }

        // address1 shows the first three levels
        intent.putExtra("minLevel", 3);

        // The picked region only comes back because the activity is started for a result rather
        // than with startActivity.
        activity.startActivityForResult(intent, 0);
    }
}
