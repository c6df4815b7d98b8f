/*
 * Flips the check mark of one order row, found by the position fixed at construction, and redraws
 * the list.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import java.util.HashMap;

class OrderCheckToggleListener implements View.OnClickListener
{
	final ListOrderActivity activity;
	private final int position;

	OrderCheckToggleListener(ListOrderActivity activity, int position)
	{
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		HashMap map = (HashMap) activity.items.get(position);
		// "checked" holds "1" or "0". A row without the key counts as unchecked, so its first
		// click stores "1".
		boolean isChecked = map.containsKey("checked") && map.get("checked").equals("1");
		map.put("checked", isChecked ? "0" : "1");
		activity.itemAdapter.notifyDataSetChanged();
	}
}
