/*
 * Returning true from onClose tells SearchView the close was handled, so its default clearing and
 * collapsing is skipped.
 */
package com.dravirel.products.sannong.activity;

import android.widget.SearchView;

class PriceSearchCloseListener implements SearchView.OnCloseListener
{
	final ListPriceActivity activity;

	PriceSearchCloseListener(ListPriceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onClose()
	{
		return true;
	}
}
