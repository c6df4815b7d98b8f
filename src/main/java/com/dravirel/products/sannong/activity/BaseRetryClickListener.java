/*
 * On click it only dismisses the activity's dialog; this listener does not repeat any request
 * itself.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class BaseRetryClickListener implements View.OnClickListener {
    
    final BaseActivity activity;
    
    BaseRetryClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
    }

}
