/*
 * Closes the release project screen on click, dismissing the activity's dialog before the activity
 * is finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseProjExitClickListener implements View.OnClickListener {
    final ReleaseProjActivity activity;

    ReleaseProjExitClickListener(ReleaseProjActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
