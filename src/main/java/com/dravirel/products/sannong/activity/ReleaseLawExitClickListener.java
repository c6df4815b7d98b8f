/*
 * Closes the law release screen when the bound view is clicked.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseLawExitClickListener implements View.OnClickListener {
    final ReleaseLawActivity activity;

    ReleaseLawExitClickListener(ReleaseLawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, and dismissDialog runs before finish ends the activity.
        activity.dismissDialog();
        activity.finish();
    }
}
