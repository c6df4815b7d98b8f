/*
 * Opens the balance list screen when the mine fragment's balance entry is clicked; the intent
 * carries no extras, and the clicked view is not read.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.ListBalanceActivity;

class MineBalanceClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineBalanceClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mine.context, ListBalanceActivity.class);
        mine.startActivity(intent);
    }
}
