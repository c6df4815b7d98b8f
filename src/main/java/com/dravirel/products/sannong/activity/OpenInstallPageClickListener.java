/*
 * Forwards a click to PayResultActivity.openInstallPage, so that screen's navigation stays in one
 * place.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class OpenInstallPageClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    OpenInstallPageClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openInstallPage();
    }
}
