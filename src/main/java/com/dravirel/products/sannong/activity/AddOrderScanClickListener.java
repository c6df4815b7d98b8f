/*
 * Starts the ZBar scanner for a result, so the scan comes back to AddOrderShipActivity under
 * request code 0.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

import com.dravirel.widget.zbar.ZBarScannerActivity;

class AddOrderScanClickListener implements View.OnClickListener
{
	final AddOrderShipActivity activity;

	AddOrderScanClickListener(AddOrderShipActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent scanIntent = new Intent(activity.context, ZBarScannerActivity.class);
		activity.startActivityForResult(scanIntent, 0);
	}
}
