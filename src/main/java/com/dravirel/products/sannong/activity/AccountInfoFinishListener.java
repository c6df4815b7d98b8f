/*
 * Click handler that dismisses the account screen's dialog and then finishes the activity, so one
 * tap both closes the prompt and leaves the screen.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class AccountInfoFinishListener implements View.OnClickListener {

    final AccountInfoActivity activity;

    AccountInfoFinishListener(final AccountInfoActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.dismissDialog();

        activity.finish();

    }


}
