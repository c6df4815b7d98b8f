/*
 * List item click handler for the vote screen. It looks up the tapped row's map in the activity's
 * voteItems by the clicked position.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class DetailVoteItemClickListener implements AdapterView.OnItemClickListener {

    final DetailVoteActivity activity;

    DetailVoteItemClickListener(final DetailVoteActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {

        final HashMap<String, Object> info = activity.voteItems.get(position);

    }


}
