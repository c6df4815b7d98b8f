/*
 * Click handler that opens the company detail screen for the company that sells the item shown on
 * the shop detail page.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailShopCompanyClickListener implements View.OnClickListener {
    final DetailShopActivity activity;

    DetailShopCompanyClickListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, DetailCompanyActivity.class);
        // companyId, not the item id, is passed as the company's "nid".
        intent.putExtra("nid", activity.companyId);

        activity.startActivity(intent);

    }


}
