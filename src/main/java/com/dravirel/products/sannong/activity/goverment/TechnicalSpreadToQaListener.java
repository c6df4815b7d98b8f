/*
 * On click, opens ListQaActivity from the technical-spread list. The intent is built from that
 * list activity's context and started from it, with no extras.
 */
package com.dravirel.products.sannong.activity.goverment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.ListQaActivity;

class TechnicalSpreadToQaListener implements View.OnClickListener {
    
    final ListTechnicalSpreadActivity activity;
    
    TechnicalSpreadToQaListener(ListTechnicalSpreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, ListQaActivity.class);
        activity.startActivity(intent);
    }

}
