package com.dravirel.products.sannong.activity;

import android.view.View;

class PayResetClickListener implements View.OnClickListener
{
	final PayActivity activity;

	PayResetClickListener(PayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.payType = 0;
		activity.selectPayType(activity.payType);
	}
}
