/*
 * On click, opens AddTechniciansActivity from the technicians list with plain startActivity, so no
 * result comes back to the list.
 */
package com.dravirel.products.sannong.activity.goverment;

import android.content.Intent;
import android.view.View;

/**
 * 显示技术员注册页面
 */
class TechniciansToAddListener implements View.OnClickListener {
    
    final ListTechniciansActivity activity;
    
    TechniciansToAddListener(ListTechniciansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, AddTechniciansActivity.class);
        activity.startActivity(intent);
    }

}
