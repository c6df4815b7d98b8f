/*
 * Opens the location picker for the company application and gets its answer back through the
 * activity's onActivityResult under request code 0.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ApplyCompanyLocationClickListener implements View.OnClickListener {
    final ApplyCompanyActivity activity;

    ApplyCompanyLocationClickListener(ApplyCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // open location select activity
        Intent intent = new Intent(activity.context, LocationActivity.class);
        // The from extra carries the caller's full class name as a plain string.
        intent.putExtra(
                "from",
                "com.dravirel.products.sannong.activity.ApplyCompanyActivity");

        // set current selected city
        if (activity.addressParts != null) {
            intent.putExtra("location", activity.addressParts);
        }
        // The code extra is sent only when a location is also sent, so the picker never gets a
        // code on its own.
        if (activity.addressParts != null && activity.addressCode != null) {
            intent.putExtra("code", activity.addressCode);
        }

        // set min level 
        intent.putExtra("minLevel", 3);

        // The result comes back under request code 0, so the activity's result handling must match
        // that value.
        activity.startActivityForResult(intent, 0);
    }
}
