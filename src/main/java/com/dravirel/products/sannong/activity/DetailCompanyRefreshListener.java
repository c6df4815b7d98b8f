package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Reloads the company data when the refresh view is clicked.
 */
class DetailCompanyRefreshListener implements View.OnClickListener {
    final DetailCompanyActivity activity;

    DetailCompanyRefreshListener(final DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.refreshData();

    }


}
