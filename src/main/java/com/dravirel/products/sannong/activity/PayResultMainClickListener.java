/*
 * Forwards a click to PayResultActivity.goToMain, so every control that leads to main uses the
 * same path.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayResultMainClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultMainClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToMain();
    }
}
