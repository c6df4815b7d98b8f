/*
 * Click handler that starts ListAddressActivity with an intent built from the fragment's context
 * field and launched through the fragment's own startActivity.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.ListAddressActivity;

class MineAddressClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineAddressClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        // Opens the delivery address list.
        Intent intent = new Intent(mine.context, ListAddressActivity.class);
        mine.startActivity(intent);
    }
}
