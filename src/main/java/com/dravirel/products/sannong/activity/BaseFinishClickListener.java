/*
 * Closes the screen on click by casting the activity's context to Activity and calling finish; the
 * cast fails if that context is not an Activity.
 */
package com.dravirel.products.sannong.activity;

import android.app.Activity;
import android.view.View;

/**
 * 完成单击事件
 */
class BaseFinishClickListener implements View.OnClickListener {
    
    final BaseActivity activity;
    
    BaseFinishClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((Activity)activity.context).finish();
    }

}
