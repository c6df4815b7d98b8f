/*
 * There is one listener per cart row, holding that row's model map, unit price and total view.
 * Each quantity change writes the count back into the map as a string, redraws the row total,
 * records the edit under the row's "id", and has the activity recompute the checked total.
 */
package com.dravirel.products.sannong.activity;

import android.widget.TextView;

import com.dravirel.util.FormatUtil;
import com.dravirel.widget.QuantityStepper;

import java.util.HashMap;

/**
 * Follows the quantity stepper of one cart line: the line count, its row total, the edit sent on
 * leaving the cart, and the checked total.
 */
class CartCountListener implements QuantityStepper.OnQuantityChangeListener
{
	final CartActivity.CartItemAdapter adapter;
	private final HashMap<String, Object> model;
	private final double unitPrice;
	private final TextView priceView;

	CartCountListener(CartActivity.CartItemAdapter adapter, HashMap<String, Object> model, double unitPrice, TextView priceView)
	{
		this.adapter = adapter;
		this.model = model;
		this.unitPrice = unitPrice;
		this.priceView = priceView;
	}

	@Override
	public void onQuantityChanged(int newQuantity)
	{
		model.put("count", String.valueOf(newQuantity));
		// The row total is unit price times quantity before formatting, e.g. 12.5 × 3 = 37.5.
		priceView.setText(FormatUtil.formatCurrency(unitPrice * newQuantity));
		CartActivity activity = adapter.getActivity();
		activity.updatePendingCount(String.valueOf(model.get("id")), String.valueOf(newQuantity));
		activity.updateTotal();
	}
}
