/*
 * Shows or hides the activity's contact layout on each click and relabels the given text view to
 * match, so the label and the layout change together.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;
import android.widget.TextView;

class AnonymousToggleClickListener implements View.OnClickListener {
    final ReleaseHeartActivity activity;
    private final TextView toggleText;

    AnonymousToggleClickListener(ReleaseHeartActivity activity, TextView toggleText) {
        this.activity = activity;
        this.toggleText = toggleText;
    }

    @Override
    public void onClick(View v) {
        // Only View.GONE counts as hidden; a layout that is INVISIBLE takes the else branch and is
        // set to GONE.
        boolean hidden = activity.contactLayout.getVisibility() == View.GONE;
        if (hidden) {
            toggleText.setText("匿名发布");
            activity.contactLayout.setVisibility(View.VISIBLE);
        } else {
            toggleText.setText("记名发布");
            activity.contactLayout.setVisibility(View.GONE);
        }
    }
}
