/*
 * Click handler that opens the release-farmland form only when redirectIfNotLoggedIn returns
 * false. A true result skips the launch.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ListFarmlandAddListener implements View.OnClickListener {

    final ListFarmlandActivity activity;

    ListFarmlandAddListener(final ListFarmlandActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        if (!activity.redirectIfNotLoggedIn()) {

            final Intent intent = new Intent(activity.context, ReleaseFarmlandActivity.class);

            activity.startActivity(intent);
        }

    }


}
