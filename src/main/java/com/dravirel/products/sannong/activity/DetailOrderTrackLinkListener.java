/*
 * Click handler that opens the tracking web page for a stored company and tracking number, in
 * WebActivity with the company as title. The URL is built the same way as in the track click
 * listener.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailOrderTrackLinkListener implements View.OnClickListener {
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(activity.context, WebActivity.class);

        // Both values are concatenated straight into the query, so whatever the constructor
        // received is what the page receives.
        final String url = "http://m.kuaidi100.com/index_all.html?type=" + company + "&postid=" + trackingNumber;

        intent.putExtra("title", company);
        intent.putExtra("url", url);

        activity.startActivity(intent);
    }

    final DetailOrderActivity activity;

    private final String company;

    private final String trackingNumber;

    DetailOrderTrackLinkListener(final DetailOrderActivity theActivity, final String theCompany, final String theTrackingNumber) {
        activity = theActivity;
        company = theCompany;
        trackingNumber = theTrackingNumber;
    }

}
