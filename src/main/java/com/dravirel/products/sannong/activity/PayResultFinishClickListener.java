/*
 * Finishes the pay result activity on click, in the same way as PayResultCloseClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayResultFinishClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultFinishClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
