/*
 * Returns the typed search text and a freshly read distance to the caller with result code 1, then
 * finishes; the target class is given by name and resolved only on click.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {
    final SearchActivity activity;
    private final String targetClassName;

    SearchSubmitClickListener(SearchActivity activity, String targetClassName) {
        this.activity = activity;
        this.targetClassName = targetClassName;
    }

    // 跳转到搜索结果页面
    @Override
    public void onClick(View v) {
        // Class.forName runs first, so an unknown name skips every later step: nothing is saved,
        // no result is set and the screen stays open.
        try {
            Intent intent = new Intent(activity,
                    Class.forName(targetClassName));
            activity.searchText = activity.searchInput.getText().toString();
            // distanceText is re-read from getDistance on every click, so the returned value
            // matches the moment of the click.
            activity.distanceText = activity.getDistance();
            intent.putExtra("search", activity.searchText);
            intent.putExtra("distance", activity.distanceText);
            activity.setResult(1, intent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
