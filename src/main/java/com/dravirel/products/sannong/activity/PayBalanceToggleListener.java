/*
 * Each click flips PayActivity.useBalance and recomputes the amount to pay, so two clicks return
 * to the start.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayBalanceToggleListener implements View.OnClickListener
{
	final PayActivity activity;

	PayBalanceToggleListener(PayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.useBalance = !activity.useBalance;
		activity.refreshPayAmount();
	}
}
