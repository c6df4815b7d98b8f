/*
 * Sets PayActivity.payType to 0 before selectPayType, so the stored choice and the selected view
 * both show type 0.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayTypeZeroClickListener implements View.OnClickListener
{
	final PayActivity activity;

	PayTypeZeroClickListener(PayActivity activity)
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
