/*
 * Selects pay type 2 on click by storing it in activity.payType and then calling selectPayType
 * with that same value.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayTypeTwoClickListener implements View.OnClickListener {
    final PayActivity activity;

    PayTypeTwoClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payType = 2;
        activity.selectPayType(activity.payType);
    }
}
