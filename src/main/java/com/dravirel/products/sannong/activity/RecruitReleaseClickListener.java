/*
 * Opens ReleaseRecruitActivity, but only when redirectIfNotLoggedIn returns false; otherwise that
 * call has already handled the click.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class RecruitReleaseClickListener implements View.OnClickListener
{
	final ListRecruitActivity activity;

	RecruitReleaseClickListener(ListRecruitActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (!activity.redirectIfNotLoggedIn())
		{
			Intent intent = new Intent(activity.context, ReleaseRecruitActivity.class);
			activity.startActivity(intent);
		}
	}
}
