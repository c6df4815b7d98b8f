/*
 * Resets the comment UI on click: it dismisses the dialog, reloads the comments, then empties the
 * comment field and removes its focus.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class DetailClearClickListener implements View.OnClickListener {
    
    final BaseDetailActivity activity;
    
    DetailClearClickListener(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.loadComments();
        // The text is cleared before clearFocus, so the field is already empty when it loses
        // focus.
        activity.commentField.setText("");
        activity.commentField.clearFocus();
    }

}
