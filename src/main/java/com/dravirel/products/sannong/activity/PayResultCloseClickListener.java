/*
 * Closes the pay result screen on click by finishing the activity, with no result set here.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayResultCloseClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultCloseClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
