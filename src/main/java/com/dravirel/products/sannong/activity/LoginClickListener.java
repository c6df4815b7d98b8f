/*
 * Click handler that opens LoginActivity, building the intent from the owning MineActivity's
 * context and starting it through that activity.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener
{
	final MineActivity activity;

	LoginClickListener(MineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity.context, LoginActivity.class);
		activity.startActivity(intent);
	}
}
