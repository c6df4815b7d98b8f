/*
 * Opens ReleaseQaActivity, but only when redirectIfNotLoggedIn returns false; otherwise that call
 * has already handled the click.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class QaReleaseClickListener implements View.OnClickListener
{
	final ListQaActivity activity;

	QaReleaseClickListener(ListQaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (!activity.redirectIfNotLoggedIn())
		{
			Intent intent = new Intent(activity.context, ReleaseQaActivity.class);
			activity.startActivity(intent);
		}
	}
}
