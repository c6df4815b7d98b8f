/*
 * Opens the password change screen from the mine fragment on click, with no extras; the clicked
 * view is ignored, so one instance can serve several views.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.UserChangePswdActivity;

class MineChangePswdClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineChangePswdClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mine.context, UserChangePswdActivity.class);
        mine.startActivity(intent);
    }
}
