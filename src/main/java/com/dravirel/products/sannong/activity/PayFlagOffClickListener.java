/*
 * Switches PayActivity to offline payment and refreshes the pay-type detail to match the flag.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayFlagOffClickListener implements View.OnClickListener
{
	final PayActivity activity;

	PayFlagOffClickListener(PayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.onlinePay = false;
		activity.switchPayTypeDetail(activity.onlinePay);
	}
}
