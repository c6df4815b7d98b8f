/*
 * On click, opens ListTechniciansActivity from the technical-spread list, using that activity's
 * context and passing no extras.
 */
package com.dravirel.products.sannong.activity.goverment;

import android.content.Intent;
import android.view.View;

class TechnicalSpreadToTechniciansListener implements View.OnClickListener {
    
    final ListTechnicalSpreadActivity activity;
    
    TechnicalSpreadToTechniciansListener(ListTechnicalSpreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, ListTechniciansActivity.class);
        activity.startActivity(intent);
    }

}
