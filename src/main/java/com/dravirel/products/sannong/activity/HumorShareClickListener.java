/*
 * Shares one humor entry. It copies the entry's "id" and "abbreContents" text into the activity's
 * shared detailHelper, sets type "5", and only then calls share, which works from those fields.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import java.util.HashMap;

class HumorShareClickListener implements View.OnClickListener
{
	final ListHumorActivity activity;
	private final HashMap params;

	HumorShareClickListener(ListHumorActivity activity, HashMap params)
	{
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onClick(View v)
	{
		activity.detailHelper.id = (String)params.get("id");
		activity.detailHelper.shareContent = (String)params.get("abbreContents");
		activity.detailHelper.type = "5";
		activity.detailHelper.share();
	}
}
