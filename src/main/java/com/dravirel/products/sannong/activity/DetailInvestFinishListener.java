/*
 * Click handler that dismisses the invest screen's dialog and then finishes the activity in one
 * tap.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class DetailInvestFinishListener implements View.OnClickListener {

    final DetailInvestActivity activity;

    DetailInvestFinishListener(final DetailInvestActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.dismissDialog();

        activity.finish();

    }


}
