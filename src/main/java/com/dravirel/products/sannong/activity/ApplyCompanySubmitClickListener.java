/*
 * Forwards a click on the submit control to activity.submitApplication, so the submit logic stays
 * in the activity.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ApplyCompanySubmitClickListener implements View.OnClickListener {
    final ApplyCompanyActivity activity;

    ApplyCompanySubmitClickListener(ApplyCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitApplication();
    }
}
