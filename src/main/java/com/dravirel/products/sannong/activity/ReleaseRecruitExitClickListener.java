/*
 * Closes the release recruit screen on click, dismissing the activity's dialog before the activity
 * is finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ReleaseRecruitExitClickListener implements View.OnClickListener {
    final ReleaseRecruitActivity activity;

    ReleaseRecruitExitClickListener(ReleaseRecruitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
