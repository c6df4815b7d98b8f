/*
 * Opens a full-screen slide view of the activity's attachment URLs, starting at the image whose
 * position is stored in the clicked view's tag.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class BalanceWithdrawImageClickListener implements View.OnClickListener {
    final BalanceWithdrawActivity activity;

    BalanceWithdrawImageClickListener(BalanceWithdrawActivity activity) {
        this.activity = activity;
    }

    // start full screen activity to show the image
    @Override
    public void onClick(View v) {
        // The tag must hold an Integer position set when the view was built; unboxing a missing
        // tag throws.
        int index = (Integer) v.getTag();

        // The list is copied into a String array for the extra, and the index is passed unchanged,
        // e.g. tag 2 with three URLs opens the third image.
        String[] imgUrls = new String[activity.attachmentUrls.size()];
        for (int i = 0; i < activity.attachmentUrls.size(); i++) {
            imgUrls[i] = activity.attachmentUrls.get(i);
        }

        Intent intent = new Intent(activity.context,
                FullScreenSlideActivity.class);
        intent.putExtra("imgUrls", imgUrls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }
}
