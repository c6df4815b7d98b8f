/*
 * Opens the cart screen from the mine fragment on click, with no extras; the clicked view is
 * ignored, so any view can share this listener.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.CartActivity;

class MineCartClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineCartClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mine.context, CartActivity.class);
        mine.startActivity(intent);
    }
}
