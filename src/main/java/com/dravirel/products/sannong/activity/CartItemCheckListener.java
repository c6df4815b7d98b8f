/*
 * Toggles the "checked" flag of the row at a position fixed when the listener was built, then
 * redraws the list and recomputes the total from the changed flags.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import java.util.HashMap;

/**
 * Checks or unchecks one cart line.
 */
class CartItemCheckListener implements View.OnClickListener
{
	final CartActivity.CartItemAdapter adapter;
	private final int position;

	CartItemCheckListener(CartActivity.CartItemAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.items.get(position);
		// A missing key counts as unchecked, so the first tap stores "1"; any value other than "1"
		// also becomes "1".
		boolean isChecked = map.containsKey("checked") && map.get("checked").equals("1");
		map.put("checked", isChecked ? "0" : "1");
		CartActivity activity = adapter.getActivity();
		activity.sectionAdapter.notifyDataSetChanged();
		activity.updateTotal();
	}
}
