package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the comment form for this order.
 */
class DetailOrderCommentClickListener implements View.OnClickListener {
    final DetailOrderActivity activity;

    DetailOrderCommentClickListener(final DetailOrderActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onClick(final View view) {

        // The order's goods go to the comment screen through a static field, not the intent. It
        // is set before the launch.
        DetailOrderActivity.sharedItems = activity.items;

        final Intent intent = new Intent(activity.context, CommentOrderActivity.class);

        intent.putExtra("nid", activity.nid);

        activity.startActivity(intent);
    }
}
