/*
 * Keeps a BalanceWithdrawActivity reference, but onClick has an empty body, so clicks on its views
 * have no effect.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class BalanceWithdrawClickListener implements View.OnClickListener {
    
    final BalanceWithdrawActivity activity;
    
    BalanceWithdrawClickListener(BalanceWithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }

}
