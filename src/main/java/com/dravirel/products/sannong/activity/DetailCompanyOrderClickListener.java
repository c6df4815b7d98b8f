/*
 * Click handler that opens the company's order list, passing the detail activity's id field under
 * the extra key nid.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailCompanyOrderClickListener implements View.OnClickListener {
    final DetailCompanyActivity activity;

    DetailCompanyOrderClickListener(final DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, ListCompanyOrderActivity.class);

        intent.putExtra("nid", activity.id);

        activity.startActivity(intent);

    }


}
