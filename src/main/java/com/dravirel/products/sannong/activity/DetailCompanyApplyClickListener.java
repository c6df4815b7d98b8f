/*
 * Click handler that opens the company application screen from the company detail page. It passes
 * viewType as the string "1", not an int, so the receiver has to read it as a string extra.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailCompanyApplyClickListener implements View.OnClickListener {

    final DetailCompanyActivity activity;

    DetailCompanyApplyClickListener(DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(View view) {

        final Intent intent = new Intent(activity.context, ApplyCompanyActivity.class);

        intent.putExtra("viewType", "1");

        activity.startActivity(intent);

    }

}
