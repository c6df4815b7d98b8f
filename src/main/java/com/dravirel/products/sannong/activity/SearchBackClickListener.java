/*
 * Closes the search screen on click by casting activity.context to Activity and finishing it, so
 * that context must be an Activity.
 */
package com.dravirel.products.sannong.activity;

import android.app.Activity;
import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity context = (Activity) activity.context;
        context.finish();
    }
}
