/*
 * Switches PayActivity to online payment and refreshes the pay-type detail to match the flag.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayFlagOnClickListener implements View.OnClickListener
{
	final PayActivity activity;

	PayFlagOnClickListener(PayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.onlinePay = true;
		activity.switchPayTypeDetail(activity.onlinePay);
	}
}
