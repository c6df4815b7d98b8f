/*
 * Click handler that opens the comment list for the shown item. It passes both the item id under
 * nid and the item type, so both are needed there.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailShopCommentClickListener implements View.OnClickListener {
    final DetailShopActivity activity;

    DetailShopCommentClickListener(final DetailShopActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final Intent intent = new Intent(activity.context, ListShopCommentActivity.class);

        intent.putExtra("nid", activity.id);

        intent.putExtra("type", activity.type);

        activity.startActivity(intent);

    }


}
