/*
 * Forwards AdapterView item clicks to BaseListActivity.onItemClick, passing only the position. The
 * clicked view, parent and row id are dropped, so subclasses look up the item by position.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击事件
 * @see android.widget.AdapterView.OnItemClickListener
 */
class BaseItemClickListener implements AdapterView.OnItemClickListener {
    
    final BaseListActivity activity;
    
    BaseItemClickListener(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onItemClick(position);
    }

}
