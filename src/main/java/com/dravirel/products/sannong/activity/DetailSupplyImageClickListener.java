/*
 * Click handler that opens the supply's photos full screen, starting at the index held in the
 * tapped view's tag.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailSupplyImageClickListener implements View.OnClickListener {
    final DetailSupplyActivity activity;

    DetailSupplyImageClickListener(final DetailSupplyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        // The tag must be an Integer, and a missing tag fails on unboxing.
        final int index = (Integer) view.getTag();

        // The URLs are copied into a String[] because the slide screen takes an array extra. Tag 0
        // with three URLs opens the first of three.
        final String[] imgUrls = new String[activity.photoUrls.size()];

        for (int i = 0; i < activity.photoUrls.size(); i++) {

            imgUrls[i] = activity.photoUrls.get(i);

        }

        final Intent intent = new Intent(activity.context, FullScreenSlideActivity.class);

        intent.putExtra("imgUrls", imgUrls);

        intent.putExtra("index", index);

        activity.startActivity(intent);
    }

}
