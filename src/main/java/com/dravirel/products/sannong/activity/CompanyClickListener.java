/*
 * Routes the MineActivity company entry by the activity's hasShop flag: a user with a shop sees
 * its detail screen, anyone else the apply screen.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

import com.dravirel.api.SessionStore;

class CompanyClickListener implements View.OnClickListener
{
	final MineActivity activity;

	CompanyClickListener(MineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.hasShop)
		{
			Intent intent = new Intent(activity.context, DetailCompanyActivity.class);
			// The detail screen gets viewType "1" and, as nid, the merchantId held in
			// SessionStore.
			intent.putExtra("viewType", "1");
			intent.putExtra("nid", SessionStore.getInstance().getString("merchantId"));
			activity.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(activity.context, ApplyCompanyActivity.class);
			activity.startActivity(intent);
		}
	}
}
