/*
 * Opens the user's comment list screen from the mine fragment on click, passing no extras and
 * ignoring which view was clicked.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.MyCommentActivity;

class MineCommentClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineCommentClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent comment = new Intent(mine.context, MyCommentActivity.class);
        mine.startActivity(comment);
    }
}
