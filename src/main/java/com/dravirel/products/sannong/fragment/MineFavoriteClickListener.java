/*
 * Opens the favorites screen from the mine fragment on click, passing no extras; the clicked view
 * is ignored, so it can be shared across views.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.MyFavoriteActivity;

class MineFavoriteClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineFavoriteClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mine.context, MyFavoriteActivity.class);
        mine.startActivity(intent);
    }
}
