/*
 * Click handler that opens the release-car form only when redirectIfNotLoggedIn returns false.
 * Otherwise it does nothing further.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ListCarAddListener implements View.OnClickListener {

    final ListCarActivity activity;

    ListCarAddListener(final ListCarActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {


        if (!activity.redirectIfNotLoggedIn()) {
            final Intent intent = new Intent(activity.context, ReleaseCarActivity.class);

            activity.startActivity(intent);
        }

    }


}
