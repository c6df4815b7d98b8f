/*
 * Uses ListPriceActivity's search text as categoryCode: submitting sets it and reloads from page
 * 0.
 */
package com.dravirel.products.sannong.activity;

import android.widget.SearchView;

import com.dravirel.util.FormatUtil;

class PriceSearchListener implements SearchView.OnQueryTextListener
{
	final ListPriceActivity activity;

	PriceSearchListener(ListPriceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		activity.categoryCode = query;
		activity.loadPage(0);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String query)
	{
		// Only an emptied box reloads while typing, resetting categoryCode to "" to drop the
		// filter; other edits wait for submit.
		if (FormatUtil.isEmpty(query))
		{
			activity.categoryCode = "";
			activity.loadPage(0);
		}

		return true;
	}
}
