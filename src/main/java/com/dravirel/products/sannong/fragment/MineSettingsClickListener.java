/*
 * Opens the settings screen from the mine fragment on click, passing no extras and ignoring which
 * view was clicked.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.SettingsActivity;

class MineSettingsClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineSettingsClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent setting = new Intent(mine.context, SettingsActivity.class);
        mine.startActivity(setting);
    }
}
