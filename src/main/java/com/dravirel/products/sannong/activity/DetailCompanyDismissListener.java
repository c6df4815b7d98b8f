/*
 * Click handler that only dismisses the company screen's dialog and leaves the screen open.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class DetailCompanyDismissListener implements View.OnClickListener {

    final DetailCompanyActivity activity;

    DetailCompanyDismissListener(final DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.dismissDialog();

    }


}
