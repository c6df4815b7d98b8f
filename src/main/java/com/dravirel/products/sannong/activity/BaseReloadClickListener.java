/*
 * On click it only dismisses the activity's dialog; this listener starts no reload itself.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class BaseReloadClickListener implements View.OnClickListener {
    
    final BaseActivity activity;
    
    BaseReloadClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
    }

}
