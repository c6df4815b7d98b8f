/*
 * Opens ReleaseMariActivity, but only when redirectIfNotLoggedIn returns false; otherwise that
 * call has already handled the click.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class MariReleaseClickListener implements View.OnClickListener
{
	final ListMariActivity activity;

	MariReleaseClickListener(ListMariActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (!activity.redirectIfNotLoggedIn())
		{
			Intent intent = new Intent(activity.context, ReleaseMariActivity.class);
			activity.startActivity(intent);
		}
	}
}
