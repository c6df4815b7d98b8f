/*
 * Closes the release need screen on click, dismissing the activity's dialog before the activity is
 * finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseNeedExitClickListener implements View.OnClickListener {
    final ReleaseNeedActivity activity;

    ReleaseNeedExitClickListener(ReleaseNeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
