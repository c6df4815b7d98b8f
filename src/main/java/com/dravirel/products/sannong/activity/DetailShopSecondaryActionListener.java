package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Runs the Sina share on the shown item.
 */
class DetailShopSecondaryActionListener implements View.OnClickListener {

    final DetailShopActivity activity;

    DetailShopSecondaryActionListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.shareViaSina();

    }


}
