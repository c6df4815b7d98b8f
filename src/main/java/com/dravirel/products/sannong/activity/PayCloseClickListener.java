/*
 * Closes PayActivity on click by finishing it, without setting any result.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayCloseClickListener implements View.OnClickListener
{
	final PayActivity activity;

	PayCloseClickListener(PayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
