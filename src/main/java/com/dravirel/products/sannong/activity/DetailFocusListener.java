/*
 * Swaps the comment button and the bottom bar on focus change. The button shows and the bar hides
 * while the view has focus, and the reverse happens when focus is lost, so exactly one of the two
 * is visible.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class DetailFocusListener implements View.OnFocusChangeListener {
    
    final BaseDetailActivity activity;
    
    DetailFocusListener(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.commentButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        activity.bottomBarContainer.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }

}
