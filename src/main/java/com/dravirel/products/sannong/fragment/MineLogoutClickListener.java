/*
 * Asks before logging out: a click shows the mine fragment's action dialog with a fixed question,
 * and LogoutConfirmClickListener handles its buttons.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;

class MineLogoutClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineLogoutClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        mine.showActionDialog(
                "您确认要退出吗？",
                new LogoutConfirmClickListener(this)
        );
    }
}
