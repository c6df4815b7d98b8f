/*
 * Opens ReleaseProjActivity, but only when redirectIfNotLoggedIn returns false; otherwise that
 * call has already handled the click.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ProjReleaseClickListener implements View.OnClickListener
{
	final ListProjActivity activity;

	ProjReleaseClickListener(ListProjActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (!activity.redirectIfNotLoggedIn())
		{
			Intent intent = new Intent(activity.context, ReleaseProjActivity.class);
			activity.startActivity(intent);
		}
	}
}
