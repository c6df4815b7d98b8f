/*
 * Click handler on the balance list that opens the withdraw screen, with no extras and without
 * expecting a result.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ListBalanceWithdrawListener implements View.OnClickListener {

    final ListBalanceActivity activity;

    ListBalanceWithdrawListener(final ListBalanceActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, BalanceWithdrawActivity.class);

        activity.startActivity(intent);

    }


}
