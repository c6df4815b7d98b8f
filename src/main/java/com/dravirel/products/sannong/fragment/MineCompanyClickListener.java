/*
 * Routes the mine fragment's shop entry by mine.hasShop: an existing shop opens its detail screen,
 * otherwise the shop application screen opens.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.activity.ApplyCompanyActivity;
import com.dravirel.products.sannong.activity.DetailCompanyActivity;

class MineCompanyClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineCompanyClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        if (mine.hasShop) {
            Intent intent = new Intent(mine.context, DetailCompanyActivity.class);
            intent.putExtra("viewType", "1");
            // The shop id comes from the stored session under "merchantId", and viewType "1" is
            // passed as a fixed string.
            intent.putExtra("nid", SessionStore.getInstance().getString("merchantId"));
            mine.startActivity(intent);
        } else {
            Intent intent = new Intent(mine.context, ApplyCompanyActivity.class);
            mine.startActivity(intent);
        }
    }
}
