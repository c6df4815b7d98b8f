/*
 * Click handler that opens the company's shop list. It passes the detail activity's id under nid,
 * the same key that the order-list listener uses.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailCompanyShopClickListener implements View.OnClickListener {
    final DetailCompanyActivity activity;

    DetailCompanyShopClickListener(final DetailCompanyActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(activity.context, ListCompanyShopActivity.class);
        intent.putExtra("nid", activity.id);
        activity.startActivity(intent);
    }
}
