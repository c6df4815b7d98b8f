/*
 * Any change of ListOrderActivity's filter radio group reloads from page 0; the selected id is not
 * read here.
 */
package com.dravirel.products.sannong.activity;

import android.widget.RadioGroup;

class OrderFilterCheckedListener implements RadioGroup.OnCheckedChangeListener
{
	final ListOrderActivity activity;

	OrderFilterCheckedListener(ListOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int i)
	{
		activity.loadPage(0);
	}
}
