/*
 * Forwards a click on the recharge submit control to activity.submitRecharge, so the recharge
 * logic stays in the activity.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class BalanceRechargeSubmitClickListener implements View.OnClickListener {
    final BalanceRechargeActivity activity;

    BalanceRechargeSubmitClickListener(BalanceRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitRecharge();
    }
}
