/*
 * Closes the company application screen on click, dismissing the activity's dialog before
 * finishing the activity.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ApplyCompanyExitClickListener implements View.OnClickListener {
    final ApplyCompanyActivity activity;

    ApplyCompanyExitClickListener(ApplyCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissDialog();
        activity.finish();
    }
}
