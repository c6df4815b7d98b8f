/*
 * Closes the ReleaseQa screen on click, dismissing the activity's dialog before the activity is
 * finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseQaExitClickListener implements View.OnClickListener {
    final ReleaseQaActivity activity;

    ReleaseQaExitClickListener(ReleaseQaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
