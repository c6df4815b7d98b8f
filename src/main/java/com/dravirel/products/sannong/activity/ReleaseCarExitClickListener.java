/*
 * Closes the car release screen when the bound view is clicked.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseCarExitClickListener implements View.OnClickListener {
    final ReleaseCarActivity activity;

    ReleaseCarExitClickListener(ReleaseCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, and dismissDialog runs before finish ends the activity.
        activity.dismissDialog();
        activity.finish();
    }
}
