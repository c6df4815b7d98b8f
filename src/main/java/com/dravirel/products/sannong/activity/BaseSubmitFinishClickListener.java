/*
 * Dismisses the dialog first and then finishes the activity, so the dialog is closed before the
 * screen goes away.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * 关闭对话框并结束当前页面
 */
class BaseSubmitFinishClickListener implements View.OnClickListener {
    
    final BaseActivity activity;
    
    BaseSubmitFinishClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }

}
