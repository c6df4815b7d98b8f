/*
 * Forwards a click to PayResultActivity.returnToNextPage, so the activity decides which page comes
 * next.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayResultNextClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultNextClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnToNextPage();
    }
}
