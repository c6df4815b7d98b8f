/*
 * Click handler that opens the cart only when redirectIfNotLoggedIn returns false. A true result
 * leaves the user where the redirect sent them.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailShopCartClickListener implements View.OnClickListener {

    final DetailShopActivity activity;

    DetailShopCartClickListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        if (!activity.redirectIfNotLoggedIn()) {

            final Intent intent = new Intent(activity.context, CartActivity.class);

            activity.startActivity(intent);

        }

    }


}
