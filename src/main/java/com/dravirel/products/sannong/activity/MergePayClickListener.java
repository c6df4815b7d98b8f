/*
 * Click listener that hands payment for the order list over to ListOrderActivity.goToPay, which
 * does all the work.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class MergePayClickListener implements View.OnClickListener
{
	final ListOrderActivity activity;

	MergePayClickListener(ListOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.goToPay();
	}
}
