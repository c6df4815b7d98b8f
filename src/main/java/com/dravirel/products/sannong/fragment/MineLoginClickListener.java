/*
 * Opens the login screen from the mine fragment on click, passing no extras and ignoring which
 * view was clicked.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.LoginActivity;

class MineLoginClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineLoginClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent login = new Intent(mine.context, LoginActivity.class);
        mine.startActivity(login);
    }

}
