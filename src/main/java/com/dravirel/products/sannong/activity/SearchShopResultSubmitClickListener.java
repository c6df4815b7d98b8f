/*
 * Returns the typed search text and the activity's current distanceText to the caller with result
 * code 1, then finishes the screen.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.fragment.FragmentShop;

class SearchShopResultSubmitClickListener implements View.OnClickListener {
    final SearchShopResultActivity activity;

    SearchShopResultSubmitClickListener(SearchShopResultActivity activity) {
        this.activity = activity;
    }

    // 跳转到搜索结果页面
    @Override
    public void onClick(View v) {
        // This intent is never started; it only carries the extras back through setResult, so its
        // target class does not matter.
        Intent intent = new Intent(activity,
                FragmentShop.class);
        activity.searchText = activity.searchInput.getText().toString();
        intent.putExtra("search", activity.searchText);
        // Unlike SearchSubmitClickListener, distanceText is not re-read here and is sent as it
        // already stands.
        intent.putExtra("distance", activity.distanceText);
        activity.setResult(1, intent);
        activity.finish();
    }
}
