/*
 * Radio group listener that reloads the balance list from page 0 whenever the checked option
 * changes, whichever id was chosen.
 */
package com.dravirel.products.sannong.activity;

import android.widget.RadioGroup;

class ListBalanceCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final ListBalanceActivity activity;

    ListBalanceCheckedListener(final ListBalanceActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onCheckedChanged(final RadioGroup radio, final int id) {

        activity.loadPage(0);

    }


}
