/*
 * Forwards a click straight to AddOrderShipActivity.submitShipment and keeps no state of its own.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class AddOrderShipClickListener implements View.OnClickListener
{
	final AddOrderShipActivity activity;

	AddOrderShipClickListener(AddOrderShipActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.submitShipment();
	}
}
