/*
 * Closes the release supply screen on click, dismissing the activity's dialog before the activity
 * is finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseSupplyExitClickListener implements View.OnClickListener {
    final ReleaseSupplyActivity activity;

    ReleaseSupplyExitClickListener(ReleaseSupplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
