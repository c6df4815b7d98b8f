/*
 * Click handler that opens the address detail screen in add mode by setting the boolean extra
 * isAdd to true. No nid is passed.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ListAddressAddListener implements View.OnClickListener {

    final ListAddressActivity activity;

    ListAddressAddListener(final ListAddressActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, DetailAddressActivity.class);
        intent.putExtra("isAdd", true);
        activity.startActivity(intent);

    }


}
