/*
 * A thin click listener: DetailCompanyActivity.toggleFavorite holds the favorite state and does
 * the work, so this class keeps only the activity reference.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Adds the company to the favorites, or removes it, when the header favorite button is clicked.
 */
class DetailCompanyFavoriteListener implements View.OnClickListener {
    final DetailCompanyActivity activity;

    DetailCompanyFavoriteListener(final DetailCompanyActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.toggleFavorite();

    }


}
