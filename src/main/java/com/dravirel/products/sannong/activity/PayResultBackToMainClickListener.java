/*
 * Forwards a click to PayResultActivity.goToMain, so the pay result screen handles its own
 * navigation.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayResultBackToMainClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultBackToMainClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToMain();
    }
}
