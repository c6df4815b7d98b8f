/*
 * Selects pay type 1 on click by storing it in activity.payType and then calling selectPayType
 * with that same value.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayTypeOneClickListener implements View.OnClickListener {
    final PayActivity activity;

    PayTypeOneClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payType = 1;
        activity.selectPayType(activity.payType);
    }
}
