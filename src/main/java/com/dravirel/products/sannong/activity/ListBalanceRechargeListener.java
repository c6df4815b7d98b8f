/*
 * Click handler on the balance list that opens the recharge screen, with no extras and without
 * expecting a result.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ListBalanceRechargeListener implements View.OnClickListener {

    final ListBalanceActivity activity;

    ListBalanceRechargeListener(final ListBalanceActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, BalanceRechargeActivity.class);

        activity.startActivity(intent);

    }


}
