/*
 * Opens the order list screen from the mine fragment on click, passing no extras and ignoring
 * which view was clicked.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.ListOrderActivity;

class MineOrderClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineOrderClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mine.context, ListOrderActivity.class);
        mine.startActivity(intent);
    }
}
