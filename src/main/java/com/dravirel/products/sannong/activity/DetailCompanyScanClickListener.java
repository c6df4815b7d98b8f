/*
 * Click handler that launches the ZBar scanner with startActivityForResult and request code 0, so
 * the scan result comes back to the company detail activity's onActivityResult.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

import com.dravirel.widget.zbar.ZBarScannerActivity;

class DetailCompanyScanClickListener implements View.OnClickListener {
    final DetailCompanyActivity activity;

    DetailCompanyScanClickListener(final DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, ZBarScannerActivity.class);

        activity.startActivityForResult(intent, 0);

    }


}
