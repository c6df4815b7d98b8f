/*
 * Closes the release wall screen on click, dismissing the activity's dialog before the activity is
 * finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseWallExitClickListener implements View.OnClickListener {
    final ReleaseWallActivity activity;

    ReleaseWallExitClickListener(ReleaseWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
