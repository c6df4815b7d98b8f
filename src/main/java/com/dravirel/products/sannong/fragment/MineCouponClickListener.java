/*
 * Opens the coupon list screen from the mine fragment on click, passing no extras and ignoring
 * which view was clicked.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.ListCouponActivity;

class MineCouponClickListener implements View.OnClickListener {
    final FragmentMine mine;

    MineCouponClickListener(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mine.context, ListCouponActivity.class);
        mine.startActivity(intent);
    }
}
