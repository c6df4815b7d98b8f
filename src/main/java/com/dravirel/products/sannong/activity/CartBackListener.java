/*
 * Back button of CartActivity: a click only finishes the activity, and the listener sends no
 * request of its own.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Leaves the cart; the quantity edits are sent when the window detaches.
 */
class CartBackListener implements View.OnClickListener
{
	final CartActivity activity;

	CartBackListener(CartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
