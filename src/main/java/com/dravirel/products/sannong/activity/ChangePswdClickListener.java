/*
 * Opens UserChangePswdActivity from MineActivity on click, with no extras and without waiting for
 * a result.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class ChangePswdClickListener implements View.OnClickListener
{
	final MineActivity activity;

	ChangePswdClickListener(MineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity.context, UserChangePswdActivity.class);
		activity.startActivity(intent);
	}
}
