/*
 * Click handler that opens the release-heart form directly. Unlike the car and farmland add
 * buttons, it has no login check.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ListHeartAddListener implements View.OnClickListener {

    final ListHeartActivity activity;

    ListHeartAddListener(final ListHeartActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, ReleaseHeartActivity.class);

        activity.startActivity(intent);

    }


}
