/*
 * Opens MyReleaseActivity from the mine fragment on click, passing no extras and ignoring which
 * view was clicked.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.MyReleaseActivity;

class MineReleaseClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineReleaseClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent release = new Intent(mine.context, MyReleaseActivity.class);
        mine.startActivity(release);
    }
}
