/*
 * Forwards each click on the bound view to the pay order activity's submitOrder method.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class SubmitOrderClickListener implements View.OnClickListener {
    final PayOrderActivity activity;

    SubmitOrderClickListener(PayOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not passed on, and this listener adds no checks of its own.
        activity.submitOrder();
    }
}
