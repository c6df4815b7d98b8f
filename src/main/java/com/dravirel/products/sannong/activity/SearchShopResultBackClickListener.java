/*
 * Closes the shop search result screen on click by casting activity.context to Activity and
 * finishing it; that context must be an Activity instance.
 */
package com.dravirel.products.sannong.activity;

import android.app.Activity;
import android.view.View;

class SearchShopResultBackClickListener implements View.OnClickListener {
    final SearchShopResultActivity activity;

    SearchShopResultBackClickListener(SearchShopResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity context = (Activity) activity.context;
        context.finish();
    }
}
