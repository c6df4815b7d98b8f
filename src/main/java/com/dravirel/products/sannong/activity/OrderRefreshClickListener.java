package com.dravirel.products.sannong.activity;

import android.view.View;

class OrderRefreshClickListener implements View.OnClickListener
{
	final ListOrderActivity activity;

	OrderRefreshClickListener(ListOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.goToPay();
	}
}
