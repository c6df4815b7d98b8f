/*
 * Opens ReleaseLawActivity, but only when redirectIfNotLoggedIn returns false; otherwise that call
 * has already handled the click.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class LawReleaseClickListener implements View.OnClickListener
{
	final ListLawActivity activity;

	LawReleaseClickListener(ListLawActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (!activity.redirectIfNotLoggedIn())
		{
			Intent intent = new Intent(activity.context, ReleaseLawActivity.class);
			activity.startActivity(intent);
		}
	}
}
