/*
 * Closes the registration screen on click, dismissing the activity's dialog before the activity is
 * finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class RegistExitClickListener implements View.OnClickListener {
    final RegistActivity activity;

    RegistExitClickListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
