/*
 * Closes the forgotten password screen on click, dismissing the activity's dialog before the
 * activity is finished.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class UserForgotPswdExitClickListener implements View.OnClickListener {
    final UserForgotPswdActivity activity;

    UserForgotPswdExitClickListener(UserForgotPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
