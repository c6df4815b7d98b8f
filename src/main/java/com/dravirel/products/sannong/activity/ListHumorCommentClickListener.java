/*
 * Each humor row gets its own listener carrying its item map. A click points the activity's single
 * detailHelper at that item, so the helper's id and type hold whichever row was clicked last.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import java.util.HashMap;

/**
 * Opens comments for one humor item.
 */
class ListHumorCommentClickListener implements View.OnClickListener {

    final ListHumorActivity activity;

    private final HashMap item;

    ListHumorCommentClickListener(final ListHumorActivity theActivity, final HashMap theItem) {

        activity = theActivity;

        item = theItem;

    }

    @Override
    public void onClick(final View view) {

        // The "id" entry must be a String, or the cast throws. The id and type must be set before
        // openComment runs.
        activity.detailHelper.id = (String) item.get("id");
        activity.detailHelper.type = "5";
        activity.detailHelper.openComment();

    }


}
