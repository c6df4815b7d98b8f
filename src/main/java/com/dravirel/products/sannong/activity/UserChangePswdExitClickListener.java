/*
 * Closes the change password screen on click, dismissing the activity's dialog before the activity
 * is finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class UserChangePswdExitClickListener implements View.OnClickListener {
    final UserChangePswdActivity activity;

    UserChangePswdExitClickListener(UserChangePswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
