/*
 * Click listener bound to one BaseActivity at construction; a click sends the user through that
 * activity's logout and keeps no state of its own.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * 重新登录事件
 */
class BaseReloginClickListener implements View.OnClickListener {
    
    final BaseActivity activity;
    
    BaseReloginClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click calls logout, whichever view was clicked.
        activity.logout();
    }

}
