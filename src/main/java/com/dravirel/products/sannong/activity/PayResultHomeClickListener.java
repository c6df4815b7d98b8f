/*
 * Forwards a click to PayResultActivity.goToMain, the same target as the back-to-main and main
 * listeners.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayResultHomeClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultHomeClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToMain();
    }
}
