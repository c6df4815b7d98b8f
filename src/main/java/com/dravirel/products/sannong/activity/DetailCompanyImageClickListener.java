/*
 * Click handler that opens a full-screen slide view of the company's photos, starting at the image
 * whose index the tapped view carries in its tag.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class DetailCompanyImageClickListener implements View.OnClickListener {
    final DetailCompanyActivity activity;

    DetailCompanyImageClickListener(final DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        // The tag must hold an Integer, and a missing tag fails on unboxing.
        final int index = (Integer) view.getTag();

        // The URLs are copied into an array because the slide screen takes them as a String[]
        // extra. With four URLs and tag 2, it opens on the third image.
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
