/*
 * Click handler that simply finishes the order detail screen.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class DetailOrderFinishListener implements View.OnClickListener {

    final DetailOrderActivity activity;

    DetailOrderFinishListener(final DetailOrderActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.finish();

    }


}
