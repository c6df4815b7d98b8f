/*
 * Opens ReleaseWallActivity, but only when redirectIfNotLoggedIn returns false; otherwise that
 * call has already handled the click.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class WallReleaseClickListener implements View.OnClickListener
{
	final ListWallActivity activity;

	WallReleaseClickListener(ListWallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (!activity.redirectIfNotLoggedIn())
		{
			Intent intent = new Intent(activity.context, ReleaseWallActivity.class);
			activity.startActivity(intent);
		}
	}
}
