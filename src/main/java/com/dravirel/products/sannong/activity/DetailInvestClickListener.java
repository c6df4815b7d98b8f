/*
 * Click handler that submits the survey only when redirectIfNotLoggedIn returns false. A true
 * result skips submission.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class DetailInvestClickListener implements View.OnClickListener {

    final DetailInvestActivity activity;

    DetailInvestClickListener(final DetailInvestActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        if (!activity.redirectIfNotLoggedIn()) {

            activity.submitSurvey();

        }

    }


}
